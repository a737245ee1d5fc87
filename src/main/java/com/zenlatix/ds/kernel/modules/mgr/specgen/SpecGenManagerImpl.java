/*
 * Generates documentation for a whole project or for one script by running an external command
 * whose path comes from a system property. Each public call checks its inputs and then validates
 * the repository and target paths through the file manager. For a script, it resolves the script
 * name to an ID, builds the command's argument list, starts the process and blocks until it exits.
 * Any failure reaches the caller as SpecGenFailedException. setModuleContext must run before init,
 * and init must run before any generate call, because init reads the context to fetch the session
 * and file managers.
 */
package com.zenlatix.ds.kernel.modules.mgr.specgen;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.LogOutputStream;
import com.zenlatix.ds.common.fw.util.ProcessMonitor;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleComponent;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.ProjectRepositoryManager;
import com.zenlatix.ds.common.kernel.modules.ScriptRunnerContainer;
import com.zenlatix.ds.common.kernel.modules.SpecGenManager;
import com.zenlatix.ds.common.kernel.modules.UserManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.specgen.DirectoryNotFoundException;
import com.zenlatix.ds.common.kernel.specgen.ProjectNotFoundException;
import com.zenlatix.ds.common.kernel.specgen.ScriptNotFoundException;
import com.zenlatix.ds.common.kernel.specgen.SpecGenFailedException;
import com.zenlatix.ds.common.kernel.specgen.SpecGenOption;
import com.zenlatix.ds.common.kernel.specgen.UnauthorizedException;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class SpecGenManagerImpl implements SpecGenManager, ModuleComponent {

  /**
   * Name of the system property that holds the document generator executable. It is read on every
   * run, so it can change between calls; if it is unset, the run fails with an
   * IllegalStateException wrapped in SpecGenFailedException.
   */
  private static final String KEY_DOCUMENT_COMMAND = "dataspider.documentgenerator.command"; //$NON-NLS-1$

  private ModuleContext context;

  private DataSpiderSessionManager sessionManager;
  private FileManager fileManager;

  public SpecGenManagerImpl() {}

  @Override
  public void setModuleContext(ModuleContext context) {
    this.context = context;
  }

  @Override
  public void init() throws Exception {
    // Both proxies are fetched once here, so a generate call made before init fails on a null
    // field.
    this.sessionManager = this.context.getModuleProxy(DataSpiderSessionManager.class);
    this.fileManager = this.context.getModuleProxy(FileManager.class);
  }

  @Override
  public void destroy() throws Exception {}

  @Override
  public void generateProjectDocument(FilePath repositoryPath, FilePath targetDirectoryPath, SpecGenOption option)
      throws SpecGenFailedException {
    // The current session must exist; its ID is forwarded to the child process as the --sessionId
    // option.
    Session session = this.sessionManager.getSession();
    Assert.notNull(session, "session");
    Assert.notNull(repositoryPath, "repositoryPath");
    Assert.notNull(targetDirectoryPath, "targetDirectoryPath");
    Assert.notNull(option, "specGenOption");
    // A null script name selects the whole project, so no --script option is built.
    generateDocument(session, repositoryPath, targetDirectoryPath, null, option);
  }

  @Override
  public void generateScriptDocument(FilePath repositoryPath, FilePath targetDirectoryPath, String scriptName,
      SpecGenOption option) throws SpecGenFailedException {
    Session session = this.sessionManager.getSession();
    Assert.notNull(session, "session");
    Assert.notNull(repositoryPath, "repositoryPath");
    Assert.notNull(targetDirectoryPath, "targetDirectoryPath");
    Assert.notNull(scriptName, "scriptName");
    Assert.notNull(option, "specGenOption");
    generateDocument(session, repositoryPath, targetDirectoryPath, scriptName, option);
  }

  private void generateDocument(
      Session session,
      FilePath repositoryPath,
      FilePath targetDirectoryPath,
      String scriptName,
      SpecGenOption option)
    throws SpecGenFailedException {

    try {
      String repositoryPathString = repositoryPath.getAbsolutePath();
      String targetPathString = targetDirectoryPath.getAbsolutePath();

      // Existence is checked before permission, so a missing repository reports
      // ProjectNotFoundException rather than UnauthorizedException; the same order applies to the
      // target directory.
      if (!this.fileManager.exists(repositoryPathString)) {
        throw new ProjectNotFoundException(repositoryPathString);
      }
      if (!this.fileManager.canRead(repositoryPathString)) {
        throw new UnauthorizedException(repositoryPathString);
      }
      if (!this.fileManager.exists(targetPathString)) {
        throw new DirectoryNotFoundException(targetPathString);
      }
      if (!this.fileManager.canWrite(targetPathString)) {
        throw new UnauthorizedException(targetPathString);
      }

      // The project is loaded to look up script IDs only when a script document is requested.
      String scriptId = scriptName == null ? null : findScriptId(repositoryPath, scriptName);

      // Host and port are captured at this point, so each run reflects the current web container
      // port.
      BasicArgs basicArgs = new BasicArgs(this.context, session.getSessionID());
      String[] commandArgs = buildArgsForScriptDocument(
          basicArgs,
          repositoryPath,
          targetDirectoryPath,
          scriptId,
          option);
      executeDocgenCommand(commandArgs);

    } catch (SpecGenFailedException e) {
      throw e;
    } catch (Exception e) {
      throw new SpecGenFailedException(e);
    }
  }

  private String findScriptId(FilePath repositoryPath, String scriptName) throws Exception {
    LocalProjectManager lpManager = LocalProjectManager.getInstance(
        this.context.getModuleProxy(UserManager.class),
        this.context.getModuleProxy(FileManager.class),
        this.context.getModuleProxy(ProjectRepositoryManager.class),
        this.context.getModuleProxy(ScriptRunnerContainer.class));

    // updateProject loads the project from the repository path, so newly added scripts are found.
    // Matching is on the exact, case-sensitive name; with duplicate names the first entry wins,
    // and with no match ScriptNotFoundException is thrown.
    LocalProject localProject = lpManager.updateProject(repositoryPath.getAbsolutePath());
    ScriptEntry[] scripts = localProject.getScriptEntries();
    @SuppressWarnings("null")
    ScriptEntry targetScript = Arrays.stream(scripts)
        .filter(script -> script.getName().equals(scriptName))
        .findFirst()
        .orElseThrow(() -> new ScriptNotFoundException(scriptName));

    return targetScript.getID();
  }

  private void executeDocgenCommand(String[] commandArgs) throws Exception {
    String docgenCommand = System.getProperty(KEY_DOCUMENT_COMMAND);
    if (docgenCommand == null) {
      throw new IllegalStateException(
          "\"" + KEY_DOCUMENT_COMMAND + "\"" + "is not set in the system properties.");
    }
    List<String> cmdList = new ArrayList<>();
    // The executable comes first and the built arguments follow in order. exec receives an array,
    // so no shell splits or interprets the arguments.
    cmdList.add(docgenCommand);
    cmdList.addAll(Arrays.asList(commandArgs));

    String[] envp = createEnvp();
    Runtime runtime = Runtime.getRuntime();
    // When envp is null, the child inherits this JVM's environment unchanged.
    Process process = runtime.exec(cmdList.toArray(new String[cmdList.size()]), envp);

    // Collects what the monitor writes; on a nonzero exit this text becomes the exception message.
    OutputStream os = new ByteArrayOutputStream();
    // Messages passed to log are forwarded to the module logger at info level while the process
    // runs.
    new ProcessMonitor(process, new LogOutputStream() {
      @Override
      protected void log(String msg) {
        Res.mgr().info(msg);
      }
    }, os).start();
    // Blocks until the generator finishes; only exit code 0 counts as success.
    int exitValue = process.waitFor();
    if (exitValue != 0) {
      String stacktrace = os.toString();
      throw new SpecGenFailedException(stacktrace);
    }
  }

  private String[] buildArgsForScriptDocument(
      BasicArgs basicArgs,
      FilePath repositoryPath,
      FilePath targetDirectory,
      String scriptId,
      SpecGenOption option) {
    // The generator reads the first seven arguments by position: host, port, two auth
    // placeholders, and three flags. Reordering them breaks the call. For example, host h, port
    // 8080 and all options false give h, 8080, DUMMY, DUMMY, false, false, false, followed by the
    // named options.
    List<String> argList = new ArrayList<>();
    // server host
    argList.add(basicArgs.getServerHost());
    // server port
    argList.add(Integer.toString(basicArgs.getServerPort()));

    // auth id
    argList.add(ensureQuoteOption("DUMMY")); //$NON-NLS-1$
    // auth password
    argList.add(ensureQuoteOption("DUMMY")); //$NON-NLS-1$

    // PSPDataFlowVisible
    argList.add(Boolean.toString(option.isPspDataFlowVisible()));
    // ToExpandNodesWithoutMappingLink
    argList.add(Boolean.toString(option.isToExpandNodesWithoutMappingLink()));
    // Metrics
    argList.add(Boolean.toString(option.isOutputMetrics()));

    // project
    String projectOption = "--project=" + repositoryPath.getAbsolutePath(); //$NON-NLS-1$
    // Quoting keeps a path that contains spaces as one argument on Windows.
    argList.add(ensureQuoteOption(projectOption));
    // target
    String targetOption = "--target=" + targetDirectory.getAbsolutePath(); //$NON-NLS-1$
    argList.add(ensureQuoteOption(targetOption));
    // sessionId
    String sessionIdOption = "--sessionId=" + basicArgs.getSessionId(); //$NON-NLS-1$
    argList.add(ensureQuoteOption(sessionIdOption));
    // scriptId
    if ((scriptId != null) && (scriptId.length() > 0)) {
      String scriptOption = "--script=" + scriptId; //$NON-NLS-1$
      argList.add(ensureQuoteOption(scriptOption));
    }
    return argList.toArray(new String[argList.size()]);
  }

  private static String ensureQuoteOption(String option) {
    // On Windows, --project=C:\a b becomes "--project=C:\a b" with surrounding double quotes;
    // elsewhere the value is returned unchanged.
    return quoteRequired(option) ? quote(option) : option;
  }

  private static String quote(String option) {
    return "\"" + option + "\""; //$NON-NLS-1$ //$NON-NLS-2$
  }

  /**
   * Windows always quotes. Elsewhere each argument reaches the command as it is, so nothing is
   * quoted, and "--target=/tmp/my docs" stays one argument without quote characters.
   */
  private static boolean quoteRequired(String option) {
    if (LocalSystem.isWindows()) {
      return true;
    } else {
      return false;
    }
  }

  /**
   * Returning null lets the child inherit the environment. An explicit array replaces the whole
   * environment, so every current variable must be copied in before DISPLAY is added.
   */
  private static String[] createEnvp() {
    if (LocalSystem.isWindows()) {
      return null;
    } else {
      // Inherit the current environment; add a default DISPLAY only when none is set.
      Map<String, String> curEnv = System.getenv();

      List<String> envpList = new ArrayList<>();
      for (String key : curEnv.keySet()) {
        // DISPLAY is already set, so inheriting keeps it; the copy built so far is discarded.
        if (key.equals("DISPLAY")) {
          return null;
        }
        envpList.add(key + "=" + curEnv.get(key)); //$NON-NLS-1$
      }

      // Reached only when no DISPLAY variable exists; for example, an environment with only PATH
      // yields PATH=... and DISPLAY=:0.0.
      envpList.add("DISPLAY=:0.0"); //$NON-NLS-1$
      return envpList.toArray(new String[envpList.size()]);
    }
  }


  /**
   * Immutable snapshot of the values needed for the positional arguments and the session option,
   * taken once per run.
   */
  private static class BasicArgs {
    private final String serverHost;
    private final int serverPort;
    private final String sessionId;

    BasicArgs(ModuleContext context, String sessionId) throws Exception {
      this.serverHost = LocalSystem.getServerHost();
      WebContainer webContainer = context
          .getModuleProxy(WebContainer.class);
      // The port is the web container's port at construction time and becomes the second command
      // argument.
      this.serverPort = webContainer.getPort();
      this.sessionId = sessionId;
    }

    String getServerHost() {
      return this.serverHost;
    }

    int getServerPort() {
      return this.serverPort;
    }

    String getSessionId() {
      return this.sessionId;
    }
  }
}
