/*
 * Stand-in for com.jidesoft.wizard.WizardDialog of the commercial JIDE Dialogs product (no public
 * registry serves it): only the members the Studio calls. The dialog shows the pages of its page
 * list one at a time above a button panel with BACK, NEXT, FINISH and CANCEL buttons.
 */
package com.jidesoft.wizard;

import com.jidesoft.dialog.AbstractDialogPage;
import com.jidesoft.dialog.ButtonPanel;
import com.jidesoft.dialog.PageList;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;

public class WizardDialog extends JDialog {

    private final CardLayout cards = new CardLayout();

    private final JPanel pagePanel = new JPanel(cards);

    private PageList pageList = new PageList();

    private int current;

    private boolean initialized;

    private final Action cancelAction = new AbstractAction("Cancel") {
        public void actionPerformed(ActionEvent e) {
            dispose();
        }
    };

    public WizardDialog(Frame owner, String title, boolean modal) {
        super(owner, title, modal);
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    }

    public void setPageList(PageList pageList) {
        this.pageList = pageList;
    }

    public PageList getPageList() {
        return pageList;
    }

    public Action getCancelAction() {
        return cancelAction;
    }

    private JButton button(String name, String text, Action action) {
        JButton b = action == null ? new JButton(text) : new JButton(action);
        b.setName(name);
        return b;
    }

    private void show(int index) {
        if (index >= 0 && index < pageList.getPageCount()) {
            current = index;
            cards.show(pagePanel, String.valueOf(index));
        }
    }

    public ButtonPanel createButtonPanel() {
        ButtonPanel panel = new ButtonPanel();
        JButton back = button("BACK", "< Back", null);
        back.addActionListener(e -> show(current - 1));
        JButton next = button("NEXT", "Next >", null);
        next.addActionListener(e -> show(current + 1));
        JButton finish = button("FINISH", "Finish", null);
        finish.addActionListener(e -> dispose());
        panel.addButton(back);
        panel.addButton(next);
        panel.addButton(finish);
        panel.addButton(button("CANCEL", null, cancelAction));
        return panel;
    }

    /** Lays out the pages and the button panel; runs once, before the first pack. */
    protected void initComponents() {
        for (int i = 0; i < pageList.getPageCount(); i++) {
            AbstractDialogPage page = pageList.getPage(i);
            page.initialize();
            pagePanel.add(page, String.valueOf(i));
        }
        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(pagePanel, BorderLayout.CENTER);
        getContentPane().add(createButtonPanel(), BorderLayout.SOUTH);
        show(0);
    }

    public void pack() {
        if (!initialized) {
            initialized = true;
            initComponents();
        }
        super.pack();
    }
}
