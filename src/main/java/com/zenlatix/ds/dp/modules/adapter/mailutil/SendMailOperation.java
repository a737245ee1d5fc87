package com.zenlatix.ds.dp.modules.adapter.mailutil;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.dp.share.adapter.mail.common.SMTPAuthMode;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.activation.DataHandler;
import javax.mail.Message;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeBodyPart;
import javax.mail.internet.MimeMessage;
import javax.mail.internet.MimeMultipart;
import javax.mail.util.ByteArrayDataSource;

/**
 * put_smtp: one mail from the settings (addresses, subject, body, attached files of the DataSpider
 * file system); put_smtp_with_message: the RFC 822 message given as main_data; put_smtp_test: log in only.
 */
class SendMailOperation implements Operation {

	private final String operationName;
	private final OperationConfiguration conf;
	private final OperationContext context;

	SendMailOperation(String operationName, OperationConfiguration conf, OperationContext context) {
		this.operationName = operationName;
		this.conf = conf;
		this.context = context;
	}

	public Map execute(Map input) throws Exception {
		Session session = MailSettings.session(conf, "smtp", 25);
		boolean auth = SMTPAuthMode.getSMTPAuthMode(conf) == SMTPAuthMode.SMTP_AUTH_LOGIN;
		session.getProperties().setProperty("mail.smtp.auth", String.valueOf(auth));
		Map<String, Object> result = new HashMap<String, Object>();
		try (Transport transport = session.getTransport("smtp")) {
			transport.connect(MailSettings.get(conf, "USER", null), auth ? MailSettings.get(conf, "PASSWORD", null) : null);
			if (operationName.endsWith("_test")) {
				return result;
			}
			MimeMessage message = operationName.endsWith("_with_message")
					? new MimeMessage(session, new ByteArrayInputStream(String.valueOf(input.get("main_data")).getBytes(StandardCharsets.UTF_8)))
					: compose(session);
			message.saveChanges();
			transport.sendMessage(message, message.getAllRecipients());
			context.log().info("Sent mail to " + message.getAllRecipients().length + " recipients.");
		}
		result.put("count", 1);
		return result;
	}

	private MimeMessage compose(Session session) throws Exception {
		String encoding = MailSettings.get(conf, "ENCODING", "UTF-8");
		MimeMessage message = new MimeMessage(session);
		message.setFrom(new InternetAddress(MailSettings.get(conf, "FROM_ADDRESS", null)));
		Configuration.Table to = conf.isTable("TO_ADDRESS") ? conf.getTable("TO_ADDRESS") : null;
		for (int i = 0; to != null && i < to.getRowCount(); i++) {
			String kind = to.getValue(i, "SEND_KIND").toString("TO");
			message.addRecipient("CC".equals(kind) ? Message.RecipientType.CC : "BCC".equals(kind) ? Message.RecipientType.BCC
					: Message.RecipientType.TO, new InternetAddress(to.getValue(i, "SEND_ADDRESS").toString()));
		}
		message.setSubject(MailSettings.get(conf, "SUBJECT", ""), encoding);
		message.setSentDate(new Date());
		String body = MailSettings.get(conf, "BODY", "");
		Configuration.Table attach = conf.isTable("ATTACH") ? conf.getTable("ATTACH") : null;
		if (attach == null || attach.getRowCount() == 0) {
			message.setText(body, encoding);
			return message;
		}
		MimeMultipart multipart = new MimeMultipart();
		MimeBodyPart text = new MimeBodyPart();
		text.setText(body, encoding);
		multipart.addBodyPart(text);
		FileManager fileManager = context.getProxy(FileManager.class);
		for (int i = 0; i < attach.getRowCount(); i++) {
			String path = attach.getValue(i, "FILE_PATH").toString();
			MimeBodyPart part = new MimeBodyPart();
			try (InputStream in = fileManager.getInputStream(path)) {
				part.setDataHandler(new DataHandler(new ByteArrayDataSource(in, "application/octet-stream")));
			}
			part.setFileName(path.substring(path.lastIndexOf('/') + 1));
			multipart.addBodyPart(part);
		}
		message.setContent(multipart);
		return message;
	}

	public void destroy() {
	}
}
