package com.zenlatix.ds.common.trigger;

/**
 * What a trigger module tells about itself: its module information and the trigger variables it
 * hands to the script.
 */
public interface TriggerModuleMetaData {

	TriggerModuleInfo getModuleInfo();

	TriggerVariableGroup[] getInputVariables();

	TriggerVariableGroup[] getOutputVariables();
}
