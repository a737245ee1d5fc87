/*
 * Builds a zip archive of selected system configuration categories and reports the outcome through
 * the ExportInfo passed in. setModuleContext must run before init, because init uses the context
 * to fetch the module proxies that the export helpers receive. executeExport makes a timestamped
 * working directory with an etc subdirectory and a separate item-list temp file. It runs one
 * helper per category, each writing into the directory and recording items through one shared
 * ItemListWriter. It then compresses the directory and adds export.log and list.tsv to the
 * archive. Failures become error messages on the ExportInfo rather than exceptions, and the
 * working files are removed in a finally block.
 */
package com.zenlatix.ds.kernel.modules.exp;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.ZipUtil;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.ModuleService;
import com.zenlatix.ds.common.kernel.modules.CalendarManager;
import com.zenlatix.ds.common.kernel.modules.DataProcessingConnectionManager;
import com.zenlatix.ds.common.kernel.modules.EnvironmentManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.LoggingManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderTriggerManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderUserManager;
import com.zenlatix.ds.ie.ExportInfo;
import com.zenlatix.ds.ie.ExportManager;
import com.zenlatix.ds.kernel.modules.exp.helper.ApplogExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.CalendarExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.EnvExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GclExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GdrExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GroupExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.GsExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.ItemListWriter;
import com.zenlatix.ds.kernel.modules.exp.helper.MountExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.ProjectExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.ServiceExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.TriggerExportHelper;
import com.zenlatix.ds.kernel.modules.exp.helper.UserExportHelper;
import com.zenlatix.ds.script.project.LocalProjectManager;

import java.io.File;
import java.io.IOException;
import java.io.Writer;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * ExportManager
 *
 */
public class ExportManagerImpl implements ExportManager, ModuleComponent, ModuleService {

    /**
     * Name of the subdirectory made inside each export working directory; also used as the
     * argument of the directory-creation error message when it cannot be made.
     */
    private static final String ETC = "etc";

    /**
     * Set by setModuleContext; init reads it to fetch proxies, and buildExportLog reads its
     * session to match the caller against the available sessions.
     */
    private ModuleContext context;
    /**
     * This field and those below are null until init fills each one from getModuleProxy;
     * executeExport passes them into the helpers and LocalProjectManager.
     */
    private DataSpiderUserManager dsum;
    private FileManager fm;
    private DataSpiderSessionManager dssm;
    private ScriptRunnerContainer src;
    private DataProcessingConnectionManager dpcm;
    private EnvironmentManager em;
    private DataSpiderTriggerManager dstm;
    private CalendarManager cm;
    private GlobalSchemaManager gsm;
    private GlobalCustomLogicManager gcl;
    private LoggingManager lm;
    private ProjectRepositoryManager prm;

    /**
     * Requires context to be set already; each field is fetched by its interface class.
     */
    @Override
    public void init() throws Exception {
        this.dsum = context.getModuleProxy(DataSpiderUserManager.class);
        this.fm = context.getModuleProxy(FileManager.class);
        this.dssm = context.getModuleProxy(DataSpiderSessionManager.class);
        this.src = context.getModuleProxy(ScriptRunnerContainer.class);
        this.dpcm = context.getModuleProxy(DataProcessingConnectionManager.class);
        this.em = context.getModuleProxy(EnvironmentManager.class);
        this.dstm = context.getModuleProxy(DataSpiderTriggerManager.class);
        this.cm = context.getModuleProxy(CalendarManager.class);
        this.gsm = this.context.getModuleProxy(GlobalSchemaManager.class);
        this.gcl = this.context.getModuleProxy(GlobalCustomLogicManager.class);
        this.lm = this.context.getModuleProxy(LoggingManager.class);
        this.prm = this.context.getModuleProxy(ProjectRepositoryManager.class);
    }

    @Override
    public void setModuleContext(ModuleContext moduleContext) throws Exception {
        this.context = moduleContext;
    }

    @Override
    public void destroy() throws Exception {
    }

    @Override
    public void startService() throws Exception {
    }

    @Override
    public void stopService() throws Exception {
    }

    /**
     * Being synchronized, exports run one at a time, so the shared SimpleDateFormat, which is not
     * thread-safe, is never used by two calls at once. The same ExportInfo is returned on every
     * path, carrying any error messages and, on success, the server-side zip path.
     */
    @Override
    public synchronized ExportInfo executeExport(ExportInfo exportInfo) {
        // Logged before any file work, so the request is recorded even when setup fails.
        Res.log().info(this.buildExportLog(exportInfo));
        // A null result means the error message has already been added to exportInfo.
        File exportTmpDir = createExportTmpDir(exportInfo);
        if (exportTmpDir == null) {
            return exportInfo;
        }
        // Created in the default temp directory, outside exportTmpDir, so compressing the
        // directory does not pick it up; it is moved into the archive afterwards as list.tsv.
        Path itemListPath = createTempFilePath(exportInfo);
        if (itemListPath == null) {
            // The working directory already exists at this point and nothing else would remove it.
            deleteExportTmpDir(exportTmpDir, exportInfo);
            return  exportInfo;
        }
        File localEtcDir = createEtcDir(exportTmpDir, exportInfo);

        try {
            // the item list is closed before it is moved into the archive
            try (ItemListWriter itemListWriter = new ItemListWriter(Files.newOutputStream(itemListPath))) {

                // Each category follows the same rule: the All flag wins over the list, a
                // non-empty list exports only the named items, and an empty list skips the
                // category. For example, isExportsGroupAll false with list {"a"} exports only "a".
                // The helper is constructed even when skipped.
                GroupExportHelper ge_helper = new GroupExportHelper(exportInfo, exportTmpDir, localEtcDir, this.dsum, itemListWriter);
                if (exportInfo.isExportsGroupAll() == true) {
                    ge_helper.exportAll();
                } else if (exportInfo.getExportsGroupList().length > 0) {
                    ge_helper.export(exportInfo.getExportsGroupList());
                }

                UserExportHelper ue_helper = new UserExportHelper(exportInfo, exportTmpDir, localEtcDir, this.dsum, itemListWriter);
                if (exportInfo.isExportsUserAll() == true) {
                    ue_helper.exportAll();
                } else if (exportInfo.getExportsUserList().length > 0) {
                    ue_helper.export(exportInfo.getExportsUserList());
                }

                ServiceExportHelper se_helper = new ServiceExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.src, itemListWriter);
                if (exportInfo.isExportsServiceAll() == true) {
                    se_helper.exportAll();
                } else if (exportInfo.getExportsServiceList().length > 0) {
                    se_helper.export(exportInfo.getExportsServiceList());
                }

                GdrExportHelper gdr_helper = new GdrExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.dpcm, itemListWriter);
                if (exportInfo.isExportsGdrAll() == true) {
                    gdr_helper.exportAll();
                } else if (exportInfo.getExportsGdrList().length > 0) {
                    gdr_helper.export(exportInfo.getExportsGdrList());
                }

                EnvExportHelper env_helper = new EnvExportHelper(exportInfo, exportTmpDir, localEtcDir, this.em, itemListWriter);
                if (exportInfo.isExportsEnvAll() == true) {
                    env_helper.exportAll();
                } else if (exportInfo.getExportsEnvList().length > 0) {
                    env_helper.export(exportInfo.getExportsEnvList());
                }

                TriggerExportHelper trigger_helper = new TriggerExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.dstm, itemListWriter);
                if (exportInfo.isExportsTriggerAll() == true) {
                    trigger_helper.exportAll();
                } else if (exportInfo.getExportsTriggerList().length > 0) {
                    trigger_helper.export(exportInfo.getExportsTriggerList());
                }

                CalendarExportHelper calendar_helper = new CalendarExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.cm, itemListWriter);
                if (exportInfo.isExportsCalendarAll() == true) {
                    calendar_helper.exportAll();
                } else if (exportInfo.getExportsCalendarList().length > 0) {
                    calendar_helper.export(exportInfo.getExportsCalendarList());
                }

                // Obtained from getInstance with four of the proxies and handed to the project
                // helper in place of a single manager.
                LocalProjectManager lpm = LocalProjectManager.getInstance(this.dsum, this.fm, this.prm, this.src);
                ProjectExportHelper project_helper = new ProjectExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, lpm, itemListWriter);
                if (exportInfo.isExportsProjectAll() == true) {
                    project_helper.exportAll();
                } else if (exportInfo.getExportsProjectList().length > 0) {
                    project_helper.export(exportInfo.getExportsProjectList());
                }

                ApplogExportHelper applog_helper = new ApplogExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.lm, itemListWriter);
                if (exportInfo.isExportsApplogAll() == true) {
                    applog_helper.exportAll();
                } else if (exportInfo.getExportsApplogList().length > 0) {
                    applog_helper.export(exportInfo.getExportsApplogList());
                }

                MountExportHelper mount_helper = new MountExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, itemListWriter);
                if (exportInfo.isExportsMountAll() == true) {
                    mount_helper.exportAll();
                } else if (exportInfo.getExportsMountList().length > 0) {
                    mount_helper.export(exportInfo.getExportsMountList());
                }

                GsExportHelper gs_helper = new GsExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.gsm, itemListWriter);
                if (exportInfo.isExportsGsAll() == true) {
                    gs_helper.exportAll();
                } else if (exportInfo.getExportsGsList().length > 0) {
                    gs_helper.export(exportInfo.getExportsGsList());
                }

                GclExportHelper gcl_helper = new GclExportHelper(exportInfo, exportTmpDir, localEtcDir, this.fm, this.gcl, itemListWriter);
                if (exportInfo.isExportsGclAll() == true) {
                    gcl_helper.exportAll();
                } else if (exportInfo.getExportsGclList().length > 0) {
                    gcl_helper.export(exportInfo.getExportsGclList());
                }
            }

            // Removes an etc directory that no helper wrote into, so compression does not receive
            // an empty folder.
            if (localEtcDir.list().length == 0) {
                localEtcDir.delete();
            }

            // Runs after the try-with-resources block, so the item list is fully written and
            // closed before it is moved.
            zipExportFile(exportTmpDir, exportInfo, itemListPath);

        } catch (Exception e) {
            // Any exception from a helper, compression or archive update ends here; the caller
            // sees only a generic message, and the details go to the log. The finally block still
            // runs after this return.
            Res.log().fwarn("Failed to compress files.", e);
            exportInfo.addErrorMessage(Messages.getString("ExportManagerImpl.FailedToExport"));
            return exportInfo;

        } finally {
            // Runs on success and failure alike. deleteIfExists is used because after a successful
            // export the item list has already been moved into the zip and is gone.
            deleteExportTmpDir(exportTmpDir, exportInfo);
            try {
                Files.deleteIfExists(itemListPath);
            } catch (IOException e) {
                Res.log().finfo("Failed to delete tmp file.", e);
            }
        }
        return exportInfo;
    }

    /**
     * Produces a line such as "Export processing was performed.[Group,User[a,
     * b]]|USER=..|DESCRIPTION=..|HOST=..". That example follows from Group all with User list
     * {"a","b"}; Arrays.toString supplies "[a, b]". Categories with neither flag nor entries are
     * left out.
     */
    private String buildExportLog(ExportInfo exportInfo) {
        StringBuilder message = new StringBuilder();

        if (exportInfo.isExportsGroupAll() == true) {
            addExportType(message, "Group");
        } else if (exportInfo.getExportsGroupList().length > 0) {
            addExportType(message, "Group" + Arrays.toString(exportInfo.getExportsGroupList()));
        }
        if (exportInfo.isExportsUserAll() == true) {
            addExportType(message, "User");
        } else if (exportInfo.getExportsUserList().length > 0) {
            addExportType(message, "User" + Arrays.toString(exportInfo.getExportsUserList()));
        }
        if (exportInfo.isExportsServiceAll() == true) {
            addExportType(message, "Service");
        } else if (exportInfo.getExportsServiceList().length > 0) {
            addExportType(message, "Service" + Arrays.toString(exportInfo.getExportsServiceList()));
        }
        if (exportInfo.isExportsGdrAll() == true) {
            addExportType(message, "Gdr");
        } else if (exportInfo.getExportsGdrList().length > 0) {
            addExportType(message, "Gdr" + Arrays.toString(exportInfo.getExportsGdrList()));
        }
        if (exportInfo.isExportsEnvAll() == true) {
            addExportType(message, "Env");
        } else if (exportInfo.getExportsEnvList().length > 0) {
            addExportType(message, "Env" + Arrays.toString(exportInfo.getExportsEnvList()));
        }
        if (exportInfo.isExportsTriggerAll() == true) {
            addExportType(message, "Trigger");
        } else if (exportInfo.getExportsTriggerList().length > 0) {
            addExportType(message, "Trigger" + Arrays.toString(exportInfo.getExportsTriggerList()));
        }
        if (exportInfo.isExportsCalendarAll() == true) {
            addExportType(message, "Calendar");
        } else if (exportInfo.getExportsCalendarList().length > 0) {
            addExportType(message, "Calendar" + Arrays.toString(exportInfo.getExportsCalendarList()));
        }
        if (exportInfo.isExportsProjectAll() == true) {
            addExportType(message, "Project");
        } else if (exportInfo.getExportsProjectList().length > 0) {
            addExportType(message, "Project" + Arrays.toString(exportInfo.getExportsProjectList()));
        }
        if (exportInfo.isExportsApplogAll() == true) {
            addExportType(message, "Applog");
        } else if (exportInfo.getExportsApplogList().length > 0) {
            addExportType(message, "Applog" + Arrays.toString(exportInfo.getExportsApplogList()));
        }
        if (exportInfo.isExportsMountAll() == true) {
            addExportType(message, "Mount");
        } else if (exportInfo.getExportsMountList().length > 0) {
            addExportType(message, "Mount" + Arrays.toString(exportInfo.getExportsMountList()));
        }
        if (exportInfo.isExportsGsAll() == true) {
            addExportType(message, "Gs");
        } else if (exportInfo.getExportsGsList().length > 0) {
            addExportType(message, "Gs" + Arrays.toString(exportInfo.getExportsGsList()));
        }
        if (exportInfo.isExportsGclAll() == true) {
            addExportType(message, "Gcl");
        } else if (exportInfo.getExportsGclList().length > 0) {
            addExportType(message, "Gcl" + Arrays.toString(exportInfo.getExportsGclList()));
        }
        // The prefix is added only after all categories, so addExportType's length check sees just
        // the type entries when deciding on a comma.
        message.insert(0, "Export processing was performed.[");
        message.append("]");

        SessionInfo[] sessionInfo;
        try {
            // Session listing is done through doAsRoot. If it fails, the message is returned
            // without the user, description and host parts.
            sessionInfo = ((SessionInfo[]) this.dssm.doAsRoot(new DataSpiderSessionManager.Action() {
                public Object run() throws Exception {
                    return ExportManagerImpl.this.dssm.getAvailableSessions();
                }
            }));
        } catch (Exception e) {
            Res.log().finfo("Failed in the get available sesseion.", e);
            return message.toString();
        }

        for (SessionInfo session : sessionInfo) {
            // Only the first session whose ID matches the context session contributes details,
            // because of the break; if none match, no user fields are appended.
            if (this.context.getSession().getSessionID() == session.getSessionID()) {
                message.append("|");
                message.append("USER=");
                message.append(session.getUserName());

                message.append("|");
                message.append("DESCRIPTION=");
                message.append(session.getDescription());

                message.append("|");
                message.append("HOST=");
                message.append(session.getHost());
                break;
            }
        }
        return message.toString();
    }

    /**
     * Puts a comma only between entries, never before the first one.
     */
    private void addExportType(StringBuilder message, String typeName) {
        if (message.length() > 0) {
            message.append(",");
        }
        message.append(typeName);
    }

    /**
     * Gives the working directory a suffix of 14 digits, from year down to second.
     */
    private final SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss");

    /**
     * mkdir returns false if the path already exists or cannot be made, and both cases lead to the
     * error message with the full path and a null result.
     */
    private File createExportTmpDir(ExportInfo exportInfo) {
        String exportTmpDirPath = LocalSystem.getTmpDir() + File.separator + "export_" + sdf.format(new Date());
        File exportTmpDir = null;
        try {
            exportTmpDir = new File(exportTmpDirPath);
            boolean mkdir = exportTmpDir.mkdir();
            if (mkdir) {
                return exportTmpDir;
            }
        } catch (Exception e) {
            Res.log().finfo("Failed to create an export tmp dir.", e);
        }
        exportInfo.addErrorMessage(Messages.getString("ExportManagerImpl.FailedToCreateDirectory", exportTmpDirPath));
        return null;
    }

    /**
     * With null prefix and suffix, Files.createTempFile uses the default temp directory and a
     * generated name ending in ".tmp".
     */
    private Path createTempFilePath(ExportInfo exportInfo) {
        try {
            return Files.createTempFile(null, null);
        } catch (IOException e) {
            Res.log().finfo("Failed to create tmp file.", e);
        }
        exportInfo.addErrorMessage(Messages.getString("ExportManagerImpl.FailedToCreateTempFile"));
        return null;
    }

    /**
     * Returns null after adding an error message when mkdir fails or throws.
     */
    private File createEtcDir(File exportTmpDir, ExportInfo exportInfo) {
        File etcDir = null;
        try {
            etcDir = new File(exportTmpDir, ExportManagerImpl.ETC);
            boolean mkdir = etcDir.mkdir();
            if (mkdir) {
                return etcDir;
            }
        } catch (Exception e) {
            Res.log().finfo("Failed to create etc dir.", e);
        }
        exportInfo.addErrorMessage(Messages.getString("ExportManagerImpl.FailedToCreateDirectory", ETC));
        return null;
    }

    /**
     * The zip lands beside the working directory with the same base name plus ".zip". The path
     * stored on exportInfo is the equivalent location under "/tmp" in the DataSpiderSystem path
     * space. For a directory named export_X that gives <local tmp>/export_X.zip locally and "/tmp"
     * + SEPARATOR + "export_X.zip" for the caller. The zip itself is not deleted here.
     */
    private void zipExportFile(File exportTmpDir, ExportInfo exportInfo, Path tempListFile) throws Exception{
        String localDestFilePath = exportTmpDir.getParentFile() + File.separator + exportTmpDir.getName() + ".zip";
        String dsDestFilePath = "/tmp" + DataSpiderSystem.SEPARATOR + exportTmpDir.getName() + ".zip";
        File zipFile = new File(localDestFilePath);
        ZipUtil.compress(exportTmpDir, zipFile);
        appendExtraFiles(zipFile, exportInfo, tempListFile);
        exportInfo.setExportServerTmpPath(dsDestFilePath);
    }

    /**
     * Opens the finished zip as a zip file system through a "jar:" URI. With an empty env map no
     * create option is given, so the zip must already exist. Changes are written back when the
     * file system closes at the end of the try block.
     */
    private void appendExtraFiles(File zipFile, ExportInfo exportInfo, Path itemListFile) throws IOException {
        Map<String, String> env = new HashMap<>();
        URI uri = URI.create("jar:" + zipFile.toURI());
        try (FileSystem fs = FileSystems.newFileSystem(uri, env)) {
            Path logPath = fs.getPath("export.log");
            // CREATE adds export.log at the archive root, holding the text from
            // exportInfo.buildSummary in UTF-8.
            try (Writer writer = Files.newBufferedWriter(logPath, StandardCharsets.UTF_8, StandardOpenOption.CREATE)) {
                writer.write(exportInfo.buildSummary());
            }

            Path listPath = fs.getPath("list.tsv");
            // Moving from the default file system into the zip file system copies the data and
            // then deletes the source file, which is why the caller's later deleteIfExists finds
            // nothing on success.
            Files.move(itemListFile, listPath);
        }
    }

    /**
     * Recursive, depth-first: the contents of each subdirectory are removed before the directory
     * itself. Individual file deletions are not checked. Each directory that cannot be removed,
     * top level or nested, adds its own error message naming it.
     */
    private void deleteExportTmpDir(File exportTmpDir, ExportInfo exportInfo) {
        File[] files = exportTmpDir.listFiles();
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                deleteExportTmpDir(files[i], exportInfo);
                files[i].delete();
            } else {
                files[i].delete();
            }
        }
        boolean deleted = exportTmpDir.delete();
        if (!deleted) {
            Res.log().finfo("Failed to delete temporary file " + exportTmpDir.getName());
            exportInfo.addErrorMessage(Messages.getString("ExportManagerImpl.FailedToDeleteTempFile", exportTmpDir.getName()));
        }
    }
}
