package com.zenlatix.ds.client.common.structuredtext;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;

/**
 * Mediator를 처리하기 위한 utility 클래스.
 *
 */
public class MediatorUtil {

	private MediatorUtil() {}
	
	/**
	 * 하위 필드의 시작 위치를 앞 필드 길이의 누적값으로 다시 설정한다.
	 */
	public static void refreshFieldStartPoint(ClientContainerModel model) {
		// Start points begin at 0. Non-field children are skipped and do not advance the offset,
		// so lengths 3, 5 and 2 give start points 0, 3 and 8.
		ClientModel[] models = model.getChildren();
		int length = 0;
		for (ClientModel clientModel : models) {
			if (clientModel instanceof StructuredFieldModel) {
				StructuredFieldModel fieldModel = (StructuredFieldModel)clientModel;
				fieldModel.setStartPoint(length);
				length += fieldModel.getLength();
			}
		}
	}
}
