/*
 * Mutable operation holding only a name, which is null until setName runs.
 */
package com.zenlatix.ds.common.license;

public class OperationImpl implements Operation {

    private static final long serialVersionUID = 1L;

    private String name;

    @Override
    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
}
