/*
 * Reads a fixed-length text file into XML-style output and picks one of two parsing paths from the
 * COMPATIBILITY setting. The standard path runs the inherited structured-text machinery and only
 * plugs in the fixed-length context and field parser factory. The compatibility path copies the
 * source into a unique local .txt file and builds a format parser from the compat property
 * manager. It then streams records through a StructuredTextHandler, whose result becomes the
 * "main_data" entry. Both paths share the charset, newline and schema type taken from the
 * operation configuration.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure.CompatFixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.compat.structure.CompatFixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthContext;
import com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength.structure.FixedLengthFieldParserFactory;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextSchema;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.GetStructuredTextDataOperation;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.StructuredTextHandler;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatConstants;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.FixedLengthCompatPropertyManager;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatFormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextContext;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.compat.binary.structure.CompatStructuredTextFieldParserFactory;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.text.Newline;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.channels.FileChannel;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class GetFixedLengthDataOperation extends GetStructuredTextDataOperation implements FixedLengthCompatConstants {

	public GetFixedLengthDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf, boolean largeData, Properties props) throws Exception {
		super(con, context, conf, largeData, props);
	}

	/**
	 * Declares two outputs: the XML data and a record count.
	 */
	public static OutputValueConstraint[] getOutput() throws Exception {
		return new OutputValueConstraint[] {
			IOConstraint.createXmlOutputConstraint(),
			IOConstraint.createCountOutputConstraint(),
		};
	}

	/**
	 * inputData must be non-null even though neither path reads it; the COMPATIBILITY value alone
	 * selects the path.
	 */
	public Map execute(Map inputData) throws Exception {
		Assert.notNull(inputData, "inputData");
		if (getOperationConfiguration().getValue("COMPATIBILITY").toBoolean()) {
			return getDataCompat();
		} else {
			return getData();
		}
	}

	/**
	 * Hook for the inherited standard path: it supplies a fixed-length context over the file
	 * channel, using the given record parsers.
	 */
	protected StructuredTextContext createStructuredTextContext(
		FileChannel channel,
		String charsetName,
		Newline newline,
		LoggingContext log,
		StructuredTextParser[] recParsers
    ) throws Exception {
		return new FixedLengthContext(channel, charsetName, newline, log, recParsers);
	}

	protected FixedLengthFieldParserFactory getStructuredTextFieldParserFactory() {
		return new FixedLengthFieldParserFactory(getCharsetName());
	}

	/**
	 * Delegates to the inherited no-argument execute.
	 */
	public Map getData() throws Exception {
		return execute();
	}

	public Map getDataCompat() throws Exception {
		Map ret = new HashMap();
		Newline newline = getNewline();
		// isLargeData decides which XmlBuilder variant the factory returns; the handler writes
		// into it using the configured schema type.
		XmlBuilder builder =  DataBuilderFactory.newXmlBuilder(isLargeData());
		StructuredTextHandler handler = new StructuredTextHandler(builder, getSchemaType(), getContext());
		ret.put("main_data", getResult(newline, handler));
		return ret;
	}

	public Object getResult(Newline newline, StructuredTextHandler handler) throws Exception {
		File dataFile = createUniqFile(".txt");
        long lastModified = 0;
        String absolutePath = null;
		FileManager fm = getFileManager();
		long curLastModified = 0;
		// curLastModified stays 0 when the source does not exist, while the absolute path is
		// resolved either way.
		if(fm.exists(getFilePath())) {
			curLastModified = fm.getLastModified(getFilePath());
		}
		String curAbsolutePath = fm.toAbsolutePath(getFilePath());
        if(!dataFile.exists() || (absolutePath == null) || !absolutePath.equals(curAbsolutePath) || lastModified < curLastModified ) {
			lastModified = curLastModified;
            absolutePath = curAbsolutePath;
			// The source is copied into a fresh unique .txt file, so parsing works with random
			// access on a local copy.
			copyTo(new BufferedInputStream(getInputStream()), dataFile);
		}

		RandomAccessFile raf = null;
		CompatStructuredTextContext context = null;
		// The property manager is initialised from the configuration before the format parser is
		// built on it.
		FixedLengthCompatPropertyManager propsMgr = new FixedLengthCompatPropertyManager(getOperationConfiguration());
		propsMgr.init();
		CompatFormatParser parser = new CompatFormatParser(propsMgr, getCompatStructuredTextFieldParserFactory(), getContext());
		try {
			raf = new RandomAccessFile(dataFile, "r");
			context = createStructuredTextContext(raf);
			// The format definition is parsed into the context first. Then the handler is opened,
			// the context is initialised, and records are parsed one call at a time until parse
			// returns false. The end events then close in reverse order of the start events.
			parser.parse(context);
			handler.startOfStructuredText();
			handler.startOfData();
			context.parseInit();
			while(context.parse(handler));
			handler.endOfData();
			handler.endOfStructuredText();
			return handler.getResult();
		}finally{
			// The random-access file is closed whether parsing succeeds or throws; the copied data
			// file itself is left in place.
			if(raf != null) raf.close();
		}
	}

	protected CompatStructuredTextFieldParserFactory getCompatStructuredTextFieldParserFactory() {
		return new CompatFixedLengthFieldParserFactory(getCharsetName(), getSchemaType(), getContext());
	}

	private StructuredTextSchema.Type getSchemaType() {
		// An unset SCHEMA_TYPE falls back to "DEFAULT"; the same type feeds both the handler and
		// the compat field parser factory.
		String schemaType = getOperationConfiguration().getValue("SCHEMA_TYPE").toString("DEFAULT");
		return StructuredTextSchema.Type.getType(schemaType);
	}

	protected CompatStructuredTextContext createStructuredTextContext(RandomAccessFile file) throws Exception {
		return new CompatFixedLengthContext(file, getCharsetName(), getNewline(), getContext());
	}

}
