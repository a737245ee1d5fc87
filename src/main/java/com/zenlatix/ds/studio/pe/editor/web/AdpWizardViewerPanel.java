/*
 * Builds the wizard's browsing panel: a menu bar above a tabbed pane with its tabs at the bottom.
 * The tabs are a viewer tab (URL field, load button, editor and status bar), a source text tab and
 * an XPath text tab. The panel registers itself with the shared mediator so other wizard parts can
 * reach it, and exposes its text components, selected data model and highlight color through
 * package-level accessors. Both load paths, a button event and jumpToNewURL, go through execute.
 * It takes the WizardUrlLoadCommand from the load button and runs it with a showProgressDialog
 * option, and any exception is shown in an ErrorDialog owned by the sheet panel fetched from the
 * mediator.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.border.BevelBorder;
import javax.swing.text.JTextComponent;

class AdpWizardViewerPanel extends JPanel implements ActionListener {

    /**
     * Tab and control captions, resolved once from Res when the class loads.
     */
    static final String VIEWER_LABEL_NAME  = Res.getString(Res.SWING_VIEWER_LABEL_NAME);
    static final String SOURCE_LABEL_NAME  = Res.getString(Res.SWING_SRC_LABEL_NAME);
    static final String URL_LABEL_NAME     = Res.getString(Res.SWING_URL_LABEL_NAME);
    static final String LOAD_LABEL_NAME    = Res.getString(Res.SWING_LOAD_LABEL_NAME);
    static final String XPATH_LABEL_NAME   = Res.getString(Res.SWING_XPATH_LABEL_NAME);

    private JTabbedPane tabbedPane;
    private JTextField urlInputField;
    private WizardButton loadButton;
    private WizardEditor editorPane;
    private JTextArea sourceArea;
    private JTextArea xpathArea;
    
    /**
     * Shared context for GUIs
     */
    private AdpWizardMediator mediator;
    
    /**
     * Data model chosen elsewhere in the wizard; this panel only stores and returns it.
     */
    private InfWizardData selectedDataModel;
    
    /**
     * Starts as StyleSetter.EDITOR_HIGHLIGHT_COLOR once initialize has run, and can be replaced
     * through setHighlightColor.
     */
    private ColorData highlight;

    private JLabel statusLabel;
    
    
    AdpWizardViewerPanel(AdpWizardMediator mediator) {
        this.mediator = mediator;
        
        // Registration happens before initialize, so the editor and menu bar built in createPanel
        // receive a mediator that already holds this panel.
        this.mediator.setWizardClass(AdpWizardViewerPanel.class, this);

        initialize();
    }
    
    void initialize() {
        setLayout(new BorderLayout());
        add(createPanel(), BorderLayout.CENTER);

        highlight = StyleSetter.EDITOR_HIGHLIGHT_COLOR;
    }
    
    /**
     * Moves keyboard focus to the editor as a side effect of fetching it.
     */
    JTextComponent getViewerEditor() {
        editorPane.requestFocus();
        return editorPane;
    }
    
    JTextComponent getSourceArea() {
        return sourceArea;
    }
    
    JTextComponent getXpathArea() {
        return xpathArea;
    }
    
    JTextComponent getURLInputField() {
        return urlInputField;
    }
    
    void setSelectedDataModel(InfWizardData data) {
        selectedDataModel = data;
    }
    
    InfWizardData getSelectedDataModel() {
        return selectedDataModel;
    }

    void setHighlightColor(ColorData highlight) {
        this.highlight = highlight;
    }

    ColorData getHighlightColor() {
        return highlight;
    }

    JButton getLoadButton() {
        return loadButton;
    }

    private JPanel createPanel() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());

        tabbedPane = new JTabbedPane();
        tabbedPane.setTabPlacement(JTabbedPane.BOTTOM);
        
        // setup viewer tab
        JPanel viewerPanel = new JPanel();
        viewerPanel.setLayout(new BorderLayout());

        JPanel northPanel = new JPanel();
        northPanel.setLayout(new BorderLayout());
        northPanel.add(new JLabel(URL_LABEL_NAME +" "), BorderLayout.WEST);
        urlInputField = new JTextField();
        // Pressing Enter in the URL field clicks the load button, so Enter and a click follow the
        // same path; loadButton is read when the event fires, by which time it has been assigned
        // below.
        urlInputField.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                loadButton.doClick();
            }
        });
        northPanel.add(urlInputField, BorderLayout.CENTER);
        
        // This panel is handed to the button, and the button is also the InfCommandHolder whose
        // command execute later casts to WizardUrlLoadCommand.
        loadButton = new WizardButton(this, LOAD_LABEL_NAME);
        loadButton.setCommand(new WizardUrlLoadCommand(mediator));
        northPanel.add(loadButton, BorderLayout.EAST);
        
        viewerPanel.add(northPanel, BorderLayout.NORTH);
        
        editorPane = new WizardEditor(mediator);
        JScrollPane scrollPane = new JScrollPane(editorPane);
        
        viewerPanel.add(scrollPane, BorderLayout.CENTER);
        viewerPanel.add(createStatusBar(), BorderLayout.SOUTH);
        tabbedPane.add(viewerPanel, VIEWER_LABEL_NAME);
        
        // setup source tab
        sourceArea = new JTextArea();
        JScrollPane scrollArea = new JScrollPane(sourceArea);
        tabbedPane.add(scrollArea, SOURCE_LABEL_NAME);
        
        // setup xpath tab
        xpathArea = new JTextArea();
        JScrollPane scrollXpathArea = new JScrollPane(xpathArea);
        tabbedPane.add(scrollXpathArea, XPATH_LABEL_NAME);
        
        panel.add(new WizardMenuBar(mediator), BorderLayout.NORTH);
        panel.add(tabbedPane, BorderLayout.CENTER);
        
        return panel;
    }
    
    /**
     * Needs statusLabel, which createStatusBar creates during initialize; the constructor runs
     * initialize, so the label exists for any constructed panel.
     */
    void setStatusLabel(String text) {
        statusLabel.setText(text);
    }
    
    private JComponent createStatusBar() {
        JPanel panel = new JPanel();
        panel.setLayout(new BorderLayout());
        
        // A single space instead of empty text keeps the label from collapsing to zero height
        // while there is no status.
        statusLabel = new JLabel(" ");
        statusLabel.setBorder(BorderFactory.createBevelBorder(BevelBorder.LOWERED));
        panel.add(statusLabel);
        
        return panel;
    }
    
    /**
     * Sets the field text and runs the load command directly, skipping the button event, so the
     * caller chooses whether a progress dialog appears; a button event always passes true.
     */
    void jumpToNewURL(String url, boolean showProgressDialog) {
        urlInputField.setText(url);
        execute(loadButton, showProgressDialog);
    }
    
    void initializeViewer() {
    	// Clears highlighting in the viewer by handing this panel to ViewerHighlighter.
    	ViewerHighlighter.noHighlight(this);
    }
    
    private void execute(InfCommandHolder holder, boolean showProgressDialog) {
        try {
            // The cast expects the holder's command to be a WizardUrlLoadCommand; a
            // ClassCastException here is caught below and shown like any load failure.
            WizardUrlLoadCommand command = (WizardUrlLoadCommand) holder.getCommand();
            Map<Object, Object> option = new HashMap<Object, Object>();
            // The boolean is autoboxed under the key showProgressDialog, the only option passed to
            // the command.
            option.put("showProgressDialog", showProgressDialog);
            command.execute(option);
        } catch(Exception e) {
            // The error dialog uses the sheet panel registered in the mediator as its owner.
            AdpWizardSheetPanel sheet = (AdpWizardSheetPanel)mediator.getWizardClass(AdpWizardSheetPanel.class);
            ErrorDialog errorDialog = new ErrorDialog(sheet, Res.getString(Res.SWING_DIALOG_ERR), 
                    Res.getString(Res.SWING_OPTION_MSG_DEFAULT), e, true);
            errorDialog.show();
        }
    }
    
    public void actionPerformed(ActionEvent evt) {
        Object obj = evt.getSource();
        // Events whose source is not a command holder are ignored.
        if(InfCommandHolder.class.isInstance(obj)) {
            InfCommandHolder holder = (InfCommandHolder)obj;
            execute(holder, true);
        }
    }

}
