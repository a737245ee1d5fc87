/*
 * Builds a fresh Lucene full-text index of one locale's help pages. Callers set both directories
 * and then call run. run asserts that both are set and opens JavaHelpSearch inside the locale
 * directory as the index, replacing any prior content. It then walks the locale tree recursively
 * through writeIndex. Each page is rendered through a Swing HTML pane to get its text, and is
 * indexed with its path relative to the help directory and its title. If writing fails, the writer
 * is rolled back and the error is rethrown, and the index directory is closed in every case.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JEditorPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.html.HTMLDocument;
import javax.swing.text.html.HTMLEditorKit;

import org.apache.lucene.analysis.Analyzer;
import org.apache.lucene.analysis.ja.JapaneseAnalyzer;
import org.apache.lucene.document.Document;
import org.apache.lucene.document.Field;
import org.apache.lucene.document.FieldType;
import org.apache.lucene.document.StringField;
import org.apache.lucene.index.IndexOptions;
import org.apache.lucene.index.IndexWriter;
import org.apache.lucene.index.IndexWriterConfig;
import org.apache.lucene.store.Directory;
import org.apache.lucene.store.FSDirectory;

/**
 * <p>ヘルプドキュメントの<tt>HelpIndex</tt>を生成します。</p>
 *
 */
public class HelpLuceneIndexer {

    static final String HELP_SET_BASE_NAME = "DesignerHelp.hs";
    static final String CONF_NAME = "DesignerHelp.conf";

    private File helpDirectory;
    private File helpLocaleDirectory;

    /**
     * ヘルプディレクトリのロケール名のディレクトリを設定します。
     *
     * @param helpLocaleDirectory ヘルプディレクトリのロケール名のディレクトリ
     */
    public void setHelpLocaleDirectory(File helpLocaleDirectory) {
        this.helpLocaleDirectory = helpLocaleDirectory;
    }

    /**
     * ヘルプディレクトリを設定します。
     *
     * @param helpDirectory ヘルプディレクトリ
     */
    public void setHelpDirectory(File helpDirectory) {
        this.helpDirectory = helpDirectory;
    }

    void run() throws IOException {
        Assert.notNull(helpDirectory, "help directory");
        Assert.notNull(helpLocaleDirectory, "help locale directory");

        String helpLocaleDirectoryAsString = helpLocaleDirectory.toString();
        // A trailing separator lets plain concatenation form the child path, for example
        // /h/doc/help/en becomes /h/doc/help/en/JavaHelpSearch.
        if (!helpLocaleDirectoryAsString.endsWith(File.separator)) {
            helpLocaleDirectoryAsString = helpLocaleDirectoryAsString + File.separator;
        }

        // indexの生成

        Directory indexDir = FSDirectory
                .open(new File(helpLocaleDirectoryAsString + "JavaHelpSearch").toPath());
        try {
            Analyzer analyzer = new JapaneseAnalyzer();
            IndexWriterConfig config = new IndexWriterConfig(analyzer);
            // CREATE discards whatever the index directory held, so each run rebuilds from
            // scratch.
            config.setOpenMode(IndexWriterConfig.OpenMode.CREATE);
            IndexWriter writer = new IndexWriter(indexDir, config);

            try {
                writeIndex(helpLocaleDirectory, writer);
            } catch (Throwable e) {
                // Discard the partial index and release the write lock.
                writer.rollback();
                throw e;
            }

            // Closing commits the new index and is reached only when writeIndex succeeds.
            writer.close();
        } finally {
            indexDir.close();
        }
    }

    private void writeIndex(File fileDir, IndexWriter writer) throws IOException {
        File[] fileList = fileDir.listFiles();
        // JavaHelpSearch is skipped so the walk never indexes the index itself; css and images
        // hold no pages.
        List<String> exclusiveNames = new ArrayList<>();
        exclusiveNames.add("css");
        exclusiveNames.add("images");
        exclusiveNames.add("JavaHelpSearch");

        List<String> exclusiveExtension = new ArrayList<>();
        exclusiveExtension.add(".jpg");
        exclusiveExtension.add(".gif");
        exclusiveExtension.add(".png");
        exclusiveExtension.add(".xml");
        exclusiveExtension.add(".jhm");

        entries:
        for (File entry : fileList) {
            if (!entry.isDirectory()) {
                for (String extension : exclusiveExtension) {
                    if (entry.getName().endsWith(extension)) {
                        continue entries;
                    }
                }
                Document doc = new Document();
                // Every occurrence of the help directory's canonical path is removed, so
                // /opt/ds/doc/help/en/a.html is stored as /en/a.html.
                String entryPath = entry.getCanonicalPath().replace(helpDirectory.getCanonicalPath(), "");
                doc.add(new StringField("path", entryPath, Field.Store.YES));

                // The text is stored and tokenized with positions, and term vectors keep positions
                // and offsets for each term.
                FieldType contentsFieldType = new FieldType();
                contentsFieldType.setStored(true);
                contentsFieldType.setIndexOptions(IndexOptions.DOCS_AND_FREQS_AND_POSITIONS);
                contentsFieldType.setTokenized(true);
                contentsFieldType.setStoreTermVectors(true);
                contentsFieldType.setStoreTermVectorPositions(true);
                contentsFieldType.setStoreTermVectorOffsets(true);

                JEditorPane editorPane = new JEditorPane();
                editorPane.setEditorKit(new HTMLEditorKit() {
                    @Override
                    public javax.swing.text.Document createDefaultDocument() {
                        HTMLDocument doc = (HTMLDocument) super.createDefaultDocument();
                        // A negative priority makes the HTML load synchronously, so getText below
                        // sees the full page once setPage returns.
                        doc.setAsynchronousLoadPriority(-1);
                        return doc;
                    }
                });
                editorPane.setPage(entry.toURI().toURL());
                javax.swing.text.Document renderDocument = editorPane.getDocument();
                try {
                    String renderedHtml = renderDocument.getText(0, renderDocument.getLength());
                    // Pages whose rendered text is blank are left out of the index.
                    if (renderedHtml.trim().length() == 0) {
                        // 内容が空のファイルはインデクスに含めない
                        continue;
                    }
                    doc.add(new Field("contents", renderedHtml, contentsFieldType));
                } catch (BadLocationException e) {
                    // Unreadable text is logged and only this file is skipped; the walk goes on.
                    Res.mgr().warn("write index error. path=" + entryPath, e);
                    continue;
                }
                // The HTML title property is used as the title, with the file name as a fallback
                // when there is none.
                String title = (String) renderDocument.getProperty("title");
                if (title == null) {
                    title = entry.getName();
                }
                doc.add(new StringField("title", title, Field.Store.YES));
                writer.addDocument(doc);
            } else {
                // Subdirectories are indexed recursively unless their name is one of the excluded
                // names.
                if (!exclusiveNames.contains(entry.getName())) {
                    writeIndex(entry, writer);
                }
            }
        }
    }
}
