package com.zenlatix.ds.boot.main;

import com.zenlatix.ds.boot.CommonClassLoader;

/**
 * Entry point of the server: the same launch as the client mains, without synchronization, with
 * the server node and the kernel parameters of conf/dsserver.xml.
 */
public class DataSpiderServerMain {
    private static final String BOOTSTRAP_CLASS = "com.zenlatix.ds.kernel.Bootstrap";
    private static final String BOOTSTRAP_METHOD = "start";

    public static void main(String[] args) throws Exception {
        CommonClassLoader cl = CommonClassLoader.getInstance();
        cl.init();
        BeanInstance bean = new BeanInstance(Class.forName(BOOTSTRAP_CLASS, true, cl));
        bean.setAsText("nodeModuleName", "dsserver_node");
        bean.setAsText("processName", "ServerNode");
        bean.setAsText("logName", "server");
        bean.setAsText("kernelParameterFile", "dsserver.xml");
        bean.setAsText("offlineMode", "false");
        bean.setProperties(new Args(args).getProperties());
        bean.invoke(BOOTSTRAP_METHOD);
    }
}
