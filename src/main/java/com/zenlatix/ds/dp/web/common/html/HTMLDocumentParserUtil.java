package com.zenlatix.ds.dp.web.common.html;

/**
 * Utility class for HTMLDocumentParser.
 *
 */
public class HTMLDocumentParserUtil {
    
    // invalid string.
    private static final String[] invalidStrings = {"\n", "", " "};
    
    /**
     * Restrict to use default constructor.
     */
    private HTMLDocumentParserUtil() {
    }
    
    /**
     * Get whether the input string is valid string or not.
     *
     * @param str the string.
     * @return true if the string is valid string. otherwise false.
     */
    public static boolean isValidString(String str) {
        if (str == null) {
            return false;
        }
        
        // Only exact matches are invalid. Strings such as "  ", "\t" or "\r\n" count as valid.
        for (int i = 0; i < invalidStrings.length; i++) {
            if (invalidStrings[i].equals(str)) {
                return false;
            }
        }
        
        return true;
    }
}
