package com.zenlatix.ds.dp.share.adapter.lotusnotes;

import com.zenlatix.notes.Resource;
import com.zenlatix.notes.ResourceNameTranslator;

/**
 * Refers to a resource of rich text by the file name it is saved under beside the HTML.
 */
class AttachmentNameTranslator implements ResourceNameTranslator {

	public String encodeObjectResourceName(Resource resource) {
		return LotusNotesUtil.createAttachmentFileName(resource);
	}
}
