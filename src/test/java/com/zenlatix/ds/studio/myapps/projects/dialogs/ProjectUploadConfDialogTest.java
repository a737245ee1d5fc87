package com.zenlatix.ds.studio.myapps.projects.dialogs;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;
import com.zenlatix.ds.studio.common.explorer.StudioFile;
import com.zenlatix.ds.studio.myapps.projects.MyProjectsFile;

import java.awt.Component;
import java.awt.Container;
import java.awt.image.BufferedImage;

import javax.swing.AbstractButton;

import org.junit.jupiter.api.Test;

class ProjectUploadConfDialogTest {

    private static Component named(Container c, String name) {
        for (Component child : c.getComponents()) {
            if (name.equals(child.getName())) {
                return child;
            }
            if (child instanceof Container) {
                Component found = named((Container) child, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static void layOut(Container c) {
        c.doLayout();
        for (Component child : c.getComponents()) {
            if (child instanceof Container) {
                layOut((Container) child);
            }
        }
    }

    @Test
    void choosesANewNameThatNoOwnProjectUses() {
        StudioManager studio = new StudioManager() {
            public StudioContext getStudioContext() {
                return new StudioContext() {
                    public com.zenlatix.ds.common.shell.DataSpiderShell getShell() {
                        return null;
                    }

                    public StudioResources getStudioResources() {
                        return new StudioResources();
                    }
                };
            }

            public void launch(String toolKey, Object argument) {
            }
        };
        StudioFile[] files = {new MyProjectsFile("/home/admin/Sales", "admin", false),
                new MyProjectsFile("/shared/Sales", "bob", true), new MyProjectsFile("/home/admin/Sales1", "admin", false)};
        ProjectUploadConfDialog dialog = new ProjectUploadConfDialog(studio, null, "Sales", files);
        assertEquals(ProjectUploadConfDialog.OVERWRITE, dialog.getReturnValue());
        assertEquals("/home/admin/Sales", dialog.getOverwriteDestProject().getAbsolutePath());
        assertNotEquals("Sales", dialog.getNewProjectName());

        ((AbstractButton) named(dialog, "ProjectUploadConfDialog.newNameRadioButton")).setSelected(true);
        TextFieldFieldEditor name = (TextFieldFieldEditor) named(dialog, "ProjectUploadConfDialog.newNameTextField");
        AbstractButton ok = (AbstractButton) named(dialog, "ProjectUploadConfDialog.okButton");
        name.setText("Sales1");
        assertFalse(ok.isEnabled());
        name.setText("Sales 2026");
        assertTrue(ok.isEnabled());
        ok.doClick();
        assertEquals(ProjectUploadConfDialog.NEW_NAME, dialog.getReturnValue());
        assertEquals("Sales 2026", dialog.getNewProjectName());
    }

    @Test
    void paintsAnEmptyOverwriteChoice() {
        StudioManager studio = new StudioManager() {
            public StudioContext getStudioContext() {
                return new StudioContext() {
                    public com.zenlatix.ds.common.shell.DataSpiderShell getShell() {
                        return null;
                    }

                    public StudioResources getStudioResources() {
                        return new StudioResources();
                    }
                };
            }

            public void launch(String toolKey, Object argument) {
            }
        };
        StudioFile[] files = {new MyProjectsFile("/home/admin/Stock", "admin", false)};
        ProjectUploadConfDialog dialog = new ProjectUploadConfDialog(studio, null, "Sales", files);
        layOut(dialog);
        dialog.paint(new BufferedImage(dialog.getWidth(), dialog.getHeight(), BufferedImage.TYPE_INT_RGB).getGraphics());
    }
}
