/*
 * Measures how long it takes to read a Shift_JIS CSV file with CSVParser and write every field
 * back out to another file through CSVWriter with newline row endings, then prints the elapsed
 * milliseconds. Parsing is push-style: the parser calls the handler below for each line and field,
 * and the handler mirrors those calls onto the writer.
 */
package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.text.CSVParser;
import com.zenlatix.ds.text.CSVWriter;
import com.zenlatix.ds.text.FieldParserHandler;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class CSVPerformanceTest {
    public static void main(String[] args) throws Exception {
        long start = System.currentTimeMillis();

        InputStream in = null;

        try {
            in = new BufferedInputStream(new FileInputStream("c:/100mb.csv"));
            final CSVParser parser = new CSVParser(in, "Shift_JIS");

            OutputStream out = null;

            try {
                out = new BufferedOutputStream(new FileOutputStream("c:/out.csv"));
                final CSVWriter writer = new CSVWriter(out, "Shift_JIS", "\n");
                try {
                    // Each parsed line becomes a written row; the quoted flag is ignored, so how a
                    // field is quoted in the output is left to the writer.
                    parser.parse(new FieldParserHandler() {
                        public void startOfFile(final char delimChar, final char quoteChar) throws Exception {
                        }

                        public void endOfFile() throws Exception {
                        }

                        public void startOfLine() throws Exception {
                            writer.startRow();
                        }

                        public void endOfLine() throws Exception {
                            writer.endRow();
                        }

                        public void column(final String content, final boolean quoted) throws Exception {
                            writer.column(content);
                        }
                    });
                } finally {
                    // The nested finally blocks close the writer, then the output stream, then the
                    // input stream, each running even if an earlier step threw.
                    writer.close();
                }
            } finally {
                if (out != null) {
                    out.close();
                }
            }
        } finally {
            if (in != null) {
                in.close();
            }
        }

        // The elapsed time also covers opening and closing both files.
        long end = System.currentTimeMillis();
        System.out.println("* performance: " + (end - start));
    }
}
