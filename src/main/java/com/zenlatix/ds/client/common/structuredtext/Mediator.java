package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;

/**
 * 레코드 정의 XML 작업 컴포넌트간의 이벤트 전달처리를 위한 객체
 *
 */
public interface Mediator {

	/**
	 * 필드끼리 서로 연결을 시켜준다.
	 *
	 * @param leftField the left.
	 * @param rightField the right.
	 */
	public void addFieldLink(StructuredFieldModel leftField,
			StructuredFieldModel rightField);

	/**
	 * 현재 작업이 에디터 기준으로 입력작업인지 출력작업인지 반환한다.
	 *
	 * @return 입력작업인경우 true를 반환 출력인 경우 false를 반환
	 */
	public boolean isWriteOperation();

	/**
	 * 에디터 기준인 structured root를 반환한다.
	 * @return structured root
	 */
	public StructuredRootModel getStructuredRoot();
	
	/**
	 * The mediator supplies group and record instances; parseName is passed through as given.
	 */
	public StructuredGroupModel createGroupModel(String parseName);
	
	public StructuredRecordModel createRecordModel(String parseName);

	/**
	 * 문맥에 맞는 필드 모델을 생성한다.
	 * 
	 * @param fieldName 필드 이름
	 * @param isFixedlength 고정길이 여부
	 * 
	 * @return fieldmodel
	 */
	public StructuredFieldModel createFieldModel(String fieldName, boolean isFixedlength);

	/**
	 * MediatorUtil.refreshFieldStartPoint recomputes start points from lengths alone and takes no
	 * edited start point.
	 */
	public void refreshFieldStartPoint(ClientContainerModel model, int edittedStartPoint);
}
