/*
 * Holds adapter-wide flags read from META-INF/adapter.properties through the module's class loader
 * and exposes them through static getters. Until load runs, the getters return the defaults set in
 * the field initialisers. load overwrites the static fields in place, so one call changes what
 * every caller in the class loader sees. Any failure while reading is logged as a warning and not
 * thrown, so fields assigned before the failing step keep their new values and the rest keep their
 * previous ones.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj.SSLTLSVersion;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;

import java.io.InputStream;
import java.util.Optional;
import java.util.Properties;
import java.util.regex.Pattern;
import java.util.regex.PatternSyntaxException;

import org.apache.commons.lang3.StringUtils;

public class FTPAdapterProperties {

	private static final String KEY_DISABLE_SUPPORT_SCHEMA = "disable.support.schema";
	private static final String KEY_DISABLE_TIMEOUT_BY_RESOURCE = "disable.timeout.by.resource";
	private static final String COMPAT_232 = "compat.232";
	private static final String KEY_SSH_TRANSFER_BUFFER_SIZE = "ssh.transfer.buffer.size";
	private static final String KEY_DISABLE_WAIT_FTPS_CLOSE_NOTIFY = "disable.wait.ftps.close.notify";
	private static final String KEY_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_SYST_REGEX = "disable.wait.ftps.close.notify.syst.regex";
	private static final String KEY_SSLTLS_VERSION_MIN = "ssltls.version.min";

	private static boolean disableSupportSchema = false;

	private static boolean disableTimeoutByResource = false;

	private static final boolean compat150 = false;

	private static boolean compat232 = false;

	private static final int MAX_SSH_TRANSFER_BUFFER_SIZE = 65535;
	private static int sshTransferBufferSize = MAX_SSH_TRANSFER_BUFFER_SIZE;

	/**
	 * Empty means the key was absent or blank, which lets callers tell "not configured" apart from
	 * an explicit false.
	 */
	private static Optional<Boolean> disableWaitFtpsCloseNotify = Optional.empty();
	/**
	 * The default matches any system string that starts with "windows" in any case, for example
	 * "Windows_NT".
	 */
	private static Pattern disableWaitFtpsCloseNotifySystRegex = Pattern.compile("^((?i)windows).*$");

	private static SSLTLSVersion ssltlsVersionMin = SSLTLSVersion.DEFAULT;

	static void load(DataProcessingModuleContext context) {
		try {
			ClassLoader classLoader = context.getClassLoader();
			try (InputStream in = classLoader.getResourceAsStream("META-INF/adapter.properties")) {
				if (in == null) {
					// This exception is caught by the outer catch and only logged, so a missing
					// file leaves every setting at its default.
					throw new IllegalStateException("adapter.properties not found.");
				}
				Properties adapterProperties = new Properties();
				adapterProperties.load(in);
				String disableSupportSchemaValue = adapterProperties.getProperty(KEY_DISABLE_SUPPORT_SCHEMA);
				String disableTimeoutByResourceValue = adapterProperties.getProperty(KEY_DISABLE_TIMEOUT_BY_RESOURCE);
				String compat = adapterProperties.getProperty(COMPAT_232);
				String disableWaitFtpsCloseNotifyValue = adapterProperties
						.getProperty(KEY_DISABLE_WAIT_FTPS_CLOSE_NOTIFY);
				String disableWaitFtpsCloseNotifySystRegexValue = adapterProperties
						.getProperty(KEY_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_SYST_REGEX);
				String sslTlsVersionMinValue = adapterProperties.getProperty(KEY_SSLTLS_VERSION_MIN);

				// Boolean.parseBoolean gives false for null or for anything other than "true" in
				// any case, so a missing key sets these flags to false.
				disableSupportSchema = Boolean.parseBoolean(disableSupportSchemaValue);
				disableTimeoutByResource = Boolean.parseBoolean(disableTimeoutByResourceValue);
				compat232 = Boolean.parseBoolean(compat);
				if (StringUtils.isNotBlank(disableWaitFtpsCloseNotifyValue)) {
					disableWaitFtpsCloseNotify = Optional
							.of(Boolean.parseBoolean(disableWaitFtpsCloseNotifyValue));
				}

				if (StringUtils.isNotBlank(disableWaitFtpsCloseNotifySystRegexValue)) {
					try {
						// An invalid regex is logged and the previous pattern is kept; loading
						// then goes on with the remaining keys.
						disableWaitFtpsCloseNotifySystRegex = Pattern.compile(disableWaitFtpsCloseNotifySystRegexValue);
					} catch (PatternSyntaxException e) {
						context.log().warn(() -> "Failed to load " + KEY_DISABLE_WAIT_FTPS_CLOSE_NOTIFY_SYST_REGEX, e);
					}
				}

				ssltlsVersionMin = SSLTLSVersion.of(sslTlsVersionMinValue);

				try {
					String sshTransferBufferSizeString = adapterProperties.getProperty(KEY_SSH_TRANSFER_BUFFER_SIZE);
					// A missing or non-numeric value makes parseInt throw NumberFormatException,
					// which is ignored and keeps the current size; values outside 1..65535, such
					// as 0 or 70000, are skipped by the range check.
					int sshTransferBufferSizeInt = Integer.parseInt(sshTransferBufferSizeString);
					if (0 < sshTransferBufferSizeInt && sshTransferBufferSizeInt <= MAX_SSH_TRANSFER_BUFFER_SIZE) {
						sshTransferBufferSize = sshTransferBufferSizeInt;
					}
				} catch (NumberFormatException ignored) {
				}
			}
		} catch (Exception e) {
			context.log().warn(() -> "Failed to read adapter.properties", e);
		}
	}

	public static boolean isDisableSupportSchema() {
		return disableSupportSchema;
	}

	public static boolean isDisableTimeoutByResource() {
		return disableTimeoutByResource;
	}

	public static boolean isCompat150() {
		return compat150;
	}

	public static boolean isCompat232() {
		return compat232;
	}

	/**
	 * @see #MAX_SSH_TRANSFER_BUFFER_SIZE
	 */
	public static int getSshTransferBufferSize() {
		return sshTransferBufferSize;
	}

	public static Optional<Boolean> isDisableWaitFtpsCloseNotify() {
		return disableWaitFtpsCloseNotify;
	}

	public static boolean isDisableWaitFtpsCloseNotifySystem(String system) {
		// matches() needs the whole string to fit the pattern, not just a prefix, which is why the
		// default pattern ends in ".*".
		return disableWaitFtpsCloseNotifySystRegex.matcher(system).matches();
	}

	public static SSLTLSVersion getSSLTLSVersionMin() {
		return ssltlsVersionMin;
	}

}
