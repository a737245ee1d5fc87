/*
 * Defines printer states by numeric code, in the groups 0–1, 11–13, 101–107 and 32765–32767. Each
 * state's label is read from a message key made of the constant name plus ".label".
 * getStatusByLabel maps a label back to its constant by trying every constant under the Japanese
 * locale and then under English, first match winning in declaration order.
 */
package com.zenlatix.ds.dp.share.adapter.rde;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;

import java.util.Locale;

public enum RDEServerPrinterStatus {

	IDLE(0), // Idle
	POWER_SAVE(1), // Power Save

	PAPER_LOW(11), // Paper Low
	TONER_LOW(12), // Toner Low
	WARMING_UP(13), // Warming up

	OFFLINE(101), // Offline
	PAPER_OUT(102), // Paper Out
	JAMMED(103), // Jammed
	TONER_OUT(104), // Toner Out
	BUSY(105), // Busy
	DOOR_OPEN(106), // Door Open
	CALL_SERVICE_TECHNICIAN(107), // Call Service Technician

	PA_DOWN(32765), // PA Down
	NOT_MONITORED(32766), // Not monitored
	UNKNOWN(32767); // unknown

	private Integer status;

	RDEServerPrinterStatus(Integer status){
		this.status = status;
	}

	public String getLabel(){
		String key = this.toString() + ".label";
		return Messages.getString(key);
	}

	public Integer getStatus(){
		return this.status;
	}

	public static RDEServerPrinterStatus getStatusByLabel(String displayName){
		// Saved so the finally block can restore it; the lookup changes the thread locale for each
		// constant, whether it finds a match or reaches Assert.fail.
		final Locale old = ThreadLocaleManager.get();
		try{
			return doGetStatusByLabel(displayName);
		}finally{
			ThreadLocaleManager.set(old);
		}
	}

	private static RDEServerPrinterStatus doGetStatusByLabel(String displayName){
		RDEServerPrinterStatus[] statuses = RDEServerPrinterStatus.values();
		for (RDEServerPrinterStatus status : statuses) {
			ThreadLocaleManager.set(java.util.Locale.JAPANESE);
			if(status.getLabel().equals(displayName)){
				return status;
			}
			ThreadLocaleManager.set(java.util.Locale.ENGLISH);
			if(status.getLabel().equals(displayName)){
				return status;
			}
		}
		// Reached only when no label matches in either locale, which includes a null displayName
		// because equals(null) is false.
		Assert.fail("unexpected server printer status name (" + displayName + ")");
		return null;
	}

}
