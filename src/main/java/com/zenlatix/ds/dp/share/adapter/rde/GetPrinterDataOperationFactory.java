/*
 * Describes the get_printer operation to the host framework: its metadata, the parameters a user
 * edits, the outputs it declares and how a configured instance is built. The configurator offers a
 * connection resource plus one checkbox table per PrinterStatusGroup, each pre-filled with that
 * group's status labels. createOperation looks up the chosen resource and passes it, with the same
 * configuration, to GetPrinterDataOperation, which reads those tables back by the group's table
 * key. The declared outputs are an XML document whose schema is an empty sample document, a count,
 * and the shared error constraint.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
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
import java.util.ArrayList;
import java.util.List;

public class GetPrinterDataOperationFactory implements OperationFactory {

  /**
   * Name returned by getOperationName for this operation.
   */
  public static final String OPERATION_NAME = "get_printer";
  
  /**
   * Passed to RDEAdapterUtil.createResourceParameter when the connection resource parameter is
   * built.
   */
  private final String connectionResourceNameRegex;
  
  public GetPrinterDataOperationFactory(String connectionResourceNameRegex) {
    this.connectionResourceNameRegex = connectionResourceNameRegex;
  }
  
  public String getOperationName() {
    return OPERATION_NAME;
  }
  
  public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
    OperationMetaData meta = new OperationMetaData(this, context);
    meta.setLabel(Messages.getString("GetPrinterDataOperationFactory.MetaData.Label"));
    meta.setBaseName("rde_get_printer");
    meta.setEditSchemaSupported(false);
    meta.setPSPSupported(false);
    return meta;
  }
  
  public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationConfigurator configurator = new OperationConfigurator(conf, context);
    // createOperation later reads the selected resource name from the configuration value
    // CONNECTION.
    configurator.addResourceParameter(
        RDEAdapterUtil.createResourceParameter(connectionResourceNameRegex));
    
    // Each group gets its own parameter group and table; all three tables share one table label,
    // while the group label and the description differ per group.
    configurator.addGroup(new ParameterGroup("NORMAL_STATUS_GROUP", 
        Messages.getString("GetPrinterDataOperationFactory.normal.status.option.Label")));
    configurator
        .addTableParameter(
            "NORMAL_STATUS_GROUP",
            createStatusTableParameter(Messages
                .getString("GetPrinterDataOperationFactory.printer.status.table.Label"),
                PrinterStatusGroup.NORMAL));
    
    configurator.addGroup(new ParameterGroup("ERROR_STATUS_GROUP", 
        Messages.getString("GetPrinterDataOperationFactory.error.status.option.Label")));
    configurator
        .addTableParameter(
            "ERROR_STATUS_GROUP",
            createStatusTableParameter(Messages
                .getString("GetPrinterDataOperationFactory.printer.status.table.Label"),
                PrinterStatusGroup.ERROR));
    
    configurator.addGroup(new ParameterGroup("UNKNOWN_STATUS_GROUP", 
        Messages.getString("GetPrinterDataOperationFactory.unknown.status.option.Label")));
    configurator
        .addTableParameter(
            "UNKNOWN_STATUS_GROUP",
            createStatusTableParameter(Messages
                .getString("GetPrinterDataOperationFactory.printer.status.table.Label"),
                PrinterStatusGroup.UNKNOWN));
    return configurator;
  }
  
  public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
    OperationIO io = new OperationIO();
    // The XML output describes the printer document, and the count output and error constraint
    // come from the shared IOConstraint helpers.
    io.addOutput(getXmlOutput());
    io.addOutput(IOConstraint.createCountOutputConstraint());
    IOConstraint.addErrorConstraint(io);
    return io;
  }
  
  // Builds an empty sample document whose structure serves as the output schema.
  private XMLOutput getXmlOutput() throws Exception {
    String schema = null;
    try (ByteArrayOutputStream out = new ByteArrayOutputStream();){
      XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true);
      handler.startDocument();
      
      // The root serverPrinters holds one sample serverPrinter, and every field element is opened
      // and closed at once, so the schema carries structure but no values.
      handler.startElement("", "serverPrinters", "serverPrinters", RDEAdapterConstants.EMPTY_ATTS);
      handler.startElement("", "serverPrinter","serverPrinter", RDEAdapterConstants.EMPTY_ATTS);
      handler.startElement("", "name","name", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "name","name");
      handler.startElement("", "canGetStatus","canGetStatus", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "canGetStatus","canGetStatus");
      handler.startElement("", "comment","comment", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "comment","comment");
      handler.startElement("", "language","language", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "language","language");
      handler.startElement("", "parallelJobCount","parallelJobCount", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "parallelJobCount","parallelJobCount");
      handler.startElement("", "portName","portName", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "portName","portName");
      handler.startElement("", "printerKind","printerKind", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "printerKind","printerKind");
      handler.startElement("", "pdl","pdl", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "pdl","pdl");
      handler.startElement("", "serverName","serverName", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "serverName","serverName");
      handler.startElement("", "realServerName","realServerName", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "realServerName","realServerName");
      handler.startElement("", "spoolDirectory","spoolDirectory", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "spoolDirectory","spoolDirectory");
      handler.startElement("", "spoolMethod","spoolMethod", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "spoolMethod","spoolMethod");
      handler.startElement("", "spoolMethodName","spoolMethodName", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "spoolMethodName","spoolMethodName");
      handler.startElement("", "status","status", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "status","status");
      handler.startElement("", "statusName","statusName", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "statusName","statusName");
      handler.startElement("", "statusInterval","statusInterval", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "statusInterval","statusInterval");
      handler.startElement("", "statusProtocol","statusProtocol", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "statusProtocol","statusProtocol");
      handler.startElement("", "stopping","stopping", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "stopping","stopping");
      
      // A nested properties list is shown by a single property entry with name and value children.
      handler.startElement("", "properties","properties", RDEAdapterConstants.EMPTY_ATTS);
      handler.startElement("", "property","property", RDEAdapterConstants.EMPTY_ATTS);
      handler.startElement("", "name","name", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "name","name");
      handler.startElement("", "value","value", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "value","value");
      handler.endElement("", "property","property");
      handler.endElement("", "properties","properties");
      
      handler.startElement("", "protocol","protocol", RDEAdapterConstants.EMPTY_ATTS);
      handler.endElement("", "protocol","protocol");
      handler.endElement("", "serverPrinter","serverPrinter");
      
      handler.endElement("", "serverPrinters", "serverPrinters");
      handler.endDocument();

      // Decoded with the same UTF-8 encoding the handler was created with, inside the try block so
      // the bytes are taken before the stream is closed.
      schema = new String(out.toByteArray(), "UTF-8");
    }
    XMLOutput output = IOConstraint.createXmlOutputConstraint();
    output.setSchema(schema);
    return output;
  }

  
  /**
   * Resolves the connection resource named by the CONNECTION value and throws
   * ResourceNotFoundException when the context returns none for that name; the cast requires the
   * resource to be an RDEResource.
   */
  public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
    String referenceName = conf.getValue("CONNECTION").toString();
    RDEResource resource = (RDEResource)context.getResource(referenceName);
    if (resource == null) {
      throw new ResourceNotFoundException(referenceName);
    }
    return new GetPrinterDataOperation(resource, conf, context);
  }
  
  /**
   * Builds one group's status table with one row per status label, each row holding the group's
   * status value as the check flag and the label as the name. For example, ERROR rows start
   * ticked, and UNKNOWN yields a single row {"false", NOT_MONITORED's label}.
   */
  private TableParameter createStatusTableParameter(String label, PrinterStatusGroup group) {
    TableConstraint constraint = new TableConstraint();
    constraint.setLabel(label);
    constraint.setDisplayEditButtons(false);

    String[] statuses = group.getStatuses();
    List<String[]> values = new ArrayList<String[]>();
    for (String status : statuses) {
      values.add(new String[] {String.valueOf(group.getStatusValue()), status});
    }
    StringBuilder descPropKey = new StringBuilder();
    // The description key is derived from the enum name, e.g. ERROR gives
    // "GetPrinterDataOperationFactory.error.status.option.Desc".
    descPropKey.append("GetPrinterDataOperationFactory.").append(group.toString().toLowerCase())
        .append(".status.option.Desc");
    constraint.setDescription(Messages.getString(descPropKey.toString()));
    constraint.setInitialValue(values.toArray(new String[0][0]));
    // The parameter is named by the group's table key, which is the key GetPrinterDataOperation
    // passes to conf.getTable.
    TableParameter parameter = new TableParameter(group.getTableKey(), constraint);
    // Column order fixes the indices GetPrinterDataOperation reads: the check column is at 0 and
    // the label column at 1, so swapping these two lines would break status selection.
    parameter.addColumn(createStatusCheckColumn(group));
    parameter.addColumn(createStatusNameColumn(group));
    return parameter;

  }
  
  /**
   * A required, editable checkbox column keyed by the group's target-status key; it is the only
   * column the user changes.
   */
  private TableColumn createStatusCheckColumn(PrinterStatusGroup group) {
    TableColumn targetStatusColumn = new TableColumn(group.getTargetStatusKey(), new CheckBox(), true);
    targetStatusColumn.getConstraint().setLabel(Messages.getString("GetPrinterDataOperationFactory.column.target.labbel"));
    targetStatusColumn.getConstraint().setRequired(true);
    targetStatusColumn.getConstraint().setEditable(true);
    return targetStatusColumn;
  }
  
  /**
   * A read-only text column showing the label, which the operation maps back to a status code, so
   * its value must remain an RDEServerPrinterStatus label.
   */
  private TableColumn createStatusNameColumn(PrinterStatusGroup group) {
    TableColumn targetStatusColumn = new TableColumn(group.getStatusNameKey(), new Fillin());
    targetStatusColumn.getConstraint().setLabel(Messages.getString("GetPrinterDataOperationFactory.column.status.label"));
    targetStatusColumn.getConstraint().setEditable(false);
    return targetStatusColumn;
  }
}
