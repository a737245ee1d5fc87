/*
 * Writes a tab-separated item list in UTF-8 through CSVWriter, one row per call. A category row
 * holds a single cell at the left margin. Header and body rows are shifted one column right by an
 * empty leading cell. Blank rows have no cells at all. Closing this writer closes the underlying
 * CSVWriter.
 */
package com.zenlatix.ds.kernel.modules.exp.helper;

import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.Newline;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class ItemListWriter implements AutoCloseable {

    private final CSVWriter csvWriter;

    public ItemListWriter(final OutputStream output) throws IOException {
        this.csvWriter = new CSVWriter(output, StandardCharsets.UTF_8.name(), Newline.AUTO.toString(), '\t');
    }

    public void writeCategory(final String category) throws Exception {
        writeLine(new String[] { category });
    }

    public void writeHeader(final String... args) throws Exception {
        writeLine(true, args);
    }

    public void writeBody(final String... args) throws Exception {
        writeLine(true, args);
    }

    /**
     * Passes no cells, so only startRow and endRow run, giving an empty row that separates one
     * category from the next.
     */
    public void writeEmptyLine() throws Exception {
        writeLine();
    }

    private void writeLine(final String... args) throws Exception {
        writeLine(false, args);
    }

    /**
     * When isIntended is true, an empty first cell is added. For example, writeBody("a", "b")
     * emits the cells "", "a", "b", while writeCategory("a") emits just "a".
     */
    private void writeLine(final boolean isIntended, final String... args) throws Exception {
        this.csvWriter.startRow();
        if (isIntended) {
            this.csvWriter.column("");
        }
        for (final String arg : args) {
            this.csvWriter.column(arg);
        }
        this.csvWriter.endRow();
    }

    @Override
    public void close() throws Exception {
        this.csvWriter.close();
    }

}
