/*
 * Maps a component ID to the module and operation names of a data processing call component within
 * one script. loadScript must run first: it downloads a project, picks the script entry with the
 * given ID and keeps that script in a field. lookup then scans that script's components. Until a
 * script is loaded, lookup answers with a shared empty-names object.
 */
package com.zenlatix.ds.client.common.log.trace;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.script.model.DataProcessingCallComponent;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.File;
import java.util.Iterator;

import org.apache.commons.io.FileUtils;

/**
 * Resolves the module name and the operation name of a data processing call component.
 */
public class ComponentNameResolver {

    private final LocalProjectManager lpManager;
    /**
     * Shared by every resolver. Its getters return null and its toString is empty, so callers can
     * print a result without a null check.
     */
    private static final NullDPCCompNames NULL_NAMES = new NullDPCCompNames();
    private Script script;


    public ComponentNameResolver(LocalProjectManager lpManager) throws Exception {
        Assert.notNull(lpManager, "lpManager");
        this.lpManager = lpManager;
    }
    /**
     * The loop does not stop at the first match, so if several entries share the ID, the last one
     * wins. If none matches, the field keeps whatever script an earlier call loaded.
     */
    public void loadScript(String scriptID, String version, String repositoryPath) throws Exception {
        Assert.notNullNorBlank(scriptID, "Script ID");
        Assert.notNullNorBlank(repositoryPath, "Repository Path");
        LocalProject project = this.lpManager.downloadProject(repositoryPath);
        try {
            for (ScriptEntry entry : project.getScriptEntries()) {
                if (scriptID.equals(entry.getID())) {
                    // A null version selects the entry's current script; any other value is passed
                    // to loadOtherVersion.
                    if (version != null) {
                        this.script = entry.loadOtherVersion(version);
                    } else {
                        this.script = entry.getScript();
                    }
                }
            }
        } finally {
            // Runs even when loading a script fails, so the downloaded copy is removed either way.
            // If downloadProject itself throws, this block is never reached because the try starts
            // after it.
            File cacheDir = project.getCacheDir();
            if (cacheDir != null) {
                FileUtils.deleteDirectory(cacheDir);
            }
        }
    }

    public DPCCompNames lookup(String componentID) {
        // Checked before the ID assertion, so with no script loaded even a null or blank ID gets
        // NULL_NAMES.
        if(this.script == null) {
            return NULL_NAMES;
        }
        Assert.notNullNorBlank(componentID, "Component ID");
        for (Iterator it = script.getComponents().iterator(); it.hasNext();) {
            ProcessComponent comp = (ProcessComponent) it.next();
            // A component with the right ID but another type does not end the scan. The method
            // falls through to NULL_NAMES unless a later component matches both tests.
            if (componentID.equals(comp.getID()) && comp instanceof DataProcessingCallComponent) {
                DataProcessingCallComponent dpcComp = (DataProcessingCallComponent) comp;
                return new DPCCompNames(dpcComp.getModuleName(), dpcComp.getOperationName());
            }
        }
        return NULL_NAMES;
    }

    public static class DPCCompNames {
        private final String moduleName;
        private final String operationName;
        public DPCCompNames(String moduleName, String operationName) {
            this.moduleName = moduleName;
            this.operationName = operationName;
        }
        public String getModuleName() {
            return this.moduleName;
        }
        public String getOperationName() {
            return this.operationName;
        }
        @Override
        public String toString() {
            // For module "m" and operation "op" this gives "[m/op]".
            return "[" + this.moduleName + "/" + this.operationName + "]";
        }
    }

    public static class NullDPCCompNames extends DPCCompNames {
        public NullDPCCompNames() {
            super(null, null);
        }
        @Override
        public String toString() {
            return "";
        }
    }
}
