/*
 * Runs the rules built from the wizard tree and shows the resulting XML document in a preview
 * dialog. The constructor fetches the sheet panel from the mediator and builds one dialog that
 * every later preview reuses. execute calls preview, which parses the tree into rules, executes
 * them against the mediator's document load manager, and prints the document as text in the
 * context's default output encoding. Any exception raised during the preview is reported in an
 * error dialog instead of being thrown.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.lang.ImpossibleException;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.html.HTMLReadFailException;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.rules.Execute;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.util.Map;

import org.w3c.dom.Document;

class PreviewCommand implements InfCommand {

    private AdpWizardMediator mediator;

    private AdpWizardSheetPanel sheet;

    private WizardPreviewDialog dialog;

    PreviewCommand(AdpWizardMediator mediator) {
        this.mediator = mediator;
        initialize();
    }

    private void initialize() {
        sheet = (AdpWizardSheetPanel) mediator
                .getWizardClass(AdpWizardSheetPanel.class);

        // Created once and reused, so its title is set only here; preview clears its text before
        // each run.
        dialog = new WizardPreviewDialog(sheet);
        dialog.setTitle(Res.getString(Res.SWING_PREVIEW_TITLE));
    }

    public void execute(Map<Object, Object> option) throws Exception {

        AdpWizardSheetPanel awsp = (AdpWizardSheetPanel) mediator
                .getWizardClass(AdpWizardSheetPanel.class);
        try {
            preview();
        } catch (HTMLReadFailException hre) {
            // An HTML read failure carries its own message for the user; every other exception
            // gets the generic default message below, and both pass the exception to the dialog.
            ErrorDialog errorDialog = new ErrorDialog(awsp, Res
                    .getString(Res.SWING_DIALOG_ERR), hre.getMessage(), hre,
                    true);
            errorDialog.show();
        } catch (Exception e) {
            ErrorDialog errorDialog = new ErrorDialog(awsp, Res
                    .getString(Res.SWING_DIALOG_ERR), Res
                    .getString(Res.SWING_OPTION_MSG_DEFAULT), e, true);
            errorDialog.show();
        }
    }

    void preview() throws Exception {
        dialog.setText("");

        TreeParser parser = new TreeParser(mediator);
        Rule[] rules = parser.getRules();

        DocumentLoadManager manager = mediator.getDocumentLoadManager();
        CompatWebContext ctx = (CompatWebContext) mediator
                .getWizardClass(CompatWebContext.class);

        Execute exe = new Execute(rules, manager);
        Document doc = exe.execute();

        showDocument(doc, ctx.getDefaultOutputEncoding());

    }

    private void showDocument(Document doc, String encoding) throws XMLException {
        ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
        XMLUtil.print(1, out, doc, encoding, true);

        try {
            // Decoded with the same encoding name that was given to print above, so the text
            // matches the written bytes.
            String xmlString = out.toString(encoding);
            dialog.setText(xmlString);
            dialog.show();
        } catch (UnsupportedEncodingException uee) {
            throw new ImpossibleException(uee);
        }
    }

}
