/*
 * Builds the validator and commands with plain constructors and always reports long-message
 * support as enabled.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

public class DefaultHulftAdapterLocalConfiguration implements
		HulftAdapterLocalConfiguration {
	
	public HulftCommandOptionValidator createCommandOptionValidator() {
		return new HulftCommandOptionValidator();
	}

	public HulftListCommand createListCommand() throws Exception {
		return new HulftListCommand();
	}

	/**
	 * Each call makes a fresh validator, so a send command and a receive command never share one.
	 */
	public HulftSendCommand createSendCommand() throws Exception {
		return new HulftSendCommand(createCommandOptionValidator());
	}

	public HulftRecvCommand createRecvCommand() throws Exception {
		return new HulftRecvCommand(createCommandOptionValidator());
	}

	public boolean isLongMessageSupported() {
		return true;
	}
	
}
