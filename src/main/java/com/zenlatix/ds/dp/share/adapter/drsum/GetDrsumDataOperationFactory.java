/*
 * Builds the configuration screen, the runtime operation and the output description for a
 * data-retrieval operation against the reporting-server resource chosen in the "DRSUM" parameter.
 * createOperationConfigurator registers a resource selector, five simple parameters, a column-name
 * table, and condition and summary tables placed in their own groups, then attaches observers to
 * four parameters. The observers read the shared configuration through the OperationConfigurator
 * and enable or disable the download parameters according to OUTPUT_TYPE. They also refill the
 * column table from the first CSV line that the server returns for the report definition.
 * createOperationIO and getOutput describe the result as an XML table plus an integer count; the
 * XML schema lists the configured column names unless compatibility mode is on.
 */
package com.zenlatix.ds.dp.share.adapter.drsum;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.CompatibilityUtil;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.drsum.compat.DrsumCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumGetMethod;
import com.zenlatix.ds.dp.share.adapter.drsum.http.DrsumHttpClient;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.TableSchemaGenerator;
import com.zenlatix.ds.text.CSVParser;

import java.io.InputStream;

public class GetDrsumDataOperationFactory extends GetDataOperationFactory {
    
    /**
     * Passed as the resource-name regular expression in createResourceServerConstraint, so it sets
     * which resource names the DRSUM selector matches.
     */
    private final String resourceName;

    /**
     * The KEY_ constants serve both as parameter names when the configurator is built and as
     * lookup keys when observers and helpers read values back, so renaming one changes both sides.
     */
    public final static String KEY_DEFINE_FILE_NM = "DEFINE_FILE_NM";

    public final static String KEY_OUTPUT_TYPE = "OUTPUT_TYPE";

    public final static String KEY_DOWNLOAD_FIME_TYPE = "DOWNLOAD_FILE_TYPE";

    public final static String KEY_DOWNLOAD_FIME_NAME = "DOWNLOAD_FILE_NAME";

    public final static String KEY_COLUMNS = "COLUMNS";

    public final static String KEY_COLUMN_NAME = "COLUMN_NAME";

    /**
     * A blank drill-through value is turned into null before it reaches the URL builder in
     * getFirstLineColumnNames.
     */
    public final static String KEY_DRILLTHROUGH = "DRILLTHROUGH";

    // 条件
    public final static String KEY_GROUP_CONDITION = "GROUP_CONDITION";

    public final static String KEY_CONDITION_TABLE = "CONDITION_TABLE";

    public final static String KEY_CONDITION_NAME = "CONDITION_NAME";

    public final static String KEY_CONDITION_VALUE = "CONDITION_VALUE";

    public final static String KEY_CONDITION_INPUT_FORMAT = "CONDITION_INPUT_FORMAT";

    public final static String KEY_CONDITION_LANG = "CONDITION_LANG";

    // 集計

    /** TABLE 集計. */
    public final static String KEY_GROUP_SUMMARY = "GROUP_SUMMARY";

    /** KEY_SUMMARY_TABLE. */
    public final static String KEY_SUMMARY_TABLE = "SUMMARY_TABLE";

    /** 集計テーブルのカラム 名前. */
    public final static String KEY_SUMMARY_NAME = "SUMMARY_NAME";
    
    /**
     * Used both as the metadata base name and as the value of getOperationName, so the two always
     * agree.
     */
    public final static String OPERATION_NAME = "drsum_get_data";
    
    public GetDrsumDataOperationFactory(String resourceName) {
        super();
        this.resourceName = resourceName;
    }
    
    /**
     * Starts from the superclass metadata and only overrides the label, the base name and the
     * PSP-supported flag.
     */
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages.getString("GetDrsumDataOperationFactory.0")); //$NON-NLS-1$
        meta.setBaseName(OPERATION_NAME);
        meta.setPSPSupported(true);
        return meta;
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#getOperationName()
     */
    public String getOperationName() {
        return OPERATION_NAME;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationConfigurator(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        // Parameters are added in display order; the two download parameters read OUTPUT_TYPE from
        // conf while being built, so their enabled state matches the saved output type when the
        // screen opens.
        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);
        
        configurator.addResourceParameter("DRSUM", //$NON-NLS-1$
                createResourceServerConstraint());

        configurator.addSimpleParameter(createDefineFileNmParameter());// 帳票定義ファイル名
        configurator.addSimpleParameter(createOutputTypeParameter());// 出力形式
        // Contacts the selected resource to list the server's file types, and falls back to CSV
        // and EXCEL if that fails.
        configurator.addSimpleParameter(createDownloadFileTypeParameter(conf,
                context));// ダウンロードファイル形式
        configurator.addSimpleParameter(createDowloadFileNameParameter(conf));// ダウンロードファイル名
        configurator.addSimpleParameter(createDrillthroughParameter(conf,
                context));// ドリルスルーサポート

        configurator.addTableParameter(createColumnsTableParameter());

        // Each table is attached under the group key registered just before it, which puts the
        // condition and summary tables on separate tabs.
        configurator.addGroup(new ParameterGroup(KEY_GROUP_CONDITION,
                Messages.getString("prop.title.reporting.condition.tab"))); //条件タブ
        configurator.addTableParameter(KEY_GROUP_CONDITION,
                createConditionTableParameter());

        configurator.addGroup(new ParameterGroup(KEY_GROUP_SUMMARY,
                Messages.getString("prop.title.reporting.summary.tab"))); //集計タブ
        configurator.addTableParameter(KEY_GROUP_SUMMARY,
                createSummaryTableParameter());

        MigrationManager migrationManager = context
                .getProxy(MigrationManager.class);

        // Compatibility constraints are added only when the migration kit is present, which keeps
        // the normal screen unchanged otherwise.
        if (migrationManager.isMigrationKitInstalled()) {
            DrsumCompatPropertyConstraintUtil
                    .addGetCompatConstraints(configurator);
        }

        // Observers are bound by literal names equal to the values of the DRSUM, KEY_OUTPUT_TYPE,
        // KEY_DEFINE_FILE_NM and KEY_DRILLTHROUGH keys; changing a key constant requires changing
        // the matching literal here.
        configurator.setObserver("DRSUM", new ResourceObserver()); 
        configurator.setObserver("OUTPUT_TYPE", new OutputTypeObserver());
        configurator.setObserver("DEFINE_FILE_NM", new DefineFileNmObserver());
        configurator.setObserver("DRILLTHROUGH", new DrillthroughObserver());
        return configurator;
    }
    
    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperation(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // The empty-string default lets a missing DRSUM value still produce a lookup name; a
        // resource of another type would fail the cast with ClassCastException.
        ReportingServerResource resource = (ReportingServerResource) context
                .getResource(conf.getValue("DRSUM").toString("")); //$NON-NLS-1$ //$NON-NLS-2$
        GetDrsumDataOperation operation = new GetDrsumDataOperation(
                resource, context, conf);
        return operation;
    }

    /* (non-Javadoc)
     * @see com.zenlatix.ds.dp.spi.OperationFactory#createOperationIO(com.zenlatix.ds.dp.spi.OperationConfiguration, com.zenlatix.ds.dp.spi.OperationContext)
     */
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The output array holds the XML table first and the row count second; the standard error
        // constraint is added next to them.
        io.addOutput(getOutput(conf, context));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    static OutputValueConstraint[] getOutput(OperationConfiguration conf,
            OperationContext context) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // In compatibility mode the XML output carries no schema, so the column names from the
        // configuration are not read at all.
        if (!CompatibilityUtil.isCompatibility(conf)) {
            output
                    .setSchema(createOutputSchema(DrsumUtil
                            .getFormatColumnNames(conf)));
        }
        IntegerOutput count = IOConstraint.createCountOutputConstraint();
        return new OutputValueConstraint[] { output, count };
    }

    /**
     * Adds each name as a string column in array order, so {"Date","Amount"} yields a schema with
     * two string columns, Date then Amount; a null array yields a schema with no columns.
     */
    static String createOutputSchema(String[] columnNames) throws Exception {
        TableSchemaGenerator schemaGenerator = new TableSchemaGenerator();
        if (columnNames != null) {
            for (int i = 0, length = columnNames.length; i < length; i++) {
                schemaGenerator.addStringColumn(columnNames[i]);
            }
        }
        return schemaGenerator.generateXMLSchema();
    }

    /**
     * Four columns: a required condition name, an optional value, and two optional two-choice
     * columns for input format and language. Rows are labelled by substituting the row index into
     * "Key[{0}]". getFirstLineColumnNames reads the rows back and converts them with
     * DrsumUtil.getCondition.
     */
    public static TableParameter createConditionTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint
                .setLabel(Messages.getString("prop.title.reporting.condition.label")); //条件
        constraint
                .setDescription(Messages.getString("prop.title.reporting.condition.desc")); //$NON-NLS-1$ //条件を設定します。
        constraint.setRowLabelEnabled(true);
        constraint.setRowLabelColumnName("Key Index"); //$NON-NLS-1$
        constraint.setRowLabelFormat("Key[{0}]"); //$NON-NLS-1$
        constraint.setShortcut("K"); //$NON-NLS-1$
        TableParameter parameter = new TableParameter(KEY_CONDITION_TABLE,
                constraint);
        
        //条件名
        TableColumn nameColumn = new TableColumn(KEY_CONDITION_NAME,
                new Fillin());
        nameColumn.getConstraint().setLabel(
                Messages.getString("prop.title.reporting.condition.name")); //$NON-NLS-1$
        nameColumn.getConstraint().setRequired(true);
        parameter.addColumn(nameColumn);

        //条件値
        TableColumn valueColumn = new TableColumn(KEY_CONDITION_VALUE,
                new Fillin());
        valueColumn.getConstraint().setLabel(
                Messages.getString("prop.title.reporting.condition.value")); //$NON-NLS-1$
        valueColumn.getConstraint().setRequired(false);
        parameter.addColumn(valueColumn);

        //出力形式
        TableColumn formatColumn = new TableColumn(KEY_CONDITION_INPUT_FORMAT,           
                new Multi(new String[] { DrsumReaderConstants.KEY_NO_DATA_FORMATE,
                        DrsumReaderConstants.KEY_DATA_FORMATE }));
        formatColumn.getConstraint().setLabel(
                Messages.getString("prop.title.reporting.condition.output.type")); //$NON-NLS-1$
        formatColumn.getConstraint().setRequired(false);
        parameter.addColumn(formatColumn);

        //日本語
        TableColumn langColumn = new TableColumn(KEY_CONDITION_LANG,           
                new Multi(new String[] { DrsumReaderConstants.KEY_USE_JAPANESE,
                        DrsumReaderConstants.KEY_NOT_USE_JAPANESE }));
        langColumn.getConstraint().setLabel(
                Messages.getString("prop.title.reporting.condition.isjapanese")); //$NON-NLS-1$
        langColumn.getConstraint().setRequired(false);
        parameter.addColumn(langColumn);

        
        return parameter;
    }

    /**
     * A single required name column; getFirstLineColumnNames produces a String[n][1] array so that
     * it fits this one-column table.
     */
    public static TableParameter createColumnsTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("ColumnsTableConstraint.Label")); //$NON-NLS-1$
        constraint
                .setDescription(Messages.getString("ColumnsTableConstraint.Desc")); //$NON-NLS-1$
        constraint.setRowLabelEnabled(true);
        constraint.setRowLabelColumnName("Column Index"); //$NON-NLS-1$
        constraint.setRowLabelFormat("Column[{0}]"); //$NON-NLS-1$
        TableParameter parameter = new TableParameter(KEY_COLUMNS, constraint);
        TableColumn nameColumn = new TableColumn(KEY_COLUMN_NAME,
                new Fillin());
        nameColumn.getConstraint().setLabel(
                Messages.getString("ColumnNameConstraint.Label")); //$NON-NLS-1$
        nameColumn.getConstraint().setRequired(true);
        parameter.addColumn(nameColumn);

        return parameter;
    }

    /**
     * 集計テーブルを作成します。
     * @return テーブルのパラメータ情報(TableParameter)
     */
    public static TableParameter createSummaryTableParameter() {
        // Summary rows carry a single required name; getFirstLineColumnNames passes the current
        // rows through DrsumUtil.getSummary into the report URL.
        TableConstraint constraint = new TableConstraint();
        //集計
        constraint.setLabel(
                Messages.getString("prop.title.reporting.summary.label")); //$NON-NLS-1$
        //集計情報のリストです。
        constraint
                .setDescription(Messages.getString("prop.title.reporting.summary.desc")); //$NON-NLS-1$
        constraint.setRowLabelEnabled(true);
        constraint.setRowLabelColumnName("Edit Index"); //$NON-NLS-1$
        constraint.setRowLabelFormat("Edit[{0}]"); //$NON-NLS-1$
        constraint.setShortcut("E"); //$NON-NLS-1$
        TableParameter parameter = new TableParameter(KEY_SUMMARY_TABLE,
                constraint);
        // 集計
        TableColumn nameColumn = new TableColumn(KEY_SUMMARY_NAME,           
                new Fillin());
        nameColumn.getConstraint().setLabel(
                Messages.getString("prop.title.reporting.summary.name")); //$NON-NLS-1$
        nameColumn.getConstraint().setRequired(true);
        parameter.addColumn(nameColumn);

        return parameter;
    }
    
    private ResourceConstraint createResourceServerConstraint() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setLabel(Messages.getString("ConnectionConstratint.Label")); //$NON-NLS-1$
        constraint.setDescription(Messages
                .getString("ConnectionConstratint.Desc")); //$NON-NLS-1$
        constraint.setShortcut("o"); //$NON-NLS-1$
        // Required, so the configuration cannot be completed without choosing a resource that
        // matches resourceName.
        constraint.setRequired(true);
        constraint.setResourceNameRegex(resourceName);
        return constraint;
    }

    /**
     * OUTPUT_TYPEパラメータの設定
     */
    private SimpleParameter createOutputTypeParameter() {
        //出力形式
        Multi constraint = new Multi(new String[] { "FILE",
                "XML" });
        constraint
                .setLabel(PropertyKey.OUTPUT_TYPE.toString());
        constraint.setRequired(true);
        constraint.setShortcut("p"); //$NON-NLS-1$
        // "FILE" is the value the observers compare against case-sensitively, while the two create
        // methods test for "XML" ignoring case.
        constraint.setInitialValue("FILE");
        //結果の出力形式を「ファイル」「XML」から指定します。
        constraint
                .setDescription(PropertyKey.OUTPUT_TYPE.getDescription());
        return new SimpleParameter(KEY_OUTPUT_TYPE, constraint);
    }
    
    /**
     * DEFINE_FILE_NMパラメータの設定
     */
    private SimpleParameter createDefineFileNmParameter() {
        Fillin constraint = new Fillin();
        //帳票定義ファイル名
        constraint
                .setLabel(PropertyKey.DRSUM_REPORT_DEFINE_FILE_NAME.toString());
        // Required, because the column lookup in getFirstLineColumnNames returns early without a
        // request when this name is blank.
        constraint.setRequired(true);
        constraint.setShortcut("e"); //$NON-NLS-1$
        constraint
                .setDescription(PropertyKey.DRSUM_REPORT_DEFINE_FILE_NAME
                        .getDescription());
        return new SimpleParameter(KEY_DEFINE_FILE_NM, constraint);
    }

    /**
     * ダウンロードファイル形式パラメータの設定
     */

    private SimpleParameter createDownloadFileTypeParameter(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        //出力形式を取得
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
        // Items are not given here; they are filled in from the server, or from the fallback list,
        // inside the try below.
        Multi constraint = new Multi();
        constraint
                .setLabel(PropertyKey.DOWNLOAD_FILE_TYPE.toString());
        constraint.setRequired(false);
        constraint.setShortcut("t"); //$NON-NLS-1$

        // Any failure in this block, including the ResourceNotFoundException thrown for a missing
        // resource, is caught below and replaced by the fixed CSV and EXCEL list, so building the
        // screen does not fail because the server is unreachable.
        try {
            String referenceName = conf.getValue("DRSUM").toString("");
            ReportingServerResource resource = (ReportingServerResource) context
                    .getResource(referenceName);

            if (resource == null) {
                //参照先のリソースが存在しません。
                throw new ResourceNotFoundException(referenceName);
            }

            ReportingServerResourceFactory factory = resource.getFactory();
            Actions.GetOutputFileTypeList outputlistAction = factory
                    .getOutputFileTypeList();

            // The item list comes from the factory's GetOutputFileTypeList action, so the choices
            // follow what the resource reports.
            constraint.setItems(outputlistAction.run());

        } catch (Exception e) {
            constraint.setItems(new Item[] {
                    new Item("CSV"),
                    new Item("EXCEL") });
        }
        //基準値として「CSV」を設定
        constraint.setInitialValue("CSV");
        //結果のダウンロードファイル形式を「CSV」「EXCEL」から指定します。
        constraint.setDescription(PropertyKey.DOWNLOAD_FILE_TYPE
                .getDescription());

        //ダウンロードファイル形式パラメータの状態を変更
        if (outputType.equalsIgnoreCase("XML")) {
            // With XML output no file is downloaded, so the type chooser is shown but disabled.
            constraint.setEnabled(false);
        }

        return new SimpleParameter(KEY_DOWNLOAD_FIME_TYPE, constraint);
    }

    /**
     *　ダウンロードファイル名パラメータの設定
     */
    private SimpleParameter createDowloadFileNameParameter(
            OperationConfiguration conf) {
        //出力形式を取得
        String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();
        // Offers CSV and EXCEL extensions; the field is required only while the output type is not
        // XML.
        FileInputFillin constraint = new FileInputFillin();
        constraint
                .setLabel(PropertyKey.DOWNLOAD_FILE_NAME.toString());
        constraint.setRequired(true);
        constraint.setShortcut("l"); //$NON-NLS-1$
        constraint.setFileExtensions(new String[] {
                "CSV",
                "EXCEL" });
        constraint.setDescription(PropertyKey.DOWNLOAD_FILE_NAME
                .getDescription());

        //ダウンロードファイル名パラメータの状態を変更
        if (outputType.equalsIgnoreCase("XML")) {
            // Both flags are cleared together so that a disabled field cannot block validation as
            // required.
            constraint.setEnabled(false);
            constraint.setRequired(false);
        }

        return new SimpleParameter(KEY_DOWNLOAD_FIME_NAME, constraint);
    }

    /**
     * ドリルスルーサポートパラメータの設定
     */

    private SimpleParameter createDrillthroughParameter(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
 
        // Optional free text; its value is passed to the URL builder as the drill-through title,
        // and the drill-through observer refetches column names when it changes.
        Fillin constraint = new Fillin();

        constraint
                .setLabel(PropertyKey.DRILLTHROUGH.toString());
        constraint.setRequired(false);
        constraint.setShortcut("i"); //$NON-NLS-1$
        constraint.setVisible(true);
  
        constraint.setDescription(PropertyKey.DRILLTHROUGH
                .getDescription());


        return new SimpleParameter(KEY_DRILLTHROUGH, constraint);
    }
    
    /**
     * ComboBoxの選択値に応じてパラメータ を設定する
     */
    private class ResourceObserver implements ParameterObserver {

        /**
         * Runs when the DRSUM resource changes. It returns an empty array, so nothing is
         * redisplayed, if no name is set or the resource cannot be loaded. Otherwise it reloads
         * the file-type list for FILE output and refills the column table.
         */
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {
            //ソース名の取得
            OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
            OperationContext context = opConfigurator.getContext();
            Configuration conf = opConfigurator.getConfiguration();
            String referenceName = conf.getValue("DRSUM").toString();
            if (referenceName == null || referenceName.length() == 0) {
                return new String[0];
            }

            ReportingServerResource resource = null;

            // Lookup failures are ignored on purpose; a null resource is handled just below by
            // returning early.
            try {
                resource = (ReportingServerResource) context.getResource(referenceName);
            } catch (Exception e) {
            }
            
            if (resource == null){
                return new String[0];
            }

            ReportingServerResourceFactory factory = resource.getFactory();
            //出力形式を取得
            String outputType = conf.getValue(KEY_OUTPUT_TYPE).toString();

            // With an empty output type the file-type parameter is left untouched, but the column
            // table is still refreshed below.
            if (null == outputType || outputType.equals("")) {
            } else {
                SimpleParameter fileTypeParameter = (SimpleParameter) configurator
                        .getParameter(KEY_DOWNLOAD_FIME_TYPE);

                Multi multiType = (Multi) fileTypeParameter.getConstraint();
                // Only "FILE" re-enables and reloads the list; any other value leaves the
                // file-type parameter as it was.
                if (outputType.equals("FILE")) {
                    multiType.setEnabled(true);

                    try {
                        Actions.GetOutputFileTypeList outputlistAction = factory
                                .getOutputFileTypeList();
                        multiType.setItems(outputlistAction.run());
                    } catch (Exception e) {
                        multiType.setItems(new Item[] {
                                new Item("CSV"),
                                new Item("EXCEL") });
                    }
                } 
            }
            // The column table is replaced with the header names fetched from the newly selected
            // resource.
            String[][] columnNames = getFirstLineColumnNames(opConfigurator);
            TableParameter tableParameter = (TableParameter) opConfigurator
                    .getParameter(KEY_COLUMNS);
            tableParameter.setNewValues(columnNames);

            // The returned keys name the parameters whose state this observer changed, so the
            // configurator can refresh them.
            return new String[] { KEY_COLUMNS, KEY_DOWNLOAD_FIME_TYPE};

        }
    }

    private class DrillthroughObserver implements ParameterObserver{

        /**
         * The drill-through title is part of the report URL, so changing it can change the header
         * line and the column table is fetched again.
         */
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {
            OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
           
            String[][] columnNames = getFirstLineColumnNames(opConfigurator);
            TableParameter tableParameter = (TableParameter) opConfigurator
                    .getParameter(KEY_COLUMNS);
            tableParameter.setNewValues(columnNames);
            return new String[] { KEY_COLUMNS};
        }
        
    }

    private class DefineFileNmObserver implements ParameterObserver {

        /**
         * A new report definition name means a different report, so the column names are fetched
         * again and only KEY_COLUMNS is reported as changed.
         */
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {

            OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
            String[][] columnNames = getFirstLineColumnNames(opConfigurator);
            TableParameter tableParameter = (TableParameter) opConfigurator
                    .getParameter(KEY_COLUMNS);
            tableParameter.setNewValues(columnNames);
            return new String[] { KEY_COLUMNS}; 
        }
    }

    /**
     * Builds the report URL from the current screen values (resource, definition name, condition
     * and summary rows, drill-through title), runs one GET request and turns the first CSV line
     * into one table row per column. If no resource can be resolved it returns an empty array; a
     * missing client, context name or definition name ends the lookup with no request sent.
     */
    private String[][] getFirstLineColumnNames(
            OperationConfigurator opConfigurator) throws Exception {

        //ソース名の取得
        OperationContext context = opConfigurator.getContext();
        Configuration conf = opConfigurator.getConfiguration();

        ReportingServerResource resource = null;

        // Resource lookup errors are swallowed, so the observers still complete when the DRSUM
        // value names nothing valid.
        try {
            resource = (ReportingServerResource) context
                    .getResource(conf.getValue("DRSUM").toString(""));
        } catch (Exception e) {
        }
        
        if (resource == null){
            return new String[0][0];
        }
        
        // The connection is opened first; the client and the context name are then read from the
        // same reporting server.
        resource.getReportingServer().connectServer();
        DrsumHttpClient client = resource.getReportingServer().getClient();
        if (client == null){
            return null;
        }
        
        String contextName = resource.getReportingServer().getContextName();

        if (contextName == null || "".equals(contextName)) {
            return null;
        }
        String defineFileNm = conf.getValue(KEY_DEFINE_FILE_NM).toString();

        if (defineFileNm == null || "".equals(defineFileNm)) {
            return null;
        }

        // The definition name is converted with DrsumUtil.chgDefineName, and the converted value,
        // not the raw name, goes into the URL.
        String encodeDefineVal = DrsumUtil.chgDefineName(defineFileNm);

        final SimpleParameter simpleParameter = (SimpleParameter) opConfigurator
                .getParameter(KEY_DOWNLOAD_FIME_TYPE);

        simpleParameter.getCurrentValue();

        //条件
        TableParameter tableParameter = (TableParameter) opConfigurator
                .getParameter(KEY_CONDITION_TABLE);
        String[][] condition = tableParameter.getCurrentValues();
        // Current condition rows are turned into ConditionField objects that the URL builder
        // receives together with the summary items.
        ConditionField[] conditionFields = DrsumUtil.getCondition(condition);

        //集計
        TableParameter summaryParameter = (TableParameter) opConfigurator
                .getParameter(KEY_SUMMARY_TABLE);
        String[][] summary = summaryParameter.getCurrentValues();
        String[] summaryItems = DrsumUtil.getSummary(summary);

        // ドリルスルー
        String drillthroughtitle = conf.getValue(KEY_DRILLTHROUGH).toString();
        
        // A blank title becomes null so that getURL receives no title rather than an empty one.
        if (drillthroughtitle == null || "".equals(drillthroughtitle)) {
            drillthroughtitle = null;
        }
        
        
        ReportingServerResourceFactory factory = resource.getFactory();

        // 帳票定義の出力結果のURLを作成
        StructureURL url = new StructureURL(factory, client,
                conditionFields, summaryItems);
        
        // CSV is always requested here, whatever download file type is configured, because the
        // header line below is parsed as CSV.
        String urlResult = url.getURL(contextName, encodeDefineVal,
                "CSV", drillthroughtitle);

        DrsumGetMethod getmethod = client.newGetMethod(urlResult);
        // The request runs synchronously; the response body is read in the try block below.
        client.executeMethod(getmethod);

        InputStream in = null;
        try {
            in = getmethod.getResponseBodyAsStream();

            // The response body is decoded with the MS932 charset.
            CSVParser parser = new CSVParser(in, "MS932");

            // Only the first record, the header line, is read; later lines are never parsed.
            String[] formatColumnNames = parser.next(false);

            if (formatColumnNames == null || formatColumnNames.length <= 0) {
                return null;
            }

            // One row per header cell and one column per row, matching the single-column
            // KEY_COLUMNS table.
            String[][] data = new String[formatColumnNames.length][1];
            int i = 0;
            for (String formatColumnName : formatColumnNames) {
                // Copying stops at the first cell containing "<!", and that cell and any after it
                // are not copied; for a header "Date,Amount" the result is {{"Date"},{"Amount"}}.
                int index = formatColumnName.indexOf("<!");
                if (index != -1) {
                    break;
                }
                data[i][0] = formatColumnName;
                i += 1;
            }
            return data;
        } finally {
            // Closing in finally releases the response stream even when parsing throws.
            if (in != null) {
                in.close();
            }
        }
    }
    
    private class OutputTypeObserver implements ParameterObserver{

        /**
         * Reads the new value from the changed parameter itself. "FILE" enables the type chooser,
         * reloads its items (with the CSV/EXCEL fallback on any error) and makes the file name
         * required and enabled. Any other non-empty value disables both and clears the required
         * flag. An empty value changes nothing, but both keys are still returned.
         */
        public String[] valueChanged(ParameterObject parameter,
                Configurator configurator) throws Exception {            

                SimpleParameter OutputTypeParam = (SimpleParameter) parameter;
                String outputType = OutputTypeParam.getCurrentValue();

                OperationConfigurator opConfigurator = (OperationConfigurator) configurator;
                OperationContext context = opConfigurator.getContext();
                Configuration conf = opConfigurator.getConfiguration();

                if (null == outputType || outputType.equals("")) {
                } else {
                    SimpleParameter fileTypeParameter = (SimpleParameter) configurator
                            .getParameter(KEY_DOWNLOAD_FIME_TYPE);
                    Multi multiType = (Multi) fileTypeParameter.getConstraint();

                    SimpleParameter fileNameParameter = (SimpleParameter) configurator
                            .getParameter(KEY_DOWNLOAD_FIME_NAME);
                    FileInputFillin fileNm = (FileInputFillin) fileNameParameter
                            .getConstraint();

                    if (outputType.equals("FILE")) {
                        multiType.setEnabled(true);

                        // A missing resource makes getResource return null or throw; either way
                        // the catch installs the fixed CSV and EXCEL items.
                        try {
                            ReportingServerResource resource = (ReportingServerResource) context
                                    .getResource(conf.getValue("DRSUM")
                                            .toString(""));
                            ReportingServerResourceFactory factory = resource
                                    .getFactory();
                            Actions.GetOutputFileTypeList outputlistAction = factory
                                    .getOutputFileTypeList();
                            multiType.setItems(outputlistAction.run());
                        } catch (Exception e) {
                            multiType.setItems(new Item[] {
                                    new Item("CSV"),
                                    new Item("EXCEL") });
                        }

                        fileNm.setRequired(true);
                        fileNm.setEnabled(true);
                    } else {
                        multiType.setEnabled(false);
                        fileNm.setRequired(false);
                        fileNm.setEnabled(false);
                    }
                }//if-else
                // Both download parameters are always reported as changed so the screen redraws
                // their enabled and required state.
                return new String[] { KEY_DOWNLOAD_FIME_TYPE,
                        KEY_DOWNLOAD_FIME_NAME };
            }                
    }//class


}
