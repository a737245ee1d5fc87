/*
 * Keeps named string variables in a separate store for each transformation id, all held in one
 * static map shared by every thread. A caller opens a store with prepare, works on it with set,
 * get, increment and decrement, can dump it as a DOM element with variables, and drops it with
 * release. Any access by an id that has no store creates an empty one, so a get after release
 * yields "" instead of failing.
 */
package com.zenlatix.ds.xmlfw.xslt;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.Text;

public class Variable {

    /**
     * Stored and returned when a counter's value is not a parsable int; since it never parses,
     * later increments and decrements on that name keep yielding it.
     */
    private static final String NAN = "NaN";

    /**
     * Maps each transformation id to its Properties store; prepare, release and getVariables
     * change it under the class lock.
     */
    private final static Map VARIABLES_MAP = new HashMap();

    // ------------------------------------------------------------------------
    // public
    // ------------------------------------------------------------------------

    public static synchronized void prepare(String tid) {

        // Replaces any store already held under this id, discarding its earlier variables.
        VARIABLES_MAP.put(tid, new java.util.Properties());
    }

    public static synchronized void release(String tid) {

        VARIABLES_MAP.remove(tid);
    }

    public static void set(String tid, String name, String value) {

        Map variables = getVariables(tid);
        variables.put(name, value);
    }

    public static String get(String tid, String name) {

        java.util.Properties variables = getVariables(tid);
        return variables.getProperty(name, "");
    }

    public static String increment(String tid, String name) {

        String value = get(tid, name);
        try {
            // Example: an unset counter reads "", is taken as "0" and becomes "1"; "41" becomes
            // "42"; Integer.MAX_VALUE wraps to Integer.MIN_VALUE.
            if ((value == null) || value.equals("")) {
                value = "0";
            }
            // Text such as "abc", "1.5" or a number outside the int range throws here, and the
            // variable is overwritten with NaN.
            int i = Integer.parseInt(value);
            i++;
            String incremented = String.valueOf(i);
            set(tid, name, incremented);
            return incremented;
        }
        catch (NumberFormatException e) {
            set(tid, name, NAN);
            return NAN;
        }
    }

    public static String decrement(String tid, String name) {

        String value = get(tid, name);
        try {
            // Mirrors increment: "" counts as 0 and becomes "-1", and Integer.MIN_VALUE wraps to
            // Integer.MAX_VALUE.
            if ((value == null) || value.equals("")) {
                value = "0";
            }
            int i = Integer.parseInt(value);
            i--;
            String decremented = String.valueOf(i);
            set(tid, name, decremented);
            return decremented;
        }
        catch (NumberFormatException e) {
            set(tid, name, NAN);
            return NAN;
        }
    }

    /**
     * Returns the root of a new document, <variables> holding one <variable name="..."> per entry
     * with the value as text, or no children for an empty store. Entries follow the Properties
     * key-set order, not insertion order.
     */
    public static Node variables(String tid) throws Exception {

        Document doc = XMLUtil.createDocument();
        Element variables = doc.createElement("variables");
        doc.appendChild(variables);
        Element variable;
        Text text;

        java.util.Properties props = getVariables(tid);
        Set keySet = props.keySet();
        Iterator i = keySet.iterator();
        while (i.hasNext()) {
            String key = (String) i.next();
            variable = doc.createElement("variable");
            variable.setAttribute("name", key);
            variables.appendChild(variable);
            text = doc.createTextNode(props.getProperty(key));
            variable.appendChild(text);
        }

        return doc.getDocumentElement();
    }

    // ------------------------------------------------------------------------
    // private
    // ------------------------------------------------------------------------

    private static synchronized java.util.Properties getVariables(String tid) {
        java.util.Properties variables = (java.util.Properties)VARIABLES_MAP.get(tid);
        if (variables == null) {
            variables = new java.util.Properties();
            VARIABLES_MAP.put(tid, variables);
        }
        return variables;
    }

    // ------------------------------------------------------------------------
    // debug
    // ------------------------------------------------------------------------

    public static void main(String[] args) {

        // Self-check: "1" plus two increments gives 3, one decrement gives 2, and after release
        // the name reads "" because a fresh empty store is made.
        String tid = "test";
        String name = "counter";

        { // test
            Variable.prepare(tid);

            Variable.set(tid, name, "1");
            Variable.increment(tid, name);
            Variable.increment(tid, name);
            Assert.equals(Integer.parseInt(Variable.get(tid, name)), 3, name);
            Variable.decrement(tid, name);
            Assert.equals(Integer.parseInt(Variable.get(tid, name)), 2, name);

            Variable.release(tid);

            Assert.equals(Variable.get(tid, name), "", name);
        }

        System.out.println("* done.");
    }
}
