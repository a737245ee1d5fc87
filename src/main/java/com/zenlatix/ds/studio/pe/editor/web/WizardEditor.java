package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.io.WizardDocument;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JEditorPane;
import javax.swing.event.CaretEvent;
import javax.swing.event.CaretListener;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * An instance of this class provide Wizard Editor. This Editor
 * is used input file.
 *
 */
class WizardEditor extends JEditorPane implements HyperlinkListener, CaretListener {

    private AdpWizardMediator mediator; 
    /**
     * Holds a character range, not screen coordinates: x is the selection start and y its end, as
     * set by caretUpdate.
     */
    private Point textPoint;


    WizardEditor(AdpWizardMediator mediator) {
        this.mediator = mediator;
        // The pane is read-only, so the caret only marks a selection, which mouseReleased uses for
        // the lookup.
        setEditable(false);
        setContentType(Res.getString(Res.DEFAULT_CONTENT_TYPE));

        addCaretListener(this);
        addMouseListener(new EditorMouse());
    }


    /**
     * Event notification from the javax.swing.event.HyperlinkEvent.EventType
     * category that the hypertext link has changed somehow (either got clicked
     * or the mouse rolled over/away from it).
     *
     * @param e the change event
     */ 
    public void hyperlinkUpdate(HyperlinkEvent e) {
        String description = e.getDescription();
        String url  = e.getURL().toString();
        String type = e.getEventType().toString();

        AdpWizardPathPanel awpp = (AdpWizardPathPanel) mediator.getWizardClass(AdpWizardPathPanel.class);

        if (type.equals("ENTERED")) {
        } else if (type.equals("EXITED")) {
        } else if (type.equals("ACTIVATED")) {
        }
    }


    /**
     * Called when the caret position is updated.
     *
     * @param e the caret event
     */ 
    public void caretUpdate(CaretEvent e) {
        // Dot and mark are ordered so that x <= y whatever direction the user selected in; dot 12
        // and mark 5 give (5, 12).
        int selBegin = Math.min(e.getDot(), e.getMark());
        int end      = Math.max(e.getDot(), e.getMark());
        textPoint = new Point(selBegin, end);
    }


    /**
     * Return the InfWizardData which is included specified point. 
     * @param start
     * @throws Exception
     */
    private InfWizardData searchDataModel(int start)
            throws Exception {

        // Stays null when there is no target URL or no entry covers the offset.
        InfWizardData dataModel = null;

        // Obtain current document
        CompatWebContext ctx = (CompatWebContext) mediator.getWizardClass(CompatWebContext.class);
        String url = ctx.getTargetUrl();
        if (url != null) {
            DocumentLoadManager manager = mediator.getDocumentLoadManager();
            WizardDocument document = manager.getWizardDocument(ctx.getTargetUrl(), ctx.getInputHtmlEncoding());
            // find specified viewer project
            Map dataModels = document.getDataModel();

            Integer point = new Integer(start);
            
            // The early break assumes the keys come out in ascending start order. The last entry
            // with start <= offset < end wins, so with ranges [0,50) and [10,20), offset 15 picks
            // the second and offset 30 the first.
            Iterator i = dataModels.keySet().iterator();
            while (i.hasNext()) {
                Integer startPoint = (Integer) i.next();
                if (startPoint.compareTo(point) > 0) {
                    // Remaining entries start after the point.
                    break;
                }

                InfWizardData targetDataModel = (InfWizardData) dataModels.get(startPoint);
                Point targetPoint = targetDataModel.getTxtPoint(); 
                Integer endPoint = new Integer((int) targetPoint.getY()); 
                // The end is exclusive: an entry ending at 20 does not cover offset 20.
                if (endPoint.compareTo(point) > 0) {
                    dataModel = targetDataModel;
                }
            }
        }
        return dataModel;
    }


    class EditorMouse extends MouseAdapter {

        /** 
         * Invoked when a mouse button has been released on a component.
         */
        public void mouseReleased(MouseEvent evt) {
            try {
                // Only the selection start is looked up; the end of the selection is ignored.
                int start = textPoint.x;
                InfWizardData model = searchDataModel(start);        

                // Clear rectangle pattern
                AdpWizardViewerPanel wizardViewer = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);

                // Cleared before the result is checked, so a release that matches nothing leaves
                // no highlight behind.
                ViewerHighlighter.noHighlight(wizardViewer);

                if (model != null) {
                    AdpWizardPathPanel awpp = (AdpWizardPathPanel) mediator.getWizardClass(AdpWizardPathPanel.class);
                    ViewerHighlighter.highlight(wizardViewer, model, false);
                    awpp.setItemToList(model); 
                }

            } catch (Exception e) {
                // Any failure in the lookup or the highlighting is shown as an error dialog over
                // the sheet panel.
                AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator.getWizardClass(AdpWizardSheetPanel.class);
                ErrorDialog errorDialog = new ErrorDialog(
                    sheet, Res.getString(Res.SWING_DIALOG_ERR), Res.getString(Res.SWING_DIALOG_ERR), e, true);
                errorDialog.show();
            }
        }
    }

}
