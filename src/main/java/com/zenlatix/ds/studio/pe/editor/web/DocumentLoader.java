/*
 * Returns a text component's document from a method synchronized on the DocumentLoader class.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

class DocumentLoader {

    static synchronized Document getDocument(JTextComponent comp) {
        return comp.getDocument();
    }
}
