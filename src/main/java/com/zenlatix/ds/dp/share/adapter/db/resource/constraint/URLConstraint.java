/*
 * Defines a required URL input field, labelled and described as URL, with the shortcut key l.
 */
package com.zenlatix.ds.dp.share.adapter.db.resource.constraint;

import com.zenlatix.ds.common.spi.constraint.Fillin;

public class URLConstraint extends Fillin {

	private static final long serialVersionUID = 3649325527932551450L;

    public URLConstraint() {
        super.setLabel("URL");
        super.setShortcut("l");
        super.setRequired(true);
        super.setDescription("URL");
    }

}
