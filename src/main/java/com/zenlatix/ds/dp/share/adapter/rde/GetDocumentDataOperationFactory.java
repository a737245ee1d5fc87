/*
 * Defines the configuration screen, output schema and runtime operation for fetching document data
 * through an RDE connection resource. createOperationConfigurator builds grouped parameters and
 * registers two observers (CONNECTION, SORT_KIND) and two refresh-button handlers. It calls
 * resourceChanged and sortKindChanged once at build time and again through the observers on each
 * change, so the enabled and visible state always follows the stored values. The refresh handler
 * reads the selected resource's defined columns and writes them as choices into the user-column
 * sort field and the user condition table. createOperationIO declares an XML output whose schema
 * is a sample document built by getOutput. createOperation resolves the resource by name and
 * passes it with the configuration to GetDocumentDataOperation.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.io.ByteArrayOutputStream;

import org.xml.sax.SAXException;

/**
 * The only state is the connection name regex fixed at construction; every configurator, IO
 * description and operation is built fresh from the conf and context passed to each call.
 */
public class GetDocumentDataOperationFactory implements OperationFactory{

	public static final String OPERATION_NAME = "get_document";

	/**
	 * Handed unchanged to RDEAdapterUtil.createResourceParameter when the CONNECTION parameter is
	 * built.
	 */
	private final String connectionResourceNameRegex;

	public GetDocumentDataOperationFactory(String connectionResourceNameRegex) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}

	@Override
	public String getOperationName() {
		return OPERATION_NAME;
	}

	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("GetDocumentDataOperationFactory.MetaData.Label"));

		meta.setBaseName("rde_get_document");

		// The output shape comes from the fixed sample in getOutput, so schema editing is turned
		// off.
		meta.setEditSchemaSupported(false);
		//PSPをサポートしていないことを明示
		meta.setPSPSupported(false);

		return meta;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {

		// Parameters must all be added before the initial resourceChanged/sortKindChanged calls,
		// because those look parameters up by key with getParameter and call getConstraint on the
		// result; a key added later would still be missing at that point.
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addResourceParameter(RDEAdapterUtil.createResourceParameter(connectionResourceNameRegex));
		configurator.addSimpleParameter(createSubdivisionParameter());												//区分
		configurator.addGroup(new ParameterGroup("PRINTABLE_STATUS_GROUP",
				Messages.getString("GetDocumentDataOperationFactory.printable.status.group.label")));				//印字可帳票
		configurator.addTableParameter("PRINTABLE_STATUS_GROUP", createStatusTableParameter(DocumentStatusGroup.PRINTABLE));
		configurator.addGroup(new ParameterGroup("UNPRINTABLE_STATUS_GROUP",
				Messages.getString("GetDocumentDataOperationFactory.unprintable.status.group.label")));				//印字不可帳票
		configurator.addTableParameter("UNPRINTABLE_STATUS_GROUP", createStatusTableParameter(DocumentStatusGroup.UNPRINTABLE));
		configurator.addGroup(new ParameterGroup("FILTER_CONDITION_GROUP",
				Messages.getString("GetDocumentDataOperationFactory.filter.condition.group.label")));				//フィルタ条件
		configurator.addSimpleParameter("FILTER_CONDITION_GROUP", createDocNameParameter());
		configurator.addSimpleParameter("FILTER_CONDITION_GROUP", createSpoolFromParameter());
		configurator.addSimpleParameter("FILTER_CONDITION_GROUP", createSpoolToParameter());
		configurator.addGroup(new ParameterGroup("OTHER_CONDITION_GROUP",
				Messages.getString("GetDocumentDataOperationFactory.other.condition.group.label")));				//その他の条件
		configurator.addSimpleParameter("OTHER_CONDITION_GROUP", createLogicalOperatorParameter());
		configurator.addTableParameter("OTHER_CONDITION_GROUP", createStandardColumnConditionParameter());
		configurator.addTableParameter("OTHER_CONDITION_GROUP", createUserColumnConditionParameter(configurator));
		// Both refresh buttons get their own key, and each key needs its own setActionHandler
		// registration. Both handlers are the same class and refresh the same two targets.
		configurator.addActionParameter("OTHER_CONDITION_GROUP",
				createRefreshUserColumnParameter(configurator, "REFRESH_USER_COLUMNS_CONDITION"));
		configurator.setActionHandler("REFRESH_USER_COLUMNS_CONDITION", new RefreshUserColumnsActionHandler());
		configurator.addGroup(new ParameterGroup("SORT_GROUP",
				Messages.getString("GetDocumentDataOperationFactory.sort.group.label")));									//ソート条件
		configurator.addSimpleParameter("SORT_GROUP", createSortKindParameter());
		configurator.addSimpleParameter("SORT_GROUP", createSortFieldStandardColumnParameter());
		configurator.addSimpleParameter("SORT_GROUP", createSortFieldUserColumnParameter());
		configurator.addSimpleParameter("SORT_GROUP", createSortOrderParameter(conf));
		configurator.addActionParameter("SORT_GROUP",
				createRefreshUserColumnParameter(configurator, "REFRESH_USER_COLUMNS_SORT"));
		configurator.setActionHandler("REFRESH_USER_COLUMNS_SORT", new RefreshUserColumnsActionHandler());
		// Observers are keyed by parameter key. Each returns the keys whose constraints it
		// changed, so the UI reloads only those.
		configurator.setObserver("CONNECTION", new ResourceObserver());
		configurator.setObserver("SORT_KIND", new SortKindObserver());

		// initialize
		resourceChanged(configurator);
		sortKindChanged(configurator);

		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		// The XML document output comes first, followed by the count output; error constraints are
		// added by IOConstraint.
		io.addOutput(getOutput());
		io.addOutput(IOConstraint.createCountOutputConstraint());
		IOConstraint.addErrorConstraint(io);

		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {

		// If the name does not resolve to a resource in the context, ResourceNotFoundException is
		// thrown, so an operation is never built without a connection.
		String referenceName = conf.getValue("CONNECTION").toString();
		RDEResource resource = (RDEResource) context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return new GetDocumentDataOperation(resource, conf, context);
	}

	/**
	 * Required single choice whose items and default come from DocumentDataItems.Subdivision.
	 */
	private SimpleParameter createSubdivisionParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.subdivision.label"));
		constraint.setRequired(true);
		constraint.setShortcut("S");
		constraint.setItems(DocumentDataItems.Subdivision.getItems());
		constraint.setInitialValue(DocumentDataItems.Subdivision.getDefault());
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.subdivision.description"));
		return new SimpleParameter("SUBDIVISION", constraint);
	}

	/**
	 * Builds one fixed table per status group. There is one row per status in group.getStatuses(),
	 * and no rows can be added or removed because the edit buttons are hidden. Only the checkbox
	 * column is editable; the status name column is read-only.
	 */
	private TableParameter createStatusTableParameter(DocumentStatusGroup group) {

		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.document.status.table.label"));
		constraint.setDisplayEditButtons(false);
		constraint.setDescription(group.getDescription());

		TableColumn targetStatusColumn = new TableColumn(group.getTargetStatusKey(), new CheckBox(), true);
		targetStatusColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.table.column.target.labbel"));
		targetStatusColumn.getConstraint().setRequired(true);
		targetStatusColumn.getConstraint().setEditable(true);

		TableColumn statusNameColumn = new TableColumn(group.getStatusNameKey(), new Fillin());
		statusNameColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.table.column.status.label"));
		statusNameColumn.getConstraint().setEditable(false);

		TableParameter parameter = new TableParameter(group.getTableKey(), constraint);
		parameter.addColumn(targetStatusColumn);
		parameter.addColumn(statusNameColumn);

		RDEDocumentStatus[] statuses = group.getStatuses();
		// Each row follows the column order added above: the checkbox value first, then the label.
		// A group with three statuses gives a 3×2 array such as {"true", label}, where the first
		// cell is Boolean.toString of isDefaultChecked.
		String[][] initialValues = new String[statuses.length][];
		for (int i = 0; i < statuses.length; i++) {
			initialValues[i] = new String[] {
					Boolean.toString(statuses[i].isDefaultChecked()),
					statuses[i].getLabel()
			};
		}
		constraint.setInitialValue(initialValues);

		return parameter;
	}

	/**
	 * The spool-from and spool-to fields are optional free text. Nothing here checks their format
	 * or that the lower bound does not exceed the upper bound.
	 */
	private SimpleParameter createSpoolFromParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.spoolFrom.label"));
		constraint.setRequired(false);
		constraint.setShortcut("K");
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.spoolFrom.description"));
		return new SimpleParameter("SPOOL_FROM", constraint);
	}

	private SimpleParameter createSpoolToParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.spoolTo.label"));
		constraint.setRequired(false);
		constraint.setShortcut("L");
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.spoolTo.description"));
		return new SimpleParameter("SPOOL_TO", constraint);
	}

	private SimpleParameter createDocNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.docName.label"));
		constraint.setRequired(false);
		constraint.setShortcut("D");
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.docName.description"));
		return new SimpleParameter("DOC_NAME", constraint);
	}

	/**
	 * Required choice between AND and OR, which decides how the condition rows are combined; each
	 * item gets a keyboard shortcut.
	 */
	private SimpleParameter createLogicalOperatorParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.logicalOperator.label"));
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.logicalOperator.description"));
		constraint.setItems(DocumentDataItems.LogicalOperator.getItems());
		constraint.setInitialValue(DocumentDataItems.LogicalOperator.getDefault());
		constraint.setShortcutForItem(DocumentDataItems.LogicalOperator.AND.getDisplayName(), "C");
		constraint.setShortcutForItem(DocumentDataItems.LogicalOperator.OR.getDisplayName(), "O");
		return new SimpleParameter("LOGICAL_OPERATOR", constraint);
	}

	/**
	 * Drives sortKindChanged through SortKindObserver. Only the STANDARD_COLUMN and USER_COLUMN
	 * keys are accepted there; any other value fails the assertion.
	 */
	private SimpleParameter createSortKindParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.sortKind.label"));
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.sortKind.description"));
		constraint.setItems(DocumentDataItems.SortKind.getItems());
		constraint.setInitialValue(DocumentDataItems.SortKind.getDefault());
		constraint.setShortcutForItem(DocumentDataItems.SortKind.STANDARD_COLUMN.getKey(), "S");
		constraint.setShortcutForItem(DocumentDataItems.SortKind.USER_COLUMN.getKey(), "U");
		return new SimpleParameter("SORT_KIND", constraint);
	}

	/**
	 * Starts hidden and not required. sortKindChanged shows it and makes it required only when the
	 * standard-column sort kind is selected.
	 */
	private SimpleParameter createSortFieldStandardColumnParameter() {
		Multi constraint = new Multi();
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.sortField.standard.columns.label"));
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.sortField.standard.columns.description"));
		constraint.setItems(DocumentDataItems.StandardColumn.getItems());
		constraint.setInitialValue(DocumentDataItems.StandardColumn.getDefault());
		constraint.setShortcut("H");
		constraint.setVisible(false);
		constraint.setIndentDepth(1);
		return new SimpleParameter("SORT_FIELD_STANDARD_COLUMN", constraint);
	}

	/**
	 * Has no items when created. The refresh action fills it from the resource's defined columns,
	 * and sortKindChanged toggles its visibility and required flag.
	 */
	private SimpleParameter createSortFieldUserColumnParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.sortField.user.columns.label"));
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.sortField.user.columns.description"));
		constraint.setShortcut("T");
		constraint.setVisible(false);
		constraint.setIndentDepth(1);
		return new SimpleParameter("SORT_FIELD_USER_COLUMN", constraint);
	}

	private SimpleParameter createSortOrderParameter(OperationConfiguration conf) {
		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.sortOrder.label"));
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.sortOrder.description"));
		constraint.setItems(DocumentDataItems.SortOrder.getItems());
		constraint.setInitialValue(DocumentDataItems.SortOrder.getDefault());
		constraint.setShortcutForItem(DocumentDataItems.SortOrder.ASCENDING.getKey(), "A");
		constraint.setShortcutForItem(DocumentDataItems.SortOrder.DESCENDING.getKey(), "D");
		return new SimpleParameter("SORT_ORDER", constraint);
	}

	/**
	 * Condition rows are added by the user (the edit buttons are shown). The column name is picked
	 * from the fixed standard columns, the operator from the comparison operators, and the value
	 * is optional.
	 */
	private TableParameter createStandardColumnConditionParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.standard.table.label"));
		constraint.setDisplayEditButtons(true);
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.condition.standard.table.description"));

		// columnName
		Multi colNameMulti = new Multi();
		colNameMulti.setStyle(0);
		colNameMulti.setRequired(true);
		colNameMulti.setItems(DocumentDataItems.StandardColumn.getItems());
		TableColumn colNameColumn = new TableColumn("STANDARD_COL_NAME", colNameMulti);
		colNameColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.columnName.label"));
		colNameColumn.getConstraint().setRequired(true);
		// operator
		TableColumn operatorColumn = new TableColumn("STANDARD_COL_OPERATOR", creatorOperatorMulti());
		operatorColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.operator.label"));
		operatorColumn.getConstraint().setRequired(true);
		// value
		TableColumn valueColumn = new TableColumn("STANDARD_COL_VALUE", new Fillin());
		valueColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.value.label"));
		valueColumn.getConstraint().setRequired(false);
		valueColumn.getConstraint().setEditable(true);

		TableParameter parameter = new TableParameter("STANDARD_COL_CONDITION_TABLE", constraint);
		parameter.addColumn(colNameColumn);
		parameter.addColumn(operatorColumn);
		parameter.addColumn(valueColumn);
		return parameter;
	}

	/**
	 * Same three-column layout as the standard table. Here the name column is an editable
	 * FillinMulti, so a name can be typed even before the refresh action has supplied the defined
	 * columns as choices.
	 */
	private TableParameter createUserColumnConditionParameter(OperationConfigurator configurator) {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.user.table.label"));
		constraint.setDisplayEditButtons(true);
		constraint.setDescription(Messages.getString("GetDocumentDataOperationFactory.condition.user.table.description"));

		// columnName
		FillinMulti colNameMulti = new FillinMulti();
		colNameMulti.setStyle(0);
		colNameMulti.setRequired(true);
		TableColumn colNameColumn = new TableColumn("USER_COL_NAME", colNameMulti);
		colNameColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.columnName.label"));
		colNameColumn.getConstraint().setRequired(true);
		colNameColumn.getConstraint().setEditable(true);
		// operator
		TableColumn operatorColumn = new TableColumn("USER_COL_OPERATOR", creatorOperatorMulti());
		operatorColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.operator.label"));
		operatorColumn.getConstraint().setRequired(true);
		// value
		TableColumn valueColumn = new TableColumn("USER_COL_VALUE", new Fillin());
		valueColumn.getConstraint().setLabel(Messages.getString("GetDocumentDataOperationFactory.condition.table.value.label"));
		valueColumn.getConstraint().setRequired(false);
		valueColumn.getConstraint().setEditable(true);

		TableParameter parameter = new TableParameter("USER_COL_CONDITION_TABLE", constraint);
		parameter.addColumn(colNameColumn);
		parameter.addColumn(operatorColumn);
		parameter.addColumn(valueColumn);
		return parameter;
	}

	/**
	 * The button starts disabled. resourceChanged and sortKindChanged enable it once the
	 * conditions described in those methods hold.
	 */
	private ActionParameter createRefreshUserColumnParameter(OperationConfigurator configurator, String key) {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("GetDocumentDataOperationFactory.refresh.user.columns.label"));
		constraint.setShortcut("E");
		constraint.setEnabled(false);
		return new ActionParameter(key, constraint);
	}

	/**
	 * Makes one Item per defined column, in the same order, labelled with its field name. An empty
	 * array gives no choices. A null array throws on .length, which the refresh handler's catch
	 * turns into the failure dialog.
	 */
	private Item[] createUserColumnItems(RDEDefineColumnInfo[] defineColumns) {
		Item[] items = new Item[defineColumns.length];
		for (int i = 0; i < defineColumns.length; i++) {
			RDEDefineColumnInfo defineColumn = defineColumns[i];
			items[i] = new Item(defineColumn.getFieldName());
		}
		return items;
	}

	private Multi creatorOperatorMulti() {
		Multi operatorMulti = new Multi();
		operatorMulti.setStyle(0);
		operatorMulti.setRequired(true);
		operatorMulti.setItems(DocumentDataItems.ComparisonOperator.getItems());
		return operatorMulti;
	}

	/**
	 * Builds a sample instance rather than a formal schema: one document element under documents,
	 * with every field as an empty element. The containers enablePrinterKinds and userColumns each
	 * hold one sample child to show the repeated structure. The element names and order here are
	 * exactly what is declared as the output shape.
	 */
	private XMLOutput getOutput() throws Exception {
		ByteArrayOutputStream out = null;
		String schema = null;
		try {
			out = new ByteArrayOutputStream();
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true);
			handler.startDocument();
			handler.startElement("", "documents", "documents", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "document", "document", RDEAdapterConstants.EMPTY_ATTS);
			writeEmptyElement(handler, "canAbort");
			writeEmptyElement(handler, "canChangePrinter");
			writeEmptyElement(handler, "canDelete");
			writeEmptyElement(handler, "canCopy");
			writeEmptyElement(handler, "canFilePrint");
			writeEmptyElement(handler, "canMoveToTrash");
			writeEmptyElement(handler, "canPrint");
			writeEmptyElement(handler, "canRestart");
			writeEmptyElement(handler, "canRestore");
			writeEmptyElement(handler, "canStop");
			writeEmptyElement(handler, "canView");
			writeEmptyElement(handler, "computerName");
			writeEmptyElement(handler, "docName");
			writeEmptyElement(handler, "docNum");
			writeEmptyElement(handler, "formCopyCount");
			writeEmptyElement(handler, "formFileName");
			writeEmptyElement(handler, "formPaperCode");
			writeEmptyElement(handler, "formPaperOrientation");
			writeEmptyElement(handler, "formPaperOrientationName");
			writeEmptyElement(handler, "formPaperSize");
			writeEmptyElement(handler, "formPaperSizeName");
			writeEmptyElement(handler, "formPrintCount");
			writeEmptyElement(handler, "outputFileName");
			writeEmptyElement(handler, "pageCount");
			writeEmptyElement(handler, "paperChangeMessage");
			writeEmptyElement(handler, "printed");
			writeEmptyElement(handler, "printedPageCount");
			writeEmptyElement(handler, "printerName");
			writeEmptyElement(handler, "spoolStartTime");
			writeEmptyElement(handler, "spoolEndTime");
			writeEmptyElement(handler, "printStartTime");
			writeEmptyElement(handler, "printEndTime");
			handler.startElement("", "enablePrinterKinds", "enablePrinterKinds", RDEAdapterConstants.EMPTY_ATTS);
			writeEmptyElement(handler, "enablePrinterKind");
			handler.endElement("", "enablePrinterKinds", "enablePrinterKinds");
			writeEmptyElement(handler, "spoolPageCount");
			writeEmptyElement(handler, "status");
			writeEmptyElement(handler, "statusString");
			writeEmptyElement(handler, "stopping");
			writeEmptyElement(handler, "trash");
			writeEmptyElement(handler, "unprintedPageCount");
			writeEmptyElement(handler, "updateTime");
			handler.startElement("", "userColumns", "userColumns", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "userColumn", "userColumn", RDEAdapterConstants.EMPTY_ATTS);
			writeEmptyElement(handler, "name");
			writeEmptyElement(handler, "value");
			handler.endElement("", "userColumn", "userColumn");
			handler.endElement("", "userColumns", "userColumns");
			writeEmptyElement(handler, "userName");
			writeEmptyElement(handler, "canSpecifyPageRange");
			writeEmptyElement(handler, "srcDocNum");
			writeEmptyElement(handler, "printerGroupName");
			handler.endElement("", "document", "document");
			handler.endElement("", "documents", "documents");
			handler.endDocument();
			// Decodes with the same UTF-8 encoding the print handler was created with, so the
			// bytes round-trip.
			schema = new String(out.toByteArray(), "UTF-8");
		} finally {
			// Closing runs in finally, so the stream is released even if a handler call throws
			// SAXException.
			if (out != null) {
				out.close();
			}
		}
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(schema);
		return output;
	}

	/**
	 * Writes a start/end pair with the shared empty attribute set and no text, giving an empty
	 * element.
	 */
	private void writeEmptyElement(XmlHandler handler, String tagName) throws SAXException {
		handler.startElement("", tagName, tagName, RDEAdapterConstants.EMPTY_ATTS);
		handler.endElement("", tagName, tagName);
	}

	private class ResourceObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return resourceChanged((OperationConfigurator) configurator);
		}

	}

	/**
	 * The condition refresh button depends only on a connection being chosen (a non-empty
	 * CONNECTION value). The sort refresh button also requires the user-column sort kind. Both
	 * keys are returned so the UI re-reads both buttons.
	 */
	private String[] resourceChanged(OperationConfigurator configurator) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();

		// 接続先の選択に応じて「最新情報に更新」ボタンの有効状態を更新
		String referenceName = conf.getValue("CONNECTION").toString();
		boolean resourceSelected = !referenceName.isEmpty();
		ActionParameter conditionParam = (ActionParameter)configurator.getParameter("REFRESH_USER_COLUMNS_CONDITION");
		conditionParam.getConstraint().setEnabled(resourceSelected);
		ActionParameter sortParam = (ActionParameter)configurator.getParameter("REFRESH_USER_COLUMNS_SORT");
		sortParam.getConstraint().setEnabled(canEnableRefreshUserColumnsOnSortGroup(configurator));

		return new String[] { "REFRESH_USER_COLUMNS_CONDITION", "REFRESH_USER_COLUMNS_SORT" };
	}

	private class SortKindObserver implements ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return sortKindChanged((OperationConfigurator) configurator);
		}
	}

	/**
	 * An empty SORT_KIND is treated as the default kind. Exactly one of the two sort field
	 * parameters ends up visible and required. For example, with USER_COLUMN the standard field is
	 * hidden and optional, the user field is shown and required, and the sort refresh button
	 * follows canEnableRefreshUserColumnsOnSortGroup.
	 */
	private String[] sortKindChanged(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();

		String sortKindValue = conf.getValue("SORT_KIND").toString();
		if (sortKindValue.isEmpty()) {
			sortKindValue = DocumentDataItems.SortKind.getDefault();
		}
		boolean standardColumnSelected = DocumentDataItems.SortKind.STANDARD_COLUMN.getKey().equals(sortKindValue);
		boolean userColumnSelected = DocumentDataItems.SortKind.USER_COLUMN.getKey().equals(sortKindValue);
		if (!standardColumnSelected && !userColumnSelected) {
			Assert.fail("unexpected sort kind value : " + sortKindValue);
		}

		SimpleParameter standardColumnParam = (SimpleParameter)configurator.getParameter("SORT_FIELD_STANDARD_COLUMN");
		PropertyConstraint standardColumnConstraint = standardColumnParam.getConstraint();
		SimpleParameter userColumnParam = (SimpleParameter)configurator.getParameter("SORT_FIELD_USER_COLUMN");
		PropertyConstraint userColumnConstraint = userColumnParam.getConstraint();

		standardColumnConstraint.setRequired(standardColumnSelected);
		standardColumnConstraint.setVisible(standardColumnSelected);
		userColumnConstraint.setRequired(userColumnSelected);
		userColumnConstraint.setVisible(userColumnSelected);

		// 「ソート条件」の「最新情報に更新」ボタンの有効状態を更新
		ActionParameter sortParam = (ActionParameter)configurator.getParameter("REFRESH_USER_COLUMNS_SORT");
		sortParam.getConstraint().setEnabled(canEnableRefreshUserColumnsOnSortGroup(configurator));

		return new String[] { "SORT_FIELD_STANDARD_COLUMN", "SORT_FIELD_USER_COLUMN", "REFRESH_USER_COLUMNS_SORT" };
	}

	/**
	 * True only when a connection name is non-empty and the raw SORT_KIND value equals the
	 * user-column key. Fetching user columns for sorting is pointless when sorting by standard
	 * columns.
	 */
	private boolean canEnableRefreshUserColumnsOnSortGroup(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();
		String referenceName = conf.getValue("CONNECTION").toString();
		String sortKind = conf.getValue("SORT_KIND").toString();
		return (!referenceName.isEmpty() && DocumentDataItems.SortKind.USER_COLUMN.getKey().equals(sortKind));
	}

	/**
	 * Shared by both refresh buttons. Either one updates the user-column choices for both the sort
	 * field and the condition table.
	 */
	private class RefreshUserColumnsActionHandler implements ParameterActionHandler {

		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();

			OperationConfigurator oc = (OperationConfigurator)configurator;
			OperationConfiguration conf = oc.getConfiguration();

			// Any Throwable thrown while resolving the resource, connecting, reading columns or
			// updating choices is turned into a failure dialog instead of propagating.
			try {
				String referenceName = conf.getValue("CONNECTION").toString();
				RDEResource resource = (RDEResource)oc.getContext().getResource(referenceName);
				if (resource == null) {
					throw new ResourceNotFoundException(referenceName);
				}

				RDEDefineColumnInfo[] defineColumnInfo = null;
				// setup and cleanup are paired, with cleanup in finally, so the connection is
				// released even when getDefineColumnInfo throws.
				try {
					resource.setup();
					defineColumnInfo = resource.getConnection().getDefineColumnInfo();
				} finally {
					resource.cleanup();
				}

				Item[] items = createUserColumnItems(defineColumnInfo);
				SimpleParameter sortFieldParameter = (SimpleParameter)configurator.getParameter("SORT_FIELD_USER_COLUMN");
				// The same Item array is set on both parameters, so the sort field and the
				// condition table always offer identical user-column choices after a refresh.
				sortFieldParameter.getConstraint().setItems(items);
				TableParameter conditionParameter = (TableParameter)configurator.getParameter("USER_COL_CONDITION_TABLE");
				conditionParameter.getColumn("USER_COL_NAME").getConstraint().setItems(items);

				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("GetDocumentDataOperationFactory.refresh.user.columns.succeeded.title"));
				dialogResponse.setMessage(Messages.getString("GetDocumentDataOperationFactory.refresh.user.columns.succeeded.message"));
				response.setActionResponse(dialogResponse);
				// Updated keys are reported only on success. On failure no keys are set, and the
				// previously loaded choices stay as they were.
				response.setUpdatedParameterKeys(new String[] {
						"SORT_FIELD_USER_COLUMN", "USER_COL_CONDITION_TABLE"
				});
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("GetDocumentDataOperationFactory.refresh.user.columns.failed.title"));
				dialogResponse.setMessage(Messages.getString("GetDocumentDataOperationFactory.refresh.user.columns.failed.message", getErrorMessage(t)));
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}

		/**
		 * Prefers the cause's message, because the thrown exception may only wrap the real error.
		 * Either message may be null.
		 */
		private String getErrorMessage(Throwable t) {
			return t.getCause() != null ? t.getCause().getMessage() : t.getMessage();
		}
	}

}
