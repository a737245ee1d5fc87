/*
 * Builds shared parameter definitions for a mail resource. The class holds only static members,
 * and its private constructor prevents instances.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.NaturalNumberFillin;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.spi.SimpleParameter;

public final class ResourceConstraintFactory implements PropertyKey {

    private ResourceConstraintFactory(){}

    /**
     * Produces an optional natural-number field keyed CONNECTION_TIMEOUT with shortcut "c", whose
     * maximum is set to Integer.MAX_VALUE, so any value up to that bound is allowed.
     */
    public static SimpleParameter createTimeoutConstraint() {
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setRequired(false);
        constraint.setMaxValue(Integer.MAX_VALUE);
        constraint.setLabel(Messages.getString("resource.connection.timeout.label")); //$NON-NLS-1$
        constraint.setShortcut("c"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("resource.connection.timeout.description")); //$NON-NLS-1$
        return new SimpleParameter("CONNECTION_TIMEOUT", constraint);
    }
}
