/*
 * Defines an HTTP trigger whose constructors check the required settings and store each one
 * through the inherited setters. The shorter constructor takes its trigger id from GID.nextID and
 * delegates to the full one, and copyTrigger builds its duplicate through that shorter
 * constructor. copyTrigger reads every task from the TriggerManager and derives a new name and a
 * new access URL from those in use. It passes the remaining settings across unchanged, with the
 * argument and output maps placed in new HashMaps.
 */
package com.zenlatix.ds.trigger.http.common;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpTriggerImpl extends HttpTrigger {

	private static final long serialVersionUID = -946003472027236511L;

	public HttpTriggerImpl(String triggerName, String uri, String forwardNormalUrl, String forwardErrorUrl,
			String requestCharactorEncoding, String responseContentType, boolean resonseFileOutputEnabled,
			boolean responseFileNameSpecifiedByTriggerVariable, String responseFileName,
			String responseCharactorEncoding, Map args, Map output, String user, String password) {
		// Delegates with an id requested from GID.nextID, so callers of this constructor never
		// supply the trigger id themselves.
		this(GID.nextID(), triggerName, uri, forwardNormalUrl, forwardErrorUrl, requestCharactorEncoding,
				responseContentType, resonseFileOutputEnabled, responseFileNameSpecifiedByTriggerVariable,
				responseFileName, responseCharactorEncoding, args, output, user, password);
	}

	public HttpTriggerImpl(String triggerId, String triggerName, String uri, String forwardNormalUrl,
			String forwardErrorUrl, String requestCharactorEncoding, String responseContentType,
			boolean responseFileOutputEnabled, boolean responseFileNameSpecifiedByTriggerVariable,
			String responseFileName, String responseCharactorEncoding, Map args, Map output, String user,
			String password) {

		// triggerId, uri, both encodings and user must be non-null and non-blank, while
		// triggerName, args and password need only be non-null, so an empty name or password is
		// accepted. The forward URLs, content type, response file name and output are not checked
		// and may be null.
		Assert.notNullNorBlank(triggerId, "triggerId");
		Assert.notNull(triggerName, "triggerName");
		Assert.notNullNorBlank(uri, "URI");
		Assert.notNullNorBlank(requestCharactorEncoding, "requestCharactorEncoding");
		Assert.notNullNorBlank(responseCharactorEncoding, "responseCharactorEncoding");
		Assert.notNull(args, "args");
		Assert.notNullNorBlank(user, "user");
		Assert.notNull(password, "password");

		this.setTriggerId(triggerId);
		this.setTriggerName(triggerName);
		this.setAccessUri(uri);
		this.setForwardNormalUrl(forwardNormalUrl);
		this.setForwardErrorUrl(forwardErrorUrl);
		this.setRequestCharactorEncoding(requestCharactorEncoding);
		this.setResponseContentType(responseContentType);
		this.setResponseFileOutputEnabled(responseFileOutputEnabled);
		this.setResponseFileNameSpecifiedByTriggerVariable(responseFileNameSpecifiedByTriggerVariable);
		this.setResponseFileName(responseFileName);
		this.setResponseCharactorEncoding(responseCharactorEncoding);
		this.setArgs(args);
		this.setOutput(output);
		this.setUser(user);
		this.setPassword(password);
	}

	/**
	 * コピーを生成する。
	 */
	@Override
	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {

		// The tasks are fetched once and used both for the new trigger name and, through urlArray,
		// for the new URI.
		Task[] allTasks = triggerManager.getAllTasks();

		String triggerName = TriggerUtil.newName(allTasks, this.getTriggerName());
		// The URI is derived only from the access URLs of HTTP triggers, so URLs held by other
		// trigger types play no part.
		String uri = TriggerUtil.newName(this.urlArray(allTasks), this.getAccessUrl());
		String forwardNormalUrl = this.getForwardNormalUrl();
		String forwardErrorUrl = this.getForwardErrorUrl();
		String requestCharactorEncoding = this.getRequestCharactorEncoding();
		String responseContentType = this.getResponseContentType();
		boolean responseFileOutpueEnabled = this.isResponseFileOutputEnabled();
		boolean responseFileNameSpecifiedByTriggerVariable = this.isResponseFileNameSpecifiedByTriggerVariable();
		String responseFileName = this.getResponseFileName();
		String responseCharactorEncoding = this.getResponseCharactorEncoding();
		// args cannot be null because the constructor rejects it, so it is copied directly. output
		// may be null, and the HashMap constructor would throw NullPointerException on null, hence
		// the test. Both copies are shallow, so keys and values are shared with this trigger.
		Map args = new HashMap(this.getArgs());
		Map output = this.getOutput() == null ? null : new HashMap(this.getOutput());
		String user = this.getUser();
		String password = this.getPassword();

		// Goes through the constructor that calls GID.nextID, so the copy gets its id from that
		// call rather than reusing this trigger's id.
		return new HttpTriggerImpl(triggerName, uri, forwardNormalUrl, forwardErrorUrl,
				requestCharactorEncoding, responseContentType, responseFileOutpueEnabled,
				responseFileNameSpecifiedByTriggerVariable, responseFileName, responseCharactorEncoding, args,
				output, user, password);
	}

	/**
	 * Tasks whose trigger is null or not an HttpTrigger fail the instanceof test and are skipped,
	 * and an empty task array yields an empty URL array.
	 */
	private String[] urlArray(Task[] allTasks) {
		List<String> urlList = new ArrayList<String>();
		for (Task task : allTasks) {
			Trigger trigger = task.getTrigger();
			if (trigger instanceof HttpTrigger) {
				urlList.add(((HttpTrigger) trigger).getAccessUrl());
			}
		}
		return urlList.toArray(new String[urlList.size()]);
	}

	public static String getModuleComponentName() {
		return "HTTP Trigger";
	}

	/**
	 * A new array is built on each call, so a caller that changes it does not affect later calls.
	 */
	public static int[] getPermittedPackageType() {
		return new int[] {5, 4, 2};
	}

}
