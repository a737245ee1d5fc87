package com.zenlatix.ds.client.common.model.field;

import com.zenlatix.ds.client.common.Status;

import java.io.Serializable;

/**
 * Checks a new field value. The default accepts every value.
 */
public class FieldValueValidator implements Serializable {

    public Status validate(Object newValue) {
        return Status.STATUS_OK;
    }
}
