package com.zenlatix.ds.client.common;

/* Explorer が動作する上で必要な機能を提供します。
 */
public interface Service {
	
}
