package com.zenlatix.ds.dp.modules.adapter.mailutil;

import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

import javax.mail.Address;
import javax.mail.Flags;
import javax.mail.Folder;
import javax.mail.Message;
import javax.mail.Multipart;
import javax.mail.Part;
import javax.mail.Store;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * get_pop3 / get_imap4: the mails of the folder as XML (see MailSchemaGenerator), attachments
 * written to RECV_ATTACHMENT_DIRECTORY when RECV_ATTACHMENTS is on, mails deleted on the server
 * when RECV_DELETE is MAIL_DELETE_YES; the *_test operations log in only.
 */
class ReceiveMailOperation implements Operation {

	private final String operationName;
	private final OperationConfiguration conf;
	private final OperationContext context;

	ReceiveMailOperation(String operationName, OperationConfiguration conf, OperationContext context) {
		this.operationName = operationName;
		this.conf = conf;
		this.context = context;
	}

	public Map execute(Map input) throws Exception {
		boolean imap = operationName.startsWith("get_imap4");
		String protocol = imap ? "imap" : "pop3";
		Map<String, Object> result = new HashMap<String, Object>();
		Store store = MailSettings.session(conf, protocol, imap ? 143 : 110).getStore(protocol);
		try {
			store.connect(MailSettings.get(conf, "RECV_USER", MailSettings.get(conf, "USER", null)),
					MailSettings.get(conf, "RECV_PASSWORD", MailSettings.get(conf, "PASSWORD", null)));
			if (operationName.endsWith("_test")) {
				return result;
			}
			boolean delete = "MAIL_DELETE_YES".equals(MailSettings.get(conf, "RECV_DELETE", ""));
			Folder folder = store.getFolder(MailSettings.get(conf, "FOLDER", "INBOX"));
			folder.open(delete ? Folder.READ_WRITE : Folder.READ_ONLY);
			Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
			Element mails = doc.createElement("mails");
			doc.appendChild(mails);
			Message[] messages = folder.getMessages();
			for (Message message : messages) {
				mails.appendChild(toElement(doc, message));
				if (delete) {
					message.setFlag(Flags.Flag.DELETED, true);
				}
			}
			folder.close(delete);
			result.put("main_data", doc);
			result.put("count", messages.length);
			return result;
		} finally {
			store.close();
		}
	}

	private Element toElement(Document doc, Message message) throws Exception {
		Element mail = doc.createElement("mail");
		add(doc, mail, "from", addresses(message.getFrom()));
		add(doc, mail, "to", addresses(message.getRecipients(Message.RecipientType.TO)));
		add(doc, mail, "cc", addresses(message.getRecipients(Message.RecipientType.CC)));
		add(doc, mail, "subject", message.getSubject());
		add(doc, mail, "date", message.getSentDate() == null ? "" : new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss").format(message.getSentDate()));
		Element attachments = doc.createElement("attachments");
		StringBuilder body = new StringBuilder();
		read(message, body, doc, attachments);
		add(doc, mail, "body", body.toString());
		mail.appendChild(attachments);
		return mail;
	}

	private void read(Part part, StringBuilder body, Document doc, Element attachments) throws Exception {
		if (part.isMimeType("multipart/*")) {
			Multipart multipart = (Multipart) part.getContent();
			for (int i = 0; i < multipart.getCount(); i++) {
				read(multipart.getBodyPart(i), body, doc, attachments);
			}
		} else if (part.getFileName() != null || Part.ATTACHMENT.equalsIgnoreCase(part.getDisposition())) {
			Element attachment = doc.createElement("attachment");
			attachment.setAttribute("filename", String.valueOf(part.getFileName()));
			String dir = MailSettings.get(conf, "RECV_ATTACHMENT_DIRECTORY", "");
			if (Boolean.parseBoolean(MailSettings.get(conf, "RECV_ATTACHMENTS", "false")) && !dir.isEmpty()) {
				String path = (dir.endsWith("/") ? dir : dir + "/") + part.getFileName();
				FileManager fileManager = context.getProxy(FileManager.class);
				try (InputStream in = part.getInputStream(); OutputStream out = fileManager.getOutputStream(path, false, null)) {
					in.transferTo(out);
				}
				attachment.setAttribute("path", path);
			}
			attachments.appendChild(attachment);
		} else if (part.isMimeType("text/*")) {
			body.append(part.getContent());
		}
	}

	private static String addresses(Address[] addresses) {
		StringBuilder s = new StringBuilder();
		for (int i = 0; addresses != null && i < addresses.length; i++) {
			s.append(i > 0 ? "," : "").append(addresses[i].toString());
		}
		return s.toString();
	}

	private static void add(Document doc, Element parent, String name, String text) {
		Element e = doc.createElement(name);
		e.setTextContent(text == null ? "" : text);
		parent.appendChild(e);
	}

	public void destroy() {
	}
}
