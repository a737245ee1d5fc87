/*
 * Receives callbacks from a Notes parser and writes each Notes document as one row of a
 * TableDataBuilder. The expected order is as follows: database start and end wrap the
 * construction; each document opens a row with UNID and NOTEID as its first two columns; fields
 * then add their values; endOfDocument closes the row. columnCount holds the current field's index
 * into the builder's column types, so each value can be converted to the declared type unless
 * disableColumnType is set. Rich-text and attachment streams are copied to the given output. Rich
 * text adds its file path as a column, while an attachment adds no column.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.notes.Document;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Date;

import org.apache.commons.io.IOUtils;

public class LotusNotesHandler implements NotesParserHandler {
	private final TableDataBuilder builder;
	private final LoggingContext log;
	/**
	 * Read once from the builder; index 0 is UNID, index 1 is NOTEID, and fields follow from index
	 * 2.
	 */
	private final int[] columnTypes;

	/**
	 * Counters used for logging; nDocs is also exposed by getDocumentCount.
	 */
	private int nDocs;
	private int nFields;
	private int nValues;
	/**
	 * Column index of the field being read; it is set to 1 per document and incremented as each
	 * field starts.
	 */
	private int columnCount;

	private String currentFieldName;
	
	/**
	 * When true, every value goes to the builder as received, with no type conversion.
	 */
	private final boolean disableColumnType;

	public LotusNotesHandler(TableDataBuilder builder, OperationContext context, boolean disableColumnType){
		Assert.notNull(builder, "builder");
		this.builder = builder;
		this.columnTypes = builder.getColumnTypes();
		this.log = context.log();
		this.disableColumnType = disableColumnType;
	}
	
	public int getDocumentCount(){
		return this.nDocs;
	}
	
	public void startOfDatabase(String name, String title) throws Exception{
		this.builder.startConstruction();
	}
	
	public void endOfDatabase() throws Exception{
		this.builder.endConstruction();
	}
	
	public void startOfDocuments() throws Exception {
		// Reset here, so getDocumentCount reports only the documents seen since the last
		// startOfDocuments.
		nDocs = 0;
	}
	
	public void endOfDocuments() throws Exception {
		log.info(Messages.getString("msg.documents.extracted", Integer.toString(nDocs)));
	}
	
	public void startOfDocument(String noteid, String unid, String punid) throws Exception {
		this.builder.startRow();
		nDocs++;
		
		// A null or blank id is stored as an empty string, so every row still gets both id columns
		// and later columns keep their positions.
		if(unid == null || unid.trim().length() == 0) unid = "";
		this.builder.column(unid);
		
		if(noteid == null || noteid.trim().length() == 0) noteid = "";
		this.builder.column(noteid);
		
		log.finfo(Messages.getString("msg.extract.document", Integer.toString(nDocs)));
		log.finest("\t"+Messages.getString("msg.noteid", (noteid != null && noteid.length() != 0) ? noteid : Messages.getString("msg.not.specified")));
		log.finest("\t"+Messages.getString("msg.unid", unid));
		log.finest("\t"+Messages.getString("msg.punid", (punid != null && punid.length() != 0) ? punid : Messages.getString("msg.not.specified")));
	}
	
	public void endOfDocument() throws Exception {
		this.builder.endRow();
		log.finfo(Messages.getString("msg.succeeded"));
	}
	
	public void startOfFields() throws Exception {
		nFields = 0;
		columnCount = 1;//the first two columns hold UNID and NOTEID
	}
	
	public void endOfFields() throws Exception {
	}
	
	public void startOfField(String fieldName, String type, Document notesDoc) throws Exception {
		Assert.notNull(fieldName, "fieldName");
		Assert.notNull(type, "type");
		Assert.notNull(notesDoc, "notesDoc");
		nFields++;
		nValues = 0;
		
		this.currentFieldName = fieldName;		

		// Incremented before use, so the first field of a document reads columnTypes[2], the
		// second reads columnTypes[3], and so on.
		columnCount++;
		
		if(this.log.isFinestEnabled()){
			this.log.finest("\t"+Messages.getString("msg.extract.field", Integer.toString(nFields)));
			this.log.finest("\t"+Messages.getString("msg.field.name", fieldName));
			this.log.finest("\t"+Messages.getString("msg.field.type", type));		
		}
	}
	
	public void fieldValue(String content) throws Exception {
		try{
			// A null value, or any value when types are disabled, is passed through unchanged.
			if(content != null && !disableColumnType){
				// A DATETIME column parses the text with TableDataTypeUtil.parseDate; a DOUBLE
				// column parses it as a number, so "3.5" gives 3.5 and "abc" throws, which is
				// wrapped below.
				if(this.columnTypes[columnCount] == TableDataTypeUtil.DATETIME){
					builder.column(TableDataTypeUtil.parseDate(content));
				}else if(this.columnTypes[columnCount] == TableDataTypeUtil.DOUBLE)
					builder.column(Double.valueOf(content));
				else
					builder.column(content);
			}else{
				builder.column(content);
			}
		}catch(Exception e){
			// Wraps any conversion or builder failure with the field name and the raw text.
			throw new LotusNotesException(e, Messages.getString("msg.exception.invalid.field.value", this.currentFieldName, content));
		}	
		
		nValues++;
		if(log.isFinestEnabled()){
			log.finest("\t"+Messages.getString("msg.field.value", content));
		}
	}

	public void fieldValue(double content) throws Exception {
		try{
			Object value = null;
			if(disableColumnType)
				builder.column(content);				
			else{
				// A STRING column gets the text form, so 3.0 becomes "3.0"; a DATETIME column
				// reads the number as epoch milliseconds with the fraction dropped, so 1500.7
				// becomes Date(1500).
				if(this.columnTypes[columnCount] == TableDataTypeUtil.STRING){
					value = String.valueOf(content);
					builder.column(value);
				}else if(this.columnTypes[columnCount] == TableDataTypeUtil.DATETIME){
					value = new Date(Double.valueOf(content).longValue());
					builder.column(value);
				}else
					builder.column(content);
			}
			
			nValues++;
			if(log.isFinestEnabled()){
				// Logs the converted value when there is one, otherwise the raw number.
				if(value == null)
					value = content;
				log.finest("\t"+Messages.getString("msg.field.value", value));
			}
		}catch(Exception e){
			throw new LotusNotesException(e, Messages.getString("msg.exception.invalid.field.value", this.currentFieldName, String.valueOf(content)));
		}		
	}

	public void fieldValue(Date content) throws Exception {
		Object value = content;
		
		try{			
			if(value != null && !disableColumnType){
				// A STRING column gets TableDataTypeUtil's text form; a DOUBLE column gets the
				// epoch milliseconds as a double.
				if(this.columnTypes[columnCount] == TableDataTypeUtil.STRING){
					value = TableDataTypeUtil.toString(content);
					builder.column(value);
				}else if(this.columnTypes[columnCount] == TableDataTypeUtil.DOUBLE){
					value = Long.valueOf(content.getTime()).doubleValue();
					builder.column(value);
				}else{
					value = content;
					builder.column(value);
				}
			}else{
				builder.column(value);
			}
		}catch(Exception e){
			throw new LotusNotesException(e, Messages.getString("msg.exception.invalid.field.value", this.currentFieldName, content.toString()));
		}	
		
		nValues++;
		if(log
				.isFinestEnabled())
			log.finest("\t"+Messages.getString("msg.field.value", value));
	}
	
	public void richTextFieldValue(InputStream is, OutputStream os, 
			String filepath, boolean isBase64Encoding) throws Exception{
		Assert.notNull(is, "InputStream");
		Assert.notNull(os, "OutputStream");
		Assert.notNull(filepath, "filepath");
		
		// The content is copied before the path column is added; a copy failure propagates
		// unwrapped, and no column is added.
		IOUtils.copy(is, os);

		try{
			builder.column(filepath);
		}catch(Exception e){
			throw new LotusNotesException(e, Messages.getString("msg.exception.invalid.field.value", this.currentFieldName, filepath));
		}	
		
		nValues++;
		if(log.isDebugEnabled())
			log.debug("\t\t"+Messages.getString("msg.field.value", Integer.toString(nValues), filepath));
}
	
	public void endOfField() throws Exception {
		if(log.isDebugEnabled()) log.debug("\t"+Messages.getString("msg.succeeded"));		
	}

	public void startOfAttachments() throws Exception {
		
	}
	
	public void attachment(String name, InputStream is, OutputStream os, String filepath, String fieldName) throws Exception {
		Assert.notNull(name, "name");
		Assert.notNull(is, "InputStream");
		Assert.notNull(os, "OutputStream");
		Assert.notNull(filepath, "filepath");
		Assert.notNull(fieldName, "fieldName");
		
		// The attachment is copied but no column is added, so the row's column layout does not
		// depend on attachments.
		IOUtils.copy(is, os);
		
		log.finest("\t"+Messages.getString("msg.attach.obj", name));		
	}
	
	public void endOfAttachments() throws Exception {
		
	}	
}
