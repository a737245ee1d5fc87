/*
 * Reads structured text from the connection's input stream into table data. The input is first
 * copied to a temporary file, whose channel feeds a StructuredTextContext that a FormatParser sets
 * up from the resource, and records are then parsed into a DefaultDataBuilder over a table
 * builder. Without parallel stream processing the parse runs inline and the returned map holds the
 * row count under "count". With it, a new thread parses, then closes the channel, the stream and
 * the connection's input and deletes the file, and the map holds that thread under the Thread
 * class key. In both modes the builder's result is under "main_data".
 */
package com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.dp.share.adapter.file.FileConnection;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.DefaultDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.StructuredTextDataBuilder;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.FormatParser;
import com.zenlatix.ds.dp.share.adapter.structuredtext.common.binary.structure.StructuredTextContext;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public abstract class GetStructuredTextDataOperation extends StructuredTextDataOperation {

	/**
	 * The largeData type data builder is used when it is true
	 */
	private final boolean largeData;

	/**
	 * Whether an empty string that is read stays an empty string (true) or
	 * becomes null (false).
	 * 
	 * Taken from READ_EMPTYSTRING_AS_EMPTY in the Configuration when it is set.
	 * Otherwise it is the negation of the "emptystring.is.null" property, or
	 * true when that property is not defined.
	 */
	private final boolean readEmptyStringAsEmpty;

	public GetStructuredTextDataOperation(FileConnection con, OperationContext context, OperationConfiguration conf,
			boolean largeData, Properties props) throws Exception {
		super(con, context, conf);
		this.largeData = largeData;
		// If "READ_EMPTYSTRING_AS_EMPTY" has been defined in the Configuration
		// of the properties, use it
		Configuration.Value readEmptyStringAsEmptyValue = conf.getValue("READ_EMPTYSTRING_AS_EMPTY");
		// The Configuration value wins whenever it is set; only when it is unset does the property
		// decide.
		if (!readEmptyStringAsEmptyValue.isNull()) {
			this.readEmptyStringAsEmpty = readEmptyStringAsEmptyValue.toBoolean(false);
		} else {
			// Without "emptystring.is.null" keep empty strings;
			// otherwise keep them only if that property is not "true".
			String propertyEmptyStringNullValue = props.getProperty("emptystring.is.null");
			if (propertyEmptyStringNullValue == null) {
				this.readEmptyStringAsEmpty = true;
			} else {
				this.readEmptyStringAsEmpty = !Boolean.parseBoolean(propertyEmptyStringNullValue);
			}
		}
	}

	@SuppressWarnings("rawtypes")
	public Map execute() throws Exception {
		OperationConfiguration conf = getOperationConfiguration();
		String referenceName = conf.getValue("RESOURCE").toString();
		GetStructuredTextResource resource = (GetStructuredTextResource) getContext().getResource(referenceName);
		// Unless COMPATIBILITY is true, a missing resource is reported as not found.
		if (!conf.getValue("COMPATIBILITY").toBoolean()) {
			if (resource == null) {
				throw new ResourceNotFoundException(referenceName);
			}
		}

		LoggingContext log = getContext().log();

		File dataFile = createUniqFile(".txt");
		FileInputStream in = null;
		boolean closeInputStream = true; // with parallel stream processing the parsing thread closes the streams
		try
		{
			// The file is fully written, and the source stream closed by copyTo, before it is
			// opened for reading.
			copyTo(getInputStream(), dataFile);
			in = new FileInputStream(dataFile);
			FileChannel channel = null;
			try
			{
				StructuredTextDataBuilder builder = createDataBuilder(resource);
				FormatParser parser = new FormatParser(getStructuredTextFieldParserFactory(), resource, log);
				channel = in.getChannel();

				// parser.parse(context) and then parseInit() both run before the first call to
				// context.parse.
				final StructuredTextContext context = createStructuredTextContext(channel, getCharsetName(), getNewline(), log, parser.getRecordParsers());
				parser.parse(context);
				context.parseInit();

				Map ret = new HashMap();
				if (getContext().isParallelStreamProcessing())
				{
					FileInputStream inCopy = in;
					FileChannel channelCopy = channel;
					// The thread takes over the stream, the channel and the temporary file.
					// Errors, including those from closing, go to
					// builder.setProducerThreadException instead of being thrown, and the
					// connection's input stream is closed last.
					Thread parsingThread = new Thread(new Runnable()
					{
						@Override
						public void run()
						{
							int parseCount;
							int rowCount;
							try
							{
								try
								{
									parseCount = 0;
									builder.startOfTransaction();
									while (context.parse(builder, ""))
										parseCount++;
									// context.parse runs until it returns false;
									// parseNotOccurredRecord must come before endOfTransaction
									// flushes the remaining buffered rows.
									context.parseNotOccurredRecord(builder);
									builder.endOfTransaction();
									rowCount = builder.getRowCount();
									getContext().log().info(Messages.getString("GetStructuredTextDataOperation.5", String.valueOf(rowCount)));
								} finally
								{
									if (channelCopy != null) channelCopy.close();
								}
							} catch (Throwable t)
							{
								builder.setProducerThreadException(t);
							} finally
							{
								try
								{
									inCopy.close();
								} catch (IOException e)
								{
									builder.setProducerThreadException(e);
								} finally
								{
									deleteFile(dataFile);
								}
								try
								{
									getFileConnection().closeInputStream();
								} catch (Exception e)
								{
									builder.setProducerThreadException(e);
								}
							}
						}
					});
					ret.put(Thread.class, parsingThread);
					parsingThread.start();
					// From here the thread owns cleanup, so the finally blocks below skip closing
					// and deletion. An exception before this point leaves the flag true, so
					// cleanup happens here.
					closeInputStream = false;
				} else
				{
					int parseCount = 0;
					builder.startOfTransaction();
					while (context.parse(builder, ""))
						parseCount++;
					context.parseNotOccurredRecord(builder);
					builder.endOfTransaction();

					int rowCount = builder.getRowCount();
					log.info(Messages.getString("GetStructuredTextDataOperation.5", String.valueOf(rowCount)));
					ret.put("count", rowCount);
				}

				// In parallel mode this is read right after the thread starts, while rows may
				// still be in progress.
				Object result = builder.getResult();
				ret.put("main_data", result);
				return ret;
			} finally
			{
				if (channel != null && closeInputStream) {
					channel.close();
				}
			}
		}
		finally
		{
			try {
				if (in != null && closeInputStream) {
					in.close();
				}
			}
			finally {
				if (closeInputStream) {
					deleteFile(dataFile);
				}
			}
		}
	}

	/**
	 * Copies in 8192-byte chunks. The output is closed first and the input after, both in finally
	 * blocks, so both are closed on failure too.
	 */
	protected static void copyTo(InputStream is, File toFile) throws IOException {
		Assert.notNull(is, "InputStream");
		Assert.notNull(toFile, "DestinationFile");

		try {
			byte[] buffer = new byte[8192];
			OutputStream fos = null;
			try {
				fos = new BufferedOutputStream(new FileOutputStream(toFile));
				int nRead = -1;
				while ((nRead = is.read(buffer, 0, buffer.length)) != -1) {
					fos.write(buffer, 0, nRead);
				}
				fos.flush();
			} finally {
				if (fos != null) {
					fos.close();
				}
			}
		} finally {
			if (is != null) {
				is.close();
			}
		}
	}

	/**
	 * The name is the temp directory plus the next GID plus ext, so each call gets its own file.
	 */
	protected static File createUniqFile(String ext) {
		Assert.notNull(ext, "ext");
		return new File(LocalSystem.getTmpDir() + '/' + GID.nextID() + ext);
	}

	protected boolean isLargeData() {
		return this.largeData;
	}

	/**
	 * A failed delete only logs a warning. If the canonical path also fails, the second message is
	 * logged with a null path.
	 */
	private void deleteFile(File file) {
		if (file.exists()) {
			if(!file.delete()){
				String canonicalPath = null;
				try {
					canonicalPath = file.getCanonicalPath();
					getContext().log().warn(Messages.getString("GetStructuredTextDataOperation.6",canonicalPath));
				} catch (IOException e) {
					getContext().log().warn(Messages.getString("GetStructuredTextDataOperation.7",canonicalPath));
				}
			}
		}
	}

	/**
	 * Builds one column per format field, taking its path from the field model and giving every
	 * column type code 9. The PSP builder is chosen in parallel mode, which matches the producer
	 * thread started in execute.
	 */
	private StructuredTextDataBuilder createDataBuilder(GetStructuredTextResource resource) throws Exception {
		FieldModel[] formatColumns = resource.getFormatFields();
		String[] formatColumnPaths = new String[formatColumns.length];
		for (int i = 0, len = formatColumnPaths.length; i < len; i++) {
			formatColumnPaths[i] = formatColumns[i].getPath();
		}

		int[] columnTypes = new int[formatColumns.length];
		Arrays.fill(columnTypes, 9);

		TableDataBuilder builder = null;
		if(getContext().isParallelStreamProcessing())
			builder = DataBuilderFactory.newPSPTableDataBuilder(columnTypes, isLargeData());
		else
			builder = DataBuilderFactory.newTableDataBuilder(columnTypes, isLargeData());
			
		LoggingContext log = getContext().log();
		return new DefaultDataBuilder(builder, formatColumnPaths, readEmptyStringAsEmpty, log);
	}
}
