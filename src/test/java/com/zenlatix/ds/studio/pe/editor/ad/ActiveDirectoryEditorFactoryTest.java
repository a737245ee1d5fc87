package com.zenlatix.ds.studio.pe.editor.ad;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ActiveDirectoryConstraint;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.UIManager;

import org.junit.jupiter.api.Test;

/** Needs a display (run under Xvfb). */
class ActiveDirectoryEditorFactoryTest {

    private static <T> List<T> find(Container c, Class<T> type, List<T> found) {
        for (Component child : c.getComponents()) {
            if (type.isInstance(child)) {
                found.add(type.cast(child));
            }
            if (child instanceof Container) {
                find((Container) child, type, found);
            }
        }
        return found;
    }

    private static JButton button(Container c, String text) {
        return find(c, JButton.class, new ArrayList<>()).stream().filter(b -> text.equals(b.getText())).findFirst().get();
    }

    @Test
    void movesAHiddenItemToTheSearchedItems() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ActiveDirectoryConstraint constraint = new ActiveDirectoryConstraint("cn,mail,sn:0", "cn,mail,sn:0,2", "search");
        List<Object> values = new ArrayList<>();
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return constraint;
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                values.add(argument);
                return null;
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(studio, studio, studio));
        ActiveDirectoryEditor editor = (ActiveDirectoryEditor) new ActiveDirectoryEditorFactory().createEditor(services, holder);
        editor.init(services);
        editor.getButton().doClick();

        Container wizard = studio.getDesktop().getAllFrames()[0].getContentPane();
        for (JList<?> list : find(wizard, JList.class, new ArrayList<>())) {
            if (list.getModel().getSize() == 1) {
                assertEquals("mail", list.getModel().getElementAt(0));
                list.setSelectedIndex(0);
            }
        }
        button(wizard, Messages.getString("ActiveDirectorySearchItemsWizard.AddButton.Label")).doClick();
        button(wizard, UIManager.getString("OptionPane.okButtonText")).doClick();
        assertEquals(List.of("cn,mail,sn:0,1,2"), values);
        assertEquals("cn,mail,sn:0,1,2", constraint.getSettingItemValue());
    }

    @Test
    void factoryEditorOpensTheWizardWithOkOffWhenNothingIsSearched() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        ActiveDirectoryConstraint constraint = new ActiveDirectoryConstraint("cn,mail,sn:0", "cn,mail,sn:", "search");
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return constraint;
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                return null;
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        ServicesImpl services = new ServicesImpl();
        services.register(StudioService.class, new StudioServiceImpl(studio, studio, studio));
        ActiveDirectoryEditor editor = (ActiveDirectoryEditor) new ActiveDirectoryEditorFactory().createEditor(services, holder);
        // A failed click shows a modal error dialog, so the click runs on its own thread.
        Thread click = new Thread(editor.getButton()::doClick);
        click.setDaemon(true);
        click.start();
        click.join(10000);

        Container wizard = studio.getDesktop().getAllFrames()[0].getContentPane();
        assertFalse(button(wizard, UIManager.getString("OptionPane.okButtonText")).isEnabled());
    }
}
