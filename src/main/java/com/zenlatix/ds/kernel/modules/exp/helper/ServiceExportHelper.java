/*
 * Exports runtime services. Service names come from the ScriptRunnerContainer. Each chosen
 * service's directory under /etc/runtime in the repository is copied by Downloader into a runtime
 * folder of the local etc directory. Each download writes a body row with the service name and
 * register date, postDownload adds a blank row, and storeAcl writes service_acl.xml from the files
 * Downloader recorded. Service objects are indexed by name once, at construction, so a service
 * registered afterwards has no entry in serviceMap.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.ie.ExportInfo;

import java.io.File;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

public class ServiceExportHelper extends AbstractExportHelper {

    private static final String SERVER_PATH = "/etc" + DataSpiderSystem.SEPARATOR + "runtime";

    private final FileManager fm;

    private final ScriptRunnerContainer src;

    private final Downloader downloader;

    /**
     * Built with Collectors.toMap, so two services with the same name make the constructor throw
     * IllegalStateException.
     */
    private final Map<String, Service> serviceMap;

    public ServiceExportHelper(final ExportInfo info, final File exportTmpDir, final File localEtcDir,
            final FileManager fm, final ScriptRunnerContainer src, final ItemListWriter writer) {
        super(info, exportTmpDir, localEtcDir, writer);
        this.fm = fm;
        this.src = src;
        this.downloader = new Downloader(fm);
        this.serviceMap = Stream.of(src.getServices()).collect(Collectors.toMap(Service::getName, Function.identity()));
    }

    @Override
    String getEntryName() {
        return "service";
    }

    @Override
    String getDisplayEntryName() {
        return Messages.getString("ServiceExportHelper.Display.Name");
    }

    @Override
    String[] getAllContents() throws Exception {
        return this.src.getServiceNames();
    }

    @Override
    protected void prepareDownload() throws Exception {
        this.writer.writeCategory(getDisplayEntryName());
        this.writer.writeHeader(Messages.getString("AbstractExportHelper.Header.Name"),
                Messages.getString("AbstractExportHelper.Header.RegisterDate"));
    }

    @Override
    void download(final String content) throws Exception {
        // Only the repository directory is checked here; the row data comes from serviceMap, which
        // was built at construction.
        if (!this.fm.exists(SERVER_PATH + DataSpiderSystem.SEPARATOR + content)) {
            throw new IllegalArgumentException(content + " not found.");
        }
        final File localDir = new File(this.localEtcDir, "runtime");
        // mkdir creates a single level, so this relies on localEtcDir already existing.
        if (!localDir.exists()) {
            localDir.mkdir();
        }
        this.downloader.download(SERVER_PATH + DataSpiderSystem.SEPARATOR + content, localDir.getAbsolutePath());
        final Service service = this.serviceMap.get(content);
        this.writer.writeBody(service.getName(), formatToString(service.getRegisterDate()));
    }

    @Override
    protected void postDownload() throws Exception {
        this.writer.writeEmptyLine();
    }

    @Override
    void storeAcl() throws Exception {
        // Downloader has collected every file copied by all download calls, so one ACL file covers
        // all exported services.
        StoreAclUtils.storeAcl(new File(this.exportTmpDir, "service_acl.xml"),
                this.downloader.getDownloadedFiles());
    }

}
