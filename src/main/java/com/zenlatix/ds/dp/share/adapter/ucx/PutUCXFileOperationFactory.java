/*
 * Defines the "put_file" operation for UCX connection resources. It declares the outputs (two
 * integers, two path strings and an XML file list whose schema is built at runtime), and it
 * creates the operation from the named connection resource. It also builds a configurator whose
 * parameters sit in option groups. Observers on the controlling parameters call static update
 * methods, which enable, require, hide or preset dependent parameters and return the keys they
 * touched. The same update methods run once right after the configurator is built, so the first
 * display matches the stored configuration. Two verifiers check the data file path and the output
 * file path through the context's FileManager.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.IntegerOutput;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLOutput;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PutUCXFileOperationFactory extends PutDataOperationFactory {
	public static final String OPERATION_NAME = "put_file";
	/**
	 * Regex passed to the CONNECTION resource constraint, limiting which resources can be picked;
	 * fixed at construction and shared by every configurator this factory builds.
	 */
	private final String connectionResourceNameRegex;

	public PutUCXFileOperationFactory(String nameRegex) {
		this.connectionResourceNameRegex = nameRegex;
	}
	
	public String getOperationName() {
		return OPERATION_NAME;
	}
	
	@Override
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		// Starts from the base factory's metadata, so only the label, base name and the two
		// disabled features are overridden here.
		OperationMetaData meta = super.getOperationMetaData(context);
		meta.setLabel(Messages.getString("PutUCXFileOperationFactory.MetaData.Label"));
		meta.setBaseName("ucx_print_file");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(false);
		return meta;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		// The outputs are added first and the error constraint after them, on the same fresh
		// OperationIO.
		OperationIO io = new OperationIO();
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}

	private static OutputValueConstraint[] getOutput() throws Exception {
		// The XML output gets the sample document from generatePrintReportSchema as its schema;
		// the other four outputs are plain scalar values.
		XMLOutput output = IOConstraint.createXmlOutputConstraint();
		output.setSchema(generatePrintReportSchema());
		return new OutputValueConstraint[]{
				new IntegerOutput("manage_num"),
				new IntegerOutput("total_page_count"),
				new StringOutput("output_file_path"),
				new StringOutput("output_file_local_path"),
				output,
		};
	}
	
	/**
	 * Builds the schema by writing an empty sample document through a printing XML handler into
	 * memory: fileNameList contains one file element, which contains one empty path element. The
	 * bytes are decoded as a UTF-8 string. Any failure is wrapped in ImpossibleException, because
	 * the handler only writes to an in-memory buffer.
	 */
	private static String generatePrintReportSchema() {
		String schema = null;
		try (ByteArrayOutputStream out = new ByteArrayOutputStream();) {
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(out, "UTF-8", false);
			handler.startDocument();
			handler.startElement("", "fileNameList", "fileNameList", UCXAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "file", "file", UCXAdapterConstants.EMPTY_ATTS);
			handler.startElement("", "path", "path", UCXAdapterConstants.EMPTY_ATTS);
			handler.endElement("", "path", "path");
			handler.endElement("", "file", "file");
			handler.endElement("", "fileNameList", "fileNameList");
			handler.endDocument();
			// Decodes with the same charset the handler was created with, so the text matches what
			// was written.
			schema = new String(out.toByteArray(), "UTF-8");
		} catch (Exception e) {
			throw new ImpossibleException(e);
		}
		return schema;
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		// Looks up the resource named by the CONNECTION value. A missing resource fails here with
		// ResourceNotFoundException rather than later inside the operation.
		String resourceName = conf.getValue("CONNECTION").toString();
		UCXResource resource = (UCXResource) context.getResource(resourceName);
		if (resource == null) {
			throw new ResourceNotFoundException(resourceName);
		}
		return new PutUCXFileOperation(resource, conf, context);
	}

	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
			throws Exception {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);

		// Parameters added before the first addGroup have no group key. Each later add names the
		// group it belongs to, so each addGroup must come before the parameters that use its key.
		configurator.addResourceParameter(createResourceParameter(this.connectionResourceNameRegex));
		configurator.addSimpleParameter(createJobIdParameter());
		configurator.addSimpleParameter(createDataFilePathParameter());
		configurator.addActionParameter(createFilePreviewerParameter());
		configurator.addSimpleParameter(createDataFileFormatParameter());
		configurator.addGroup(new ParameterGroup("OPTION_GROUP_OPTION", Messages.getString("PutUCXFileOperationFactory.data.file.option.Label")));
		configurator.addSimpleParameter("OPTION_GROUP_OPTION", createDataFileEncodeParameter());
		configurator.addSimpleParameter("OPTION_GROUP_OPTION", createUndeleteSourceFileParameter(conf));
		configurator.addSimpleParameter("OPTION_GROUP_OPTION", createUndeleteSourceIfErrorParameter(conf));
		configurator.addSimpleParameter("OPTION_GROUP_OPTION", createEnableDataFileCompressionParameter());
		configurator.addSimpleParameter("OPTION_GROUP_OPTION", createDataFileCompressionParameter());

		configurator.addGroup(new ParameterGroup("OPTION_GROUP_IMAGE_FILE", Messages.getString("PutUCXFileOperationFactory.image.file.option.Label")));
		configurator.addTableParameter("OPTION_GROUP_IMAGE_FILE", createImageFilePathTableParameter());

		configurator.addGroup(new ParameterGroup("OPTION_GROUP_ADJUST", Messages.getString("PutUCXFileOperationFactory.adjust.option.Label")));
		configurator.addSimpleParameter("OPTION_GROUP_ADJUST", createEnableAdjustParameter());
		configurator.addSimpleParameter("OPTION_GROUP_ADJUST", createAdjustUnitParameter());
		configurator.addSimpleParameter("OPTION_GROUP_ADJUST", createAdjustXParameter());
		configurator.addSimpleParameter("OPTION_GROUP_ADJUST", createAdjustYParameter());

		configurator.addGroup(new ParameterGroup("OPTION_GROU_OUTPUT_FILE", Messages.getString("PutUCXFileOperationFactory.output.file.option.Label")));
		configurator.addSimpleParameter("OPTION_GROU_OUTPUT_FILE", createEnableOutputFilePathParameter());
		configurator.addSimpleParameter("OPTION_GROU_OUTPUT_FILE", createOutputFilePathParameter());
		configurator.addSimpleParameter("OPTION_GROU_OUTPUT_FILE", createEnablePrintTotalPageCountModeParameter());
		configurator.addSimpleParameter("OPTION_GROU_OUTPUT_FILE", createEnableDeleteOutputFileOnPrintTotalPageCountModeParameter());

		configurator.addGroup(new ParameterGroup("OUTPUT_LOG_FILE", Messages.getString("PutUCXFileOperationFactory.log.option.Label")));
		configurator.addSimpleParameter("OUTPUT_LOG_FILE", createLogFileEncodeParameter());
		configurator.addSimpleParameter("OUTPUT_LOG_FILE", createEnableLogParameter());

		// Each observer is bound to the key of the parameter whose change should trigger it; the
		// keys must match those used in the create methods below.
		configurator.setObserver("CONNECTION", new ResourceObserver());
		configurator.setObserver("DATA_FILE_PATH", new FilePathObserver());
		configurator.setObserver("DATA_FILE_FORMAT", new DetaFileFormatObserver());
		configurator.setObserver("DATA_FILE_ENCODE", new EncodeObserver());
		configurator.setObserver("ENABLE_DATA_FILE_COMPRESSION", new EnableDataFileCompressionObserver());
		configurator.setObserver("ENABLE_ADJUST", new EnableAdjustObserver());
		configurator.setObserver("ENABLE_OUTPUT_FILE_PATH", new EnableOutputFilePathObserver());
		configurator.setObserver("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE", new EnablePrintTotalPageCountModeObserver());
		configurator.setObserver("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE", new EnablePrintTotalPageCountModeDeleteFileObserver());
		configurator.setObserver("UNDELETE_SOURCE_FILE", new UndeleteDataFileObserver());
		
		// The previewer's action (a charset chosen in the preview) is routed to
		// FilePreviewerHandler, which may push that charset back into DATA_FILE_ENCODE.
		configurator.setActionHandler("PREVIEW_DATA_FILE", new FilePreviewerHandler());

		// Applies every dependency rule once against the stored values, since observers only fire
		// on later changes. updateDataFileFormatParameter runs after updateDataFilePathParameter,
		// so for an XML file the previewer charset ends up as UTF-8.
		resourceChanged(configurator);
		updateDataFilePathParameter(configurator);
		updateDataFileFormatParameter(configurator);
		updateEncodeParameter(configurator);
		updateDataFileCompressionParameter(configurator);
		updateAdjustParameter(configurator);
		updateOutputFilePathParameter(configurator);
		updateEnablePrintTotalPageCountModeParameter(configurator);
		updateEnablePrintTotalPageCountModeDeleteFileParameter(configurator);
		updateUndeleteDataFileParameter(configurator);

		return configurator;
	}
	
	/**
	 * Shows or hides LOG_FILE_ENCODE depending on the UCX version of the selected connection. It
	 * returns an empty array, touching nothing, when the resource is missing or the lookup throws;
	 * in the throwing case the error is logged as a warning.
	 */
	private String[] resourceChanged(Configurator configurator) {
		OperationConfigurator oc = (OperationConfigurator)configurator;
		OperationConfiguration conf = oc.getConfiguration();

		List<String> updateParamKeyList = new ArrayList<>();
		String referenceName = conf.getValue("CONNECTION").toString();
		UCXResource resource = null;
		try {
			resource = (UCXResource) oc.getContext().getResource(referenceName);
			if(resource == null) {
				return new String[0];
			}

			// Versions 8.2 and 9.1 hide the log file encoding; any other version shows it. Each
			// branch adds the same single key to the result.
			switch(resource.getUCXVersion()) {
			case UCX_VERSION_82:
				updateParamKeyList.add(setVisibleLogFileEncoding(false, oc));
				break;
			case UCX_VERSION_91:
				updateParamKeyList.add(setVisibleLogFileEncoding(false, oc));
				break;
			default:
				updateParamKeyList.add(setVisibleLogFileEncoding(true, oc));
			}
		} catch (Exception e) {
			oc.getContext().log().fwarn(e.getMessage(), e);
			return new String[0];
		}
		return updateParamKeyList.toArray(new String[updateParamKeyList.size()]);
	}

	/**
	 * The compression method choice is usable only while ENABLE_DATA_FILE_COMPRESSION is checked;
	 * its selected value is left as it is.
	 */
	private static String[] updateDataFileCompressionParameter(OperationConfigurator conf) {

		boolean enableDataFileCommpression = conf.getConfiguration().getValue("ENABLE_DATA_FILE_COMPRESSION").toBoolean();
		@SuppressWarnings("unchecked")
		SimpleParameter<Multi> dataFileCompressionParameter = (SimpleParameter<Multi>) conf.getParameter("DATA_FILE_COMPRESSION");
		dataFileCompressionParameter.getConstraint().setEnabled(enableDataFileCommpression);

		return new String[] {
				"DATA_FILE_COMPRESSION",
			};
	}

	/**
	 * While UNDELETE_SOURCE_FILE is checked, UNDELETE_SOURCE_IF_ERROR is disabled and forced to
	 * "true". Keeping the file always implies keeping it on error.
	 */
	private static String[] updateUndeleteDataFileParameter(OperationConfigurator conf) {

		boolean enableUndeleteDataFile = conf.getConfiguration().getValue("UNDELETE_SOURCE_FILE").toBoolean();
		@SuppressWarnings("unchecked")
		SimpleParameter<CheckBox> enableUndeleteIfErrorParameter = (SimpleParameter<CheckBox>) conf.getParameter("UNDELETE_SOURCE_IF_ERROR");
		enableUndeleteIfErrorParameter.getConstraint().setEnabled(!enableUndeleteDataFile);
		// When the outer box is unchecked, the inner one is only re-enabled and keeps whatever
		// value it had, for example the forced "true" from before.
		if (enableUndeleteDataFile) {
			enableUndeleteIfErrorParameter.setNewValue(String.valueOf(enableUndeleteDataFile));
		}

		return new String[] {
				"UNDELETE_SOURCE_IF_ERROR",
			};
	}

	/**
	 * ADJUST_UNIT, ADJUST_X and ADJUST_Y follow ENABLE_ADJUST. X and Y also become required only
	 * while it is checked, which overrides the setRequired(false) set in createAdjustParameter.
	 */
	private static String[] updateAdjustParameter(OperationConfigurator conf) {

		boolean enableAdjust = conf.getConfiguration().getValue("ENABLE_ADJUST").toBoolean();

		@SuppressWarnings("unchecked")
		SimpleParameter<Multi> adjustUnitParameter = (SimpleParameter<Multi>) conf.getParameter("ADJUST_UNIT");
		adjustUnitParameter.getConstraint().setEnabled(enableAdjust);

		@SuppressWarnings("unchecked")
		SimpleParameter<Fillin> adjustXParameter = (SimpleParameter<Fillin>) conf.getParameter("ADJUST_X");
		adjustXParameter.getConstraint().setEnabled(enableAdjust);
		adjustXParameter.getConstraint().setRequired(enableAdjust);

		@SuppressWarnings("unchecked")
		SimpleParameter<Fillin> adjustYParameter = (SimpleParameter<Fillin>) conf.getParameter("ADJUST_Y");
		adjustYParameter.getConstraint().setEnabled(enableAdjust);
		adjustYParameter.getConstraint().setRequired(enableAdjust);

		return new String[] {
			"ADJUST_UNIT",
			"ADJUST_X",
			"ADJUST_Y",
		};
	}

	private static String[] updateOutputFilePathParameter(OperationConfigurator conf) {
		boolean enableOutputFilePath = conf.getConfiguration().getValue("ENABLE_OUTPUT_FILE_PATH").toBoolean();
		boolean enablePrintTotalPageCount = conf.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE").toBoolean();
		boolean enableDeleteOutputFile = conf.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE").toBoolean();

		// The output path is active only when its checkbox is on and the combination of
		// total-page-count mode plus delete-file is not set. For example, enable=true, mode=true,
		// delete=false gives true, while enable=true, mode=true, delete=true gives false. This is
		// the same condition under which the output path verifier skips its checks.
		boolean isEnableOutputFilePath = enableOutputFilePath
				&& (!(enablePrintTotalPageCount) || !(enableDeleteOutputFile));

		@SuppressWarnings("unchecked")
		SimpleParameter<FileInputFillin> outputFilePathParameter = (SimpleParameter<FileInputFillin>) conf.getParameter("OUTPUT_FILE_PATH");
		outputFilePathParameter.getConstraint().setEnabled(isEnableOutputFilePath);
		outputFilePathParameter.getConstraint().setRequired(isEnableOutputFilePath);

		return new String[] {
				"OUTPUT_FILE_PATH",
			};
	}

	/**
	 * The delete-file option only makes sense inside total-page-count mode, so it is enabled only
	 * while that mode is checked; its value is not reset.
	 */
	private static String[] updateEnablePrintTotalPageCountModeParameter(OperationConfigurator conf) {
		boolean enablePrintTotalPageCountMode = conf.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE").toBoolean();

		@SuppressWarnings("unchecked")
		SimpleParameter<CheckBox> enableDeleteOutputFileParameter = (SimpleParameter<CheckBox>) conf.getParameter("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE");
		enableDeleteOutputFileParameter.getConstraint().setEnabled(enablePrintTotalPageCountMode);

		return new String[] {
				"ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE",
			};
	}

	/**
	 * Disables the ENABLE_OUTPUT_FILE_PATH checkbox itself when both total-page-count mode and its
	 * delete-file option are checked. Only the enabled state changes; the checkbox value stays as
	 * stored.
	 */
	private static String[] updateEnablePrintTotalPageCountModeDeleteFileParameter(OperationConfigurator conf) {
		boolean enablePrintTotalPageCountModeDeleteFile = conf.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE").toBoolean();
		boolean enablePrintTotalPageCountMode = conf.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE").toBoolean();

		@SuppressWarnings("unchecked")
		SimpleParameter<CheckBox> enableOutputFilePathParameter = (SimpleParameter<CheckBox>) conf.getParameter("ENABLE_OUTPUT_FILE_PATH");

		boolean enable = !(enablePrintTotalPageCountModeDeleteFile) || !(enablePrintTotalPageCountMode);
		enableOutputFilePathParameter.getConstraint().setEnabled(enable);

		return new String[] {
				"ENABLE_OUTPUT_FILE_PATH",
		};
	}

	/**
	 * Returns the key it changed, so the callers in resourceChanged can collect it into their
	 * update list.
	 */
	private String setVisibleLogFileEncoding(boolean visible, OperationConfigurator configurator) {
		@SuppressWarnings("unchecked")
		SimpleParameter<CharsetNameFillinMulti> logFileEncodeParam = (SimpleParameter<CharsetNameFillinMulti>) configurator.getParameter("LOG_FILE_ENCODE");
		logFileEncodeParam.getConstraint().setVisible(visible);
		return "LOG_FILE_ENCODE";
	}

	/**
	 * Reacts to the data file format. An empty format changes nothing. CSV enables the encoding
	 * and then syncs the previewer charset from it, giving the keys DATA_FILE_ENCODE and
	 * PREVIEW_DATA_FILE. XML disables the encoding and fixes the previewer at UTF-8, giving the
	 * same two keys. Any other value returns an empty array.
	 */
	private static String[] updateDataFileFormatParameter(OperationConfigurator conf) {
		List<String> updateKeyList = new ArrayList<>();

		String dataFileFormat = conf.getConfiguration().getValue("DATA_FILE_FORMAT").toString();
		@SuppressWarnings("unchecked")
		SimpleParameter<CharsetNameFillinMulti> dataFileEncodeParameter = (SimpleParameter<CharsetNameFillinMulti>) conf.getParameter("DATA_FILE_ENCODE");
		if (dataFileFormat == null || dataFileFormat.isEmpty()) {
			return new String[0];
		}
		switch (DataFileFormat.valueOf(dataFileFormat)) {
		case CSV:
			dataFileEncodeParameter.getConstraint().setEnabled(true);
			updateKeyList.add("DATA_FILE_ENCODE");
			// For CSV, isSyncEncode is true, so updateEncodeParameter copies the chosen encoding
			// into the previewer and adds PREVIEW_DATA_FILE.
			Collections.addAll(updateKeyList, updateEncodeParameter(conf));
			break;
		case XML:
			dataFileEncodeParameter.getConstraint().setEnabled(false);
			updateKeyList.add("DATA_FILE_ENCODE");

			@SuppressWarnings("unchecked")
			ActionParameter<TextPreviewerConstraint> prevewerParameter = (ActionParameter<TextPreviewerConstraint>) (Object)conf
			.getParameter("PREVIEW_DATA_FILE");
			TextPreviewerConstraint previewerConstraint = prevewerParameter.getConstraint();
			previewerConstraint.setCurrentCharset("UTF-8");
			updateKeyList.add("PREVIEW_DATA_FILE");
			break;
		default:
			break;
		}

		return updateKeyList.toArray(new String[updateKeyList.size()]);
	}

	/**
	 * Copies DATA_FILE_ENCODE into the previewer's current charset only when the format uses that
	 * encoding (see isSyncEncode); otherwise it returns no keys and the previewer keeps its
	 * charset.
	 */
	private static String[] updateEncodeParameter(OperationConfigurator conf) {
		if (!isSyncEncode(conf)) {
			return new String[0];
		}
		String encodeParameter = conf.getConfiguration().getValue("DATA_FILE_ENCODE").toString();
		@SuppressWarnings("unchecked")
		ActionParameter<TextPreviewerConstraint> previewerParameter = (ActionParameter<TextPreviewerConstraint>) (Object)conf
				.getParameter("PREVIEW_DATA_FILE");
		TextPreviewerConstraint previewerConstraint = previewerParameter.getConstraint();
		previewerConstraint.setCurrentCharset(encodeParameter);
		return new String[] {"PREVIEW_DATA_FILE"};
	}

	/**
	 * Enables the previewer and points it at the data file only when UCXAdapterUtil reports the
	 * path as a file. The previewer charset is set from DATA_FILE_ENCODE, or to UTF-8 for XML. Any
	 * failure is logged and leaves the previewer disabled. PREVIEW_DATA_FILE is returned in every
	 * case.
	 */
	private static String[] updateDataFilePathParameter(OperationConfigurator conf) {
		@SuppressWarnings("unchecked")
		ActionParameter<TextPreviewerConstraint> previewerParameter = (ActionParameter<TextPreviewerConstraint>) (Object)conf
				.getParameter("PREVIEW_DATA_FILE");
		TextPreviewerConstraint previewerConstraint = previewerParameter.getConstraint();

		OperationConfiguration configuration = conf.getConfiguration();
		String filePath = configuration.getValue("DATA_FILE_PATH").toString();
		try {
			if (UCXAdapterUtil.isFile(filePath, conf.getContext())) {
				previewerConstraint.setEnabled(true);
				previewerConstraint.setFilePath(filePath);
				if (isSyncEncode(conf)) {
					String charset = configuration.getValue("DATA_FILE_ENCODE").toString();
					previewerConstraint.setCurrentCharset(charset);
				} else {
					previewerConstraint.setCurrentCharset("UTF-8");
				}

			} else {
				previewerConstraint.setEnabled(false);
			}
		} catch (Exception e) {
			conf.getContext().log().fwarn(Messages.getString("Exception.previewer.encode.cant.update"), e);
			previewerConstraint.setEnabled(false);
		}

		return new String[] {
			"PREVIEW_DATA_FILE",
		};
	}

	/**
	 * True for an empty format, CSV or any other value; false only for XML. The XML format does
	 * not take its charset from DATA_FILE_ENCODE.
	 */
	private static boolean isSyncEncode(OperationConfigurator conf) {
		String dataFileFormat = conf.getConfiguration().getValue("DATA_FILE_FORMAT").toString();
		if (dataFileFormat == null || dataFileFormat.isEmpty()) {
			return true;
		}
		switch (DataFileFormat.valueOf(dataFileFormat)) {
		case CSV:
			return true;
		case XML:
			return false;
		default:
			return true;
		}
	}

	/**
	 * Must be a non-static inner class, because resourceChanged is an instance method; the other
	 * observers call static methods only.
	 */
	private class ResourceObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return resourceChanged(configurator);
		}

	}

	/**
	 * Each observer below just casts the configurator and delegates to the matching update method,
	 * returning that method's keys.
	 */
	private class EnableDataFileCompressionObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateDataFileCompressionParameter((OperationConfigurator) configurator);
		}

	}

	private class EnableAdjustObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateAdjustParameter((OperationConfigurator) configurator);
		}

	}

	private class EnableOutputFilePathObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateOutputFilePathParameter((OperationConfigurator) configurator);
		}

	}

	private class EnablePrintTotalPageCountModeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateEnablePrintTotalPageCountModeParameter((OperationConfigurator) configurator);
		}

	}

	private class EnablePrintTotalPageCountModeDeleteFileObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateEnablePrintTotalPageCountModeDeleteFileParameter((OperationConfigurator) configurator);
		}

	}

	private class DetaFileFormatObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateDataFileFormatParameter((OperationConfigurator) configurator);
		}

	}

	private static class FilePathObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateDataFilePathParameter((OperationConfigurator) configurator);
		}

	}


	private class EncodeObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateEncodeParameter((OperationConfigurator) configurator);
		}

	}


	private class UndeleteDataFileObserver implements ParameterObserver {

		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateUndeleteDataFileParameter((OperationConfigurator) configurator);
		}

	}

	/**
	 * Handles a charset chosen in the previewer. For XML the response is returned empty, so
	 * nothing changes. Otherwise a non-empty charset that differs from the current
	 * DATA_FILE_ENCODE is written into that parameter and reported as updated. For example, with
	 * the encoding at UTF-8, a previewer choice of Shift_JIS updates the parameter, while choosing
	 * UTF-8 again returns an empty response.
	 */
	private class FilePreviewerHandler implements ParameterActionHandler {
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter, Configurator configurator)
				throws Exception {
			ParameterActionResponse response = new ParameterActionResponse();
			String selectedEncode = (String) arg;

			if (!isSyncEncode((OperationConfigurator) configurator)) {
				return response;
			}
			@SuppressWarnings("unchecked")
			SimpleParameter<CharsetNameFillinMulti> dataFileEncodeParameter = (SimpleParameter<CharsetNameFillinMulti>) configurator
					.getParameter("DATA_FILE_ENCODE");
			String currentDataFileEncode = dataFileEncodeParameter.getCurrentValue();

			if (selectedEncode != null && !"".equals(selectedEncode) && !selectedEncode.equals(currentDataFileEncode)) {
				dataFileEncodeParameter.setNewValue(selectedEncode);
				response.setUpdatedParameterKeys(new String[] { "DATA_FILE_ENCODE" });
			}
			return response;
		}
	}

	/**
	 * CONNECTION is required and restricted to resources whose names match the factory's regex.
	 */
	private static ResourceParameter createResourceParameter(String connectionResourceNameRegex) {
		ResourceConstraint rc = new ResourceConstraint();
		rc.setResourceNameRegex(connectionResourceNameRegex);
		rc.setRequired(true);
		rc.setLabel(Messages.getString("PutUCXFileOperationFactory.Connection.Label"));
		rc.setShortcut("O");
		rc.setDescription(Messages.getString("PutUCXFileOperationFactory.Connection.Desc"));
		return new ResourceParameter("CONNECTION", rc);
	}


	/**
	 * Required data file path; the file dialog offers the CSV and XML extensions, and the verifier
	 * below checks the value when it is entered.
	 */
	private static SimpleParameter<FileInputFillin> createDataFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.DataFile.Label"));
		constraint.setShortcut("P");
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.DataFile.Desc"));
		constraint.setFileExtensions(new String[]{ "CSV", "XML" });
		constraint.setFileDescription(Messages.getString("PutUCXFileOperationFactory.DataFile.FileDesc"));
		SimpleParameter<FileInputFillin> parameter = new SimpleParameter<>("DATA_FILE_PATH", constraint);
		parameter.setVerifier(createDataFilePathVerifier());
		return parameter;
	}

	private static ActionParameter<TextPreviewerConstraint> createFilePreviewerParameter() {
		TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.Previewer.Label"));
		return new ActionParameter<>("PREVIEW_DATA_FILE", constraint);
	}

	/**
	 * Offers CSV and XML with CSV preselected, so isSyncEncode starts out true.
	 */
	private static SimpleParameter<Multi> createDataFileFormatParameter() {
		Multi constraint = new Multi(new Item[] { new Item(DataFileFormat.CSV.name(), DataFileFormat.CSV.getLabel()),
				new Item(DataFileFormat.XML.name(), DataFileFormat.XML.getLabel()) });
		constraint.setInitialValue(DataFileFormat.CSV.name());
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.DataFileFormat.Label"));
		constraint.setStyle(1);
		constraint.setShortcutForItem(DataFileFormat.CSV.name(), DataFileFormat.CSV.getShortcut());
		constraint.setShortcutForItem(DataFileFormat.XML.name(), DataFileFormat.XML.getShortcut());
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.DataFileFormat.Desc"));
		return new SimpleParameter<>("DATA_FILE_FORMAT", constraint);
	}

	private static SimpleParameter<Fillin> createJobIdParameter() {
		Fillin constraint = new Fillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.JobID.Label"));
		constraint.setShortcut("J");
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.JobID.Desc"));
		return new SimpleParameter<>("JOB_ID", constraint);
	}

	/**
	 * Required encoding with UTF-8 preselected. It is disabled for XML by
	 * updateDataFileFormatParameter and may be overwritten by FilePreviewerHandler.
	 */
	private static SimpleParameter<CharsetNameFillinMulti> createDataFileEncodeParameter() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.DataFileEncode.Label"));
		constraint.setShortcut("E");
		constraint.setInitialValue("UTF-8");
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.DataFileEncode.Desc"));
		return new SimpleParameter<CharsetNameFillinMulti>(
				"DATA_FILE_ENCODE", constraint);
	}

	private static SimpleParameter<CheckBox> createUndeleteSourceFileParameter(OperationConfiguration conf) {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.LeaveDataFile.Label"));
		constraint.setShortcut("S");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.LeaveDataFile.Desc"));
		return new SimpleParameter<>("UNDELETE_SOURCE_FILE", constraint);
	}

	/**
	 * Starts checked and indented under UNDELETE_SOURCE_FILE, which can force it to true and
	 * disable it.
	 */
	private static SimpleParameter<CheckBox> createUndeleteSourceIfErrorParameter(OperationConfiguration conf) {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.LeaveDataFileIfError.Label"));
		constraint.setShortcut("L");
		constraint.setChecked(true);
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.LeaveDataFileIfError.Desc"));
		return new SimpleParameter<CheckBox>("UNDELETE_SOURCE_IF_ERROR", constraint);
	}

	private static SimpleParameter<CheckBox> createEnableDataFileCompressionParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.EnableDataFileCompression.Label"));
		constraint.setShortcut("C");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.EnableDataFileCompression.Desc"));
		return new SimpleParameter<CheckBox>("ENABLE_DATA_FILE_COMPRESSION", constraint);
	}
	/**
	 * Compression method choice, GZIP preselected and indented under its checkbox, which controls
	 * whether it is enabled.
	 */
	private static SimpleParameter<Multi> createDataFileCompressionParameter() {
		Multi constraint = new Multi(new Item[] { new Item(DataFileCompression.GZIP.name(), DataFileCompression.GZIP.name()),
				new Item(DataFileCompression.ZLIB.name(), DataFileCompression.ZLIB.name()) });
		constraint.setInitialValue(DataFileCompression.GZIP.name());
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.DataFileCompressionMethod.Label"));
		constraint.setStyle(1);
		constraint.setShortcutForItem(DataFileCompression.GZIP.name(), DataFileCompression.GZIP.getShortcut());
		constraint.setShortcutForItem(DataFileCompression.ZLIB.name(), DataFileCompression.ZLIB.getShortcut());
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.DataFileCompressionMethod.Desc"));
		return new SimpleParameter<>("DATA_FILE_COMPRESSION", constraint);
	}

	/**
	 * Editable table with one required column of image file paths, shown with row edit buttons.
	 */
	private static TableParameter createImageFilePathTableParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.ImageFilePaths.Label"));
		constraint.setDisplayEditButtons(true);
		TableParameter parameter = new TableParameter("TABLE_IMAGE_FILE_PATH", constraint);
		parameter.addColumn(createImageFilePathColumn());
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.ImageFilePaths.Desc"));
		return parameter;
	}

	/**
	 * The column uses a file input marked as a local file, unlike OUTPUT_FILE_PATH, which sets it
	 * to false.
	 */
	private static TableColumn createImageFilePathColumn() {
		FileInputFillin fillin = new FileInputFillin();
		fillin.setLocalFile(true);
		TableColumn imageFileNameColumn = new TableColumn("IMAGE_FILE_PATH", fillin);
		imageFileNameColumn.getConstraint().setLabel(Messages.getString("PutUCXFileOperationFactory.ImageFilePath.Label"));
		imageFileNameColumn.getConstraint().setRequired(true);
		imageFileNameColumn.getConstraint().setEditable(true);
		imageFileNameColumn.getConstraint().setDescription(Messages.getString("PutUCXFileOperationFactory.ImageFilePath.Desc"));
		return imageFileNameColumn;
	}

	private static SimpleParameter<CheckBox> createEnableAdjustParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.EnableAdjust.Label"));
		constraint.setShortcut("E");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.EnableAdjust.Desc"));
		return new SimpleParameter<CheckBox>("ENABLE_ADJUST", constraint);
	}

	private static SimpleParameter<Multi> createAdjustUnitParameter() {
		Multi constraint = new Multi(new Item[] { new Item(AdjustUnit.DOT.name(), AdjustUnit.DOT.getLabel()),
				new Item(AdjustUnit.MM.name(), AdjustUnit.MM.getLabel()) });
		constraint.setInitialValue(AdjustUnit.DOT.name());
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.AdjustUnit.Label"));
		constraint.setStyle(1);
		constraint.setShortcutForItem(AdjustUnit.DOT.name(), AdjustUnit.DOT.getShortcut());
		constraint.setShortcutForItem(AdjustUnit.MM.name(), AdjustUnit.MM.getShortcut());
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.AdjustUnit.Desc"));
		return new SimpleParameter<>("ADJUST_UNIT", constraint);
	}

	private static SimpleParameter<Fillin> createAdjustXParameter() {
		return createAdjustParameter("ADJUST_X", "X", "PutUCXFileOperationFactory.AdjustX.Label", "PutUCXFileOperationFactory.AdjustX.Desc");
	}

	private static SimpleParameter<Fillin> createAdjustYParameter() {
		return createAdjustParameter("ADJUST_Y", "Y", "PutUCXFileOperationFactory.AdjustY.Label", "PutUCXFileOperationFactory.AdjustY.Desc");
	}

	/**
	 * Shared builder for the X and Y offsets. It accepts any int, with both bounds inclusive. It
	 * starts as not required; updateAdjustParameter makes it required while ENABLE_ADJUST is
	 * checked.
	 */
	private static SimpleParameter<Fillin> createAdjustParameter(String paramKey, String shortcut, String labelKey, String descKey) {
		NumberFillin constraint = new NumberFillin();
		constraint.setRequired(false);
		constraint.setLabel(Messages.getString(labelKey));
		constraint.setMaxValue(Integer.MAX_VALUE);
		constraint.setMinValue(Integer.MIN_VALUE);
		constraint.setAllowMax(true);
		constraint.setAllowMin(true);
		constraint.setShortcut(shortcut);
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString(descKey));
		return new SimpleParameter<>(paramKey, constraint);
	}

	private static SimpleParameter<CheckBox> createEnableOutputFilePathParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.EnableOutputFilePath.Label"));
		constraint.setShortcut("O");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.EnableOutputFilePath.Desc"));
		return new SimpleParameter<CheckBox>("ENABLE_OUTPUT_FILE_PATH", constraint);
	}

	/**
	 * No required flag is set here; updateOutputFilePathParameter sets enabled and required
	 * together from the checkbox state.
	 */
	private static SimpleParameter<FileInputFillin> createOutputFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.OutputFilePath.Label"));
		constraint.setShortcut("P");
		constraint.setLocalFile(false);
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.OutputFilePath.Desc"));
		SimpleParameter<FileInputFillin> parameter = new SimpleParameter<>("OUTPUT_FILE_PATH", constraint);
		parameter.setVerifier(createOutputFilePathVerifier());
		return parameter;
	}

	/**
	 * Checks the output path in order. A value containing a variable is accepted as is. The path
	 * must then be absolute and must not be a directory. Finally, the target must be writable; the
	 * first failing check throws InvalidPropertyConfigurationException with its own message.
	 */
	public static Verifier createOutputFilePathVerifier() {
		return new Verifier() {
			@Override
			public void verify(String value, Configurator configurator) throws Exception {
				OperationConfigurator oc = (OperationConfigurator)configurator;

				boolean enableOutputFilePath = oc.getConfiguration().getValue("ENABLE_OUTPUT_FILE_PATH").toBoolean();
				boolean enableDeleteOutputFile = oc.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE").toBoolean();
				boolean enablePrintTotalPageCount = oc.getConfiguration().getValue("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE").toBoolean();

				// No checks apply when the output path is switched off or total-page-count mode
				// and its delete-file option are both checked.
				if (!enableOutputFilePath || (enablePrintTotalPageCount && enableDeleteOutputFile)) {
					return;
				}

				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}

				if (!FilePath.isAbsolutePath(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.not.absolute"));
				}
				OperationContext context = ((OperationConfigurator) configurator).getContext();
				if (UCXAdapterUtil.isDirectory(value, context)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.is.directory"));
				}

				// For a file that does not exist yet, check that its parent directory is writable
				FileManager fm = context.getProxy(FileManager.class);
				String targetFilePath = null;
				// An existing path must itself be writable; otherwise its parent directory is
				// checked. For example, a new /out/report.pdf is checked as /out.
				if (fm.exists(value)) {
					targetFilePath = value;
				} else {
					FilePath filePath = new FilePath(value);
					FilePath parentFilePath = filePath.getParentPath();
					targetFilePath = parentFilePath.getAbsolutePath();
				}
				if (!fm.canWrite(targetFilePath)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.cant.write"));
				}
			}
		};
	}

	private static SimpleParameter<CheckBox> createEnablePrintTotalPageCountModeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.EnablePrintTotalPageCount.Label"));
		constraint.setShortcut("T");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.EnablePrintTotalPageCount.Desc"));
		return new SimpleParameter<CheckBox>("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE", constraint);
	}

	private static SimpleParameter<CheckBox> createEnableDeleteOutputFileOnPrintTotalPageCountModeParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.EnablePrintTotalPageCountDeleteOutputFile.Label"));
		constraint.setShortcut("D");
		constraint.setChecked(false);
		constraint.setIndentDepth(1);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.EnablePrintTotalPageCountDeleteOutputFile.Desc"));
		return new SimpleParameter<CheckBox>("ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE", constraint);
	}

	/**
	 * Initial value comes from Encoding.getDefaultName. Visibility is later switched by
	 * resourceChanged according to the UCX version.
	 */
	private static SimpleParameter<CharsetNameFillinMulti> createLogFileEncodeParameter() {
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.LogFileEncode.Label"));
		constraint.setShortcut("E");
		constraint.setInitialValue(Encoding.getDefaultName());
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.LogFileEncode.Desc"));
		return new SimpleParameter<>("LOG_FILE_ENCODE", constraint);
	}

	/**
	 * The log checkbox is stored under the key UNDELETE_LOGFILE, starting unchecked.
	 */
	private static SimpleParameter<CheckBox> createEnableLogParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.LeaveLog.Label"));
		constraint.setShortcut("S");
		constraint.setChecked(false);
		constraint.setDescription(Messages.getString("PutUCXFileOperationFactory.LeaveLog.Desc"));
		return new SimpleParameter<CheckBox>("UNDELETE_LOGFILE", constraint);
	}

	/**
	 * Checks the data file path in order. A value containing a variable is accepted unchecked.
	 * Otherwise the path must be absolute, must exist, must not be a directory and must be
	 * readable. The first check that fails throws with its own message, so a missing file is
	 * reported before any directory or read check.
	 */
	private static Verifier createDataFilePathVerifier() {
		return new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}

				if (!FilePath.isAbsolutePath(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.not.absolute"));
				}
				OperationContext context = ((OperationConfigurator) configurator).getContext();
				FileManager fileManager = context.getProxy(FileManager.class);
				if (!fileManager.exists(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.not.exsist"));
				}
				if (fileManager.isDirectory(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.is.directory"));
				}
				if (!fileManager.canRead(value)) {
					throw new InvalidPropertyConfigurationException(
							Messages.getString("InvalidPropertyConfigurationException.specified.path.cant.read"));
				}
			}
		};
	}

}
