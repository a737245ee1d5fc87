/*
 * Runs each operation of the file operation adapter against files under a temporary root: creating
 * files and directories, copying, deleting, moving, listing, checking existence, and zipping with
 * AES then unzipping. setUp points the dataspider.dir.conf system property into the root,
 * registers the nine factories and writes a.txt and b.txt into /data. Each test calls support.run
 * with settings, then checks the result map's counters or flags, or the files themselves.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.io.File;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Map;

import net.lingala.zip4j.core.ZipFile;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOperationAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager ops;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        // Points dataspider.dir.conf at a conf folder in this test's root; the property is
        // process-wide and nothing here clears it after the test.
        System.setProperty("dataspider.dir.conf", new File(root.toFile(), "conf").getPath());
        ops = support.register("file_operation_adapter", new NewFileOperationFactory(), new MakeDirectoryOperationFactory(),
            new CopyFileOperationFactory(), new DeleteFileOperationFactory(), new MoveFileOperationFactory(),
            new ListFileOperationFactory(), new CheckExistFileOperationFactory(), new CompressFileOperationFactory(),
            new DecompressFileOperationFactory());
        support.write("/data/a.txt", "alpha", "UTF-8");
        support.write("/data/b.txt", "beta", "UTF-8");
    }

    @Test
    void newFileCreatesAnEmptyFile() throws Exception {
        // c.txt appears under /data with length zero.
        support.run(ops, "new_file", null, "FILE_DESTINATION_PATH=/data", "FILE_NAME=c.txt");
        assertEquals(0, support.file("/data/c.txt").length());
        assertTrue(support.file("/data/c.txt").isFile());
    }

    @Test
    void makeDirectoryCreatesParents() throws Exception {
        // x and y do not exist yet; CREATE_PARENT_DIRECTORY=true lets z be made together with
        // them.
        Map out = support.run(ops, "make_directory", null, "DIRECTORY_DESTINATION_PATH=/data/x/y",
            "DIRECTORY_NAME=z", "CREATE_PARENT_DIRECTORY=true");
        assertEquals(Boolean.TRUE, out.get("success"));
        assertTrue(support.file("/data/x/y/z").isDirectory());
    }

    @Test
    void copyFileCopiesEveryMatch() throws Exception {
        // The target /copy is made first. The wildcard *.txt matches a.txt and b.txt, so copyCount
        // is 2.
        support.file("/copy").mkdirs();
        Map out = support.run(ops, "copy_file", null, "FILE_PATH=/data/*.txt", "FILE_COPY_PATH=/copy");
        assertEquals(2, out.get("copyCount"));
        assertEquals("beta", support.read("/copy/b.txt", "UTF-8"));
    }

    @Test
    void deleteFileRemovesEveryMatch() throws Exception {
        // Both .txt files match, so deleteCount is 2 and the files are gone.
        Map out = support.run(ops, "delete_file", null, "FILE_PATH=/data/*.txt");
        assertEquals(2, out.get("deleteCount"));
        assertFalse(support.file("/data/a.txt").exists());
    }

    @Test
    void moveFileMovesAFile() throws Exception {
        // FILE_MOVE_PATH names the new file, so a.txt becomes moved.txt in the same folder.
        Map out = support.run(ops, "move_file", null, "FILE_PATH=/data/a.txt", "FILE_MOVE_PATH=/data/moved.txt");
        assertEquals(1, out.get("moveCount"));
        assertEquals("alpha", support.read("/data/moved.txt", "UTF-8"));
        assertFalse(support.file("/data/a.txt").exists());
    }

    @Test
    void listFileListsTheDirectory() throws Exception {
        // Adds one subfolder beside the two files, giving fileCount 2 and directoryCount 1.
        support.file("/data/sub").mkdirs();
        Map out = support.run(ops, "list_file", null, "DIRECTORY_PATH=/data");
        assertEquals(2, out.get("fileCount"));
        assertEquals(1, out.get("directoryCount"));
    }

    @Test
    void checkExistFileTellsCaseApartOnRequest() throws Exception {
        assertEquals(Boolean.TRUE, support.run(ops, "check_exist_file", null, "FILE_PATH=/data/a.txt").get("exist"));
        // Only a.txt exists; with DISTINGUISH_CASE=true, the name A.txt does not count as a match.
        assertEquals(Boolean.FALSE, support.run(ops, "check_exist_file", null, "FILE_PATH=/data/A.txt",
            "DISTINGUISH_CASE=true").get("exist"));
    }

    @Test
    void compressWithAesAndDecompressWithThePassword() throws Exception {
        // ZIP_PASSWORD, ZIP_RE_PASSWORD and UNZIP_PASSWORD all take the Crypto.encrypt form of the
        // same password.
        String password = Crypto.encrypt("s3cret");
        support.file("/out").mkdirs();
        support.run(ops, "compress_file", null, "ZIP_SOURCE_PATH=/data/*.txt", "ZIP_FILE_PATH=/out/data.zip",
            "IS_ENCRYPTION=true", "ZIP_PASSWORD=" + password, "ZIP_RE_PASSWORD=" + password,
            "ZIP_ENCRYPTION_TYPE=ENCRYPTION_TYPE_AES256");
        // zip4j reads the archive back and reports it as encrypted.
        assertTrue(new ZipFile(support.file("/out/data.zip")).isEncrypted());

        support.file("/unzipped").mkdirs();
        Map out = support.run(ops, "decompress_file", null, "UNZIP_FILE_PATH=/out/data.zip",
            "UNZIP_TARGET_PATH=/unzipped", "UNZIP_PASSWORD=" + password);
        assertEquals(Boolean.TRUE, out.get("success"));
        // Names are sorted because File.list gives them in no fixed order.
        assertEquals(Arrays.asList("a.txt", "b.txt"), Arrays.asList(support.file("/unzipped").list()).stream().sorted()
            .collect(java.util.stream.Collectors.toList()));
        assertEquals("alpha", support.read("/unzipped/a.txt", "UTF-8"));
    }

    @Test
    void copyOfNothingFailsWithSuccessFalse() {
        // *.csv matches nothing under /data; the thrown OperationException still carries a result
        // map whose success is false.
        OperationException e = assertThrows(OperationException.class,
            () -> support.run(ops, "copy_file", null, "FILE_PATH=/data/*.csv", "FILE_COPY_PATH=/data/x"));
        assertEquals(Boolean.FALSE, e.getResult().get("success"));
    }
}
