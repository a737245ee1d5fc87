/*
 * Bundles the shell, module context and owning node, all checked at construction, into one object
 * that a Studio loader uses; the getters return the stored references unchanged.
 */
package com.zenlatix.ds.kernel.modules.node.dsstudio;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.DataSpiderStudioContext;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.DataSpiderClientNode;

/**
 * Hands the shell and module context to the Studio loader; closing it shuts the node's kernel down,
 * which ends the Studio.
 */
class DataSpiderStudioContextImpl implements DataSpiderStudioContext {
	private final DataSpiderShell shell;
	private final ModuleContext moduleContext;
	private final DataSpiderClientNode node;
	
	/**
	 * Each argument goes through Assert.notNull before any field is assigned.
	 */
	DataSpiderStudioContextImpl(DataSpiderShell shell, ModuleContext moduleContext, DataSpiderClientNode node) {
		Assert.notNull(shell, "DataSpiderShell");
		Assert.notNull(moduleContext, "ModuleContext");
		Assert.notNull(node, "DataSpiderClientNode");
		
		this.shell = shell;
		this.moduleContext = moduleContext;
		this.node = node;
	}

	@Override
	public DataSpiderShell getShell() {
		return shell;
	}

	@Override
	public ModuleContext getModuleContext() {
		return moduleContext;
	}

	/**
	 * Only the node passed in is shut down; the shell and module context are left untouched here.
	 */
	@Override
	public void close() throws Exception {
		node.shutdown();
	}
}
