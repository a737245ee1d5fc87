/*
 * Reports facts about the running Java virtual machine (VM id, default locale, processor count,
 * memory figures, system properties, thread count and a thread dump) and offers two maintenance
 * actions: a garbage-collection request and clearing the temporary directory. Most methods read
 * straight from Runtime, System or LocalSystem and keep no state. The module context supplied
 * through setModuleContext is the only stored state. Only deleteTmpDir needs it, and it checks the
 * session for root rights before deleting anything. Thread figures come from the topmost thread
 * group, found by walking parent groups up from the current thread.
 */
package com.zenlatix.ds.kernel.modules.mgr.system;

import com.zenlatix.ds.common.auth.DataSpiderSecurityException;
import com.zenlatix.ds.common.auth.LoginIsRequiredException;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.FileUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.SystemManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.util.Locale;
import java.util.Properties;

public class DataSpiderSystemManagerImpl implements SystemManager,
        ModuleComponent {

    /**
     * Stays null until setModuleContext runs; getSession dereferences it, so deleteTmpDir fails if
     * called before the context is set.
     */
    private ModuleContext context = null;

    public void setModuleContext(ModuleContext context) throws Exception {

        this.context = context;
    }

    public void init() throws Exception {

    }

    public void destroy() throws Exception {

    }

    /**
     * return the id of the virtual machine
     * 
     * @return vmid
     */
    public String getVMID() {
        return LocalSystem.getVMID();
    }

    /**
     * return the default locale of the virtual machine
     *
     * @return locale the default locale
     */
    public Locale getLocale() {
        return Locale.getDefault();
    }

    public int getAvailableProcessors() {
        return Runtime.getRuntime().availableProcessors();
    }

    public long getMaxMemory() {
        return Runtime.getRuntime().maxMemory();
    }

    public long getTotalMemory() {
        return Runtime.getRuntime().totalMemory();
    }

    public long getFreeMemory() {
        return Runtime.getRuntime().freeMemory();
    }

    public Properties getProperties() {
        return System.getProperties();
    }

    public void runGC() {
        Runtime rt = Runtime.getRuntime();
        // Pending finalizers run first so that objects they release can be reclaimed by the
        // following collection request.
        rt.runFinalization();
        rt.gc();
    }

    public int getThreadCount() {
        ThreadGroup group = this.getRootThreadGroup();
        // The count covers threads in the root group and all its subgroups, and is only an
        // estimate because threads start and stop concurrently.
        return group.activeCount();
    }

    /**
     * Dumps the root thread group via the non-public ThreadGroup.list(PrintStream, int).
     */
    public String getThreadInfo() throws IOException {
        ThreadGroup group = this.getRootThreadGroup();
        try {
            Method list = ThreadGroup.class.getDeclaredMethod("list",
                    new Class[] { PrintStream.class, int.class });
            list.setAccessible(true);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            PrintStream pout = new PrintStream(out);
            // Indent level 0 starts the listing at the left margin; the text lands in the byte
            // buffer, which is then decoded with the platform default charset.
            list.invoke(group, new Object[] { pout, new Integer(0) });
            pout.flush();
            return new String(out.toByteArray());
        } catch (Exception ignore) {
        }
        // Any failure to find, open up or invoke the method ends here instead of propagating.
        return "N/A";
    }

    /**
     * Delete tmp directory
     * 
     * @throws IOException if i/o exception occurs.
     */
    public void deleteTmpDir() throws DataSpiderSecurityException, IOException {
        // Only a root session may clear the directory; any other session gets
        // ProhibitedOperationException before a file is touched.
        if (!this.getSession().isRoot()) { throw new ProhibitedOperationException(Res
                .getString(Res.OPERATION_DELETE_TMP_DIR)); }
        File tmpDir = new File(LocalSystem.getTmpDir());
        File[] files = tmpDir.listFiles();
        // listFiles gives null when the path is not a readable directory, and then nothing is
        // deleted.
        if (files == null) {
            return;
        }
        // Only the entries inside are removed; the directory itself is kept.
        for (int i = 0; i < files.length; i++) {
            FileUtil.delete(files[i], true);
        }
    }

    private ThreadGroup getRootThreadGroup() {
        ThreadGroup group = Thread.currentThread().getThreadGroup();
        // The loop stops after the group whose parent is null, which is the topmost one.
        for (ThreadGroup g = group; g != null; g = g.getParent()) {
            group = g;
        }
        return group;
    }

    private Session getSession() throws LoginIsRequiredException {
        return context.getSessionRequired("SystemManagement");
    }

}
