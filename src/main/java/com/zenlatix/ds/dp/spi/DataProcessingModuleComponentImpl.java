package com.zenlatix.ds.dp.spi;

/**
 * Base of the module components: keeps the context; no libraries to check and no factories
 * unless a subclass gives them.
 */
public abstract class DataProcessingModuleComponentImpl implements DataProcessingModuleComponent {

	private DataProcessingModuleContext context;

	public void setContext(DataProcessingModuleContext context) throws Exception {
		this.context = context;
	}

	public DataProcessingModuleContext getContext() {
		return context;
	}

	public void checkLicense() throws Exception {
	}

	public void checkLibraries() throws Exception {
	}

	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		return new DataProcessingModuleComponentMetaData(this, getContext());
	}

	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[0];
	}

	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[0];
	}
}
