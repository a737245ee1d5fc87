/*
 * Command interface whose execute takes an option map and may throw any exception.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.util.Map;

interface InfCommand {

	public void execute(Map<Object, Object> propertyMap) throws Exception;
}
