/*
 * Runs the server file explorer frame through its actions and its File menu against a FileManager
 * proxy that maps server paths onto a JUnit temporary folder, so each result can be checked on the
 * local disk. The shell proxy hands out such a proxy for every module request, and dsFile turns
 * local files back into DSFile records whose paths are relative to that folder. The single test
 * creates a folder, selects all, deletes a file and then opens the folder, and each step depends
 * on the files and selection left by the one before.
 */
package com.zenlatix.ds.studio.common.explorer;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.actions.CreateNewDirectoryAction;
import com.zenlatix.ds.studio.common.explorer.actions.SelectAllAction;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.swing.JMenu;
import javax.swing.JMenuItem;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileOperationManagerInternalFrameTest {

    /**
     * JUnit injects a fresh empty folder for each test, and this folder plays the server's root
     * "/".
     */
    @TempDir
    Path root;

    /** A file manager over a local folder that stands for the server's root "/". */
    private FileManager fileManager() {
        // Only the method names in the switch are handled, and any other call throws
        // UnsupportedOperationException, so an unexpected request from the frame fails the test at
        // once.
        return (FileManager) Proxy.newProxyInstance(getClass().getClassLoader(), new Class[] {FileManager.class},
                (p, m, a) -> {
                    // The first argument is taken as a server path that starts with "/", and
                    // substring(1) drops that slash, so "/New Folder" resolves to root/New Folder;
                    // calls without arguments leave f null.
                    File f = a == null ? null : root.resolve(((String) a[0]).substring(1)).toFile();
                    switch (m.getName()) {
                    case "toAbsolutePath":
                        // Server paths passed in are already absolute, so they are returned
                        // unchanged.
                        return a[0];
                    case "listNames":
                        return f.list();
                    case "mkdir":
                        // The boolean result of mkdir is discarded and the call returns null; the
                        // test checks the disk instead.
                        return f.mkdir() ? null : null;
                    case "rm":
                        return f.delete() ? null : null;
                    case "getFileFor":
                        return dsFile(f);
                    case "listFiles":
                        // Each child of the local directory is wrapped the same way getFileFor
                        // wraps a single file.
                        return Arrays.stream(f.listFiles()).map(c -> dsFile(c)).toArray(DSFile[]::new);
                    default:
                        throw new UnsupportedOperationException(m.getName());
                    }
                });
    }

    private DSFile dsFile(File f) {
        // Gives the path under the root with forward slashes, for example "New Folder" or
        // "a/b.csv"; the root itself gives an empty string.
        String local = root.relativize(f.toPath()).toString().replace(File.separatorChar, '/');
        int i = local.lastIndexOf('/');
        // Empty means the root itself; otherwise the path is split at the last slash, so "a/b.csv"
        // gives parent "a" and name "b.csv", while "orders.csv" has i = -1 and gives parent "" and
        // name "orders.csv".
        DSFile d = local.isEmpty() ? new DSFile(1, new FilePath("/"))
                : new DSFile(1, new FilePath("/"), i < 0 ? "" : local.substring(0, i), local.substring(i + 1));
        // Type 1 marks a directory and 0 a plain file.
        d.setType(f.isDirectory() ? 1 : 0);
        d.setOwner("admin");
        return d;
    }

    @Test
    void createsSelectsDeletesAndOpensOnTheServerFileSystem() throws Exception {
        Files.writeString(root.resolve("orders.csv"), "id\n1\n");
        // Every shell call answers with a new file manager proxy whatever its argument; all of
        // them share the same root, so they all see the same files.
        final DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> fileManager());
        StudioManager studio = new StudioManager() {
            public StudioContext getStudioContext() {
                return new StudioContext() {
                    public DataSpiderShell getShell() {
                        return shell;
                    }

                    public StudioResources getStudioResources() {
                        return new StudioResources();
                    }
                };
            }

            public void launch(String toolKey, Object argument) {
            }
        };
        // The explorer opens at the server root "/".
        FileOperationManagerInternalFrame explorer = new FileOperationManagerInternalFrame(studio, "/");

        // A null event is enough here; the action is expected to create "New Folder" on disk and
        // leave it as the only selection.
        new CreateNewDirectoryAction(explorer).actionPerformed(null);
        assertTrue(Files.isDirectory(root.resolve("New Folder")));
        assertEquals("/New Folder", explorer.getSelectedFiles()[0].getAbsolutePath());

        // After select all, the selection holds the new folder and orders.csv, which makes two
        // entries.
        new SelectAllAction(explorer).actionPerformed(null);
        assertEquals(2, explorer.getSelectedFiles().length);
        // The selection is replaced with a newly built ExplorerFile for orders.csv, so Delete acts
        // on that file only.
        explorer.setSelectedFiles(new StudioFile[] {new ExplorerFile(dsFile(root.resolve("orders.csv").toFile()))});
        click(explorer, "Delete");
        assertFalse(Files.exists(root.resolve("orders.csv")));
        // Deleting also clears the selection.
        assertEquals(0, explorer.getSelectedFiles().length);

        explorer.setSelectedFiles(new StudioFile[] {new ExplorerFile(dsFile(root.resolve("New Folder").toFile()))});
        // Opening a selected directory moves the explorer into it.
        click(explorer, "Open");
        assertEquals("/New Folder", explorer.getCurrentDirectory().getAbsolutePath());
    }

    private static void click(FileOperationManagerInternalFrame explorer, String text) {
        // Menu 0 of the frame's menu bar is taken as the File menu, and every item whose text
        // matches is clicked; getItem returns null for entries that are not JMenuItems, such as
        // separators, so those are skipped.
        JMenu file = explorer.getJMenuBar().getMenu(0);
        for (int i = 0; i < file.getItemCount(); i++) {
            JMenuItem item = file.getItem(i);
            if (item != null && text.equals(item.getText())) {
                item.doClick();
            }
        }
    }
}
