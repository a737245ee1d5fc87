/*
 * Holds the shared string names the adapter uses: property keys under which operation settings are
 * stored and looked up, and XML element names for documents, print results and server printers.
 * RDEAdapterUtil reads the value under KEY_CONNECTION to find the connection resource and fetches
 * the parameter under KEY_PAGE_RANGE to verify page ranges. Because of this, changing a key's
 * string makes any stored configuration that used the old string stop matching. Nested holders
 * group tag names by response kind, and TargetItem lists the two print target kinds with message
 * keys for their labels.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import org.xml.sax.helpers.AttributesImpl;

/**
 * RDEAdapterConstants
 * 
 */
public final class RDEAdapterConstants {

    /**
     * Private so the holder is never instantiated; since the class is also final, only its static
     * members are ever used.
     */
    private RDEAdapterConstants() {
    }

    /*
     * Property keys
     */
    public static final String KEY_HOST_NAME = "HOST_NAME"; //$NON-NLS-1$

    /**
     * RDEAdapterUtil registers a required resource parameter under this key and later reads its
     * configured value with toString() as the reference name passed to context.getResource, so a
     * missing value there fails before any lookup.
     */
    public static final String KEY_CONNECTION = "CONNECTION"; //$NON-NLS-1$

    public static final String KEY_CLIENTID = "CLIENTID"; //$NON-NLS-1$

    public static final String KEY_LANG = "LANG"; //$NON-NLS-1$

    public static final String KEY_USER_NAME = "USER_NAME"; //$NON-NLS-1$

    public static final String KEY_PASSWORD = "PASSWORD"; //$NON-NLS-1$

    /**
     * The stored string is CONNECT_TEST, not TEST, so lookups must go through this constant rather
     * than a string derived from the field name.
     */
    public static final String KEY_TEST = "CONNECT_TEST"; //$NON-NLS-1$

    public static final String KEY_SUBDIVISION = "SUBDIVISION"; //$NON-NLS-1$

    public static final String KEY_SPOOL_FROM = "SPOOL_FROM"; //$NON-NLS-1$

    public static final String KEY_SPOOL_TO = "SPOOL_TO"; //$NON-NLS-1$

    public static final String KEY_DOC_NAME = "DOC_NAME"; //$NON-NLS-1$

    public static final String KEY_LOGICAL_OPERATOR = "LOGICAL_OPERATOR"; //$NON-NLS-1$

    public static final String KEY_SORT_KIND = "SORT_KIND"; //$NON-NLS-1$

    public static final String KEY_SORT_FIELD_STANDARD_COLUMN = "SORT_FIELD_STANDARD_COLUMN"; //$NON-NLS-1$

    public static final String KEY_SORT_FIELD_USER_COLUMN = "SORT_FIELD_USER_COLUMN"; //$NON-NLS-1$

    public static final String KEY_SORT_ORDER = "SORT_ORDER"; //$NON-NLS-1$

    public static final String KEY_REFRESH_USER_COLUMNS_CONDITION = "REFRESH_USER_COLUMNS_CONDITION"; //$NON-NLS-1$

    public static final String KEY_REFRESH_USER_COLUMNS_SORT = "REFRESH_USER_COLUMNS_SORT"; //$NON-NLS-1$

    public static final String KEY_PRINTABLE_STATUS_GROUP = "PRINTABLE_STATUS_GROUP"; //$NON-NLS-1$

    public static final String KEY_UNPRINTABLE_STATUS_GROUP = "UNPRINTABLE_STATUS_GROUP"; //$NON-NLS-1$

    public static final String KEY_FILTER_CONDITION_GROUP = "FILTER_CONDITION_GROUP"; //$NON-NLS-1$

    public static final String KEY_OTHER_CONDITION_GROUP = "OTHER_CONDITION_GROUP"; //$NON-NLS-1$

    public static final String KEY_SORT_GROUP = "SORT_GROUP"; //$NON-NLS-1$

    public static final String KEY_PRINTABLE_STATUS_TABLE = "PRINTABLE_STATUS_TABLE"; //$NON-NLS-1$

    public static final String KEY_TARGET_PRINTABLE_STATUS_COLUMN = "TARGET_PRINTABLE_STATUS_COLUMN"; //$NON-NLS-1$

    public static final String KEY_PRINTABLE_STATUS_NAME_COLUMN = "PRINTABLE_STATUS_NAME_COLUMN"; //$NON-NLS-1$

    public static final String KEY_UNPRINTABLE_STATUS_TABLE = "UNPRINTABLE_STATUS_TABLE"; //$NON-NLS-1$

    public static final String KEY_TARGET_UNPRINTABLE_STATUS_COLUMN = "TARGET_UNPRINTABLE_STATUS_COLUMN"; //$NON-NLS-1$

    public static final String KEY_UNPRINTABLE_STATUS_NAME_COLUMN = "UNPRINTABLE_STATUS_NAME_COLUMN"; //$NON-NLS-1$

    public static final String KEY_STANDARD_COL_CONDITION_TABLE = "STANDARD_COL_CONDITION_TABLE"; //$NON-NLS-1$

    public static final String KEY_STANDARD_COL_NAME = "STANDARD_COL_NAME"; //$NON-NLS-1$

    public static final String KEY_STANDARD_COL_OPERATOR = "STANDARD_COL_OPERATOR"; //$NON-NLS-1$

    public static final String KEY_STANDARD_COL_VALUE = "STANDARD_COL_VALUE"; //$NON-NLS-1$

    public static final String KEY_USER_COL_CONDITION_TABLE = "USER_COL_CONDITION_TABLE"; //$NON-NLS-1$

    public static final String KEY_USER_COL_NAME = "USER_COL_NAME"; //$NON-NLS-1$

    public static final String KEY_USER_COL_OPERATOR = "USER_COL_OPERATOR"; //$NON-NLS-1$

    public static final String KEY_USER_COL_VALUE = "USER_COL_VALUE"; //$NON-NLS-1$

    public static final String KEY_NORMAL_STATUS_GROUP = "NORMAL_STATUS_GROUP"; //$NON-NLS-1$

    public static final String KEY_ERROR_STATUS_GROUP = "ERROR_STATUS_GROUP"; //$NON-NLS-1$

    public static final String KEY_UNKNOWN_STATUS_GROUP = "UNKNOWN_STATUS_GROUP"; //$NON-NLS-1$

    public static final String KEY_NORMAL_STATUS_TABLE = "NORMAL_STATUS_TABLE"; //$NON-NLS-1$

    public static final String KEY_ERROR_STATUS_TABLE = "ERROR_STATUS_TABLE"; //$NON-NLS-1$

    public static final String KEY_UNKNOWN_STATUS_TABLE = "UNKNOWN_STATUS_TABLE"; //$NON-NLS-1$

    public static final String KEY_TARGET_NORMAL_STATUS_COLUMN = "TARGET_NORMAL_STATUS_COLUMN"; //$NON-NLS-1$

    public static final String KEY_TARGET_ERROR_STATUS_COLUMN = "TARGET_ERROR_STATUS_COLUMN"; //$NON-NLS-1$

    public static final String KEY_TARGET_UNKNOWN_STATUS_COLUMN = "TARGET_UNKNOWN_STATUS_COLUMN"; //$NON-NLS-1$

    public static final String KEY_NORMAL_STATUS_NAME_COLUMN = "NORMAL_STATUS_NAME_COLUMN"; //$NON-NLS-1$

    public static final String KEY_ERROR_STATUS_NAME_COLUMN = "ERROR_STATUS_NAME_COLUMN"; //$NON-NLS-1$

    public static final String KEY_UNKNOWN_STATUS_NAME_COLUMN = "UNKNOWN_STATUS_NAME_COLUMN"; //$NON-NLS-1$

    /**
     * Differs from the TAG_* names below in that it is a property key, not an XML element name,
     * even though both kinds live in this one class.
     */
    public static final String KEY_TARGET = "TARGET"; //$NON-NLS-1$

    public static final String KEY_PRINTER_GROUP = "PRINTER_GROUP"; //$NON-NLS-1$

    public static final String KEY_REFRESH_PRINTER_GROUPS = "REFRESH_PRINTER_GROUPS"; //$NON-NLS-1$

    public static final String KEY_SERVER_PRINTER = "SERVER_PRINTER"; //$NON-NLS-1$

    public static final String KEY_REFRESH_SERVER_PRINTERS = "REFRESH_SERVER_PRINTERS"; //$NON-NLS-1$

    /**
     * Paired with KEY_COPY_COUNT as an enable flag plus its value, in the same way
     * KEY_ENABLE_PAGE_RANGE pairs with KEY_PAGE_RANGE.
     */
    public static final String KEY_ENABLE_COPY_COUNT = "ENABLE_COPY_COUNT"; //$NON-NLS-1$

    public static final String KEY_COPY_COUNT = "COPY_COUNT"; //$NON-NLS-1$

    public static final String KEY_COLLATE = "COLLATE"; //$NON-NLS-1$

    public static final String KEY_ENABLE_PAGE_RANGE = "ENABLE_PAGE_RANGE"; //$NON-NLS-1$

    /**
     * RDEAdapterUtil fetches the parameter under this key, casts it to SimpleParameter and skips
     * checking when its constraint is disabled. Otherwise it accepts a value containing a
     * variable, the value "*", or any mix of digits, commas, hyphens and vertical bars with at
     * least one digit. For example, "1-3,5" passes, while "a-b" or a value of only "," throws
     * InvalidPropertyConfigurationException.
     */
    public static final String KEY_PAGE_RANGE = "PAGE_RANGE"; //$NON-NLS-1$

    public static final String KEY_PRINT = "PRINT"; //$NON-NLS-1$

    public static final String KEY_PRINTER = "PRINTER"; //$NON-NLS-1$

    public static final String KEY_PRINTED = "PRINTED"; //$NON-NLS-1$

    public static final String KEY_TRAY = "TRAY"; //$NON-NLS-1$

    public static final String KEY_OUTPUT_BIN = "OUTPUT_BIN"; //$NON-NLS-1$

    public static final String KEY_PAPER_TYPE = "PAPER_TYPE"; //$NON-NLS-1$

    /*
     * XML properties
     */
    // all
    public static final String DS_SCHEMA_ENCODING = "UTF-8"; //$NON-NLS-1$

    // all tag
    public static final AttributesImpl EMPTY_ATTS = new AttributesImpl();

    /**
     * Root element name; none of the nested tag groups defines a different root name.
     */
    public static final String TAG_ROOT = "root"; //$NON-NLS-1$

    // connect
    public static final String TAG_DOCUMENTS = "documents"; //$NON-NLS-1$

    /**
     * Has the same string as DocumentTagConstants.TAG_DOCUMENT, so either constant matches the
     * same element.
     */
    public static final String TAG_DOCUMENT = "document"; //$NON-NLS-1$

    /**
     * Has the same string as DocumentTagConstants.TAG_DOC_NUM; the two are interchangeable when
     * matching element names.
     */
    public static final String TAG_DOC_NUM = "docNum"; //$NON-NLS-1$

    public static final String TAG_DOCUMENT_FILTER = "documentFilter"; //$NON-NLS-1$

    /*
     * 'Normal' documents Tag Constants
     */
    public interface DocumentTagConstants {
        /**
         * Repeats the outer TAG_DOCUMENTS value. Interface fields are implicitly public static
         * final, which is why no modifiers are written in this group.
         */
        String TAG_DOCUMENTS = "documents"; //$NON-NLS-1$

        String TAG_DOCUMENT = "document"; //$NON-NLS-1$

        /**
         * The can* names form a run of flag elements; each string is the field name in lower camel
         * case, e.g. TAG_CAN_ABORT is "canAbort".
         */
        String TAG_CAN_ABORT = "canAbort"; //$NON-NLS-1$

        String TAG_CAN_CHANGE_PRINTER = "canChangePrinter"; //$NON-NLS-1$

        String TAG_CAN_DELETE = "canDelete"; //$NON-NLS-1$

        String TAG_CAN_COPY = "canCopy"; //$NON-NLS-1$

        String TAG_CAN_FILE_PRINT = "canFilePrint"; //$NON-NLS-1$

        String TAG_CAN_MOVE_TO_TRASH = "canMoveToTrash"; //$NON-NLS-1$

        String TAG_CAN_PRINT = "canPrint"; //$NON-NLS-1$

        String TAG_CAN_RESTART = "canRestart"; //$NON-NLS-1$

        String TAG_CAN_RESTORE = "canRestore"; //$NON-NLS-1$

        String TAG_CAN_STOP = "canStop"; //$NON-NLS-1$

        String TAG_CAN_VIEW = "canView"; //$NON-NLS-1$

        String TAG_COMPUTER_NAME = "computerName"; //$NON-NLS-1$

        String TAG_DOC_NAME = "docName"; //$NON-NLS-1$

        String TAG_DOC_NUM = "docNum"; //$NON-NLS-1$

        String TAG_FORM_COPY_COUNT = "formCopyCount"; //$NON-NLS-1$

        String TAG_FORM_FILE_NAME = "formFileName"; //$NON-NLS-1$

        String TAG_FORM_PAPER_CODE = "formPaperCode"; //$NON-NLS-1$

        String TAG_FORM_PAPER_ORIENTATION = "formPaperOrientation"; //$NON-NLS-1$

        String TAG_FORM_PAPER_ORIENTATION_NAME = "formPaperOrientationName"; //$NON-NLS-1$

        String TAG_FORM_PAPER_SIZE = "formPaperSize"; //$NON-NLS-1$

        String TAG_FORM_PAPER_SIZE_NAME = "formPaperSizeName"; //$NON-NLS-1$

        String TAG_FORM_PRINT_COUNT = "formPrintCount"; //$NON-NLS-1$

        String TAG_OUTPUT_FILE_NAME = "outputFileName"; //$NON-NLS-1$

        String TAG_PAGE_COUNT = "pageCount"; //$NON-NLS-1$

        String TAG_PAPER_CHANGE_MESSAGE = "paperChangeMessage"; //$NON-NLS-1$

        String TAG_PRINTED = "printed"; //$NON-NLS-1$

        String TAG_PRINTED_PAGE_COUNT = "printedPageCount"; //$NON-NLS-1$

        String TAG_PRINTER_NAME = "printerName"; //$NON-NLS-1$

        /**
         * Four time elements follow: spool start and end, then print start and end.
         */
        String TAG_SPOOL_START_TIME = "spoolStartTime"; //$NON-NLS-1$       

        String TAG_SPOOL_END_TIME = "spoolEndTime"; //$NON-NLS-1$

        String TAG_PRINT_START_TIME = "printStartTime"; //$NON-NLS-1$

        String TAG_PRINT_END_TIME = "printEndTime"; //$NON-NLS-1$

        /**
         * The plural name is paired with TAG_ENABLE_PRINTER_KIND just below, in the same way
         * TAG_USER_COLUMNS pairs with TAG_USER_COLUMN.
         */
        String TAG_ENABLE_PRINTER_KINDS = "enablePrinterKinds"; //$NON-NLS-1$

        String TAG_ENABLE_PRINTER_KIND = "enablePrinterKind"; //$NON-NLS-1$

        String TAG_SPOOL_PAGE_COUNT = "spoolPageCount"; //$NON-NLS-1$

        /**
         * The same "status" string is used by ServerPrinterTagConstants.TAG_STATUS, and "stopping"
         * is likewise shared, so the enclosing element decides which meaning applies.
         */
        String TAG_STATUS = "status"; //$NON-NLS-1$

        String TAG_STATUS_STRING = "statusString"; //$NON-NLS-1$

        String TAG_STOPPING = "stopping"; //$NON-NLS-1$

        String TAG_TRASH = "trash"; //$NON-NLS-1$

        String TAG_UNPRINTED_PAGE_COUNT = "unprintedPageCount"; //$NON-NLS-1$

        String TAG_UPDATE_TIME = "updateTime"; //$NON-NLS-1$

        String TAG_USER_COLUMNS = "userColumns"; //$NON-NLS-1$

        String TAG_USER_COLUMN = "userColumn"; //$NON-NLS-1$

        /**
         * The value "name" is also used by ServerPrinterTagConstants.TAG_NAME and
         * TAG_PROPERTY_NAME, and "value" by TAG_PROPERTY_VALUE. A parser matching on element name
         * alone cannot tell these apart without tracking the parent element.
         */
        String TAG_USER_COLUMN_NAME = "name"; //$NON-NLS-1$

        String TAG_USER_COLUMN_VALUE = "value"; //$NON-NLS-1$

        String TAG_USER_NAME = "userName"; //$NON-NLS-1$

        String TAG_CAN_SPECIFY_PAGE_RANGE = "canSpecifyPageRange"; //$NON-NLS-1$

        /**
         * Written as srcDocNum, which keeps it distinct from TAG_DOC_NUM when matching names.
         */
        String TAG_SRC_DOC_NUM = "srcDocNum"; //$NON-NLS-1$

        String TAG_PRINTER_GROUP_NAME = "printerGroupName"; //$NON-NLS-1$
    }

    /*
     * Tag Constants for execPrint responses
     */
    public class ExecutePrintTagConstants {
        /**
         * The plural element name is paired with the singular TAG_PRINT_RESULT, which follows.
         */
        public static final String TAG_PRINT_RESULTS = "printResults"; //$NON-NLS-1$

        public static final String TAG_PRINT_RESULT = "printResult"; //$NON-NLS-1$

        public static final String TAG_ERROR_CODE = "errorCode"; //$NON-NLS-1$

        public static final String TAG_ERROR_MESSAGE = "errorMessage"; //$NON-NLS-1$

        /**
         * Private, so no instance is created from outside. As a non-static inner class, an
         * instance would also need an enclosing RDEAdapterConstants, which cannot be created
         * either, so only the static constants are reachable.
         */
        private ExecutePrintTagConstants() {
        }
    }

    /*
     * Tag Constants for serverprinter responses
     */
    public class ServerPrinterTagConstants {

        /**
         * The plural element name is paired with the singular TAG_SERVER_PRINTER, which follows.
         */
        public static final String TAG_SERVER_PRINTERS = "serverPrinters"; //$NON-NLS-1$

        // server printer tags
        public static final String TAG_SERVER_PRINTER = "serverPrinter"; //$NON-NLS-1$

        /**
         * The value "name" is shared with TAG_PROPERTY_NAME in this same group, so a server
         * printer's name and a property's name are told apart only by the parent element.
         */
        public static final String TAG_NAME = "name"; //$NON-NLS-1$

        public static final String TAG_CAN_GET_STATUS = "canGetStatus"; //$NON-NLS-1$

        public static final String TAG_COMMENT = "comment"; //$NON-NLS-1$

        public static final String TAG_LANGUAGE = "language"; //$NON-NLS-1$

        public static final String TAG_PARALLEL_JOB_COUNT = "parallelJobCount"; //$NON-NLS-1$

        public static final String TAG_PORT_NAME = "portName"; //$NON-NLS-1$

        public static final String TAG_PRINTER_KIND = "printerKind"; //$NON-NLS-1$

        public static final String TAG_PDL = "pdl"; //$NON-NLS-1$

        public static final String TAG_SERVER_NAME = "serverName"; //$NON-NLS-1$

        public static final String TAG_REAL_SERVER_NAME = "realServerName"; //$NON-NLS-1$

        public static final String TAG_SPOOL_DIRECTORY = "spoolDirectory"; //$NON-NLS-1$

        public static final String TAG_SPOOL_METHOD = "spoolMethod"; //$NON-NLS-1$

        public static final String TAG_SPOOL_METHOD_NAME = "spoolMethodName"; //$NON-NLS-1$

        /**
         * Has the same string as DocumentTagConstants.TAG_STATUS; only the enclosing element says
         * whether it belongs to a document or to a server printer.
         */
        public static final String TAG_STATUS = "status"; //$NON-NLS-1$

        public static final String TAG_STATUS_NAME = "statusName"; //$NON-NLS-1$

        public static final String TAG_STATUS_INTERVAL = "statusInterval"; //$NON-NLS-1$

        public static final String TAG_STATUS_PROTOCOL = "statusProtocol"; //$NON-NLS-1$

        /**
         * Has the same string as DocumentTagConstants.TAG_STOPPING.
         */
        public static final String TAG_STOPPING = "stopping"; //$NON-NLS-1$

        /**
         * server printer property tags
         */
        public static final String TAG_PROPERTIES = "properties"; //$NON-NLS-1$

        /**
         * Singular child of TAG_PROPERTIES, whose name and value use the generic "name" and
         * "value" strings.
         */
        public static final String TAG_PROPERTY = "property"; //$NON-NLS-1$

        public static final String TAG_PROPERTY_NAME = "name"; //$NON-NLS-1$

        public static final String TAG_PROPERTY_VALUE = "value"; //$NON-NLS-1$

        public static final String TAG_PROTOCOL = "protocol"; //$NON-NLS-1$

        /**
         * Private for the same reason as in ExecutePrintTagConstants: the nested class exists only
         * to hold static constants.
         */
        private ServerPrinterTagConstants() {
        }
    }

    /*
     * Serverprinters and Printer groups
     */
    public enum TargetItem {
        /**
         * Each constant carries a message key rather than display text; the text is looked up only
         * when getDisplayString is called.
         */
        PRINTER_GROUP("ExecutePrintOperationFactory.target.printer.group.label"), SERVER_PRINTER("ExecutePrintOperationFactory.target.server.printer.label"); //$NON-NLS-1$ //$NON-NLS-2$

        /**
         * Holds the string "PRINTER_GROUP" rather than the constant itself, so it can be stored or
         * compared as text and turned back into the constant with TargetItem.valueOf.
         */
        public static final String INITIAL_VALUE = PRINTER_GROUP.name();

        private final String displayStringKey;

        TargetItem(String displayStringKey) {
            // Set once in the constructor and final, so a constant's key never changes after class
            // initialization.
            this.displayStringKey = displayStringKey;
        }

        public String getDisplayString() {
            // The label is looked up on every call rather than cached, so it always reflects what
            // Messages returns at that moment.
            return Messages.getString(displayStringKey);
        }

    }

}
