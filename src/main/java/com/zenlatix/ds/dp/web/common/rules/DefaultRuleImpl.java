/*
 * Holds one conversion rule and validates it as it is built. The constructor sets the sheet number
 * before the base URL, because the base URL check compares a "$n" reference against that sheet
 * number. Source and destination XPaths are normalised so that an empty string becomes null. The
 * destination is also stored in absolute form. Rules order by sheet number through compareTo.
 */
package com.zenlatix.ds.dp.web.common.rules;

import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.dp.web.common.WebAdapterLocalKeys;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

/**
 * The default implementation of <code>Rule</code>
 */
public class DefaultRuleImpl implements Rule {

    private final boolean trim = true;

    /**
     * Always greater than zero once construction succeeds, because setSheetNumber rejects zero and
     * negative values.
     */
    private int sheetNo;

    private String baseURL;

    private String hrefPath;

    private String sourceXPath;

    private String destinationXPath;

    /**
     * Stays -1 unless the base URL is a "$n" reference. In that case it holds n, for example 2 for
     * "$2".
     */
    private int relatedSheetNumber = -1;

    private String relatedXPath;

    /**
     * constructor
     * 
     * @param sheetNo
     * @param baseURL
     * @param relatedXPath
     * @param hrefPath
     * @param src
     * @param dest
     */
    public DefaultRuleImpl(final int sheetNo, final String baseURL, final String relatedXPath, final String hrefPath,
            final String src, final String dest) {
        // Must run before setBaseURL, whose check reads sheetNo. With sheetNo still at its default
        // 0, any "$n" reference with n >= 0 would be rejected.
        setSheetNumber(sheetNo);
        setBaseURL(baseURL);
        setRelatedXPath(relatedXPath);
        setHREFPath(hrefPath);
        setSourceXPath(src);
        setDestinationXPath(dest);
        // Runs after setBaseURL, so a null base URL has already been rejected there. A non-numeric
        // reference such as "$x" has already failed in Integer.parseInt during checkValidBaseURL.
        setRelatedSheetNumber(baseURL);
    }

    private void setSheetNumber(final int sheetNo) {
        if (sheetNo <= 0) {
            throw new IllegalArgumentException(WebRes.getString(WebLocalKeys.MESSAGE_RULE_FILE_SHEET_NUMBER_ILLEGAL,
                    new String[] { Integer.toString(sheetNo) }));
        }
        this.sheetNo = sheetNo;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getSheetNumber()
     */
    public int getSheetNumber() {
        return this.sheetNo;
    }

    private void setRelatedSheetNumber(final String baseURL) {
        // Only a "$"-prefixed URL is parsed. A plain URL such as "page.html" leaves
        // relatedSheetNumber at -1.
        if (baseURL.startsWith(VARIABLE_PREFIX)) {
            final String validPart = baseURL.substring(VARIABLE_PREFIX.length());
            relatedSheetNumber = Integer.parseInt(validPart);
        }
    }

    /**
     * @return the sheet number of baseURL which has Variable
     */
    public int getRelatedSheetNumber() {
        return relatedSheetNumber;
    }

    /**
     * sets and validates the base URL <br>
     *@param baseURL the base URL
     */
    public void setBaseURL(final String baseURL) {
        // Null is rejected here, so later startsWith calls on baseURL cannot fail on null.
        if (baseURL == null) { throw new IllegalArgumentException(WebRes
                .getString(WebLocalKeys.MESSAGE_RULE_FILE_BASE_URL_NULL)); }

        this.baseURL = baseURL;
        // When called after construction, this updates baseURL but leaves relatedSheetNumber
        // unchanged.
        checkValidBaseURL();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getBaseURL()
     */
    public String getBaseURL() {
        return this.baseURL;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getRelatedXPath()
     */
    public String getRelatedXPath() {
        return relatedXPath;
    }

    private void setRelatedXPath(final String relatedXPath) {
        this.relatedXPath = relatedXPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getHREFPath()
     */
    public String getHREFPath() {
        return this.hrefPath;
    }

    private void setHREFPath(final String hrefPath) {
        this.hrefPath = hrefPath;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getSourceXPath()
     */
    public String getSourceXPath() {
        return sourceXPath;
    }

    private void setSourceXPath(final String src) {
        // Treats an empty source the same as a missing one, so callers only need to test for null.
        this.sourceXPath = (src == null) || src.equals("") ? null : src;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.zenlatix.ds.dp.web.common.rules.Rule#getDestinationXPath()
     */
    public String getDestinationXPath() {
        checkStatus();
        return destinationXPath;
    }

    private void setDestinationXPath(final String dest) {
        if ((dest != null) && (!dest.equals(""))) {
            // Stores the destination converted by XPathUtil into an absolute location path. An
            // empty or null destination is stored as null.
            destinationXPath = XPathUtil.toAbsoluteLocationPath(dest);
        } else {
            destinationXPath = null;
        }
    }

    private void checkStatus() {
    }

    public int compareTo(final Object obj) {
        if (obj == null) { throw new IllegalArgumentException(WebRes
                .getString(WebAdapterLocalKeys.MESSAGE_RULE_NULL)); }

        if (!Rule.class.isInstance(obj)) { throw new ClassCastException(WebRes.getString(
                WebAdapterLocalKeys.MESSAGE_RULE_INVALID_CLASS, new String[] { obj.getClass().getName() })); }

        final Rule rule = (Rule) obj;
        // Subtracts the sheet numbers, so sheet 2 compared with sheet 5 gives -3. Rules on the
        // same sheet compare as 0.
        return getSheetNumber() - rule.getSheetNumber();
    }

    /**
     * A variable base URL must refer to a sheet before this one.
     */
    private void checkValidBaseURL() {
        if (this.baseURL.startsWith(VARIABLE_PREFIX)) {
            final String valiableStr = baseURL.substring(VARIABLE_PREFIX.length());

            final int valiable = Integer.parseInt(valiableStr);

            // The referenced sheet must be earlier. For sheet 3, "$2" passes, while "$3" and "$5"
            // throw. A bare "$" fails earlier in parseInt with NumberFormatException.
            if (sheetNo <= valiable) { throw new IllegalArgumentException(WebRes.getString(
                    WebAdapterLocalKeys.MESSAGE_RULE_BASE_URL_VALIABLE_ILLEGAL, new String[] {
                            Integer.toString(sheetNo), Integer.toString(valiable) })); }
        }
    }

}// DefaultRuleImpl
