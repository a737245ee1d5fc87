package com.zenlatix.ds.dp.web.common.xml;

import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.xml.IANACharacterEncoding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;

/**
 * Provides the utility methods for the X-HTML.
 * 
 */
public class WebAdapterXHTMLUtil {

    /**
     * Static methods only; the class is never instantiated.
     */
    private WebAdapterXHTMLUtil() {
    }

    /**
     * The xhtml comment start tag:&lt;!--.
     */
    public static final String COMMENT_START_TAG = "<!--";

    /**
     * The xhtml comment end tag:--&gt;.
     */
    public static final String COMMENT_END_TAG = "-->";

    private static final String SCRIPT_START_TAG = "<script";
    private static final String SCRIPT_END_TAG = "</script>";

    /**
     * Removes the comment tags;&lt;!-- and --&gt; nested within comments of the
     * {@link String}.
     */
    public static String eraseNestedCommentTags(String html) {
        // Keeps the outermost comment and drops every comment tag nested inside it, tracking
        // nesting depth in count. Example: "a<!--x<!--y-->z-->b" becomes "a<!--xyz-->b".
        if (html == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        int count = 0;
        int begin = 0;
        int tmpbegin = 0;
        int end = 0;
        int tmpend = 0;
        int index = 0;
        boolean valid = true;

        StringBuilder buf = new StringBuilder();
        String[] from = {
                COMMENT_START_TAG, COMMENT_END_TAG
        };
        String[] to = {
                "", ""
        };
        // Two tags that are both present can never start at the same position. tmpbegin == tmpend
        // therefore means both are Integer.MAX_VALUE, and the loop ends when no tag remains after
        // index.
        do {
            tmpbegin = html.indexOf(COMMENT_START_TAG, index);
            tmpend = html.indexOf(COMMENT_END_TAG, index);
            // Check if html is terminated properly.
            if (tmpbegin < 0) {
                // to make compare minimum value. So set Integer.MAX_VALUE
                tmpbegin = Integer.MAX_VALUE;
            }
            if (tmpend < 0) {
                // to make compare minimum value. So set Integer.MAX_VALUE
                tmpend = Integer.MAX_VALUE;
            }

            // There is comment begins tag.
            if (tmpbegin < tmpend) {
                // A nested opening tag only raises the depth. Its text stays in the body until the
                // outermost comment closes.
                if (count > 0) {
                    count++;
                    index = tmpbegin + COMMENT_START_TAG.length();
                } else {
                    count++;
                    // Outermost opening tag: the text up to and including the tag is copied, and
                    // begin marks where the comment body starts.
                    begin = tmpbegin + COMMENT_START_TAG.length();
                    buf.append(html.substring(index, begin));
                    index = begin;
                    end = index;
                }
            }
            // There is comment ends tag.
            if (tmpbegin > tmpend) {
                // A closing tag with no open comment is copied unchanged.
                if (count <= 0) {
                    valid = false;
                    buf.append(html.substring(index, tmpend
                            + COMMENT_END_TAG.length()));
                    index = tmpend + COMMENT_END_TAG.length();
                    end = index;
                } else {
                    count--;
                    if (count > 0) {
                        index = tmpend + COMMENT_END_TAG.length();
                    } else {
                        // The outermost comment closes. Its body from begin up to here has both
                        // tags mapped to empty strings, and then a single closing tag is written.
                        end = tmpend;

                        String target = html.substring(begin, end);
                        buf.append(StringUtil.replaceAll(target, from, to));
                        buf.append(COMMENT_END_TAG);
                        end = end + COMMENT_END_TAG.length();
                        index = end;
                    }
                }
            }

        } while (tmpbegin != tmpend);

        // <!-- and --> are not paired.
        if (count != 0) {
            valid = false;
        }

        // end stays just past the last outermost opening or closing tag handled. An unclosed
        // comment and everything after it are therefore copied unchanged.
        String append = html.substring(end);
        buf.append(append);
        return buf.toString();
    }

    /**
     * Erases the illegal comment tags.
     * 
     * @param html
     *            xhtml String
     * @return xhtml that has erased illegal comment tags;&lt;!-- -- &gt;
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if html is <B>null</B>.
     */
    public static String eraseIllegalComment(String html) {
        if (html == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        int begin = 0;
        int index = 0;
        int len = html.length();

        StringBuilder buf = new StringBuilder();
        while (true) {
            begin = html.indexOf(COMMENT_START_TAG, index);
            if (begin == -1) {
                break;
            }
            // The search starts at begin, so in "<!-->" the closing tag is found overlapping the
            // opening tag, at offset 2.
            int end = html.indexOf(COMMENT_END_TAG, begin);
            // An opening tag with no closing tag after it stops the scan, and the rest is copied
            // unchanged.
            if (end < 0) {
                break;
            }
            // More than four characters between the two tag starts means there is a body.
            // Otherwise the body is empty or the tags overlap, as in "<!-->" or "<!--->", and
            // "<!---->" is written instead.
            if ((end - begin) > COMMENT_START_TAG.length()) {
                begin = begin + COMMENT_START_TAG.length();

                buf.append(html.substring(index, begin));
                index = end + COMMENT_END_TAG.length();

                // erase '-' if token begins with '-' or ends with '-'
                // erase begining of '-'
                String tmp = html.substring(begin, end);
                // A body ending in '-' is not well-formed XML, and leading dashes are stripped
                // too. Dashes inside the body are kept. Example: "<!----x--->" has body "--x-" and
                // becomes "<!--x-->".
                tmp = eraseBeginningSuccessiveCharacter(tmp, '-');
                tmp = eraseEndingSuccessiveCharacter(tmp, '-');
                buf.append(tmp);
                buf.append(COMMENT_END_TAG);

            } else {
                buf.append(html.substring(index, begin));
                buf.append(COMMENT_START_TAG + "" + COMMENT_END_TAG);
                index = end + COMMENT_END_TAG.length();
            }
        }
        buf.append(html.substring(index));
        return buf.toString();
    }

    /**
     * Returns the text from the first character other than c onward. An empty string, or one made
     * only of c, gives "".
     */
    private static String eraseBeginningSuccessiveCharacter(String str, char c) {
        if (str == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = 0; i < str.length(); i++) {
            if (str.charAt(i) != c) {
                buf.append(str.substring(i));
                break;
            }
        }
        return buf.toString();
    }

    /**
     * Keeps the text up to the last character other than c. An empty string, or one made only of
     * c, gives "".
     */
    private static String eraseEndingSuccessiveCharacter(String str, char c) {
        if (str == null) {
            return null;
        }
        StringBuilder buf = new StringBuilder();
        for (int i = str.length() - 1; i >= 0; i--) {
            if (str.charAt(i) != c) {
                buf.append(str.substring(0, i + 1));
                break;
            }
        }
        return buf.toString();
    }

    /**
     * Remove the comment tag;&lt;!-- and --&gt;, from within the
     * script element in order to convert XHTML to the XML successfully.
     * Known defects: If a xhtml is terminated with abnormally, web-adapter
     * does not guarantee the conversion of the xhtml.<BR>
     * Example:&lt;script type='text/javascript'&gt;&lt;!-- ， If -- and &gt;is
     * appended in the document, the comment tag removes for another tag,
     * violating the nest structure. So the document cannot be parsed.
     * 
     * @param html
     *            xhtml String
     * @return xhtml that has erased comment tag;&lt;!-- and --&gt; within the
     *         script element.
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if html is <B>null</B>.
     */
    public static String eraseCommentTagsInScript(String html) {
        if (html == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        String[] from = {
                COMMENT_START_TAG, COMMENT_END_TAG
        };
        String[] to = {
                "", ""
        };
        String result = StringUtil.replaceAll(html, SCRIPT_START_TAG,
                SCRIPT_END_TAG, from, to);

        // Script element may not be lower case. Repeat replacing.
        result = StringUtil.replaceAll(result, SCRIPT_START_TAG.toUpperCase(),
                SCRIPT_END_TAG.toUpperCase(), from, to);

        return result;
    }

    /**
     * Inserts the CDATA-section into the script-elements.
     * 
     * @param html
     *            HTML String
     * @return HTML String whereinto the CDATA-section is inserted
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException} ,
     *             if html is <B>null</B> .
     * @see com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil
     */
    public static String addCDATASectionInScript(String html) {
        if (html == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }

        String beginTag = SCRIPT_START_TAG;
        String closeTag = ">";
        String endTag = SCRIPT_END_TAG;
        String cdataBegin = "<![CDATA[";
        String cdataEnd = "]]>";
        int nextIndex = 0;
        int begin = 0;
        StringBuilder buf = new StringBuilder();

        while (true) {

            // indexOf is case-sensitive, so only lowercase "<script" elements are wrapped.
            begin = html.indexOf(beginTag, nextIndex);
            if (begin < 0) {
                break;
            }
            // Each "<script" needs a '>' and, unless self-closing, a "</script>" after it. A missing
            // one leaves -1 here, and charAt or substring then throws StringIndexOutOfBoundsException.
            int closeIndex = html.indexOf(closeTag, begin);
            // A self-closing "<script .../>" has no content and no end tag of its own.
            if (html.charAt(closeIndex - 1) == '/') {
                buf.append(html.substring(nextIndex, closeIndex + closeTag.length()));
                nextIndex = closeIndex + closeTag.length();
                continue;
            }
            // insert CDATA section

            int endIndex = html.indexOf(endTag, begin);

            buf.append(html.substring(nextIndex, closeIndex
                    + closeTag.length()));
            // Example: "<script src='a'>f();</script>" becomes "<script
            // src='a'><![CDATA[f();]]></script>".
            buf.append(cdataBegin);
            buf.append(html.substring(closeIndex + closeTag.length(), endIndex));
            buf.append(cdataEnd);
            buf.append(endTag);
            // Scanning resumes after the end tag, so each script element is wrapped once.
            nextIndex = endIndex + endTag.length();
        }

        buf.append(html.substring(nextIndex, html.length()));
        return buf.toString();
    }

    /**
     * Removes empty lines,
     * 
     * @return string that has removed empty lines;
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if orig is <B>null</B>.
     */
    public static String removeEmptyLines(String orig) {
        if (orig == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        // The string is read as it is, with no byte conversion through the platform charset.
        BufferedReader br = new BufferedReader(new StringReader(orig));
        String line = "";
        StringBuilder buffer = new StringBuilder();
        try {
            // readLine accepts "\n", "\r" and "\r\n". Each kept line, including the last, ends
            // with line.separator instead. Lines holding only whitespace are dropped.
            while ((line = br.readLine()) != null) {
                if (line.trim().equals("")) {
                    // do Nothing
                } else {
                    buffer.append(line).append(
                            System.getProperty("line.separator"));
                }
            }
        } catch (IOException ioe) {
            // Any IOException is discarded, and the lines read so far are returned.
            ;
        }
        return buffer.toString();
    }

    /**
     * Adds the processing-instruction into XHTML.
     * 
     * @param orig
     *            HTML String
     * @param outputEncoding
     *            encoding declared in the processing-instruction
     * @return XML String that was generated for adding the
     *         processing-instruction.
     * @throws UnsupportedEncodingException
     *             if the encoding cannot be converted to an IANA name.
     * @throws IllegalArgumentException
     *             Throws {@link java.lang.IllegalArgumentException},
     *             if orig or outputEncoding is <B>null</B>.
     * @see com.zenlatix.ds.dp.web.common.xml.WebAdapterXMLUtil
     */
    public static String appendXmlPi(String orig, String outputEncoding)
            throws UnsupportedEncodingException {
        if (orig == null) {
            throw new IllegalArgumentException("Input string cannot be null.");
        }
        if (outputEncoding == null) {
            throw new IllegalArgumentException("Encoding cannot be defined.");
        }
        String converted = orig;
        // The encoding name is passed through IANACharacterEncoding.toIANAEncoding before it is
        // written. The declaration is prepended without inspecting orig.
        converted = "<?xml version=\"1.0\" encoding=\""
                + IANACharacterEncoding.toIANAEncoding(outputEncoding) + "\"?>"
                + System.getProperty("line.separator") + converted;
        return converted;
    }

}
