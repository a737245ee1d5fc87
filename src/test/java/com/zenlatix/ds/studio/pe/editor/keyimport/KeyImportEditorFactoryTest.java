/*
 * Walks the key import editor through a successful import. The holder records every action
 * argument and answers each with a success ImportResult whose message is "imported". The
 * registered StudioService collects message dialogs instead of showing them. Clicking the editor's
 * button opens a wizard as an internal frame, with the first text field prefilled from the
 * constraint's alias. The test enters certificate and key paths and presses Import. The holder
 * must see newImport with the alias and both paths, then a second call with the alias alone. The
 * frame must be closed, and the message must arrive once pending events have run.
 */
package com.zenlatix.ds.studio.pe.editor.keyimport;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.dp.keyimport.common.callback.ImportResult;
import com.zenlatix.ds.dp.keyimport.common.constraint.KeyImportConstraint;
import com.zenlatix.ds.gui.comp.fieldeditor.TextFieldFieldEditor;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ActionFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;

import org.junit.jupiter.api.Test;

class KeyImportEditorFactoryTest {

    /**
     * Depth-first collection in visit order, so index 0 is the first field the wizard lays out.
     */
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

    @Test
    void importsCertificateAndKeyUnderTheAlias() throws Exception {
        KeyImportConstraint constraint = new KeyImportConstraint();
        constraint.setAlias("partner");
        List<Object> calls = new ArrayList<>();
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return constraint;
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                calls.add(argument);
                // Every call, whatever its method, receives the same success result.
                return new MethodInvocationResponse(new ImportResult(ImportResult.Type.SUCCESS, "imported", null));
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        ServicesImpl services = new ServicesImpl();
        List<String> messages = new ArrayList<>();
        services.register(StudioService.class, new StudioServiceImpl(studio, studio, studio) {
            // Collects the message text instead of opening a dialog, so the test can assert on it.
            public void showMessageDialog(String title, String message) {
                messages.add(message);
            }
        });
        ActionFieldEditor editor = (ActionFieldEditor) new KeyImportEditorFactory().createEditor(services, holder);
        editor.init(services);
        editor.getButton().doClick();

        Container wizard = studio.getDesktop().getAllFrames()[0].getContentPane();
        List<TextFieldFieldEditor> fields = find(wizard, TextFieldFieldEditor.class, new ArrayList<>());
        // The wizard's fields come in the order alias, certificate path, key path, and the alias
        // field starts with the constraint's value.
        assertEquals("partner", fields.get(0).getText());
        fields.get(1).setText("/keys/partner.crt");
        fields.get(2).setText("/keys/partner.key");
        // The Import button is matched by its literal text.
        find(wizard, JButton.class, new ArrayList<>()).stream().filter(b -> "Import".equals(b.getText())).findFirst()
                .get().doClick();
        MethodInvocationParam call = (MethodInvocationParam) calls.get(0);
        assertEquals("newImport", call.getMethodName());
        assertArrayEquals(new Object[] {"partner", "/keys/partner.crt", "/keys/partner.key"}, call.getParameters());
        // The second recorded argument is the bare alias string, not a MethodInvocationParam.
        assertEquals("partner", calls.get(1));
        // No internal frames remain, so the wizard closed after the import.
        assertEquals(0, studio.getDesktop().getAllFrames().length);
        // An empty task run through invokeAndWait completes only after the events already queued,
        // so a message posted on the event thread is collected before the check.
        javax.swing.SwingUtilities.invokeAndWait(() -> { });
        assertEquals(List.of("imported"), messages);
    }
}
