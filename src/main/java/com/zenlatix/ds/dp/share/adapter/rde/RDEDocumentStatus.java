/*
 * Defines document states, each pairing a numeric status code with a flag saying whether the state
 * starts out checked. Each state's display label is read from a message key made of the constant
 * name plus ".label". getStatusByLabel maps a label back to its constant. It tries every constant
 * first under the Japanese thread locale and then under English, and afterwards puts back the
 * caller's locale.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.util.Locale;

public enum RDEDocumentStatus {

	STATUS_SPOOL_COMPLETE(1, false),
	STATUS_PRINTED(5,false),
	STATUS_PRINT_SUSPENDED(6,false),
	STATUS_ABNORMAL_END(7,false),
	STATUS_PRINTING_STOP(8,false),

	STATUS_SPOOLING(0,false),
	STATUS_SPOOL_FAIL(2,true),
	STATUS_PRINT_WAITING(3,false),
	STATUS_PRINTING(4,false),
	STATUS_ABORTING(9,false),

	STATUS_CREATING_DATA(11,false),

	STATUS_DATA_READY(12,false),
	STATUS_PRINT_PREPARING(10,false),
	STATUS_TEST_PRINTING(13,false),
	STATUS_WAIT_PRINTER_READY(15,false),
	STATUS_PAPER_CHANGE_WAIT(14,false),

	STATUS_UNKNOWN(-1,true);

	/**
	 * Codes are not in declaration order (UNKNOWN is -1 and 10 comes after 12), so ordinal() and
	 * getStatus() give different numbers for most constants.
	 */
	private Integer status;
	private boolean defaultChecked;

	RDEDocumentStatus(Integer status, boolean defaultChecked){
		this.status = status;
		this.defaultChecked = defaultChecked;
	}

	public String getLabel(){
		String key = this.toString() + ".label";
		return Messages.getString(key);
	}

	public Integer getStatus(){
		return this.status;
	}

	public boolean isDefaultChecked() {
		return defaultChecked;
	}

	public static RDEDocumentStatus getStatusByLabel(String displayName){
		// The caller's locale is saved because doGetStatusByLabel changes the thread locale on
		// every comparison; the finally block puts it back even when the lookup ends in
		// Assert.fail.
		final Locale old = ThreadLocaleManager.get();
		try{
			return doGetStatusByLabel(displayName);
		}finally{
			ThreadLocaleManager.set(old);
		}
	}

	private static RDEDocumentStatus doGetStatusByLabel(String displayName){
		// values() runs in declaration order, so if two constants share a label, the one declared
		// first is returned.
		RDEDocumentStatus[] statuses = RDEDocumentStatus.values();
		for (RDEDocumentStatus status : statuses) {
			ThreadLocaleManager.set(java.util.Locale.JAPANESE);
			if(status.getLabel().equals(displayName)){
				return status;
			}
			ThreadLocaleManager.set(java.util.Locale.ENGLISH);
			if(status.getLabel().equals(displayName)){
				return status;
			}
		}
		// Reached only when no label matches in either locale. This includes a null displayName,
		// because equals(null) is false.
		Assert.fail("unexpected document status name (" + displayName + ")");
		return null;
	}

}
