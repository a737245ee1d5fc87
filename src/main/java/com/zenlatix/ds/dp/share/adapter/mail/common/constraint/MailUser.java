/*
 * Defines the mail user name input as a Fillin that the constructor sets up once: labelled
 * MAIL_USER, marked required, and described by the text MailConstants returns for desc.mail.user.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common.constraint;

import com.zenlatix.ds.common.dp.constraint.Fillin;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailConstants;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;

public class MailUser extends Fillin implements PropertyKey {
    
    private static final long serialVersionUID = -8162380886929488211L;

    public MailUser() {
        super();
        setLabel("MAIL_USER");
        setRequired(true);
        setDescription(MailConstants.getString("desc.mail.user"));
    }

}
