/*
 * Declares what a compile model answers: properties by key, the document property name, a
 * data-mapper flag, per-method custom logic definitions and the adapter name.
 */
package com.zenlatix.ds.mapper.model.compiler.file;

import com.zenlatix.ds.mapper.model.CustomLogicDefinition;

public interface IMapperCompileModel {
	public String getProperty(String key);

	public String getDocumentPropertyName();

	public boolean isDataMapperModel();

	public CustomLogicDefinition getDefinition(String method);

	public String getAdapterName();
}
