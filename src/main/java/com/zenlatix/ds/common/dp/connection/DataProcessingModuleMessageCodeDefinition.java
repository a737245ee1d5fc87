/*
 * Gives a category and a message code for each exception class; hasCategory and hasCode let
 * callers test before asking for them.
 */
package com.zenlatix.ds.common.dp.connection;

import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.spi.PlugInException;

import java.io.IOException;

/**
 * The message codes a module gives its exceptions.
 */
public interface DataProcessingModuleMessageCodeDefinition {

	String getCategory() throws PlugInException, IOException;

	boolean hasCategory();

	MessageCode getCode(Class clazz);

	boolean hasCode(Class clazz);
}
