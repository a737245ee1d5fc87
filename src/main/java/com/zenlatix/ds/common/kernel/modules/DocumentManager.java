package com.zenlatix.ds.common.kernel.modules;

/**
 * Online help: help pages by id and by message code.
 */
public interface DocumentManager {

	String getHelpPathFromId(String id);

	String getIdFromMessageCode(String messageCode);

	String getHelpPathFromMessageCode(String messageCode);
}
