package com.zenlatix.ds.kernel.modules.relayserver;

/**
 * Serves a resource by path instead of answering with a Result: the handler writes the response
 * itself through the context. paths are the path elements after the handler's name.
 */
public interface ResourceCommandHandler {

	void handleGetResourceCommand(CommandContext context, String[] paths) throws Exception;

	void handlePostResourceCommand(CommandContext context, String[] paths) throws Exception;
}
