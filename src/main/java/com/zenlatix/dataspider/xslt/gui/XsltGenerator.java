/*
 * Builds an XSLT 1.0 stylesheet from a Swing form and writes it through the controller's output
 * stream. The constructor lays out three text fields, an output file field supplied by the
 * UIComponentManager and an editable mapping table. The Generate button calls generate, which
 * resolves the output path, asks createStylesheet for a DOM document and serializes it with a
 * plain Transformer. The nested STD classes form a standalone host: STDBooter's controller opens
 * local FileOutputStreams, and STDUIComponentManager supplies a JFileChooser-backed chooser and a
 * text field whose browse button writes the chosen save path back into the field.
 */
package com.zenlatix.dataspider.xslt.gui;

import com.zenlatix.dataspider.xslt.controller.AbstractXEController;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.GridLayout;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.filechooser.FileFilter;
import javax.swing.table.DefaultTableModel;
import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * XSLT generator window. For each source record (an XPath) it writes one target record whose
 * elements take the values of the mapped source XPaths, all under one target root element.
 */
public class XsltGenerator extends JFrame {

    private static final long serialVersionUID = 1L;

    /**
     * Passed to the UI manager's getTitleString, so a host may decorate it before it becomes the
     * window title.
     */
    public static final String TITLE = "XSLT Generator";

    /** Title mode of the generator window. */
    public static final int MODE_GENERATOR = 0;

    /**
     * Namespace of the XSLT elements; every xsl: element below is created in it, and the
     * stylesheet root also declares it for the xsl prefix.
     */
    private static final String XSL = "http://www.w3.org/1999/XSL/Transform";

    private final AbstractXEController controller;
    /**
     * The default selects every element one level below the source document element, so each such
     * element becomes one target record.
     */
    private final JTextField recordPath = field("recordPath", "/*/*");
    private final JTextField targetRoot = field("targetRoot", "records");
    private final JTextField targetRecord = field("targetRecord", "record");
    /**
     * Starts with three rows whose cells are null; column 0 holds the target element name and
     * column 1 the source XPath, read by position in createStylesheet.
     */
    private final DefaultTableModel mappings = new DefaultTableModel(new Object[] {"Target element", "Source XPath"}, 3);
    /**
     * Created in the constructor by the UI manager, so its implementation depends on the host.
     */
    private final FileInputField output;
    private final JLabel status = new JLabel(" ");

    public XsltGenerator(AbstractXEController controller) {
        this.controller = controller;
        UIComponentManager ui = controller.getUIComponentManager();
        setTitle(ui.getTitleString(TITLE, MODE_GENERATOR));
        // Closing disposes only this window instead of exiting the JVM.
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);
        output = ui.createFileInputField();
        output.setName("output");

        // Zero rows with two columns lets the grid grow one row per label and field pair, with
        // 4-pixel gaps.
        JPanel fields = new JPanel(new GridLayout(0, 2, 4, 4));
        fields.add(new JLabel("Source records (XPath)"));
        fields.add(recordPath);
        fields.add(new JLabel("Target root element"));
        fields.add(targetRoot);
        fields.add(new JLabel("Target record element"));
        fields.add(targetRecord);
        fields.add(new JLabel("Output XSLT file"));
        fields.add(output);

        JTable table = new JTable(mappings);
        table.setName("mappings");
        JButton add = new JButton("Add mapping");
        // The new row has two null cells, which createStylesheet skips until a target element name
        // is entered.
        add.addActionListener(e -> mappings.addRow(new Object[2]));
        JButton generate = new JButton("Generate");
        generate.setName("generate");
        generate.addActionListener(e -> generate());
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(generate);
        JPanel south = new JPanel(new BorderLayout());
        south.add(buttons, BorderLayout.NORTH);
        south.add(status, BorderLayout.SOUTH);

        getContentPane().add(fields, BorderLayout.NORTH);
        getContentPane().add(new JScrollPane(table), BorderLayout.CENTER);
        getContentPane().add(south, BorderLayout.SOUTH);
        pack();
    }

    /**
     * Every text field is 20 columns wide and named, so it can be found through Component.getName.
     */
    private static JTextField field(String name, String text) {
        JTextField field = new JTextField(text, 20);
        field.setName(name);
        return field;
    }

    /**
     * Writes the stylesheet to the output file and reports the result in the window.
     */
    void generate() {
        // The path is the raw text of the field; it is only trimmed for the blank check, not for
        // writing.
        String path = output.getFilePath();
        if (path == null || path.trim().length() == 0) {
            JOptionPane.showMessageDialog(this, "Enter the output XSLT file.", getTitle(), JOptionPane.WARNING_MESSAGE);
            return;
        }
        // A relative path is joined to the base directory when one is set: base "/work" and
        // "out.xsl" give "/work/out.xsl". An absolute path, or any path without a base directory,
        // is used as typed.
        if (output.getBaseDirectory() != null && !new File(path).isAbsolute()) {
            path = new File(output.getBaseDirectory(), path).getPath();
        }
        // The stream is opened before the stylesheet is built; try-with-resources closes it
        // whether building and transforming succeed or fail.
        try (OutputStream out = controller.getOutputStream(path)) {
            // A Transformer created without a stylesheet copies the DOM to the stream unchanged,
            // with INDENT making the output indented.
            Transformer serializer = TransformerFactory.newInstance().newTransformer();
            serializer.setOutputProperty(OutputKeys.INDENT, "yes");
            serializer.transform(new DOMSource(createStylesheet()), new StreamResult(out));
            status.setText("Written: " + path);
        } catch (Exception e) {
            status.setText(" ");
            JOptionPane.showMessageDialog(this, String.valueOf(e.getMessage()), getTitle(), JOptionPane.ERROR_MESSAGE);
        }
    }

    /**
     * Builds the stylesheet from the window's fields. Mapping rows without a target element are
     * skipped; a name that is no XML name fails with a DOMException.
     */
    private Document createStylesheet() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness keeps the prefix and namespace that createElementNS gives the xsl:
        // elements.
        factory.setNamespaceAware(true);
        Document doc = factory.newDocumentBuilder().newDocument();
        Element sheet = doc.createElementNS(XSL, "xsl:stylesheet");
        // Declaring the xsl prefix on the root element binds it once for the whole document.
        sheet.setAttributeNS(XMLConstants.XMLNS_ATTRIBUTE_NS_URI, "xmlns:xsl", XSL);
        sheet.setAttribute("version", "1.0");
        doc.appendChild(sheet);
        Element out = doc.createElementNS(XSL, "xsl:output");
        out.setAttribute("method", "xml");
        out.setAttribute("indent", "yes");
        sheet.appendChild(out);
        Element template = doc.createElementNS(XSL, "xsl:template");
        // The single template matches the document root, so the result has exactly one target root
        // element.
        template.setAttribute("match", "/");
        sheet.appendChild(template);
        // Target elements are made with createElement and so carry no namespace; their names are
        // the trimmed field text, and an empty name throws a DOMException.
        Element root = doc.createElement(targetRoot.getText().trim());
        template.appendChild(root);
        // Each node selected by the record XPath yields one target record element inside the
        // target root.
        Element forEach = doc.createElementNS(XSL, "xsl:for-each");
        forEach.setAttribute("select", recordPath.getText().trim());
        root.appendChild(forEach);
        Element record = doc.createElement(targetRecord.getText().trim());
        forEach.appendChild(record);
        for (int i = 0; i < mappings.getRowCount(); i++) {
            Object target = mappings.getValueAt(i, 0);
            Object source = mappings.getValueAt(i, 1);
            if (target == null || target.toString().trim().length() == 0) {
                continue;
            }
            Element element = doc.createElement(target.toString().trim());
            Element valueOf = doc.createElementNS(XSL, "xsl:value-of");
            // A blank or null source XPath becomes ".", the string value of the current source
            // record itself.
            valueOf.setAttribute("select", source == null || source.toString().trim().length() == 0
                    ? "." : source.toString().trim());
            element.appendChild(valueOf);
            record.appendChild(element);
        }
        return doc;
    }

    /**
     * Opens the generator on the local file system with Swing's own file dialog.
     */
    public static class STDBooter {

        public static void main(String[] args) {
            // The standalone controller writes to the local file system, creating or overwriting
            // the file at the path.
            AbstractXEController controller = new AbstractXEController(new STDUIComponentManager()) {
                @Override
                public OutputStream getOutputStream(String path) throws Exception {
                    return new FileOutputStream(path);
                }
            };
            // The window is built and shown on the event dispatch thread, as Swing requires.
            EventQueue.invokeLater(() -> new XsltGenerator(controller).setVisible(true));
        }
    }

    /**
     * Each createFileChooser call gives a new chooser, and titles are returned unchanged whatever
     * the mode.
     */
    static class STDUIComponentManager implements UIComponentManager {

        @Override
        public FileChooser createFileChooser() {
            return new STDFileChooser();
        }

        @Override
        public FileInputField createFileInputField() {
            // Passing this manager lets the field's browse button create its choosers through it.
            return new STDFileInputField(this);
        }

        @Override
        public String getTitleString(String title, int mode) {
            return title;
        }
    }

    /**
     * Adapts JFileChooser to the path-based FileChooser: Files become path strings, and options
     * are compared with JFileChooser's constants.
     */
    static class STDFileChooser implements FileChooser {

        private final JFileChooser chooser = new JFileChooser();

        @Override
        public boolean isCancelOption(int option) {
            return option == JFileChooser.CANCEL_OPTION;
        }

        @Override
        public boolean isApproveOption(int option) {
            return option == JFileChooser.APPROVE_OPTION;
        }

        @Override
        public boolean isErrorOption(int option) {
            return option == JFileChooser.ERROR_OPTION;
        }

        @Override
        public void setCurrentDirectory(String path) {
            // A null path is passed on as null, which makes JFileChooser use the user's default
            // directory.
            chooser.setCurrentDirectory(path == null ? null : new File(path));
        }

        @Override
        public String getCurrentDirectory() {
            return chooser.getCurrentDirectory().getPath();
        }

        @Override
        public void setFileFilter(FileFilter filter) {
            chooser.setFileFilter(filter);
        }

        @Override
        public int showOpenDialog(Component parent) {
            return chooser.showOpenDialog(parent);
        }

        @Override
        public int showSaveDialog(Component parent) {
            return chooser.showSaveDialog(parent);
        }

        @Override
        public String getSelectedFile() {
            // Returns null when no file is selected.
            return chooser.getSelectedFile() == null ? null : chooser.getSelectedFile().getPath();
        }

        @Override
        public void setSelectedFile(String filePath) {
            chooser.setSelectedFile(filePath == null ? null : new File(filePath));
        }
    }

    /**
     * A text field with a button that picks the file in a save dialog.
     */
    static class STDFileInputField extends FileInputField {

        private static final long serialVersionUID = 1L;

        private final JTextField text = new JTextField(20);
        private final JButton browse = new JButton("...");
        /**
         * Starts null and changes only through setBaseDirectory; it is the browse dialog's start
         * directory and, in generate, the base for relative paths.
         */
        private String baseDirectory;
        private FileFilter fileFilter;

        STDFileInputField(UIComponentManager ui) {
            setLayout(new BorderLayout());
            add(text, BorderLayout.CENTER);
            add(browse, BorderLayout.EAST);
            // Each click creates a fresh chooser that starts at the base directory with the
            // current filter. Only an approved dialog replaces the text, and it stores the
            // chooser's full path, not one relative to the base directory.
            browse.addActionListener(e -> {
                FileChooser chooser = ui.createFileChooser();
                chooser.setCurrentDirectory(baseDirectory);
                chooser.setFileFilter(fileFilter);
                if (chooser.isApproveOption(chooser.showSaveDialog(this))) {
                    setFilePath(chooser.getSelectedFile());
                }
            });
        }

        @Override
        public String getBaseDirectory() {
            return baseDirectory;
        }

        @Override
        public String getFilePath() {
            return text.getText();
        }

        @Override
        public FileFilter getFileFilter() {
            return fileFilter;
        }

        @Override
        public void setBaseDirectory(String baseDir) {
            baseDirectory = baseDir;
        }

        @Override
        public void setFilePath(String shortFilePath) {
            text.setText(shortFilePath);
        }

        @Override
        public void setFileFilter(FileFilter filter) {
            fileFilter = filter;
        }

        @Override
        public void setEnabled(boolean enabled) {
            // Disabling the panel alone leaves its children usable, so the text field and button
            // are switched as well.
            super.setEnabled(enabled);
            text.setEnabled(enabled);
            browse.setEnabled(enabled);
        }

        @Override
        public void setCaretPosition(int position) {
            // JTextField throws IllegalArgumentException for a position outside 0 to the text
            // length.
            text.setCaretPosition(position);
        }
    }
}
