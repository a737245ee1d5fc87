/*
 * Opens the generator window through its booter, fills its named fields and mapping table on the
 * event thread, and clicks generate to write a stylesheet into a temporary folder. It then applies
 * that stylesheet to a two-person document and checks that each person becomes one customer. The
 * test is skipped when no display is present.
 */
package com.zenlatix.dataspider.xslt.gui;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.StringReader;
import java.io.StringWriter;

import javax.swing.AbstractButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Needs a display (Xvfb in CI). */
class XsltGeneratorTest {

    @Test
    void windowWritesAnXsltForASimpleMapping(@TempDir File dir) throws Exception {
        // An assumption skips the test rather than failing it when no display is present.
        assumeFalse(GraphicsEnvironment.isHeadless(), "no display");
        XsltGenerator.STDBooter.main(new String[0]);
        // An empty task returns only after every event queued ahead of it has run, so any work
        // main posted to the event thread is done before the frames are searched.
        EventQueue.invokeAndWait(() -> { });
        File xsl = new File(dir, "out.xsl");
        Frame frame = null;
        // If several visible frames share the title, the last one in the array is kept.
        for (Frame f : Frame.getFrames()) {
            if (f.isVisible() && XsltGenerator.TITLE.equals(f.getTitle())) {
                frame = f;
            }
        }
        // A lambda can only capture an effectively final variable, hence this copy.
        Frame window = frame;
        EventQueue.invokeAndWait(() -> {
            ((JTextField) find(window, "recordPath")).setText("/people/person");
            ((JTextField) find(window, "targetRoot")).setText("customers");
            ((JTextField) find(window, "targetRecord")).setText("customer");
            JTable table = (JTable) find(window, "mappings");
            // Row 0 maps source item name (column 1) to target element fullName (column 0), as the
            // expected output shows.
            table.setValueAt("fullName", 0, 0);
            table.setValueAt("name", 0, 1);
            ((FileInputField) find(window, "output")).setFilePath(xsl.getPath());
            ((AbstractButton) find(window, "generate")).doClick();
            // doClick runs the action listeners synchronously on this thread, so the window is
            // disposed only after they return.
            window.dispose();
        });

        Transformer transformer = TransformerFactory.newInstance().newTransformer(new StreamSource(xsl));
        // With no indent and no XML declaration, the result holds only the elements being
        // compared.
        transformer.setOutputProperty(OutputKeys.INDENT, "no");
        transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
        StringWriter result = new StringWriter();
        transformer.transform(new StreamSource(new StringReader(
                "<people><person><name>Ann</name></person><person><name>Bob</name></person></people>")),
                new StreamResult(result));
        // Whitespace between tags is removed, so indentation in the generated stylesheet does not
        // affect the check; persons map to customers in document order.
        assertEquals("<customers><customer><fullName>Ann</fullName></customer>"
                + "<customer><fullName>Bob</fullName></customer></customers>",
                result.toString().replaceAll(">\\s+<", "><").trim());
    }

    /**
     * Depth-first search by component name that returns the first match in tree order, or null.
     */
    private static Component find(Container container, String name) {
        for (Component c : container.getComponents()) {
            if (name.equals(c.getName())) {
                return c;
            }
            if (c instanceof Container) {
                Component found = find((Container) c, name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
