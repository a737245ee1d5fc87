/*
 * Declares a module that runs scripts and manages the services deployed to it. execute runs a
 * script from a ScriptRunnerParam, and kill stops an execution by ID within a timeout. Counters
 * report the current and maximum number of executions. Services are deployed from a project
 * repository path or from raw bytes, undeployed, renamed, cloned, and queried for their scripts,
 * versions and data. Per-execution XML logs are read by date and execution ID.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.kernel.Module;
import com.zenlatix.ds.common.script.DeployException;
import com.zenlatix.ds.common.script.ExecutionInfo;
import com.zenlatix.ds.common.script.NoSuchExecutionIDException;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.common.script.ScriptRunnerException;
import com.zenlatix.ds.common.script.ScriptRunnerParam;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.script.ServiceNotFoundException;
import com.zenlatix.ds.common.script.version.VersionInfo;

import java.io.IOException;
import java.io.InputStream;
import java.security.GeneralSecurityException;
import java.util.List;
import java.util.Map;
import java.util.function.BiFunction;

public interface ScriptRunnerContainer extends Module {
	public ScriptRunnerResult execute(ScriptRunnerParam param) throws IOException, ScriptRunnerException;
	/**
	 * An unknown ID is reported by NoSuchExecutionIDException rather than by the boolean.
	 * InterruptedException in the signature means the caller can block while waiting, bounded by
	 * timeout.
	 */
	public boolean kill(String executionID, long timeout) throws NoSuchExecutionIDException, InterruptedException, GeneralSecurityException;
	public int getCurrentExecutionCount();
	public ExecutionInfo[] getCurrentExecutionInfo();
	public void reload() throws Exception;
	public int getMaxExecutionCount();
	/**
	 * Setting the limit declares GeneralSecurityException, while reading it does not.
	 */
	public void setMaxExecutionCount(int max) throws GeneralSecurityException;
	public boolean hasExecutingTask();
	
	/**
	 * Three deploy forms: a whole repository path, one named service from a path, or a project
	 * name, a service name and the raw bytes to deploy.
	 */
	public void deploy(String projectRepositoryPath) throws DeployException;
	public void deploy(String projectRepositoryPath, String serviceName) throws DeployException;
	public void deploy(String projectName, String serviceName, byte[] data) throws DeployException;
	public void undeploy(String projectName) throws DeployException;
	public void undeploy(String projectName, String serviceName) throws DeployException;
	
	public String[] getProjectNames();
	public String[] getServiceNames();
	public void renameService(String oldName, String newName) throws Exception;
	public void cloneService(String serviceName, String newName) throws Exception;
	public boolean isDeployed(String projectRepositoryPath) throws Exception;
	public Service[] getServices();
	public Service getService(String projectName) throws ServiceNotFoundException;
	public String[] getScriptNames(String projectName) throws ServiceNotFoundException;
	public Map<String, VersionInfo> getScriptInfos(String projectName) throws ServiceNotFoundException;
	public byte[] getScriptData(String projectName, String path) throws IOException, ScriptException;
	/**
	 * The date is passed as text in the yyyyMMdd pattern named by the parameter: four digits of
	 * year, then two of month, then two of day.
	 */
	public InputStream getXMLLogStream(String yyyyMMdd, String executionID) throws IOException;
	
	public DeployedScripts findDeployedScriptsCalling(String projectname, String name);

	/**
	 * VM IDを取得
	 */
	public String getVMID();

	<T> boolean extractFromServiceIfAccessible(String serviceName,
                                               String scriptName,
                                               BiFunction<InputStream, String, List<T>> locator,
                                               List<T> acc) throws Exception;
}
