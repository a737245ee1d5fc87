/*
 * Edits an Excel workbook through a temporary copy inside a transaction. begin copies the original
 * into the temporary file, or writes a new empty workbook there if the original is missing, then
 * opens it with POI so operations change only the in-memory workbook. commit writes the workbook
 * over the original only when saveOnCommit is set; otherwise it discards the work the way rollback
 * does. dispose closes the workbook and deletes the temporary file, and the state field tracks
 * whether the workbook is open.
 */
package com.zenlatix.ds.dp.modules.adapter.excel.poi;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.TransactionResource;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import org.apache.commons.io.IOUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.poi.openxml4j.exceptions.InvalidFormatException;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbookType;

/**
 * Transactional ExcelPOI <br>
 *
 */
public class ExcelPOITransaction implements TransactionResource {

    /**
     * openWorkbook requires CLOSE and dispose closes only from OPEN, so the workbook is opened or
     * closed only once per state change.
     */
    private enum WorkbookState {

        /** open */
        OPEN,
        /** close */
        CLOSE;
    }

    private final String originPath;
    private final OperationContext context;
    /**
     * The name is chosen once in the constructor, and the same file is used by begin,
     * restoreOrigin and dispose.
     */
    private final File temporaryFile;
    private final LoggingContext log;
    /**
     * Built in begin from the opened workbook; null before begin.
     */
    private StyleConverter styleConverter;
    private XSSFWorkbook currentWorkbook;

    private WorkbookState state = WorkbookState.CLOSE;

    /**
     * true 로 설정된 경우, temporaryFile 에 commit 이 발생한 시점에서 commit 직전 상태를 originPath 에 덮어쓴다.
     */
    private boolean saveOnCommit = false;

    /**
     * Rejects a null or empty path. The temporary file is only named here; begin writes it.
     */
    ExcelPOITransaction(String filePath, OperationContext context) throws InvalidPropertyConfigurationException {
        if (StringUtils.isEmpty(filePath)) {
            throw new InvalidPropertyConfigurationException(Messages.getString("msg.file.not.defined"));
        }
        this.originPath = filePath;
        this.temporaryFile = ExcelPOITemporaryFileUtil.newTemporaryFile();
        this.context = context;
        this.log = context.log();
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.TransactionResource#begin()
     */
    @Override
    public void begin() throws Exception {
        log.finfo(() -> Messages.getString("Transaction.start", originPath));

        FileManager fm = context.getProxy(FileManager.class);

        // FileOutputStream fails when the parent directory is missing, so the directory is created
        // before the write.
        temporaryFile.getParentFile().mkdirs();

        // Either branch leaves a complete workbook package in the temporary file for openWorkbook
        // to load.
        if (fm.exists(originPath)) {
            log.finfo(() -> Messages.getString("Transaction.start.origin.found"));
            try (InputStream input = new BufferedInputStream(fm.getInputStream(originPath));
                    OutputStream output = new BufferedOutputStream(new FileOutputStream(temporaryFile));) {
                // copy to begin
                IOUtils.copy(input, output);
            }
        } else {
            log.finfo(() -> Messages.getString("Transaction.start.origin.not.found"));
            // 파일 신규 생성
            try (OutputStream output = new BufferedOutputStream(new FileOutputStream(temporaryFile));
                    XSSFWorkbook workbook = createWorkbook()) {
                // create file to output
                workbook.write(output);
            }
        }

        // The workbook is loaded from the temporary file, not the original, so the original is
        // untouched until commit.
        openWorkbook();
        styleConverter = StyleConverter.of(currentWorkbook);
        log.info(() -> Messages.getString("Transaction.started", temporaryFile.toString()));
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.TransactionResource#commit()
     */
    @Override
    public boolean commit() throws Exception {
        // Without saveOnCommit, commit only discards the temporary work and still reports success.
        if (!saveOnCommit) {
            log.finfo(() -> Messages.getString("Transaction.save.on.commit.false"));
            /*
             * saveOnCommit 가 설정되지 않은 경우에는 중간 파일을 폐기하고 원본 파일에 반영한 작업을 수행하지 않도록 한다
             */
            dispose();
            return true;
        }
        log.finfo(() -> Messages.getString("Transaction.save.on.commit.true"));
        // flush
        if (state==WorkbookState.CLOSE) {
            throw new IllegalStateException("State is close"); 
        }
        // Makes Excel recalculate formulas when the file is opened, because cached results of
        // edited cells may be stale.
        currentWorkbook.setForceFormulaRecalculation(true);
        FileManager fm = context.getProxy(FileManager.class);
        // Writes straight over the original path. If the write fails, an existing original is
        // restored from the temporary copy. dispose runs in finally, so the workbook is
        // closed and the temporary file removed even when the write fails.
        boolean originExists = fm.exists(originPath);
        try (OutputStream out = new BufferedOutputStream(fm.getOutputStream(originPath))) {
            currentWorkbook.write(out);
        } catch (Exception e) {
            // A restore failure is attached as suppressed, so the write exception is still the one
            // thrown.
            if (originExists) {
                try {
                    restoreOrigin(fm);
                } catch (Exception restoreError) {
                    e.addSuppressed(restoreError);
                }
            }
            throw e;
        } finally {
            dispose();
        }
        return true;
    }

    /*
     * (non-Javadoc)
     *
     * @see com.zenlatix.ds.dp.spi.TransactionResource#rollback()
     */
    @Override
    public boolean rollback() throws Exception {
        dispose();
        return true;
    }

    StyleConverter getStyleConverter() {
        return styleConverter;
    }

    /**
     * Copies the temporary file's bytes back over the original path through the file manager.
     */
    private void restoreOrigin(FileManager fm) throws Exception {
        try (InputStream input = new BufferedInputStream(new FileInputStream(temporaryFile));
                OutputStream output = new BufferedOutputStream(fm.getOutputStream(originPath))) {
            IOUtils.copy(input, output);
        }
    }

    /**
     * Closes only an open workbook and deletes only an existing file, so repeated calls do no
     * double close.
     */
    private void dispose() throws Exception {
        log.debug(() -> Messages.getString("Transaction.begin.close"));
        if (state == WorkbookState.OPEN) {
            currentWorkbook.close();
            changeState(WorkbookState.CLOSE);
        }
        if (temporaryFile.exists()) {
            temporaryFile.delete();
        }
        // The guard avoids calling getCanonicalPath, which can throw IOException, when finfo
        // logging is off.
        if (log.isFinfoEnabled()) {
            log.finfo(Messages.getString("Transaction.post.close", temporaryFile.getCanonicalPath()));
        }
    }

    /**
     * @param saveOnCommit the saveOnCommit to set
     */
    public void setSaveOnCommit(boolean saveOnCommit) {
        this.saveOnCommit = saveOnCommit;
    }

    /**
     * Workbook을 반환한다. close 된 상태이면 open 한 후 반환한다.
     */
    public Workbook getWorkbook() throws Exception {
        // A closed workbook is reopened from the temporary file on demand.
        if (state == WorkbookState.CLOSE) {
            openWorkbook();
        }
        return currentWorkbook;
    }

    private void openWorkbook() throws Exception {
        if (state != WorkbookState.CLOSE) {
            throw new IllegalStateException(String.format("must be close before XSSF open. state=[%s]", state.name())); //$NON-NLS-1$
        }
        currentWorkbook = loadWorkbook(temporaryFile);
        changeState(WorkbookState.OPEN);
    }

    private void changeState(WorkbookState newState) {
        log.debug(() -> Messages.getString("Transaction.state.changed", state.name(), newState.name()));
        this.state = newState;
    }

    private XSSFWorkbook createWorkbook() {
        // The extension check ignores case: "Report.XLSM" gives XLSM, and any other name, such as
        // "a.xlsx", gives XLSX.
        return new XSSFWorkbook(originPath.toLowerCase().endsWith(".xlsm") ? XSSFWorkbookType.XLSM : XSSFWorkbookType.XLSX);
    }

    /**
     * @param file a {@link File}
     * @return a {@link XSSFWorkbook} loaded from file
     * @throws IOException if load fails
     * @throws InvalidFormatException
     */
    private XSSFWorkbook loadWorkbook(File file) throws IOException, InvalidFormatException {
        // Opens the package directly from the file.
        return new XSSFWorkbook(file);
    }

}
