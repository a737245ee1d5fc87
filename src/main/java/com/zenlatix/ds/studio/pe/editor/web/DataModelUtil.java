/*
 * Finds the href attribute path of the nearest anchor element at or above a given XPath.
 * getHREFAttr walks from the full path toward the root, testing each last step with
 * isAncorElement. It throws once it reaches the root document "/" without finding an anchor.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

class DataModelUtil {

    private static String HREF_ATTR = "attribute::href";
    private static String ANCOR = "a";
    
    /**
     * If the WebAdapterXPathUtil helpers drop the last step and strip predicates as named,
     * "/html/body/a[2]/img" tests step "img", then moves to "/html/body/a[2]", whose step reduces
     * to "a", and returns "/html/body/a[2]/attribute::href"; a null xpath or reaching "/" throws
     * IllegalArgumentException.
     */
    static String getHREFAttr(String xpath) {
        
        if(xpath == null) {
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_XPATH_NULL));
        }
            
        String href = null;
        String tmpXPath = new String(xpath);
        while(true) {
            if(isRootDocument(tmpXPath)) {
                throw new IllegalArgumentException(Res.getString(Res.MESSAGE_XPATH_CAN_NOT_FIND_ANCOR_ELEMENT, new String[] {xpath}));
            }
            
            String lastStep = WebAdapterXPathUtil.getLastStep(tmpXPath);
         
            if(isAncorElement(lastStep)) {
                StringBuffer buf = new StringBuffer();
                buf.append(tmpXPath);
                buf.append("/");
                buf.append(HREF_ATTR);
                href = buf.toString();
                break;
            }
            
            tmpXPath = WebAdapterXPathUtil.getParentPath(tmpXPath);
        }
        
        return href;
    }
    
    /**
     * Tests whether a specified xpath step represents an ANCOR element or not.  
     * @param step Individual XPath step to test, represented as a String.
     * @return boolean true if the step represents ANCOR element in HTML/XHTML, otherwise false.   
     */
    private static boolean isAncorElement(String step) {
        if(step == null) {
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_XPATH_STEP_NULL));
        }
     
        // The step is stripped of predicates and put in abbreviated syntax so it is compared by
        // element name alone; the comparison with "a" is case-sensitive.
        String elementName = WebAdapterXPathUtil.toAbbreviatedSyntax(
                                     WebAdapterXPathUtil.removePredicate(step));
        
        return ANCOR.equals(elementName);
    }
    
    private static boolean isRootDocument(String xpath) {
        if(xpath == null) {
            throw new IllegalArgumentException(Res.getString(Res.MESSAGE_XPATH_NULL));
        }
        
        return "/".equals(xpath);
    }
}
