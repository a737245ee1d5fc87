/*
 * Holds one table cell value with a declared type code. Each typed getter returns the value
 * unchanged when it already fits the requested type, and otherwise converts it through its string
 * form using TableDataTypeUtil.
 */
package com.zenlatix.ds.common.xmlfw.table;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.Date;

/**
 * One typed value of a row. The getters convert the value to the type they name and return null
 * for no value.
 */
public class Column implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * The declared type appears only in getType and in error messages, and the stored data need
	 * not match it.
	 */
	private final int type;
	private Object data;

	public Column(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}

	private Object as(int targetType) {
		if (data == null) {
			return null;
		}
		// Returns the stored object itself, not a copy, when it already is of the target type.
		if (TableDataTypeUtil.isInstance(targetType, data)) {
			return data;
		}
		try {
			// Any other value is converted by way of its text form.
			return TableDataTypeUtil.toValidTypeObject(targetType, TableDataTypeUtil.toString(data));
		} catch (Exception e) {
			// A failure surfaces as an unchecked exception naming both types and the value, with
			// the original exception as its cause.
			throw new IllegalStateException("Cannot convert " + TableDataTypeUtil.toString(type) + " to "
					+ TableDataTypeUtil.toString(targetType) + ": " + data, e);
		}
	}

	public String getStringValue() {
		return data == null ? null : TableDataTypeUtil.toString(data);
	}

	public Byte getByteValue() {
		return (Byte) as(TableDataTypeUtil.BYTE);
	}

	public Short getShortValue() {
		return (Short) as(TableDataTypeUtil.SHORT);
	}

	public Integer getIntegerValue() {
		return (Integer) as(TableDataTypeUtil.INT);
	}

	public Long getLongValue() {
		return (Long) as(TableDataTypeUtil.LONG);
	}

	public Float getFloatValue() {
		return (Float) as(TableDataTypeUtil.FLOAT);
	}

	public Double getDoubleValue() {
		return (Double) as(TableDataTypeUtil.DOUBLE);
	}

	public BigDecimal getBigDecimalValue() {
		return (BigDecimal) as(TableDataTypeUtil.DECIMAL);
	}

	public Boolean getBooleanValue() {
		return (Boolean) as(TableDataTypeUtil.BOOLEAN);
	}

	public Date getDateValue() {
		return (Date) as(TableDataTypeUtil.DATETIME);
	}

	public byte[] getByteArrayValue() {
		return (byte[]) as(TableDataTypeUtil.BINARY);
	}

	@Override
	public String toString() {
		// With no data this gives the text "null", not a null reference.
		return String.valueOf(getStringValue());
	}
}
