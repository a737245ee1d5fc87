package com.zenlatix.ds.dp.spi;

/**
 * The entry class of a data-processing plug-in: it checks its licence and libraries, and hands
 * out its resource and operation factories.
 */
public interface DataProcessingModuleComponent {

	void setContext(DataProcessingModuleContext context) throws Exception;

	DataProcessingModuleContext getContext();

	void checkLicense() throws Exception;

	void checkLibraries() throws Exception;

	DataProcessingModuleComponentMetaData getMetaData() throws Exception;

	ResourceFactory[] getResourceFactories() throws Exception;

	OperationFactory[] getOperationFactories() throws Exception;
}
