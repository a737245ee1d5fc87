/*
 * Base factory holding the replaceable action objects used for column access, parameter reading
 * and writing, JDBC-to-native type mapping and precision handling; each starts as a default
 * implementation. Subclasses supply the JDBC-type overloads for the parameter actions and may swap
 * any action through the protected setters. The column-info overloads choose among the per-type
 * parameter actions by testing the column's type predicates in a fixed order, falling back to
 * VARCHAR. Actions are stored per factory instance, so a replacement affects only that factory.
 */
package com.zenlatix.ds.dp.share.adapter.drsum.resource;

import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.AddEnablePrecision;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.ConvertPrecision;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.GetColumnObjects;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.GetColumnValue;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.GetParamObject;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.IsPrecisionEnabledType;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.Jdbc2NativeType;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions.SetParamObject;
import com.zenlatix.ds.dp.share.adapter.drsum.CreateTableConvertPrecisionAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultAddEnablePrecision;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultConvertPrecisionAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetColumnObjectsAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetColumnValueAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultGetParamObjectAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultIsPrecisionEnabledType;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultJdbc2NativeTypeAction;
import com.zenlatix.ds.dp.share.adapter.drsum.DefaultSetParamObjectAction;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public abstract class DrSumResourceFactoryImpl implements ResourceFactory {
    /**
     * Connection setting keys; this class only declares them and reads none of them.
     */
    public static final String KEY_HOST        = "HOST";
    public static final String KEY_PORT        = "PORT";
    public static final String DB_SERVICE      = "DB_SERVICE";
    public static final String KEY_USER        = "USER";
    public static final String KEY_PASSWORD    = "PASSWORD";
    public static final String KEY_TIMEOUT     = "TIMEOUT";
    public static final String CONNECT_TEST    = "CONNECT_TEST";
    /**
     * Version strings visible to subclasses and this package; nothing in this class compares
     * against them.
     */
    protected static final String VERSION_22   = "2.2";
    protected static final String VERSION_24   = "2.4";
    protected static final String VERSION_25   = "2.5";
    protected static final String VERSION_30   = "3.0";
    protected static final String VERSION_40   = "4.0";

    /**
     * Each field starts as a default action created per factory instance. Getters hand out the
     * current object, so a swap through a setter takes effect on the next lookup.
     */
    private GetColumnObjects getColumnObjects = new DefaultGetColumnObjectsAction();

    private GetColumnValue    getColumnValue             = new DefaultGetColumnValueAction();

    /**
     * One parameter-reading action per column kind. The column-info dispatch returns these fields,
     * so replacing one changes what every later dispatch for that kind returns.
     */
    private GetParamObject    getParamObject_INTEGER     = new DefaultGetParamObjectAction.INTEGER();
    private GetParamObject    getParamObject_VARCHAR     = new DefaultGetParamObjectAction.VARCHAR();
    private GetParamObject    getParamObject_REAL        = new DefaultGetParamObjectAction.REAL();
    private GetParamObject    getParamObject_NUMERIC     = new DefaultGetParamObjectAction.NUMERIC();
    private GetParamObject    getParamObject_DATE        = new DefaultGetParamObjectAction.DATE();
    private GetParamObject    getParamObject_TIME        = new DefaultGetParamObjectAction.TIME();
    private GetParamObject    getParamObject_TIMESTAMP   = new DefaultGetParamObjectAction.TIMESTAMP();
    private GetParamObject    getParamObject_INTERVAL    = new DefaultGetParamObjectAction.INTERVAL();

    /**
     * Write-side counterparts of the reading actions, chosen the same way by
     * getSetParamObjectAction.
     */
    private SetParamObject    setParamObject_INTEGER     = new DefaultSetParamObjectAction.INTEGER();
    private SetParamObject    setParamObject_VARCHAR     = new DefaultSetParamObjectAction.VARCHAR();
    private SetParamObject    setParamObject_REAL        = new DefaultSetParamObjectAction.REAL();
    private SetParamObject    setParamObject_NUMERIC     = new DefaultSetParamObjectAction.NUMERIC();
    private SetParamObject    setParamObject_DATE        = new DefaultSetParamObjectAction.DATE();
    private SetParamObject    setParamObject_TIME        = new DefaultSetParamObjectAction.TIME();
    private SetParamObject    setParamObject_TIMESTAMP   = new DefaultSetParamObjectAction.TIMESTAMP();
    private SetParamObject    setParamObject_INTERVAL    = new DefaultSetParamObjectAction.INTERVAL();

    private Jdbc2NativeType   jdbc2NativeType            = new DefaultJdbc2NativeTypeAction();
    private ConvertPrecision  convertPrecision           = new DefaultConvertPrecisionAction();
    /**
     * A second precision converter kept apart from convertPrecision, so the table-creation one can
     * be replaced without touching the general one.
     */
    private ConvertPrecision  convertPrecisionForCreate  = new CreateTableConvertPrecisionAction();
    /**
     * Precision helper actions with default implementations; this class only stores and exposes
     * them.
     */
    private AddEnablePrecision  addEnablePrecision       = new DefaultAddEnablePrecision();
    private IsPrecisionEnabledType isPrecisionEnabledType  = new DefaultIsPrecisionEnabledType();

    /**
     * Public, unlike most accessors here, so code outside the subclass hierarchy can read and
     * replace the column-objects action.
     */
    public Actions.GetColumnObjects getGetColumnObjects() {
      return getColumnObjects;
    }

    public void setGetColumnObjects(Actions.GetColumnObjects getColumnObjects) {
      this.getColumnObjects = getColumnObjects;
    }

    /**
     * Also public; it returns the held reference itself, so any state inside the action is seen by
     * every caller.
     */
    public Actions.GetColumnValue getGetColumnValueAction() {
      return getColumnValue;
    }

    public void setGetColumnValueAction(Actions.GetColumnValue getColumnValue) {
      this.getColumnValue = getColumnValue;
    }

    /**
     * Left to subclasses; the protected per-type getters below give them the same instances the
     * column-info dispatch returns.
     */
    public abstract GetParamObject getGetParamObjectAction(int jdbcType);

    /**
     * Tests the predicates in fixed order (integer, real, numeric, date, time, timestamp,
     * interval, varchar) and returns the first match, so a column with both isInteger and
     * isNumeric true gets the INTEGER action.
     */
    public GetParamObject getGetParamObjectAction(DWColumnInfoWrapper columnInfo) {
        if (columnInfo.isInteger()) {
            return getParamObject_INTEGER;
        } else if (columnInfo.isReal()) {
            return getParamObject_REAL;
        } else if (columnInfo.isNumeric()) {
            return getParamObject_NUMERIC;
        } else if (columnInfo.isDate()) {
            return getParamObject_DATE;
        } else if (columnInfo.isTime()) {
            return getParamObject_TIME;
        } else if (columnInfo.isTimeStamp()) {
            return getParamObject_TIMESTAMP;
        } else if (columnInfo.isInterval()) {
            return getParamObject_INTERVAL;
        //VARCHAR
        } else if (columnInfo.isVarchar()) {
            return getParamObject_VARCHAR;
        }
        // Fallback, so a column matching none of the predicates is read with the VARCHAR action,
        // the same as one matching only isVarchar.
        return getParamObject_VARCHAR;
    }

    /**
     * Write-side JDBC-type lookup, also left to subclasses.
     */
    public abstract SetParamObject getSetParamObjectAction(int jdbcType);

    /**
     * Same predicate order and VARCHAR fallback as the reading dispatch. Keep both chains in step
     * when adding a type, so a column is read and written as the same kind.
     */
    public SetParamObject getSetParamObjectAction(DWColumnInfoWrapper columnInfo) {
        if (columnInfo.isInteger()) {
            return setParamObject_INTEGER;
        } else if (columnInfo.isReal()) {
            return setParamObject_REAL;
        } else if (columnInfo.isNumeric()) {
            return setParamObject_NUMERIC;
        } else if (columnInfo.isDate()) {
            return setParamObject_DATE;
        } else if (columnInfo.isTime()) {
            return setParamObject_TIME;
        } else if (columnInfo.isTimeStamp()) {
            return setParamObject_TIMESTAMP;
        } else if (columnInfo.isInterval()) {
            return setParamObject_INTERVAL;
            //VARCHAR
        } else if (columnInfo.isVarchar()) {
            return setParamObject_VARCHAR;
        }
        return setParamObject_VARCHAR;
    }

    /**
     * Per-type accessors let subclasses reuse or replace the defaults. The setters accept null
     * without a check, and the dispatch methods then return that null.
     */
    protected GetParamObject getGetParamObject_INTEGER() {
        return getParamObject_INTEGER;
    }

    /**
     * Replacing this changes what the column-info dispatch returns and what any subclass lookup
     * through the getter returns.
     */
    protected void setGetParamObject_INTEGER(GetParamObject paramObject_INTEGER) {
        this.getParamObject_INTEGER = paramObject_INTEGER;
    }

    protected GetParamObject getGetParamObject_VARCHAR() {
        return getParamObject_VARCHAR;
    }

    protected void setGetParamObject_VARCHAR(GetParamObject paramObject_VARCHAR) {
        this.getParamObject_VARCHAR = paramObject_VARCHAR;
    }

    protected GetParamObject getGetParamObject_REAL() {
        return getParamObject_REAL;
    }

    protected void setGetParamObject_REAL(GetParamObject paramObject_REAL) {
        this.getParamObject_REAL = paramObject_REAL;
    }

    protected GetParamObject getGetParamObject_NUMERIC() {
        return getParamObject_NUMERIC;
    }

    protected void setGetParamObject_NUMERIC(GetParamObject paramObject_NUMERIC) {
        this.getParamObject_NUMERIC = paramObject_NUMERIC;
    }

    protected GetParamObject getGetParamObject_DATE() {
        return getParamObject_DATE;
    }

    protected void setGetParamObject_DATE(GetParamObject paramObject_DATE) {
        this.getParamObject_DATE = paramObject_DATE;
    }

    protected GetParamObject getGetParamObject_TIME() {
        return getParamObject_TIME;
    }

    protected void setGetParamObject_TIME(GetParamObject paramObject_TIME) {
        this.getParamObject_TIME = paramObject_TIME;
    }

    protected GetParamObject getGetParamObject_TIMESTAMP() {
        return getParamObject_TIMESTAMP;
    }

    protected void setGetParamObject_TIMESTAMP(GetParamObject paramObject_TIMESTAMP) {
        this.getParamObject_TIMESTAMP = paramObject_TIMESTAMP;
    }

    protected GetParamObject getGetParamObject_INTERVAL() {
        return getParamObject_INTERVAL;
    }

    protected void setGetParamObject_INTERVAL(GetParamObject paramObject_INTERVAL) {
        this.getParamObject_INTERVAL = paramObject_INTERVAL;
    }

    /**
     * Write-side accessors follow the same pattern as the read-side ones above.
     */
    protected SetParamObject getSetParamObject_INTEGER() {
        return setParamObject_INTEGER;
    }

    protected void setSetParamObject_INTEGER(SetParamObject paramObject_INTEGER) {
        this.setParamObject_INTEGER = paramObject_INTEGER;
    }

    protected SetParamObject getSetParamObject_VARCHAR() {
        return setParamObject_VARCHAR;
    }

    protected void setSetParamObject_VARCHAR(SetParamObject paramObject_VARCHAR) {
        this.setParamObject_VARCHAR = paramObject_VARCHAR;
    }

    protected SetParamObject getSetParamObject_REAL() {
        return setParamObject_REAL;
    }

    protected void setSetParamObject_REAL(SetParamObject paramObject_REAL) {
        this.setParamObject_REAL = paramObject_REAL;
    }

    protected SetParamObject getSetParamObject_NUMERIC() {
        return setParamObject_NUMERIC;
    }

    protected void setSetParamObject_NUMERIC(SetParamObject paramObject_NUMERIC) {
        this.setParamObject_NUMERIC = paramObject_NUMERIC;
    }

    protected SetParamObject getSetParamObject_DATE() {
        return setParamObject_DATE;
    }

    protected void setSetParamObject_DATE(SetParamObject paramObject_DATE) {
        this.setParamObject_DATE = paramObject_DATE;
    }

    protected SetParamObject getSetParamObject_TIME() {
        return setParamObject_TIME;
    }

    protected void setSetParamObject_TIME(SetParamObject paramObject_TIME) {
        this.setParamObject_TIME = paramObject_TIME;
    }

    protected SetParamObject getSetParamObject_TIMESTAMP() {
        return setParamObject_TIMESTAMP;
    }

    protected void setSetParamObject_TIMESTAMP(SetParamObject paramObject_TIMESTAMP) {
        this.setParamObject_TIMESTAMP = paramObject_TIMESTAMP;
    }

    protected SetParamObject getSetParamObject_INTERVAL() {
        return setParamObject_INTERVAL;
    }

    protected void setSetParamObject_INTERVAL(SetParamObject paramObject_INTERVAL) {
        this.setParamObject_INTERVAL = paramObject_INTERVAL;
    }

    /**
     * Replaces the JDBC-to-native mapper for this factory only; the getter returns whichever was
     * set last.
     */
    protected void setJdbc2NativeType(Jdbc2NativeType jdbc2NativeType) {
        this.jdbc2NativeType = jdbc2NativeType;
    }

    protected Jdbc2NativeType getJdbc2NativeType() {
        return this.jdbc2NativeType;
    }

    /**
     * General converter, held separately from the one returned by getConvertPrecisionForCreate.
     */
    protected ConvertPrecision getConvertPrecision() {
        return convertPrecision;
    }

    protected void setConvertPrecision(ConvertPrecision convertPrecision) {
        this.convertPrecision = convertPrecision;
    }

    protected ConvertPrecision getConvertPrecisionForCreate() {
        return convertPrecisionForCreate;
    }

    /**
     * Sets convertPrecisionForCreate despite the parameter name; convertPrecision is left
     * unchanged.
     */
    protected void setConvertPrecisionForCreate(ConvertPrecision convertPrecision) {
        convertPrecisionForCreate = convertPrecision;
    }

    /**
     * This class never calls these actions itself; it only stores them for subclasses.
     */
    protected AddEnablePrecision getAddEnablePrecision() {
        return addEnablePrecision;
    }

    protected void setAddEnablePrecision(AddEnablePrecision addEnablePrecision) {
        this.addEnablePrecision = addEnablePrecision;
    }

    /**
     * Last of the replaceable actions; like the others it defaults to a new instance per factory.
     */
    protected IsPrecisionEnabledType getIsPrecisionEnabledType() {
        return isPrecisionEnabledType;
    }

    protected void setIsPrecisionEnabledType(IsPrecisionEnabledType isPrecisionEnabledType) {
        this.isPrecisionEnabledType = isPrecisionEnabledType;
    }
}
