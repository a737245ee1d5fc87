/*
 * Supplies the "vtb_import" operation: it builds the configuration screen's parameters, creates
 * DrsumVTBImportOperation instances, and declares a count and an error code as outputs.
 * setupParameters registers the parameters, then attaches observers to CONNECTION, TABLE_NAME,
 * IMPORT_MODE and INPUT_TYPE, then runs each observer once so the screen starts out matching the
 * stored values. The observers and the resourceValueChanged and tableNameChanged hooks share state
 * only through the configurator's parameter constraints. They change items, enabled flags or
 * visibility, and they report which parameter keys need redrawing. The choices cascade: the
 * connection fills the table list, the table fills the key columns, and the key columns decide
 * whether update mode is offered.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.TablePreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.db.operation.DBOperationComponents;
import com.zenlatix.ds.dp.share.adapter.drsum.resource.DrsumConnectionResource;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class DrsumVTBImportOperationFactory extends DrSumTableDataOperationFactory {

    /**
     * Stored values of the IMPORT_MODE parameter: "1" clears the table first, "2" appends and "3"
     * updates by key column. ImportModeObserver compares against "3" to enable the key column
     * field.
     */
    public static final String IMPORT_MODE_CLEAR  = "1";
    
    public static final String IMPORT_MODE_APPEND = "2";
    
    public static final String IMPORT_MODE_UPDATE = "3";
    
    /**
     * Stored values of the ERROR_MODE parameter, offered as the cancel and skip choices.
     */
    public static final String ERROR_MODE_CANCEL  = "0";
    
    public static final String ERROR_MODE_SKIP    = "1";
    
    /**
     * Stored values of the INPUT_TYPE parameter. CSV is both the initial value and the fallback
     * that InputTypeObserver uses when no value is set.
     */
    public static final String INPUT_TYPE_CSV     = "CSV";
    
    public static final String INPUT_TYPE_DB      = "DB";
    
    /**
     * The same Item instances serve as the initial choices and as the list that tableNameChanged
     * rebuilds. This lets tableNameChanged take the clear item back out with List.remove.
     */
    private static final Item ITEM_IMPORT_MODE_CLEAR  = new Item(IMPORT_MODE_CLEAR, Messages.getString("DrsumVTBImportOperationFactory.import_mode.clear")); //$NON-NLS-1$
    
    private static final Item ITEM_IMPORT_MODE_APPEND = new Item(IMPORT_MODE_APPEND, Messages.getString("DrsumVTBImportOperationFactory.import_mode.append")); //$NON-NLS-1$
    
    private static final Item ITEM_IMPORT_MODE_UPDATE = new Item(IMPORT_MODE_UPDATE, Messages.getString("DrsumVTBImportOperationFactory.import_mode.update")); //$NON-NLS-1$
    
    /**
     * Keys under which each parameter's value is stored in the OperationConfiguration and looked
     * up by the observers.
     */
    public static final String KEY_VTB_TABLE_PATH = "VTB_TABLE_PATH"; //$NON-NLS-1$
    
    public static final String KEY_VTB_TABLE_NAME = "VTB_TABLE_NAME"; //$NON-NLS-1$
    
    public static final String KEY_IMPORT_MODE    = "IMPORT_MODE"; //$NON-NLS-1$
    
    public static final String KEY_ERROR_MODE     = "ERROR_MODE"; //$NON-NLS-1$
    
    public static final String KEY_KEYCOLUMNNAME  = "KEYCOLUMNNAME"; //$NON-NLS-1$
    
    /**
     * Serves both as the group id and as the first argument of addSimpleParameter, which places
     * the input type, CSV path and search condition parameters inside the group.
     */
    public static final String KEY_WRITE_CONFIG_GROUP = "WRITE_CONFIG_GROUP"; //$NON-NLS-1$
    
    public static final String KEY_INPUT_TYPE      = "INPUT_TYPE"; //$NON-NLS-1$
    
    public static final String KEY_CSV_FILE_PATH   = "CSV_FILE_PATH"; //$NON-NLS-1$
    
    public static final String KEY_SEARCH_CONDITION = "SEARCH_CONDITION"; //$NON-NLS-1$
    
    /**
     * Returned as the operation name and also used as the metadata base name.
     */
    public static final String OPERATION_NAME      = "vtb_import"; //$NON-NLS-1$
    
    public DrsumVTBImportOperationFactory(String name, Properties properties) {
        super(name, properties);
    }

    public String getOperationName() {
        return OPERATION_NAME;
    }
    
    /**
     * The label comes from the message bundle, so it follows the message resources while the base
     * name stays fixed.
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = new OperationMetaData(this, context);
        meta.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.operation.name")); //$NON-NLS-1$
        meta.setBaseName(OPERATION_NAME);
        return meta;
    }

    public Operation createOperation(OperationConfiguration conf, 
            OperationContext context) throws Exception {
        // The factory's own Properties are handed on to every operation it creates.
        return new DrsumVTBImportOperation(conf, context, getProperties());
    }

    /**
     * Declares the outputs from getOutput and then adds the shared error constraint from
     * IOConstraint.
     */
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput(conf));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Lists the outputs in a fixed order: the row count first, then the error code.
     */
    private OutputValueConstraint[] getOutput(OperationConfiguration conf) throws Exception {
        return new OutputValueConstraint[]{
          IOConstraint.createCountOutputConstraint()  
        , IOConstraint.createErrorCodeConstraint()
        };
    }
    
    /**
     * Registration order matters for the initial pass at the end. Every parameter and the VIEWER
     * action must already exist, because the observers look them up by key when they are invoked
     * by hand below.
     */
    protected void setupParameters(OperationConfigurator config) {
        config.addSimpleParameter(createVTBTablePathParameter());
        config.addSimpleParameter(createVTBTableNameParameter());
        
        // The TABLE_NAME parameter comes from the shared DB components. Its choices are replaced
        // by resourceValueChanged once a connection is known.
        config.addSimpleParameter(DBOperationComponents.createTableNamesParameter()); /** TABLE_NAME */
        
        config.addSimpleParameter(createImportModeParameter());
        config.addSimpleParameter(createErrorModeParameter());
        config.addSimpleParameter(createKeyColumnParameter());

        // Registers the group that the next three parameters join through KEY_WRITE_CONFIG_GROUP.
        config.addGroup(new ParameterGroup(KEY_WRITE_CONFIG_GROUP, Messages.getString("DrsumVTBImportOperationFactory.group.put.label"))); //$NON-NLS-1$
        
        config.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,   createInputTypeParameter());
        config.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,   createCsvFilePathParameter());
        config.addSimpleParameter(KEY_WRITE_CONFIG_GROUP,   createSearchConditionParameter());
        
        // Reads the currently stored table name so that the table viewer opens on the table
        // already selected.
        String currentTableName = config.getConfiguration().getValue("TABLE_NAME").toString(); //$NON-NLS-1$
        config.addActionParameter(DBOperationComponents.createTableViewer(currentTableName));
        
        // Registers a hidden table parameter. resourceValueChanged later fills the parameter keyed
        // HIDDEN_TABLE_MAP with table name and type pairs.
        config.addTableParameter(DrsumUtil.createHiddenTableTypeParameter());
        
        // The observers are held in locals so that the same instances can be registered and then
        // invoked once in the try block below.
        ResourceObserver resourceObserver = new ResourceObserver();
        ParameterObserver tableNameObserver = new TableNameObserver();
        ImportModeObserver importModeObserver = new ImportModeObserver();
        InputTypeObserver inputTypeObserver = new InputTypeObserver();
        config.setObserver("CONNECTION", resourceObserver); //$NON-NLS-1$
        config.setObserver("TABLE_NAME", tableNameObserver); //$NON-NLS-1$
        config.setObserver(KEY_IMPORT_MODE, importModeObserver);
        config.setObserver(KEY_INPUT_TYPE, inputTypeObserver);
        
        config.setActionHandler("VIEWER", new DrSumOperationFactoryImpl.MethodInvocationActionHandler()); //$NON-NLS-1$

        // The observers run in dependency order: connection, then table name, then import mode,
        // then input type. They share one try block, so if one throws, the ones after it are
        // skipped. The exception is logged as a warning and setup still completes.
        try {
            resourceObserver.valueChanged(config.getParameter("CONNECTION"), config); //$NON-NLS-1$
            tableNameObserver.valueChanged(config.getParameter("TABLE_NAME"), config); //$NON-NLS-1$
            importModeObserver.valueChanged(config.getParameter(KEY_IMPORT_MODE), config);
            inputTypeObserver.valueChanged(config.getParameter(KEY_INPUT_TYPE), config);
        } catch (Exception ignore) {
            OperationContext context = config.getContext();
            context.log().warn(ignore.getMessage(), ignore);
        }        
    }

    /**
     * Marks VIEWER and REFRESH for redraw and disables the viewer before anything else. This way a
     * missing resource (early return) or any swallowed exception leaves the viewer disabled. The
     * table list, the viewer's enabled state and the hidden map are only updated once the resource
     * is found and its tables are read.
     */
    protected void resourceValueChanged(List<String> updateKeyList, OperationConfigurator config) {
        updateKeyList.add("VIEWER"); //$NON-NLS-1$
        updateKeyList.add("REFRESH"); //$NON-NLS-1$
        
        ActionParameter actionParameter = (ActionParameter)config.getParameter("VIEWER"); //$NON-NLS-1$
        ActionConstraint actionConstraint = actionParameter.getConstraint();
        actionConstraint.setEnabled(false);

        OperationConfiguration conf = config.getConfiguration();
        Resource resource = null;
        try {
            resource = config.getContext().getResource(conf.getValue("CONNECTION").toString()); //$NON-NLS-1$
            if(resource == null) return;
            DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
            
            SimpleParameter param =(SimpleParameter)config.getParameter("TABLE_NAME"); //$NON-NLS-1$
            PropertyConstraint tableNameConstraint = param.getConstraint();
            
            DrSumTableObject[] tableObjects = getTableObjects(drsumResource, false);
            
            // Slot 0 holds a blank entry so the user can leave the table unselected, which shifts
            // each table name up by one. For example, tables A and B give the items "", "A", "B".
            Item[] tableNames = new Item[tableObjects.length + 1];
            tableNames[0] = new Item(""); //$NON-NLS-1$
            for(int tableCount = tableObjects.length, i = 0 ; i < tableCount; i ++) {
                String tableName = tableObjects[i].getName();
                tableNames[i + 1] = new Item(tableName);
            }
            tableNameConstraint.setItems(tableNames);
            updateKeyList.add("TABLE_NAME"); //$NON-NLS-1$
            
            // Re-enabled only after the table choices are in place. An exception in the steps
            // above skips this line.
            actionConstraint.setEnabled(true);
            
            /** table name / table type pairs */
            TableParameter tparam = (TableParameter)config.getParameter("HIDDEN_TABLE_MAP"); //$NON-NLS-1$
            // Builds one row per table: column 0 is the name and column 1 is the type as a string.
            // For example, table A of type 2 becomes {"A", "2"}.
            String[][] newValues = new String[tableObjects.length][2];
            for(int tableCount = newValues.length, i = 0; i < tableCount; i ++) {
                newValues[i][0] = tableObjects[i].getName();
                newValues[i][1] = String.valueOf(tableObjects[i].getType());
            }
            tparam.setNewValues(newValues);
            updateKeyList.add("HIDDEN_TABLE_MAP"); //$NON-NLS-1$
        } catch (Exception ignore) {}
    }

    /**
     * This factory fills its table data in resourceValueChanged instead, so this hook only throws
     * UnsupportedOperationException.
     */
    protected String[][] getNewValues(DrsumConnectionResource resource, String abstractTableName) throws Exception {
        throw new UnsupportedOperationException();
    }

    /**
     * Points the viewer at the selected table, reloads its key columns, and then rebuilds the
     * import mode choices. Each exception is swallowed, so a failure part way through leaves the
     * later steps undone.
     */
    protected void tableNameChanged(List<String> updateKeyList, OperationConfigurator config, SimpleParameter tableNameParameter) {
        OperationConfiguration conf = config.getConfiguration();
        OperationContext context = config.getContext();
        Resource resource = null;
        try {
            resource = context.getResource(conf.getValue("CONNECTION").toString()); //$NON-NLS-1$
            DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
            if(resource == null) return;

            String tableName = conf.getValue("TABLE_NAME").toString(); //$NON-NLS-1$
            ActionParameter actionParameter = (ActionParameter)config.getParameter("VIEWER"); //$NON-NLS-1$
            TablePreviewerConstraint actionConstraint = (TablePreviewerConstraint)actionParameter.getConstraint();
            actionConstraint.setCurrentTableName(tableName);
            updateKeyList.add("VIEWER"); //$NON-NLS-1$
            
            refreshKeyColumnNames(updateKeyList, config, tableNameParameter);
            
            // Append is added here and never removed below, so the list always has at least one
            // item and get(0) further down cannot fail.
            List<Item> importModeList = new ArrayList<Item>();
            importModeList.add(ITEM_IMPORT_MODE_CLEAR);
            importModeList.add(ITEM_IMPORT_MODE_APPEND);
            
            SimpleParameter keyColumnNameParam = (SimpleParameter) config.getParameter(KEY_KEYCOLUMNNAME);
            PropertyConstraint keyColumnNameConstraint = keyColumnNameParam.getConstraint();
            Item[] keyColumnItems = keyColumnNameConstraint.getItems();

            // Update is offered only when the resource supports it and the key column list is
            // non-empty. That list was just reloaded by refreshKeyColumnNames, or it keeps its
            // earlier items if the table does not exist.
            if(isDataLoaderUpdateSupported(drsumResource) && 
                    keyColumnItems != null && keyColumnItems.length > 0) {
                importModeList.add(ITEM_IMPORT_MODE_UPDATE);
            }
            
            // A distributor table loses the clear choice. For example, a distributor table on a
            // resource that supports update and has key columns ends up with append and update.
            if(DrsumUtil.isDistributor(drsumResource, tableName, conf)){
                importModeList.remove(ITEM_IMPORT_MODE_CLEAR);
            }

            SimpleParameter importModeParam = (SimpleParameter) config.getParameter(KEY_IMPORT_MODE);
            PropertyConstraint importModeConstraint = importModeParam.getConstraint();
            importModeConstraint.setItems(importModeList.toArray(new Item[importModeList.size()]));
            updateKeyList.add(KEY_IMPORT_MODE);
            /** keep the current mode if it is still offered, otherwise fall back to the first one */
            for(Item item : importModeList){
                if(item.getValue().equals(conf.getValue(KEY_IMPORT_MODE).toString())){ 
                    return;
                }
            }
            importModeParam.setNewValue(importModeList.get(0).getValue());
        } catch (Exception ignore) {}
    }

    /**
     * Throws ResourceNotFoundException when the connection name resolves to nothing. When the
     * table does not exist, the key column choices are left as they were and KEYCOLUMNNAME is not
     * marked for redraw.
     */
    private void refreshKeyColumnNames(List<String> updateKeyList, OperationConfigurator config, 
            SimpleParameter tableNameParameter) throws Exception {
        OperationConfiguration conf = config.getConfiguration();
        OperationContext context = config.getContext();
        String referenceName = conf.getValue("CONNECTION").toString(); //$NON-NLS-1$
        Resource resource = context.getResource(referenceName);
        if(resource == null) throw new ResourceNotFoundException(referenceName);
        
        String tableName = conf.getValue("TABLE_NAME").toString(); //$NON-NLS-1$
        DrsumConnectionResource drsumResource = (DrsumConnectionResource)resource;
        if(drsumResource.existsTable(tableName)) {
            
            SimpleParameter param = (SimpleParameter)config.getParameter(KEY_KEYCOLUMNNAME);
            PropertyConstraint keyColumnNameConstraint = param.getConstraint();
            keyColumnNameConstraint.setItems(getUniqueAndNotNullColumns(drsumResource, tableName));
            updateKeyList.add(KEY_KEYCOLUMNNAME);
        }
    }

    /**
     * A required text field whose initial value is the "VTB_ROOT/" prefix.
     */
    private SimpleParameter createVTBTablePathParameter() {
        Fillin con = new Fillin();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.vtb.table.path")); //$NON-NLS-1$
        con.setRequired(true);
        con.setShortcut("P"); //$NON-NLS-1$
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.vtb.table.path")); //$NON-NLS-1$
        con.setInitialValue("VTB_ROOT/"); //$NON-NLS-1$

        return new SimpleParameter(KEY_VTB_TABLE_PATH, con);
    }

    private SimpleParameter createVTBTableNameParameter() {
        Fillin con = new Fillin();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.vtb.table.name")); //$NON-NLS-1$
        con.setRequired(true);
        con.setShortcut("A"); //$NON-NLS-1$
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.vtb.table.name")); //$NON-NLS-1$

        return new SimpleParameter(KEY_VTB_TABLE_NAME, con);
    }

    /**
     * Starts with all three modes offered. tableNameChanged later narrows the list to what the
     * selected table and resource allow.
     */
    private SimpleParameter createImportModeParameter() {
        Multi con = new Multi();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.import.mode")); //$NON-NLS-1$
        con.setShortcut("I"); //$NON-NLS-1$
        con.setStyle(0);
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.import.mode")); //$NON-NLS-1$
            
        con.setItems(new Item[]{
              ITEM_IMPORT_MODE_CLEAR
            , ITEM_IMPORT_MODE_APPEND
            , ITEM_IMPORT_MODE_UPDATE
        });

        con.setRequired(true);

        return new SimpleParameter(KEY_IMPORT_MODE, con);
    }

    /**
     * The two error mode choices, cancel and skip.
     */
    private SimpleParameter createErrorModeParameter() {
        Multi con = new Multi();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.error.mode")); //$NON-NLS-1$
        con.setShortcut("E"); //$NON-NLS-1$
        con.setStyle(1);
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.error.mode")); //$NON-NLS-1$
        
        con.setItems(new Item[]{
                new Item(ERROR_MODE_CANCEL, Messages.getString("DrsumVTBImportOperationFactory.error_mode.cancel")), //$NON-NLS-1$
                new Item(ERROR_MODE_SKIP, Messages.getString("DrsumVTBImportOperationFactory.error_mode.skip")), //$NON-NLS-1$
        });
            
        return new SimpleParameter(KEY_ERROR_MODE, con);
    }

    /**
     * The field starts disabled. ImportModeObserver enables it only in update mode, and
     * KeyColumnNameVerifier enforces a value only while it is enabled.
     */
    private SimpleParameter createKeyColumnParameter() {
        FillinMulti con = new FillinMulti();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.key.column.name")); //$NON-NLS-1$
        con.setShortcut("K"); //$NON-NLS-1$
        con.setStyle(3);
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.key.column.name")); //$NON-NLS-1$
        con.setEnabled(false);
        
        SimpleParameter keyColumnParam = new SimpleParameter(KEY_KEYCOLUMNNAME, con);
        keyColumnParam.setVerifier(new KeyColumnNameVerifier());
        return keyColumnParam;
    }
    
	/**
	 * Rejects an empty key column only when it matters: a disabled field, a value containing a
	 * variable, or any non-empty text passes. For example, an empty string in update mode throws
	 * InvalidPropertyConfigurationException.
	 */
	private class KeyColumnNameVerifier implements Verifier {

		public void verify(String arg, Configurator config) throws Exception {
			SimpleParameter param = (SimpleParameter)config.getParameter(KEY_KEYCOLUMNNAME);
			// ENABLEDでない場合、verifyは行わない
			if(! param.getConstraint().isEnabled()) return;
			
			// 変数を含むか？
			if(VariableUtil.isVariableIncluded(arg)) return;
			
			// A null or empty value falls through to the exception below.
			if(arg != null && arg.length() != 0) return;

			throw new InvalidPropertyConfigurationException(Messages.getString("DrsumVTBImportOperationFactory.error.invalid.key.column.name")); //$NON-NLS-1$
		}
	}
    
    /**
     * Offers CSV, labelled as-is, and DB, labelled from the message bundle. CSV is the initial
     * value.
     */
    private SimpleParameter createInputTypeParameter() {
        Multi con = new Multi();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.input.type")); //$NON-NLS-1$
        con.setShortcut("T"); //$NON-NLS-1$
        con.setStyle(1);
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.input.type")); //$NON-NLS-1$
              
        con.setItems(new Item[]{
                new Item(INPUT_TYPE_CSV, INPUT_TYPE_CSV),
                new Item(INPUT_TYPE_DB, Messages.getString("DrsumVTBImportOperationFactory.input_type.db")), //$NON-NLS-1$
        });
        con.setInitialValue(INPUT_TYPE_CSV);
        return new SimpleParameter(KEY_INPUT_TYPE, con);
    }
    
    /**
     * Restricts file selection to local files with the CSV extension.
     */
    private SimpleParameter createCsvFilePathParameter() {
        FileInputFillin con = new FileInputFillin();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.csv.file.path")); //$NON-NLS-1$
        con.setShortcut("C"); //$NON-NLS-1$
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.csv.file.path")); //$NON-NLS-1$
        con.setLocalFile(true);
        con.setFileExtensions(new String[]{"CSV"}); //$NON-NLS-1$
            
        return new SimpleParameter(KEY_CSV_FILE_PATH, con);
    }

    /**
     * A three-row text area for the search condition.
     */
    private SimpleParameter createSearchConditionParameter() {
        MultipleLineFillin con = new MultipleLineFillin();
        con.setLabel(Messages.getString("DrsumVTBImportOperationFactory.label.search.condition")); //$NON-NLS-1$
        con.setShortcut("S"); //$NON-NLS-1$
        con.setDescription(Messages.getString("DrsumVTBImportOperationFactory.description.search.condition")); //$NON-NLS-1$
        con.setRows(3);
        
        return new SimpleParameter(KEY_SEARCH_CONDITION, con);
    }

	/**
	 * Asks the resource which table types are allowed for this import, instead of using a fixed
	 * list.
	 */
	protected int[] getSupportsTableTypes(DrsumConnectionResource resource) {
		return resource.getSupportsTableType4VTBImport();
	}
	
    /**
     * Enables the key column field only when the import mode is "3" and disables it for every
     * other value. It always reports KEYCOLUMNNAME for redraw.
     */
    private static class ImportModeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
            String importMode = conf.getValue(KEY_IMPORT_MODE).toString();
            
            SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_KEYCOLUMNNAME);
            PropertyConstraint keyColumn = param.getConstraint();
            
            if(IMPORT_MODE_UPDATE.equals(importMode)) {
                keyColumn.setEnabled(true);
            } else {
                keyColumn.setEnabled(false);
            }
            return new String[]{KEY_KEYCOLUMNNAME};
		}
    }

    /**
     * Switches which input source field is visible: CSV shows the file path and hides the search
     * condition, and DB does the reverse. toString(INPUT_TYPE_CSV) supplies CSV as the default
     * value. Any other value leaves the visibility as it was, but both keys are still reported for
     * redraw.
     */
    private static class InputTypeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
            OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
            String inputType = conf.getValue(KEY_INPUT_TYPE).toString(INPUT_TYPE_CSV);
            
            SimpleParameter param = (SimpleParameter) configurator.getParameter(KEY_CSV_FILE_PATH);
            PropertyConstraint csvFilePath = param.getConstraint();
            param = (SimpleParameter) configurator.getParameter(KEY_SEARCH_CONDITION);
            PropertyConstraint searchCondition = param.getConstraint();
            
            if(INPUT_TYPE_CSV.equals(inputType)) {
                csvFilePath.setVisible(true);
                searchCondition.setVisible(false);
            } else if(INPUT_TYPE_DB.equals(inputType)){
                csvFilePath.setVisible(false);
                searchCondition.setVisible(true);
            }
            return new String[]{KEY_CSV_FILE_PATH, KEY_SEARCH_CONDITION};
        }
    }
}
