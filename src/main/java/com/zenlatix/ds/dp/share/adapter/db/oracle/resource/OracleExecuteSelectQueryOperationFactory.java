/*
 * Builds the configuration screens, input/output descriptions and runtime operation for a select
 * query run against a database resource. setupParameters registers the SQL wizard, a viewer, a
 * select test, an input-parameter table, an output-schema table and an action that fills that
 * output table, then binds observers and action handlers by parameter key. When the "WIZARD" query
 * text changes, OracleQueryObserver turns each `?{name}` marker into a row of the input table and
 * keeps any type already chosen for that name. setupIO derives an XML input schema from the input
 * table, and createOperation turns the query and both tables into an
 * OracleExecuteSelectQueryOperation.
 */
package com.zenlatix.ds.dp.share.adapter.db.oracle.resource;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.common.dp.constraint.Item;
import com.zenlatix.ds.common.dp.constraint.Multi;
import com.zenlatix.ds.common.dp.constraint.TableConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLInput;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterUtility;
import com.zenlatix.ds.dp.share.adapter.db.base.TypeConverter;
import com.zenlatix.ds.dp.share.adapter.db.operation.ColumnObject;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.operation.ExecuteSelectQueryOperationFactory;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBConnection;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResource;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBResult;
import com.zenlatix.ds.dp.share.adapter.db.sql.DBStatement;
import com.zenlatix.ds.dp.spi.ActionParameter;
import com.zenlatix.ds.dp.spi.Configuration;
import com.zenlatix.ds.dp.spi.Configurator;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.ParameterActionHandler;
import com.zenlatix.ds.dp.spi.ParameterActionResponse;
import com.zenlatix.ds.dp.spi.ParameterObject;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.TableColumn;
import com.zenlatix.ds.dp.spi.TableParameter;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OracleExecuteSelectQueryOperationFactory extends
        ExecuteSelectQueryOperationFactory {

    /**
     * Indexes into each row of the input table's current values; they follow the order in which
     * createInputSchemaTableParameter adds the name column first and the type column second.
     */
    private static final int COLUMN_NAME = 0;
    private static final int COLUMN_SCHEMA = 1;

    /**
     * Keys of the input-parameter table and its two columns, shared by parameter creation,
     * enabledResourceComponents, the query observer, the XML schema and createOperation.
     */
    static final String KEY_INPUT_TYPETABLE = "INPUT_TYPE_TABLE";

    static final String KEY_INPUT_NAMECOLUMN = "INPUT_NAME_COLUMN";

    static final String KEY_INPUT_TYPECOLUMN = "INPUT_TYPE_COLUMN";

    public OracleExecuteSelectQueryOperationFactory(String connectionResourceNameRegex) {
        super(connectionResourceNameRegex);
    }

    protected void setupParameters(OperationConfigurator configurator) throws Exception {

        // Registration order here is the order in which the parameters are added to the
        // configurator.
        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardForSelect());

        configurator.addActionParameter(DBOperationComponents.createTableViewer());
        configurator.addActionParameter(DBOperationComponents.createSelectTest());

        configurator.addTableParameter(createInputSchemaTableParameter());
        configurator.addTableParameter(createOutputSchemaTableParameter());
        configurator.addActionParameter(createGetSchemaActionParameter());

        configurator.addSimpleParameter(DBOperationComponents.createSQLWizardStatementXml());

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        // The observer is called once directly with a null parameter before it is registered, so
        // its effect on the configurator happens at setup and not only on a later "CONNECTION"
        // change.
        DBOperationFactory.ResourceObserver resourceObserver = new OracleResourceObserver();
        resourceObserver.valueChanged(null, configurator);
        configurator.setObserver("CONNECTION", resourceObserver);

        configurator.setObserver("WIZARD", new OracleQueryObserver());

        // Handlers are bound by parameter key; "WIZARD" and "VIEWER" share the same delegating
        // handler type, and "KEY_TABLECOLUMN" gets the handler that runs the query to read its
        // result columns.
        configurator.setActionHandler("WIZARD", new OracleMethodInvocationActionHandler());
        configurator.setActionHandler("VIEWER", new OracleMethodInvocationActionHandler());
        configurator.setActionHandler("KEY_TABLECOLUMN", new OracleQueryActionHandler());
        configurator.setActionHandler("KEY_SELECTTEST",
                new OracleSelectTestActionHandler());
    }

    /**
     * Edit buttons are turned off because the rows are written by OracleQueryObserver from the
     * query text; the name column is free text (Fillin) and the type column is a choice list
     * (Multi) whose items enabledResourceComponents fills from the resource.
     */
    private TableParameter createInputSchemaTableParameter() {
        TableConstraint table = new TableConstraint();
        table.setLabel(Messages
                .getString("OracleExecuteSelectQueryOperationFactory.label.inputSchemaTableParameter")); //$NON-NLS-1$
        table.setDisplayEditButtons(false);

        TableParameter param = new TableParameter(KEY_INPUT_TYPETABLE, table);
        TableColumn nameColumn = new TableColumn(KEY_INPUT_NAMECOLUMN, new Fillin());
        nameColumn.getConstraint()
                .setLabel(
                        Messages
                                .getString("OracleExecuteSelectQueryOperationFactory.label.inputSchemaTableParameter.name")); //$NON-NLS-1$

        TableColumn typeColumn = new TableColumn(KEY_INPUT_TYPECOLUMN, new Multi());
        typeColumn.getConstraint()
                .setLabel(
                        Messages
                                .getString("OracleExecuteSelectQueryOperationFactory.label.inputSchemaTableParameter.type")); //$NON-NLS-1$

        param.addColumn(nameColumn);
        param.addColumn(typeColumn);
        return param;
    }

    /**
     * The base schema table is reused and only relabelled; OracleQueryActionHandler later writes
     * its rows and createOperation reads them under "TYPE_TABLE".
     */
    private TableParameter createOutputSchemaTableParameter() {
        TableParameter param = DBOperationComponents.createSchemaTable(false, false);
        param.getConstraint()
                .setLabel(
                        Messages
                                .getString("OracleExecuteSelectQueryOperationFactory.label.outputSchemaTableParameter")); //$NON-NLS-1$
        return param;
    }

    private ActionParameter createGetSchemaActionParameter() {
        ActionParameter param = DBOperationComponents.createGetTableColumnNameAction();
        param
                .getConstraint()
                .setLabel(
                        Messages
                                .getString("OracleExecuteSelectQueryOperationFactory.label.getSchemaActionParameter")); //$NON-NLS-1$
        return param;
    }

    /**
     * The XML input is added after the base inputs. Its schema has one column per input-table row;
     * for example rows (id, NUMBER) and (name, VARCHAR2) give two columns, typed through
     * DBAdapterUtility.convertDSType.
     */
    @Override
    protected void setupIO(OperationIO io, OperationConfiguration conf, OperationContext context)
            throws Exception {
        super.setupIO(io, conf, context);

        XMLInput input = IOConstraint.createXmlInputConstraint();
        input.setSchema(createInputXmlSchema(conf));
        io.addInput(input);
    }

    /**
     * An empty query is rejected before any operation is built. Both column arrays may be null,
     * because toColumnObjects returns null for an empty table.
     */
    @Override
    protected Operation createOperation(DBResource resource, OperationConfiguration conf,
            OperationContext context) throws Exception {

        // The large-data choice comes from the XML framework settings and is fixed into the
        // operation when it is constructed.
        boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
        String query = conf.getValue("WIZARD").toString();
        if (query.length() == 0) {
            throw new InvalidPropertyConfigurationException(
                    Messages
                            .getString("OracleExecuteSelectQueryOperationFactory.message.sqlStatement.notEmpty")); //$NON-NLS-1$

        }

        OracleExecuteSelectQueryOperation operation = new OracleExecuteSelectQueryOperation(
                resource, context, largeData);

        ColumnObject[] inputColumns = toColumnObjects(conf, resource, KEY_INPUT_TYPETABLE,
                KEY_INPUT_NAMECOLUMN, KEY_INPUT_TYPECOLUMN);
        ColumnObject[] outputColumns = toColumnObjects(conf, resource, "TYPE_TABLE",
                "NAME_COLUMN", "TYPE_COLUMN");

        operation.setInputColumns(inputColumns);
        operation.setOutputColumns(outputColumns);
        operation.setQuery(query);

        return operation;
    }

    /**
     * Starts from the base class's keys. A connection that cannot be resolved is logged as a
     * warning and treated like a missing resource, so the base keys come back unchanged.
     */
    @Override
    protected String[] enabledResourceComponents(OperationConfigurator configurator,
            OperationConfiguration conf, String[] keys, boolean enabled) throws Exception {

        List<String> keyList = new ArrayList<String>();
        keyList
                .addAll(Arrays.asList(super.enabledResourceComponents(configurator, conf, keys,
                        enabled)));

        Resource resource = null;
        String referenceName = conf.getValue("CONNECTION").toString();
        try {
            resource = configurator.getContext().getResource(referenceName);
        } catch (Exception e) {
            configurator.getContext().log().warn(
                    Messages
                            .getString(
                                    "OracleExecuteSelectQueryOperationFactory.message.createResource.failed",
                                    new Object[] { referenceName }), e);
        }
        if (resource == null) {
            return keyList.toArray(new String[keyList.size()]);
        }

        // With a resource available, the type column's choices are replaced by the resource's
        // column-object names, and KEY_INPUT_TYPECOLUMN is added to the returned keys so that
        // column is reported along with the others.
        TableParameter inputTypeTableParameter = (TableParameter) configurator
                .getParameter(KEY_INPUT_TYPETABLE);
        TableColumn typeColumn = inputTypeTableParameter.getColumn(KEY_INPUT_TYPECOLUMN);
        typeColumn.getConstraint().setItems(
                translateColumnObjects(getColumnObjects((DBResource) resource)));

        keyList.add(KEY_INPUT_TYPECOLUMN);

        return keyList.toArray(new String[keyList.size()]);
    }

    /**
     * A null array gives an empty item array. Otherwise it builds one item per column object,
     * named by getName, in the same order and with duplicates kept.
     */
    private Item[] translateColumnObjects(ColumnObject[] columns) {
        if (columns == null) {
            return new Item[0];
        }

        List<Item> items = new ArrayList<Item>();
        for (ColumnObject name : columns) {
            Item item = new Item(name.getName());
            items.add(item);
        }
        return items.toArray(new Item[0]);
    }

    /**
     * Each row's name and type cells are read through toString, so every row needs both cells
     * filled; rows become schema columns in table order.
     */
    private String createInputXmlSchema(OperationConfiguration conf) throws Exception {

        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        Configuration.Table table = conf.getTable(KEY_INPUT_TYPETABLE);
        int length = table.getRowCount();
        for (int i = 0; i < length; i++) {
            String columnName = table.getValue(i, KEY_INPUT_NAMECOLUMN).toString();
            String columnType = table.getValue(i, KEY_INPUT_TYPECOLUMN).toString();
            schemaGenerator.addColumn(columnName, DBAdapterUtility.convertDSType(columnType));
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Adds nothing to the base resource observer; valueChanged only delegates.
     */
    private class OracleResourceObserver extends DBOperationFactory.ResourceObserver {

        @Override
        public String[] valueChanged(ParameterObject object, Configurator configurator)
                throws Exception {
            return super.valueChanged(object, configurator);
        }
    }

    private class OracleQueryObserver extends DBQueryOperationFactory.QueryObserver {

        // Matches a parameter name in braces at the start of the text following a '?'.
        private Pattern pattern = Pattern.compile("^\\{(.+?)\\}.*$", Pattern.DOTALL); //$NON-NLS-1$

        /**
         * Rebuilds the whole input table from the current query on each change and returns its key
         * so the caller knows which parameter changed.
         */
        @Override
        public String[] valueChanged(ParameterObject parameter, Configurator configurator) {
            OperationConfiguration conf = (OperationConfiguration) parameter.getConfiguration();
            String query = conf.getValue("WIZARD").toString();
            String[] queryParams = getSQLParameters(query);

            TableParameter typeTableParam = (TableParameter) configurator
                    .getParameter(KEY_INPUT_TYPETABLE);
            String[][] currentValues = typeTableParam.getCurrentValues();
            typeTableParam.setNewValues(createValue(queryParams, currentValues));

            return new String[] { KEY_INPUT_TYPETABLE };
        }

        /**
         * Splits on every '?' and keeps the text that follows a '?' only if it begins with a
         * braced name. For example, "SELECT * FROM T WHERE A = ?{id} AND B = ?{name}" gives "{id}
         * AND B = " and "{name}", which yield ["id", "name"]; a bare '?' yields nothing. Text
         * before the first '?' that begins with braces also matches, and a '?' inside a string
         * literal still splits.
         */
        private String[] getSQLParameters(String query) {
            List<String> paramList = new ArrayList<String>();
            String[] words = query.split("\\?"); //$NON-NLS-1$

            for (String word : words) {
                Matcher matcher = pattern.matcher(word);
                if (matcher.matches()) {
                    // The pattern has one group, so this is group 1, the text up to the first '}'.
                    paramList.add(matcher.group(matcher.groupCount()));
                }
            }
            return paramList.toArray(new String[0]);
        }

        /**
         * One row per parameter in query order. For example, current rows [[id, NUMBER]] and
         * parameters [id, name] give [[id, NUMBER], [name, ""]]. Rows for names no longer in the
         * query are dropped, and a repeated name gives repeated rows.
         */
        private String[][] createValue(String[] params, String[][] currentValues) {

            List<String[]> rowList = new ArrayList<String[]>();
            for (String param : params) {
                String type = getCurrentType(param, currentValues);
                String[] row = { param, type };
                rowList.add(row);
            }
            return rowList.toArray(new String[0][0]);
        }

        /**
         * The first row with an equal name wins; with no match the type is left as an empty string
         * for the user to choose.
         */
        private String getCurrentType(String param, String[][] currentValues) {
            for (String[] row : currentValues) {
                if (param.equals(row[COLUMN_NAME])) {
                    return row[COLUMN_SCHEMA];
                }
            }
            return ""; //$NON-NLS-1$
        }
    }

    /**
     * Adds nothing to the base handler; it delegates unchanged.
     */
    private class OracleMethodInvocationActionHandler extends DBOperationFactory.MethodInvocationActionHandler {

        @Override
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
                Configurator configurator) throws Exception {
            return super.actionPerformed(arg, parameter, configurator);
        }
    }

    /**
     * Runs the wizard query on a connection from the configured resource and writes one
     * "TYPE_TABLE" row per result column, holding the column name and a display type. If no
     * resource is found, it returns an empty response and leaves the table untouched.
     */
    private class OracleQueryActionHandler implements ParameterActionHandler {

        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
                Configurator configurator) throws Exception {

            ParameterActionResponse response = new ParameterActionResponse();
            OperationConfigurator oc = (OperationConfigurator) configurator;
            OperationConfiguration conf = oc.getConfiguration();

            Resource resource = oc.getContext().getResource(
                    conf.getValue("CONNECTION").toString());
            if (resource == null) {
                return response;
            }

            String query = conf.getValue("WIZARD").toString();

            DBConnection conn = null;
            String[][] newValue = null;
            // The nested try/finally blocks close the result, then the statement, then the
            // connection, so each is released even when a later step fails.
            try {
                DBResource dbResource = (DBResource) resource;
                conn = dbResource.getConnection();

                DBStatement stmt = null;
                try {
                    stmt = conn.createStatement();
                    DBResult result = null;
                    try {
                        // The query is run through replaceQuery before it is executed, so the raw
                        // wizard text is not what reaches the database.
                        query = replaceQuery(query);
                        result = stmt.executeQuery(query);

                        if (result != null) {
                            int length = result.getColumnCount();
                            // JDBC column positions are 1-based, so array row i describes result
                            // column i + 1.
                            newValue = new String[length][2];
                            for (int i = 0; i < length; i++) {
                                String columnName = result.getName(i + 1);
                                String typeName = result.getNativeType(i + 1);
                                int jdbcType = result.getJDBCType(i + 1);

                                newValue[i][0] = columnName;
                                newValue[i][1] = DBAdapterUtility.createDisplayName(typeName,
                                        jdbcType);
                            }
                        }

                        // The updated-keys list is set only when execution and reading succeeded;
                        // on a SQLException the response carries the dialog instead.
                        response.setUpdatedParameterKeys(new String[] { "TYPE_TABLE" });
                    } finally {
                        if (result != null) {
                            result.close();
                        }
                    }
                } finally {
                    if (stmt != null) {
                        stmt.close();
                    }
                }
            } catch (SQLException e) {
                // Rollback happens only when the connection asks for it. A failed rollback is
                // logged and not rethrown, so the error dialog is still returned.
                if (conn != null && conn.isRollbackIfSQLExceptionOccurred()) {
                    try {
                        conn.rollback();
                    } catch (Exception ex) {
                        oc.getContext().log().fwarn("Rollback failed.", ex); //$NON-NLS-1$
                    }
                }
                // The dialog shows the SQL error text and carries the exception itself.
                DialogResponse dialogResponse = new DialogResponse(1);
                dialogResponse
                        .setTitle(Messages
                                .getString("OracleExecuteSelectQueryOperationFactory.title.dialogResponse.getSchemaActionParameter")); //$NON-NLS-1$
                dialogResponse.setMessage(e.getMessage());
                dialogResponse.setThrowable(e);
                response.setActionResponse(dialogResponse);

            } finally {
                if (conn != null) {
                    conn.close();
                }
            }

            // Runs after the connection is closed and also after a SQLException. In that case
            // newValue is null if the failure came before reading, or partly filled if it came
            // during the loop. Exceptions other than SQLException skip this step and propagate.
            TableParameter typeTableParam = (TableParameter) configurator
                    .getParameter("TYPE_TABLE");
            typeTableParam.setNewValues(newValue);

            return response;
        }
    }

    /**
     * Adds nothing to the base select-test handler; it delegates unchanged.
     */
    private class OracleSelectTestActionHandler extends DBOperationFactory.SelectTestActionHandler {

        @Override
        public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
                Configurator configurator) throws Exception {
            return super.actionPerformed(arg, parameter, configurator);
        }
    }

    /**
     * Returns null, not an empty array, when the table is missing or has no rows. Each row becomes
     * a ColumnObject named by its name cell. The JDBC and DS types are set only when the resource
     * supplies native column objects to match the type name against; otherwise the object carries
     * the name alone.
     */
    private ColumnObject[] toColumnObjects(OperationConfiguration conf, DBResource resource,
            String tableKey, String nameColumnKey, String typeColumnKey) throws Exception {

        Configuration.Table inputSchemaTable = conf.getTable(tableKey);
        int rowCount = (inputSchemaTable == null) ? 0 : inputSchemaTable.getRowCount();
        if (rowCount == 0) {
            return null;
        }

        ColumnObject[] nativeColumns = resource.getColumnObjects();
        ColumnObject[] columns = new ColumnObject[rowCount];
        for (int i = 0; i < rowCount; i++) {
            String paramName = inputSchemaTable.getValue(i, nameColumnKey).toString();
            String typeName = inputSchemaTable.getValue(i, typeColumnKey).toString();
            columns[i] = new ColumnObject();
            columns[i].setName(paramName);
            if (nativeColumns != null) {
                int jdbcType = TypeConverter.toJDBCType(nativeColumns, typeName, false);
                columns[i].setJDBCType(jdbcType);
                columns[i].setDsType(TypeConverter.toDSType(jdbcType));
            }
        }
        return columns;
    }
}
