package com.zenlatix.ds.dp.share.adapter.mail.common;

import com.zenlatix.ds.common.spi.param.Configuration;

/**
 * The XML templates of the mail data: the mails a receive operation gives and the mails a send
 * operation takes (mail_util_adapter reads and writes these shapes).
 */
public final class MailSchemaGenerator {

    private static final String HEADER = "<?xml version=\"1.0\"?>\n";

    private MailSchemaGenerator() {
    }

    /** Received mails: headers, body and the paths the attachments were written to. */
    public static String createOutputXMLSchema(Configuration conf) {
        return HEADER + "<mails><mail><from/><to/><cc/><subject/><date/><body/>"
                + "<attachments><attachment filename=\"\" path=\"\"/></attachments></mail></mails>";
    }

    /** Mails to send: recipients, subject, body and the files to attach. */
    public static String createInputXMLSchema(Configuration conf) {
        return HEADER + "<mails><mail><to/><cc/><bcc/><replyto/><subject/><body/>"
                + "<attachments><attachment path=\"\"/></attachments></mail></mails>";
    }
}
