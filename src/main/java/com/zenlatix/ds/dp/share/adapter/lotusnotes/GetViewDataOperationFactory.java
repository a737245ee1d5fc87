/*
 * Builds the settings and the runtime operation for reading rows from a Lotus Notes view.
 * createOperationConfigurator registers the connection resource, view name, column-format table,
 * key table, separator, attachment settings and table-data options. It then attaches two
 * observers: one fills the view-name choices from the server's view list when the resource
 * changes, and one refills the column table from the selected view's column metadata. Each
 * observer is also run once before it is attached, so an existing configuration shows current
 * choices at once. createOperationIO derives an XML output schema from the column table, with two
 * fixed ID columns first, unless compatibility mode is set. createOperation passes the finished
 * configuration and the large-data choice to GetViewDataOperation.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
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
import com.zenlatix.ds.common.spi.param.ItemLoader;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

/**
 * The factory of {@link GetViewDataOperation}.
 * 
 */
public class GetViewDataOperationFactory extends GetDataOperationFactory {
  public static final String KEY_RESOURCE_NAME = "RESOURCE_NAME";
  public static final String KEY_VIEW = "VIEW";
  public static final String KEY_SELECT_METHOD = "SELECT_METHOD";
  public static final String KEY_SEPARATOR_CHAR = "SEPARATOR_CHAR";
  public static final String KEY_ATTACHMENT_DIRECTORY = "ATTACHMENT_DIRECTORY";
  /**
   * Names the group that the key table is placed in; the group itself is registered in
   * createOperationConfigurator under the same literal string, so the two must stay equal.
   */
  private static final String KEY_GROUP_KEY = "GROUP_KEY";

  /**
   * Column keys of the view-column table; the view observer writes title, type and name into these
   * columns by position, in the order they are added.
   */
  public static final String KEY_VIEW_COLUMN_TITLE = "VIEW_COLUMN_TITLE";
  public static final String KEY_VIEW_COLUMN_NAME = "VIEW_COLUMN_NAME";
  public static final String KEY_VIEW_COLUMN_TYPE = "VIEW_COLUMN_TYPE";
  public static final String KEY_VIEW_COLUMN_TABLE = "VIEW_COLUMN_TABLE";

  /**
   * Column keys of the key table, built by createKeyTableParameter.
   */
  public static final String KEY_KEY_NAME = "KEY_NAME";
  public static final String KEY_KEY_VALUE = "KEY_VALUE";
  public static final String KEY_KEY_TABLE = "KEY_TABLE";

  // for SELECT_METHOD
  public static final Item WITH_VIEW;
  public static final Item WITH_NOTES_FORMULA;
  public static final Item WITH_FULL_TEXT_SEARCH;

  public static final int INT_WITH_VIEW = 0;

  static {
    // The labels come from localized messages and are looked up once, when the class is loaded.
    WITH_VIEW = new Item(Messages.getString("prop.value.select.with.view"));
    WITH_NOTES_FORMULA =
        new Item(Messages.getString("prop.value.select.with.notes.formula"));
    WITH_FULL_TEXT_SEARCH =
        new Item(Messages.getString("prop.value.select.with.full.text.search"));
  }

  public static final String OPERATION_NAME = "get_view_data";

  /**
   * Regular expression handed to the resource constraint to limit which connection resources can
   * be picked for NOTES.
   */
  private final String connectionResourceNameRegex;
  /**
   * When true, operation-level connection settings are configured, and
   * OperationConnectionUtil.useGlobalResource decides whether the NOTES resource is used; both
   * observers check that decision before contacting a server.
   */
  private final boolean operationConnEnabled;

  public GetViewDataOperationFactory(String connectionResourceNameRegex,
      boolean operationConnEnabled) {
    this.connectionResourceNameRegex = connectionResourceNameRegex;
    this.operationConnEnabled = operationConnEnabled;
  }

  public OperationConfigurator createOperationConfigurator(
      OperationConfiguration conf, OperationContext context) throws Exception {

    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    // Operation connection settings are added before every other parameter, keyed to the view
    // parameter.
    if (operationConnEnabled) {
      OperationConnectionUtil.configureOperationConnection(configurator, KEY_VIEW);
    }
    
    //add group
    configurator.addGroup(new ParameterGroup("GROUP_KEY", Messages
        .getString("prop.group.key")));
    
    // The NOTES resource is required and enabled only when useGlobalResource returns true;
    // otherwise it stays disabled and optional.
    configurator.addResourceParameter("NOTES", createResourceServerConstraint(connectionResourceNameRegex, OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)));

    
    configurator.addSimpleParameter(createViewParameter(conf));
    configurator.addTableParameter(createViewColumnTableParameter());
    // Places the key table in the group added above rather than in the default group.
    configurator.addTableParameter(KEY_GROUP_KEY, createKeyTableParameter());
    configurator.addSimpleParameter(createSeparatorCharParameter());
    configurator.addSimpleParameter(createAttachmentDirectoryParameter());
    configurator.addSimpleParameter(createStoreAttachmentPerDocumentParameter());

    // Adds the table-data options that createOperation later reads through isLargeDataSelected.
    XmlFrameworkConstraints.addTableDataParameter(configurator);

    MigrationManager migrationManager = context
    .getProxy(MigrationManager.class);
    // Compatibility constraints are offered only when the migration kit is installed.
    if (migrationManager.isMigrationKitInstalled()) {
      LotusNotesCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
    }

    ParameterObserver resourceObserver = createResourceObserver();
    // The observer is run once with a null parameter before it is attached, so the view choices
    // for an already saved resource are loaded without waiting for the user to change it.
    resourceObserver.valueChanged(null, configurator);
    configurator.setObserver("NOTES", resourceObserver);

    ParameterObserver viewObserver = createViewObserver();
    // Same priming for the view: the column table is refreshed from the current view and resource
    // before the observer starts reacting to edits.
    viewObserver.valueChanged(null, configurator);
    configurator.setObserver(KEY_VIEW, viewObserver);

    return configurator;
  }

  public String getOperationName() {
    return OPERATION_NAME;
  }
  
  public OperationMetaData getOperationMetaData(
      OperationContext context) throws Exception {

    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Messages.getString("label.get.view.data"));
    meta.setDescription(Messages.getString("desc.get.view.data"));
    // Schema editing is turned off; the output schema is derived from the column table in
    // createOutputXMLSchema.
    meta.setEditSchemaSupported(false);
    meta.setBaseName(OPERATION_NAME);

    return meta;
  }

  public OperationIO createOperationIO(OperationConfiguration conf,
      OperationContext context) throws Exception {

    // The IO has one output group holding the XML data and a count, plus the shared error
    // constraint.
    OperationIO io = new OperationIO();
    io.addOutput(getOutput(conf, context));
    IOConstraint.addErrorConstraint(io);

    return io;
  }

  static OutputValueConstraint[] getOutput(OperationConfiguration conf,
      OperationContext context) throws Exception {
    XMLOutput output = IOConstraint.createXmlOutputConstraint();
    // toBoolean(false) supplies false as the fallback, so a configuration without the
    // compatibility value gets a generated schema.
    boolean isCompat = conf.getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY).toBoolean(false);

    if (!isCompat) {
      // In compatibility mode the XML output carries no schema at all.
      output.setSchema(createOutputXMLSchema(conf, context));
    }

    // The count output sits beside the XML output in the returned array, XML first.
    IntegerOutput count = IOConstraint.createCountOutputConstraint();

    return new OutputValueConstraint[] { output, count };
  }

  static String createOutputXMLSchema(OperationConfiguration conf,
      OperationContext context) throws Exception {
    // KEY_VIEW_COLUMN_TABLE
    Configuration.Table format = conf.getTable(KEY_VIEW_COLUMN_TABLE);

    // Two extra slots hold the fixed UniversalID and NoteID columns. For a table of 3 rows the
    // arrays have 5 entries: indexes 0 and 1 are the ID columns, and table row i goes to index i +
    // 2.
    String[] columnTypes = new String[format.getRowCount() + 2];
    String[] columnNames = new String[format.getRowCount() + 2];

    columnTypes[0] = NotesField.Type.STRING.toString();
    columnNames[0] = "UniversalID";

    columnTypes[1] = NotesField.Type.STRING.toString();
    columnNames[1] = "NoteID";

    int count = format.getRowCount();

    for (int i = 0; i < count; i++) {
      // The schema column name is taken from the title column, not the field-name column; the type
      // is one of the item strings offered by the type column.
      columnTypes[i + 2] = format.getValue(i, KEY_VIEW_COLUMN_TYPE).toString();
      columnNames[i + 2] = format.getValue(i, KEY_VIEW_COLUMN_TITLE).toString();
    }

    return LotusNotesSchemaGenerator.createXMLSchema(columnTypes, columnNames);
  }

  public Operation createOperation(OperationConfiguration conf,
      OperationContext context) throws Exception {
    // Whether large-data mode was chosen is computed once here and fixed for the created
    // operation.
    boolean largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
    return new GetViewDataOperation(context, conf, operationConnEnabled, largeData);
  }

  /**
   * Creates {@link ResourceConstraint} which represents Notes server.
   * 
   * @return a {@link ResourceConstraint}
   */
  private ResourceConstraint createResourceServerConstraint(String connectionResourceNameRegex, boolean useGlobalResource) {
    ResourceConstraint constraint = new ResourceConstraint();
    constraint.setLabel(Messages.getString("ConnectionConstraint.Label"));
    // Required and enabled follow the same flag, so the resource is either mandatory and editable
    // or neither.
    constraint.setRequired(useGlobalResource);
    constraint.setEnabled(useGlobalResource);
    constraint.setShortcut("O");
    constraint.setDescription(Messages.getString("ConnectionConstraint.Desc"));
    constraint.setResourceNameRegex(connectionResourceNameRegex);

    return constraint;
  }

  /**
   * Creates {@link SimpleParameter} which represents view name of Notes.
   * 
   * @return a {@link SimpleParameter}
   */
  private SimpleParameter createViewParameter(OperationConfiguration conf) {
    FillinMulti constraint = new FillinMulti();
    constraint.setLabel(PropertyKey.VIEW_NAME.getLabel());
    constraint.setRequired(PropertyKey.VIEW_NAME.isRequired());
    constraint.setShortcut(PropertyKey.VIEW_NAME.getShortcut());
    constraint.setDescription(PropertyKey.VIEW_NAME.getDescription());

    // A stored view name becomes the initial value only when it is not blank after trimming.
    String value = conf.getValue(KEY_VIEW).toString();
    if ((value != null) && (value.trim().length() != 0)) {
      constraint.setInitialValue(value);
    }

    SimpleParameter parameter = new SimpleParameter(KEY_VIEW, constraint);
    // Any non-blank value passes, whether or not it contains a variable; only null or blank input
    // raises InvalidPropertyConfigurationException.
    parameter.setVerifier(new Verifier() {

      public void verify(String value, Configurator configurator) throws Exception {
        if ((value != null) && (value.trim().length() != 0)) {
          if (VariableUtil.isVariableIncluded(value)) {
            return;
          }

          // TODO protective control
          return;
        }

        throw new InvalidPropertyConfigurationException(
            Messages.getString("GetViewDataOperationFactory.21")); //$NON-NLS-1$
      }
    });

    return parameter;
  }

  /**
   * TODO separate the constraint from operation and make it independent.
   */
  private SimpleParameter createSeparatorCharParameter() {
    Fillin constraint = new Fillin();
    constraint.setLabel(PropertyKey.SEPARATOR_CHAR.getLabel());
    constraint.setRequired(PropertyKey.SEPARATOR_CHAR.isRequired());
    constraint.setShortcut(PropertyKey.SEPARATOR_CHAR.getShortcut());
    constraint.setDescription(PropertyKey.SEPARATOR_CHAR.getDescription());
    // The separator defaults to a comma.
    constraint.setInitialValue(","); //$NON-NLS-1$
    return new SimpleParameter(KEY_SEPARATOR_CHAR, constraint);
  }
  
  /**
   * TODO separate the constraint from operation and make it independent.
   */
  private SimpleParameter createAttachmentDirectoryParameter() {
    FileInputFillin constraint = new FileInputFillin();
    constraint.setFileSelectionMode(0);
    constraint.setLabel(PropertyKey.ATTACHMENT_DIRECTORY.getLabel());
    constraint.setRequired(PropertyKey.ATTACHMENT_DIRECTORY.isRequired());
    constraint.setShortcut(PropertyKey.ATTACHMENT_DIRECTORY.getShortcut());
    constraint.setDescription(PropertyKey.ATTACHMENT_DIRECTORY.getDescription());
    // The attachment directory defaults to /tmp.
    constraint.setInitialValue("/tmp"); //$NON-NLS-1$
    return new SimpleParameter(KEY_ATTACHMENT_DIRECTORY, constraint);
  }

  /**
   * A parameter for storing attachment files in per document directory.
   * 
   * @return the created parameter.
   */
  private SimpleParameter createStoreAttachmentPerDocumentParameter() {
    CheckBox constraint = new CheckBox();
    constraint.setLabel(Messages
        .getString("GetViewDataOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_LABEL")); //$NON-NLS-1$

    constraint.setRequired(false);
    constraint.setShortcut("u"); //$NON-NLS-1$
    constraint.setDescription(Messages
        .getString("GetViewDataOperationFactory.STORE_ATTACHMENT_PER_DOCUMENT_DESC")); //$NON-NLS-1$
    constraint.setIndentDepth(1);
    // This key is a literal string, not one of the class's KEY_ constants.
    return new SimpleParameter("STORE_ATTACHMENT_PER_DOCUMENT", constraint);
  }

  /**
   * Creates {@link TableParameter} for view's column format.
   * 
   * @return the created table parameter
   */
  public static TableParameter createViewColumnTableParameter() {
    TableConstraint constraint = new TableConstraint();
    constraint.setLabel(Messages.getString("ViewColumnTableConstraint.Label"));
    constraint.setDescription(Messages.getString("ViewColumnTableConstraint.Desc"));
    // Rows are labelled Format[0], Format[1] and so on under the Format Index heading.
    constraint.setRowLabelEnabled(true);
    constraint.setRowLabelColumnName("Format Index");
    constraint.setRowLabelFormat("Format[{0}]");
    constraint.setShortcut("F");
    // Edit buttons are hidden because rows are produced by the view observer from the view's
    // columns, not added by hand.
    constraint.setDisplayEditButtons(false);

    TableParameter parameter = new TableParameter(KEY_VIEW_COLUMN_TABLE, constraint);

    // TableParameter configuration.
    {
      // KEY_VIEW_COLUMN_TITLE
      {
        // This column is filled from each view column's title and later becomes the schema column
        // name.
        TableColumn column = new TableColumn(KEY_VIEW_COLUMN_TITLE, new Fillin());
        column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.27"));
        column.getConstraint().setRequired(false);

        parameter.addColumn(column);
      }

      // KEY_VIEW_COLUMN_TYPE
      {
        Multi constraint2 = new Multi();
        constraint2.setRequired(false);

        // The type choices are STRING, DATETIME and DOUBLE; the observer writes the converted
        // native type into this column.
        constraint2.setItems(new Item[] { new Item(NotesField.Type.STRING.toString()),
            new Item(NotesField.Type.DATETIME.toString()),
            new Item(NotesField.Type.DOUBLE.toString()),

        });

        // STRING is the default type for a row whose type is not chosen.
        constraint2.setInitialValue(NotesField.Type.STRING.toString());

        TableColumn column = new TableColumn(KEY_VIEW_COLUMN_TYPE, constraint2);
        column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.28"));
        column.getConstraint().setRequired(false);

        parameter.addColumn(column);
      }

      // KEY_VIEW_COLUMN_NAME
      {
        TableColumn column = new TableColumn(KEY_VIEW_COLUMN_NAME, new Fillin());
        column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.29"));
        column.getConstraint().setRequired(false);
        // The field name is read-only; only the view metadata sets it.
        column.getConstraint().setEditable(false);

        parameter.addColumn(column);
      }
    }

    return parameter;
  }

  /**
   * Creates {@link TableParameter} for keys format.
   * 
   * @return the created table parameter
   */
  public static TableParameter createKeyTableParameter() {
    TableConstraint constraint = new TableConstraint();
    constraint.setLabel(Messages.getString("KeyTableConstraint.Label"));
    constraint.setDescription(Messages.getString("KeyTableConstraint.Desc"));
    // Rows are labelled Key[0], Key[1] and so on.
    constraint.setRowLabelEnabled(true);
    constraint.setRowLabelColumnName("Key Index");
    constraint.setRowLabelFormat("Key[{0}]");
    constraint.setShortcut("K");

    TableParameter parameter = new TableParameter(KEY_KEY_TABLE, constraint);

    // TableParameter configuration.
    {
      // KEY_KEY_NAME
      {
        TableColumn column = new TableColumn(KEY_KEY_NAME, new Fillin());
        column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.34"));
        column.getConstraint().setRequired(false);

        parameter.addColumn(column);
      }

      // KEY_KEY_VALUE
      {
        TableColumn column = new TableColumn(KEY_KEY_VALUE, new Fillin());
        column.getConstraint().setLabel(Messages.getString("GetViewDataOperationFactory.35"));
        // A key row needs a value, while its name may be left empty.
        column.getConstraint().setRequired(true);

        parameter.addColumn(column);
      }
    }

    return parameter;
  }

  /**
   * The loader for the columns of view.
   * 
   */
  private class ViewColumnNameLoader implements ItemLoader {

    /**
     * Parallel arrays indexed like the items returned by loadItems; they stay null when loadItems
     * returns early or fails.
     */
    private String[] nativeTypes;
    private String[] columnFields;

    public String[] getNativeTypes() {
      return nativeTypes;
    }

    public String[] getColumnFields() {
      return columnFields;
    }

    public Item[] loadItems(Configurator configurator) throws Exception {

      // The configurator passed in must be an OperationConfigurator, or the cast throws
      // ClassCastException.
      OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
      OperationConfiguration conf = oConfigurator.getConfiguration();

      // The resource name is read from the saved configuration, while the view name below is read
      // from the parameter's current value.
      String referenceName = conf.getValue("NOTES").toString();

      if (referenceName == null || referenceName.length() == 0) {
        // An empty result here leaves nativeTypes and columnFields null; the view observer then
        // loops zero times and clears the column table.
        return new Item[0];
      }

      OperationContext context = oConfigurator.getContext();
      LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
          .getResource(referenceName);

      // A resource name that no longer resolves also yields no items.
      if (resource == null) {
        // TODO notify the warning about the missing resource.
        return new Item[0];
      }

      SimpleParameter viewParam = (SimpleParameter) configurator.getParameter(KEY_VIEW);
      String viewName = viewParam.getCurrentValue();

      if (viewName == null || viewName.length() == 0) {
        // TODO notify the warning about the missing view name.
        return new Item[0];
      }

      LotusNotesServer notesServer = resource.getNotesServer();
      // Assert.notNull rejects a resource that supplies no server before any metadata call is
      // made.
      Assert.notNull(notesServer, "notesServer");//$NON-NLS-1$

      // The finally block terminates the server connection whether the metadata call succeeds or
      // throws; an exception still reaches the caller.
      try {
        NotesMetaData[] viewColumnMetaData = notesServer.getViewColumnMetaData(viewName);

        // All three arrays share one length, so index i describes the same view column in each.
        Item[] names = new Item[viewColumnMetaData.length];
        nativeTypes = new String[viewColumnMetaData.length];
        columnFields = new String[viewColumnMetaData.length];

        for (int i = 0; i < viewColumnMetaData.length; i++) {
          NotesMetaData viewColumn = viewColumnMetaData[i];
          String columnName = viewColumn.getTitle();
          String fieldName = viewColumn.getName();
          int fieldType = viewColumn.getType();

          names[i] = new Item(columnName);
          // The native integer type is mapped through LotusNotesUtil.convertType to a
          // NotesField.Type name, which the type column and the schema generator both use.
          nativeTypes[i] = LotusNotesUtil.convertType(fieldType).toString();
          columnFields[i] = fieldName;
        }

        return names;
      } finally {
        if (notesServer.isConnected()) {
          notesServer.terminateServer();
        }
      }
    }
  }

  /**
   * Creates the observer for view name of Lotus Notes.
   * 
   * @return a {@link ParameterObserver}
   */
  private ParameterObserver createResourceObserver() {
    return new ParameterObserver() {

      public String[] valueChanged(ParameterObject parameter, Configurator configurator)
          throws Exception {

        // The configurator passed in must be an OperationConfigurator, or the cast throws
        // ClassCastException.
        OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
        OperationConfiguration conf = oConfigurator.getConfiguration();
        // Without a global resource no server is queried and no parameter is reported as changed.
        if (!OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)) {
          return new String[0];
        }
        
        // A null or empty resource name skips the server call and reports nothing changed.
        String referenceName = conf.getValue("NOTES").toString();
        if (referenceName == null || referenceName.length() == 0) {
          return new String[0];
        }

        OperationContext context = oConfigurator.getContext();
        LotusNotesConnectionResource resource = (LotusNotesConnectionResource) context
            .getResource(referenceName);

        if (resource == null) {
          // TODO notify the warning about the missing resource.
          return new String[0];
        }
        
        LotusNotesServer notesServer = resource.getNotesServer();
        Assert.notNull(notesServer, "notesServer");//$NON-NLS-1$

        try {
          // One Item is created per view name, in the order the server returns them.
          String[] viewNames = notesServer.getViewNames();

          int length = viewNames.length;
          Item[] viewnameItems = new Item[length];

          for (int i = 0; i < length; i++) {
            viewnameItems[i] = new Item(viewNames[i]);
          }

          SimpleParameter viewParam = (SimpleParameter) configurator
              .getParameter(KEY_VIEW);
          // Replaces the selectable items of the view parameter; its current value is not touched.
          viewParam.getConstraint().setItems(viewnameItems);

          // The returned keys name the parameters whose state changed, here only the view
          // parameter.
          return new String[] { KEY_VIEW };

        } catch (Exception e) {
          // Failures are logged and swallowed, so an unreachable server leaves the view choices
          // unchanged instead of breaking configuration; the finally block still terminates the
          // connection.
          context.log().warn(Messages.getString("GetViewDataOperationFactory.18"), e); //$NON-NLS-1$

          return new String[0];
        } finally {
          if (notesServer.isConnected()) {
            notesServer.terminateServer();
          }
        }
      }
    };
  }

  /**
   * Creates the observer to update information of view parameter.
   * 
   * @return a {@link ParameterObserver}
   */
  private ParameterObserver createViewObserver() {
    return new ParameterObserver() {

      public String[] valueChanged(ParameterObject parameter, Configurator configurator)
          throws Exception {

        OperationConfigurator oConfigurator = (OperationConfigurator) configurator;
        OperationConfiguration conf = oConfigurator.getConfiguration();
        // The same global-resource check as the resource observer; without it the column table is
        // left as it is.
        if (!OperationConnectionUtil.useGlobalResource(operationConnEnabled, conf)) {
          return new String[0];
        }

        OperationContext context = oConfigurator.getContext();

        try {
          // A fresh loader is created on each call, so types and fields from an earlier view never
          // mix with the current items.
          ViewColumnNameLoader loader = new ViewColumnNameLoader();

          Item[] items = loader.loadItems(configurator);
          String[] types = loader.getNativeTypes();
          String[] fields = loader.getColumnFields();

          // Each row holds title, type and field name in the order the table's columns were added.
          // For a view with columns titled Name and Date, two rows result, such as Name, STRING,
          // its field, then Date, DATETIME, its field.
          String[][] newValues = new String[items.length][3];

          for (int i = 0; i < newValues.length; i++) {
            newValues[i][0] = items[i].getValue();
            newValues[i][1] = types[i];
            newValues[i][2] = fields[i];
          }

          TableParameter table = (TableParameter) configurator
              .getParameter(KEY_VIEW_COLUMN_TABLE);
          // setNewValues replaces the table's rows with the loaded ones, so rows for columns no
          // longer in the view disappear.
          table.setNewValues(newValues);

          // Reports the column table as changed.
          return new String[] { KEY_VIEW_COLUMN_TABLE };

        } catch (Exception e) {
          // On any failure, including a loader exception, the warning is logged and nothing is
          // reported as changed.
          context.log().warn(Messages.getString("GetViewDataOperationFactory.17"), e); //$NON-NLS-1$

          return new String[0];
        }
      }

    };
  }
}
