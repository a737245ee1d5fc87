/*
 * Boots the dstestclient_node module. It synchronizes when possible, then creates the kernel
 * Bootstrap through the common class loader, sets the dstestclient.xml parameter file and related
 * values, and invokes start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

public class DataSpiderTestClientMain {
	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
	private static final String BOOTSTRAP_METHOD = "start";

	public static void main(String[] args) throws Exception {
		Synchronization sync = new Synchronization();
		sync.setApplicationType("client");
		sync.setForce(false);
		boolean online = sync.isAvailable();
		if (online) {
			sync.synchronize();
			// A required restart ends the process here with exit status 0, after the
			// please.restart message, so the kernel never starts.
			if (sync.isRequireRestart()) {
				System.err.println(Messages.getString("please.restart"));
				System.exit(0);
			}
		}

		CommonClassLoader cl = CommonClassLoader.getInstance();
		// Prepares the loader before Class.forName uses it to load and initialize Bootstrap.
		cl.init();
		BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS,
				true, cl));
		bean.setAsText("nodeModuleName", "dstestclient_node");
		bean.setAsText("processName", "TestClientNode");
		bean.setAsText("logName", "testclient");
		bean.setAsText("kernelParameterFile", "dstestclient.xml");
		bean.setAsText("offlineMode", String.valueOf(!online));
		bean.setProperties(new Args(args).getProperties());
		bean.invoke(BOOTSTRAP_METHOD);
	}
}
