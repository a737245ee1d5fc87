/*
 * Validates one XML input against a configured DTD or XML Schema file and reports the outcome. The
 * constructor reads the schema path, the error cap and the large-data flag from the configuration.
 * Each execute call creates a fresh ExceptionErrorHandler and runs either the XML Schema path or
 * the DTD path through a validating XMLReader from XMLReaderUtil. It then asks the handler whether
 * anything was reported. Success yields success=true plus the validated data under main_data. Any
 * failure yields success=false with error details, and these reach the caller only inside the
 * thrown OperationException.
 */
package com.zenlatix.ds.dp.modules.adapter.validation;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.spi.constraint.BooleanOutput;
import com.zenlatix.ds.common.spi.constraint.InputValueConstraint;
import com.zenlatix.ds.common.spi.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.io.File;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * 既定のスキーマと入力xmlを検証するオペレーションの実装クラスです。
 * <br>スキーマとしてDTDかXMLスキーマが使用出来ます。
 */
class ValidateOperation implements Operation {

	/**
	 * 検証成功が成功したか否かを指します
	 */
	private static final String KEY_SUCCESS = "success"; //$NON-NLS-1$

	/**
	 * ValidateOperationFactory.createOperationIO uses this to declare the operation's input.
	 */
	static InputValueConstraint[] getInput() {
		return new InputValueConstraint[] {
	    	IOConstraint.createXmlInputConstraint()
	    };
	}

	/**
	 * Output layout: the XML result plus the success flag, which execute sets on both the success
	 * path and the failure path.
	 */
	static OutputValueConstraint[] getOutput() {
		return new OutputValueConstraint[] {
			IOConstraint.createXmlOutputConstraint(),
			new BooleanOutput(KEY_SUCCESS)
		};
	}

	private final OperationConfiguration conf;
	private final OperationContext context;

	private final boolean largeData;
	private final LoggingContext log;

	private final String schemaFilePath;
	/**
	 * Cap handed to each new ExceptionErrorHandler; messages past it are discarded.
	 */
	private final int maximumErrors;

	private boolean isXMLSchema;

	//***************************************************************************
	// Public Constructors
	//***************************************************************************

	ValidateOperation(OperationConfiguration conf, OperationContext context, boolean isXMLSchema) throws Exception {
		this.largeData = XmlFrameworkConstraints.isLargeDataSelected(conf, context);
		this.log = context.log();
		this.context = context;
		this.conf = conf;

		// An empty path is not rejected here; execute checks it, so that the error goes through
		// the normal failure output.
		schemaFilePath = conf.getValue(ValidateOperationFactory.KEY_SCHEMA).toString();
		// 1000 is passed as the fallback, the same value as the initial value of the error-maximum
		// parameter.
		maximumErrors = conf.getValue(ValidateOperationFactory.KEY_ERROR_MAXIMUM).toInt(1000);

		this.isXMLSchema = isXMLSchema;
	}

	//***************************************************************************
	// Public Methods
	//***************************************************************************

	/**
	 * @see com.zenlatix.ds.dp.spi.Operation#execute(Map)
	 */
	public Map execute(Map inputData) throws Exception {

		Map<String, Object> outputData = new HashMap<String, Object>();

		try {
			Assert.notNull(inputData, "inputData"); //$NON-NLS-1$
			
			Object inputDataDefault = inputData.get("main_data");

			if (schemaFilePath == null || "".equals(schemaFilePath)) {
				throw new InvalidPropertyConfigurationException(
						Messages.getString("ValidateOperation.NO_VALIDATION_FILE_SPECIFIED")); //$NON-NLS-1$
			}

			if (log.isFinfoEnabled()) {
				log.finfo(Messages.getString("ValidateOperation.VALIDATION_START", //$NON-NLS-1$
						new String[] { schemaFilePath }));
			}

			// A new handler per call keeps messages from one execution out of the next.
			ExceptionErrorHandler errorHandler = new ExceptionErrorHandler(maximumErrors);

			Object resultObject = null;

			if (isXMLSchema) {
				resultObject = executeXmlSchema(inputDataDefault, errorHandler, schemaFilePath);
			} else {
				resultObject = executeDTD(inputDataDefault, errorHandler, schemaFilePath);
			}

			// This runs after parsing has returned normally. Collected errors and warnings
			// therefore still fail the validation even though the parser did not stop on them.
			errorHandler.checkErrors();

			outputData.put(KEY_SUCCESS, Boolean.TRUE);
			outputData.put("main_data", resultObject);

		} catch (Throwable t) {
			// Catching Throwable sends every failure into the same failure output: configuration
			// errors, missing schema files, parse exceptions and the ValidationException from
			// checkErrors. That output travels to the caller inside the OperationException.
			outputData.put(KEY_SUCCESS, Boolean.FALSE);
			IOConstraint.setErrorResult(t, outputData);
			throw new OperationException(t, outputData);
		}

		return outputData;
	}

	//***************************************************************************
	// Non-Public Methods
	//***************************************************************************

	private Object executeXmlSchema(Object inputDocument, ExceptionErrorHandler errorHandler, String schemaFilePath) throws Exception {

		// The builder receives content, DTD and lexical events, so the validated input is rebuilt
		// as the result. largeData decides which builder DataBuilderFactory creates.
		XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData);

		XMLReader xmlReader = XMLReaderUtil.newXMLSchemaValidationXMLReader(schemaFilePath);
		xmlReader.setContentHandler(builder);
		xmlReader.setDTDHandler(builder);
		xmlReader.setProperty(XMLReaderUtil.KEY_LEX_HANDLER, builder);
		xmlReader.setErrorHandler(errorHandler);

		InputStream in = null;
		try {
			in = XmlFrameworkUtil.getInputStream(inputDocument);
			// The finally block closes the stream even when parsing throws.
			InputSource is = new InputSource(in);
			xmlReader.parse(is);
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return builder.getResult();
	}

	/**
	 * Validates without building any output. The input is converted to a DOM, given a DOCTYPE that
	 * points at the DTD file's absolute file URI, serialized to a stream and parsed by a
	 * validating reader. The original input object is returned. For example, a relative path such
	 * as schema/order.dtd becomes a file URI resolved against the working directory.
	 */
	private Object executeDTD(Object inputDocument, ExceptionErrorHandler errorHandler, String schemaFilePath) throws Exception {

		// 入力を Builder を使わずに直接チェックします

		XMLReader xmlReader = XMLReaderUtil.newDTDValidationXMLReader(schemaFilePath);
		xmlReader.setErrorHandler(errorHandler);

		InputStream in = null;
		try {
			Document doc = XMLUtil.createDocumentWithDTD(XmlFrameworkUtil.toDocument(inputDocument), new File(schemaFilePath).toURI().toASCIIString());
			in = XmlFrameworkUtil.getInputStream(doc);
			InputSource is = new InputSource(in);
			xmlReader.parse(is);
		} finally {
			if (in != null) {
				in.close();
			}
		}

		return inputDocument;
	}

	//***************************************************************************
	// 共通の骨組メソッド群
	//***************************************************************************

	/**
	 * @see com.zenlatix.ds.dp.spi.Operation#destroy()
	 */
	public void destroy() throws Exception {
		XMLUtil.createDocument();
	}

}
