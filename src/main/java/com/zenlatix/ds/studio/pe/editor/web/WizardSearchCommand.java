/*
 * Finds the wizard data models whose text contains the keyword typed into a field. On each execute
 * it highlights the next match in the viewer panel and, when the match has an XPath, selects it in
 * the path panel. Matches are gathered once per keyword into targetWordList, and searchCount steps
 * through them, wrapping to the first after the last. Any edit to the field resets the keyword,
 * the list and the position through the DocumentListener callbacks, so the next execute searches
 * afresh. The panels, the document loader and the context are all looked up through the mediator.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.io.WizardDocument;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.gui.comp.dialog.ErrorDialog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * タグを検索するクラスです。
 * 入力フィールドの内容が変更されると、検索状態を初期化します。
 */
class WizardSearchCommand implements InfCommand, DocumentListener {
    /**
     * メディエータ
     */
    private AdpWizardMediator mediator;

    /**
     * キーワードを含むデータモデルのリスト
     */
    private List targetWordList;

    /**
     * 次に表示する検索結果の位置
     */
    private int searchCount;

    /**
     * 検索キーワードの入力フィールド
     */
    private JTextComponent inputField;

    /**
     * 直近のキーワード
     */
    private String keyword;

    /**
     * コンストラクタ
     * 
     * @param mediator
     *            メディエータ
     */
    WizardSearchCommand(AdpWizardMediator mediator) {
        // This form leaves inputField unset and registers no listener, so nothing resets the
        // search state on edits.
        this.mediator = mediator;
        initialize();
    }

    /**
     * コンストラクタ
     * 
     * @param mediator
     *            メディエータ
     * @param inputField
     *            入力フィールド
     */
    WizardSearchCommand(AdpWizardMediator mediator, JTextComponent inputField) {
        this.mediator = mediator;
        this.inputField = inputField;
        initialize();
        // Registering as a listener makes each insert, remove or change in the field call
        // initialize.
        inputField.getDocument().addDocumentListener(this);
    }

    /**
     * Clears the keyword, the match list and the position together; the next execute then rebuilds
     * the list.
     */
    private void initialize() {
        keyword = null;
        targetWordList = null;
        initializeSearchCount();
    }

    /**
     * searchCountの初期化
     */
    private void initializeSearchCount() {
        searchCount = 0;
    }

    /**
     * 入力されたキーワードを含む次のデータをハイライトする。
     * キーワードが空の場合はハイライトを解除する。
     */
    public void execute(Map<Object, Object> option) {
        AdpWizardViewerPanel wizardViewer = (AdpWizardViewerPanel) mediator
                .getWizardClass(AdpWizardViewerPanel.class);
        AdpWizardPathPanel wizardPathPanel = (AdpWizardPathPanel) mediator
                .getWizardClass(AdpWizardPathPanel.class);

        // An empty or null text clears any highlight and the search state instead of searching.
        String inputText = inputField.getText();
        if (inputText == null || inputText.length() == 0) {
            keyword = null;
            clearHighlight(wizardViewer);
            return;
        }

        try {
            // The match list is rebuilt only when the text differs from the last keyword, so
            // repeated calls with the same text step through the existing matches.
            if (keyword == null || keyword.equals(inputText) == false) {
                setSearchDataModels(inputText);
                // Assigned only after the search succeeds, so a failed search is tried again on
                // the next call.
                keyword = inputText;
            }

            // When there are no matches, nothing is highlighted and the previous highlight is left
            // as it is.
            if (targetWordList.size() > searchCount) {
                // The post-increment moves the position on. With 3 matches, successive calls show
                // indexes 0, 1 and 2; after index 2 searchCount becomes 3 and is reset, so the
                // fourth call shows index 0 again.
                InfWizardData searchedModel = (InfWizardData) targetWordList
                        .get(searchCount++);
                ViewerHighlighter.highlight(wizardViewer, searchedModel);

                if (searchedModel.getXpath() != null) {
                    wizardPathPanel.setItemToList(searchedModel);
                }

                if (searchCount >= targetWordList.size()) {
                    // 最後まで表示したら先頭に戻る
                    initializeSearchCount();
                }
            }
        } catch (Exception e) {
            // A failure in loading or searching is reported in an error dialog whose parent is the
            // sheet panel.
            AdpWizardSheetPanel sheet = (AdpWizardSheetPanel) mediator
                    .getWizardClass(AdpWizardSheetPanel.class);
            ErrorDialog errorDialog = new ErrorDialog(sheet, Res
                    .getString(Res.SWING_DIALOG_ERR), Res
                    .getString(Res.SWING_DIALOG_ERR), e, true);
            errorDialog.show();
        } finally {
            // Focus returns to the field whether or not the search succeeded, so the user can
            // trigger the next match straight away.
            inputField.requestFocus();
        }
    }

    /**
     * ハイライトを解除し、検索状態を初期化する。
     */
    private void clearHighlight(AdpWizardViewerPanel viewer) {
        // Removes the highlight and also resets the state so that a new keyword starts from the
        // first match.
        ViewerHighlighter.noHighlight(viewer);
        initialize();
    }

    /**
     * Rebuilds the match list for keyword, starting the position again at 0.
     */
    private synchronized void setSearchDataModels(String keyword)
            throws Exception {

        initializeSearchCount();
        targetWordList = new ArrayList();

        CompatWebContext ctx = (CompatWebContext) mediator
                .getWizardClass(CompatWebContext.class);

        DocumentLoadManager manager = mediator.getDocumentLoadManager();
        // Loads the wizard document for the context's target URL and input HTML encoding through
        // the mediator's DocumentLoadManager.
        WizardDocument document = manager.getWizardDocument(ctx.getTargetUrl(),
                ctx.getInputHtmlEncoding());

        Map dataModels = document.getDataModel();

        // Matches are added in the key iteration order of the map that getDataModel returns.
        for (Iterator i = dataModels.keySet().iterator(); i.hasNext();) {
            Integer key = (Integer) i.next();
            InfWizardData model = (InfWizardData) dataModels.get(key);
            // indexOf makes this a case-sensitive substring test on each model's text.
            if (model.getTxt().indexOf(keyword) != -1) {
                targetWordList.add(model);
            }
        }
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#changedUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void changedUpdate(DocumentEvent e) {
        // Any edit invalidates the current match list and position.
        initialize();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#insertUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void insertUpdate(DocumentEvent e) {
        initialize();
    }

    /*
     * (非 Javadoc)
     * 
     * @see
     * javax.swing.event.DocumentListener#removeUpdate(javax.swing.event.DocumentEvent
     * )
     */
    public void removeUpdate(DocumentEvent e) {
        initialize();
    }
}
