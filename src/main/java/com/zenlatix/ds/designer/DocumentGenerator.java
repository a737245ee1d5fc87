package com.zenlatix.ds.designer;

import com.zenlatix.ds.boot.main.Args;
import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.common.console.ArgumentIsRequiredException;
import com.zenlatix.ds.common.console.InvalidArgumentsException;
import com.zenlatix.ds.common.fw.ResourceManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.designer.adapter.AdapterInitializer;
import com.zenlatix.ds.designer.gui.dialog.ScriptComparator;
import com.zenlatix.ds.designer.gui.dialog.ScriptComparisonHtmlProcessor;
import com.zenlatix.ds.designer.gui.dialog.diff.ScriptDiffInfo;
import com.zenlatix.ds.designer.gui.document.DocumentGeneratorUtil;
import com.zenlatix.ds.designer.gui.document.ProjectDocumentGenerator;
import com.zenlatix.ds.designer.gui.document.ScriptDocumentGenerator;
import com.zenlatix.ds.designer.model.FolderModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;
import com.zenlatix.ds.designer.model.WorkspaceModel;
import com.zenlatix.ds.designer.service.ConfigurationChangeListener;
import com.zenlatix.ds.designer.service.ConfigurationService;
import com.zenlatix.ds.designer.service.ContextService;
import com.zenlatix.ds.designer.service.ContextServiceListener;
import com.zenlatix.ds.designer.service.RecentProjectInfo;
import com.zenlatix.ds.designer.service.ServerService;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.gui.comp.selection.SelectionService;
import com.zenlatix.ds.gui.comp.selection.SelectionServiceImpl;
import com.zenlatix.ds.gui.comp.wizard.BasicWizardDialogPane;
import com.zenlatix.ds.kernel.DataSpiderShellFactory;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.VersionInfo;
import com.zenlatix.ds.studio.LaunchManager;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

public class DocumentGenerator {

  /**
   * Exit status passed to Runtime.halt when generation completes without throwing.
   */
  private static final int STATUS_NO_ERROR = 0;

  /**
   * Exit status for any failure; status variables start at this value so only a fully completed
   * run exits with 0.
   */
  private static final int STATUS_ERROR = 1;

  /**
   * Appended to every argument error so the caller sees the expected command line.
   */
  private static final String USAGE_MESSAGE =
      "usage: DocumentGenerator serverHost serverPort userId password pspDataFlowVisible expandNodesWithoutMappingLink --target=<targetFolder> --project=<projectPath> [--script=<scriptId>]";

  public static void main(final String[] args) throws Exception {
    // Stays STATUS_ERROR unless dispatch returns normally.
    int resultCode = STATUS_ERROR;
    // Logging is configured before argument parsing so later failures are logged through it.
    ResourceManager.getInstance().configure("dslog.ds.designer");
    try {
      MyArgs myArgs = new MyArgs(args);
      // Rejects a run with no arguments at all before any mode is chosen.
      myArgs.requireArguments();
      // The v option selects the version comparison; without it the project or script document is
      // generated.
      if (myArgs.getOption('v')) {
        generateComparisonReport(myArgs);
      } else {
        generateDocument(myArgs);
      }
      resultCode = STATUS_NO_ERROR;
    } catch (Throwable t) {
      t.printStackTrace(System.err);
    } finally {
      // Once a generator has entered its try block, its own closeAndHalt halts first. This halt is
      // reached when something fails earlier, such as a bad argument count or a failed login, and
      // then exits with 1.
      Runtime.getRuntime().halt(resultCode);
    }
  }

  /**
   * Requires exactly six positional arguments (host, port, user, password and two booleans) plus
   * --target and --project; --script is optional. For example "h 8080 u p true false --target=/out
   * --project=/proj" documents the whole project.
   */
  static void generateDocument(MyArgs args) throws Exception {
    args.requireArguments(6);
    String serverHost = args.getString(0);
    int serverPort = args.getInt(1);
    String userId = args.getString(2);
    String password = args.getString(3);
    boolean pspDataFlowVisible = args.getBoolean(4);
    boolean expandNodesWithoutMappingLink = args.getBoolean(5);
    boolean outputMetrics = false;
    String targetFolder = args.getRequiredProperty("target");
    String projectPath = args.getRequiredProperty("project");
    String scriptId = args.getProperty("script");
    generateDocument(serverHost, serverPort, userId, password, projectPath,
        targetFolder, scriptId, pspDataFlowVisible,
        expandNodesWithoutMappingLink, false);
  }

  private static void generateDocument(String serverHost, int serverPort,
      String userId, String password, String projectPath, String targetFolder,
      String scriptId, boolean pspDataFlowVisible,
      boolean expandNodesWithoutMappingLink, boolean outputMetrics)
      throws Exception {
    // Every later step goes through this logged-in shell, so a login failure propagates to main
    // before any file is created.
    DataSpiderShell shell =
        DataSpiderShellFactory.createTestCaseShell(serverHost, serverPort,
            userId, password);
    // Services must exist before the project loads, because loading reads through the
    // ServerService found here.
    ServicesImpl services = registerServices(shell);
    ServerService serverService = (ServerService) services.find(ServerService.class);
    ContextService contextService = (ContextService) services.find(ContextService.class);
    FileManager fileManager = shell.getProxy(FileManager.class);

    // Creates the assets folder under the target on the server's file system, with parents (true),
    // only when it does not exist yet.
    if (!fileManager.exists(DocumentGeneratorUtil
        .assetsOnDSFileSystemBelow(targetFolder))) {
      fileManager.mkdir(
          DocumentGeneratorUtil.assetsOnDSFileSystemBelow(targetFolder), true);
    }
    // The generated document always lands in index.html directly inside the target folder.
    OutputStream out = fileManager.getOutputStream(targetFolder + "/index.html");

    WorkspaceModel workspaceModel = new WorkspaceModel();
    ProjectModel project = workspaceModel.loadProjectByRepositoryPath(
      serverService, projectPath, true);

    // Adapters are initialized after the project loads and before any generator runs.
    AdapterInitializer.initialize();

    // This local status, not the one in main, decides the exit code once the try block below is
    // entered.
    int resultCode = STATUS_ERROR;
    // Output is buffered and UTF-8 encoded; nothing is guaranteed on the server until closeAndHalt
    // closes the writer.
    PrintWriter writer =
        new PrintWriter(
            new OutputStreamWriter(new BufferedOutputStream(out), "UTF-8"));
    try {
      // A null --script documents the whole project; otherwise only the script with that ID is
      // documented.
      if (scriptId == null) {
        ProjectDocumentGenerator generator =
            new ProjectDocumentGenerator(services, project, fileManager,
                targetFolder, pspDataFlowVisible,
                expandNodesWithoutMappingLink, outputMetrics);
        generator.generate(writer);
      } else {
        ScriptModel script = project.getScriptByID(scriptId);
        ScriptDocumentGenerator generator =
            new ScriptDocumentGenerator(services, script, fileManager,
                targetFolder, pspDataFlowVisible,
                expandNodesWithoutMappingLink, false);
        generator.generate(writer);
      }
      // Reached only if generate returns without throwing.
      resultCode = STATUS_NO_ERROR;
    } catch (Throwable t) {
      t.printStackTrace(System.err);
    } finally {
      // This call never returns normally, because it ends in Runtime.halt.
      closeAndHalt(resultCode, fileManager, writer, contextService, project,
          serverService, shell);
    }
  }

  /**
   * Each release step sits in the finally block of the step before it, so a failing step still
   * lets the rest run. The writer is closed first so index.html is flushed before the file manager
   * closes. Because halt runs in the innermost finally, an exception thrown during cleanup never
   * propagates and the exit code is always resultCode.
   */
  private static void closeAndHalt(int resultCode, FileManager fileManager,
      PrintWriter writer, ContextService contextService, ProjectModel project,
      ServerService serverService, DataSpiderShell shell) throws Exception {
    try {
      writer.close();
    } finally {
      try {
        fileManager.close();
      } finally {
        try {
          contextService.beforeShutdown();
        } finally {
          try {
            closeProjectModel(project);
          } finally {
            try {
              serverService.dispose();
            } finally {
              try {
                closeShell(shell);
              } finally {
                Runtime.getRuntime().halt(resultCode);
              }
            }
          }
        }
      }
    }
  }

  /**
   * Requires exactly four positional arguments (host, port, user, password) plus --target,
   * --project, --script, --oldVersion and --newVersion.
   */
  static void generateComparisonReport(MyArgs args) throws Exception {
    args.requireArguments(4);
    String serverHost = args.getString(0);
    int serverPort = args.getInt(1);
    String userId = args.getString(2);
    String password = args.getString(3);
    String targetFolder = args.getRequiredProperty("target");
    String projectPath = args.getRequiredProperty("project");
    String scriptId = args.getRequiredProperty("script");
    String oldVersion = args.getRequiredProperty("oldVersion");
    String newVersion = args.getRequiredProperty("newVersion");
    generateComparisonReport(serverHost, serverPort, userId, password,
        projectPath, targetFolder, scriptId, oldVersion, newVersion);
  }

  /**
   * Follows the same setup as document generation, but needs no FileManager because the report
   * processor writes the output itself.
   */
  private static void generateComparisonReport(String serverHost,
      int serverPort, String userId, String password, String projectPath,
      String targetFolder, String scriptId, String oldVersion, String newVersion)
      throws Exception {
    DataSpiderShell shell =
        DataSpiderShellFactory.createTestCaseShell(serverHost, serverPort,
            userId, password);
    ServicesImpl services = registerServices(shell);
    ServerService serverService = (ServerService) services.find(ServerService.class);
    ContextService contextService = (ContextService) services.find(ContextService.class);

    WorkspaceModel workspaceModel = new WorkspaceModel();
    ProjectModel project = workspaceModel.loadProjectByRepositoryPath(serverService, projectPath, true);

    AdapterInitializer.initialize();

    int resultCode = STATUS_ERROR;
    try {
      ScriptModel script = project.getScriptByID(scriptId);
      VersionInfo[] versions = script.getVersions();
      // Indexes the script's versions by version string; Collectors.toMap throws
      // IllegalStateException if two versions share a string.
      Map<String, VersionInfo> versionMap = Arrays.stream(versions).collect(
          Collectors.toMap(VersionInfo::getVersion, Function.identity()));
      // Map.get returns null for a version string the script does not have, and that null is
      // passed on to compareVersions.
      VersionInfo oldVersionInfo = versionMap.get(oldVersion);
      VersionInfo newVersionInfo = versionMap.get(newVersion);
      // try-with-resources closes the comparator before the status is set to success, so a failure
      // while closing also yields 1.
      try (ScriptComparator comparator = new ScriptComparator(services, script)) {
        ScriptDiffInfo scriptDiffInfo = comparator.compareVersions(oldVersionInfo, newVersionInfo);
        ScriptComparisonHtmlProcessor.generateComparisionReport(
            scriptDiffInfo, targetFolder);
      }
      resultCode = STATUS_NO_ERROR;
    } catch (Throwable t) {
      t.printStackTrace(System.err);
    } finally {
      closeAndHalt(resultCode, contextService, project, serverService, shell);
    }
  }

  /**
   * Follows the same nested release order as the document variant, without the writer and file
   * manager; halt is again guaranteed.
   */
  private static void closeAndHalt(int resultCode,
      ContextService contextService, ProjectModel project,
      ServerService serverService, DataSpiderShell shell) throws Exception {
    try {
      contextService.beforeShutdown();
    } finally {
      try {
        closeProjectModel(project);
      } finally {
        try {
          serverService.dispose();
        } finally {
          try {
            closeShell(shell);
          } finally {
            Runtime.getRuntime().halt(resultCode);
          }
        }
      }
    }
  }

  /**
   * Builds the registry that generators and the comparator look services up in. Only the server
   * service does real work through the shell; the others are the headless stubs defined below.
   */
  private static ServicesImpl registerServices(DataSpiderShell shell)
      throws Exception {
    ServicesImpl services = new ServicesImpl();
    // The same mode value, 2, is given to both the server service and the context service.
    ServerService serverService =
        new ServerServiceImpl(shell, 2);
    ContextService contextService =
        new DocumentGeneratorContextService(2);
    StudioService studioService = new DocumentGeneratorStudioService(shell);
    ConfigurationService configurationService =
        new DocumentGeneratorConfigurationService();
    // Keys are the service interfaces, which is what lets the callers above find each service with
    // find(ServerService.class).
    services.register(ContextService.class, contextService);
    services.register(ServerService.class, serverService);
    services.register(SelectionService.class, new SelectionServiceImpl());
    services.register(StudioService.class, studioService);
    services.register(ConfigurationService.class, configurationService);
    return services;
  }

  /**
   * Tolerates a null project; dispose runs even when close throws.
   */
  private static void closeProjectModel(ProjectModel project) throws Exception {
    if (project == null) {
      return;
    }
    try {
      project.close();
    } finally {
      project.dispose();
    }
  }

  /**
   * Tolerates a null shell; close runs even when logout throws.
   */
  private static void closeShell(DataSpiderShell shell) throws Exception {
    if (shell == null) {
      return;
    }
    try {
      shell.logout();
    } finally {
      shell.close();
    }
  }

  /**
   * Adds count checks and required options on top of Args, and puts the raw arguments into every
   * error message.
   */
  static class MyArgs extends Args {
    /**
     * Snapshot of the raw arguments as Arrays.asList renders it, e.g. "[h, 8080, u]", built once
     * for error messages.
     */
    private final String toString;

    MyArgs(String[] args) {
      super(args);
      this.toString = Arrays.asList(args).toString();
    }

    void requireArguments() {
      if (getArgsList().isEmpty()) {
        throw new ArgumentIsRequiredException(USAGE_MESSAGE);
      }
    }

    /**
     * Demands an exact count, not a minimum, so one extra positional argument fails just like a
     * missing one.
     */
    void requireArguments(int number) {
      if (getArgsList().size() != number) {
        throw new InvalidArgumentsException("Invalid number of arguments. args: " + toString + "\n" + USAGE_MESSAGE);
      }
    }

    /**
     * A missing option fails with its name, e.g. "--target is required. args: [h, 8080, u, p]"
     * followed by the usage text.
     */
    String getRequiredProperty(String key) {
      String value = getProperty(key);
      if (value == null) {
        throw new InvalidArgumentsException(String.format("--%s is required. args: %s\n%s", key, toString, USAGE_MESSAGE));
      }
      return value;
    }
  }

  /**
   * Headless configuration: setValue discards values, and getValue answers only pspDataFlowVisible
   * (with false); every other key and every default is null.
   */
  private static class DocumentGeneratorConfigurationService implements
      ConfigurationService {

    @Override
    public void setValue(String key, Object value) {
    }

    @Override
    public Object getValue(String key) {
      if ("pspDataFlowVisible".equals(key)) {
        return false;
      }
      return null;
    }

    @Override
    public Object getDefaultValue(String key) {
      return null;
    }

    @Override
    public void addListener(ConfigurationChangeListener listener) {
    }

    @Override
    public void removeListener(ConfigurationChangeListener listener) {
    }

  }

  /**
   * Headless studio service: getShell returns the logged-in shell, every dialog and frame call
   * does nothing, choosers and context getters return null, and confirmations return 0.
   */
  private static class DocumentGeneratorStudioService implements StudioService {

    private final DataSpiderShell shell;

    public DocumentGeneratorStudioService(DataSpiderShell shell) {
      this.shell = shell;
    }

    @Override
    public DataSpiderShell getShell() {
      return shell;
    }

    @Override
    public void showInternalFrame(DataSpiderInternalFrame f) {
    }

    public void showInternalFrame(DataSpiderInternalFrame f, int locationType) {
    }

    public void showSingleInternalFrame(DataSpiderInternalFrame f) {
    }

    public void showSingleInternalFrame(DataSpiderInternalFrame f,
        int locationType) {
    }

    public void showInternalDialog(DataSpiderInternalFrame f) {
    }

    @Override
    public void showInternalDialog(DataSpiderInternalFrame f, int locationType) {
    }

    public void launch(String toolKey, Object userObject) {
    }

    @Override
    public DataSpiderInternalFrame getCurrentInternalFrame() {
      return null;
    }

    @Override
    public String openFileChooser(Component parent, boolean localFileSystem,
        String dir, String[] extensions, String description) {
      return null;
    }

    @Override
    public String openDirectoryChooser(Component parent,
        boolean localFileSystem, String currentDir) {
      return null;
    }

    public File openLocalFileChooser() {
      return null;
    }

    @Override
    public ProjectInfo openProjectChooser() {
      return null;
    }

    @Override
    public void openHelpInternalFrame() {
    }

    @Override
    public void updateHelpContent(String helpContentID) {
    }

    @Override
    public void updateHelpContent(String helpContentID, boolean withOpen) {
    }

    @Override
    public void showModalInternalDialog(BasicWizardDialogPane dialog) {
    }

    public void showModalInternalDialog(BasicWizardDialogPane dialog, int width,
        int height) {
    }

    @Override
    public StudioContext getStudioContext() {
      return null;
    }

    @Override
    public StudioManager getStudioManager() {
      return null;
    }

    public LaunchManager getLaunchManager() {
      return null;
    }

    @Override
    public void showMessageDialog(String title, String message) {
    }

    @Override
    public int showConfirmationDialog(String title, String message) {
      return 0;
    }

    public int showWarningConfirmationDialog(String title, String message) {
      return 0;
    }

    @Override
    public void showErrorMessageDialog(String title, String message) {
    }

    @Override
    public void showErrorMessageDialog(String titlle, String message,
        Throwable t) {
    }

    @Override
    public boolean isMigrationKitInstalled() {
      return false;
    }

  }

  /**
   * Headless context service that only reports the mode it was built with; it tracks no selection,
   * workspace, login or listeners.
   */
  private static class DocumentGeneratorContextService implements
      ContextService {

    private final int mode;

    private DocumentGeneratorContextService(int mode) {
      this.mode = mode;
    }

    @Override
    public int getMode() {
      return mode;
    }

    @Override
    public WorkspaceModel getWorkspace() {
      return null;
    }

    @Override
    public void setSelectedProject(ProjectModel project) {
    }

    @Override
    public ProjectModel getSelectedProject() {
      return null;
    }

    @Override
    public void setSelectedFolder(FolderModel folder) {
    }

    @Override
    public FolderModel getSelectedFolder() {
      return null;
    }

    @Override
    public void setSelectedScript(ScriptModel script) {
    }

    @Override
    public ScriptModel getSelectedScript() {
      return null;
    }

    @Override
    public void closeProject(ProjectModel project) {
    }

    @Override
    public ProjectModel getEditingProject() {
      return null;
    }

    @Override
    public void setEditingScript(ScriptModel script) {
    }

    @Override
    public ScriptModel getEditingScript() {
      return null;
    }

    @Override
    public String getLoginUser() {
      return null;
    }

    @Override
    public String getLoginPassword() {
      return null;
    }

    /**
     * Does nothing, so the first cleanup step in both closeAndHalt methods has no effect with this
     * service.
     */
    @Override
    public void beforeShutdown() {
    }

    /**
     * Returns an empty array rather than null, so callers can iterate without a null check.
     */
    @Override
    public RecentProjectInfo[] getRecentProjects() {
      return new RecentProjectInfo[] {};
    }

    @Override
    public void insertRecentProject(ProjectModel project) {
    }

    @Override
    public void clearRecentProject() {
    }

    @Override
    public void setClipboardContent(ClientModel[] content) {
    }

    /**
     * Also returns an empty array, never null.
     */
    @Override
    public ClientModel[] getClipboardContent() {
      return new ClientModel[] {};
    }

    @Override
    public void addListener(ContextServiceListener listener) {
    }

    @Override
    public void removeListener(ContextServiceListener listener) {
    }

    @Override
    public void setMapperCreationDialogTemporaryDisabled() {
    }

    @Override
    public void resetMapperCreationDialogTemporaryDisabled() {
    }

    /**
     * Always false, because the set and reset methods above store nothing.
     */
    @Override
    public boolean isMapperCreationDialogTemporaryDisabled() {
      return false;
    }

  }
}
