/*
 * Loads the page named in a wizard's URL field on a background thread and shows it in the viewer's
 * editor, source and XPath areas. execute starts a Loading thread, which may show a progress
 * dialog and then calls loading. loading resets the wizard panels, normalizes the URL through the
 * shared CompatWebContext, gets a WizardDocument from the mediator's DocumentLoadManager, renders
 * it and enables the path, tree and menu controls. On failure the thread restores cursors, clears
 * the context's target URL and updates the status label; for exceptions it also shows an error
 * dialog and removes the last added sheet.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.html.HTMLReadFailException;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.io.WizardDocument;
import com.zenlatix.ds.dp.web.common.net.URLUtil;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Cursor;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.EditorKit;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLDocument;

class WizardUrlLoadCommand implements InfCommand {
    /**
     * Option key read by Loading.run; a missing value counts as true, so the progress dialog shows
     * unless false is passed.
     */
    public static final String OPTION_SHOW_PROGRESS_DIALOG = "showProgressDialog";

    private AdpWizardMediator mediator;

    /**
     * Set from the URL field inside loading and read by the error log lines in Loading.run, so it
     * is null or stale if loading fails before the field is read.
     */
    private String targetURL;

    WizardUrlLoadCommand(AdpWizardMediator mediator) {
        this.mediator = mediator;
    }

    public void execute(Map<Object, Object> option) {
        // Returns at once; the load and all error handling run on the new thread.
        new Loading(option).start();
    }

    /**
     * The panels are reset before the URL is read, so an empty field returns with the panels
     * already cleared. Failures are thrown so Loading.run can choose how to report them.
     */
    private void loading() throws Exception {
        initialize();

        AdpWizardPanel wizard = (AdpWizardPanel) mediator.getWizardClass(AdpWizardPanel.class);
        AdpWizardViewerPanel wizardViewer = (AdpWizardViewerPanel) mediator
                .getWizardClass(AdpWizardViewerPanel.class);
        JTextComponent editor = wizardViewer.getViewerEditor();
        JTextComponent sourceArea = wizardViewer.getSourceArea();
        JTextComponent xpathArea = wizardViewer.getXpathArea();
        JTextComponent urlInputField = wizardViewer.getURLInputField();

        CompatWebContext ctx = (CompatWebContext) mediator.getWizardClass(CompatWebContext.class);

        targetURL = urlInputField.getText();
        if (targetURL == null || targetURL.equals("")) {
            return;
        }

        editor.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // The context stores the trimmed URL, and its getter's value is used from here on, so the
        // field shows what the context returns rather than the raw input.
        ctx.setTargetUrl(targetURL.trim());
        targetURL = ctx.getTargetUrl();
        Res.studio().finest(Res.getString(Res.LOG_DOCUMENT_LOADING, new String[] { targetURL }));
        urlInputField.setText(targetURL);

        // Only the sheet numbered 0 keeps its URL field editable after a load.
        if (wizard.getSheetNo() > 0) {
            urlInputField.setEditable(false);
        }

        setConnectingStatusLabel(wizardViewer, targetURL);
        DocumentLoadManager manager = mediator.getDocumentLoadManager();
        WizardDocument document = manager.getWizardDocument(targetURL, ctx.getInputHtmlEncoding());

        wizardViewer.setStatusLabel(Res.getString(Res.MESSAGE_PARSING));
        // Called to build the data model before display; the return value is not used.
        document.getDataModel(); // create DataModel
        JEditorPane editorPane = (JEditorPane) editor;

        wizardViewer.setStatusLabel(Res.getString(Res.MESSAGE_DISPLAYING));
        // Local files are rendered through an editor kit matched to their content type and filled
        // with the loaded document's HTML text; any other protocol lets the pane fetch the URL
        // itself with setPage.
        if ("file".equals(URLUtil.getProtocol(targetURL))) {
            String contentType = URLUtil.getContentType(targetURL);
            if (!URLUtil.isSupportContents(contentType)) {
                throw new HTMLReadFailException(Res.getString(Res.MESSAGE_UNSUPPORT_CONTENT_TYPE));
            }

            EditorKit kit = editorPane.getEditorKitForContentType(contentType);
            Document doc = kit.createDefaultDocument();
            // For HTML documents, IgnoreCharsetDirective stops a charset meta tag from
            // interrupting the read of text that is already decoded.
            if (HTMLDocument.class.isInstance(doc)) {
                ((HTMLDocument) doc).putProperty(
                        "IgnoreCharsetDirective", Boolean.valueOf(true));
                ((HTMLDocument) doc).putProperty("i18n", Boolean.valueOf(true));
            }
            // Kit and document are installed before setText so the text is parsed by the matching
            // kit into the prepared document.
            editorPane.setContentType(contentType);
            editorPane.setEditorKit(kit);
            editorPane.setDocument(doc);
            editorPane.setText(document.getXhtmlDocument().getHtmlDocument());
        } else {
            editorPane.setPage(new URL(targetURL));
        }
        // The source area gets the HTML form and the XPath area the XHTML form of the same loaded
        // document.
        sourceArea.setText(document.getXhtmlDocument().getHtmlDocument());
        xpathArea.setText(document.getXhtmlDocument().getXhtmlDocument());
        // Controls are enabled only after every display step above has succeeded.
        enableCommand();
        wizardViewer.setStatusLabel(Res.getString(Res.MESSAGE_DISPLAYED));

        Res.studio().finfo(Res.getString(Res.LOG_DOCUMENT_LOADED, new String[] { targetURL }));
    }

    private void initialize() {
        initializeWizardPanel();
        initializeViewerPanel();
    }

    private void initializeWizardPathPanel() {
        AdpWizardPathPanel wizardPath = (AdpWizardPathPanel) mediator
                .getWizardClass(AdpWizardPathPanel.class);

        wizardPath.clearItemToList();
        wizardPath.clearSearchText();
    }

    private void initializeWizardPanel() {
        AdpWizardPanel wizard = (AdpWizardPanel) mediator.getWizardClass(AdpWizardPanel.class);

        // Sheets and tree are reset only for sheet 0; the path panel and viewer are reset for
        // every sheet.
        if (wizard.getSheetNo() == 0) {
            initializeSheetPanel();
            initializeTreePanel();
        }

        initializeWizardPathPanel();
    }

    private void initializeSheetPanel() {
        AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator.getWizardClass(AdpWizardSheetPanel.class);

        sheet.initializeSheets();
    }

    private void initializeViewerPanel() {
        AdpWizardViewerPanel wizardViewer = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);

        wizardViewer.initializeViewer();
    }

    private void initializeTreePanel() {
        AdpWizardTreePanel treePanel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);

        treePanel.refreshTree();
        treePanel.deleteAllItems();
    }

    private void enableCommand() {
        AdpWizardPathPanel pathPanel = (AdpWizardPathPanel) mediator.getWizardClass(AdpWizardPathPanel.class);

        pathPanel.getInputFieldForSearch().setEnabled(true);
        pathPanel.getSearchButton().setEnabled(true);
        pathPanel.getItemSelectButton().setEnabled(true);
        
        AdpWizardTreePanel treePanel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);

        treePanel.getPreviewButton().setEnabled(true);
        treePanel.getSubmitButton().setEnabled(true);

        WizardMenuBar wmb = (WizardMenuBar) mediator.getWizardClass(WizardMenuBar.class);

        wmb.showFileMenu(true);
    }

    class Loading extends Thread {
        private final Map<Object, Object> option;

        public Loading(Map<Object, Object> option) {
            super();
            // A null map becomes an empty one, so option.get is safe to call and the progress
            // dialog defaults to shown.
            this.option = option == null ? new HashMap<Object, Object>() : option;
        }

        public void run() {
            AdpWizardSheetPanel awsp = (AdpWizardSheetPanel) mediator
                    .getWizardClass(AdpWizardSheetPanel.class);
            AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) mediator
                    .getWizardClass(AdpWizardViewerPanel.class);

            // Created before the try so every catch branch can terminate it.
            WizardProgressDialog progress = new WizardProgressDialog(awsp);

            try {
                // A non-Boolean value here throws ClassCastException, which falls into the
                // Exception branch below.
                Boolean showProgressDialog = (Boolean) option.get(OPTION_SHOW_PROGRESS_DIALOG);
                if (showProgressDialog == null) {
                    showProgressDialog = Boolean.TRUE;
                }
                if (Boolean.TRUE.equals(showProgressDialog)) {
                    progress.showProgressDialog();
                }
                loading();
                // Cursors are reset on success as well, since loading set the wait cursor.
                setNormalCursor(awsp);
                progress.terminate();
                progress = null;
            } catch (HTMLReadFailException hre) {
                setNormalCursor(awsp);
                progress.terminate();

                CompatWebContext ctx = (CompatWebContext) mediator
                        .getWizardClass(CompatWebContext.class);
                // The URL is saved for the status label before the context's target URL is
                // cleared, leaving the context with no URL after a failed load.
                final String url = ctx.getTargetUrl();
                ctx.setTargetUrl(null);

                final ErrorDialog errorDialog = new ErrorDialog(awsp, Res
                        .getString(Res.SWING_DIALOG_ERR), hre.getMessage(), hre, true);

                Runnable prun = new Runnable() {
                    public void run() {
                        errorDialog.show();
                    }
                };

                // The dialog is shown later on the event dispatch thread rather than from this
                // loader thread.
                SwingUtilities.invokeLater(prun);
                setCannotReadStatusLabel(viewer, url);
                progress.terminate();
                progress = null;

                // Sheet removal happens in both exception branches but not for errors caught as
                // Throwable.
                awsp.removeLastAddedSheet();
            } catch (Exception e) {
                Res.studio().error(Res.getString(Res.LOG_DOCUMENT_LOAD_ERR, new String[] { targetURL, e.getMessage() }));

                setNormalCursor(awsp);
                progress.terminate();

                CompatWebContext props = (CompatWebContext) mediator
                        .getWizardClass(CompatWebContext.class);
                final String url = props.getTargetUrl();
                props.setTargetUrl(null);

                final ErrorDialog errorDialog = new ErrorDialog(awsp, Res
                        .getString(Res.SWING_DIALOG_ERR), Res
                        .getString(Res.SWING_OPTION_LOAD_FAIL), e, true);

                Runnable prun = new Runnable() {
                    public void run() {
                        errorDialog.show();
                    }
                };

                SwingUtilities.invokeLater(prun);
                setCannotReadStatusLabel(viewer, url);
                progress.terminate();
                progress = null;

                awsp.removeLastAddedSheet();
            } catch (Throwable t) {
                Res.studio().error(Res.getString(Res.LOG_DOCUMENT_LOAD_ERR, new String[] { targetURL, t.getMessage() }));

                setNormalCursor(awsp);
                progress.terminate();
                progress = null;

                CompatWebContext props = (CompatWebContext) mediator
                        .getWizardClass(CompatWebContext.class);
                final String url = props.getTargetUrl();
                props.setTargetUrl(null);

                setCannotReadStatusLabel(viewer, url);
                t.printStackTrace();
            }
        }
    }

    /**
     * Walks every sheet and reaches each viewer through that sheet's own mediator, so the cursor
     * is reset across all sheets, not only this command's.
     */
    private void setNormalCursor(AdpWizardSheetPanel sheet) {
        for (int i = 0; i < sheet.getSheetCount(); i++) {
            AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
            AdpWizardMediator tmpMed = wizard.getWizardMediator();
            AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) tmpMed
                    .getWizardClass(AdpWizardViewerPanel.class);

            JTextComponent editor = viewer.getViewerEditor();
            editor.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
        }
    }

    /**
     * File URLs show their file part and others their host name; a malformed URL throws to loading
     * and aborts the load.
     */
    private void setConnectingStatusLabel(AdpWizardViewerPanel viewer, String url)
            throws MalformedURLException {
        if (URLUtil.getProtocol(url).equals("file")) {
            viewer.setStatusLabel(Res.getString(Res.MESSAGE_CONNECTING_TO_URL,
                    new String[] { URLUtil.getFile(url) }));
        } else {
            viewer.setStatusLabel(Res.getString(Res.MESSAGE_CONNECTING_TO_URL,
                    new String[] { URLUtil.getHostName(url) }));
        }
    }

    private void setCannotReadStatusLabel(AdpWizardViewerPanel viewer, String url) {
        viewer.setStatusLabel(Res.getString(Res.MESSAGE_CAN_NOT_READ_HTML,
                new String[] { url }));
    }
}
