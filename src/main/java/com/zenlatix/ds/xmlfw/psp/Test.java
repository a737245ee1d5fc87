/*
 * Exercises PSPTableDataBuilder: a background thread builds an 11-row, 2-column table of strings
 * in batches of 10 while the main thread reads it. The main thread peeks at the first row, counts
 * the rows through an iterator and prints the total time. executeNormal does the same with an
 * in-memory builder on one thread, but main does not call it.
 */
package com.zenlatix.ds.xmlfw.psp;

import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableDataBuilder;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.util.Arrays;

public class Test {
    private static class Builder {
        public Object build(TableDataBuilder builder, int rowCount,
                int columnCount) throws Exception {
            builder.startConstruction();

            for (int y = 0; y < rowCount; y++) {
                builder.startRow();
                for (int x = 0; x < columnCount; x++) {
                    builder.column("data" + x + "-" + y);
                }
                builder.endRow();
            }

            builder.endConstruction();

            return builder.getResult();
        }
    }

    private static class Parser {
        public void parse(Object o) throws Exception {
            PSPTableRowIterator pspIterator = (PSPTableRowIterator) DataParserFactory
                    .newTableRowIterator(o);

            // Peeking does not mark the data as used, so a second iterator can still be obtained
            // below.
            Row firstRow = pspIterator.referFirstRow();

            for (Object value : firstRow.getColumnValues()) {
                System.out.println("- value: " + value);
            }

            TableRowIterator iterator = DataParserFactory.newTableRowIterator(o);

            try {
                // The first row is read before the loop, so count excludes it: 11 rows print a
                // rowCount of 10.
                Row row = iterator.next();

                int count = 0;
                while (iterator.hasNext()) {
                    count++;
                    row = iterator.next();
                }

                System.out.println("* rowCount: " + count);
            } finally {
                iterator.close();
            }
        }
    }

    private static void executeNormal(int rowCount, int columnCount)
            throws Exception {
        int[] columnTypes = new int[columnCount];
        Arrays.fill(columnTypes, 9);

        TableDataBuilder dataBuilder = DataBuilderFactory.newMemoryTableDataBuilder(columnTypes);

        Builder builder = new Builder();
        Parser parser = new Parser();

        Object data = builder.build(dataBuilder, rowCount, columnCount);

        parser.parse(data);
    }

    private static void executeIncremental(final int rowCount,
            final int columnCount) throws Exception {
        int[] columnTypes = new int[columnCount];
        // Every column gets type code 9, which column(Object) checks each non-null value against.
        Arrays.fill(columnTypes, 9);

        // A cacheSize of 10 with 11 rows yields one full batch and one single-row batch.
        final TableDataBuilder dataBuilder = new PSPTableDataBuilder(
                columnTypes, 10, false);

        final Builder builder = new Builder();
        Parser parser = new Parser();

        // The producer needs its own thread: the second batch's setColumnContents blocks until the
        // consumer takes the first, so building and reading on one thread would never finish.
        new Thread(new Runnable() {
            public void run() {
                try {
                    builder.build(dataBuilder, rowCount, columnCount);
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        }).start();

        // getResult returns the builder itself, which the parser reads while the producer thread
        // is still filling batches.
        parser.parse(dataBuilder.getResult());
    }

    public static void main(String[] args) throws Exception {
        int rowCount = 11;
        int columnCount = 2;

        long start = System.currentTimeMillis();

        executeIncremental(rowCount, columnCount);

        long end = System.currentTimeMillis();
        System.out.println("* performance: " + (end - start));
    }
}
