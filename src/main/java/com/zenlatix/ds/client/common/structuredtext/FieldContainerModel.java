package com.zenlatix.ds.client.common.structuredtext;

/**
 * 필드를 하위에 포함하는 container model은 해당 interface를 구현해야한다.
 *
 */
public interface FieldContainerModel {
    /**
     * 필드를 추가한다.
     * @param model
     * @throws Exception
     */
    void add(StructuredFieldModel model) throws Exception;
    /**
     * 필드를 추가한다.
     * @param index
     * @param model
     * @throws Exception
     */
    void add(int index, StructuredFieldModel model) throws Exception;

    /**
     * FormatRootModel returns a new GID.nextID() value on every call.
     */
    String getFieldLinkID();
}
