package com.zenlatix.ds.client.common.structuredtext;

/**
 * 고정길이,가변길이 레코드 그룹 추상 모델.
 *
 */
public abstract class GroupRecordModel extends StructuredModel {
    /**
     * 그룹/레코드 이름 key
     */
	public static final String GROUP_RECORD_NAME = "name"; //$NON-NLS-1$
    /**
     * 그룹/레코드 필수 여부 key
     */
	public static final String GROUP_RECORD_REQUIRED = "required"; //$NON-NLS-1$
    /**
     * 그룹/레코드 발생 횟수 key
     */
	public static final String GROUP_RECORD_OCCURRENCE = "occurrence"; //$NON-NLS-1$
    /**
     * 그룹/레코드 발생 횟수 무제한 key
     */
	public static final String GROUP_RECORD_UNLIMITED = "unlimited"; //$NON-NLS-1$

	/*
	 * (non-Javadoc)
	 *
	 * @see com.zenlatix.ds.client.common.structuredtext.StructuredModel#getColumnKeys()
	 */
	public String[] getColumnKeys() {
		// Column order is name, required, occurrence; GROUP_RECORD_UNLIMITED is not a column. A
		// new array is returned on each call.
		String[] str = { GROUP_RECORD_NAME, GROUP_RECORD_REQUIRED, GROUP_RECORD_OCCURRENCE };
		return str;
	}

}
