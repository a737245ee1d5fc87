/*
 * Lists the UCX versions the adapter distinguishes, declared in ascending order.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

public enum UCXVersion {
	UCX_VERSION_53,		/* UniConX 5.3 */
	UCX_VERSION_82,		/* UniConX 8.2 */
	UCX_VERSION_90,		
	UCX_VERSION_91,		
	UCX_VERSION_92;		
}
