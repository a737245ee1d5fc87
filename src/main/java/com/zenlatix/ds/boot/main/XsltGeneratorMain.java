/*
 * Starts the kernel as the xsltgenerator_node module. It synchronizes when available, then loads
 * Bootstrap through CommonClassLoader, sets the process, log and dsclient.xml parameter values
 * plus the offline flag, and calls start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * The Class XsltGeneratorMain.
 */
public class XsltGeneratorMain {

	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
	private static final String BOOTSTRAP_METHOD = "start";

	public static void main(String[] args) throws Exception {

		Synchronization sync = new Synchronization();
		sync.setApplicationType("client");
		sync.setForce(false);
		// When false, synchronization is skipped and the kernel starts with offlineMode=true.
		boolean online = sync.isAvailable();
		if (online) {
			sync.synchronize();
			if (sync.isRequireRestart()) {
				System.err.println(Messages.getString("please.restart"));
				System.exit(0);
			}
		}

		CommonClassLoader cl = CommonClassLoader.getInstance();
		// Initializes the loader before it resolves and initializes the Bootstrap class.
		cl.init();
		BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS,
				true, cl));
		bean.setAsText("nodeModuleName", "xsltgenerator_node");
		bean.setAsText("processName", "Designer Test Case");
		bean.setAsText("logName", "dstestcase");
		bean.setAsText("kernelParameterFile", "dsclient.xml");
		bean.setAsText("offlineMode", String.valueOf(!online));
		bean.setProperties(new Args(args).getProperties());
		bean.invoke(BOOTSTRAP_METHOD);
	}
}
