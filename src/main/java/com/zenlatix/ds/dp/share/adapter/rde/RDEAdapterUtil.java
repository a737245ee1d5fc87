package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.regex.Pattern;

/**
 * Static helpers only; the private constructor keeps the class from being instantiated.
 */
public class RDEAdapterUtil {

    /**
     * matches() needs the whole string to match, which is why ".*" sits on both sides. "." does
     * not match line terminators, so a value containing a newline fails here.
     */
    private static final Pattern containingNumerials = Pattern.compile(".*[0-9]+.*");

    /**
     * Inside brackets "|" is literal and a trailing "-" is literal, so the allowed characters are
     * digits, '|', ',' and '-'. "1-3,5" passes, while "1-3, 5" fails because of the space.
     */
    private static final Pattern consistingOfUsableCharsForPageRange = Pattern.compile("[0-9|,|-]+");

    private static final String WHITESPACE = " ";

    private static final String SINGLE_QUOTE = "'";

    private static final String BACKSLASH = "\\\\";

    private RDEAdapterUtil() {
    }

    /**
     * Creates ResourceParameter for Connection
     * 
     * @param connectionResourceNameRegex the regular expression used for filtering resource names
     * @return ResourceParameter for Connection
     */
    static ResourceParameter createResourceParameter(String connectionResourceNameRegex) {
        // The connection is required, and the regex limits which resources can be chosen.
        ResourceConstraint rConstraint = new ResourceConstraint();
        rConstraint.setResourceNameRegex(connectionResourceNameRegex);
        rConstraint.setLabel(Messages.getString("RDEAdapterUtil.Connection.Label")); //$NON-NLS-1$
        rConstraint.setDescription(Messages.getString("RDEAdapterUtil.Connection.Desc")); //$NON-NLS-1$
        rConstraint.setShortcut("O"); //$NON-NLS-1$
        rConstraint.setRequired(true);

        return new ResourceParameter(RDEAdapterConstants.KEY_CONNECTION, rConstraint);
    }

    /**
     * Returns a Verifier for Page Range.
     * Page Range is NOT verified if it is disabled.
     * 
     * @return a Verifier for Page Range 
     */
    static Verifier createPageRangeVerifier() {
        // The verifier reads the parameter's enabled state at verify time, not when the verifier
        // is created.
        return new Verifier() {
            @Override
            public void verify(String value, Configurator configurator) throws Exception {
                SimpleParameter pageRange = (SimpleParameter) configurator.getParameter(RDEAdapterConstants.KEY_PAGE_RANGE);
                if (!pageRange.getConstraint().isEnabled()) {
                    return;
                }
                // The value is left out of the message here.
                verifyPageRange(value, false);
            }
        };
    }

    /**
     * Verifies the value of Page Range.
     * <p>Page Range is verified as followings:</p>
     * <ul>
     * <li>values including a variable are accepted</li>
     * <li>allow "*"</li>
     * <li>otherwise the value must contain at least one numeral and consist only of
     *     <ul>
     *     <li>numerials : (from 0 to 9)</li>
     *     <li>, (comma separator)</li>
     *     <li>- (hyphon separator)</li>
     *     <li>| (vertical bar)</li>
     *     </ul>
     * </li>
     * </ul>
     * @param value value for verification
     * @param showPageRange if this is true, the exception message includes the page range value
     * @throws Exception if verification fails
     */
    static void verifyPageRange(String value, boolean showPageRange) throws Exception {
        // Variable references are accepted before any format check because they cannot be
        // validated until resolved. value must not be null.
        if (VariableUtil.isVariableIncluded(value)) {
            return;
        }

        if (value.equals("*")) { //$NON-NLS-1$
            return;
        }

        // Both patterns must match: "," alone fails the first check and "1a" fails the second.
        if (containingNumerials.matcher(value).matches()) {
            if (consistingOfUsableCharsForPageRange.matcher(value).matches()) {
                return;
            }
        }

        // the page range value is appended to the message only if requested
        String pageRange = showPageRange ? Messages.getString("RDEAdapterUtil.msg.page.range", value) : ""; //$NON-NLS-1$ //$NON-NLS-2$
        throw new InvalidPropertyConfigurationException(Messages.getString("RDEAdapterUtil.msg.invalid.page.range") + pageRange); //$NON-NLS-1$
    }

    /**
     * Returns true when supportable Printer Group for connecting RDE's version.
     * If version is 8.2, printer group is not supportable. Otherwise, it is supportable.
     * 
     * @param conf
     * @param context
     * @return <code>true</code> if supportable Printer Group for connecting RDE's version. Otherwise <code>false</code>.
     */
    static boolean isPrinterGroupSupported(OperationConfiguration conf, OperationContext context, boolean cleanup) throws Exception {
        // When cleanup is true, the resource obtained for the check is cleaned up afterwards.
        return !isConnectingToVersion82(conf, context, cleanup);
    }

    /**
     * Returns true when supportable PaperType for connecting RDE's version.
     * If version is 8.2, PaperType is not supportable. Otherwise, it is supportable.
     * 
     * @param conf
     * @param context
     * @return <code>true</code> if supportable PaperType for connecting RDE's version. Otherwise <code>false</code>.
     */
    static boolean isPaperTypeSupported(OperationConfiguration conf, OperationContext context) throws Exception {
        // Never cleans up the resource it fetches.
        return !isConnectingToVersion82(conf, context, false);
    }

    /**
     * Returns true when RDE's version is 8.2.
     * 
     * @param conf
     * @param context
     * @return <code>true</code> if RDE's version is 8.2. Otherwise <code>false</code>.
     */
    private static boolean isConnectingToVersion82(OperationConfiguration conf, OperationContext context, boolean cleanup) throws Exception {
        // This line is outside the try, so a missing or failing connection value propagates
        // instead of being logged.
        String referenceName = conf.getValue(RDEAdapterConstants.KEY_CONNECTION).toString();
        RDEResource resource = null;
        try {
            resource = (RDEResource) context.getResource(referenceName);

            // A missing resource, like any exception below, yields false, which the callers treat
            // as "supported".
            if (resource == null) {
                return false;
            }

            // the version is taken from the resource label
            return resource.getLabel().contains("8.2"); //$NON-NLS-1$
        } catch (Exception e) {
            context.log().fwarn(Messages.getString("RDEAdapterUtil.is.connectiong.to.version.82.failed.msg"), e); //$NON-NLS-1$
            return false;
        } finally {
            // This runs after either return, but only for a resource that was actually obtained.
            if (cleanup && resource != null) {
                resource.cleanup();
            }
        }
    }

    /**
     * Creates the condition string for the SQL statement, corresponding to columnType.
     * 
     * <ul>
     * <li>String: <code>[column name] [operator] [value]</code></li>
     * <li>Integer: <code>[column name] [operator] [value]</code></li>
     * <li>Date: <code>[column name] [operator] [value]</code></li>
     * </ul>
     * 
     * @param columnName
     * @param columnType
     * @param operator
     * @param value
     * @return the condition string for the SQL statement, corresponding to columnType
     */
    public static String createDocumentFilterConditionSQL(String columnName, RDEParameterType columnType, String operator, String value) throws Exception {
        // value must not be null. columnName and operator are appended verbatim. With an INT
        // column, an empty value and EQUAL gives "col is null", NOT_EQUAL gives "col is not null",
        // and any other operator gives "col op null". With a STRING column and EQUAL it gives
        // "(col is null or col op '')", where "or" is the lower-cased OR display name; NOT_EQUAL
        // gives "col op ''".
        String nullOperator = null;
        if (value.isEmpty()) {
            nullOperator = getNullOperator(operator, columnType);
        }

        /**
         * <ul>
         * <li>empty value
         *     <ul>
         *     <li>non-String: value -> null</li>
         *     <li>String with a null operator: value -> null, 
         *         or-combined with the original operator and the quoted empty value</li>
         *     <li>String without a null operator: quoted empty value</li>
         *     </ul>
         * </li>
         * <li>other
         *     <ul>
         *     <li>Integer: the parsed number</li>
         *     <li>String: original value surrounded by &quot;'&quot;, escaped</li>
         *     <li>Date: reformatted date surrounded by &quot;'&quot;</li>
         *     </ul>
         * </li>
         * </ul>
         */
        String quotedValue = null;
        if (!value.isEmpty() || columnType == RDEParameterType.STRING && nullOperator == null) {
            quotedValue = surroundWithQuoteIfNecessary(columnType, value);
        } else {
            quotedValue = "null"; //$NON-NLS-1$
        }

        StringBuilder sql = new StringBuilder();

        if (nullOperator != null && columnType == RDEParameterType.STRING) {
            sql.append("("); //$NON-NLS-1$
        }

        sql.append(columnName).append(WHITESPACE);
        sql.append(nullOperator != null ? nullOperator : operator).append(WHITESPACE);
        sql.append(quotedValue);

        if (nullOperator != null && columnType == RDEParameterType.STRING) {
            sql.append(WHITESPACE).append(DocumentDataItems.LogicalOperator.OR.getDisplayName().toLowerCase()).append(WHITESPACE);
            sql.append(columnName).append(WHITESPACE);
            sql.append(operator).append(WHITESPACE);
            sql.append(surroundWithQuoteIfNecessary(columnType, value));
            sql.append(")"); //$NON-NLS-1$
        }
        return sql.toString();
    }

    /**
     * Converts the given value to its SQL literal form corresponding to columnType.
     * <ul>
     * <li>Integer: the parsed number</li>
     * <li>String: the value surrounded by single quote marks, 
     *     with single quote marks and backslashes escaped by a backslash</li>
     * <li>Date: the reformatted date surrounded by single quote marks</li>
     * </ul>
     * 
     * @param columnType
     * @param value
     * @return the SQL literal for the given value
     */
    public static String surroundWithQuoteIfNecessary(RDEParameterType columnType, String value) throws ParseException {
        // With INT, "007" becomes 7, and a non-numeric or out-of-int-range value throws
        // NumberFormatException. With STRING, each backslash or single quote gets a backslash in
        // front, so it's becomes 'it\'s'. BACKSLASH is two characters because a replacement string
        // needs "\\" to emit one backslash. With DATE, the value is parsed and re-formatted, and
        // an unparseable value throws ParseException.
        switch (columnType) {
        case INT:
            return Integer.valueOf(value).toString();
        case STRING:
            return SINGLE_QUOTE + value.replaceAll("([\\\\'])", BACKSLASH + "$1") + SINGLE_QUOTE; //$NON-NLS-1$ //$NON-NLS-2$
        case DATE:
            DateFormat dateFormat = new RDESupportedDateFormat();
            return SINGLE_QUOTE + dateFormat.format(dateFormat.parse(value)) + SINGLE_QUOTE;
        default:
            Assert.fail("unexpected column type (" + columnType + ")"); //$NON-NLS-1$ //$NON-NLS-2$
            return null;
        }
    }

    /**
     * Returns null operator ("is" or "is not").
     * Returns "is" for {@link com.zenlatix.ds.dp.share.adapter.rde.DocumentDataItems.ComparisonOperator}.EQUAL,
     * "is not" for NOT_EQUAL when columnType is not STRING, and <code>null</code> otherwise.
     * 
     * @param operator
     * @param columnType
     * @return null operator ("is" or "is not") or <code>null</code>
     */
    public static String getNullOperator(String operator, RDEParameterType columnType) {
        // EQUAL is checked first and maps to "is" for every type. NOT_EQUAL maps to "is not" only
        // for non-STRING columns, so an empty STRING with NOT_EQUAL is compared to ''.
        if (DocumentDataItems.ComparisonOperator.EQUAL.getDisplayName().equals(operator)) {
            return "is"; //$NON-NLS-1$
        } else if (columnType != RDEParameterType.STRING && DocumentDataItems.ComparisonOperator.NOT_EQUAL.getDisplayName().equals(operator)) {
            return "is not"; //$NON-NLS-1$
        } else {
            return null;
        }
    }

}
