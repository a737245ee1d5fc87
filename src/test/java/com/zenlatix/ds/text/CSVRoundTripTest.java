/*
 * Writes two rows with CSVWriter, parses them back with CSVParser and expects the same values,
 * then checks that an unterminated quote makes the parser throw InvalidFormatException.
 */
package com.zenlatix.ds.text;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidFormatException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class CSVRoundTripTest {

    @Test
    void writesAndParsesQuotedFieldsSeparatorsAndNewlines() throws Exception {
        // The values cover a comma, embedded quotes, a newline, an empty string and surrounding
        // spaces, and each must come back unchanged.
        String[][] rows = {{"plain", "with,comma", "with \"quote\""}, {"two\nlines", "", " padded "}};
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (CSVWriter writer = new CSVWriter(out, "UTF-8", "\r\n")) {
            for (String[] row : rows) {
                writer.startRow();
                for (String value : row) {
                    // The quote flag comes from CSVUtil.isQuoteNeeded, so only values it selects
                    // are written quoted.
                    writer.column(value, CSVUtil.isQuoteNeeded(value));
                }
                writer.endRow();
            }
        }
        try (CSVParser parser = new CSVParser(new ByteArrayInputStream(out.toByteArray()), "UTF-8")) {
            assertArrayEquals(rows[0], parser.next(false));
            assertArrayEquals(rows[1], parser.next(false));
            // After the last row, next is expected to return an empty array rather than null.
            assertEquals(0, parser.next(false).length);
        }
    }

    @Test
    void refusesAnUnmatchedQuote() throws Exception {
        try (CSVParser parser = new CSVParser(
                new ByteArrayInputStream("a,\"b\n".getBytes(StandardCharsets.UTF_8)), "UTF-8")) {
            // The quote opened before b is still open when the input ends.
            assertThrows(InvalidFormatException.class, parser::next);
        }
    }
}
