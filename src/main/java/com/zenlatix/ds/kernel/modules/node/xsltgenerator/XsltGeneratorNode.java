package com.zenlatix.ds.kernel.modules.node.xsltgenerator;

import com.zenlatix.ds.kernel.DataSpiderClientNode;
import com.zenlatix.ds.xslt.XsltGeneratorLauncher;

/**
 * Node of XsltGeneratorMain: opens the XSLT generator window with this node's shell.
 */
public class XsltGeneratorNode extends DataSpiderClientNode {

	@Override
	public void run() {
		XsltGeneratorLauncher.launch(getShell());
	}
}
