/*
 * Receive operation: reads the file ID and options from its configuration, looks up the named
 * connection resource, and asks that resource's adapter configuration for a receive command. It
 * fills the command, runs it through HulftLauncher and reports the exit code under "exit_status".
 * Every failure, including a non-zero exit, is wrapped in an OperationException that carries the
 * result map.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class HulftRcvOperation implements Operation, Constants {
	
	private final OperationConfiguration conf;
	private final OperationContext context;

	public HulftRcvOperation(OperationConfiguration conf, OperationContext context) {
		this.conf = conf;
		this.context = context;
	}

	/**
	 * Returns a map with "exit_status" on success; otherwise the same map, after
	 * IOConstraint.setErrorResult, travels inside the thrown OperationException.
	 */
	public Map execute(Map inputData) throws Exception {
		final Map resultMap = new HashMap();
		try {
			// loggin context
			final LoggingContext log = context.log();
			// get values -- pick up and check
			final String fileid = conf.getValue(HulftConstants.PARM_FILEID_KEY).toString();
			log.finest(Messages.getString("recv.exec.start", fileid));

			// look up the connection resource
			final String resourceName = conf.getValue(HulftConstants.RESOURCE_KEY).toString();
			final HulftConnectionResource resource = (HulftConnectionResource)context.getResource(resourceName);
			// The resource is checked here; on its own, the launcher would just run with empty
			// paths.
			if (resource == null) {
				throw new HulftResourceNotFoundException(resourceName);
			}
			// create a HulftRecvCommand
			final HulftRecvCommand recvCommand = resource.getAdapterLocalConfiguration().createRecvCommand();
			
			// set values
			if (log.isDebugEnabled()) {log.debug("setting keys...");}
			recvCommand.setFileid(fileid);
			// Only the exact TRANSFER_SYNC value enables sync; any other value, including an
			// unexpected one, selects async.
			String sync = conf.getValue(HulftConstants.PARM_SYNC_KEY).toString();
			if (sync.equals(HulftConstants.TRANSFER_SYNC)) {
				recvCommand.setSync(true);
				String chooseTime = conf.getValue(HulftConstants.PARM_CHOOSE_TIME_KEY).toString();
				// A time is passed only in sync mode with TIME_MANUAL, so with TIME_DEFAULT or
				// async mode the command gets no time option.
				if (chooseTime.equals(HulftConstants.TIME_MANUAL)) {
					String timeValue = conf.getValue(HulftConstants.PARM_TIME_KEY).toString();
					recvCommand.setTime(timeValue);
				}
			} else
				recvCommand.setSync(false);

			String hostname = conf.getValue(HulftConstants.PARM_HOSTNAME_KEY).toString("");
			// An empty host name is skipped, so the command gets no host name option.
			if (hostname.length() > 0) {
				recvCommand.setHostname(hostname);
			}
			// The keys read are msg0 to msg5, and each non-empty message keeps its slot number, so
			// msg3 alone is set at index 3.
			for (int num = 0; num < 6; num++) {
				String msg = conf.getValue(HulftConstants.PARM_MESSAGE_KEY + Integer.toString(num)).toString("");
				if (msg.length() > 0) {
					recvCommand.setMsg(msg, num);
				}
			}
			// The keys read are msgl0 and msgl1, the long-message key followed by the index.
			for (int num = 0; num < 2; num++) {
				String msg = conf.getValue(HulftConstants.PARM_LONG_MESSAGE_KEY + Integer.toString(num)).toString("");
				if (msg.length() > 0) {
					recvCommand.setLongMsg(msg, num);
				}
			}
			String[] recvCommands = recvCommand.toCommand();
			// Joined with spaces, with a trailing space, only for logging; the launcher gets the
			// array itself.
			String command = getCommandString(recvCommands);
			log.finfo(Messages.getString("op.exec.command.message", command));
			if (log.isDebugEnabled()) {log.debug("CMD|" + command);}
			// create a HulftLauncher
			HulftLauncher hulftLauncher = new HulftLauncher(context, resourceName, recvCommands, LogLevel.DEBUG.toString());
			HulftLaunchResult result = null;
			try {
				result = hulftLauncher.execute();
			} catch (IOException e) {
				String errorMsg = e.getMessage();
				log.warn(Messages.getString("library.not.found", errorMsg)); //$NON-NLS-1$
				throw e;
			} catch (Exception e) {
				String errorMsg = e.getMessage();
				log.warn(Messages.getString("launch.failed", errorMsg)); //$NON-NLS-1$
				throw e;
			}
			if (log.isDebugEnabled()) {log.debug("STDOUT|" + result.getStandardOutput());}
			if (log.isDebugEnabled()) {log.debug("STDERR|" + result.getStandardError());}
			// The exit status is stored before the check, so it is still in the map when the
			// failure is reported.
			resultMap.put("exit_status",Integer.valueOf( result.getExitCode()));
			if (result.getExitCode() != 0) {
				log.fwarn(Messages.getString("op.error.message", Integer.valueOf(result.getExitCode())));
				log.warn(Messages.getString("recv.exec.faild", fileid));
				// Thrown inside the outer try, so it is caught below and wrapped like any other
				// failure.
				throw new HulftRuntimeExecutionException("exit code " + result.getExitCode());
			}
			log.info(Messages.getString("recv.exec.succeeded", fileid));
		} catch (Throwable t) {
			IOConstraint.setErrorResult(t, resultMap);
			throw new OperationException(t, resultMap);
		}
		return resultMap;
	}
	
	private String getCommandString(String[] recvCommands) {
		// Null or empty input yields an empty string instead of failing.
		if (recvCommands == null || recvCommands.length == 0) return ""; //$NON-NLS-1$
		StringBuilder buf = new StringBuilder();
		for (String str : recvCommands) {
			buf.append(str).append(" "); //$NON-NLS-1$
		}
		return buf.toString();
	}

	public void destroy() {}

}
