package com.zenlatix.ds.kernel.modules.relayserver.communication;

/**
 * A request to the relay server: its name selects the handler, its params are the arguments.
 */
public class Command extends Param {

	public Command(String name) {
		super(name);
	}
}
