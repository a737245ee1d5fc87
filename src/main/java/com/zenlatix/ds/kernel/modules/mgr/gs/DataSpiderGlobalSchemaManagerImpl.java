package com.zenlatix.ds.kernel.modules.mgr.gs;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FileIsNotDirectoryException;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.GlobalSchemaManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.common.spi.config.GlobalSchema;
import com.zenlatix.ds.common.spi.config.GlobalSchemaNotExistsException;
import com.zenlatix.ds.gs.GlobalSchemaImpl;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.VariableProcessingComponent;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.io.FileUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Global schema manager module that stores global schema to DataSpider Servista.
 */
public class DataSpiderGlobalSchemaManagerImpl implements GlobalSchemaManager, ModuleComponent {

    /** GlobalSchema directory path. */
    private static final String GS_DIRECTORY_PATH = "/etc/gs/";

    /** Serializing key: name of GlobalSchema. */
    private static final String KEY_NAME = "name";
    
    /** Serializing key: schema of GlobalSchema. */
    private static final String KEY_SCHEMA = "schema";
    
    /** Serializing key: project name of GlobalSchema. */
    private static final String KEY_PROJECT_NAME = "projectName";
    
    /** Serializing key: project owner of GlobalSchema. */
    private static final String KEY_PROJECT_OWNER = "projectOwner";
    
    /** Serializing key: project shared status of GlobalSchema. */
    private static final String KEY_PROJECT_SHARED = "projectShared";
    
    /** Serializing key: script name of GlobalSchema. */
    private static final String KEY_SCRIPT_NAME = "scriptName";
    
    /** Serializing key: component name of GlobalSchema. */
    private static final String KEY_COMPONENT_NAME = "componentName";
    
    /** Serializing key: category of GlobalSchema. */
    private static final String KEY_INPUT = "input";

    /**
     * Thread mutex.
     */
    private final Object mutex = new Object();
    
    
    /** {@code ModuleContext} object. */
    private ModuleContext context;
    
    /** {@code DataSpiderSessionManager} object. */
    private DataSpiderSessionManager sessionManager;
    
    /** {@code FileManager} object. */
    private FileManager fileManager;
    
    /** {@code LocalProjectManager} object. */
    private LocalProjectManager localProjectManager;
    
    /** Map of existing GlobalSchemas. Key is GlobalSchema name, value is GlobalSchema object. */
    private Map<String, GlobalSchema> schemas = new HashMap<>();


    @Override
    public void setModuleContext(ModuleContext context) throws Exception {
        this.context = context;
    }

    @Override
    public void init() throws Exception {
        sessionManager = context.getModuleProxy(DataSpiderSessionManager.class);
        fileManager = context.getModuleProxy(FileManager.class);
        // fileManager must be set before this call and before load, since both use it.
        localProjectManager = getLocalProjectManager(fileManager);
        
        load();
    }
    
    @Override
    public void reload() throws Exception {
        load();
    }
    
    /**
     * Load all GlobalSchemas from GlobalSchema directory.
     * 
     * @throws Exception If loading process fails.
     */
    private void load() throws Exception {
        // Listing and reading run as root, so every schema file is loaded whatever the caller may
        // read. Per-caller visibility is applied later by canRead on each lookup.
        sessionManager.doAsRoot(() -> {
            DSFile gsDir = getGsDirectory();
            if (!gsDir.isDirectory()) {
                throw new FileIsNotDirectoryException(gsDir.getAbsolutePath());
            }

            // Two files carrying the same stored name make toMap throw IllegalStateException, so
            // the whole load fails and the previous map stays in place. Files that fail to parse
            // come back null and are dropped, so one bad file does not stop the others from
            // loading.
            synchronized (mutex) {
                schemas = Arrays.stream(fileManager.listFiles(gsDir.getAbsolutePath()))
                    .filter(DSFile.IS_CURRENT_OR_PARENT_DIRECTORY.negate())
                    .map((file) -> load(file))
                    .filter((schema) -> schema != null)
                    .collect(Collectors.toMap((schema) -> schema.getName(), (schema) -> schema));
            }
            return null;
        });
    }
    
    /**
     * Get {@code LocalProjectManager} object.
     * 
     * @param fm {@code FileManager} object.
     * @return {@code LocalProjectManager} object.
     * @throws Exception If getting process fails.
     */
    private LocalProjectManager getLocalProjectManager(FileManager fm) throws Exception {
        UserManager um = context.getModuleProxy(UserManager.class);
        ProjectRepositoryManager prm = context.getModuleProxy(ProjectRepositoryManager.class);
        ScriptRunnerContainer src = context.getModuleProxy(ScriptRunnerContainer.class);
        return LocalProjectManager.getInstance(um, fm, prm, src);
    }
    
    /**
     * Get GlobalSchema directory. If not exist, create GlobalSchema directory.
     * 
     * @return GlobalSchema directory.
     * @throws GeneralSecurityException
     * @throws IOException
     * @throws SQLException
     */
    private DSFile getGsDirectory() throws GeneralSecurityException, IOException, SQLException {
        try {
            return fileManager.getFileFor(GS_DIRECTORY_PATH);
        } catch (FileNotFoundException e) {
            // A missing directory is logged and created, then looked up again, so load always gets
            // a directory on first use.
            Res.mgr().info(Messages.getString("DataSpiderGlobalSchemaManagerImpl.GlobalSchema.Directory.Not.Found", GS_DIRECTORY_PATH), e);
            fileManager.mkdir(GS_DIRECTORY_PATH, true);
            return fileManager.getFileFor(GS_DIRECTORY_PATH);
        }
    }
    
    /**
     * Load and restore GlobalSchema from specified file.
     * 
     * @param file File object.
     * @return GlobalSchema object. If failed to load, return {@code null}.
     */
    private GlobalSchema load(final DSFile file) {
        try (InputStream in = fileManager.getInputStream(file.getAbsolutePath())) {
            MementoObject memento = new MementoObject();
            memento.deserialize(XMLUtil.parseStream(in).getDocumentElement());
            String name = memento.getAttributes().getString(KEY_NAME);
            String schema = memento.getAttributes().getString(KEY_SCHEMA);
            String projectName = memento.getAttributes().getString(KEY_PROJECT_NAME);
            String projectOwner = memento.getAttributes().getString(KEY_PROJECT_OWNER);
            // A missing projectShared or input attribute defaults to false.
            boolean projectShared = memento.getAttributes().getBoolean(KEY_PROJECT_SHARED, false);
            String scriptName = memento.getAttributes().getString(KEY_SCRIPT_NAME);
            String componentName = memento.getAttributes().getString(KEY_COMPONENT_NAME);
            boolean input = memento.getAttributes().getBoolean(KEY_INPUT, false);

            // The schema's owner, group and mode are taken from the file itself, not from the
            // stored XML.
            GlobalSchema gs = GlobalSchemaImpl.create(name, schema, projectName, projectOwner, projectShared, scriptName, componentName, input, file.getOwner(), file.getGroup(), file.getMode());
            Res.mgr().info(Messages.getString("DataSpiderGlobalSchemaManagerImpl.GlobalSchema.Loading.Success", file.getName()));
            return gs;
        } catch (IOException | GeneralSecurityException | XMLException e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalSchemaManagerImpl.GlobalSchema.Loading.Failure", file.getName()), e);
            return null;
        }
    }
    
    @Override
    public void destroy() throws Exception {
    }
    
    @Override
    public void upsertGlobalSchema(String name, String schema, String projectName,
		String projectOwner, boolean projectShared, String scriptName,
		String componentName, boolean input
    ) throws IOException, PlugInException {
        synchronized (mutex) {
            // This lookup goes through canRead, so an existing schema the caller cannot read is
            // treated as absent. It then takes the new-schema path with the caller as owner.
            GlobalSchema existing = getGlobalSchema(name);
            if (existing != null) {
            	// An existing schema keeps its owner, group and mode; only its content fields are
            	// replaced.
            	addGlobalSchema(GlobalSchemaImpl.create(name, schema, projectName,
            			projectOwner, projectShared, scriptName, componentName,
            			input, existing.getOwner(), existing.getGroup(), existing.getMode()));
            } else {
                // A new schema is owned by the session user and that user's primary group, with
                // the default permission.
                DSUser user = sessionManager.getSession().getDSUser();
                addGlobalSchema(GlobalSchemaImpl.createWithDefaultPermission(name, schema, projectName,
                		projectOwner, projectShared, scriptName, componentName, input,
                		user.getName(), user.getPrimaryGroup()));
            }
        }
    }
    
    /**
     * Add specified GlobalSchema.
     * 
     * @param schema Specified GlobalSchema.
     * @throws IOException
     * @throws PlugInException
     */
    private void addGlobalSchema(GlobalSchema schema) throws IOException, PlugInException {
        // The file is written before the map entry, so a failed store leaves the map unchanged.
        store(schema);
        schemas.put(schema.getName(), schema);
    }
    
    /**
     * Store specified GlobalSchema object.
     * 
     * @param schema Specified GlobalSchema object.
     * @throws IOException
     * @throws PlugInException
     */
    private void store(GlobalSchema schema) throws IOException, PlugInException {
        MementoObject memento = new MementoObject();
        Attributes attrs = memento.getAttributes();
        attrs.setString(KEY_NAME, schema.getName());
        attrs.setString(KEY_SCHEMA, schema.getSchema());
        attrs.setString(KEY_PROJECT_NAME, schema.getProjectName());
        attrs.setString(KEY_PROJECT_OWNER, schema.getProjectOwner());
        attrs.setBoolean(KEY_PROJECT_SHARED, schema.isProjectShared());
        attrs.setString(KEY_SCRIPT_NAME, schema.getScriptName());
        attrs.setString(KEY_COMPONENT_NAME, schema.getComponentName());
        attrs.setBoolean(KEY_INPUT, schema.isInput());
        
        Document doc = createDocument();
        Element elem = memento.serialize(doc);
        doc.appendChild(elem);

        //use FileManager to restrict GlobalSchemas by its file permission.
        String filePath = getFilePath(schema.getName());
        try {
            // The write runs as root so that it succeeds whatever the caller's own permissions on
            // the existing file are. Then chown, chgrp and chmod stamp the schema's owner, group
            // and mode onto it, and later FileManager checks use those.
            sessionManager.doAsRoot(() -> {
                // The stream is closed before the permission calls, so chown, chgrp and chmod act
                // on a file that is already fully written.
                try (OutputStream out = fileManager.getOutputStream(filePath)) {
                    XMLUtil.print(out, doc);
                }
                fileManager.chown(filePath, schema.getOwner());
                fileManager.chgrp(filePath, schema.getGroup());
                fileManager.chmod(filePath, schema.getMode());
                return null;
            });
        } catch(IOException e) {
           throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }
    }
    
    /**
     * Create {@code Document} object to store GlobalSchema object.
     * 
     * @return {@code Document} object.
     * @throws IOException
     */
    private static Document createDocument() throws IOException {
        try {
            return XMLUtil.createDocument();
        } catch (XMLException e) {
            // XMLException is wrapped so that store only has to declare IOException for document
            // creation.
            throw new IOException(e);
        }
    }
    
    @Override
    public GlobalSchema getGlobalSchema(String name) {
        synchronized (mutex) {
            // The containsKey check comes first, so an unknown name never reaches the file
            // manager. Both an unknown and an unreadable name return null, and callers cannot tell
            // them apart.
            if (!schemas.containsKey(name)) {
                return null;
            }
            if (!canRead(name)) {
                return null;
            }
            return schemas.get(name);
        }
    }
    
    @Override
    public List<GlobalSchema> getGlobalSchemas() {
        synchronized (mutex) {
            return schemas.values()
                .stream()
                .filter((schema) -> canRead(schema.getName()))
                .collect(Collectors.toList());
        }
    }
    
    /**
     * Return read permission to specified GlobalSchema by passing GlobalSchema's name.
     * If failed to get permission, return {@code false}.
     * 
     * @param name GlobalSchema's name.
     * @return read permission. If failed to get permission, return {@code false}.
     */
    private boolean canRead(String name) {
        try {
            return fileManager.canRead(getFilePath(name)); 
        } catch(Exception e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalSchemaManagerImpl.GlobalSchema.Readability.Get.Failure", name), e);
            // Any failure of the permission check counts as not readable, never as an error for
            // the caller.
            return false;
        }
    }
    
    /**
     * Return file path of specified GlobalSchema, which file path is based on GlobalSchema name and GlobalSchema directory.
     * 
     * @param name GlobalSchema name.
     * @return file path of GlobalSchema.
     * @throws IOException
     */
    private static String getFilePath(String name) throws IOException {
        // The name is joined under GS_DIRECTORY_PATH, e.g. "orders" becomes "/etc/gs/orders".
        return new FilePath(new FilePath(GS_DIRECTORY_PATH), name).getAbsolutePath();
    }
    
    @Override
    public void removeGlobalSchema(String name) throws IOException, PlugInException {
        synchronized (mutex) {
            doRemoveGlobalSchema(name);
        }
    }
    
    /**
     * Remove specified GlobalSchema object by passing GlobalSchema's name.
     * 
     * @param name GlobalSchema's name.
     * @throws IOException
     * @throws PlugInException
     */
    private void doRemoveGlobalSchema(String name) throws IOException, PlugInException {
        if (!schemas.containsKey(name)) {
            throw new GlobalSchemaNotExistsException(name);
        }
        
        try {
            // The file is removed before the map entry, so when rm fails the schema stays listed.
            fileManager.rm(getFilePath(name));
        }  catch(IOException e) {
           throw e;
        } catch (Exception e) {
            throw new PlugInException(e);
        }

        schemas.remove(name);
    }
    
    @Override
    public void updateGlobalSchema(UpdateContext updateContext) throws IOException, PlugInException {
        synchronized (mutex) {
            GlobalSchema existingSchema = schemas.get(updateContext.getName());
            // This throws GlobalSchemaNotExistsException for an unknown name before anything else
            // runs, so existingSchema is never null by the time createUpdatedSchema uses it.
            doRemoveGlobalSchema(updateContext.getName());
            // Only owner, group and mode come from the update context; every other field is copied
            // from the existing schema.
            GlobalSchema newSchema = createUpdatedSchema(existingSchema, updateContext); 
            try {
                store(newSchema);
            } catch (IOException | PlugInException e) {
                try {
                    store(existingSchema);
                    schemas.put(updateContext.getName(), existingSchema);
                } catch (IOException | PlugInException restoreFailure) {
                    e.addSuppressed(restoreFailure);
                }
                throw e;
            }
            schemas.put(updateContext.getName(), newSchema);
        }
    }

    /**
     * Create GlobalSchema object, which has new permissions and same schema of existing GlobalSchema object.
     * 
     * @param existingSchema Existing GlobalSchema.
     * @param updateContext GlobalSchema update context.
     * @return GlobalSchema object, which has new permissions and same schema of existing GlobalSchema.
     */
    private static GlobalSchema createUpdatedSchema(GlobalSchema existingSchema, UpdateContext updateContext) {
        String name = existingSchema.getName();
        String schema = existingSchema.getSchema();
        String projectName = existingSchema.getProjectName();
        String projectOwner = existingSchema.getProjectOwner();
        boolean projectShared = existingSchema.isProjectShared();
        String scriptName = existingSchema.getScriptName();
        String componentName = existingSchema.getComponentName();
        GlobalSchema.Category category = existingSchema.getCategory();
        String owner = updateContext.getOwner();
        String group = updateContext.getGroup();
        int mode = updateContext.getMode();
        return GlobalSchemaImpl.create(name, schema, projectName, projectOwner, projectShared, scriptName, componentName, category.isInput(), owner, group, mode);
    }
    
    @Override
    public boolean canWrite(String name) throws IOException, PlugInException {
        try {
            // A name with no file yet is writable by anyone, which lets any caller create a new
            // schema under an unused name.
            if (!fileManager.exists(getFilePath(name))) {
                return true;
            }
            return fileManager.canWrite(getFilePath(name)); 
        } catch(IOException e) {
           throw e;
        } catch(Exception e) {
            throw new PlugInException(e);
        }
    }
    
    @Override
    public List<String> getReferringProjectRepositoryPaths(String globalSchemaName) throws Exception {
        List<String> paths = new ArrayList<>();
        sessionManager.doAsRoot(() -> {
            Arrays.stream(localProjectManager.getMyProjectRepositories())
                .forEach((repositoryPath) -> {
                    // This skips a repository path that has already been recorded as referring.
                    if (paths.contains(repositoryPath)) {
                        return;
                    }
                    
                    Optional<LocalProject> project = downloadProject(repositoryPath);
                    if (!project.isPresent()) {
                        return;
                    }
                    
                    try {
                        // anyMatch stops as soon as one component refers to the name. Scripts that
                        // cannot be loaded are skipped, not treated as a failure.
                        boolean referring = Arrays.stream(project.get().getScriptEntries()).parallel()
                            .map((entry) -> getScript(entry))
                            .filter(Optional::isPresent)
                            .flatMap((script) -> script.get().getComponents().parallelStream())
                            .filter((component) -> component instanceof VariableProcessingComponent)
                            .map((component) -> (VariableProcessingComponent) component)
                            .anyMatch((vpc) -> isReferring(vpc, globalSchemaName));
                        if (referring) {
                            paths.add(repositoryPath);
                        }
                    } finally {
                        //clear cache files of LocalProject to save disk space
                        try {
                            // The project is always present here, because empty downloads return
                            // earlier. Cache deletion runs even when scanning throws, and its own
                            // failure is only logged.
                            FileUtils.deleteDirectory(project.get().getCacheDir());
                        } catch(Exception e) {
                            Res.mgr().info(Messages.getString("DataSpiderGlobalSchemaManagerImpl.Cache.Directory.Deletion.Failure", project.get().getCacheDir()), e);
                        }
                    }
                    
                });
            return null;
        });
        return paths;
    }

    /**
     * Download {@code LocalProject} object by passing project repository path.
     * 
     * @param repositoryPath Project repository path.
     * @return {@code LocalProject} object.
     */
    private Optional<LocalProject> downloadProject(String repositoryPath) {
        try {
            // Any download failure is logged and turned into an empty Optional, so one bad
            // repository does not stop the scan.
            return Optional.of(localProjectManager.downloadProject(repositoryPath));
        } catch (Exception e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalSchemaManagerImpl.Project.Download.Failure", repositoryPath), e);
            return Optional.empty();
        }
    }
    
    /**
     * Get {@code Script} object from {@code ScriptEntry}. 
     * 
     * @param entry {@code ScriptEntry} object.
     * @return {@code Script} object.
     */
    private static Optional<Script> getScript(ScriptEntry entry) {
        try {
            // Failure to read a script is logged and yields an empty Optional.
            return Optional.of(entry.getScript());
        } catch (Exception e) {
            Res.mgr().warn(Messages.getString("DataSpiderGlobalSchemaManagerImpl.Script.Get.Failure"), e);
            return Optional.empty();
        }
    }
    
    /**
     * Check if specified {@code VariableProcessingComponent} object refers specified GlobalSchemaName. 
     * 
     * @param vpc {@code VariableProcessingComponent} object.
     * @param globalSchemaName GlobalSchemaName.
     * @return {@code true} if specified {@code VariableProcessingComponent} object refers specified GlobalSchemaName. Otherwise {@code false}.
     */
    private static boolean isReferring(VariableProcessingComponent vpc, String globalSchemaName) {
        Attributes attributes = vpc.getAttributes();
        String input = attributes.getString("inputGlobalSchemaName");
        String output = attributes.getString("outputGlobalSchemaName");
        // The check is on globalSchemaName, so an attribute that is missing or null simply does
        // not match.
        return globalSchemaName.equals(input) || globalSchemaName.equals(output);
    }

	@Override
	public void recordUpdateLogs(List<LogData> logData) {
		Res.mgr().info("***** Beginning of global schema update log *****");
		logData.forEach((data) -> Res.mgr().info(data));
		Res.mgr().info("***** Eng of global schema update log *****");
	}

}
