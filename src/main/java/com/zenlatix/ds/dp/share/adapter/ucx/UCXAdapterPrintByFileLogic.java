/*
 * Runs one print job through a UCX single wrapper that a subclass supplies, then turns its result
 * codes into a PrintResult or a PrintFailureException. execute calls doTransaction and then
 * handleResult. doTransaction copies runtime parameters onto the wrapper: connection, timeouts,
 * data format, compression, source retention, image, adjust offsets, output path, total page count
 * mode and log file. It then copies the data file to a temp directory when needed, runs the
 * transaction, removes that directory in a finally block and moves the output file from its temp
 * path. handleResult counts zero from both codes as success and removes data and log files as
 * configured; otherwise it removes the data file per its rules and throws.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.io.MoveOption;
import com.zenlatix.ds.common.io.RemoveOption;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.List;

//CHECKSTYLE:OFF
public abstract class UCXAdapterPrintByFileLogic {
    //CHECKSTYLE:ON
    private final UCXAdapterPutFileRuntimeParameters params;

    /**
     * Supplies the logger and the FileManager proxy that every file step here uses.
     */
    private final OperationContext context;

    public UCXAdapterPrintByFileLogic(
            UCXAdapterPutFileRuntimeParameters params,
            OperationContext context) {
        this.params = params;
        this.context = context;
    }

    /**
     * If doTransaction throws, handleResult never runs, so none of its data file or log file
     * cleanup happens on that path.
     */
    public PrintResult execute() throws Exception {
        TransactionResult result = doTransaction();
        return handleResult(result);
    }

    /**
     * Final so that subclasses and this class log through the same operation context.
     */
    protected final LoggingContext log() {
        return context.log();
    }

    /**
     * Factory hook; doTransaction applies all further settings after creation, so an
     * implementation only has to build the wrapper from these values.
     */
    protected abstract UCXSingleWrapper createUCXSingleWrapper(String host,
            int port, String jobId, String dataFilePath, LoggingContext log);

    private TransactionResult doTransaction() throws Exception {
        String host = params.getHost();
        int port = params.getPort();
        String jobId = params.getJobId();
        String ucxsDataFilePath = params.getDataFilePathForUCXS();

        // The wrapper gets the path from getDataFilePathForUCXS, while prepareTmpDataFileIfNeeded
        // copies from getDataFilePath, so the two getters can name different files.
        UCXSingleWrapper ucxs =
                createUCXSingleWrapper(host, port, jobId, ucxsDataFilePath,
                        log());
        // Each debug block is guarded so the message lookups are skipped when debug logging is
        // off.
        if (log().isDebugEnabled()) {
            log().debug(Messages.getString("UCXAdapterPutFileLogic.msg.host",
                host));
            log().debug(Messages.getString("UCXAdapterPutFileLogic.msg.port",
                String.valueOf(port)));
            log().debug(Messages.getString("UCXAdapterPutFileLogic.msg.jobid",
                    jobId));
            log().debug(
                Messages.getString("UCXAdapterPutFileLogic.msg.data.file",
                    ucxsDataFilePath));
        }

        ucxs.setTimeoutValue(params.getTimeout());
        ucxs.setKeepAliveValue(params.getKeepAlive());
        if (log().isDebugEnabled()) {
            log().debug(
                Messages.getString("UCXAdapterPutFileLogic.msg.timeout",
                        String.valueOf(params.getTimeout())));
            log().debug(
                Messages.getString("UCXAdapterPutFileLogic.msg.keepalive",
                        String.valueOf(params.getKeepAlive())));
        }

        // Set on every run, whatever the other parameters are.
        ucxs.setHeaderTransferEncodeSupported(true);

        // Only a value exactly equal to the CSV enum name selects CSV handling; any other string,
        // "csv" included, takes the XML branch, where only a debug line is written.
        if (params.getDataFileFormat().equals(DataFileFormat.CSV.name())) {
            ucxs.setCsvDataFormatUTF8(0);
            String dataFileEncoding = params.getDataFileEncoding();
            ucxs.setDataFileEncodingName(dataFileEncoding);
            if (log().isDebugEnabled()) {
                log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.data.file.format",
                            DataFileFormat.CSV.name()));
                log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.data.file.encode",
                            dataFileEncoding));
            }
        } else {
            if (log().isDebugEnabled()) {
                log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.data.file.format",
                            DataFileFormat.XML.name()));
            }
        }

        boolean enableCompressDataFile = params.enableDataFileCompression();
        if (enableCompressDataFile) {
            String compression = params.getDataFileCompression();
            // valueOf throws IllegalArgumentException for a name that is not a DataFileCompression
            // constant; a constant matched by neither case reaches default and turns on no
            // compression.
            switch (DataFileCompression.valueOf(compression)) {
            case GZIP:
                ucxs.useGZIPCompression(true);
                if (log().isDebugEnabled()) {
                    log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.leave.data.file",
                                DataFileCompression.GZIP));
                }
                break;
            case ZLIB:
                ucxs.useZLIBCompression(true);
                if (log().isDebugEnabled()) {
                    log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.leave.data.file",
                                DataFileCompression.ZLIB));
                }
                break;
            default:
                break;

            }

        }

        boolean leaveDataFile = params.getLeaveDataFile();
        boolean leaveDataFileIfError = params.getLeaveDataFileIfError();
        // With a temp copy the wrapper is always told to keep its source, the if-error flag is
        // left unset, and the temp directory is removed recursively afterwards; whether the
        // original data file is deleted is then decided in handleResult.
        if (!params.isNeededTmpDataFile()) {
            ucxs.setUndeleteSourceFile(leaveDataFile);
            ucxs.setUndeleteSourceFileIfError(leaveDataFileIfError);
        } else {
            ucxs.setUndeleteSourceFile(true);
        }

        if (log().isDebugEnabled()) {
            log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.leave.data.file",
                            String.valueOf(leaveDataFile)));
            log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.leave.data.file.on.error",
                            String.valueOf(leaveDataFileIfError)));
        }

        String imageFilePath = params.getImageFilePath();
        // An empty image path means no image is set on the wrapper.
        if (!params.getImageFilePath().isEmpty()) {
            ucxs.setImageName(imageFilePath);
            if (log().isDebugEnabled()) {
                log().debug(Messages.getString(
                        "UCXAdapterPutFileLogic.msg.image.filepath",
                        imageFilePath));
            }
        }

        if (params.enableAdjust()) {
            String adjustUnit = params.getAdjustUnit();
            int adjustX = params.getAdjustX();
            int adjustY = params.getAdjustY();
            // valueOf throws for a name that is not an AdjustUnit constant; the debug lines after
            // the switch run even when the default case applied no offset.
            switch (AdjustUnit.valueOf(adjustUnit)) {
            case DOT:
                ucxs.setAdjustd(adjustX, adjustY);
                break;
            case MM:
                ucxs.setAdjustm(adjustX, adjustY);
                break;
            default:
                break;
            }
            if (log().isDebugEnabled()) {
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.image.adjust.unit",
                                String.valueOf(adjustUnit)));
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.image.adjust.x",
                                Integer.valueOf(adjustX)));
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.image.adjust.y",
                                Integer.valueOf(adjustY)));
            }
        }

        // The wrapper writes to the UCXS output path; mvOutputFile later moves
        // getOutputFileTmpPath to getOutputFilePath when a temp output file is needed.
        if (params.isEnableOutputFilePath()) {
            String outputFilePath = params.getOutputFilePathForUCXS();
            ucxs.setResultFileName(outputFilePath);
            if (log().isDebugEnabled()) {
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.output.tmp.filepath",
                                outputFilePath));
            }
        }

        boolean enablePrintTotalPageCountMode =
                params.enablePrintTotalPageCountMode();
        if (enablePrintTotalPageCountMode) {
            boolean enableDeleteOutputFile = params.enableDeleteOutputFile();
            // The mode is switched on by this call, and its argument is the delete-output flag;
            // when that flag is true, getFileNameList reports no file list.
            ucxs.setPrintTotalPageCountMode(enableDeleteOutputFile);
            if (log().isDebugEnabled()) {
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.output.total.page.coung.mode",
                                String.valueOf(enablePrintTotalPageCountMode)));
                log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.output.delete.svf.output.file",
                                String.valueOf(enableDeleteOutputFile)));
            }
        }

        // handleResult deletes this log file after a successful run unless enableLeaveLogFile is
        // true.
        ucxs.setLogFileName(params.getUCXLogFilePath());
        String logFileEncode = params.getLogFileEncode();
        ucxs.setLogFileEncoding(logFileEncode);

        log().finfo(Messages.getString("UCXAdapterPutFileLogic.msg.start.print"));
        // The finally block removes the temp directory even when the copy or the transaction
        // throws; the exception still propagates and no result is built.
        try {
            prepareTmpDataFileIfNeeded();
            ucxs.doTransaction();
        } finally {
            removeTmpDataFileIfExists();
        }
        log().finfo(Messages.getString("UCXAdapterPutFileLogic.msg.end.print"));

        // The move runs as soon as the transaction returns, before the result codes are checked,
        // so it also happens for a job that handleResult will then report as failed.
        mvOutputFile();
        // Both raw codes are kept so that handleResult can decide success and build the error
        // message.
        return new TransactionResult(ucxs.getUCXSingleResult(),
                ucxs.getUniConXResult(), ucxs.getVrGetManageNum(),
                getFileNameList(ucxs), getTotalPageCount(ucxs));
    }

    /**
     * Copies the original data file to the temp data path inside a temp directory it first
     * creates; nothing is done when no temp copy is needed.
     */
    private void prepareTmpDataFileIfNeeded() throws Exception {
        if (params.isNeededTmpDataFile()) {
            FileManager fm = context.getProxy(FileManager.class);
            fm.mkdir(params.getTmpDirPath(), false);
            fm.cp(params.getDataFilePath(), params.getTmpDataFilePath());
        }
    }

    /**
     * Only IOException is caught and logged as a warning; any other exception from rm escapes from
     * the finally block in doTransaction.
     */
    private void removeTmpDataFileIfExists() throws Exception {
        FileManager fm = context.getProxy(FileManager.class);
        if (params.isNeededTmpDataFile()) {
            try {
                RemoveOption option = new RemoveOption();
                option.setRecursive(true);
                fm.rm(params.getTmpDirPath(), option);
            } catch (IOException e) {
                log()
                        .warn(Messages
                                .getString(
                                        "UCXAdapterPutFileLogic.msg.failure.remove.tmp.data.file",
                                        params.getTmpDirPath()));
            }
        }
    }

    /**
     * A move happens only when a temp output file is needed and an output path is enabled; if
     * either flag is false, this method does nothing.
     */
    private void mvOutputFile() throws Exception {
        if (!params.isNeededTmpOutputFile()) {
            return;
        }
        FileManager fm = context.getProxy(FileManager.class);
        if (params.isEnableOutputFilePath()) {
            String from = params.getOutputFileTmpPath();
            String to = params.getOutputFilePath();
            if (log().isDebugEnabled()) {
                log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.move.output.file",
                            from, to));
            }
            MoveOption option = new MoveOption();
            // On a failed move the temp output file is force-removed and the original exception is
            // rethrown, so the caller sees the move failure rather than a cleanup failure.
            try {
                fm.mv(from, to, option);
            } catch (Exception e) {
                removeTmpOutputFile(from);
                throw e;
            }

            if (log().isDebugEnabled()) {
                log().debug(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.success.move.output.file",
                            to));
            }
        }
    }

    /**
     * Catches every exception and only logs it, so a failure here cannot hide the move exception
     * being rethrown.
     */
    private void removeTmpOutputFile(String tmpOutputFilePath) {
        try {
            FileManager fm =
                    context.getProxy(FileManager.class);
            RemoveOption rmOption = new RemoveOption();
            rmOption.setForce(true);
            fm.rm(tmpOutputFilePath, rmOption);
        } catch (Exception e) {
            log().fwarn(
                Messages.getString(
                        "UCXAdapterPutFileLogic.msg.failure.remove.tmp.output.file",
                        tmpOutputFilePath), e);
        }
    }

    /**
     * With total page count mode and delete-output both true this returns the
     * CANT_GET_FILE_NAME_LIST sentinel; with either false it returns the wrapper's created file
     * list.
     */
    private List<String> getFileNameList(UCXSingleWrapper ucxs) {
        if (params.enablePrintTotalPageCountMode()
                && params.enableDeleteOutputFile()) {
            //SVF output file is not generated.
            return TransactionResult.CANT_GET_FILE_NAME_LIST;
        } else {
            return ucxs.getCreatedFileNameList();
        }
    }

    /**
     * Returns the wrapper's page count only in total page count mode; otherwise it returns the
     * CANT_GET_TOTAL_PAGE_COUNT sentinel.
     */
    private int getTotalPageCount(UCXSingleWrapper ucxs) {
        if (params.enablePrintTotalPageCountMode()) {
            return ucxs.getPrintTotalPageCount();
        } else {
            return TransactionResult.CANT_GET_TOTAL_PAGE_COUNT;
        }
    }

    /**
     * On success the data file is handled before the log file; on failure the data file is handled
     * and the error is logged before the exception is thrown.
     */
    private PrintResult handleResult(TransactionResult txResult)
            throws Exception {
        int ucxSingleResult = txResult.getUCXSingleResult();
        int uniConXResult = txResult.getUniConXResult();

        if (isSucceeded(ucxSingleResult, uniConXResult)) {
            removeDataFileOnSuccess();
            // When the log is kept, its path is reported at info level; otherwise it is deleted.
            if (params.enableLeaveLogFile()) {
                log().finfo(
                    Messages.getString(
                            "UCXAdapterPutFileLogic.msg.write.ucx.log.file",
                            params.getUCXLogFilePath()));
            } else {
                if (log().isDebugEnabled()) {
                    log().debug(
                        Messages.getString(
                                "UCXAdapterPutFileLogic.msg.remove.log.file",
                                params.getUCXLogFilePath()));
                }
                removeLogFile();
            }
            return txResult.getPrintResult();
        } else {
            removeDataFileOnError();
            log()
                    .error(Messages
                            .getString(
                                    "UCXAdapterPutFileLogic.msg.failure.print",
                                    params.getUCXLogFilePath()));
            // Whether the code pair is a known error is passed on, so the message builder can
            // format known and unknown codes differently.
            boolean knownError =
                    ErrorCode.isKnownErrorCode(ucxSingleResult, uniConXResult);
            String errorMessage =
                    ErrorCode.createErrorMessage(ucxSingleResult, uniConXResult,
                            knownError);
            throw new PrintFailureException(errorMessage);
        }
    }

    /**
     * Both codes must be zero: (0, 0) succeeds, while (0, 5) or (3, 0) fails.
     */
    private boolean isSucceeded(int ucxSingleResult, int uniConXResult) {
        return ucxSingleResult == 0 && uniConXResult == 0;
    }

    /**
     * Every exception is caught, including NoSuchFileException from Files.delete when the log was
     * never written, and only a warning is logged.
     */
    private void removeLogFile() throws Exception {
        try {
            Files.delete(Paths.get(params.getUCXLogFilePath()));
        } catch (Exception e) {
            //ignore.
            log().warn(
                Messages
                        .getString(
                                "UCXAdapterPutFileLogic.msg.failure.remove.log.file",
                                params.getUCXLogFilePath()));
        }

    }

    /**
     * Applies only when a temp copy was used; without one, the undelete flags set on the wrapper
     * in doTransaction decide whether the source is kept.
     */
    private void removeDataFileOnSuccess() {
        if (params.isNeededTmpDataFile() && !params.getLeaveDataFile()) {
            removeDataFile();
        }
    }

    /**
     * Example: temp copy needed, leaveDataFile false and leaveDataFileIfError true leaves the file
     * in place; the file is removed only when both leave flags are false.
     */
    private void removeDataFileOnError() {
        if (params.isNeededTmpDataFile() && !params.getLeaveDataFile()
                && !params.getLeaveDataFileIfError()) {
            removeDataFile();
        }
    }

    /**
     * Removes the original file at getDataFilePath, not the temp copy; any failure is only logged
     * as a warning, and that warning does not include the path.
     */
    private void removeDataFile() {
        try {
            FileManager fm =
                    context.getProxy(FileManager.class);
            fm.rm(params.getDataFilePath());
        } catch (Exception e) {
            //ignore.
            log().warn(
                Messages.getString(
                        "UCXAdapterPutFileLogic.msg.failure.remove.data.file"));
        }
    }
}
