/*
 * Starts the kernel as the designer_testcase module. The sequence is synchronization when
 * available, then CommonClassLoader initialization, then a Bootstrap instance configured with
 * dsclient.xml and the dstestcase log name, and finally a call to start.
 */
package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * The Class DesignerTestCaseMain.
 */
public class DesignerTestCaseMain {
    
	private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";
    
    public static void main(String[] args) throws Exception {	    	    
        Synchronization sync = new Synchronization();
        sync.setApplicationType("client");
        sync.setForce(false);
        // The availability result decides two things: whether synchronize runs, and the inverted
        // offlineMode value handed to the kernel.
        boolean online = sync.isAvailable();
        if (online) {
            sync.synchronize();
            if (sync.isRequireRestart()) {
                System.err.println(Messages.getString("please.restart"));
                System.exit(0);
            }
        }

        CommonClassLoader cl = CommonClassLoader.getInstance();
        // This initialization has to come before the Bootstrap class is resolved through this
        // loader.
        cl.init();
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "designer_testcase");
        bean.setAsText("processName", "Designer Test Case");
        bean.setAsText("logName", "dstestcase");
        bean.setAsText("kernelParameterFile", "dsclient.xml");
        bean.setAsText("offlineMode", String.valueOf(!online));
        // Command-line properties from Args are set after the fixed values.
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);	    
	}
}
