/*
 * Adapts a component's message code definition, captured once from its metadata at construction,
 * to the connection-side interface. Category and code lookups delegate to that definition on each
 * call, with codes keyed by a class's fully qualified name.
 */
package com.zenlatix.ds.kernel.modules.mgr.dpcon;

import com.zenlatix.ds.common.dp.connection.DataProcessingModuleMessageCodeDefinition;
import com.zenlatix.ds.common.messagecode.MessageCode;
import com.zenlatix.ds.common.spi.PlugInException;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMessageCodeDefinition;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;

import java.io.IOException;

class DataProcessingModuleMessageCodeDefinitionImpl implements DataProcessingModuleMessageCodeDefinition {
    
	private final DataProcessingModuleComponentMessageCodeDefinition messageCodeDefinition;
	
	DataProcessingModuleMessageCodeDefinitionImpl(DataProcessingModuleComponentMetaData metaData) {
		this.messageCodeDefinition = metaData.getMessageCodeDefinition();
	}
	
    public String getCategory() throws PlugInException, IOException {
        return messageCodeDefinition.getCategory();
    }

    /**
     * True exactly when the wrapped definition reports a non-null category.
     */
    public boolean hasCategory() {
        return messageCodeDefinition.getCategory() != null;
    }

    /**
     * The key is clazz.getName(), e.g. java.lang.String for String; hasCode tells an absent key
     * apart from one stored with a null value.
     */
    public MessageCode getCode(Class clazz) {
        return (MessageCode)messageCodeDefinition.getMessageCodeMap().get(clazz.getName());
    }

    public boolean hasCode(Class clazz) {
        return messageCodeDefinition.getMessageCodeMap().containsKey(clazz.getName());
    }

}
