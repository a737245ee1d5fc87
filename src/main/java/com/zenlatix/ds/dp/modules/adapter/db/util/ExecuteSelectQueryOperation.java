/*
 * Runs a configured SELECT query with parameters taken from the input table and returns the result
 * rows as a new table under main_data. Each input row gives one parameter: column 0 is its value
 * as text, column 1 names its type, and row order is bind order. A generic database resource maps
 * type names to JDBC types, while a Dr.Sum EA resource matches them against its column objects and
 * binds through per-type actions. Both paths turn ?{...} placeholders into plain ?, convert each
 * value with convertParameterObject, and cap the output by the configured row and column limits,
 * where zero or less means no cap.
 */
package com.zenlatix.ds.dp.modules.adapter.db.util;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBPreparedStatement;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.drsum.Actions;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumColumnObject;
import com.zenlatix.ds.dp.share.adapter.drsum.DrSumTypeConverter;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DWColumnInfoWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiConnectionExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiCursorExWrapper;
import com.zenlatix.ds.dp.share.adapter.drsum.wrapper.DbiPreparedExWrapper;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.math.BigDecimal;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ExecuteSelectQueryOperation implements Operation
{
	// placeholders of the form ?{...} in the query, replaced by plain ?
	private final static Pattern PATTERN = Pattern.compile("\\?\\{.*?\\}");
    private final Resource resource;
    private final String query;
    /**
     * Maximum rows copied to the output; 0 or less copies all rows.
     */
    private final int limitReadRowLength;
    /**
     * Maximum leading result columns kept; 0 or less keeps every column.
     */
    private final int limitReadColumnLength;
    /**
     * Query and limits are read once here, so a configuration change needs a new instance.
     */
    public ExecuteSelectQueryOperation(Resource resource, OperationConfiguration conf)
    {
        this.resource = resource;
        this.query = conf.getValue("KEY_QUERY").toString();
        this.limitReadRowLength = conf.getValue("KEY_LIMIT_READ_ROW_LENGTH").toInt(0);
        this.limitReadColumnLength = conf.getValue("KEY_LIMIT_READ_COLUMN_LENGTH").toInt(0);
    }
    /**
     * Any resource type other than the two handled fails with IllegalStateException before the
     * input is read.
     */
    public Map execute(Map data) throws Exception
    {
        if (resource instanceof DBResource)
        {
            return executeByDBResource(data);
        }
        if (resource instanceof DrsumConnectionResource)
        {
            return executeByDrSumResource(data);
        }
        throw new IllegalStateException("Specified resource is neither database resource nor Dr.Sum EA resource." + resource);
    }
    /**
     * DBの実行用メソッド
     */
    private Map executeByDBResource(Map data) throws Exception
    {
        // main_data must be table data with at least two columns; further columns are not read.
        final Object object = data.get("main_data");
        
        TableRowIterator iterator = null;
        final List<String> inputParamValues = new ArrayList<String>();
        final List<String> inputParamTypes = new ArrayList<String>();
        try
        {
            // The input is read in full and its iterator closed before any database work, so both
            // parameter lists are complete when binding starts.
            iterator = DataParserFactory.newTableRowIterator(object);
            while(iterator.hasNext())
            {
                Row row = iterator.next();
                inputParamValues.add(row.getColumn(0).getStringValue());
                inputParamTypes.add(row.getColumn(1).getStringValue());
            }
        }finally{
            if(iterator != null)
            {
                iterator.close();
            }
        }
        
        DBConnection conn = null;
        try{
            conn = ((DBResource)resource).getConnection();
            DBPreparedStatement statement = null;
            try{
                final Matcher matcher = PATTERN.matcher(query);
                // The non-greedy pattern replaces each placeholder on its own: WHERE a=?{x} AND
                // b=?{y} becomes WHERE a=? AND b=?. The text inside the braces is dropped, so
                // binding follows input row order, not placeholder names.
                final String replacedQuery = matcher.replaceAll("\\?");
                statement = conn.prepareStatement(replacedQuery);
                DBResult result = null;
                try{
                    // Column objects of the connection let TypeConverter resolve each type name
                    // from the input to a JDBC type code.
                    final ColumnObject[] columnObjects = conn.getColumnObjects();
                    final int[] paramJdbcTypes = new int[inputParamTypes.size()];
                    for(int i=0; i < paramJdbcTypes.length; i++)
                    {
                        paramJdbcTypes[i] = TypeConverter.toJDBCType(columnObjects, inputParamTypes.get(i));
                    }
                    // Types are set for all parameters before any value is bound; each value is
                    // converted to the framework type of its JDBC type, then bound at 1-based
                    // index i + 1.
                    statement.setParamTypes(paramJdbcTypes);
                    for(int i=0; i<paramJdbcTypes.length; i++)
                    {
                        statement.setParam(1, i + 1, convertParameterObject(TypeConverter.toDSType(paramJdbcTypes[i]), inputParamValues.get(i)));
                    }
                    result = statement.executeQuery();
                    // E.g. a limit of 3 on a 5-column result keeps columns 1 to 3, while a limit
                    // of 8 keeps all 5.
                    final int useColumnCount = limitReadColumnLength<=0?result.getColumnCount():Math.min(limitReadColumnLength, result.getColumnCount());
                    final int[] columnTypes = new int[useColumnCount];
                    for(int i=0; i < useColumnCount; i ++)
                    {
                        columnTypes[i] = result.getDSType(i + 1);
                    }
                    // Output column types come from the result metadata of the kept columns only,
                    // so the builder and getResult agree on the column count.
                    TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
                    Map ret = new HashMap();
                    ret.put("main_data", getResult(builder, result, useColumnCount));
                    return ret;
                }finally{
                    if(result != null) 
                    {
                        result.close();
                        result = null;
                    }
                }
            }finally{
                if(statement != null)
                {
                    statement.close();
                    statement = null;
                }
            }
        }finally{
            if(conn != null)
            {
                conn.close();
                conn = null;
            }
        }
    }
    
    /**
     * Copies rows from the result's current position, one builder row per result row, reading
     * values by 1-based column index. The counter only runs under a positive limit; with limit 2
     * the loop breaks right after the second row, so no further row is fetched.
     */
    private Object getResult(TableDataBuilder builder, DBResult result, int columnCount) throws Exception
    {
        builder.startConstruction();
        int rowCount = 0;
        while(result.next())
        {
            builder.startRow();
            for(int i=0; i<columnCount; i++)
            {
                builder.column(result.getValue(i + 1));
            }
            builder.endRow();
            if(limitReadRowLength > 0)
            {
                rowCount ++;
                if(rowCount >= limitReadRowLength) break;
            }
        }
        builder.endConstruction();
        return builder.getResult();
    }
    
    /**
     * Uses the resource's existing connection and closes only the prepared statement and cursor it
     * opens.
     */
    private Map executeByDrSumResource(Map data) throws Exception
    {
        final Object object = data.get("main_data");
        
        TableRowIterator iterator = null;
        final List<String> inputParamValues = new ArrayList<String>();
        final List<String> inputParamTypes = new ArrayList<String>();
        try
        {
            iterator = DataParserFactory.newTableRowIterator(object);
            while(iterator.hasNext())
            {
                Row row = iterator.next();
                inputParamValues.add(row.getColumn(0).getStringValue());
                inputParamTypes.add(row.getColumn(1).getStringValue());
            }
        }finally{
            if(iterator != null)
            {
                iterator.close();
            }
        }
        
        final DrsumConnectionResource drsumResource = (DrsumConnectionResource)this.resource;
        DbiConnectionExWrapper conn = drsumResource.getDbiConnectionEx();
        DbiPreparedExWrapper statement = null;
        try{
            DbiCursorExWrapper cursor = null;
            try{
                final Matcher matcher = PATTERN.matcher(query);
                final String replacedQuery = matcher.replaceAll("\\?");
                statement = conn.preparedEx(replacedQuery);
                // Each input type name must equal the name of one of the resource's column
                // objects, and the first exact match is used; its Dr.Sum type picks the set action
                // and its framework type the value conversion.
                final DrSumColumnObject[] nativeColumns = drsumResource.getColumnObjects();
                final DrSumColumnObject[] paramNativeColumns = new DrSumColumnObject[inputParamTypes.size()];
                for(int i=0; i < paramNativeColumns.length; i++)
                {
                    for(DrSumColumnObject nativeColumn : nativeColumns)
                    {
                        if(inputParamTypes.get(i).equals(nativeColumn.getName()))
                        {
                            paramNativeColumns[i] = nativeColumn;
                            break;
                        }
                    }
                }
                
                final Actions.SetParamObject[] setParamObjectActions = new Actions.SetParamObject[inputParamTypes.size()];
                for(int i=0; i < paramNativeColumns.length; i++)
                {
                    setParamObjectActions[i] = drsumResource.getSetParamObjectAction(paramNativeColumns[i].getDrsumType());
                }
                
                // The parameter count is set before the set actions bind each converted value at
                // 1-based position i + 1.
                statement.setParamSize(paramNativeColumns.length);
                for(int i=0; i<paramNativeColumns.length; i++)
                {
                    setParamObjectActions[i].run(statement, convertParameterObject(paramNativeColumns[i].getDsType(), inputParamValues.get(i)), i + 1, drsumResource);
                }
                cursor = statement.executeQuery();
                
                final DWColumnInfoWrapper[] columnInfos = cursor.get_m_oDescription();
                // The column limit works as in the database path, counted against the cursor's
                // description array.
                final int useColumnCount = limitReadColumnLength<=0?columnInfos.length:Math.min(limitReadColumnLength, columnInfos.length);
                final int[] columnTypes = new int[useColumnCount];
                for(int i=0; i < useColumnCount; i ++)
                {
                    columnTypes[i] = DrSumTypeConverter.drsumTypeToDSType(drsumResource.getColumnObjects(), columnInfos[i].get_m_iType());
                }
                // One get action per kept column, chosen from its column info, turns the fetched
                // text back into a typed value.
                final Actions.GetParamObject[] getParamObjectActions = new Actions.GetParamObject[useColumnCount];
                for(int i=0; i < useColumnCount; i++)
                {
                    getParamObjectActions[i] = drsumResource.getGetParamObjectAction(columnInfos[i]);
                }
                TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, false);
                Map ret = new HashMap();
                Object result = getResult(builder, cursor, getParamObjectActions, drsumResource);
                ret.put("main_data", result);
                return ret;
            }finally{
                if(cursor != null) 
                {
                    cursor.close();
                }
            }
        }finally{
            if(statement != null)
            {
                statement.close();
            }
        }
    }
    
    /**
     * Fetches records as strings in batches of 1000, running recordCount / 1000 + 1 rounds; e.g.
     * 2500 records give loopCount 2 and fetches of 1000, 1000 and 500. The row limit compares the
     * overall row number (i * 1000) + j + 1, so a limit of 1500 stops at j = 499 of the second
     * batch.
     */
    private Object getResult(TableDataBuilder builder, DbiCursorExWrapper cursor, Actions.GetParamObject[] getParamObjectActions, DrsumConnectionResource resource) throws Exception
    {
        builder.startConstruction();
        final int loopCount = cursor.getRecordCount() / 1000;
        String[][] data = null;
        outer:
        for(int i=0; i<=loopCount; i++)
        {
            data = cursor.fetchStrings(1000) ;
            for(int j = 0 ; j < data.length ; j++)
            {
                final String[] record = data[j];
                builder.startRow();
                final Object[] columnValues = convertColumnValues(getParamObjectActions, record, resource);
                for(Object value : columnValues)
                {
                    builder.column(value);
                }
                builder.endRow();
                if(limitReadRowLength > 0)
                {
                    if((i * 1000) + j + 1 >= limitReadRowLength) break outer;
                }
            }
        }
        builder.endConstruction();
        return builder.getResult();
    }
    
    /**
     * Converts only as many values as there are get actions, so record columns past the column
     * limit are skipped; values and actions are paired by position.
     */
    private Object[] convertColumnValues(Actions.GetParamObject[] getParamObjectActions, String[] columnValues, DrsumConnectionResource resource) throws Exception
    {
        final List<Object> paramObjectList = new ArrayList<Object>();
        for(int i=0, length=getParamObjectActions.length; i<length; i++)
        {
            paramObjectList.add(getParamObjectActions[i].run(columnValues[i], resource));
        }
        
        return paramObjectList.toArray(new Object[0]);
    }
    
    /**
     * All numeric types parse through BigDecimal and then narrow, so "3.7" as INT gives 3 and
     * "1e2" as SHORT gives 100. Type codes not listed pass the text through unchanged, as STRING
     * does.
     */
    private static Object convertParameterObject(int dsType, String data) throws ParseException
    {
        switch(dsType)
        {
        case TableDataTypeUtil.BYTE:
            return new BigDecimal(data).byteValue();
        case TableDataTypeUtil.SHORT:
            return new BigDecimal(data).shortValue();
        case TableDataTypeUtil.INT:
            return new BigDecimal(data).intValue();
        case TableDataTypeUtil.LONG:
            return new BigDecimal(data).longValue();
        case TableDataTypeUtil.FLOAT:
            return new BigDecimal(data).floatValue();
        case TableDataTypeUtil.DOUBLE:
            return new BigDecimal(data).doubleValue();
        case TableDataTypeUtil.DECIMAL:
            return new BigDecimal(data);
        case TableDataTypeUtil.BOOLEAN:
            // Any text other than true, in any letter case, gives false.
            return Boolean.valueOf(data);
        case TableDataTypeUtil.STRING:
            return data;
        case TableDataTypeUtil.DATETIME:
            return TableDataTypeUtil.parseDate(data);
        case TableDataTypeUtil.BINARY:
            return TableDataTypeUtil.parseByteArray(data);
        default:
            return data;
        }
    }
    public void destroy() throws Exception
    {
        // do nothing
    }
}
