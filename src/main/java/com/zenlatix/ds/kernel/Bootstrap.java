/*
 * Reads its settings only when start runs, so every setter must be called before that point.
 */
package com.zenlatix.ds.kernel;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.ModuleConfiguration;
import com.zenlatix.ds.common.kernel.ModuleConfigurationException;

/**
 * Starts a kernel: the launcher sets the properties below, then calls start. Finds the node module
 * by its name among the modules of type node, starts the kernel with it and installs the shutdown
 * hook; a client node is run afterwards.
 */
public class Bootstrap {

    private String nodeModuleName;

    private String processName;

    private String logName;

    /**
     * The only setting with a default; all the others may stay null or false.
     */
    private String kernelParameterFile = "kernel.xml";

    private boolean offlineMode;

    private String rebootCommand;

    private String rebootCommandArgs;

    public void setNodeModuleName(String nodeModuleName) {
        this.nodeModuleName = nodeModuleName;
    }

    public void setProcessName(String processName) {
        this.processName = processName;
    }

    public void setLogName(String logName) {
        this.logName = logName;
    }

    public void setKernelParameterFile(String kernelParameterFile) {
        this.kernelParameterFile = kernelParameterFile;
    }

    public void setOfflineMode(boolean offlineMode) {
        this.offlineMode = offlineMode;
    }

    public void setRebootCommand(String rebootCommand) {
        this.rebootCommand = rebootCommand;
    }

    public void setRebootCommandArgs(String rebootCommandArgs) {
        this.rebootCommandArgs = rebootCommandArgs;
    }

    public void start() throws Throwable {
        // Only the node name is required; a null process name simply appears as null in the log
        // lines.
        Assert.notNullNorBlank(nodeModuleName, "nodeModuleName");
        // Logging is configured before the first boot log line, so that line goes to the chosen
        // log.
        if (logName != null) {
            ResourceManager.getInstance().configure(logName);
        }
        Res.boot().info("START|PROCESS=" + processName + "|NODE=" + nodeModuleName);

        final DataSpiderKernel kernel = new DataSpiderKernel();
        kernel.setKernelParameterFile(kernelParameterFile);
        kernel.setOfflineMode(offlineMode);
        kernel.setRebootCommand(rebootCommand);
        kernel.setRebootCommandArgs(rebootCommandArgs);

        // The node is looked up before the hook is installed, so a missing node throws with no
        // hook registered and the kernel not started.
        ModuleInstance node = new ModuleInstance(findNode());
        // Registered before kernel.start, so a shutdown that happens during startup still reaches
        // shutdownHook.
        Runtime.getRuntime().addShutdownHook(new Thread(kernel::shutdownHook, "ShutdownHook"));
        kernel.start(node);
        Res.boot().info("STARTED|PROCESS=" + processName);

        // Runs on the calling thread, so for a node that is Runnable, start returns only after run
        // returns.
        if (node.getTargetObject() instanceof Runnable) {
            ((Runnable) node.getTargetObject()).run();
        }
    }

    private ModuleConfiguration findNode() throws Exception {
        ModuleConfiguration[] nodes = ModuleLoader.getInstance().getModulesByType(ModuleLoader.TYPE_NODE);
        for (int i = 0; i < nodes.length; i++) {
            // Only the type part of each module name is compared, and the first module that
            // matches is used.
            if (nodes[i].getModuleName().getType().equals(nodeModuleName)) {
                return nodes[i];
            }
        }
        throw new ModuleConfigurationException("Node module[" + nodeModuleName + "] is not found.");
    }
}
