/*
 * Defines the mail password input as a PasswordFillin that the constructor sets up once: labelled
 * MAIL_PASSWORD, marked required, and described by the text MailConstants returns for
 * desc.mail.password.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common.constraint;

import com.zenlatix.ds.common.dp.constraint.PasswordFillin;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;

public class MailPassword extends PasswordFillin implements PropertyKey {
    
    private static final long serialVersionUID = 4459743574140905962L;
    
    public MailPassword() {
        super();
        setLabel("MAIL_PASSWORD");
        setRequired(true);
        setDescription(MailConstants.getString("desc.mail.password"));
    }

}
