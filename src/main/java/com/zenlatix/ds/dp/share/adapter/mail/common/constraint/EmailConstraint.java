/*
 * A Fillin constraint subclass whose two constructors only run the superclass constructor.
 */
package com.zenlatix.ds.dp.share.adapter.mail.common.constraint;

import com.zenlatix.ds.common.dp.constraint.Fillin;

public class EmailConstraint extends Fillin {

    public EmailConstraint() {
        super();
    }

    public EmailConstraint(int number) {
        super();
    }

}
