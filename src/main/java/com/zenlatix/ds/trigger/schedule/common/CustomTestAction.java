/*
 * Defines two serializable hooks that may throw, with two implementations: one waits five seconds
 * in the first hook and leaves the second empty, the other leaves the first empty and always
 * throws from the second.
 */
package com.zenlatix.ds.trigger.schedule.common;

import java.io.Serializable;

public interface CustomTestAction extends Serializable
{
	public void doBeforeNextExecuteDate() throws Exception;
	public void doBeforeCreatingTaskThread() throws Exception;

	static public class SleepAction implements CustomTestAction
	{
		private static final long serialVersionUID = -6479908039492263285L;

		public void doBeforeNextExecuteDate() throws Exception
		{
			// Blocks the calling thread for 5000 ms; an interrupt ends the wait early with
			// InterruptedException.
			Thread.sleep(5000);
		}
		public void doBeforeCreatingTaskThread() throws Exception
		{
		}
	}
	
	static public class ThrowExceptionAction implements CustomTestAction
	{
		private static final long serialVersionUID = 8425214802609628119L;

		public void doBeforeNextExecuteDate() throws Exception
		{
		}
		public void doBeforeCreatingTaskThread() throws Exception
		{
			// Carries no message, so callers see only the exception type.
			throw new Exception();
		}
	}

}
