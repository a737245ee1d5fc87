package com.zenlatix.ds.studio.myapps.triggers.dialogs;

import com.jgoodies.forms.builder.DefaultFormBuilder;
import com.jgoodies.forms.layout.FormLayout;
import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;
import java.awt.Component;

import javax.swing.Icon;

/**
 * A page of a trigger wizard: a form of labelled rows that the subclass appends in its
 * constructor, laid out when the wizard shows the page.
 */
public abstract class TriggerWizardPage extends AbstractDialogPage {

    private final DefaultFormBuilder builder = new DefaultFormBuilder(new FormLayout("right:pref, 3dlu, 150dlu:grow")); //$NON-NLS-1$

    protected TriggerWizardPage(String title, Icon icon) {
        super(title, icon);
    }

    protected void append(String label, Component component) {
        builder.append(label, component);
    }

    public void lazyInitialize() {
        setLayout(new BorderLayout());
        add(builder.getPanel(), BorderLayout.NORTH);
    }
}
