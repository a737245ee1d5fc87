/*
 * Collects the shared string and numeric constants of the adapter in one place that cannot be
 * instantiated. KEY_ constants are the names under which settings are looked up, and lookups use
 * the string value, which sometimes differs from the constant's name. COMPONENT_ constants are the
 * keys of the map that PutUCXFileOperation returns next to "main_data". TAG_ constants are XML
 * element names; fileNameList, file and path build the result document of printed file names. The
 * ADJUST bounds span the whole int range, and the encoding constants are UTF-8.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import org.xml.sax.helpers.AttributesImpl;

public final class UCXAdapterConstants {

    /**
     * A private constructor keeps this holder of static values from being instantiated.
     */
    private UCXAdapterConstants() {
    }

    /**
     * One instance shared by every user for passing no attributes; it has to stay empty, since any
     * attribute added here would appear everywhere it is used.
     */
    public static final AttributesImpl EMPTY_ATTS = new AttributesImpl();

    public static final String KEY_CONNECTION = "CONNECTION";

    public static final String KEY_JOB_ID = "JOB_ID";

    public static final String KEY_DATA_FILE_PATH = "DATA_FILE_PATH";

    public static final String KEY_TIMEOUT_SEC = "TIMEOUT_SEC";

    public static final String KEY_DATA_SOURCE_TEMP_DIR = "DATA_SOURCE_TEMP_DIR";

    public static final String KEY_DATA_FILE_ENCODE = "DATA_FILE_ENCODE";

    public static final String KEY_LOG_FILE_ENCODE = "LOG_FILE_ENCODE";

    /**
     * The lookup string is "UNDELETE_SOURCE_FILE"; the constant name states the same flag as
     * leaving the data file in place.
     */
    public static final String KEY_LEAVE_DATA_FILE = "UNDELETE_SOURCE_FILE";

    public static final String KEY_LEAVE_DATA_IF_ERROR =
            "UNDELETE_SOURCE_IF_ERROR";

    public static final String KEY_OPTION_GROUP_DATA_FILE =
            "OPTION_GROUP_OPTION";

    public static final String KEY_OPTION_GROUP_WRITE = "OPTION_GROUP_WRITE";

    public static final String KEY_OPTION_GROUP_ADJUST = "OPTION_GROUP_ADJUST";

    public static final String KEY_OPTION_GROUP_OUTPUT_FILE =
            "OPTION_GROU_OUTPUT_FILE";

    public static final String KEY_OPTION_GROUP_IMAGE_FILE =
            "OPTION_GROUP_IMAGE_FILE";

    public static final String KEY_OUTPUT_GROUP_LOG_FILE =
            "OUTPUT_LOG_FILE";

    public static final String KEY_OUTPUT_FILE_PATH = "OUTPUT_FILE_PATH";

    public static final String KEY_API_FUNCTION_TABLE = "API_FUNCTION";

    public static final String KEY_HEADER_TABLE = "HEADER";

    public static final String KEY_API_NAME = "API_NAME";

    public static final String KEY_HEADER_NAME = "HEADER_NAME";

    public static final String KEY_API_ARGUMENT = "API_ARGUMENT";

    public static final String KEY_HEADER_FILE_PATH = "KEY_HEADER_FILE_PATH";

    public static final String KEY_ENABLE_ADJUST = "ENABLE_ADJUST";

    public static final String KEY_ADJUST_UNIT = "ADJUST_UNIT";

    public static final String KEY_DATA_FILE_FORMAT = "DATA_FILE_FORMAT";

    public static final String KEY_ADJUST_X = "ADJUST_X";

    public static final String KEY_ADJUST_Y = "ADJUST_Y";

    public static final String KEY_ENABLE_DATA_FILE_COMPRESSION =
            "ENABLE_DATA_FILE_COMPRESSION";

    public static final String KEY_DATA_FILE_COMPRESSION =
            "DATA_FILE_COMPRESSION";

    public static final String KEY_ENABLE_OUTPUT_FILE_PATH =
            "ENABLE_OUTPUT_FILE_PATH";

    public static final String KEY_ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE =
            "ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE";

    /**
     * Read by the logic only while page-count mode is on; with both flags set, no output file name
     * list is returned.
     */
    public static final String KEY_DELETE_OUTPUT_FILE =
            "ENABLE_PRINT_TOTAL_PAGE_COUNT_MODE_DELETE_FILE";

    public static final String KEY_TABLE_IMAGE_FILE_PATH =
            "TABLE_IMAGE_FILE_PATH";

    public static final String KEY_PREVIEW_DATA_FILE = "PREVIEW_DATA_FILE";

    public static final String KEY_ENABLE_IMAGE_FILE_PATH =
            "ENABLE_IMAGE_FILE_PATH";

    public static final String KEY_IMAGE_FILE_PATH = "IMAGE_FILE_PATH";

    public static final String KEY_LEAVE_LOGFILE = "UNDELETE_LOGFILE";

    public static final String KEY_LOAD_HEADER = "LOAD_HEADER";

    /**
     * Result-map key that is always filled, from the manage number of the print result.
     */
    public static final String COMPONENT_MANAGE_NUM = "manage_num";

    /**
     * Added to the result map only when page-count mode is enabled.
     */
    public static final String COMPONENT_TOTAL_PAGE_COUNT =
            "total_page_count";

    /**
     * This key and the local-path key below are added together, and only when the output file path
     * option is enabled.
     */
    public static final String COMPONENT_OUTPUT_FILE_PATH =
            "output_file_path";

    public static final String COMPONENT_OUTPUT_FILE_LOCAL_PATH =
            "output_file_local_path";

    public static final String COMPONENT_DATA_FILE_PATH = "data_file_path";

    public static final String DS_SCHEMA_ENCODING = "UTF-8";

    public static final String DS_URL =
            "http://www.zenlatix.com/DataSpider2.0/Adapter";

    public static final String TAG_APIS = "apis";

    public static final String TAG_API = "api";

    public static final String TAG_ARGUMENT = "argument";

    public static final String TAG_MANAGENUM = "manageNum";

    /**
     * Root element of the result document; each printed name becomes a file element with a path
     * child inside it.
     */
    public static final String TAG_FILENAMELIST = "fileNameList";

    public static final String TAG_FILE = "file";

    public static final String TAG_PATH = "path";

    public static final String TAG_VALUE = "value";

    public static final int ADJUST_MAX_VALUE = Integer.MAX_VALUE;

    /**
     * Integer.MIN_VALUE, so together with ADJUST_MAX_VALUE any int is within range.
     */
    public static final int ADJUST_MIN_VALUE = 0x80000000;

    public static final String DEFAULT_ENCODING = "UTF-8";
}
