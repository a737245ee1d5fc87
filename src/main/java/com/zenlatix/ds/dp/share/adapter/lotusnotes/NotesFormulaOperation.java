/*
 * Runs a Lotus Notes document selection by Notes formula and returns a map holding the document
 * count under "count" and the built data under "main_data". The compatibility flag in the
 * configuration picks one of two paths. The default path builds a Properties set and a field list,
 * connects the server and drives a parser that feeds a handler writing into a table builder. The
 * compatibility path passes its own property set to a task that writes into an XML builder. Both
 * paths connect the server only when needed and terminate it in a finally block, so each call
 * opens and closes its own connection.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.DocumentSelectProperty;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.GetData;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.LotusNotesCompatConstants;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;
import com.zenlatix.notes.NotesException;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class NotesFormulaOperation extends LotusNotesOperation {
  /**
   * File manager proxy taken from the operation context; the default path passes it to the parser.
   */
  private final FileManager fm;
  /**
   * Chooses the large-data variant when the table or XML builder is created, in both paths.
   */
  private final boolean largeData;

  public NotesFormulaOperation(final OperationContext context, final OperationConfiguration conf, final boolean operationConnEnabled, final boolean largeData)
      throws Exception {
    super(conf, context, operationConnEnabled);
    fm = context.getProxy(FileManager.class);
    this.largeData = largeData;
  }

  /**
   * inputData must be non-null but is not otherwise read; the compatibility flag counts as false
   * when it is not set.
   */
  public Map execute(final Map inputData) throws Exception {
    Assert.notNull(inputData, "inputData"); //$NON-NLS-1$
    final boolean isCompat = getConf()
        .getValue(LotusNotesCompatConstants.KEY_COMPATIBILITY)
        .toBoolean(false);
    if(isCompat) {
      return getDataCompat();
    }else {
      // Only the default path wraps NotesException in LotusNotesException; exceptions from the
      // compatibility path propagate unchanged.
      try {
        return getData();
      } catch(NotesException e) {
        throw new LotusNotesException(e);
      }
    }
  }

  private Map getData() throws Exception {
    final Map<String, Object> ret = new HashMap<String, Object>();
    final OperationConfiguration conf = getConf();
    final Properties props = new Properties();
    props.setProperty("SELECT_METHOD", NotesFormulaOperationFactory.WITH_NOTES_FORMULA.getValue()); //$NON-NLS-1$
    final String formName = conf.getValue("FORM").toString(); //$NON-NLS-1$

    final LotusNotesServer server = getLotusNotesServer(conf);
    // The form name is required unless the server reports it as optional, and a whitespace-only
    // name counts as empty.
    if(!server.isFormNameOptional() && (formName == null || formName.trim().length() == 0) ) {
      throw new InvalidPropertyConfigurationException(
          Messages.getString("NotesFormulaOperation.exception.empty.formname")); //$NON-NLS-1$
    }
    props.setProperty("FORM", formName); //$NON-NLS-1$
    
    props.setProperty("NOTES_FORMULA", //$NON-NLS-1$
        conf.getValue("NOTES_FORMULA").toString()); //$NON-NLS-1$
    props.setProperty("MAX_DOCUMENT", //$NON-NLS-1$
        conf.getValue("MAX_DOCUMENT").toString()); //$NON-NLS-1$
    // An empty separator falls back to a comma, while a whitespace separator is kept as given.
    String separatorValue = conf.getValue("SEPARATOR_CHAR").toString(); //$NON-NLS-1$
    if(separatorValue.equals("")) { //$NON-NLS-1$
      separatorValue = ","; //$NON-NLS-1$
    }
    props.setProperty("SEPARATOR_CHAR", separatorValue); //$NON-NLS-1$
    props.setProperty("ATTACHMENT_DIRECTORY", //$NON-NLS-1$
        conf.getValue("ATTACHMENT_DIRECTORY").toString()); //$NON-NLS-1$
    
    // ATTACHEMNT_PER_DDOCS 처리
    final boolean StoreAttachmentPerDocumentEnabled = conf.getValue("STORE_ATTACHMENT_PER_DOCUMENT").toBoolean(false); //$NON-NLS-1$
    props.setProperty("STORE_ATTACHMENT_PER_DOCUMENT", Boolean.toString(StoreAttachmentPerDocumentEnabled)); //$NON-NLS-1$

    // Blank or whitespace-only attachment directories are rejected here, after the value is copied
    // into props but before any connection is made.
    String tempStr = conf.getValue("ATTACHMENT_DIRECTORY").toString(); //$NON-NLS-1$
    if(tempStr.equals("") || tempStr.trim().equals("")) {
        throw new InvalidPropertyConfigurationException(
                Messages.getString("NotesFormulaOperation.attachment.directry.value")); //$NON-NLS-1$
    }

    final String[][] fieldTable = conf.getTable("FORM_FIELD_TABLE").toStringArray(); //$NON-NLS-1$
    // Two fixed string columns, unid and noteid, come first, then one field per table row; a
    // three-row table gives five fields, with row i stored at fields[i + 2].
    final NotesField[] fields = new NotesField[fieldTable.length + 2];
    fields[0] = new NotesField("unid", NotesField.Type.STRING.toString()); //$NON-NLS-1$
    fields[1] = new NotesField("noteid", NotesField.Type.STRING.toString()); //$NON-NLS-1$
    for(int i = 2; i < fields.length; i++) {
      // Column 0 of each row supplies the title, used for both names of the field, and column 1
      // supplies its type.
      final String title = fieldTable[i - 2][0];
      final String type = fieldTable[i - 2][1];
      fields[i] = new NotesField(title, title, type);
    }
    // Formula selection passes an empty key array.
    final NotesKey[] keys = new NotesKey[0];
    // Column types follow the field order exactly, so builder columns line up with the unid,
    // noteid and form fields.
    final int[] columnTypes = new int[fields.length];
    for(int i = 0; i < fields.length; i++) {
      columnTypes[i] = LotusNotesUtil.convertType(fields[i].getType());
    }
    LotusNotesServer notesServer = null;
    try {
      notesServer = getLotusNotesServer(conf);
      if (!notesServer.isConnected())
        notesServer.connectServer();

      // The parser reads documents and pushes them to the handler, which writes rows into the
      // builder; the count and result are read only after parse returns.
      LotusNotesParser parser = new LotusNotesParser(notesServer, props, fields, keys, fm, getContext());
      TableDataBuilder builder = DataBuilderFactory.newTableDataBuilder(columnTypes, largeData);
      LotusNotesHandler handler = new LotusNotesHandler(builder, getContext(), notesServer.disableColumnType());
      parser.parse(handler);
      ret.put("count", handler.getDocumentCount());
      ret.put("main_data", builder.getResult());
    }
    finally {
      // notesServer stays null if getLotusNotesServer throws, which is why it is checked before
      // the connection test.
      if(notesServer != null && notesServer.isConnected()) {
        notesServer.terminateServer();
      }
    }

    return ret;
  }



  private Map getDataCompat() throws Exception {
    final LotusNotesConnectionResource resource = getResource();
    final OperationConfiguration conf = getConf();
    final boolean ignoreInvalidChar = XmlFrameworkConstraints.isIgnoreInvalidCharSelected(conf, getContext());
    final XmlBuilder builder = DataBuilderFactory.newXmlBuilder(largeData, ignoreInvalidChar);
    final LotusNotesServer lotusNotesServer = resource.getNotesServer();

    
    
    final String dbFilename = lotusNotesServer.getDatabaseName();
    // The compatibility path always selects by formula and reads the database name from the
    // connection resource's server.
    final String selectMethod = DocumentSelectProperty.WITH_NOTES_FORMULA;
    final String formula = conf.getValue("NOTES_FORMULA").toString(); //$NON-NLS-1$
    final String viewName = conf.getValue("VIEW_NAME").toString(); //$NON-NLS-1$
    final String richtextTranslation = conf.getValue("RICHTEXT_TRANSLATION").toString(); //$NON-NLS-1$
    final String htmlEncoding = conf.getValue("HTML_ENCODING").toString(); //$NON-NLS-1$
    final String formName = conf.getValue("FORM").toString(); //$NON-NLS-1$
    final String maxDocumentCount = conf.getValue("MAX_DOCUMENT").toString(); //$NON-NLS-1$

    final Properties props = new Properties();
    props.setProperty("DB_FILENAME", dbFilename); //$NON-NLS-1$
    props.setProperty("SELECT_METHOD", selectMethod); //$NON-NLS-1$
    props.setProperty("NOTES_FORMULA", formula); //$NON-NLS-1$
    props.setProperty("VIEW_NAME", viewName); //$NON-NLS-1$
    props.setProperty("RICHTEXT_TRANSLATION", richtextTranslation); //$NON-NLS-1$
    props.setProperty("HTML_ENCODING", htmlEncoding); //$NON-NLS-1$
    props.setProperty("FORM_NAME", formName); //$NON-NLS-1$
    // Key names here differ from the default path: the form goes under FORM_NAME and the limit
    // under MAX_DOCUMENTS.
    props.setProperty("MAX_DOCUMENTS", maxDocumentCount); //$NON-NLS-1$

    final Map ret = new HashMap();
    try{
      if(!lotusNotesServer.isConnected()){
        lotusNotesServer.connectServer();
      }
      // Wraps the connected server in the compatibility server type, using its host name.
      final com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer notesServer =
          new com.zenlatix.ds.dp.share.adapter.lotusnotes.compat.NotesServer(lotusNotesServer.getHost(), 0, lotusNotesServer);
      final GetData getDataTask = new GetData();
      // The task writes through the XML builder and returns the object stored as main_data; its
      // document count is read afterwards.
      final Object result = getDataTask.run(builder, notesServer, props);
      final int count = getDataTask.getDocumentCount();
      ret.put("count", count);
      ret.put("main_data", result);
    }finally{
      if(lotusNotesServer.isConnected()){
        lotusNotesServer.terminateServer();
      }
    }
    return ret;
  }

  /**
   * Releases nothing, since each execute call already terminates its own server connection.
   */
  public void destroy() throws Exception{
  }
}
