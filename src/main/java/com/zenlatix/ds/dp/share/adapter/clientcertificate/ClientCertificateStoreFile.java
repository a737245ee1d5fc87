/*
 * Immutable holder for the keystore path, password and type that getClientCertificateStoreFile
 * builds. getPassword returns a fresh char array on every call, in the form KeyStore.load expects.
 */
package com.zenlatix.ds.dp.share.adapter.clientcertificate;

public class ClientCertificateStoreFile {

	private final String filePath;

	private final String password;

	private final String storeType;

	public ClientCertificateStoreFile(String filePath, String password, String storeType) {
		this.filePath = filePath;
		this.password = password;
		this.storeType = storeType;
	}

	public String getFilePath() {
		return filePath;
	}

	public char[] getPassword() {
		return password.toCharArray();
	}

	public String getStoreType() {
		return storeType;
	}

}
