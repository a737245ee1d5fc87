package com.zenlatix.ds.studio.myapps.projects.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;

import java.lang.reflect.Proxy;

import org.junit.jupiter.api.Test;

class SnapshotUploadConfDialogTest {

    @Test
    void commitsToTheUsersOwnProjectOfTheSameName() throws Exception {
        Object users = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {com.zenlatix.ds.common.kernel.modules.UserManager.class}, (p, m, a) -> new DSUser("ken"));
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> users);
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
        StudioFile[] files = {new MyProjectsFile("/shared/Sales", "bob", true),
                new MyProjectsFile("/home/ken/Sales", "ken", false), new MyProjectsFile("/home/ken/Stock", "ken", false)};
        SnapshotUploadConfDialog dialog = new SnapshotUploadConfDialog(studio, null, null, "Sales", files);
        assertEquals(SnapshotUploadConfDialog.COMMIT_TO, dialog.getReturnValue());
        assertEquals("/home/ken/Sales", dialog.getRepositoryPath());

        dialog = new SnapshotUploadConfDialog(studio, null, null, "Orders", files);
        assertEquals(SnapshotUploadConfDialog.NEW_PROJECT, dialog.getReturnValue());
    }

    @Test
    void opensWithoutAProjectList() throws Exception {
        Object users = Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {com.zenlatix.ds.common.kernel.modules.UserManager.class}, (p, m, a) -> new DSUser("ken"));
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> users);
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
        SnapshotUploadConfDialog dialog = new SnapshotUploadConfDialog(studio, null, null, "Sales", null);
        assertEquals(SnapshotUploadConfDialog.NEW_PROJECT, dialog.getReturnValue());
    }
}
