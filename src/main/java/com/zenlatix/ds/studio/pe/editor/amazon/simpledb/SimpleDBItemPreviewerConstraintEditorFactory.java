/*
 * Supplies the property-editor component for a SimpleDB item previewer constraint. createEditor
 * builds an inner ActionFieldEditor around the value holder and initializes it with the services
 * before returning it. The editor's button listener reads the current domain name from the
 * holder's constraint, then opens a previewer window with the StudioService and the holder. No
 * table cell editor or renderer is provided.
 */
package com.zenlatix.ds.studio.pe.editor.amazon.simpledb;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.spi.constraint.internal.SimpleDBItemPreviewerConstraint;
import com.zenlatix.ds.studio.pe.FieldConstraintEditorFactory;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;
import com.zenlatix.ds.studio.pe.editor.ActionFieldEditor;
import com.zenlatix.ds.studio.service.StudioService;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JComponent;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

public class SimpleDBItemPreviewerConstraintEditorFactory implements FieldConstraintEditorFactory {

    public JComponent createEditor(final Services services, final PropertyValueHolder valueHolder) throws Exception {
        // The editor is initialized with the services before it is handed back to the caller.
        SimpleDBItemPreviewerFieldEditor editor = new SimpleDBItemPreviewerFieldEditor(valueHolder);
        editor.init(services);
        return editor;
    }

    public TableCellEditor createCellEditor(final Services services, final PropertyValueHolder valueHolder) throws Exception {
        // Returns null, so this constraint gets no in-table cell editor.
        return null;
    }

    public TableCellRenderer createCellRenderer(final Services services, final PropertyValueHolder valueHolder) throws Exception {
        // Returns null, so no custom cell renderer is supplied either.
        return null;
    }

    /**
     * Non-static inner class that supplies only a button listener and no property listener.
     */
    private class SimpleDBItemPreviewerFieldEditor extends ActionFieldEditor {

        public SimpleDBItemPreviewerFieldEditor(final PropertyValueHolder valueHolder) throws Exception {
            super(valueHolder);
        }

        @Override
        protected ActionListener createButtonActionListener() throws Exception {
            return new ActionListener() {
                public void actionPerformed(final ActionEvent e) {
                    // The domain name is read on each click, so the previewer opens on the domain
                    // selected now.
                    final SimpleDBItemPreviewerConstraint constraint = (SimpleDBItemPreviewerConstraint) getValueHolder().getConstraint();
                    final String currentDomainName = constraint.getCurrentDomainName();
                    // StudioService is looked up through the services and cast; it is passed to
                    // the previewer along with the value holder and the domain name.
                    final StudioService studioService = (StudioService) getServices().find(StudioService.class);
                    try {
                        final SimpleDBItemPreviewer previewer = new SimpleDBItemPreviewer(studioService, getValueHolder(), currentDomainName);
                        previewer.setVisible(true);
                    } catch (final Exception e1) {
                        // Failures while building or showing the previewer are printed and not
                        // rethrown, so a click can end with no window opened.
                        e1.printStackTrace();
                    }
                }
            };
        }

        @Override
        protected PropertyEventListener createPropertyEventListener() throws Exception {
            // No property event listener is supplied for this editor.
            return null;
        }

    }
}
