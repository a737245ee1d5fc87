/*
 * Keeps a tree of global custom logic groups and definitions in memory, saves it as one entries
 * XML file, and gives each definition its own folder named by its id. That folder holds a content
 * file and one expression file for each expression type. The write methods first check the session
 * user's write capability. Then, under one mutex, they change the tree, save the entries file and
 * do the folder work, running file access as root and handing the folder to the session user.
 * setModuleContext must run before init. It also scans project and service scripts for mapping
 * icons that reference a given definition id.
 */
package com.zenlatix.ds.kernel.modules.mgr.gcl;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.auth.ProhibitedOperationException;
import com.zenlatix.ds.common.auth.UserCapability;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.CustomLogicDefinitionNode;
import com.zenlatix.ds.common.kernel.modules.CustomLogicRootNode;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrer;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicReferrers;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryInfo;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.script.Service;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.mapper.model.GlobalCustomLogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.MappingDocumentUtil;
import com.zenlatix.ds.mapper.model.MappingFileWriter2;
import com.zenlatix.ds.script.model.ProcessComponent;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ProjectException;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.IOUtils;

public class DataSpiderGlobalCustomLogicManagerImpl
        implements GlobalCustomLogicManager, ModuleComponent {

    /**
     * Each format takes the definition id first. For id abc, the content file is the GCL directory
     * path followed by abc/.gcl. The expression files add the type's toString() after a leading
     * dot, so each expression type gets its own file in the same folder.
     */
    private static final String ENTRIES_FILE_PATH = GCL_DIRECTORY_PATH + "entries.xml";
    private static final String DEFINITION_FOLDER_PATH_FORMAT = GCL_DIRECTORY_PATH + "%s/";
    private static final String CONTENTS_FILE_PATH_FORMAT = DEFINITION_FOLDER_PATH_FORMAT + ".gcl";
    private static final String TYPED_EXPRESSION_FILE_PATH_FORMAT = DEFINITION_FOLDER_PATH_FORMAT + ".%s_expression";
    /**
     * Guards the rootNode tree and the definition files, so a tree change, the entries save and
     * the folder writes run as one step. Public methods that call other public methods re-enter
     * it, which works because Java monitors are reentrant.
     */
    private final Object mutex = new Object();
    private ModuleContext context;
    private DataSpiderSessionManager sessionManager;
    private FileManager fileManager;
    /**
     * The in-memory tree of groups and definitions. loadEntries replaces it as a whole and
     * saveEntries writes all of it back to the entries file.
     */
    private CustomLogicRootNode rootNode;
    private LocalProjectManager localProjectManager;
    private ProjectRepositoryManager projectRepositoryManager;

    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        // These proxies come from the context set in setModuleContext, so init fails if called
        // first. fileManager must be set before getLocalProjectManager and loadEntries, which both
        // use it.
        sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
        fileManager = context.getModuleProxy(FileManager.class);
        localProjectManager = getLocalProjectManager(fileManager);
        projectRepositoryManager = context.getModuleProxy(ProjectRepositoryManager.class);

        loadEntries();
    }

    @Override
    public void reload() throws Exception {
        // Throws away the in-memory tree and rebuilds it from the entries file, so any tree change
        // not yet saved would be lost.
        loadEntries();
    }

    /**
     * Builds the project manager from four module proxies. findInProjects uses it to list and
     * download the session's project repositories.
     */
    private LocalProjectManager getLocalProjectManager(FileManager fm) throws Exception {
        UserManager um = context.getModuleProxy(UserManager.class);
        ProjectRepositoryManager prm = context.getModuleProxy(ProjectRepositoryManager.class);
        ScriptRunnerContainer src = context.getModuleProxy(ScriptRunnerContainer.class);
        return LocalProjectManager.getInstance(um, fm, prm, src);
    }

    private void loadEntries() throws Exception {
        synchronized (mutex) {
            // The whole read runs as root. The new tree is assigned inside the mutex, so a
            // concurrent write method sees either the old tree or the new one, never a half-loaded
            // one.
            this.rootNode = doTaskAsRoot(() -> {
                DSFile gclDir = getGclDirectory();
                // If the GCL path exists but is not a directory, loading stops here. A missing
                // directory is created by getGclDirectory instead.
                if (!gclDir.isDirectory()) {
                    throw new FileIsNotDirectoryException(gclDir.getAbsolutePath());
                }

                // With no entries file yet, such as on first start, the tree starts empty rather
                // than failing.
                if (!fileManager.exists(ENTRIES_FILE_PATH)) {
                    return new CustomLogicRootNode();
                }
                try (InputStream in = new BufferedInputStream(fileManager.getInputStream(ENTRIES_FILE_PATH))) {
                    return CustomLogicRootNode.deserialize(in);
                }
            });
        }
    }

    /**
     * Overwrites the whole entries file with the current tree. It takes no lock itself; every
     * caller already holds the mutex, so the tree cannot change while it is written.
     */
    private void saveEntries() throws IOException, PlugInException {
        doActionAsRoot(() -> {
            try (OutputStream out = new BufferedOutputStream(fileManager.getOutputStream(ENTRIES_FILE_PATH))) {
                rootNode.serialize(out);
            }
        });
    }

    private void createDefinitionDirectory(String id) throws IOException, PlugInException {
        // The folder name is the bare definition id. verifyDefinitionId keeps ids that contain
        // slashes or dot names out of the public paths that build folder paths.
        doActionAsRoot(() -> fileManager.mkdir(String.format(DEFINITION_FOLDER_PATH_FORMAT, id), false));
    }

    private void updateDefinitionOwner(String id) throws IOException, PlugInException {
        String definitionDir = String.format(DEFINITION_FOLDER_PATH_FORMAT, id);
        // The user name is read from the current session before the root action starts. This way
        // the new owner is the calling user.
        String userName = sessionManager.getSession().getUserName();
        doActionAsRoot(() -> {
            fileManager.chown(definitionDir, userName);
            // Only plain files directly inside the definition folder change owner. Subfolders are
            // skipped and not entered.
            for (DSFile child : fileManager.listFiles(definitionDir)) {
                if (!child.isDirectory()) {
                    fileManager.chown(child.getAbsolutePath(), userName);
                }
            }
        });
    }

    private DSFile getGclDirectory() throws Exception {
        try {
            // getFileFor signals a missing directory with FileNotFoundException. In that case the
            // directory is logged, created and looked up again; any other failure propagates to
            // loadEntries.
            return fileManager.getFileFor(GCL_DIRECTORY_PATH);
        } catch (FileNotFoundException e) {
            Res.mgr().info(Messages.getString(
                    "DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Directory.Not.Found", GCL_DIRECTORY_PATH),
                    e);
            fileManager.mkdir(GCL_DIRECTORY_PATH, true);
            return fileManager.getFileFor(GCL_DIRECTORY_PATH);
        }
    }

    @Override
    public void destroy() throws Exception {
    }

    @Override
    public CustomLogicRootNode getRootNode() {
        // Returns the tree object currently held in the field. After a reload, this method returns
        // a different object.
        Res.mgr().debug(() -> "getRootNode");
        return this.rootNode;
    }

    @Override
    public CustomLogicDefinitionNode createDefinition(String path, String comment)
            throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("createDefinition path: <%s>", path));
        // The write check comes first, so a caller without the capability changes neither the tree
        // nor any file.
        verifyWritable(sessionManager.getSession().getDSUser());

        CustomLogicDefinitionNode definition;
        synchronized (mutex) {
            try {
                definition = rootNode.createDefinition(path, comment);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                // Node errors become PlugInException with a message chosen by getErrorMessage from
                // the exception's kind, such as already exists or parent not found.
                throw new PlugInException(getErrorMessage(e));
            }

            // The order matters. The folder must exist before content and expressions are written,
            // because updateDefinitionData and doUpdateExpressions both assert it exists.
            // Ownership is changed last so it covers the files just written.
            this.saveEntries();
            String definitionId = definition.getId();
            this.createDefinitionDirectory(definitionId);
            this.createEmptyContentAndExpressions(definitionId);
            this.updateDefinitionOwner(definitionId);
        }
        return definition;
    }

    private void createEmptyContentAndExpressions(String definitionId) throws IOException, PlugInException {
        try {
            // A new definition starts with the content of an empty LogicMapping, serialized as GCL
            // XML, and an empty string for each expression. An XMLException from serializing is
            // rethrown as IOException.
            String emptyContent = MappingFileWriter2.toGclContent(new LogicMapping(true));
            this.updateDefinitionData(definitionId, CONTENTS_FILE_PATH_FORMAT, emptyContent);

            // All three keys must be present, because doUpdateExpressions asserts each one before
            // writing.
            Map<ExpressionType, String> emptyExpressions = new EnumMap<>(ExpressionType.class);
            emptyExpressions.put(GlobalCustomLogicManager.ExpressionType.TABLE2TABLE, "");
            emptyExpressions.put(GlobalCustomLogicManager.ExpressionType.XML2XML, "");
            emptyExpressions.put(GlobalCustomLogicManager.ExpressionType.VARIABLES, "");
            this.doUpdateExpressions(definitionId, emptyExpressions);
        } catch (XMLException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void createGroup(String path, String comment) throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("createGroup path: <%s>", path));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            try {
                // A group exists only in the tree and the entries file. Unlike a definition, it
                // gets no folder.
                rootNode.createGroup(path, comment);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                throw new PlugInException(getErrorMessage(e));
            }

            this.saveEntries();
        }
    }

    @Override
    public void updateDefinition(String path, String newPath, String newComment)
            throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("updateDefinition path: <%s> -> <%s>", path, newPath));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            try {
                // Renaming or moving touches only the tree, because a definition's folder is keyed
                // by its id, not by its path.
                rootNode.updateDefinition(path, newPath, newComment);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                // Any node error is reported as "does not exist" for the old path, whatever its
                // real kind. This differs from create and copy, which map each error kind to its
                // own message.
                throw new PlugInException(getErrorMessageNotExist(path));
            }

            this.saveEntries();
        }
    }

    @Override
    public void updateGroup(String path, String newPath, String newComment)
            throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("updateGroup path: <%s> -> <%s>", path, newPath));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            try {
                rootNode.updateGroup(path, newPath, newComment);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                throw new PlugInException(getErrorMessageNotExist(path));
            }

            this.saveEntries();
        }
    }

    @Override
    public CustomLogicDefinitionNode copyDefinition(String sourcePath, String destPath)
            throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("copyDefinition path: <%s> -> <%s>", sourcePath, destPath));
        verifyWritable(sessionManager.getSession().getDSUser());

        CustomLogicDefinitionNode definition;
        synchronized (mutex) {
            CustomLogicRootNode.CustomLogicDefinitionNodePair pair;
            try {
                // The pair returns both nodes. The destination has its own id, so the copy gets a
                // separate folder instead of sharing the source's.
                pair = rootNode.copyDefinition(sourcePath, destPath);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                throw new PlugInException(getErrorMessage(e));
            }
            definition = pair.getDestination();
            CustomLogicDefinitionNode source = pair.getSource();

            String destId = definition.getId();
            String sourceId = source.getId();
            this.saveEntries();
            this.createDefinitionDirectory(destId);

            // Content is copied only if the source has a content file. The nested calls re-enter
            // the mutex and check write access again.
            if (hasDefinitionContent(sourceId)) {
                this.updateDefinitionContent(destId, getDefinitionContent(sourceId));
            }
            // Expressions are copied only when the source has a file for every type. If any one is
            // missing, none are copied and the new folder gets no expression files.
            if (this.hasDefinitionExpressions(sourceId)) {
                this.copyDefinitionExpressions(destId, sourceId);
            }
            this.updateDefinitionOwner(destId);
        }
        return definition;
    }

    @Override
    public void moveDefinition(String sourcePath, String destPath) throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("moveDefinition path: <%s> -> <%s>", sourcePath, destPath));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            try {
                rootNode.moveDefinition(sourcePath, destPath);
            } catch (CustomLogicRootNode.CustomLogicNodeException e) {
                throw new PlugInException(getErrorMessage(e));
            }

            this.saveEntries();
        }
    }

    /**
     * Reads each type's expression from the source and writes the full map to the destination.
     * This gives doUpdateExpressions every key it asserts.
     */
    private void copyDefinitionExpressions(String destId, String sourceId) throws IOException, PlugInException {
        Map<ExpressionType, String> expressions = new EnumMap<>(ExpressionType.class);
        for (ExpressionType type : ExpressionType.values()) {
            expressions.put(type, this.getDefinitionExpression(sourceId, type));
        }
        this.doUpdateExpressions(destId, expressions);
    }

    @Override
    public void removeDefinition(String path) throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("removeDefinition path: <%s>", path));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            List<String> id;
            try {
                // remove returns the ids of every definition it removed. For a single definition
                // that is exactly one id, which the Assert below enforces before the folder is
                // deleted.
                id = rootNode.remove(path);
            } catch (CustomLogicRootNode.CustomLogicNodeNotFoundException e) {
                throw new PlugInException(getErrorMessageNotExist(path));
            }
            Assert.equals(1, id.size(), "id.size()");
            this.saveEntries();
            this.removeDefinitionFolder(id.get(0));
        }
    }

    private void removeDefinitionFolder(String path) throws IOException, PlugInException {
        // Deletes the folder named by the given id directly under the GCL directory, passing a
        // RemoveOption built with 1.
        doActionAsRoot(() -> fileManager.rm(GCL_DIRECTORY_PATH + path, new RemoveOption(1)));
    }

    @Override
    public void removeGroup(String path) throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("removeGroup path: <%s>", path));
        verifyWritable(sessionManager.getSession().getDSUser());

        synchronized (mutex) {
            List<String> idList;
            try {
                // Removing a group returns the ids of the definitions under it. The entries file
                // is saved first, then each of their folders is removed.
                idList = rootNode.remove(path);
            } catch (CustomLogicRootNode.CustomLogicNodeNotFoundException e) {
                throw new PlugInException(getErrorMessageNotExist(path));
            }
            this.saveEntries();
            idList.forEach(id -> {
                // The lambda cannot throw checked exceptions, so each failure is logged and
                // skipped. One folder that cannot be deleted does not stop the others from being
                // removed.
                try {
                    this.removeDefinitionFolder(id);
                } catch (Exception e) {
                    Res.mgr().warn(String.format("Failed to remove folder of GCL: <%s>", id), e);
                }
            });
        }
    }

    @Override
    public boolean hasDefinition(String id) throws IOException, PlugInException {
        Res.mgr().debug(() -> String.format("hasDefinition id: <%s>", id));
        verifyDefinitionId(id);
        synchronized (mutex) {
            // Checks whether the folder exists on disk, not whether the tree has a node with that
            // id.
            return doTaskAsRoot(() -> fileManager.exists(GCL_DIRECTORY_PATH + id));
        }
    }

    @Override
    public boolean hasDefinitionContent(String id) throws IOException, PlugInException {
        Res.mgr().debug(() -> String.format("hasDefinitionContent id: <%s>", id));
        verifyDefinitionId(id);
        synchronized (mutex) {
            return doTaskAsRoot(
                    () -> fileManager.exists(String.format(CONTENTS_FILE_PATH_FORMAT, id)));
        }
    }

    @Override
    public void updateDefinitionContent(String id, String contentXml)
            throws IOException, PlugInException, GeneralSecurityException {
        Res.mgr().debug(() -> String.format("updateDefinitionContent id: <%s>", id));
        verifyWritable(sessionManager.getSession().getDSUser());
        verifyDefinitionId(id);

        synchronized (mutex) {
            this.updateDefinitionData(id, CONTENTS_FILE_PATH_FORMAT, contentXml);
        }
    }

    @Override
    public String getDefinitionContent(String id) throws IOException, PlugInException {
        Res.mgr().debug(() -> String.format("getDefinitionContent id: <%s>", id));
        verifyDefinitionId(id);
        synchronized (mutex) {
            return doTaskAsRoot(() -> {
                try (InputStream in = new BufferedInputStream(
                        fileManager.getInputStream(String.format(CONTENTS_FILE_PATH_FORMAT, id)))) {
                    return IOUtils.toString(in, StandardCharsets.UTF_8.name());
                }
            });
        }
    }

    @Override
    public String getOwnerById(String id) throws IOException, PlugInException {
        verifyDefinitionId(id);
        // Looks up the folder and its owner without a root action or the mutex. Any failure,
        // including an IOException, is logged and rethrown as PlugInException.
        String directoryPath = GCL_DIRECTORY_PATH + id;
        try {
            DSFile gclDir = fileManager.getFileFor(directoryPath);
            return gclDir.getOwner();
        } catch (Exception e) {
            Res.mgr().debug("Failed to get definition directory: " + directoryPath, e);
            throw new PlugInException(e);
        }
    }

    @Override
    public void updateDefinitionExpressions(String id, Map<ExpressionType, String> expressions)
            throws IOException, PlugInException, GeneralSecurityException {
        verifyWritable(sessionManager.getSession().getDSUser());
        verifyDefinitionId(id);

        synchronized (mutex) {
            this.doUpdateExpressions(id, expressions);
        }
    }

    /**
     * The folder and key asserts all run before the first write. Each type then overwrites its own
     * file with the UTF-8 bytes of its string.
     */
    private void doUpdateExpressions(String id, Map<ExpressionType, String> expressions) throws IOException, PlugInException {
        doActionAsRoot(() -> {
            Assert.isTrue(fileManager.exists(
                    String.format(DEFINITION_FOLDER_PATH_FORMAT, id)), "fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id))");
            Assert.isTrue(expressions.containsKey(ExpressionType.TABLE2TABLE), "expressions.containsKey(TABLE2TABLE)");
            Assert.isTrue(expressions.containsKey(ExpressionType.XML2XML), "expressions.containsKey(XML2XML)");
            Assert.isTrue(expressions.containsKey(ExpressionType.VARIABLES), "expressions.containsKey(VARIABLES)");

            for (ExpressionType type : ExpressionType.values()) {
                try (OutputStream out = new BufferedOutputStream(
                        fileManager.getOutputStream(String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString())))) {
                    out.write(expressions.get(type).getBytes(StandardCharsets.UTF_8));
                }
            }
        });
    }

    @Override
    public String getDefinitionExpression(String id, ExpressionType type) throws IOException, PlugInException {
        Res.mgr().debug(() -> String.format("getDefinitionExpression id: <%s>", id));
        verifyDefinitionId(id);
        synchronized (mutex) {
            return doTaskAsRoot(() -> {
                try (InputStream in = new BufferedInputStream(
                        fileManager.getInputStream(String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString())))) {
                    return IOUtils.toString(in, StandardCharsets.UTF_8.name());
                }
            });
        }
    }

    @Override
    public GlobalCustomLogicReferrers findReferrersInProjects(String id) throws Exception {
        // The session id is taken before switching to root, so the search can still check the
        // caller's own read access through doWithSession.
        String sessionID = sessionManager.getSession().getSessionID();
        return doTaskAsRoot(() -> findInProjects(sessionID, id));
    }

    @Override
    public GlobalCustomLogicReferrers findReferrersInServices(String id) throws Exception {
        String sessionID = sessionManager.getSession().getSessionID();
        return doTaskAsRoot(() -> findInServices(sessionID, id));
    }

    /**
     * Finds the service by name as root, then checks as the caller whether its jar file is
     * readable. The first service with that name decides the result. A name that matches no
     * service returns true.
     */
    @Override
    public boolean canReadServiceWithSession(String serviceName) throws Exception {
        String sessionID = sessionManager.getSession().getSessionID();
        return doTaskAsRoot(() -> {
            ScriptRunnerContainer srContainer = this.context.getModuleProxy(ScriptRunnerContainer.class);
            for (Service s : srContainer.getServices()) {
                if (s.getName().equals(serviceName)) {
                    return (Boolean) sessionManager.doWithSession(sessionID,
                            () -> fileManager.canRead(s.getJarFilePath()));
                }
            }
            return true;
        });
    }

    /**
     * Picks a message by the exception's subclass. An already-exists error gives the Already.Exist
     * message with the node's path, a not-found error gives the not-exist message, and any other
     * kind falls back to the exception's own message.
     */
    private static String getErrorMessage(CustomLogicRootNode.CustomLogicNodeException e) {
        if (e instanceof CustomLogicRootNode.CustomLogicNodeAlreadyExistException) {
            return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Already.Exist",
                    e.getNodePath());
        } else if (e instanceof CustomLogicRootNode.CustomLogicParentNodeNotFoundException) {
            return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Parent.Not.Found",
                    e.getNodePath());
        } else if (e instanceof CustomLogicRootNode.CustomLogicNodeNotFoundException) {
            return getErrorMessageNotExist(e.getNodePath().toString());
        } else {
            return e.getMessage();
        }
    }

    private static String getErrorMessageNotExist(String path) {
        return Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.GlobalCustomLogic.Not.Exist", path);
    }

    /**
     * Rejects ".", ".." and any id that contains '/' or '\'. For example, "abc" passes but
     * "../abc" and "a\b" do not. A null id passes unchanged. A rejected id is reported with the
     * not-exist message.
     */
    private static void verifyDefinitionId(String id) throws PlugInException {
        if (id != null && (id.equals(".") || id.equals("..") || id.indexOf('/') >= 0 || id.indexOf('\\') >= 0)) {
            throw new PlugInException(getErrorMessageNotExist(id));
        }
    }

    /**
     * Scans every repository listed by localProjectManager. A project that fails to download is
     * logged by downloadProject and skipped. Referrers come only from projects the caller can
     * read. The flag records whether any reference lies in a project the caller cannot read.
     */
    private GlobalCustomLogicReferrers findInProjects(String sessionID, String id) throws Exception {
        List<GlobalCustomLogicReferrer> referrers = new ArrayList<>();
        boolean inaccessibleDetected = false;
        for (String repositoryPath : localProjectManager.getMyProjectRepositories()) {
            Optional<LocalProject> project = downloadProject(repositoryPath);
            if (!project.isPresent()) {
                continue;
            }
            // Readability is checked as the caller's session, while the download above runs as
            // root.
            boolean isReadable = (Boolean) sessionManager.doWithSession(sessionID, () -> {
                ProjectRepositoryInfo info = projectRepositoryManager.getInfo(repositoryPath);
                return info.isReadable();
            });
            // once an inaccessible referrer is known, unreadable projects need no further scan
            if (inaccessibleDetected && !isReadable) {
                continue;
            }
            if (isInaccessibleDetected(id, referrers, project.get(), isReadable)) {
                inaccessibleDetected = true;
            }
        }
        return new GlobalCustomLogicReferrers(referrers.toArray(new GlobalCustomLogicReferrer[referrers.size()]), inaccessibleDetected);
    }

    /**
     * Returns true as soon as an unreadable project shows a match, without adding to referrers, so
     * names from unreadable projects are never returned. A readable project is always scanned in
     * full, and all its matches are added before returning false.
     */
    private boolean isInaccessibleDetected(String id, List<GlobalCustomLogicReferrer> referrers,
            LocalProject localProject, boolean isReadable) throws IOException, ProjectException {
        List<GlobalCustomLogicReferrer> projectReferrers = new ArrayList<>();
        String projectName = localProject.getProjectLabel();
        String repositoryPath = localProject.getRepositoryPath();
        for (ScriptEntry entry : localProject.getScriptEntries()) {
            // A script that fails to load becomes an empty component array, so that entry is
            // skipped and the scan moves on.
            ProcessComponent[] processComponents = getScript(entry).map(s -> s.getComponents().toArray(new ProcessComponent[0])).orElseGet(() -> new ProcessComponent[0]);
            String scriptName = entry.getName();
            for (ProcessComponent pc : processComponents) {
                // Project referrers carry an empty service name. findInServices does the reverse
                // and leaves the project name empty.
                projectReferrers.addAll(extractReferrers(id, "", projectName, scriptName, pc, repositoryPath));
                if (!isReadable && !projectReferrers.isEmpty()) {
                    return true;
                }
            }
        }
        if (isReadable) {
            referrers.addAll(projectReferrers);
        }
        return false;
    }

    private GlobalCustomLogicReferrers findInServices(String sessionID, String id) throws Exception {
        List<GlobalCustomLogicReferrer> referrers = new ArrayList<>();
        boolean inaccessibleDetected = false;
        ScriptRunnerContainer srContainer = this.context.getModuleProxy(ScriptRunnerContainer.class);
        for (Service s : srContainer.getServices()) {
            String serviceName = s.getName();
            // The compound |= always evaluates its right side, so every service is scanned even
            // after the flag is already true.
            inaccessibleDetected |=
                    srContainer.extractFromServiceIfAccessible(
                            serviceName, sessionID,
                            (in, scriptName) -> {
                                List<GlobalCustomLogicReferrer> extractedFromService = new ArrayList<>();
                                try {
                                    Script script = Script.deserialize(in);
                                    for (ProcessComponent pc : script.getComponents()) {
                                        extractedFromService.addAll(extractReferrers(id, serviceName, "", scriptName, pc, s.getRegisteredProject()));
                                    }
                                } catch (Exception e) {
                                    Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.FailedToLoadScript", scriptName, serviceName), e);
                                }
                                return extractedFromService;
                            },
                            referrers);
        }
        return new GlobalCustomLogicReferrers(referrers.toArray(new GlobalCustomLogicReferrer[referrers.size()]), inaccessibleDetected);
    }

    private static List<GlobalCustomLogicReferrer> extractReferrers(String id,
                                                                    String serviceName, String projectName, String scriptName,
                                                                    ProcessComponent pc, String repositoryPath) {
        // Only variable-processing components can hold a mapping. Any other component, a null
        // mapping, or any exception while reading the mapping gives an empty list.
        if (!(pc instanceof VariableProcessingComponent)) {
            return Collections.emptyList();
        }
        try {
            Mapping mapping = MappingDocumentUtil.getMapping((VariableProcessingComponent) pc);
            if (mapping == null) {
                return Collections.emptyList();
            }

            // Walks every icon in every layer and keeps the global custom logic icons whose
            // definition id equals id. Each match becomes one referrer, tagged with the component
            // name, the layer name and the icon comment.
            return Arrays.stream(mapping.getAllLayers())
                    .flatMap(layer -> Arrays.stream(layer.getAllIcons()))
                    .filter(GlobalCustomLogicIcon.class::isInstance)
                    .map(GlobalCustomLogicIcon.class::cast)
                    .filter(gcl -> gcl.getDefinitionId().equals(id))
                    .map(gcl -> new GlobalCustomLogicReferrer(serviceName, projectName, scriptName, pc.getName(),
                            gcl.getLayer().getName(), gcl.getComment(), repositoryPath))
                    .collect(Collectors.toList());
        } catch (Exception e) {
            return Collections.emptyList();
        }
    }

    /**
     * Download failures are logged and turned into an empty Optional, so one bad repository does
     * not stop the whole search.
     */
    private Optional<LocalProject> downloadProject(String repositoryPath) {
        try {
            return Optional.of(localProjectManager.downloadProject(repositoryPath));
        } catch (Exception e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.Warning.FailedGettingProject", repositoryPath), e);
            return Optional.empty();
        }
    }

    private static Optional<Script> getScript(ScriptEntry entry) {
        try {
            return Optional.of(entry.getScript());
        } catch (Exception e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalCustomLogicManagerImpl.Warning.FailedGettingScript"), e);
            return Optional.empty();
        }
    }

    /**
     * pathFormat must take only the id. The folder must already exist, or the assert stops the
     * write. Any existing file at that path is replaced with the UTF-8 bytes of data.
     */
    private void updateDefinitionData(String id, String pathFormat, String data) throws IOException, PlugInException {
        doActionAsRoot(() -> {
            Assert.isTrue(fileManager.exists(
                    String.format(DEFINITION_FOLDER_PATH_FORMAT, id)), "fileManager.exists(String.format(DEFINITION_FOLDER_PATH_FORMAT, id))");
            try (OutputStream out = new BufferedOutputStream(
                    fileManager.getOutputStream(String.format(pathFormat, id)))) {
                out.write(data.getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    /**
     * Returns true only when a file exists for every expression type. For example, if only the
     * XML2XML file is missing, it returns false.
     */
    private boolean hasDefinitionExpressions(String id) throws IOException, PlugInException {
        return doTaskAsRoot(() -> {
            for (ExpressionType type : ExpressionType.values()) {
                String fileName = String.format(TYPED_EXPRESSION_FILE_PATH_FORMAT, id, type.toString());
                if (!fileManager.exists(fileName)) {
                    return false;
                }
            }
            return true;
        });
    }

    /**
     * doAsRoot returns an Object, so the result is cast without a check. An IOException passes
     * through unchanged. Any other exception, including runtime ones, is wrapped in
     * PlugInException, so callers only need to handle these two kinds.
     */
    @SuppressWarnings("unchecked")
    private <T> T doTaskAsRoot(Task<T> task) throws IOException, PlugInException {
        try {
            return (T) sessionManager.doAsRoot(() -> task.run());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    /**
     * Does the same exception mapping as doTaskAsRoot, but for actions that return no value.
     */
    private void doActionAsRoot(Action action) throws IOException, PlugInException {
        try {
            sessionManager.doAsRoot(() -> action.run());
        } catch (IOException e) {
            throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }

    private void verifyWritable(DSUser user) throws ProhibitedOperationException {
        // Throws unless the session user has the global custom logic write capability. Every write
        // method calls this before taking the mutex.
        if (!user.hasCapability(UserCapability.WRITE_GLOBAL_CUSTOM_LOGIC)) {
            throw new ProhibitedOperationException("WRITE");
        }
    }

    /**
     * Lets a body with no return value fit the value-returning form doAsRoot takes: run calls act
     * and returns null.
     */
    private interface Action {
        void act() throws Exception;

        default Object run() throws Exception {
            this.act();
            return null;
        }
    }

    /**
     * A value-returning body that may throw, run as root by doTaskAsRoot.
     */
    private interface Task<T> {
        T run() throws Exception;
    }
}
