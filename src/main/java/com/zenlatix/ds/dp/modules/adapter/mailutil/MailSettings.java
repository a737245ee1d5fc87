package com.zenlatix.ds.dp.modules.adapter.mailutil;

import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

import java.util.Properties;

import javax.mail.Session;

/**
 * Reads the merged settings of a mail operation and its resource, and opens the JavaMail session.
 */
final class MailSettings {

	private MailSettings() {
	}

	static String get(OperationConfiguration conf, String key, String defaultValue) {
		Configuration.Value value = conf.getValue(key);
		if (value == null || value.isNull() || value.toString().isEmpty()) {
			return defaultValue;
		}
		return value.isEncrypted() ? value.decryptPassword() : value.toString();
	}

	/** A session for the protocol (smtp, pop3, imap) with host, port, SSL and timeout set. */
	static Session session(OperationConfiguration conf, String protocol, int defaultPort) {
		boolean ssl = Boolean.parseBoolean(get(conf, "SSL_ENABLED", "false")) || "SSL_TLS".equals(get(conf, "SSL_ENABLED", ""));
		String p = "mail." + protocol + ".";
		Properties props = new Properties();
		props.setProperty(p + "host", get(conf, "HOST", "localhost"));
		props.setProperty(p + "port", get(conf, "PORT", String.valueOf(defaultPort)));
		props.setProperty(p + "ssl.enable", String.valueOf(ssl));
		props.setProperty(p + "starttls.enable", String.valueOf("STARTTLS".equals(get(conf, "SSL_ENABLED", ""))));
		String timeout = get(conf, "CONNECTION_TIMEOUT", "0");
		props.setProperty(p + "connectiontimeout", timeout);
		props.setProperty(p + "timeout", timeout);
		return Session.getInstance(props);
	}
}
