/*
 * Runs the scripts behind tasks through one script runner session per connection and tells
 * registered listeners when each run starts and ends. A caller connects to open the session. It
 * then calls execute to wait for a result, or enqueue to get back the string the session returns
 * while the run continues, and close ends the session. Both paths build the same run parameters
 * from the task after replacing %{NAME} placeholders in string arguments with environment variable
 * values. The session field is the shared state: the methods that read or replace it are
 * synchronized on the instance, except a guardian object that closes a still-open session when the
 * connection is finalized.
 */
package com.zenlatix.ds.kernel.share.trigger;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.script.ScriptPK;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.ext.ScriptRunnerExtensionalOption;
import com.zenlatix.ds.kernel.share.modules.ScriptRunnerSession;
import com.zenlatix.ds.kernel.share.modules.ScriptRunnerSessionFactory;
import com.zenlatix.ds.kernel.share.modules.ScriptRunnerSessionObserver;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.common.trigger.Trigger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ScriptExecutorConnection {

	private final ModuleContext context;
	private final ScriptRunnerSessionFactory sessionFactory;
	private final List<TaskEventListener> listenerList;
	/**
	 * Null before connect and after close; isConnected, _execute and close treat null as not
	 * connected.
	 */
	private ScriptRunnerSession srSession;
	private final EnvironmentManager envManager;
	/**
	 * Splits argument values at each %, so each piece after a % can be tested for a {NAME} prefix.
	 */
	private final Pattern splitPattern;
	private final Pattern envPattern;

	public ScriptExecutorConnection(ModuleContext context) throws Exception {
		Assert.notNull(context, "context");
		this.context = context;
		sessionFactory = context.getModuleProxy(ScriptRunnerSessionFactory.class);
		listenerList = new ArrayList<TaskEventListener>();
		envManager = context.getModuleProxy(EnvironmentManager.class);
		splitPattern = Pattern.compile("\\%");
		envPattern = Pattern.compile("^\\{(.+)\\}");
	}

	public synchronized boolean addTaskEventListener(TaskEventListener l) {
		return listenerList.add(l);
	}

	public synchronized boolean removeTaskEventListener(TaskEventListener l) {
		return listenerList.remove(l);
	}

	public synchronized void connect(String user, char[] password) throws Exception {
		connect(user, password, "");
	}

	/**
	 * Allows one session per connection: a second connect without close fails instead of replacing
	 * the open session.
	 */
	public synchronized void connect(String user, char[] password, String description) throws Exception {
		if (srSession != null) {
			throw new ScriptRunnerException("already connected.");
		}

		srSession = sessionFactory.newSession(user, password, description);
	}

	/**
	 * Without explicit arguments the trigger's own argument map is used, and resolveEnv rewrites
	 * that map in place.
	 */
	public String enqueue(Task task) throws Exception {
		return enqueue(task, task.getTrigger().getArgs());
	}

	public String enqueue(Task task, String description) throws Exception {
		return enqueue(task, task.getTrigger().getArgs(), description);
	}

	/**
	 * The trigger's display name becomes the run description; a null description given to the
	 * four-argument form also falls back to it in _execute.
	 */
	public String enqueue(Task task, Map args) throws Exception {
		return enqueue(task, args, task.getTrigger().getDisplayName());
	}

	/**
	 * The run finishes later and is reported through ScriptRunnerObserver.
	 */
	public String enqueue(Task task, Map args, String description) throws Exception {
		return (String) _execute(task, args, description, false);
	}

	public ScriptRunnerResult execute(Task task) throws Exception {
		return execute(task, task.getTrigger().getArgs());
	}

	public ScriptRunnerResult execute(Task task, String description) throws Exception {
		return execute(task, task.getTrigger().getArgs(), description);
	}

	public ScriptRunnerResult execute(Task task, Map args) throws Exception {
		return execute(task, args, task.getTrigger().getDisplayName());
	}

	/**
	 * Blocks until the session returns; the end event fires even when the run throws.
	 */
	public ScriptRunnerResult execute(Task task, Map args, String description) throws Exception {
		return (ScriptRunnerResult) _execute(task, args, description, true);
	}

	public synchronized void close() throws Exception {
		if (srSession == null) {
			throw new ScriptRunnerException("already closed.");
		}

		// The field is cleared only after close returns, so a close that throws leaves the
		// connection marked as connected.
		srSession.close();
		srSession = null;
	}

	public synchronized boolean isConnected() {
		return srSession != null;
	}

	/**
	 * Listeners run on the caller's thread while the instance lock is held, so a listener that
	 * blocks delays every other synchronized call on this connection.
	 */
	public synchronized void fireTaskStart(TaskEvent e) {
		for (TaskEventListener l : listenerList) {
			l.taskStart(e);
		}
	}

	public synchronized void fireTaskEnded(TaskEvent e) {
		for (TaskEventListener l : listenerList) {
			l.taskEnded(e);
		}
	}

	/**
	 * Holds the instance lock for the whole call, so a synchronous run blocks connect, close,
	 * listener changes and other runs on this connection until the script returns.
	 */
	private synchronized Object _execute(Task task, Map args, String description, boolean synchronous) throws Exception {
		Assert.notNull(task, "Task");
		Assert.notNull(args, "args");

		if (srSession == null) {
			throw new ScriptRunnerException("Not connected.");
		}

		Trigger trigger = task.getTrigger();

		/*
		 * ExtensionOption
		 */
		ScriptRunnerExtensionalOption option = new ScriptRunnerExtensionalOption();
		option.setType(task.getType());
		option.setEnableTypeSwitch(task.isTypeSwitchEnabled());
		option.setLogLevel(task.getLogLevel());
		option.setEnableXMLLog(task.isXMLLogEnabled());
		option.setString("taskId", task.getTaskId());

		if (description == null) {
			option.setDescription(trigger.getDisplayName());
		} else {
			option.setDescription(description);
		}

		ScriptPK pk = new ScriptPK(task.getServiceName(), task.getScriptName());

		ScriptRunnerParam param = new ScriptRunnerParam();
		param.setScriptPK(pk);
		param.setOption(option);
		// Placeholders are resolved at call time, so the environment values in effect now are
		// sent.
		param.setInput(resolveEnv(args));

		fireTaskStart(new TaskEvent(task));
		// Clears any earlier result, so after a failed synchronous run the task holds null rather
		// than an older result.
		task.setResult(null);

		Object result = null;

		if (synchronous) {
			try {
				result = srSession.execute(param);
			} finally {
				// result is still null when execute throws, so the end event then carries a task
				// without a result.
				if (result != null) {
					ScriptRunnerResult r = (ScriptRunnerResult) result;
					task.setResult(r);
				}

				fireTaskEnded(new TaskEvent(task, param));
			}
		} else {
			// The observer is set before enqueue, so a run that ends quickly still has it; its
			// executionEnd stores the result and fires the end event.
			srSession.setObserver(new ScriptRunnerObserver(task, param));
			result = srSession.enqueue(param);
		}

		return result;
	}

	/**
	 * Rewrites each non-empty String value in place and returns the same map. Example: with HOME
	 * set to /opt, "%{HOME}/bin" splits into "" and "{HOME}/bin", the second piece yields HOME,
	 * and the value becomes "/opt/bin".
	 */
	private Map resolveEnv(Map args) throws Exception {
		Iterator iterator = args.keySet().iterator();
		while (iterator.hasNext()) {
			Object key = iterator.next();
			Object value = args.get(key);
			if (value != null && value instanceof String && !value.equals("")) {
				String valueString = (String) value;
				String splits[] = splitPattern.split(valueString);
				// A value made only of % characters splits into no pieces and is kept unchanged.
				if (splits.length > 0) {
					Map<String, String> envMap = new HashMap<String, String>();
					for (String var : splits) {
						Matcher matcher = envPattern.matcher(var);
						if (matcher.find()) {
							String envName = matcher.group(1);
							String envValue = null;
							// An unknown variable, or any failure in the lookup, turns the
							// placeholder into an empty string instead of failing the run.
							try {
								envValue = envManager.getVariable(envName).getValue();
							} catch (Exception e) {
								envValue = "";
							}
							envMap.put(envName, envValue);
						}
					}
					Iterator<String> i = envMap.keySet().iterator();
					while (i.hasNext()) {
						String replaceKey = i.next();
						String replaceValue = envMap.get(replaceKey);
						// The name is quoted and the value passed through quoteReplacement, so
						// regex characters in names and $ or backslash in values are taken
						// literally.
						valueString = valueString.replaceAll("\\%\\{" + Pattern.quote(replaceKey) + "\\}",
								Matcher.quoteReplacement(replaceValue));
					}
					args.put(key, valueString);
				}
			}
		}

		return args;
	}

	private class ScriptRunnerObserver implements ScriptRunnerSessionObserver {
		private final Task task;
		private final ScriptRunnerParam param;

		ScriptRunnerObserver(Task task, ScriptRunnerParam param) {
			this.task = task;
			this.param = param;
		}

		/**
		 * Called by the session when a queued run ends; fireTaskEnded takes the outer instance's
		 * lock.
		 */
		public void executionEnd(ScriptRunnerResult result) {
			task.setResult(result);
			fireTaskEnded(new TaskEvent(task, param));
		}
	}

	/**
	 * Reachable only from this instance, so it is finalized along with it and closes a session
	 * left open; it reads the field without taking the lock.
	 */
	private final Object finalizerGuardian = new Object() {
		@Override
		public void finalize() throws Throwable {
			try {
				if (srSession != null) {
					srSession.close();
				}
			} finally {
				super.finalize();
			}
		}
	};
}
