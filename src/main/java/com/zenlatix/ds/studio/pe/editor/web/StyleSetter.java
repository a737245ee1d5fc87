/*
 * Holds the default highlight colour and a fixed palette of twelve colour entries, and registers
 * on a viewer's styled document the two named styles used for its text, "normal" and "keyword".
 */
package com.zenlatix.ds.studio.pe.editor.web;

import java.awt.Color;

import javax.swing.text.Style;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

class StyleSetter {

    static final ColorData EDITOR_HIGHLIGHT_COLOR = new ColorData(
            Res.COLOR_ORANGE.key);

    static final ColorData[] COLOR_LIST = { new ColorData(Res.COLOR_ORANGE.key),
            new ColorData(Res.COLOR_RED.key),
            new ColorData(Res.COLOR_BLUE.key),
            new ColorData(Res.COLOR_GREEN.key),
            new ColorData(Res.COLOR_YELLOW.key),
            new ColorData(Res.COLOR_PINK.key),
            new ColorData(Res.COLOR_CYAN.key),
            new ColorData(Res.COLOR_MAGENTA.key),
            new ColorData(Res.COLOR_GRAY.key),
            new ColorData(Res.COLOR_LIGHTGRAY.key),
            new ColorData(Res.COLOR_DARKGRAY.key),
            new ColorData(Res.COLOR_BLACK.key) };

    static synchronized void setStyle(AdpWizardViewerPanel viewer) {
        if (viewer != null) {
            ColorData highlight = viewer.getHighlightColor();

            // A viewer without its own highlight colour falls back to the orange default.
            if (highlight == null) {
                highlight = EDITOR_HIGHLIGHT_COLOR;
            }
            StyledDocument document = (StyledDocument) DocumentLoader
                    .getDocument(viewer.getViewerEditor());

            Style defaultStyle = document.addStyle("normal", null);
            // Alpha 0 makes the normal background fully transparent, so unhighlighted text shows
            // whatever lies behind it; only the keyword style paints a visible background.
            StyleConstants.setBackground(defaultStyle, new Color(255, 255, 255,
                    0));

            Style keywordMatchStyle = document.addStyle("keyword", null);
            StyleConstants.setBackground(keywordMatchStyle, highlight.getColor());
        }
    }

}
