/*
 * Runs an external command with an environment taken from a named HULFT connection resource and
 * collects its output. execute looks up that resource, puts its path and HULFT path in front of
 * the inherited PATH, adds a HULPATH variable, and prefixes the first command word with the path.
 * It then starts the process through LaunchManager and reads the logs into a HulftLaunchResult,
 * polling with a growing sleep until the process ends. The reference name and commands come from
 * the constructor or the setters, and execute asserts both are set.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchProcess;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.util.Map;

public class HulftLauncher {
	
	private final OperationContext context;
	/**
	 * Not final, because the context-only constructors leave it null until setReferenceName is
	 * called.
	 */
	private String referenceName;
	private final String logLevel;
	private String[] commands;
	
	public HulftLauncher(OperationContext context) {
		this(context, LogLevel.INFO.toString());
	}
	
	public HulftLauncher(OperationContext context, String logLevel) {
		Assert.notNull(context, "context");
		this.context = context;
		this.logLevel = logLevel;
	}
	
	public HulftLauncher(OperationContext context, String referenceName, String[] commands) {
		this(context, referenceName, commands, LogLevel.INFO.toString());
	}
	
	public HulftLauncher(OperationContext context, String referenceName, String[] commands, String logLevel) {
		Assert.notNull(context, "context");
		Assert.notNull(referenceName, "referenceName");
		Assert.notNull(commands, "commands");
		this.context = context;
		this.referenceName = referenceName;
		this.commands = commands;
		this.logLevel = logLevel;
	}
	
	public void setCommands(String[] commands) {
		Assert.notNull(commands, "commands");
		this.commands = commands;
	}
	
	public void setReferenceName(String referenceName) {
		Assert.notNull(referenceName, "referenceName");
		this.referenceName = referenceName;
	}
	
	
	public final HulftLaunchResult execute() throws Exception {
		
		Assert.notNull(commands, "commands");
		Assert.notNull(referenceName, "referenceName");
		
		//for debug
		StringBuilder tmp = new StringBuilder(); 
		for (String command : commands) {
			tmp.append(command + " ");
		}
		
		// If no resource is found, path and hulftpath stay empty, so neither PATH nor the command
		// is changed.
		HulftConnectionResource resource = (HulftConnectionResource)context.getResource(referenceName);
		String path = "";
		String hulftpath = "";
		
		if (resource != null) {
			path = resource.getPath();
			hulftpath = resource.getHulftPath();
		}
		
		final String pathCopy = System.getenv("PATH");
		final String seperator = LocalSystem.isWindows() ? ";" : ":";
		final StringBuilder envBld = new StringBuilder();
		envBld.append("PATH=");
		final StringBuilder envBld2 = new StringBuilder();
		envBld2.append("HULPATH=");
		
		boolean settingFlag = false;
		boolean settingFlag2 = false;
		
		// Example on a non-Windows host with path /a, hulftpath /h and inherited PATH /usr/bin:
		// envBld becomes PATH=/a:/h:/usr/bin and envBld2 becomes HULPATH=/h.
		if(path != null && !path.equals("")) {
			envBld.append(path);
			settingFlag = true;
		}
		
		if(hulftpath != null && !hulftpath.equals("")) {
			envBld.append(seperator).append(hulftpath);
			envBld2.append(hulftpath);
			settingFlag2 = true;
		}
		
		if(settingFlag||settingFlag2) envBld.append(seperator);
		
		// The inherited PATH always ends the new value, so the resource folders are searched
		// before it.
		envBld.append(pathCopy);
		
	    Map<String, String> envMap = System.getenv();
	    String [] envpAdd = envMap.keySet().toArray(new  String[envMap.size()]);
	    // Each key is turned into a KEY=value entry. The PATH key is matched case-insensitively,
	    // so a key spelled Path also matches.
	    for (int i = 0; i < envpAdd.length; i++) {
	    	String key = envpAdd[i]; 
	    	envpAdd[i] = key + "=" + envMap.get(key);
	    	if (key.equalsIgnoreCase("PATH")) {
	    		// The replacement needs a non-empty path. With only hulftpath set, the inherited
	    		// PATH entry is kept, and the HULFT folder reaches the process only through
	    		// HULPATH.
	    		if(settingFlag) {
	    			envpAdd[i] = envBld.toString();
	    		}
	    	}
	    }
		
	    String [] envpAddCopy = new String[envpAdd.length+1];
	    System.arraycopy(envpAdd, 0, envpAddCopy, 0, envpAdd.length);
	    // HULPATH is appended after all inherited entries. It is appended even when hulftpath is
	    // empty, and then it is HULPATH= with no value.
	    envpAddCopy[envpAddCopy.length - 1] = envBld2.toString();
	    	    
		LaunchManager launchManager = context.getProxy(LaunchManager.class);		
		// The same logLevel is passed for both of the last two arguments.
		LaunchProcess process = launchManager.exec(getAbsolutePathCommands(path, commands), null, envpAddCopy, logLevel, logLevel);	
		
		process.waitFor(5 * 1000);
		
		final HulftLaunchResult result = new HulftLaunchResult();
		// Pending logs are always drained before isActive is checked, so output queued before the
		// process ends is still collected.
		for (;;) {
			if (process.hasMoreLogs()) {
				final LaunchProcess.Log log = process.nextLog();
				if (log.isStdout()) {		
					result.addStandardOutput(log.getMessage());
				} else {
					result.addStandardError(log.getMessage());
				}
				context.log().debug(log.getMessage());
				continue;
			}
			// no pending output: stop once the process has ended, otherwise wait and poll again
			if (!process.isActive() || !checkInterrupted()) {
				break;
			}
		}
		// The exit value is read only after the loop has seen the process inactive with no pending
		// logs.
		result.setExitValue(process.getExitValue());
		
		return result;
	}
	
	/**
	 * The interval is kept on the instance and is never reset, so a second execute on the same
	 * launcher starts at the interval reached before. Sequence: 1, 2, 4 … 256 ms, and then 512
	 * exceeds 500, so it is held at 500.
	 */
	private long checkInterruptedSleepMS = 1;
	/**
	 * Throws InterruptedException if the thread's interrupt flag is set, and otherwise returns
	 * true after sleeping. This leaves process inactivity as the loop's only normal exit.
	 */
	private boolean checkInterrupted() throws InterruptedException {
		if (Thread.currentThread().isInterrupted()) {
			throw new InterruptedException();
		}
		// sleep with a doubling interval, capped at 500 ms
		Thread.sleep(checkInterruptedSleepMS);
		if (checkInterruptedSleepMS * 2 > 500) {
			checkInterruptedSleepMS = 500;
		} else {
			checkInterruptedSleepMS = checkInterruptedSleepMS * 2;
		}
		return true;
	}
	
	/**
	 * Only commands[0] is prefixed with path and the file separator, and this is done in the
	 * copy, so the caller's array stays as given.
	 */
	private String[] getAbsolutePathCommands(String path, String[] commands) throws Exception {
		String[] absolutePath = new String[commands.length];
		System.arraycopy(commands, 0, absolutePath, 0, commands.length);
		
		// Only index 0 is rewritten, and an empty commands array yields an empty copy.
		for (int i = 0; i < commands.length; i++) {
			if(i == 0) {
				absolutePath[i] = (path != null && !path.equals("")) ? path + LocalSystem.getDSFileSeparater()+commands[i] : "" + commands[i];		
			} 		
		}
		
		return absolutePath;
	}
}
