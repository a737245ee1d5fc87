/*
 * Unchecked exception for a failed connection that hands cause handling and printing to a
 * WrapperHelper built around this instance. A cause can be attached through the two-argument
 * constructor and read back through detail().
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.lang.ThrowableWrapper;
import com.zenlatix.ds.common.fw.lang.WrapperHelper;

import java.io.PrintStream;
import java.io.PrintWriter;

public class ConnectionFailException extends IllegalStateException implements ThrowableWrapper {

    public final WrapperHelper helper;
    
    public ConnectionFailException() {
        helper = new WrapperHelper(this);
    }
    
    public ConnectionFailException(String msg) {
        super(msg);
        helper = new WrapperHelper(this);
    }
    
    /**
     * The cause t goes only to the helper, not to super, so this constructor does not set it on
     * the Throwable itself.
     */
    public ConnectionFailException(String msg, Throwable t) {
        super(msg);
        helper = new WrapperHelper(this, t);
    }
    
    /* ThrowableWrapper */
    public Throwable detail() {
        return helper.detail();
    }
    
    /**
     * The text comes from the helper rather than from Throwable's own format.
     */
    public String toString() {
        return helper.toString();
    }
    
    /**
     * Prints this exception's own trace first and then the helper's output; the PrintWriter and
     * PrintStream overloads keep the same order.
     */
    public void printStackTrace() {
       super.printStackTrace();
       helper.printStackTrace();
    }
    
    public void printStackTrace(PrintWriter writer) {
       super.printStackTrace(writer);
       helper.printStackTrace(writer);
    }
    
    public void printStackTrace(PrintStream stream) {
       super.printStackTrace(stream); 
       helper.printStackTrace(stream);
    }
    /* endof ThrowableWrapper */
    
    

}
