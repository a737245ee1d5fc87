/*
 * Registers the charconv_converter module with its two conversion operations, then runs each on a
 * two-row, one-column table. The tests check that the differing characters are mapped in each
 * direction and that a missing input is rejected. Each test gets a fresh AdapterTestSupport rooted
 * in its own temporary directory.
 */
package com.zenlatix.ds.dp.modules.adapter.charconv;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CharConvConverterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager charconv;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        // One manager serves both operations, so each test picks the direction by the operation
        // name it passes to run.
        charconv = support.register("charconv_converter", new CP932ToSJISOperationFactory(false),
            new SJISToCP932OperationFactory(false));
    }

    @Test
    void cp932ToSjisSwapsTheDifferingCharacters() throws Exception {
        Map out = support.run(charconv, "cp932_to_sjis", AdapterTestSupport.input(AdapterTestSupport.table(
            new String[] { "a\uFF5Eb" }, new String[] { "\uFF0D1\uFFE0" })));
        assertEquals(Arrays.asList(Arrays.asList("a\u301Cb"), Arrays.asList("\u22121\u00A2")),
            AdapterTestSupport.rows(out.get("main_data")));
        // The count is of characters swapped, not rows: one in the first row and two in the second
        // give 3, while a, b and the digit pass through unchanged.
        assertEquals("3", out.get("count"));
    }

    @Test
    void sjisToCp932SwapsBack() throws Exception {
        Map out = support.run(charconv, "sjis_to_cp932", AdapterTestSupport.input(AdapterTestSupport.table(
            new String[] { "\u2014x" }, new String[] { "\u2016" })));
        assertEquals(Arrays.asList(Arrays.asList("\u2015x"), Arrays.asList("\u2225")),
            AdapterTestSupport.rows(out.get("main_data")));
        // One swapped character per row, so two rows give 2.
        assertEquals("2", out.get("count"));
    }

    @Test
    void missingInputFails() {
        // An empty input map has no table to convert, so run throws instead of returning a result.
        assertThrows(InputDataNotFoundException.class, () -> support.run(charconv, "cp932_to_sjis", new HashMap()));
    }
}
