/*
 * Command that refreshes the wizard tree by reselecting its current selection through
 * TreeOperator, using the sheet panel taken from the mediator at construction.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.util.Map;

class RepaintTreeCommand implements InfCommand {
    private AdpWizardMediator mediator;

    private AdpWizardSheetPanel sheet;

    RepaintTreeCommand(AdpWizardMediator mediator) {
        this.mediator = mediator;
        this.sheet = (AdpWizardSheetPanel) mediator
                .getWizardClass(AdpWizardSheetPanel.class);
    }

    public void execute(Map<Object, Object> option) {
        TreeOperator.refreshTree(sheet);
    }

}
