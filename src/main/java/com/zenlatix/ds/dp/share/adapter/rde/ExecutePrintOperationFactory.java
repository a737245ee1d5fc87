package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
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
import com.zenlatix.ds.dp.spi.Resource;

import java.io.ByteArrayOutputStream;

public class ExecutePrintOperationFactory implements OperationFactory {

	public static final String OPERATION_NAME = "execute_print";
	private final String connectionResourceNameRegex;

	public ExecutePrintOperationFactory(final String connectionResourceNameRegex) {
		this.connectionResourceNameRegex = connectionResourceNameRegex;
	}
	
	@Override
    public String getOperationName() {
		return OPERATION_NAME;
	}
	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("ExecutePrintOperationFactory.MetaData.Label"));
		meta.setBaseName("rde_execute_print");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(false);
		return meta;
	}

	@Override
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addResourceParameter(RDEAdapterUtil.createResourceParameter(connectionResourceNameRegex));
		configurator.addSimpleParameter(createTargetParameter());
		configurator.addSimpleParameter(createPrinterGroupParameter());
		configurator.addActionParameter(createRefreshPrinterGroupsParameter());
		configurator.setActionHandler("REFRESH_PRINTER_GROUPS", new RefreshPrinterGroupsActionHandler());
		configurator.addSimpleParameter(createServerPrinterParameter());
		configurator.addActionParameter(createRefreshServerPrintersParameter());
		configurator.setActionHandler("REFRESH_SERVER_PRINTERS", new RefreshServerPrintersActionHandler());
		configurator.addGroup(new ParameterGroup("PRINT", Messages.getString("ExecutePrintOperationFactory.print.option.label")));
		configurator.addSimpleParameter("PRINT", createEnableCopyCountParameter());
		configurator.addSimpleParameter("PRINT", createCopyCountParameter());
		configurator.addSimpleParameter("PRINT", createCollateParameter());
		configurator.addSimpleParameter("PRINT", createEnablePageRangeParameter());
		configurator.addSimpleParameter("PRINT", createPageRangeParameter());
		configurator.addSimpleParameter("PRINT", createPrintedParameter());
		configurator.addGroup(new ParameterGroup("PRINTER", Messages.getString("ExecutePrintOperationFactory.printer.option.label")));
		configurator.addSimpleParameter("PRINTER", createTrayParameter());
		configurator.addSimpleParameter("PRINTER", createOutputBinParameter());
		configurator.addSimpleParameter("PRINTER", createPaperTypeParameter());
		
		configurator.setObserver("CONNECTION", new ResourceObserver());
		configurator.setObserver("TARGET", new TargetObserver());
		configurator.setObserver("ENABLE_COPY_COUNT", new EnableCopyCountObserver());
		configurator.setObserver("ENABLE_PAGE_RANGE", new EnablePageRangeObserver());
		resourceChanged(configurator);
		targetChanged(getTargetValue(conf), configurator);
		enableCopyCountChanged(configurator);
		enablePageRangeChanged(configurator);
		return configurator;
	}

	@Override
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addInput(getInput());
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	@Override
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		String referenceName = conf.getValue("CONNECTION").toString();
		RDEResource resource = (RDEResource)context.getResource(referenceName);
		if (resource == null) {
			throw new ResourceNotFoundException(referenceName);
		}
		return new ExecutePrintOperation(resource, conf, context);
	}

	private static SimpleParameter createTargetParameter() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.target.label"));
		constraint.setRequired(true);
		constraint.setStyle(1);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.target.description"));
		constraint.setItems(new Item[] {
				new Item(RDEAdapterConstants.TargetItem.PRINTER_GROUP.name(), RDEAdapterConstants.TargetItem.PRINTER_GROUP.getDisplayString()),
				new Item(RDEAdapterConstants.TargetItem.SERVER_PRINTER.name(), RDEAdapterConstants.TargetItem.SERVER_PRINTER.getDisplayString())
		});
		constraint.setShortcutForItem(RDEAdapterConstants.TargetItem.PRINTER_GROUP.name(), "U");
		constraint.setShortcutForItem(RDEAdapterConstants.TargetItem.SERVER_PRINTER.name(), "V");
		constraint.setInitialValue(RDEAdapterConstants.TargetItem.INITIAL_VALUE);
		return new SimpleParameter("TARGET", constraint);
	}
	
	private static SimpleParameter createPrinterGroupParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.printer.group.label"));
		constraint.setShortcut("G");
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.printer.group.description"));
		constraint.setIndentDepth(1);
		return new SimpleParameter("PRINTER_GROUP", constraint);
	}
	
	private static ActionParameter createRefreshPrinterGroupsParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.refresh.printer.groups.label"));
		constraint.setShortcut("R");
		return new ActionParameter("REFRESH_PRINTER_GROUPS", constraint);
	}
	
	private static class RefreshPrinterGroupsActionHandler implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) {
			return updateParams((OperationConfigurator)configurator);
		}

		private ParameterActionResponse updateParams(OperationConfigurator configurator) {
			ParameterActionResponse response = new ParameterActionResponse();
			OperationConfiguration conf = configurator.getConfiguration();
			try {
				String referenceName = conf.getValue("CONNECTION").toString();
				Resource resource = configurator.getContext().getResource(referenceName);
				if (resource == null) {
					throw new ResourceNotFoundException(referenceName);
				}
				String[] printerGroupNames = getPrinterGroupNames((RDEResource)resource);
		        if (printerGroupNames == null) {
					throw new IllegalStateException("printerGroupNames is null");
				}
		        SimpleParameter printerGroup = (SimpleParameter)configurator.getParameter("PRINTER_GROUP");
				printerGroup.getConstraint().setItems(namesToItems(printerGroupNames));
				printerGroup.setNewValue("");
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("ExecutePrintOperationFactory.refresh.printer.groups.succeeded.title"));
				dialogResponse.setMessage(Messages.getString("ExecutePrintOperationFactory.refresh.printer.groups.succeeded.message"));
				response.setActionResponse(dialogResponse);
				response.setUpdatedParameterKeys(new String[] { "PRINTER_GROUP" });
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("ExecutePrintOperationFactory.refresh.printer.groups.failed.title"));
				dialogResponse.setMessage(Messages.getString("ExecutePrintOperationFactory.refresh.printer.groups.failed.message", getErrorMessage(t)));
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}

		private String[] getPrinterGroupNames(RDEResource resource) throws Exception {
			try {
				resource.setup();
				RDEConnection conn = resource.getConnection();
				return conn.getPrinterGroupNames();
			} finally {
				resource.cleanup();
			}
		}
	}

	private static SimpleParameter createServerPrinterParameter() {
		FillinMulti constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.server.printer.label"));
		constraint.setShortcut("S");
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.server.printer.description"));
		constraint.setIndentDepth(1);
		return new SimpleParameter("SERVER_PRINTER", constraint);
	}
	
	private static ActionParameter createRefreshServerPrintersParameter() {
		ActionConstraint constraint = new ActionConstraint();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.refresh.server.printers.label"));
		constraint.setShortcut("E");
		return new ActionParameter("REFRESH_SERVER_PRINTERS", constraint);
	}
	
	private static class RefreshServerPrintersActionHandler implements ParameterActionHandler {
		@Override
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator) {
			return updateParams((OperationConfigurator)configurator);
		}

		private ParameterActionResponse updateParams(OperationConfigurator configurator) {
			ParameterActionResponse response = new ParameterActionResponse();
			OperationConfiguration conf = configurator.getConfiguration();
			try {
				String referenceName = conf.getValue("CONNECTION").toString();
				Resource resource = configurator.getContext().getResource(referenceName);
				if (resource == null) {
					throw new ResourceNotFoundException(referenceName);
				}
				String[] serverPrinterNames = getServerPrinterNames((RDEResource)resource);
		        if (serverPrinterNames == null) {
					throw new IllegalStateException("serverPrinterNames is null");
				}
		        SimpleParameter serverPrinter = (SimpleParameter)configurator.getParameter("SERVER_PRINTER");
				serverPrinter.getConstraint().setItems(namesToItems(serverPrinterNames));
				serverPrinter.setNewValue("");
				DialogResponse dialogResponse = new DialogResponse(0);
				dialogResponse.setTitle(Messages.getString("ExecutePrintOperationFactory.refresh.server.printers.succeeded.title"));
				dialogResponse.setMessage(Messages.getString("ExecutePrintOperationFactory.refresh.server.printers.succeeded.message"));
				response.setActionResponse(dialogResponse);
				response.setUpdatedParameterKeys(new String[] { "SERVER_PRINTER" });
			} catch (Throwable t) {
				DialogResponse dialogResponse = new DialogResponse(1);
				dialogResponse.setTitle(Messages.getString("ExecutePrintOperationFactory.refresh.server.printers.failed.title"));
				dialogResponse.setMessage(Messages.getString("ExecutePrintOperationFactory.refresh.server.printers.failed.message", getErrorMessage(t)));
				dialogResponse.setThrowable(t);
				response.setActionResponse(dialogResponse);
			}
			return response;
		}

		private String[] getServerPrinterNames(RDEResource resource) throws Exception {
			try {
				resource.setup();
				RDEConnection conn = resource.getConnection();
				return conn.getServerPrinterNames();
			} finally {
				resource.cleanup();
			}
		}
	}
	
	private static Item[] namesToItems(String[] names) {
		Item[] items = new Item[names.length];
		for (int i = 0; i < names.length; i++) {
			items[i] = new Item(names[i]);
		}
		return items;
	}
	
	private static SimpleParameter createEnableCopyCountParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.enable.copy.count.label"));
		constraint.setShortcut("E");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.enable.copy.count.description"));
		return new SimpleParameter("ENABLE_COPY_COUNT", constraint);
	}

	private static SimpleParameter createCopyCountParameter() {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.copy.count.label"));
		constraint.setShortcut("C");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.copy.count.description"));
		constraint.setIndentDepth(1);
		constraint.setMinValue(1.0);
		constraint.setAllowMin(true);
		return new SimpleParameter("COPY_COUNT", constraint);
	}
	
	private static SimpleParameter createCollateParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.collate.label"));
		constraint.setShortcut("L");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.collate.description"));
		constraint.setIndentDepth(1);
		return new SimpleParameter("COLLATE", constraint);
	}

	private static SimpleParameter createEnablePageRangeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.enable.page.range.label"));
		constraint.setShortcut("P");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.enable.page.range.description"));
		return new SimpleParameter("ENABLE_PAGE_RANGE", constraint);
	}
	
	private static SimpleParameter createPageRangeParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.page.range.label"));
		constraint.setShortcut("R");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.page.range.description"));
		constraint.setIndentDepth(1);
		SimpleParameter parameter = new SimpleParameter("PAGE_RANGE", constraint);
		parameter.setVerifier(RDEAdapterUtil.createPageRangeVerifier());
		return parameter;
	}

	private static SimpleParameter createPrintedParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.printed.label"));
		constraint.setShortcut("D");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.printed.description"));
		constraint.setIndentDepth(1);
		return new SimpleParameter("PRINTED", constraint);
	}

	private static SimpleParameter createTrayParameter() {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.tray.label"));
		constraint.setShortcut("T");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.tray.description"));
		constraint.setAllowMin(true);
		return new SimpleParameter("TRAY", constraint);
	}

	private static SimpleParameter createOutputBinParameter() {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.output.bin.label"));
		constraint.setShortcut("B");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.output.bin.description"));
		constraint.setAllowMin(true);
		return new SimpleParameter("OUTPUT_BIN", constraint);
	}

	private static SimpleParameter createPaperTypeParameter() {
		NumberFillin constraint = new NumberFillin();
		constraint.setLabel(Messages.getString("ExecutePrintOperationFactory.paper.type.label"));
		constraint.setShortcut("P");
		constraint.setRequired(false);
		constraint.setDescription(Messages.getString("ExecutePrintOperationFactory.paper.type.description"));
		constraint.setAllowMin(true);
		return new SimpleParameter("PAPER_TYPE", constraint);
	}
	
	private static InputValueConstraint[] getInput() throws Exception {
		String schema = null;
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true);
			//<?xml version="1.0" encoding="UTF-8"?>
			//<documents>
			//   <document>
			//      <docNum></docNum>
			//   </document>
			//</documents>
			handler.startDocument();
			handler.startElement("", "documents", "documents", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "document", "document", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "docNum", "docNum", RDEAdapterConstants.EMPTY_ATTS);
			handler.endElement("", "docNum", "docNum");
			handler.endElement("", "document", "document");
			handler.endElement("", "documents", "documents");
			handler.endDocument();
			schema = new String(out.toByteArray(), "UTF-8");
		}
		XMLInput input = IOConstraint.createXmlInputConstraint();
		input.setSchema(schema);
		return new InputValueConstraint[] { input };
	}

	private static OutputValueConstraint[] getOutput() throws Exception {
		String schema = null;
		try (ByteArrayOutputStream out = new ByteArrayOutputStream()) {
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", true);
			//<?xml version="1.0" encoding="UTF-8"?>
			//<printResults>
			//	<printResult>
			//		<docNum></docNum>
			//		<errorCode></errorCode>
			//		<errorMessage></errorMessage>
			//	</printResult>
			//</printResults>
			handler.startDocument();
			handler.startElement("", "printResults", "printResults", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "printResult", "printResult", RDEAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "docNum", "docNum", RDEAdapterConstants.EMPTY_ATTS);
			handler.endElement("", "docNum", "docNum");
			handler.startElement("", "errorCode", "errorCode", RDEAdapterConstants.EMPTY_ATTS);
			handler.endElement("", "errorCode", "errorCode");
			handler.startElement("", "errorMessage", "errorMessage", RDEAdapterConstants.EMPTY_ATTS);
			handler.endElement("", "errorMessage", "errorMessage");
			handler.endElement("", "printResult", "printResult");
			handler.endElement("", "printResults", "printResults");
			handler.endDocument();
			schema = new String(out.toByteArray(), "UTF-8");
		}
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(schema);
		return new OutputValueConstraint[] { output };
	}
	
	private static class ResourceObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return resourceChanged((OperationConfigurator)configurator);
		}
	}

	private static String[] resourceChanged(OperationConfigurator configurator) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		try {
			boolean printerGroupSupported = RDEAdapterUtil.isPrinterGroupSupported(conf, context, true);
			boolean resourceSelected = isResourceSelected(conf, context);
			SimpleParameter target = (SimpleParameter)configurator.getParameter("TARGET");
			PropertyConstraint targetConstraint = target.getConstraint();
			SimpleParameter printerGroup = (SimpleParameter)configurator.getParameter("PRINTER_GROUP");
			PropertyConstraint printerGroupConstraint = printerGroup.getConstraint();
			ActionParameter refreshPrinterGroups = (ActionParameter)configurator.getParameter("REFRESH_PRINTER_GROUPS");
			ActionConstraint refreshPrinterGroupsConstraint = refreshPrinterGroups.getConstraint();
			SimpleParameter serverPrinter = (SimpleParameter)configurator.getParameter("SERVER_PRINTER");
			PropertyConstraint serverPrinterConstraint = serverPrinter.getConstraint();
			ActionParameter refreshServerPrinters = (ActionParameter)configurator.getParameter("REFRESH_SERVER_PRINTERS");
			ActionConstraint refreshServerPrintersConstraint = refreshServerPrinters.getConstraint();
			targetConstraint.setVisible(printerGroupSupported);
			printerGroupConstraint.setVisible(printerGroupSupported);
			printerGroupConstraint.setRequired(printerGroupSupported);
			refreshPrinterGroupsConstraint.setVisible(printerGroupSupported);
			refreshPrinterGroupsConstraint.setEnabled(resourceSelected);
			serverPrinterConstraint.setVisible(!printerGroupSupported);
			serverPrinterConstraint.setRequired(!printerGroupSupported);
			refreshServerPrintersConstraint.setVisible(!printerGroupSupported);
			refreshServerPrintersConstraint.setEnabled(resourceSelected);
			printerGroupConstraint.setItems(new Item[0]);
			printerGroup.setNewValue("");
			serverPrinterConstraint.setItems(new Item[0]);
			serverPrinter.setNewValue("");
			return new String[] { "TARGET", "PRINTER_GROUP", "REFRESH_PRINTER_GROUPS", "SERVER_PRINTER", "REFRESH_SERVER_PRINTERS" };
		} catch (Exception e) {
			context.log().fwarn(Messages.getString("ExecutePrintOperationFactory.resouce.changed.failed.msg"), e);
		}
		return new String[0];
	}

	private static boolean isResourceSelected(OperationConfiguration conf, OperationContext context) throws Exception {
		String referenceName = conf.getValue("CONNECTION").toString();
		Resource resource = null;
		try {
			resource = context.getResource(referenceName);
			return resource != null;
		} finally {
			if (resource != null) {
				resource.cleanup();
			}
		}
	}
	
	private static class TargetObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			String currentValue = ((SimpleParameter)parameter).getCurrentValue();
			return targetChanged(currentValue, (OperationConfigurator)configurator);
		}
	}
	
	private static String[] targetChanged(String value, OperationConfigurator configurator) throws Exception {
		OperationConfiguration conf = configurator.getConfiguration();
		OperationContext context = configurator.getContext();
		try {
			boolean printerGroupSupported = RDEAdapterUtil.isPrinterGroupSupported(conf, context, true);
			if (!printerGroupSupported) {
				return new String[0];
			}
			boolean printerGroupSelected = false;
			switch (RDEAdapterConstants.TargetItem.valueOf(value)) {
			case PRINTER_GROUP:
				printerGroupSelected = true;
				break;
			case SERVER_PRINTER:
				//do nothing
				break;
			default:
				Assert.fail("unexpected value : " + value);
				break;
			}
			SimpleParameter printerGroup = (SimpleParameter)configurator.getParameter("PRINTER_GROUP");
			PropertyConstraint printerGroupConstraint = printerGroup.getConstraint();
			ActionParameter refreshPrinterGroups = (ActionParameter)configurator.getParameter("REFRESH_PRINTER_GROUPS");
			ActionConstraint refreshPrinterGroupsConstraint = refreshPrinterGroups.getConstraint();
			SimpleParameter serverPrinter = (SimpleParameter)configurator.getParameter("SERVER_PRINTER");
			PropertyConstraint serverPrinterConstraint = serverPrinter.getConstraint();
			ActionParameter refreshServerPrinters = (ActionParameter)configurator.getParameter("REFRESH_SERVER_PRINTERS");
			ActionConstraint refreshServerPrintersConstraint = refreshServerPrinters.getConstraint();
			printerGroupConstraint.setVisible(printerGroupSelected);
			printerGroupConstraint.setRequired(printerGroupSelected);
			refreshPrinterGroupsConstraint.setVisible(printerGroupSelected);
			serverPrinterConstraint.setVisible(!printerGroupSelected);
			serverPrinterConstraint.setRequired(!printerGroupSelected);
			refreshServerPrintersConstraint.setVisible(!printerGroupSelected);
			return new String[] { "PRINTER_GROUP", "REFRESH_PRINTER_GROUPS", "SERVER_PRINTER", "REFRESH_SERVER_PRINTERS" };
		} catch (Exception e) {
			context.log().fwarn(Messages.getString("ExecutePrintOperationFactory.target.changed.failed.msg"), e);
		}
		return new String[0];
	}

	private static class EnableCopyCountObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return enableCopyCountChanged((OperationConfigurator)configurator);
		}
	}

	private static String[] enableCopyCountChanged(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();
		boolean copyCountEnabled = conf.getValue("ENABLE_COPY_COUNT").toBoolean();
		SimpleParameter copyCount = (SimpleParameter)configurator.getParameter("COPY_COUNT");
		PropertyConstraint copyCountConstraint = copyCount.getConstraint();
		SimpleParameter collate = (SimpleParameter)configurator.getParameter("COLLATE");
		PropertyConstraint collateConstraint = collate.getConstraint();
		copyCountConstraint.setEnabled(copyCountEnabled);
		copyCountConstraint.setRequired(copyCountEnabled);
		collateConstraint.setEnabled(copyCountEnabled);
		return new String[] { "COPY_COUNT", "COLLATE" };
	}
	
	private static class EnablePageRangeObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return enablePageRangeChanged((OperationConfigurator)configurator);
		}
	}
	
	private static String[] enablePageRangeChanged(OperationConfigurator configurator) {
		OperationConfiguration conf = configurator.getConfiguration();
		boolean pageRangeEnabled = conf.getValue("ENABLE_PAGE_RANGE").toBoolean();
		SimpleParameter pageRange = (SimpleParameter)configurator.getParameter("PAGE_RANGE");
		PropertyConstraint pageRangeConstraint = pageRange.getConstraint();
		SimpleParameter printed = (SimpleParameter)configurator.getParameter("PRINTED");
		PropertyConstraint printedConstraint = printed.getConstraint();
		pageRangeConstraint.setEnabled(pageRangeEnabled);
		pageRangeConstraint.setRequired(pageRangeEnabled);
		printedConstraint.setEnabled(pageRangeEnabled);
		return new String[] { "PAGE_RANGE", "PRINTED" };
	}
	
	private String getTargetValue(OperationConfiguration conf) {
		String target = conf.getValue("TARGET").toString();
		return target.isEmpty() ? RDEAdapterConstants.TargetItem.INITIAL_VALUE : target;
	}
	
	private static String getErrorMessage(Throwable t) {
		return t.getCause() != null ? t.getCause().getMessage() : t.getMessage();
	}
}
