/*
 * Stand-in for com.jidesoft.wizard.DefaultWizardPage of the commercial JIDE Dialogs product (no
 * public registry serves it): only the members the Studio calls. A page shows its title,
 * description and icon above the components added in initContentPane.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Font;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.EmptyBorder;

public class DefaultWizardPage extends AbstractDialogPage {

    private final JPanel contentPane = new JPanel();

    public DefaultWizardPage(String title, String description, Icon icon) {
        super(title, description, icon);
    }

    /** Builds the header and the content pane the first time the page is shown. */
    public void lazyInitialize() {
        setLayout(new BorderLayout(5, 5));
        JPanel header = new JPanel(new BorderLayout(5, 5));
        header.setBorder(new EmptyBorder(5, 5, 5, 5));
        JLabel title = new JLabel(getTitle());
        title.setFont(title.getFont().deriveFont(Font.BOLD));
        header.add(title, BorderLayout.NORTH);
        header.add(new JLabel(getDescription()), BorderLayout.CENTER);
        if (getIcon() != null) {
            header.add(new JLabel(getIcon()), BorderLayout.EAST);
        }
        add(header, BorderLayout.NORTH);
        contentPane.setLayout(new BoxLayout(contentPane, BoxLayout.Y_AXIS));
        contentPane.setBorder(new EmptyBorder(5, 5, 5, 5));
        add(contentPane, BorderLayout.CENTER);
        initContentPane();
    }

    /** Subclasses add their components here with addComponent. */
    protected void initContentPane() {
    }

    public void addComponent(Component component) {
        contentPane.add(component);
    }
}
