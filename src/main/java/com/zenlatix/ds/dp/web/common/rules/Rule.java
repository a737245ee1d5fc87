package com.zenlatix.ds.dp.web.common.rules;

/**
 * Rule is an interface defining the rule for converting XHTML to XML. <br>
 * Members of <code>Rule</code> are sheet number, base URL, XPath for related path, HREF path, source XPath and
 * destination XPath.
 */
public interface Rule extends Comparable {

    /**
     * variable means that the BaseURL is a relative path from another XHTML. If the BaseURL does not has a variable
     * ($n), it is a relative path from the document root.
     */
    public static final String VARIABLE_PREFIX = "$";

    /**
     * Returns sheetNumber
     * @return int sheetNumber
     */
    public int getSheetNumber();

    /**
     * Returns the URL of the source XHTML document which contains the source XPath. If the BaseURL is not a variable
     * (it does not start with "$"), the BaseURL is really a URL. If the URL starts with "/", the URL is an absolute
     * URL. In other cases, the URL is a relative URL.
     * 
     * In the case of a variable, the URL has the sheet number of a document loaded before. For example, if the BaseURL
     * is "$4", it is related with the HREFPath of the 4th rule. Notice that the starting number of <n> is 1,
     * respectively.
     * 
     * @return String baseURL
     */
    public String getBaseURL();

    /**
     * Returns the HREFPath which describes the loaction of a linked XHTML document.
     * @return String hrefPath
     */
    public String getHREFPath();

    /**
     * Returns srcXPath which describes the location of the part which will be copied.
     * @return String sourceXPath
     */
    public String getSourceXPath();

    /**
     * Returns destXPath which describes the location of the node which will have information or data and will be added
     * to the destination document.
     * @return String destinationXPath
     */
    public String getDestinationXPath();

    /**
     * Returns relatedXPath.
     * @return String relatedXPath
     */
    public String getRelatedXPath();
}
