package com.zenlatix.ds.client.common.util;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.Variable;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Provides utility methods for ScriptRunnerContainer.
 *
 */
public class ScriptRunnerContainerUtil {
	
	/**
	 * Returns the names of deployed services.
	 * 
	 * @param shell the shell
	 * @return the names of deployed services
	 * @throws Exception if an error has occurred
	 */
	public static String[] getDeployedServiceNames(DataSpiderShell shell) throws Exception {
		Assert.notNull(shell, "Shell");
		// Project names serve as the service names here. They are copied into a list and returned
		// sorted.
		ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
		List<String> serviceNameList = new ArrayList<String>();
		for (String projectName : container.getProjectNames()) {
			serviceNameList.add(projectName);
		}
		String[] serviceNames = serviceNameList.toArray(new String[0]);
		Arrays.sort(serviceNames);
		return serviceNames;
	}
	
	/**
	 * Returns the deployed script names under the specified service(project).
	 * 
	 * @param shell the shell
	 * @param serviceName a service name
	 * @return the deployed script names
	 * @throws Exception if an error has occurred
	 */
	public static String[] getDeployedScriptNames(DataSpiderShell shell, String serviceName) throws Exception {
		Assert.notNull(shell, "Shell");
		Assert.notNullNorBlank(serviceName, "ServiceName");
		ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
		List<String> scriptNameList = new ArrayList<String>();
		// Scripts are listed only when a service with exactly this name is present. Otherwise an
		// empty array is returned rather than an error.
		for (Service service : container.getServices()) {
			if (service.getName().equals(serviceName)) {
				for (String scriptName : container.getScriptNames(serviceName)) {
					scriptNameList.add(scriptName);
				}
				String[] scriptNames = scriptNameList.toArray(new String[0]);
				Arrays.sort(scriptNames);
				// Returns on the first matching service.
				return scriptNames;
			}
		}
		return new String[0];
	}
	
	/**
	 * Returns true if the specified service is already deployed.
	 * 
	 * @param shell the shell
	 * @param serviceName a service name
	 * @return true if the specified service is already deployed
	 * @throws Exception if an error has occurred
	 */
	public static boolean isDeployed(DataSpiderShell shell, String serviceName) throws Exception {
		ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
		return isDeployed(container, serviceName);
	}
	
	/**
	 * Returns true if the specified service is already deployed.
	 * 
	 * @param container the script container
	 * @param serviceName a service name
	 * @return true if the specified service is already deployed
	 * @throws Exception if an error has occurred
	 */
	public static boolean isDeployed(ScriptRunnerContainer container, String serviceName) throws Exception {
		return container.isDeployed(serviceName);
	}
	
	/**
	 * Exact, case-sensitive match against the script names of the service.
	 */
	private static boolean scriptExists(ScriptRunnerContainer container, String serviceName, String scriptName) throws Exception {
		for (String script : container.getScriptNames(serviceName)) {
			if (script.equals(scriptName)) {
				return true;
			}
		}
		return false;
	}
	
	/**
	 * Returns the script input variables.
	 * 
	 * @param shell the shell
	 * @param projectName a project name
	 * @param scriptName a script name
	 * @return the script input variables
	 * @throws Exception if an error has occurred
	 */
	public static Variable[] getScriptInputVariables(DataSpiderShell shell, String projectName, String scriptName) throws Exception {
		// Resolves the container from the shell and delegates. The project and script name checks
		// happen in the container overload.
		Assert.notNull(shell, "Shell");
		ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
		return getScriptInputVariables(container, projectName, scriptName);
	}

	/**
	 * Returns the script input variables.
	 * 
	 * @param container the container
	 * @param projectName a project name
	 * @param scriptName a script name
	 * @return the script input variables
	 * @throws Exception if an error has occurred
	 */
	public static Variable[] getScriptInputVariables(ScriptRunnerContainer container, String projectName, String scriptName) throws Exception {
		Assert.notNull(container, "ScriptRunnerContainer");
		Assert.notNullNorBlank(projectName, "ProjectName");
		Assert.notNullNorBlank(scriptName, "ScriptName");
		// Both checks run before getScriptData, so an undeployed service or an unknown script
		// yields an empty array instead of an exception.
		if (isDeployed(container, projectName) && scriptExists(container, projectName, scriptName)) {
			byte[] data = container.getScriptData(projectName, scriptName);
			Script script = Script.deserialize(new ByteArrayInputStream(data));
			List<Variable> list = new ArrayList<Variable>();
			for (Variable variable : script.getVariables()) {
				// A variable marked as both an input and an output parameter appears here and also
				// in the output list.
				if (variable.isInputParam()) {
					list.add(variable);
				}
			}
			Variable[] variables = list.toArray(new Variable[0]);
			// Relies on Variable's natural ordering. Arrays.sort throws ClassCastException for
			// elements that are not Comparable.
			Arrays.sort(variables);
			return variables;
		} else {
			return new Variable[0];
		}
	}
	
	/**
	 * Returns the script output variables.
	 * 
	 * @param shell the shell
	 * @param projectName a project name
	 * @param scriptName a script name
	 * @return the script output variables
	 * @throws Exception if an error has occurred
	 */
	public static Variable[] getScriptOutputVariables(DataSpiderShell shell, String projectName, String scriptName) throws Exception {
		Assert.notNull(shell, "Shell");
		ScriptRunnerContainer container = shell.getProxy(ScriptRunnerContainer.class);
		return getScriptOutputVariables(container, projectName, scriptName);
	}

	/**
	 * Returns the script output variables.
	 * 
	 * @param container the container
	 * @param projectName a project name
	 * @param scriptName a script name
	 * @return the script output variables
	 * @throws Exception if an error has occurred
	 */
	public static Variable[] getScriptOutputVariables(ScriptRunnerContainer container, String projectName, String scriptName) throws Exception {
		Assert.notNull(container, "ScriptRunnerContainer");
		Assert.notNullNorBlank(projectName, "ProjectName");
		Assert.notNullNorBlank(scriptName, "ScriptName");
		// Same rules as the input variant, filtered on isOutputParam instead.
		if (isDeployed(container, projectName) && scriptExists(container, projectName, scriptName)) {
			byte[] data = container.getScriptData(projectName, scriptName);
			Script script = Script.deserialize(new ByteArrayInputStream(data));
			List<Variable> list = new ArrayList<Variable>();
			for (Variable variable : script.getVariables()) {
				if (variable.isOutputParam()) {
					list.add(variable);
				}
			}
			Variable[] variables = list.toArray(new Variable[0]);
			Arrays.sort(variables);
			return variables;
		} else {
			return new Variable[0];
		}
	}
	
}
