package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import java.util.Map;

import javax.swing.JList;

/**
 * Command that highlights the item selected in the path list.
 * 
 *
 */
class WizardListSelectCommand implements InfCommand {

    /** Plugin mediator */    
    private AdpWizardMediator mediator;


    /**
     * Constructor of WizardListSelectCommand.
     * @param mediator 
     */ 
    WizardListSelectCommand(AdpWizardMediator mediator) {
        this.mediator = mediator;
    }


    /**
     * Executing action.
     * @param option the Map of option
     */ 
    public void execute(Map<Object, Object> option){
        AdpWizardViewerPanel wizardViewer
                = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);
        // The viewer is styled on every run, even when nothing is selected.
        StyleSetter.setStyle(wizardViewer);
        AdpWizardPathPanel wizardPathPanel 
                = (AdpWizardPathPanel) mediator.getWizardClass(AdpWizardPathPanel.class);
        JList pathList = wizardPathPanel.getPathList();
        InfWizardData selectedDataModel 
                = (InfWizardData) pathList.getSelectedValue();
        if (selectedDataModel != null) {
            ViewerHighlighter.highlight(
                    wizardViewer, selectedDataModel);
        }
    }
}
