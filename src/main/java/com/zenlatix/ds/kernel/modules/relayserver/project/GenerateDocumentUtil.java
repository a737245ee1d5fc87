/*
 * Runs an external document generator to produce definition documents for a whole project or one
 * script, or a version-comparison report for one script, and turns its exit status into a Result.
 * Callers first get a fresh target directory from resolveTargetDirectory, then call one of the
 * three generate methods. Each generate method reads host, port and the session user's credentials
 * through BasicArgs and builds the positional argument list twice: once with the real password for
 * execution and once masked for logging. generateDocument reads the generator command from a
 * system property and blocks until the process exits. A non-zero exit becomes an error Result
 * carrying the captured output, while other failures propagate as exceptions.
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.LogOutputStream;
import com.zenlatix.ds.common.fw.util.ProcessMonitor;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.RelayServerTmpDir;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ScriptEntry;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;
import java.sql.SQLException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

class GenerateDocumentUtil {

    /**
     * Substituted for the password in the second argument array, so the command line written to
     * the error log shows this mask instead of the real password.
     */
    private static final String PASSWORD_MASK = "********";

    /**
     * System property naming the generator command; generateDocument throws IllegalStateException
     * on every call while it is unset.
     */
    private static final String KEY_DOCUMENT_COMMAND = "dataspider.documentgenerator.command";

    /** ユーティリティクラスのため、コンストラクタは不要 */
    private GenerateDocumentUtil() {
    }

    /**
     * コマンドからパラメータを取得する。
     * 
     * @param command
     * @param key
     * @return
     */
    static String getText(Command command, String key) {
        // A missing command or missing parameter yields "" rather than null, so callers can
        // concatenate or compare the value without a null check.
        if (command == null || command.getParam(key) == null) {
            return "";
        }
        return command.getParam(key).getText();
    }

    /**
     * ローカルのプロジェクトを取得する。
     * 
     * @param context
     * @param repositoryPath
     * @return
     * @throws Exception
     */
    static LocalProject getLocalProject(CommandContext context, String repositoryPath) throws Exception {
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        // The team development flag is passed through so the lookup follows the current setting
        // instead of assuming one mode.
        return LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);
    }

    /**
     * プロジェクト内に定義されているスクリプトの名前を取得する。
     * 
     * @param project
     * @param scriptId
     * @return
     */
    static String getScriptNameById(LocalProject project, String scriptId) {
        String scriptName = null;
        // Linear scan that stops at the first entry whose ID matches; IDs are compared with
        // equals, so a null scriptId never matches.
        for (ScriptEntry scriptEntry : project.getScriptEntries()) {
            if (scriptEntry.getID().equals(scriptId)) {
                scriptName = scriptEntry.getName();
                break;
            }
        }
        // An unknown ID is reported as an exception rather than a null name.
        if (scriptName == null) {
            throw new IllegalStateException("script not found. script id: " + scriptId);
        }
        // Slashes become dots, e.g. "folder/sub/job" gives "folder.sub.job"; "/" has no special
        // meaning as a regex, so it is replaced literally.
        return scriptName.replaceAll("/", ".");
    }

    /**
     * プロジェクト名を取得する。
     * 
     * @param repositoryPath
     * @return
     * @throws IOException
     */
    static String getProjectName(String repositoryPath) throws IOException {
        return new FilePath(repositoryPath).getName();
    }

    /**
     * ドキュメントの生成先を決定する。
     * 
     * @param context
     * @param directoryName
     * @return
     * @throws Exception
     */
    static String resolveTargetDirectory(CommandContext context, String directoryName) throws Exception {
        FileManager fileManager = context.getDataSpiderShell().getProxy(FileManager.class);
        // Only the timestamped parent is checked for uniqueness; directoryName is appended
        // afterwards, giving "<tmp>/report/<timestamp>-<gid>/<directoryName>".
        return createUniquePath(fileManager, RelayServerTmpDir.PATH + "/report/") + "/" + directoryName;
    }

    /**
     * 対象のプロジェクトに対する世代間比較ドキュメントを作成する。
     * 
     * @param context
     * @param repositoryPath
     * @param targetDirectory
     * @param scriptId
     * @param oldVersion
     * @param newVersion
     * @return
     * @throws Exception
     */
    static Result generateComparisonReport(CommandContext context, String repositoryPath, String targetDirectory,
    		String scriptId, String oldVersion, String newVersion) throws Exception {
        // Building BasicArgs starts the session manager for the shell's session before the
        // credentials are read, so this can throw before any process is launched.
        BasicArgs basicArgs = new BasicArgs(context);
        String serverHost = basicArgs.getServerHost();
        int serverPort = basicArgs.getServerPort();
        String currentUserId = basicArgs.getCurrentUserId();
        String currentUserPwd = basicArgs.getCurrentUserPwd();

        String[] commandArgs =
        		buildArgsForComparisonReport(
        				serverHost, serverPort, currentUserId, currentUserPwd, repositoryPath, targetDirectory, scriptId, oldVersion, newVersion);
        // Identical to commandArgs except for the password, so a logged failure reproduces the
        // exact argument order without exposing it.
        String[] maskedCommandArgs =
        		buildArgsForComparisonReport(
        				serverHost, serverPort, currentUserId, PASSWORD_MASK, repositoryPath, targetDirectory, scriptId, oldVersion, newVersion);
        return generateDocument(targetDirectory, commandArgs, maskedCommandArgs);
    }

    private static String[] buildArgsForComparisonReport(
    		String serverHost,
    		int serverPort,
    		String currentUserId,
    		String currentUserPwd,
    		String repositoryPath,
    		String targetDirectory,
    		String scriptId,
    		String oldVersion,
    		String newVersion) {
        String projectOption = "--project=" + repositoryPath;
        // Unlike the script document path, the comparison report's target is rewritten from the
        // relay tmp path to a local filesystem path before being passed.
        String targetOption = "--target=" + toAbsolutePath(targetDirectory);
        String scriptOption = "--script=" + scriptId;
        // A bare flag with no value; like every other argument here it is still subject to quoting
        // on Windows.
        String compareVersionsOption = "-v";
        String oldVersionOption = "--oldVersion=" + oldVersion;
        String newVersionOption = "--newVersion=" + newVersion;
        // Order is positional: host, port, user, password, then the options; the generator
        // receives them in exactly this sequence.
        return new String[] {
            serverHost,
            Integer.toString(serverPort),
            ensureQuoteOption(currentUserId),
            ensureQuoteOption(currentUserPwd),
            ensureQuoteOption(projectOption),
            ensureQuoteOption(targetOption),
            ensureQuoteOption(scriptOption),
            ensureQuoteOption(compareVersionsOption),
            ensureQuoteOption(oldVersionOption),
            ensureQuoteOption(newVersionOption) };
    }

    private static String toAbsolutePath(String dsPath) {
        // Only the first occurrence of the relay tmp prefix is replaced with its local absolute
        // path; a path that does not contain the prefix is returned unchanged.
        return StringUtils.replaceOnce(dsPath, RelayServerTmpDir.PATH, RelayServerTmpDir.getLocalFile().getAbsolutePath());
    }

    /**
     * プロジェクトに対する定義書を作成する。
     * 
     * @param context
     * @param repositoryPath
     * @param targetDirectory
     * @param pspDataFlowVisible
     * @param toExpandNodesWithoutMappingLink
     * @return
     * @throws Exception
     */
    static Result generateProjectDocument(CommandContext context,
    		String repositoryPath,
    		String targetDirectory,
    		boolean pspDataFlowVisible,
    		boolean toExpandNodesWithoutMappingLink) throws Exception {
        // A project document is a script document with no script ID, which makes
        // buildArgsForScriptDocument leave out the --script option.
        return generateScriptDocument(context, repositoryPath, targetDirectory, null,
        		pspDataFlowVisible, toExpandNodesWithoutMappingLink);
    }

    /**
     * スクリプトに対する定義書を作成する
     * 
     * @param context
     * @param repositoryPath
     * @param targetDirectory
     * @param scriptId
     * @param pspDataFlowVisible
     * @param toExpandNodesWithoutMappingLink
     * @return
     * @throws Exception
     */
    static Result generateScriptDocument(CommandContext context,
                                   String repositoryPath,
                                   String targetDirectory,
                                   String scriptId,
                                   boolean pspDataFlowVisible,
                                   boolean toExpandNodesWithoutMappingLink) throws Exception {
        BasicArgs basicArgs = new BasicArgs(context);
        String serverHost = basicArgs.getServerHost();
        int serverPort = basicArgs.getServerPort();
        String currentUserId = basicArgs.getCurrentUserId();
        String currentUserPwd = basicArgs.getCurrentUserPwd();

        String[] commandArgs =
        		buildArgsForScriptDocument(
        				serverHost, serverPort, currentUserId, currentUserPwd, repositoryPath, targetDirectory, scriptId,
        				pspDataFlowVisible, toExpandNodesWithoutMappingLink);
        String[] maskedCommandArgs =
        		buildArgsForScriptDocument(
        				serverHost, serverPort, currentUserId, PASSWORD_MASK, repositoryPath, targetDirectory, scriptId,
        				pspDataFlowVisible, toExpandNodesWithoutMappingLink);

        return generateDocument(targetDirectory, commandArgs, maskedCommandArgs);
    }

    private static String[] buildArgsForScriptDocument(
    		String serverHost,
    		int serverPort,
    		String currentUserId,
    		String currentUserPwd,
    		String repositoryPath,
    		String targetDirectory,
    		String scriptId,
    		boolean pspDataFlowVisible,
    		boolean toExpandNodesWithoutMappingLink) {
        List<String> argList = new ArrayList<String>();
        argList.add(serverHost);
        argList.add(Integer.toString(serverPort));
        argList.add(ensureQuoteOption(currentUserId));
        argList.add(ensureQuoteOption(currentUserPwd));
        // The two flags are passed as the literal strings "true" or "false" in fixed positions 5
        // and 6, before any "--" options.
        argList.add(Boolean.toString(pspDataFlowVisible));
        argList.add(Boolean.toString(toExpandNodesWithoutMappingLink));
        String projectOption = "--project=" + repositoryPath;
        argList.add(ensureQuoteOption(projectOption));
        String targetOption = "--target=" + targetDirectory;
        argList.add(ensureQuoteOption(targetOption));
        // A null or empty scriptId omits the option entirely, so the generator covers the whole
        // project.
        if (scriptId != null && scriptId.length() > 0) {
            String scriptOption = "--script=" + scriptId;
            argList.add(ensureQuoteOption(scriptOption));
        }
        return argList.toArray(new String[argList.size()]);
    }

    private static Result generateDocument(final String targetDirectory,
    		final String[] commandArgs,
    		final String[] maskedCommandArgs) throws Exception {

        Result result;
        try {
            // The property is read on each call, so changing it at runtime affects the next
            // generation.
            String docgenCommand = System.getProperty(KEY_DOCUMENT_COMMAND);
            if (docgenCommand == null) {
                throw new IllegalStateException("\"" + KEY_DOCUMENT_COMMAND
                        + "\"is not set in the system properties.");
            }

            // Blocks until the generator process exits; reaching the next line means the exit
            // value was 0.
            setupGenerateDocumentTrigger(docgenCommand, commandArgs, maskedCommandArgs);
            result = new Result();
            result.addParam("targetDirectory", targetDirectory);
        } catch (CommandExecutionException e) {
            result = Result.createError(e, e.getStackTraceMessage());
        }
        return result;
    }

    private static String createUniquePath(FileManager fileManager, String parent)
            throws SQLException, IOException, GeneralSecurityException {
        String targetDirectory;
        // A millisecond timestamp plus a GID is generated repeatedly until FileManager reports
        // that no such path exists; the directory itself is not created here.
        do {
            DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmssSSS");
            String timestamp = dateFormat.format(new Date());
            String gid = GID.nextID();
            targetDirectory = parent + timestamp + "-" + gid;
        } while (fileManager.exists(targetDirectory));
        return targetDirectory;
    }

    private static String ensureQuoteOption(String option) {
        // On Windows every argument is quoted; elsewhere only an argument containing a space after
        // its first character is, e.g. "--target=/a b" becomes "\"--target=/a b\"" while
        // "--target=/ab" is left as is.
        return quoteRequired(option) ? quote(option) : option;
    }

    private static String quote(String option) {
        return "\"" + option + "\"";
    }

    private static boolean quoteRequired(String option) {
        if (LocalSystem.isWindows()) {
            return true;
        }

        // For Mac/Unix, comma separated option does not require quotation.
        return option.indexOf(" ") > 0;
    }

    /**
     * Gets envp parameter for Runtime#exec(String[], String[]).
     *
     * @return null on Windows or if "DISPLAY" is already set in the system environment variables,
     *         otherwise the current environment with "DISPLAY=:0.0" added.
     */
    private static String[] createEnvp() {
        // A null envp makes Runtime.exec give the child the current process environment unchanged.
        if (LocalSystem.isWindows()) {
            return null;
        }
        Map<String, String> curEnv = System.getenv();
        List<String> envpList = new ArrayList<String>();
        for (String key : curEnv.keySet()) {
            // Returns as soon as DISPLAY is seen, discarding the partially built copy so the
            // inherited environment is used as is.
            if (key.equals("DISPLAY")) {
                return null; // DISPLAY is already set.
            }
            envpList.add(key + "=" + curEnv.get(key));
        }
        envpList.add("DISPLAY=:0.0");

        return envpList.toArray(new String[envpList.size()]);
    }

    /**
     * ドキュメント生成コマンドを設定する。
     * 
     * @param docgenCommand
     * @param commandArgs
     * @param maskedCommandArgs
     * @throws Exception
     */
    private static void setupGenerateDocumentTrigger(final String docgenCommand,
    		final String[] commandArgs,
    		final String[] maskedCommandArgs) throws Exception {
        // Also rejects an empty value, which the null check in generateDocument lets through.
        if (docgenCommand == null || docgenCommand.equals("")) {
            throw new IllegalStateException("Command is not available");
        }

        List<String> cmdList = new ArrayList<String>();
        String cmdForLog = docgenCommand;
        // A path such as "/opt/docgen.sh" is launched as ["sh", "/opt/docgen.sh", args...]; a
        // command already beginning with "sh " is kept as a single array element.
        if (docgenCommand.endsWith(".sh") && !docgenCommand.startsWith("sh ")) {
            cmdList.add("sh");
            cmdForLog = "sh " + docgenCommand;
        }
        cmdList.add(docgenCommand);
        cmdList.addAll(Arrays.asList(commandArgs));
        String[] envp = createEnvp();
        Runtime runtime = Runtime.getRuntime();
        Process process = runtime.exec(cmdList.toArray(new String[cmdList.size()]), envp);
        OutputStream os = new ByteArrayOutputStream();
        // The monitor gets both a stream that forwards messages to the info log and the in-memory
        // buffer whose contents become the error text on failure.
        new ProcessMonitor(process, new LogOutputStream() {
            @Override
            protected void log(String msg) {
                Res.log().info(msg);
            }
        }, os).start();

        // Waits with no timeout, so the calling command thread is held for as long as the
        // generator runs.
        int exitValue = process.waitFor();
        if (exitValue != 0) {
            String stacktrace = os.toString();

            // mask password for log
            for (String arg : maskedCommandArgs) {
                cmdForLog += " " + arg;
            }
            Res.log().error("DOCGEN|COMMAND=" + cmdForLog);
            Res.log().error("DOCGEN|EXIT_VALUE=" + exitValue);
            Res.log().error(stacktrace);
            throw new CommandExecutionException(stacktrace);
        }
    }

    /**
     * Carries the generator's captured output so generateDocument can put it into the error Result
     * instead of rethrowing.
     */
    private static class CommandExecutionException extends Exception {

        private final String stackTrace;

        CommandExecutionException(String stacktrace) {
            stackTrace = stacktrace;
        }

        String getStackTraceMessage() {
            return stackTrace;
        }

    }

    /**
     * Values are gathered once at construction and are read-only afterwards; every generate call
     * builds a fresh instance.
     */
    private static class BasicArgs {

        private final String serverHost;

        private final int serverPort;

        private final String currentUserId;

        private final String currentUserPwd;

        BasicArgs(CommandContext context) throws Exception {
            serverHost = LocalSystem.getServerHost();
            // The port comes from the web container proxy, while the host comes from the local
            // system settings.
            WebContainer webContainer = context.getDataSpiderShell().getProxy(WebContainer.class);
            serverPort = webContainer.getPort();

            DataSpiderShell shell = context.getDataSpiderShell();
            DataSpiderSessionManager dsSessionManager = shell
                    .getProxy(DataSpiderSessionManager.class);
            // The session manager is started for the shell's session ID before the user ID and
            // password attributes are read from the shell.
            dsSessionManager.start(shell.getSessionID());
            currentUserId = (String) shell.getAttribute("currentUserId");
            currentUserPwd = (String) shell.getAttribute("currentUserPassword");
        }

        String getServerHost() {
            return serverHost;
        }

        int getServerPort() {
            return serverPort;
        }

        String getCurrentUserId() {
            return currentUserId;
        }

        String getCurrentUserPwd() {
            return currentUserPwd;
        }
    }
}
