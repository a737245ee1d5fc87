/*
 * Declares factories for a validator and the list, send and receive commands, plus a long-message
 * support flag; the command factories may throw.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

public interface HulftAdapterLocalConfiguration {
	
	public HulftCommandOptionValidator createCommandOptionValidator();
	
	public HulftListCommand createListCommand() throws Exception;
	
	public HulftSendCommand createSendCommand() throws Exception;
	
	public HulftRecvCommand createRecvCommand() throws Exception;
	
	public boolean isLongMessageSupported();
	
}
