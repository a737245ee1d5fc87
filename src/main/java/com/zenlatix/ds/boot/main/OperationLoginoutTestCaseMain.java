/*
 * Starts the kernel as the operation_test_loginout module, logging under loginlogout. It
 * synchronizes when available, then loads Bootstrap through the common class loader and invokes
 * start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

public class OperationLoginoutTestCaseMain {
	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
	private static final String BOOTSTRAP_METHOD = "start";

	public static void main(String[] args) throws Exception {

		Synchronization sync = new Synchronization();
		sync.setApplicationType("client");
		sync.setForce(false);
		boolean online = sync.isAvailable();
		if (online) {
			sync.synchronize();
			// A restart request ends the process with status 0 after printing the please.restart
			// message.
			if (sync.isRequireRestart()) {
				System.err.println(Messages.getString("please.restart"));
				System.exit(0);
			}
		}

		CommonClassLoader cl = CommonClassLoader.getInstance();
		// The loader must be initialized before it loads and initializes Bootstrap.
		cl.init();
		BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS,
				true, cl));
		bean.setAsText("nodeModuleName", "operation_test_loginout");
		bean.setAsText("processName", "Loginout Test Case");
		bean.setAsText("logName", "loginlogout");
		bean.setAsText("kernelParameterFile", "dsclient.xml");
		bean.setAsText("offlineMode", String.valueOf(!online));
		bean.setProperties(new Args(args).getProperties());
		bean.invoke(BOOTSTRAP_METHOD);
	}

}
