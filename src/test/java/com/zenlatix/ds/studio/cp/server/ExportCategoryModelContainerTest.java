package com.zenlatix.ds.studio.cp.server;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.jidesoft.swing.TristateCheckBox;
import com.zenlatix.ds.common.auth.DSUser;
import com.zenlatix.ds.common.shell.DataSpiderShell;
import com.zenlatix.ds.studio.StudioContext;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.StudioResources;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class ExportCategoryModelContainerTest {

    /** Every manager answers with nothing, except the user manager's groups and users. */
    private static Object manager(Class<?> type) {
        Map<String, Object> answers = Map.of("selectGroups", new String[] {"admins", "operators"},
                "selectUsers", new String[] {"root", "ken"}, "getUser", new DSUser("root"));
        return Proxy.newProxyInstance(type.getClassLoader(), new Class[] {type}, (p, m, a) -> {
            Class<?> r = m.getReturnType();
            if (answers.containsKey(m.getName())) {
                return answers.get(m.getName());
            }
            return r.isArray() ? Array.newInstance(r.getComponentType(), 0) : r == List.class ? List.of()
                    : r == boolean.class ? false : r == int.class ? 0 : r.isInterface() ? manager(r) : null;
        });
    }

    @Test
    void groupAndUserSelectionsDriveTheAccountCategory() throws Exception {
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> manager((Class<?>) a[0]));
        ExportCategoryModelContainer models = new ExportCategoryModelContainer(new StudioManager() {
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
        });
        assertEquals(12, models.getAllItemLoader().length);

        models.getGroup().setCategorySelectionState(TristateCheckBox.SELECTED);
        assertArrayEquals(new String[] {"admins", "operators"}, models.getGroup().getSelectedItems());
        assertEquals(TristateCheckBox.SELECTED, models.getUserAccount().getCategorySelectionStae());

        models.getUserAccount().setCategorySelectionState(TristateCheckBox.NOT_SELECTED);
        assertEquals(0, models.getGroup().getSelectedItems().length);
        models.getUser().setCategorySelectionState(TristateCheckBox.SELECTED);
        models.getUser().setItemSelected(0, false);
        assertArrayEquals(new String[] {"ken"}, models.getUser().getSelectedItems());
        assertEquals(TristateCheckBox.DONT_CARE, models.getUserAccount().getCategorySelectionStae());
    }

    @Test
    void accountCategoryFirstSetsGroupAndUser() throws Exception {
        DataSpiderShell shell = (DataSpiderShell) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] {DataSpiderShell.class}, (p, m, a) -> manager((Class<?>) a[0]));
        StudioContext context = new StudioContext() {
            public DataSpiderShell getShell() {
                return shell;
            }

            public StudioResources getStudioResources() {
                return new StudioResources();
            }
        };
        ExportCategoryModelContainer models = new ExportCategoryModelContainer(new StudioManager() {
            public StudioContext getStudioContext() {
                return context;
            }

            public void launch(String toolKey, Object argument) {
            }
        });
        models.getUserAccount().setCategorySelectionState(TristateCheckBox.SELECTED);
        assertArrayEquals(new String[] {"admins", "operators"}, models.getGroup().getSelectedItems());
        assertArrayEquals(new String[] {"root", "ken"}, models.getUser().getSelectedItems());
    }
}
