/*
 * Holds the two fixed, untranslated labels that DataMode.isStructure also accepts as meaning
 * structure mode.
 */
package com.zenlatix.ds.dp.modules.adapter.filesystem;

final class CompatibilityItemValue {

    static final String STRUCTURE_ITEM_NONI18N_VALUE_JA = "構造";
    
    static final String STRUCTURE_ITEM_NONI18N_VALUE_EN = "Structure";
}
