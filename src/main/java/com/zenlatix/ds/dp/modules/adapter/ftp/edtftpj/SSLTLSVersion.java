/*
 * Maps a protocol name to a constant with an integer value by matching each constant's aliases
 * without regard to case; for example, "TLS12" gives TLS_V1_2. Null, empty or unknown names give
 * DEFAULT, whose value equals TLS_V1_0's.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

public enum SSLTLSVersion {

	SSL_V3_0	(0x0300, "SSLv3", "ssl3"),
	TLS_V1_0	(0x0301, "TLSv1", "tls1", "tls10"),
	TLS_V1_1	(0x0302, "TLSv1.1", "TLSv11", "tls11"),
	TLS_V1_2	(0x0303, "TLSv1.2", "TLSv12", "tls12"),
	DEFAULT		(0x0301, "default");

	private final int value;
	private final String[] keys;

	private SSLTLSVersion(int value, String... keys) {
		this.value = value;
		this.keys = keys;
	}

	public static SSLTLSVersion of(String key) {
		if(key == null || key.isEmpty()) 
			return DEFAULT;
		for(SSLTLSVersion version : values()) {
			for(String k : version.keys) {
				if(key.equalsIgnoreCase(k)) {
					return version;
				}
			}
		}
		return DEFAULT;
	}

	public int getValue() {
		return value;
	}

}
