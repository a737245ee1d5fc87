/*
 * Highlights the text span of one wizard data model in a viewer's styled document. The viewer
 * remembers which model is highlighted. highlight can clear that one through noHighlight, then
 * applies the "keyword" style and records the new model. noHighlight restores the "normal" style
 * and clears the record. Both methods are synchronized on the class and swallow any exception.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;

import javax.swing.text.JTextComponent;
import javax.swing.text.StyledDocument;

class ViewerHighlighter {

	static void highlight(AdpWizardViewerPanel viewer, InfWizardData dataModel) {
		highlight(viewer, dataModel, true);
	}

	/**
	 * ビューア上で、指定のデータモデルの部分のみ強調表示する。
	 *
	 * @param viewer ビューア
	 * @param dataModel データモデル
	 * @param onlyThis 既存の強調表示を解除する場合true
	 */
	static synchronized void highlight(AdpWizardViewerPanel viewer, InfWizardData dataModel, boolean onlyThis) {

		try {
			InfWizardData selectedData = viewer.getSelectedDataModel();
			// Asking for the model that is already selected does nothing, so its highlight is
			// neither cleared nor applied again.
			if (selectedData == dataModel) {
				return;
			}

			JTextComponent editor = viewer.getViewerEditor();
			StyleSetter.setStyle(viewer);

			if (onlyThis) {
				noHighlight(viewer);
			}

			if (viewer != null && dataModel != null) {
				StyledDocument document = (StyledDocument)DocumentLoader.getDocument(editor);
				// getTxtPoint holds the start offset in x and the end offset in y: for x=10 and
				// y=25, fifteen characters from offset 10 are styled and the caret moves to 25.
				document.setCharacterAttributes(dataModel.getTxtPoint().x,
						dataModel.getTxtPoint().y - dataModel.getTxtPoint().x,
						document.getStyle("keyword"), false);
				editor.setCaretPosition(dataModel.getTxtPoint().y);
				viewer.setSelectedDataModel(dataModel);
			}
		} catch (Exception e) {
			// do nothing
		}
	}


	/**
	 * ビューアの文字選択を解除する。
	 *
	 */
	static synchronized void noHighlight(AdpWizardViewerPanel viewer) {

		try {
			if (viewer != null) {
				InfWizardData selectedData = viewer.getSelectedDataModel();

				StyleSetter.setStyle(viewer);
				JTextComponent editor = viewer.getViewerEditor();
				StyledDocument document = (StyledDocument)DocumentLoader.getDocument(editor);

				// With no recorded model, the zero-length call changes no characters; the caret
				// reset and cleared selection below still run.
				if (selectedData != null) {
					document.setCharacterAttributes(selectedData.getTxtPoint().x,
						selectedData.getTxtPoint().y - selectedData.getTxtPoint().x,
						document.getStyle("normal"), false);
				} else {
					document.setCharacterAttributes(0, 0, document.getStyle(
					"normal"), false);
				}
				// 選択の色を元に戻す。選択された文字列だけ逆になっているため
				editor.setCaretPosition(0);
				viewer.setSelectedDataModel(null);
			}
		} catch (Exception e) {
			// do nothing
		}
	}

}
