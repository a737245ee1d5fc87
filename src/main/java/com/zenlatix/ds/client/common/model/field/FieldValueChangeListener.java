/*
 * Callback interface through which code receives FieldValueChangeEvent objects describing a field
 * value change.
 */
package com.zenlatix.ds.client.common.model.field;

import java.util.EventListener;

public interface FieldValueChangeListener extends EventListener {

    void fieldValueChanged(FieldValueChangeEvent event);
}
