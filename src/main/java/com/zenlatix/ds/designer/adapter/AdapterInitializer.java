/*
 * Registers three adapter factories with AdapterManager, once, guarded by a synchronized flag.
 * Process components get a property source, and variable processing components also a metrics
 * calculator; projects and scripts both get a custom logic document generator, a script through
 * its parent project.
 */
package com.zenlatix.ds.designer.adapter;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.designer.gui.PropertySource;
import com.zenlatix.ds.designer.gui.document.CustomLogicDocumentGenerator;
import com.zenlatix.ds.designer.gui.document.MapperMetricsCalculator;
import com.zenlatix.ds.designer.gui.document.OptionalDocumentGenerator;
import com.zenlatix.ds.designer.gui.document.metrics.MapperMetrics;
import com.zenlatix.ds.designer.gui.view.property.script.ComponentPropertySource;
import com.zenlatix.ds.designer.model.ProcessComponentModel;
import com.zenlatix.ds.designer.model.ProjectModel;
import com.zenlatix.ds.designer.model.ScriptModel;

/**
 * Registers the designer's adapters with the AdapterManager: the property source of script
 * components, the metrics of variable mappers, and the custom logic section of projects and
 * scripts.
 */
public class AdapterInitializer {

	private static boolean initialized;

	private AdapterInitializer() {
	}

	/**
	 * Registers the adapters once; later calls do nothing.
	 */
	public static synchronized void initialize() {
		if (initialized) {
			return;
		}
		// The flag is set before registering, so if a registration throws, later calls still
		// return without retrying.
		initialized = true;
		AdapterManager.register(new AdapterFactory(ProcessComponentModel.class,
				new Class[] { PropertySource.class, MapperMetricsCalculator.class }) {
			public Object getAdapter(Object obj, Class adapterType) {
				ProcessComponentModel component = (ProcessComponentModel) obj;
				// Any requested type other than PropertySource is treated as the metrics
				// calculator.
				if (adapterType == PropertySource.class) {
					return new ComponentPropertySource(component);
				}
				// Components of other kinds return null for the metrics calculator.
				if (!"VariableProcessing".equals(component.getKind())) { //$NON-NLS-1$
					return null;
				}
				// The calculator ignores the services it is given and reads the component's model
				// property each time it is called, so it sees later changes.
				return (MapperMetricsCalculator) (Services services) -> MapperMetrics.ofVariableMapping(component.getName(),
						component.getProcessComponent().getProperty("model")); //$NON-NLS-1$
			}
		});
		AdapterManager.register(new AdapterFactory(ProjectModel.class, new Class[] { OptionalDocumentGenerator.class }) {
			public Object getAdapter(Object obj, Class adapterType) {
				return new CustomLogicDocumentGenerator((ProjectModel) obj);
			}
		});
		AdapterManager.register(new AdapterFactory(ScriptModel.class, new Class[] { OptionalDocumentGenerator.class }) {
			public Object getAdapter(Object obj, Class adapterType) {
				return new CustomLogicDocumentGenerator(((ScriptModel) obj).getParentProject());
			}
		});
	}
}
