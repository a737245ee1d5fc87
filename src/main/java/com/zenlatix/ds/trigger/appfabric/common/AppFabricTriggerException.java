/*
 * Checked exception for failures in this trigger, with constructors that keep or omit an
 * underlying cause.
 */
package com.zenlatix.ds.trigger.appfabric.common;

public class AppFabricTriggerException extends Exception{


    public AppFabricTriggerException(String message, Throwable cause) {
        super(message, cause);
    }


    public AppFabricTriggerException(String message) {
        super(message);
    }

}
