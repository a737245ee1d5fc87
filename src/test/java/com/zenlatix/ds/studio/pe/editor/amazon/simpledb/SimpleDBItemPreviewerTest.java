package com.zenlatix.ds.studio.pe.editor.amazon.simpledb;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.MethodInvocationParam;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.SimpleDBItemPreviewerConstraint;
import com.zenlatix.ds.studio.DataSpiderStudioLoaderImpl;
import com.zenlatix.ds.studio.StudioServiceImpl;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ActionFieldEditor;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/** Needs a display (run under Xvfb). */
class SimpleDBItemPreviewerTest {

    private static JButton button(Container c, String text) {
        for (Component child : c.getComponents()) {
            if (child instanceof JButton && text.equals(((JButton) child).getText())) {
                return (JButton) child;
            }
            if (child instanceof Container) {
                JButton found = button((Container) child, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    void keepsTheAttributesOfTheChosenItem() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        Map<String, Object> calls = new HashMap<>();
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return new SimpleDBItemPreviewerConstraint();
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                MethodInvocationParam call = (MethodInvocationParam) argument;
                calls.put(call.getMethodName(), call.getParameters());
                switch (call.getMethodName()) {
                case "listDomains":
                    return new MethodInvocationResponse(new String[] {"orders", "users"});
                case "listItems":
                    return new MethodInvocationResponse(new String[] {"o1"});
                case "listAttributes":
                    return new MethodInvocationResponse(new String[] {"id", "total"});
                default:
                    return null;
                }
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        SimpleDBItemPreviewer previewer = new SimpleDBItemPreviewer(new StudioServiceImpl(studio, studio, studio),
                holder, "users");
        assertArrayEquals(new Object[] {"users", "o1"}, (Object[]) calls.get("listAttributes"));
        button(previewer.getContentPane(), Messages.getString("SimpleDBItemPreviewer.button.label.finish")).doClick();
        assertArrayEquals(new String[][] {{"id"}, {"total"}}, (String[][]) ((Object[]) calls.get("setAttributes"))[0]);
    }

    @Test
    void previewButtonOpensOnTheDomainSelectedWhenClicked() throws Exception {
        assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display");
        SimpleDBItemPreviewerConstraint constraint = new SimpleDBItemPreviewerConstraint();
        constraint.setCurrentDomainName("orders");
        Map<String, Object> calls = new HashMap<>();
        PropertyValueHolder holder = new PropertyValueHolder() {
            public PropertyConstraint getConstraint() {
                return constraint;
            }

            public Field asField() {
                return null;
            }

            public ActionResponse actionPerformed(Object argument) {
                MethodInvocationParam call = (MethodInvocationParam) argument;
                calls.put(call.getMethodName(), call.getParameters());
                return new MethodInvocationResponse(call.getMethodName().equals("listDomains")
                        ? new String[] {"orders", "users"} : new String[0]);
            }

            public void addPropertyEventListener(PropertyEventListener listener) {
            }

            public void removePropertyEventListener(PropertyEventListener listener) {
            }
        };
        DataSpiderStudioLoaderImpl studio = new DataSpiderStudioLoaderImpl();
        StudioServiceImpl studioService = new StudioServiceImpl(studio, studio, studio);
        ActionFieldEditor editor = (ActionFieldEditor) new SimpleDBItemPreviewerConstraintEditorFactory()
                .createEditor(type -> studioService, holder);
        constraint.setCurrentDomainName("users");
        Thread closer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                for (Window w : Window.getWindows()) {
                    if (w instanceof SimpleDBItemPreviewer && w.isShowing()) {
                        SwingUtilities.invokeLater(w::dispose);
                        return;
                    }
                }
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
            }
        });
        closer.start();
        editor.getButton().doClick();
        closer.join();
        assertArrayEquals(new Object[] {"users"}, (Object[]) calls.get("listItems"));
    }
}
