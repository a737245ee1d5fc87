/*
 * Builds a form description by running the lcform executable from the module directory on one form
 * file, then parsing the temporary file it writes. generate runs the process, parses the result,
 * and deletes the temporary file in a finally block whether parsing succeeds or fails. While the
 * process runs, its stdout and stderr are forwarded to the debug and error logs. A nonzero exit
 * code removes the temporary file and raises GetFormInfoExecutionException.
 */
package com.zenlatix.ds.dp.share.adapter.listcreator;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.log.LogLevel;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.launch.LaunchProcess;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

class ListCreatorFormGenerator {

    private final OperationContext context;

    private final File moduleDir;

    ListCreatorFormGenerator(OperationContext context, ListCreatorResource resource) throws Exception {
        this.context = context;
        this.moduleDir = resource.getModuleDir();
    }

    /**
     * If launchExe throws, tmpFormFilePath stays null and the finally block skips deletion;
     * launchExe has already removed the file on a nonzero exit.
     */
    ListCreatorForm generate(String formDirectoryPath, String formName) throws Exception {
        String tmpFormFilePath = null;
        ListCreatorForm form = null;
        try {
            tmpFormFilePath = launchExe(formDirectoryPath, formName);
            form = parseFormFile(tmpFormFilePath);
        } finally {
            if (tmpFormFilePath != null) {
                deleteFormFile(tmpFormFilePath);
            }
        }
        return form;
    }

    private String launchExe(String formDirectoryPath, String formName) throws Exception {
        LaunchManager launchManager =
            context.getProxy(LaunchManager.class);
        Command command = new Command(moduleDir, formDirectoryPath, formName);
        LaunchProcess process = launchManager.exec(
                command.getCommand(), null, LogLevel.DEBUG.toString(), LogLevel.ERROR.toString());
        process.waitFor(5*1000L);
        // Logs are drained before isActive is checked, so lines written just before exit are still
        // logged. checkInterrupted either sleeps 500 ms and returns true or throws, so the loop
        // ends only when the process stops or InterruptedException propagates.
        for (;;) {
            while (process.hasMoreLogs()) {
                LaunchProcess.Log log = process.nextLog();
                if (log.isStdout()) {
                    context.log().debug(log.getMessage());
                } else {
                    context.log().error(log.getMessage());
                }
            }
            if (!process.isActive()) {
                break;
            }
            if (!checkInterrupted()) {
                break;
            }
        }
        int resultCode = process.getExitValue();
        if (resultCode != 0) {
            // The path is not yet returned to generate, so its finally block cannot clean this
            // file up; it must be deleted here.
            deleteFormFile(command.getTmpFormFilePath());
            throw new GetFormInfoExecutionException(resultCode);
        }
        return command.getTmpFormFilePath();
    }

    private ListCreatorForm parseFormFile(String tmpFormFilePath) throws Exception {
        ListCreatorForm form = null;
        InputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(tmpFormFilePath));
            ListCreatorFormFileParser parser = new ListCreatorFormFileParser();
            ListCreatorFormFileHandler handler = new ListCreatorFormFileHandler();
            parser.parse(in, handler);
            form = handler.getFormat();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return form;
    }

    /**
     * Failures to delete are only logged as warnings, so cleanup in generate's finally does not
     * replace the caller's result or exception.
     */
    private void deleteFormFile(String tmpFormFilePath) throws Exception {
        File tmpFormFile = new File(tmpFormFilePath);
        // ファイルが存在する場合のみ削除
        if (tmpFormFile.exists()) {
            try {
                if (!tmpFormFile.delete()) {
                    throw new IOException(tmpFormFilePath);
                }
            } catch (Exception e) {
                context.log().warn(Messages.getString(
                        "ListCreatorFormGenerator.log.fail.tmpFormInfoFile") + tmpFormFilePath, e);
            }
        }
    }

    private boolean checkInterrupted() throws InterruptedException {
        // 割り込まれているなら例外を投げる
        if (Thread.currentThread().isInterrupted()) {
            throw new InterruptedException();
        }
        Thread.sleep(500);
        return true;
    }

    private static class Command {

        private final static String LCFORM_EXE = "lcform";

        private final static String TMP_FORMFILE_EXTENSION = ".lcf";

        private final String command;

        private final String formPath;

        private final String tmpFormFilePath;

        /**
         * Each command gets a unique temporary name from GID.nextID plus .lcf in the local temp
         * directory. Canonical paths give the executable absolute arguments, and building them can
         * throw IOException.
         */
        private Command(File moduleDir, String formDir, String formName) throws IOException {
            File exePath = new File(moduleDir, LCFORM_EXE);
            command = exePath.getCanonicalPath();
            File formFile = new File(formDir, formName);
            formPath = formFile.getCanonicalPath();
            StringBuilder builder = new StringBuilder();
            builder.append(GID.nextID()).append(TMP_FORMFILE_EXTENSION);
            File tmpFormFile = new File(LocalSystem.getTmpDir(), builder.toString());
            tmpFormFilePath = tmpFormFile.getCanonicalPath();
        }

        private String[] getCommand() {
            // Argument order is executable, input form file, then output file.
            return new String[] {command, formPath, tmpFormFilePath};
        }

        private String getTmpFormFilePath() {
            return tmpFormFilePath;
        }

    }

}
