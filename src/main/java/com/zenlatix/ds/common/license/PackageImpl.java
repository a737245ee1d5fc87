/*
 * Mutable package whose boxed type stays null until setType; getType then reports -1, while
 * hasType tells an unset type apart from a real one.
 */
package com.zenlatix.ds.common.license;

public class PackageImpl implements Package {

    private static final long serialVersionUID = 1L;

    private Integer type;

    private String typeName;

    @Override
    public int getType() {
        return type == null ? -1 : type.intValue();
    }

    public void setType(int type) {
        this.type = Integer.valueOf(type);
    }

    public boolean hasType() {
        return type != null;
    }

    @Override
    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }
}
