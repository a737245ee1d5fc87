/*
 * Reads documents from a Notes database, selected by view, formula or full-text search, and passes
 * their fields and attachments as events to a LotusNotesHandler wrapped around the caller's
 * XmlBuilder. run reads the options from Properties, opens the database, asks execute for the note
 * IDs, then opens each document, filters by form name when not using a view, emits fields through
 * fieldsDataOperater and the per-type helpers, and emits attachments only when a non-system
 * rich-text field was seen. Handler start and end calls are nested in a fixed order: database,
 * documents, document, then fields and attachments. The number of written documents is kept in an
 * instance field that each completed run overwrites.
 */
package com.zenlatix.ds.dp.share.adapter.lotusnotes.compat;

import com.zenlatix.ds.common.dp.InvalidPropertyException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.notes.Database;
import com.zenlatix.notes.Document;
import com.zenlatix.notes.Formula;
import com.zenlatix.notes.ItemInfo;
import com.zenlatix.notes.MarkupTextGenerator;
import com.zenlatix.notes.NotesException;
import com.zenlatix.notes.Resource;
import com.zenlatix.notes.TreeNode;
import com.zenlatix.notes.UNID;
import com.zenlatix.notes.item.Item;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.sql.Timestamp;
import java.util.Date;
import java.util.Properties;

public class GetData
{
    /**
     * These are the accepted values of the RICHTEXT_TRANSLATION and HTML_ENCODING properties. They
     * come from the message bundle and are compared with equals, so configured values must match
     * the bundle text exactly, case included.
     */
    public static final String WITH_RITCHTEXT_HTML = Messages.getString("prop.richtext.html");

    public static final String WITH_RITCHTEXT_TEXT = Messages.getString("prop.richtext.plaintext");

    public static final String WITH_PLAIN = Messages.getString("prop.encoding.plain");

    public static final String WITH_BASE64 = Messages.getString("prop.encoding.base64");

    /**
     * These are the codes returned by getSelectMethod and compared in execute and run; any other
     * property text throws before a code is used.
     */
    public static final int INT_WITH_VIEW = 0;

    public static final int INT_WITH_NOTES_FORMULA = 1;

    public static final int INT_WITH_FULL_TEXT_SEARCH = 2;

    /** The documents written by the last run. */
    private int documentCount;

    public GetData()
    {
    }

    /**
     * Returns the count stored when the last run finished its document loop; it keeps its earlier
     * value, or 0 on a new instance, if run throws before that point.
     */
    public int getDocumentCount()
    {
        return documentCount;
    }

    // Read method for Notes Document
    // SELECT Method property
    private int getSelectMethod(Properties props) throws Exception
    {
        Assert.notNull(props, "props");

        String method = props.getProperty(PropertyKey.SELECT_METHOD.toString());

        // Matching is exact and case-sensitive against the DocumentSelectProperty constants; any
        // other text ends in the InvalidPropertyException below, which quotes the offending value.
        if(method.equals(DocumentSelectProperty.WITH_VIEW))
        {
            return INT_WITH_VIEW;
        }
        else if(method.equals(DocumentSelectProperty.WITH_NOTES_FORMULA))
        {
            return INT_WITH_NOTES_FORMULA;
        }
        else if(method.equals(DocumentSelectProperty.WITH_FULL_TEXT_SEARCH))
        {
            return INT_WITH_FULL_TEXT_SEARCH;
        }
        // Invalid property value
        throw new InvalidPropertyException(Messages.getString(
                "prop.illegal.value", PropertyKey.SELECT_METHOD.toString(), method));
    }

    // Name of View property
    private String getViewName(Properties props)
    {
        Assert.notNull(props, "props");

        return props.getProperty(PropertyKey.VIEW_NAME.toString());
    }

    // full-text search keyword property
    private String getKeyword(Properties props)
    {
        Assert.notNull(props, "props");

        return props.getProperty(PropertyKey.KEYWORD.toString());
    }

    // Notes Formula property
    private String getNotesFormula(Properties props)
    {
        Assert.notNull(props, "props");

        return props.getProperty(PropertyKey.NOTES_FORMULA.toString());
    }

    // RichText translation property: 0 = plain text, 1 = HTML
    private int getRichTextTranslation(Properties props) throws Exception
    {
        Assert.notNull(props, "props");

        String translation = props.getProperty(PropertyKey.RICHTEXT_TRANSLATION.toString());
        // Returns 0 for plain text and 1 for HTML. run reads the encoding only when this is 1, and
        // fieldsDataOperater picks the field type and helper from the same number.
        if(translation.equals(WITH_RITCHTEXT_TEXT))
        {
            return 0;
        }
        else if(translation.equals(WITH_RITCHTEXT_HTML))
        {
            return 1;
        }
        // Invalid property value
        throw new InvalidPropertyException(Messages.getString("msg.exception.invalid.richtext.tranceration"));
    }

    // Encoding Type property: 0 = plain, 1 = Base64
    private int getHTMLEncoding(Properties props) throws Exception
    {
        Assert.notNull(props, "props");

        String encoding = props.getProperty(PropertyKey.HTML_ENCODING.toString());
        // 0 sends the rendered HTML as text; 1 makes richtextDataOperater pass it as a stream with
        // the Base64 flag set.
        if(encoding.equals(WITH_PLAIN))
        {
            return 0;
        }
        else if(encoding.equals(WITH_BASE64))
        {
            return 1;
        }
        // Invalid property value
        throw new InvalidPropertyException(Messages.getString("msg.exception.invalid.encoding.base64"));
    }

    /**
     * Turns the select method into the array of note IDs that run opens. Each branch either
     * returns IDs or throws, and selected NotesExceptions are wrapped in DataSpiderNotesException
     * with a readable message.
     */
    private int[] execute(Database db, Properties props) throws Exception
    {
        Assert.notNull(props, "props");
        Assert.notNull(db, "db");

        int selectmethod = getSelectMethod(props);
        if(selectmethod == INT_WITH_VIEW)
        {
            String viewName = getViewName(props);

            int view = 0;

            try
            {
                view = db.getView(viewName);

            }
            catch(NotesException e)
            {
                // Only a missing view is translated, with the view name in the message; other
                // Notes errors pass through unchanged.
                if(e.is(NotesException.ERR_NOT_FOUND))
                {
                    throw new DataSpiderNotesException(e, Messages.getString("msg.exception.view.not.found", viewName));
                }
                throw e;
            }

            try
            {
                // A missing or non-positive key count takes every document of the view; otherwise
                // the keys become a selection formula applied within that view.
                int keyLength =
                    PropertyUtil.getIntegerValue(props, PropertyKey.NUMBER_OF_KEYS, 0);

                if(keyLength <= 0)
                {
                    return db.getDocuments(view);
                }
                else
                {
                    // Keys are numbered from 1 in the property names. With two keys whose names
                    // and values are a, x and b, y, the loop builds "SELECT a = x & b = y". Values
                    // are inserted verbatim, so any quoting a formula needs must already be in the
                    // property.
                    StringBuffer query = new StringBuffer();
                    for(int i = 0; i < keyLength; i++)
                    {
                        String fieldName = props.getProperty((i + 1) + " " + PropertyKey.KEY_NAME);
                        String fieldValue =
                            props.getProperty((i + 1) + " " + PropertyKey.VALUE);

                        if(i == 0)
                        {
                            query.append("SELECT ");
                        }
                        if(i > 0)
                        {
                            query.append(" & ");
                        }
                        query.append(fieldName + " = " + fieldValue);
                    }
                    Formula formula = Formula.newFormula(query.toString());
                    return db.getDocuments(formula, viewName);
                }
            }
            catch(NotesException e)
            {
                // Any Notes error while reading the view, including errors from the key formula,
                // is reported as a view column failure.
                throw new DataSpiderNotesException(e,
                    Messages.getString("msg.exception.view.column.failure"));
            }

        }
        else if(selectmethod == INT_WITH_NOTES_FORMULA)
        {
            // A missing or empty formula is rejected before any Notes call. The view name is
            // passed along as well and is null when that property is not set.
            String formula = getNotesFormula(props);
            Formula f = null;

            if(formula != null && formula.length() != 0)
            {
                try
                {
                    f = Formula.newFormula(formula);
                    String viewtitle = getViewName(props);

                    return db.getDocuments(f, viewtitle);
                }
                catch(NotesException e)
                {
                    // Compilation errors are reported with the formula text; other Notes errors
                    // are rethrown as they are.
                    if(e.is(NotesException.ERR_FORMULA_COMPILATION))
                    {
                        throw new DataSpiderNotesException(e, Messages.getString("msg.exception.invalid.formula", formula));
                    }
                    throw e;
                }
            }
            else
            {
                // Property value not found
                throw new InvalidPropertyException(Messages.getString("msg.exception.formula.not.found"));
            }
        }
        else if(selectmethod == INT_WITH_FULL_TEXT_SEARCH)
        {
            try
            {
                // The keyword is passed unchecked, and any Notes error from the search is wrapped
                // as a text search failure.
                String keyword = getKeyword(props);

                return db.searchText(keyword);
            }
            catch(NotesException e)
            {
                throw new DataSpiderNotesException(e,
                    Messages.getString("msg.exception.text.search.failure"));
            }

        }
        // Invalid property value
        throw new InvalidPropertyException(Messages.getString("msg.exception.invalid.search.method.property"));
    }

    /**
     * 0, which is also the default when the property is unset, means no limit in run.
     */
    private int getMaxDocuments(Properties props) throws Exception
    {
        Assert.notNull(props, "props");

        return PropertyUtil.getIntegerValue(props, PropertyKey.MAX_DOCUMENTS, 0);
    }

    /**
     * Reads the selected documents of the database with their fields and attachments
     * and writes them to the builder.
     */
    public Object run(final XmlBuilder builder, final NotesServer notesServer, final Properties props) throws Exception
    {
        Assert.notNull(props, "props");
        Assert.notNull(builder, "builder");
        Assert.notNull(notesServer, "notesServer");

        // Parameter 1. Database FileName
        String dbname = LotusNotesUtil.getFilePath(props.getProperty(
                PropertyKey.DB_FILENAME.toString()));
        Assert.notNull(dbname, "dbname");

        // RichTextTranslation property
        int rttranslation = getRichTextTranslation(props);

        // Encoding property
        int encoding = 0;
        // The HTML encoding property is required only when rich text is rendered as HTML; for
        // plain text the encoding stays 0 and the property is never read.
        if(rttranslation == 1)
        {
            encoding = getHTMLEncoding(props);
        }

        LotusNotesHandler handler = new LotusNotesHandler(builder);

        // 2. Open Database
        Database notesDb = notesServer.openDatabase(dbname);
        Assert.notNull(notesDb, "notesDb");

        // The database is closed in the finally below even if reading fails, but the handler end
        // calls after the point of failure are not made.
        try
        {
            handler.startOfDatabase(dbname, notesDb.getTitle());

            // 3. Open Notes-Document
            Document notesDoc = null;
            ItemInfo[] items;
            int dbCount = 0;
            handler.startOfDocuments();

            // IDs are processed in the order execute returns them.
            int[] notes = execute(notesDb, props);
            String strUnid;

            UNID unidParent;

            int docuId = 0;
            int readDocumentCount = 0;
            String formName = getFormName(props);

            // max read document count property value
            int maxdocuments = getMaxDocuments(props);

            // The limit applies only to the formula and full-text methods. For example, 250 IDs
            // with maxDocuments 100 give a readDocumentCount of 100, while maxDocuments 0 gives
            // 250. With a view, readDocumentCount stays 0, the check at the end of the loop never
            // fires, and every view document is written.
            if(getSelectMethod(props) != INT_WITH_VIEW)
            {

                if(maxdocuments > 0)
                {
                    if(notes.length > maxdocuments)
                    {
                        readDocumentCount = maxdocuments;
                    }
                    else
                    {
                        readDocumentCount = notes.length;
                    }
                }
                else
                {
                    readDocumentCount = notes.length;
                }

            }

            // Counts written documents from 1, so it equals readDocumentCount right after the last
            // allowed document is emitted; documents dropped by the form filter do not advance it.
            int operateDocmentCount = 1;
            int idLength = notes.length;

            for(int notesIdx = 0; notesIdx < idLength; notesIdx++)
            {
                docuId = notes[notesIdx];
                // Each opened document is closed on every path: in the finally when it is written,
                // including after the break, or in the else branch when it is filtered out.
                notesDoc = notesDb.openDocument(docuId);
                // Because || short-circuits, isMatched is evaluated only when not reading a view;
                // for views the form name property is never checked.
                boolean isMatched;

                // When using Notes Formula or Full-text search select method,
                // read document only the same Form of property value.
                if((getSelectMethod(props) == INT_WITH_VIEW)
                        || ((isMatched = isMatched(notesDoc, formName))))
                {
                    try
                    {
                        // The parent UNID is looked up with the document's own UNID string. A null
                        // result is passed on to startOfDocument as a null parent.
                        strUnid = notesDoc.getUNID().toString();
                        // Get parent UNID of Document is existed.
                        unidParent = LotusNotesUtil.getParentUNID(notesDoc, strUnid);
                        // startOfDocument receives the note ID in hexadecimal, so ID 2310 is
                        // written as "906", together with the UNID strings.
                        String strParentUnid = null;

                        if(unidParent != null)
                        {
                            strParentUnid = unidParent.toString();
                        }

                        // a) Get All Fields Information & Get all Attachment file Information.
                        handler.startOfDocument(Integer.toHexString(docuId), strUnid,
                            strParentUnid);

                        // a-1) Get ALL Items
                        items = notesDoc.getItemList();

                        boolean hasCompositeItem = false;

                        handler.startOfFields();
                        // The item list is read once and reused for both fields and attachments.
                        // The return value says whether any non-system rich-text field was found.
                        hasCompositeItem =
                            fieldsDataOperater(items,
                                notesDoc,
                                rttranslation,
                                encoding,
                                handler);
                        // Get All Fields Information Done! 
                        handler.endOfFields();

                        // a-2) get all attachment file information.
                        handler.startOfAttachments();
                        // Without such a field no attachment scan is made, but the attachments
                        // element is still opened and closed, empty.
                        if(hasCompositeItem)
                        {
                            attachmentDataOperator(items, notesDoc, notesDb, handler);
                        }
                        handler.endOfAttachments();
                        handler.endOfDocument();

                        dbCount++;

                        // The check comes after the document is fully emitted, so the limiting
                        // document is included. The break still runs the finally, so the document
                        // is closed.
                        if(operateDocmentCount == readDocumentCount)
                        {
                            break;
                        }
                        operateDocmentCount++;
                    }
                    finally
                    {
                        if(notesDoc != null)
                        {
                            notesDoc.close();
                        }

                    }
                }
                else if(notesDoc != null)
                {
                    notesDoc.close();
                }
            }
            // This is set only after the loop completes, and the handler end calls follow; if an
            // exception is thrown, neither happens.
            documentCount = dbCount;
            handler.endOfDocuments();
            handler.endOfDatabase();
        }
        finally
        {
            if(notesDb != null)
            {
                notesDb.close();
            }
        }

        // The database is already closed when the builder's result is returned.
        return builder.getResult();
    }

    private String getFormName(Properties props)
    {
        Assert.notNull(props, "props");

        // Reads the literal key "FORM_NAME" rather than a PropertyKey constant; the value is used
        // only by the form filter of the non-view methods.
        return props.getProperty("FORM_NAME");
    }

    private boolean isMatched(final Document doc, final String formName)
            throws NotesException
    {
        Assert.notNull(doc, "doc");
        Assert.notNull(formName, "formName");

        // A document matches only when its form name is non-blank and equal, case included, to the
        // configured name. A document whose Form and $TITLE are both missing or empty, or whose
        // name is all spaces, never matches.
        String usedForm = getFormName(doc);
        if((usedForm == null) || (usedForm.trim().length() == 0) || (!usedForm.equals(formName)))
        {
            return false;
        }

        return true;
    }

    private String getFormName(Document doc) throws NotesException
    {

        // form title of notes document doesn't have a specific field. 
        // We find field which includes form title.
        // First, we try to get a Form-field. If cannot find, we try to get a $TITLE field. 
        String[] formNameFields = new String[] { "Form", "$TITLE" };
        for(String formNameField : formNameFields)
        {
            // Empty values count as missing, so a blank Form falls through to $TITLE; when both
            // are absent or empty the result is null.
            String formName = getFieldValue(doc, formNameField);
            if((formName != null) && (formName.length() != 0))
            {
                return formName;
            }
        }
        return null;
    }

    private String getFieldValue(Document doc, String fieldName) throws NotesException
    {

        try
        {
            // Only the first value of the item is read. A missing item surfaces as
            // ERR_ITEM_NOT_FOUND, which becomes null so that getFormName can try the next field.
            Item item = doc.getItem(fieldName);

            return item.getString(0);
        }
        catch(NotesException e)
        {
            if(e.is(NotesException.ERR_ITEM_NOT_FOUND))
            {
                return null;
            }
            // returns other than 'field not found' exception
            throw e;
        }
    }

    /**
     * Walks every item once, chooses a helper by the item type number and emits one field element
     * per handled item. Item types not listed in the switch are dropped silently and produce no
     * field element.
     */
    private boolean fieldsDataOperater(ItemInfo[] items, Document notesDoc,
            int richtextTranslation, int htmlEncoding, LotusNotesHandler handler)
            throws Exception
    {
        Assert.notNull(items, "items");
        Assert.notNull(notesDoc, "notesDoc");
        Assert.notLessThan(0, richtextTranslation, "richtextTranslation");
        Assert.notLessThan(0, htmlEncoding, "htmlEncoding");
        Assert.notNull(handler, "handler");

        boolean hasCompositeItem = false;
        // 각 아이템을 순회하면서 해당값의 속성을 이용하여 하위로직을 수행한다.
        for(int itemsI = 0; itemsI < items.length; itemsI++)
        {
            String fieldName = items[itemsI].name;
            String fieldType = null;

            int type = notesDoc.getItemType(fieldName);

            // attachmentDataOperator repeats the type 1 and "$" checks, so any change to which
            // rich-text items count here must be made there too.
            switch(type)
            {
            // rich text (composite) item
            case 1:

                // Item Field "$"
                // System Field filtered
                if(!fieldName.startsWith("$"))
                {
                    // Fields whose name starts with "$" are skipped for both output and attachment
                    // detection. fieldType is used only by the HTML path, which asserts it is not
                    // null.
                    if(richtextTranslation == 0)
                    {
                        fieldType = "string";
                    }
                    else if(richtextTranslation == 1)
                    {
                        fieldType = "text/html";
                    }

                    // This is set for every non-system rich-text field whichever translation is
                    // chosen, so attachments are scanned in plain-text mode as well.
                    hasCompositeItem = true;

                    if(richtextTranslation == 1)
                    {
                        // richtext data operator.
                        richtextDataOperater(notesDoc, htmlEncoding, fieldName, fieldType, handler);
                    }
                    else
                    {
                        // normal data operator.
                        normalDataOperator(notesDoc, fieldName, handler);
                    }
                }
                break;
            // Types 768 and 769 are read as numbers, 1280 and 1281 as strings, and 1024 and 1025
            // as date-times; each pair shares one helper.
            case 768:
            case 769:
                // number data operator.
                numberDataOperator(notesDoc, fieldName, handler);
                break;
            case 1280:
            case 1281:
                // normal data operator.
                normalDataOperator(notesDoc, fieldName, handler);
                break;
            case 1024:
            case 1025:
                // datetime data operator.
                datetimeDataOperator(notesDoc, fieldName, handler);
                break;
            default:
                break;

            }

        }
        // hasCompositeItem 결과값 Return 
        return hasCompositeItem;
    }

    // helper methods
    private void richtextDataOperater(Document notesDoc, int htmlEncoding,
            String fieldName, String fieldType, LotusNotesHandler handler)
            throws Exception
    {
        Assert.notNull(notesDoc, "notesDoc");
        Assert.notLessThan(0, htmlEncoding, "htmlEncoding");
        Assert.notNull(fieldName, "fieldName");
        Assert.notNull(fieldType, "fieldType");
        Assert.notNull(handler, "handler");

        handler.startOfField(fieldName, fieldType, notesDoc);

        AttachmentNameTranslator ant = new AttachmentNameTranslator();

        // A fresh AttachmentNameTranslator is given to each rich-text field's translation.
        TreeNode tree = notesDoc.translateRichText(fieldName, fieldType, ant);
        StringWriter sw = new StringWriter();
        PrintWriter pw = new PrintWriter(sw);
        String text;
        try
        {
            // MarkupTextGenerator writes the tree into sw through pw, and pw must be flushed
            // before sw.toString can see all of the text.
            MarkupTextGenerator.generate(tree, pw);
            pw.flush();
            sw.flush();

            text = sw.toString();

            // getBytes uses the JVM's default charset, so the bytes handed to the handler depend
            // on that setting.
            byte[] bytes = text.getBytes();

            boolean isBase64Encoding = false;

            // richtext Encoding plain OR Base64
            if(htmlEncoding == 1)
            {
                isBase64Encoding = true;

                InputStream fieldIs = null;
                try
                {

                    fieldIs = new ByteArrayInputStream(bytes);
                    // The flag passed here is always true; the plain path below sends the whole
                    // text in one fieldValue call instead.
                    handler.richTxtFieldValue(fieldIs, isBase64Encoding);

                }
                finally
                {
                    if(fieldIs != null)
                    {
                        fieldIs.close();
                    }
                }
            }
            else
            {
                handler.fieldValue(text);
            }

            handler.endOfField();
        }
        finally
        {
            if(pw != null)
            {
                pw.close();
            }
            if(sw != null)
            {
                sw.close();
            }

        }

    }

    private void numberDataOperator(Document notesDoc, String fieldName,
            LotusNotesHandler handler) throws Exception
    {
        Assert.notNull(notesDoc, "notesDoc");
        Assert.notNull(fieldName, "fieldName");
        Assert.notNull(handler, "handler");

        String field_type = "double";
        handler.startOfField(fieldName, field_type, notesDoc);

        // get field values in array forms
        double[] values = notesDoc.getItemAsNumberArray(fieldName);
        for(int i = 0; i < values.length; i++)
        {
            // The double goes through its shortest decimal string before BigDecimal, so 0.1 is
            // emitted as "0.1" rather than its exact binary expansion. Each value of a multi-value
            // item becomes its own fieldValue call.
            BigDecimal bigDecimal = new BigDecimal(String.valueOf(values[i]));
            String value = bigDecimal.toString();
            handler.fieldValue(value);
        }
        handler.endOfField();

    }

    private void datetimeDataOperator(Document notesDoc, String fieldName,
            LotusNotesHandler handler) throws Exception
    {
        String fieldType = "datetime";
        handler.startOfField(fieldName, fieldType, notesDoc);

        // get field values in array forms
        Date[] dateValues = notesDoc.getItemAsDateArray(fieldName);
        for(int i = 0; i < dateValues.length; i++)
        {
            // Each date becomes a Timestamp string in the JVM's default time zone, in the form
            // yyyy-mm-dd hh:mm:ss.fffffffff with trailing fraction zeros dropped, so whole seconds
            // end in ".0".
            Timestamp timeStamp = new Timestamp(dateValues[i].getTime());
            String value = timeStamp.toString();
            handler.fieldValue(value);
        }
        handler.endOfField();

    }

    private void normalDataOperator(Document notesDoc, String fieldName,
            LotusNotesHandler handler) throws Exception
    {
        String fieldType = "string";
        handler.startOfField(fieldName, fieldType, notesDoc);

        // get field values in array forms
        Item values = notesDoc.getItem(fieldName);

        // Every value of the item is written by its own fieldValue call using toString; an item
        // with no values gives an empty field element.
        for(int i = 0; i < values.length(); i++)
        {
            String value = values.get(i).toString();
            handler.fieldValue(value);
        }
        handler.endOfField();

    }

    private void attachmentDataOperator(ItemInfo[] items, Document notesDoc,
            Database notesDb, LotusNotesHandler handler) throws Exception
    {
        Assert.notNull(notesDoc, "notesDoc");
        Assert.notNull(notesDb, "notesDb");
        Assert.notNull(handler, "handler");

        // Scans the same items as fieldsDataOperater and, for each non-system rich-text field,
        // handles every $FILE resource linked to that field.
        for(int itemsIdx = 0; itemsIdx < items.length; itemsIdx++)
        {
            String fieldName = items[itemsIdx].name;

            int type = notesDoc.getItemType(fieldName);
            if((type == 1) && !(fieldName.startsWith("$")))
            {
                // Attachment ($FILE) resources of the field
                Resource[] resources = notesDoc.findResources("$FILE", fieldName);
                // A null resource array means the field has no attachments.
                if(resources != null)
                {
                    byte[] bytes;
                    for(int i = 0; i < resources.length; i++)
                    {
                        String filename = LotusNotesUtil.createAttachmentFileName(resources[i]);
                        int resourceType = resources[i].type;

                        // Resources of type 4 are skipped. Every other resource is read fully into
                        // memory by readEmbeddedObject, then streamed to the handler under the
                        // name built by createAttachmentFileName.
                        if(resourceType != 4)
                        {
                            bytes = notesDb.readEmbeddedObject(
                                "$FILE", fieldName, resources[i].resourcename);

                            InputStream attachIs = null;
                            try
                            {
                                attachIs = new ByteArrayInputStream(bytes);
                                handler.attachment(filename, attachIs, fieldName);
                            }
                            finally
                            {
                                if(attachIs != null)
                                {
                                    attachIs.close();
                                }
                            }
                        }
                    }
                }
            }
        }
    }

}
