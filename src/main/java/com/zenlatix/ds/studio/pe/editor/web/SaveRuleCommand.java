/*
 * Lets the user pick a target file in a save-mode chooser, stores that path on the root sheet's
 * web context, and then writes the rules parsed from the wizard tree through a RuleFile built from
 * that context. The chooser opens at the stored rule location, or at "~" when none is set, and
 * lists only names ending in "wrd". After the write, a yes/no dialog decides whether the sheet is
 * submitted. A cancelled chooser returns quietly, and an error status only logs a warning.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.io.DSFile;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.rules.RuleFile;
import com.zenlatix.ds.studio.StudioManager;
import com.zenlatix.ds.studio.common.explorer.ExplorerFile;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileChooser;
import com.zenlatix.ds.studio.fo.chooser.DataSpiderFileFilter;
import com.zenlatix.ds.studio.fo.chooser.SelectionResult;

import java.awt.Component;
import java.util.Map;

import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

class SaveRuleCommand implements InfCommand {

    private AdpWizardMediator mediator;

    private AdpWizardSheetPanel sheet;

    /**
     * Shared by all instances. Names that are null are rejected, and the suffix test has no dot,
     * so any name ending in those three letters passes.
     */
    private static final DataSpiderFileFilter filter = new DataSpiderFileFilter() {
        public boolean accept(DSFile f) {
            return (f.getName() == null) ? false : f.getName().endsWith("wrd");
        }

        public String getDescription() {
            return Res.getString(Res.SWING_FILECHOOSER_FILTER_DESC);
        }
    };

    SaveRuleCommand(AdpWizardMediator mediator) {
        this.mediator = mediator;
        initialize();
    }

    /**
     * Runs once from the constructor, and execute depends on the looked-up sheet being non-null.
     */
    private void initialize() {
        sheet = (AdpWizardSheetPanel) mediator
                .getWizardClass(AdpWizardSheetPanel.class);
    }

    public void execute(Map<Object, Object> option) throws Exception {
        CompatWebContext ctx = sheet.getRootSheetCompatWebContext();
        DataSpiderFileChooser chooser = getFileChooser(ctx);

        StudioManager studioManager = mediator.getStudioManager();
        studioManager.launch("DSFileChooser", chooser);

        // 1: cancelled, 0: approved, -1: error
        int returnValue = chooser.getReturnValue();
        // Any status other than 1, 0 or -1 falls through every branch and does nothing.
        if (returnValue == 1) {
            return;
        } else if (returnValue == 0) {
            SelectionResult result = chooser.getResult();

            String fileName = result.getSelectedFileAbsolutePath();
            // The path must be stored before writeRules runs, because writeRules builds its
            // RuleFile from this same context and reads the path back for its log message.
            ctx.setRuleFileLocation(fileName);

            writeRules(ctx);

            // The dialog appears even when the parser returned null and nothing was written.
            int exit = showExitDialog(sheet);
            if (exit == JOptionPane.YES_OPTION) {
                sheet.submit();
            }

        } else if (returnValue == -1) {
            Res.studio().fwarn(Res.getString(Res.LOG_RULES_WRITE_FAIL));
        }

    }

    private void writeRules(CompatWebContext ctx) throws Exception {
        String fileName = ctx.getRuleFileLocation();

        TreeParser parser = new TreeParser(mediator);
        Rule[] rules = parser.getRules();

        // A null result from the parser skips both the write and the log entry.
        if (rules != null) {
            RuleFile ruleFile = RuleFile.newInstance(ctx);
            ruleFile.writeRules(rules);
            Res
                    .studio()
                    .finfo(
                            Res.getString(Res.LOG_RULES_WRITTEN,
                                    new String[] { fileName }));
        }

    }

    private DataSpiderFileChooser getFileChooser(CompatWebContext ctx)
            throws Exception {

        FileManager fm = ctx.getFileManager();

        DataSpiderFileChooser chooser = new DataSpiderFileChooser(mediator
                .getStudioManager(), fm);

        chooser.setDialogType(JFileChooser.SAVE_DIALOG);

        String ruleFile = ctx.getRuleFileLocation();

        chooser.setFileFilter(filter);

        chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);

        ExplorerFile selectedFile = null;

        // A null location means nothing has been saved yet, so the chooser starts at the "~" path
        // resolved by the FileManager.
        if (ruleFile != null) {
            selectedFile = new ExplorerFile(fm.getFileFor(ruleFile));
        } else {
            selectedFile = new ExplorerFile(fm.getFileFor("~"));
        }

        chooser.setSelectedFile(selectedFile);

        return chooser;
    }

    private int showExitDialog(Component comp) {
        // Returns YES_OPTION or NO_OPTION, or CLOSED_OPTION when the dialog is dismissed, which
        // the caller treats as no.
        return JOptionPane.showConfirmDialog(comp, Res
                .getString(Res.MESSAGE_EXIT), Res
                .getString(Res.SWING_EXIT_TITLE), JOptionPane.YES_NO_OPTION);
    }
}
