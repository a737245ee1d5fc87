/*
 * Defines the "put_csv_api" operation: its settings screen, its input and output, and its
 * metadata. The configurator holds a data file path, a text previewer action, an API table, a
 * charset inside a write option group, and transaction support. Observers on the path and the
 * charset keep the previewer in step, and the previewer's action handler copies a charset chosen
 * there back into the charset parameter. The XML input schema is built from the API table, with
 * one api element per row holding as many argument children as that row's argument count. The only
 * output is a string value named data_file_path.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.StringOutput;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.constraint.internal.TextPreviewerConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.xmlfw.xml.PrintingHandlerFactory;
import com.zenlatix.ds.common.xmlfw.xml.XmlHandler;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.SupportsTXConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

import java.io.ByteArrayOutputStream;

import org.xml.sax.helpers.AttributesImpl;

public class UCXCSVApiOperationFactory  implements OperationFactory {
	
	/**
	 * Returned by getOperationName; the factory is identified by this name.
	 */
	public static final String OPERATION_NAME = "put_csv_api";
	
	public UCXCSVApiOperationFactory() {
		
	}
	
	public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
		return new UCXCSVApiOperation(conf, context);
	}

	/**
	 * Parameters are registered first, then observers and the action handler, then the two update
	 * calls; the update calls look up the previewer parameter by key, so they have to run after it
	 * has been added.
	 */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context)
		throws Exception {
		
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter(createDataFilePathParameter());
		configurator.addActionParameter(createFilePreviewerParameter());		
		configurator.addTableParameter(createApiParameter());
		
		configurator.addGroup(new ParameterGroup("OPTION_GROUP_WRITE",
				Messages.getString("UCXCSVApiOperationFactory.write.option.Label")));
		configurator.addParameter("OPTION_GROUP_WRITE", createCharsetParameter());
		
		SupportsTXConstraint.addSupportsTXParameter(configurator);

		// Each change to the path or the charset re-runs the matching update method, so the
		// previewer follows the current settings.
		configurator.setObserver("DATA_FILE_PATH", new FilePathObserver());
		configurator.setObserver("DATA_FILE_ENCODE", new EncodeObserver());
		
		configurator.setActionHandler("PREVIEW_DATA_FILE", new FilePreviewerHandler());
		
		// Brings the previewer into line with the stored configuration before any observer has
		// fired, so a saved path and charset show up at once.
		updateDataFilePathParameter(configurator);
		updateEncodeParameter(configurator);
		
		return configurator;
	}
	
	/**
	 * The input schema depends on the current API table, so the I/O is rebuilt from conf on each
	 * call; an error constraint is added next to the data input and the path output.
	 */
	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
		OperationIO io = new OperationIO();
		io.addInput(getInput(conf));
		io.addOutput(getOutput());
		IOConstraint.addErrorConstraint(io);
		return io;
	}
	
	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(Messages.getString("UCXCSVApiOperationFactory.MetaData.Label"));
		meta.setBaseName("ucx_write_api");
		meta.setEditSchemaSupported(false);
		meta.setPSPSupported(false);
		return meta;
	}
	
	public String getOperationName() {
		return OPERATION_NAME;
	}
	/**
	 * Builds the single XML input constraint for the data arriving at this operation.
	 */
	private static InputValueConstraint[] getInput(OperationConfiguration conf) throws Exception {
		XMLInput input = IOConstraint.createXmlInputConstraint();
		// Any exception while building the schema is discarded; the input constraint is then
		// returned without a schema.
		try {
			input.setSchema(generateCSVApiXMLSchema(conf));
		} catch (Exception e) {
		}
		return new InputValueConstraint[] { input };
	}
	/**
	 * CSVxapi.xml スキーマを作成する
	 */
	private static String generateCSVApiXMLSchema(OperationConfiguration conf)  throws Exception {
		// One charset both drives the printing handler and decodes its bytes back into a String,
		// so the two steps always agree.
		String charset = "UTF-8";
		String apis = "apis";
		String api = "api";
		String argument = "argument";
		/* 表の「API名」の列　*/
		int apiNameColumnIndex = 0;
		// Bound to the "ds" prefix below, so the qualified attribute name "ds:comment" resolves to
		// this namespace.
		String apisNamespace = "http://www.zenlatix.com/DataSpider2.0/Adapter";
		
		// The stream is closed when the block exits, including when a handler call throws.
		try(ByteArrayOutputStream bos = new ByteArrayOutputStream();) {
			XmlHandler handler = PrintingHandlerFactory.createXmlPrintHandler(bos, charset, false);
			handler.startDocument();
			handler.startPrefixMapping("ds", apisNamespace);
			handler.startElement("", apis, apis, UCXAdapterConstants.EMPTY_ATTS);
			// With zero rows the loop is skipped and the result is an empty apis element.
			Configuration.Table apiTable = conf.getTable("API_FUNCTION");
			int apiLength = apiTable.getRowCount();
			for (int apiIndex = 0; apiIndex < apiLength; apiIndex++) {
				// The API name is read by column position 0, which relies on createApiParameter
				// adding the name column first.
				String comment = apiTable.getValue(apiIndex, apiNameColumnIndex).toString();
				AttributesImpl atts = new AttributesImpl();
				atts.addAttribute(apisNamespace, "comment", "ds:comment", "CDATA", comment);
				handler.startElement("", api, api, atts);
				// Arguments are read by column key. Example: a row with name "send" and count 3
				// produces an api element with ds:comment="send" and three empty argument
				// children; a count of 0 produces none.
				int argumentLength = apiTable.getValue(apiIndex, "API_ARGUMENT").toInt();
				for(int argumentIndex=0; argumentIndex < argumentLength ; argumentIndex++) {
					handler.startElement("", argument, argument, UCXAdapterConstants.EMPTY_ATTS);
					handler.endElement("", argument, argument);
				}
				handler.endElement("", api, api);
			}
			handler.endElement("", apis, apis);
			handler.endPrefixMapping("ds");
			handler.endDocument();
			return new String(bos.toByteArray(), charset);
		}
	}

	/**
	 * Declares one string output carrying the data file path.
	 */
	private static OutputValueConstraint[] getOutput() throws Exception {
		return new OutputValueConstraint[] 
				{ new StringOutput("data_file_path") };
	}
	
	/**
	 * Required path field; the file chooser is limited to the CSV extension.
	 */
	private static SimpleParameter createDataFilePathParameter() {
		FileInputFillin constraint = new FileInputFillin();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("UCXCSVApiOperationFactory.DataFile.Label"));
		constraint.setDescription(Messages.getString("UCXCSVApiOperationFactory.DataFile.Desc"));
		constraint.setShortcut("P");
		constraint.setFileExtensions(new String[] { "CSV" }); //$NON-NLS-1$
		constraint.setFileDescription("CSV");

		SimpleParameter parameter = new SimpleParameter("DATA_FILE_PATH", constraint);
		parameter.setVerifier(createDataFilePathVerifier());
		return parameter;
	}
	
	private static Verifier createDataFilePathVerifier() {
		return new Verifier() {
			public void verify(String value, Configurator configurator) throws Exception {
				// A value holding a variable reference is accepted with no path checks at all.
				if (VariableUtil.isVariableIncluded(value)) {
					return;
				}
				 //選択されたパスが絶対パスではない場合
				if (FilePath.isAbsolutePath(value) == false) {
					throw new InvalidPropertyConfigurationException(Messages
							.getString("InvalidPropertyConfigurationException.specified.path.not.absolute")); //$NON-NLS-1$
				}
				// The cast assumes the configurator is an OperationConfigurator; FileManager is
				// taken from its context so that the checks run against that context's file
				// system.
				FileManager fm = ((OperationConfigurator)configurator).getContext().getProxy(FileManager.class);
				// An existing path must be a writable non-directory. A path that doesn't exist yet
				// passes only if its parent folder is writable.
				if (fm.exists(value)) {
					if(fm.isDirectory(value)) {
						throw new InvalidPropertyConfigurationException(Messages.getString("InvalidPropertyConfigurationException.specified.path.is.directory")); //ディレクトリが選択されている //$NON-NLS-1$
					}
					 // 存在するファイルで書き込み権限なし
					if (fm.canWrite(value) == false) {
						throw new InvalidPropertyConfigurationException(Messages
								.getString("InvalidPropertyConfigurationException.specified.path.cant.write")); //$NON-NLS-1$
					}
					
				} else {
					// 存在しないパスならば親のフォルダがが存在すればよい
					FilePath filePath = new FilePath(value);
					FilePath parentFilePath = filePath.getParentPath();
					if (fm.canWrite(parentFilePath.getAbsolutePath()) == false) { // 親のフォルダが存在しないか、書き込み権限なし
						throw new InvalidPropertyConfigurationException(Messages
								.getString("InvalidPropertyConfigurationException.specified.path.cant.write")); //$NON-NLS-1$
					}
				}
			}
		};
	}
	
	/**
	 * プレビューア
	 */
	public static ActionParameter createFilePreviewerParameter() {
		// Action parameter that shows a text preview of the data file; it starts out in whatever
		// state the update methods leave it.
		TextPreviewerConstraint constraint = new TextPreviewerConstraint();
		constraint.setLabel(Messages.getString("PutUCXFileOperationFactory.Previewer.Label"));
		return new ActionParameter("PREVIEW_DATA_FILE", constraint);
	}
	
	/**
	 * Table with edit buttons and two columns. Column order matters, because schema generation
	 * reads the name column at index 0.
	 */
	private static TableParameter createApiParameter() {
		TableConstraint constraint = new TableConstraint();
		constraint.setLabel(Messages.getString("UCXCSVApiOperationFactory.Api.Label"));
		constraint.setDescription(Messages.getString("UCXCSVApiOperationFactory.Api.Desc"));
		constraint.setDisplayEditButtons(true);
		TableParameter parameter = new TableParameter("API_FUNCTION", constraint);
		parameter.addColumn(createApiNameColumn());
		parameter.addColumn(createApiArgumentColumn());
		return parameter;
	}
	private static TableColumn createApiNameColumn() {
		TableColumn apiNameColumn  = new TableColumn("API_NAME", new Fillin());
		apiNameColumn.getConstraint().setLabel(Messages.getString("UCXCSVApiOperationFactory.ApiName.Label"));
		apiNameColumn.getConstraint().setRequired(true);
		apiNameColumn.getConstraint().setEditable(true);
		return apiNameColumn;
	}
	private static TableColumn createApiArgumentColumn() {
		// The argument count is a required natural number; schema generation turns it into that
		// many argument elements.
		TableColumn apiNameColumn  = new TableColumn("API_ARGUMENT", new NaturalNumberFillin());
		apiNameColumn.getConstraint().setLabel(Messages.getString("UCXCSVApiOperationFactory.ApiArgument.Label"));
		apiNameColumn.getConstraint().setRequired(true);
		apiNameColumn.getConstraint().setEditable(true);
		return apiNameColumn;
	}
	
	/**
	 * Required charset field with UTF-8 as its initial value. Its value feeds the previewer
	 * through updateEncodeParameter and updateDataFilePathParameter.
	 */
	private SimpleParameter createCharsetParameter() {

		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("UCXCSVApiOperationFactory.Charset.Label")); 
		constraint.setDescription(Messages.getString("UCXCSVApiOperationFactory.Charset.Desc"));
		constraint.setShortcut("E");

		constraint.setInitialValue("UTF-8"); //$NON-NLS-1$ 

		return new SimpleParameter("DATA_FILE_ENCODE",
				constraint);
	}
	
	/**ファイルパス更新
	 */
	private static String[] updateDataFilePathParameter(OperationConfigurator conf) {
		// Returns the previewer key so the caller knows which parameter this method changed.
		ActionParameter previewerParameter = (ActionParameter) (Object) conf.getParameter("PREVIEW_DATA_FILE");
		TextPreviewerConstraint previewerConstraint = (TextPreviewerConstraint) previewerParameter.getConstraint();

		OperationConfiguration configuration = conf.getConfiguration();
		String filePath = configuration.getValue("DATA_FILE_PATH").toString();
		try {
			// When the path names an existing file, the previewer is enabled and given both the
			// path and the charset. When it does not, the previewer is disabled and its old path
			// is left as it was.
			if (UCXAdapterUtil.isFile(filePath, conf.getContext())) {
				//ファイルが存在している場合はActionParamを有効にし、pathをセット
				previewerConstraint.setEnabled(true);
				previewerConstraint.setFilePath(filePath);
				
				// エンコードも変更
				String charset = configuration.getValue(
						"DATA_FILE_ENCODE").toString();
				previewerConstraint.setCurrentCharset(charset);
			} else {
				// ファイルでない場合はActionParamを無効に
				previewerConstraint.setEnabled(false);
			}
		} catch (Exception e) {
			// 例外時はActionParamを無効にしてログを出力
			conf.getContext().log().fwarn(Messages.
					getString("Exception.previewer.encode.cant.update"),e);
			previewerConstraint.setEnabled(false);
		}

		return new String[] { "PREVIEW_DATA_FILE" };
	}
	
	/**
	 * エンコード更新
	 */
	private static String[]  updateEncodeParameter(OperationConfigurator conf) {
		
		// Unlike the path update, this always pushes the charset to the previewer, whether or not
		// the previewer is enabled.
		String encodeParameter = conf.getConfiguration()
				.getValue("DATA_FILE_ENCODE").toString();
		//プレビュアーパラメタ取得しエンコードを設定
		ActionParameter previewerParameter = (ActionParameter) (Object) conf.getParameter("PREVIEW_DATA_FILE");
		TextPreviewerConstraint previewerConstraint = (TextPreviewerConstraint) previewerParameter.getConstraint();
		previewerConstraint.setCurrentCharset(encodeParameter);
		return new String[] { "PREVIEW_DATA_FILE" };
	}
	
	/**ファイルパス変更時にプレビューパラメータのパスをセット
	 *
	 */
	private class FilePathObserver implements ParameterObserver {

		/**
		 * Triggered by changes to DATA_FILE_PATH; it re-checks the file and refreshes the
		 * previewer's state.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {

			return updateDataFilePathParameter((OperationConfigurator) configurator);
		}

	}
	/**
	 * エンコード変更時にプレビューパラメータのエンコードをセット
	 * 
	 */
	private class EncodeObserver implements ParameterObserver {

		/**
		 * Triggered by changes to DATA_FILE_ENCODE; it updates only the previewer's charset.
		 */
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			return updateEncodeParameter((OperationConfigurator) configurator);
		}

	}
	
	private class FilePreviewerHandler implements ParameterActionHandler {

		/**
		 * Receives the charset selected in the previewer as arg and writes it to DATA_FILE_ENCODE
		 * only when it is non-empty and differs from the current value. Example: with the current
		 * value "UTF-8" and arg "Shift_JIS", the new value is set and DATA_FILE_ENCODE is reported
		 * as updated; with arg null, "" or "UTF-8", an empty response is returned.
		 */
		public ParameterActionResponse actionPerformed(Object arg, ParameterObject parameter,
				Configurator configurator) throws Exception {
			
			ParameterActionResponse response = new ParameterActionResponse();
			// The cast assumes the previewer always sends a String or null.
			String selectedEncode = (String) arg;

			SimpleParameter dataFileEncodeParameter = (SimpleParameter) configurator
					.getParameter("DATA_FILE_ENCODE");
			String currentDataFileEncode = dataFileEncodeParameter.getCurrentValue();
			if (selectedEncode != null && !selectedEncode.isEmpty() && !selectedEncode.equals(currentDataFileEncode)) {
				dataFileEncodeParameter.setNewValue(selectedEncode);
				response.setUpdatedParameterKeys(new String[] { "DATA_FILE_ENCODE" });
			}

			return response;
		}
	}

}
