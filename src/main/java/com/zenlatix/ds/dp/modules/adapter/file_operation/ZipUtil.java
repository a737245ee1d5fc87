/*
 * Wraps zip4j to compress a file or folder into a zip and to extract a zip into a directory,
 * driven by ZipConfiguration and UnzipConfiguration. Both entry points pick a default destination
 * when none is given, check their configuration with Assert, then call zip4j. A ZipException is
 * unwrapped to its innermost ZipException cause, and that message goes into a
 * ZipOperationException. Before extracting, every entry's canonical path must lie under the
 * destination, and wrong-password errors get a localized message.
 */
package com.zenlatix.ds.dp.modules.adapter.file_operation;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.io.IOException;
import java.util.List;

import net.lingala.zip4j.core.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.exception.ZipExceptionConstants;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.util.Zip4jConstants;

class ZipUtil {
	
	private ZipUtil() {
		
	}
	
	/**
	 * Checked against the innermost exception's whole message, so a text such as "invalid CRC for
	 * file: a.txt - Wrong Password?" counts as a bad password.
	 */
	private static final String STANDARD_ENCRYPTION_WRONG_PASSWORD_MESSAGE_PATTERN = "^invalid CRC for file: .* - Wrong Password\\?$";
	
	static void compress(File source, File dest, ZipConfiguration conf) throws ZipOperationException {
		Assert.notNull(source, "source");
		if (dest == null) {
			// Without a destination the archive goes beside the source, so "/tmp/report" becomes
			// "/tmp/report.zip".
			dest = new File(source.getParentFile(), source.getName() + ".zip");
		}
		Assert.notNull(conf, "conf");
		checkZipConfiguration(conf);
		
		try {
			ZipFile zipFile = new ZipFile(dest);
			zipFile.setFileNameCharset(conf.getCharset());
			
			ZipParameters parameters = new ZipParameters();
			parameters.setCompressionMethod(Zip4jConstants.COMP_DEFLATE);
			parameters.setCompressionLevel(Zip4jConstants.DEFLATE_LEVEL_NORMAL);
			ZipConfiguration.EncryptionType encryptionType = conf.getEncryptionType();
			// With NONE no encryption fields are set; AES_256 selects AES at 256-bit strength and
			// STANDARD selects zip standard encryption.
			if (!encryptionType.equals(ZipConfiguration.EncryptionType.NONE)) {
				parameters.setEncryptFiles(true);
				parameters.setPassword(conf.getPassword());
				if (encryptionType.equals(ZipConfiguration.EncryptionType.AES_256)) {
					parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_AES);
					parameters.setAesKeyStrength(Zip4jConstants.AES_STRENGTH_256);
				} else if (encryptionType.equals(ZipConfiguration.EncryptionType.STANDARD)) {
					parameters.setEncryptionMethod(Zip4jConstants.ENC_METHOD_STANDARD);
				}
			}
			
			if (source.isDirectory()) {
				// Only folders use this flag, and the default true keeps the folder's own name as
				// the top entry.
				parameters.setIncludeRootFolder(conf.isParentDirectoryIncluded());
				zipFile.createZipFileFromFolder(source, parameters, false, -1L);
			} else {
				zipFile.createZipFile(source, parameters);
			}
		} catch (ZipException e) {
			throw new ZipOperationException(exploreOriginOfZipException(e).getMessage(), e);
		}
		
	}
	
	private static void checkZipConfiguration(ZipConfiguration conf) {
		Assert.notNull(conf.getCharset(), "charset");
		Assert.notNull(conf.getEncryptionType(), "encryptionType");
		if (!conf.getEncryptionType().equals(ZipConfiguration.EncryptionType.NONE)) {
			Assert.notNullNorBlank(conf.getPassword(), "password");
		}
	}
	
	static void decompress(File source, File dest, UnzipConfiguration conf) throws ZipOperationException {
		Assert.notNull(source, "source");
		if (dest == null) {
			String name = source.getName();
			int dot = name.lastIndexOf('.');
			// "/tmp/a.zip" extracts into "/tmp/a"; a name whose only dot is at index 0, or with no
			// dot, such as "archive", extracts into the source's parent directory.
			dest = dot > 0 ? new File(source.getParentFile(), name.substring(0, dot)) : source.getAbsoluteFile().getParentFile();
		}
		Assert.notNull(conf, "conf");
		checkUnzipConfiguration(conf);

		try {
			ZipFile zipFile = new ZipFile(source);
			zipFile.setFileNameCharset(conf.getCharset());
			if (zipFile.isEncrypted()) {
				// An encrypted archive with the default empty password is rejected before any
				// extraction is tried.
				if (conf.getPassword().equals("")) {
					throw new ZipOperationException(Messages.getString("ZipUtil.message.zip.file.is.encrypted.and.password.is.required")); //$NON-NLS-1$
				}
				zipFile.setPassword(conf.getPassword());
			}
			// Runs before extractAll so that nothing is written when any entry would land outside
			// dest.
			checkEntryPaths(zipFile, dest);
			zipFile.extractAll(dest.getPath());
		} catch (ZipException e) {
			if (isPasswordWrong(exploreOriginOfZipException(e))) {
				throw new ZipOperationException(Messages.getString("DecompressFileOperation.message.password.is.invalid"), e); //$NON-NLS-1$
			} else {
				throw new ZipOperationException(exploreOriginOfZipException(e).getMessage(), e);
			}
			
		}
	}
	
	
	private static void checkEntryPaths(ZipFile zipFile, File dest) throws ZipException, ZipOperationException {
		List<?> headers = zipFile.getFileHeaders();
		if (headers == null) {
			return;
		}
		try {
			String base = dest.getCanonicalPath();
			// The trailing separator stops a sibling such as "/out/dir2" from passing as a prefix
			// of "/out/dir".
			String basePrefix = base.endsWith(File.separator) ? base : base + File.separator;
			for (Object header : headers) {
				String name = ((FileHeader) header).getFileName();
				// Canonical resolution collapses ".." segments, so an entry "../x" resolves to a
				// path beside dest and fails the check below.
				String target = new File(dest, name).getCanonicalPath();
				if (!target.equals(base) && !target.startsWith(basePrefix)) {
					throw new ZipOperationException("Entry is outside of the target directory: " + name);
				}
			}
		} catch (IOException e) {
			throw new ZipOperationException(e.getMessage(), e);
		}
	}
	
	/**
	 * A bad password is recognized either by zip4j's error code or by the message pattern above.
	 */
	private static boolean isPasswordWrong(ZipException e) {
		// code 5: wrong password
		if (e.getCode() == ZipExceptionConstants.WRONG_PASSWORD) {
			return true;
		}
		if (e.getMessage().matches(STANDARD_ENCRYPTION_WRONG_PASSWORD_MESSAGE_PATTERN)) {
			return true;
		}
		return false;
	}
	
	private static void checkUnzipConfiguration(UnzipConfiguration conf) {
		Assert.notNull(conf.getCharset(), "charset");
		// The password may be empty but not null, because decompress calls equals on it.
		Assert.notNull(conf.getPassword(), "password");
	}

	
	/**
	 * Walks the cause chain while each cause is a ZipException; for a ZipException wrapping a
	 * ZipException that wraps an IOException, the middle one is returned.
	 */
	private static ZipException exploreOriginOfZipException(ZipException e) {
		if (e.getCause() == null) {
			return e;
		}
		if (!(e.getCause() instanceof ZipException)) {
			return e;
		}
		
		return exploreOriginOfZipException((ZipException)e.getCause());
	}
	
	/**
	 * Defaults are the root folder included, the JVM's file.encoding, no encryption and an empty
	 * password.
	 */
	static class ZipConfiguration {
		private boolean isParentDirectoryIncluded = true;
		private String charset = System.getProperty("file.encoding");
		private EncryptionType encryptionType = EncryptionType.NONE;
		private String password = "";
		
		enum EncryptionType {
			NONE, STANDARD, AES_256
		}
		
		boolean isParentDirectoryIncluded() {
			return isParentDirectoryIncluded;
		}
		void setParentDirectoryIncluded(boolean isParentDirectoryIncluded) {
			this.isParentDirectoryIncluded = isParentDirectoryIncluded;
		}
		String getCharset() {
			return charset;
		}
		void setCharset(String charset) {
			this.charset = charset;
		}
		EncryptionType getEncryptionType() {
			return encryptionType;
		}
		void setEncryptionType(EncryptionType encryptiontype) {
			this.encryptionType = encryptiontype;
		}
		String getPassword() {
			return password;
		}
		void setPassword(String password) {
			this.password = password;
		}
	}
	
	static class UnzipConfiguration {
		private String charset = System.getProperty("file.encoding");
		private String password = "";
		
		String getCharset() {
			return charset;
		}
		void setCharset(String charset) {
			this.charset = charset;
		}
		String getPassword() {
			return password;
		}
		void setPassword(String password) {
			this.password = password;
		}
	}
}
