/*
 * Concrete web-services trigger that checks and stores all its settings in the constructor and can
 * copy itself. The short constructor takes a fresh id from GID.nextID() and passes it to the long
 * one, which runs every assertion before any setter. copyTrigger reads all tasks from the
 * TriggerManager. It derives a new trigger name from them and a new endpoint path from the paths
 * of existing web-services triggers, both through TriggerUtil.newName. It then copies the four
 * maps into new HashMaps and builds a fresh instance, which gets a new id.
 */
package com.zenlatix.ds.trigger.webservices.common;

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

public class WebServicesTriggerImpl extends WebServicesTrigger {
	private static final long serialVersionUID = -3250146839013629508L;

	public WebServicesTriggerImpl(String triggerName, String endPoint, IoType ioType, String operationName, String nameSpace, WsdlStyle wsdlStyle, boolean useScriptVariableName, String wsdlByHand, Map inType, Map outType, Map args, Map output, String user, String password) {
		this(GID.nextID(), triggerName, endPoint, ioType, operationName, nameSpace, wsdlStyle, useScriptVariableName, wsdlByHand, inType, outType, args, output, user, password);
	}

	public WebServicesTriggerImpl(String triggerId, String triggerName, String endPoint, IoType ioType, String operationName, String nameSpace, WsdlStyle wsdlStyle, boolean useScriptVariableName, String wsdlByHand, Map inType, Map outType, Map args, Map output, String user, String password) {
		// Id, endpoint, operation name, namespace and user must be non-blank. The trigger name,
		// WSDL text, the four maps and the password need only be non-null. ioType and wsdlStyle
		// are not checked at all.
		Assert.notNullNorBlank(triggerId, "triggerId"); //$NON-NLS-1$
		Assert.notNull(triggerName, "triggerName"); //$NON-NLS-1$
		Assert.notNullNorBlank(endPoint, "endPoint"); //$NON-NLS-1$
		Assert.notNullNorBlank(operationName, "operationName"); //$NON-NLS-1$
		Assert.notNullNorBlank(nameSpace, "nameSpace"); //$NON-NLS-1$
		Assert.notNull(wsdlByHand, "wsdlByHand"); //$NON-NLS-1$
		Assert.notNull(inType, "inType"); //$NON-NLS-1$
		Assert.notNull(outType, "outType"); //$NON-NLS-1$
		Assert.notNull(args, "args"); //$NON-NLS-1$
		Assert.notNull(output, "output"); //$NON-NLS-1$
		Assert.notNullNorBlank(user, "user"); //$NON-NLS-1$
		Assert.notNull(password, "password"); //$NON-NLS-1$
		setTriggerId(triggerId);
		setTriggerName(triggerName);
		setPath(endPoint);
		setIoType(ioType);
		setOperationName(operationName);
		setNameSpace(nameSpace);
		setWsdlStyle(wsdlStyle);
		setUseScriptVariableName(useScriptVariableName);
		setWsdlByHand(wsdlByHand);
		// The maps are stored by reference, so later changes the caller makes to them show up in
		// this trigger.
		setInType(inType);
		setOutType(outType);
		setArgs(args);
		setOutput(output);
		setUser(user);
		setPassword(password);
	}

	public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
		Task[] tasks = triggerManager.getAllTasks();

		String triggerName = TriggerUtil.newName(tasks, getTriggerName());
		// Only paths gathered by urlArray are passed in, so names of non-web-services tasks don't
		// affect the new path.
		String endPoint = TriggerUtil.newName(urlArray(tasks), getPath());
		IoType ioType = getIoType();
		String operationName = getOperationName();
		String nameSpace = getNameSpace();
		WsdlStyle wsdlStyle = getWsdlStyle();
		boolean useScriptVariableName = isUseScriptVariableName();
		String wsdlByHand = getWsdlByHand();
		// new HashMap makes a shallow copy, so adding or removing entries on the copy's maps does
		// not touch this trigger's maps.
		Map inType = new HashMap(getInType());
		Map outType = new HashMap(getOutType());
		Map args = new HashMap(getArgs());
		Map output = new HashMap(getOutput());
		String user = getUser();
		String password = getPassword();

		// This goes through the short constructor, so the copy gets a new GID and passes the same
		// assertions; a blank user here would fail just as it would for a new trigger.
		return new WebServicesTriggerImpl(triggerName, endPoint, ioType, operationName, nameSpace, wsdlStyle, useScriptVariableName, wsdlByHand, inType, outType, args, output, user, password);
	}

	/**
	 * Collects getPath of every task whose trigger is a WebServicesTrigger. Null or other triggers
	 * fail instanceof and are skipped, and no tasks gives an empty array.
	 */
	private String[] urlArray(Task[] tasks) {
		List<String> list = new ArrayList<String>();
		for (Task task : tasks) {
			Trigger trigger = task.getTrigger();
			if (trigger instanceof WebServicesTrigger) {
				list.add(((WebServicesTrigger) trigger).getPath());
			}
		}
		return list.toArray(new String[list.size()]);
	}

	public static String getModuleComponentName() {
		return "Web Services Trigger";
	}

	public static int[] getPermittedPackageType() {
		// A new array is built on each call, so a caller that edits the result changes only its
		// own copy.
		return new int[] { 5, 4, 2 };
	}
}
