/*
 * Supplies the property editor for a web rule-file constraint: no table cell editor or renderer is
 * given, only a standalone action field editor. The editor is built around the value holder, and
 * init must then receive the Services, because a button click looks up StudioService there. The
 * click takes the current internal frame as parent and opens an AdpWizardSheetPanel dialog bound
 * to the same value holder. Failures while opening it are reported through the studio error
 * message instead of being thrown.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.gui.comp.DataSpiderInternalFrame;
import com.zenlatix.ds.client.common.Services;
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

public class CreateWebRuleFileWizardConstraintEditorFactory implements FieldConstraintEditorFactory{

	/**
	 * Returns null: this constraint offers no in-table cell editor.
	 */
	public TableCellEditor createCellEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		
		return null;
	}

	/**
	 * Returns null: no table cell renderer is supplied either.
	 */
	public TableCellRenderer createCellRenderer(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		
		return null;
	}

	public JComponent createEditor(Services services,
			PropertyValueHolder valueHolder) throws Exception {
		
		// init must follow construction, because the click handler reads the services field, which
		// stays null until init runs.
		WebDataSpecificationEditor editor = new WebDataSpecificationEditor(valueHolder);
		editor.init(services);
		return editor;
	}
	
	private class WebDataSpecificationEditor extends ActionFieldEditor {
		
		private static final long serialVersionUID = 1629617530744536714L;
		
		private Services services;
		private PropertyValueHolder valueHolder;
		
		public WebDataSpecificationEditor(PropertyValueHolder valueHolder) throws Exception {
			super(valueHolder);

			this.valueHolder = valueHolder;
		}

		@Override
		public void init(Services services) throws Exception {
			
			// Rejects null Services, so the click handler can call services.find without a null
			// check.
			Assert.notNull(services, "Services");
			this.services = services;
		}

		@Override
		protected ActionListener createButtonActionListener() throws Exception {
			
			return new ActionListener() {
			  public void actionPerformed(ActionEvent event) {
				  
				  StudioService desktopService = (StudioService)services.find(StudioService.class);
				  DataSpiderInternalFrame parent = desktopService.getCurrentInternalFrame();
				  StudioService service = (StudioService) services.find(StudioService.class);
				  try {
					  
					  // The wizard gets the same value holder as the editor, so edits made in the
					  // wizard reach this property.
					  AdpWizardSheetPanel wizard = new AdpWizardSheetPanel(service, parent, valueHolder);
					  wizard.showDialog();
				  
				  } catch (Exception e) {
					  Res.studio().error(
						  Messages.getString("WebDataSpecificationConstraintEditorFactory.message.error.show.wizard"), //$NON-NLS-1$
						  e);
				  }
			  }
			};
		}

		@Override
		protected PropertyEventListener createPropertyEventListener() throws Exception {
		
			// No property event listener is registered for this editor.
			return null;
		}
	}
	
}
