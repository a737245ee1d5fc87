/*
 * Holds a command name with its options and arguments in the order they were added, and prints all
 * three on one line.
 */
package com.zenlatix.ds.common.console;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A console command to run: its name, options, arguments and an object attached for the command.
 */
public class CommandParam implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String command;
	private final List<CommandOption> options = new ArrayList<>();
	private final List<CommandArgument> args = new ArrayList<>();
	/**
	 * Transient, so serialization drops it and a deserialized copy has null here.
	 */
	private transient Object attachment;

	public CommandParam(String command) {
		this.command = command;
	}

	public void addOption(CommandOption option) {
		options.add(option);
	}

	public void addArgs(CommandArgument argument) {
		args.add(argument);
	}

	public void setAttachment(Object attachment) {
		this.attachment = attachment;
	}

	@Override
	public String toString() {
		// For example, command "wait" with option w/wait taking one argument (value 5, empty
		// description) and argument file=a.txt prints "wait [-w|--wait=5] [file=a.txt]".
		return command + " " + options + " " + args;
	}
}
