package com.zenlatix.ds.script.variable;

/**
 * What a processor running inside a script can ask of the script: its options.
 */
public interface ProcessorContext {

    /** The value of the script option, null when it is not set. */
    String getScriptOption(String name);
}
