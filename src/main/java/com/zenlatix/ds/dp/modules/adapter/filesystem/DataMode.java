/*
 * Defines a two-choice data-mode property offering a data item and a structure item, each with a
 * localized label, and it starts on data. Its static helpers read a saved operation configuration:
 * isStructure tests the stored mode value, and isRecursive parses the recursive setting.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

public class DataMode extends Multi {

    private static final long serialVersionUID = -2211137633710571006L;

    private static final String KEY_DATA_ITEM = "key.data";

    private static final String KEY_STRUCTURE_ITEM = "key.structure";

    public DataMode() {
        String STRUCTURE = Messages.getString("prop.value.data.mode.structure");
        String DATA = Messages.getString("prop.value.data.mode.data");
        // Each Item pairs a fixed key with its localized label, so the stored value stays the same
        // whatever language the labels use.
        Item DATA_ITEM = new Item(KEY_DATA_ITEM, DATA);
        Item STRUCTURE_ITEM = new Item(KEY_STRUCTURE_ITEM, STRUCTURE);
        setLabel(Messages.getString("DataMode.0"));
        setShortcut("M");
        setRequired(FileSystemPropertyKey.DATA_MODE.isRequired());
        setItems(new Item[]{DATA_ITEM, STRUCTURE_ITEM});
        setDescription(FileSystemPropertyKey.DATA_MODE.getDescription());
        // A new property starts on the data item's value, so data mode is the default.
        super.setInitialValue(DATA_ITEM.getValue());
    }
    
    public static boolean isStructure(OperationConfiguration conf) {
    	
        String value = conf.getValue("DATA_MODE").toString();
        
        // Three values count as structure mode: the key, and the Japanese and English
        // compatibility values, which are plain text that is not localized.
        return KEY_STRUCTURE_ITEM.equals(value) || 
               CompatibilityItemValue.STRUCTURE_ITEM_NONI18N_VALUE_JA.equals(value) ||
               CompatibilityItemValue.STRUCTURE_ITEM_NONI18N_VALUE_EN.equals(value);
    }
    
	public static boolean isRecursive(OperationConfiguration conf) {

		String recursiveKey = conf.getValue("RECURSIVE").toString();
		if (recursiveKey == null) {
			recursiveKey = "true";
		}
		// Boolean.valueOf gives true only for "true" in any letter case; any other text gives
		// false.
		return Boolean.valueOf(recursiveKey);
	}

}
