package com.zenlatix.ds.dp.modules.adapter.datacheck;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InputDataNotFoundException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataCheckAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager check;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        check = support.register("datacheck_adapter", new com.zenlatix.ds.dp.spi.ResourceFactory[] { new DataCheckResourceFactory() },
            new DataCheckOperationFactory(), new GetErrorInfoOperationFactory());
    }

    private static Map input() throws Exception {
        return AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "1", "ab" }, new String[] { "x", "cd" }));
    }

    private static String[] settings(String table, String... more) {
        String[] base = { "ROW_EVALUATION_TYPE=AND", "OUTPUT_RECORD_TYPE=UNMATCH",
            table + "[0].CONDITION_TABLE_COLUMN_NUMBER=1", table + "[0].CONDITION_TABLE_REQUIRED=true",
            table + "[0].CONDITION_TABLE_CHECK_TYPE=WHOLE_NUMBER" };
        String[] all = Arrays.copyOf(base, base.length + more.length);
        System.arraycopy(more, 0, all, base.length, more.length);
        return all;
    }

    @Test
    void dataCheckOutputsTheUnmatchedRowsAndGetErrorInfoTellsWhy() throws Exception {
        Map out = support.run(check, "data_check", input(), settings("CONDITION_TABLE"));
        assertEquals(Arrays.asList(Arrays.asList("x", "cd")), AdapterTestSupport.rows(out.get("main_data")));
        assertEquals(1, out.get("matched_count"));
        assertEquals(1, out.get("unmatched_count"));

        Map errors = support.run(check, "get_error_info", new HashMap());
        assertEquals(1, errors.get("count"));
        assertEquals(1, AdapterTestSupport.rows(errors.get("main_data")).size());
    }

    @Test
    void dataCheckReadsTheConditionsOfADataCheckResource() throws Exception {
        Map out = support.run(check, "data_check",
            Collections.singletonMap("conditions", support.resource(check, "data_check", settings("REOSOURCE_CONDITION_TABLE"))),
            input(), "ROW_EVALUATION_TYPE=AND", "OUTPUT_RECORD_TYPE=MATCH", "SWITCH_USE_RESOURCE=true", "RESOURCE_NAME=conditions");
        assertEquals(Arrays.asList(Arrays.asList("1", "ab")), AdapterTestSupport.rows(out.get("main_data")));
    }

    @Test
    void aColumnNumberWithALeadingZeroIsStillChecked() throws Exception {
        Map out = support.run(check, "data_check", input(), "ROW_EVALUATION_TYPE=AND", "OUTPUT_RECORD_TYPE=UNMATCH",
            "CONDITION_TABLE[0].CONDITION_TABLE_COLUMN_NUMBER=01", "CONDITION_TABLE[0].CONDITION_TABLE_CHECK_TYPE=WHOLE_NUMBER");
        assertEquals(Arrays.asList(Arrays.asList("x", "cd")), AdapterTestSupport.rows(out.get("main_data")));
    }

    @Test
    void aDateFollowedByMoreTextDoesNotMatchItsFormat() throws Exception {
        Map out = support.run(check, "data_check",
            AdapterTestSupport.input(AdapterTestSupport.table(new String[] { "2024/01/31", "a" }, new String[] { "2024/01/31x", "b" })),
            "ROW_EVALUATION_TYPE=AND", "OUTPUT_RECORD_TYPE=UNMATCH", "CONDITION_TABLE[0].CONDITION_TABLE_COLUMN_NUMBER=1",
            "CONDITION_TABLE[0].CONDITION_TABLE_CHECK_TYPE=DATE", "CONDITION_TABLE[0].CONDITION_TABLE_OPTION=DF=yyyy/MM/dd");
        assertEquals(Arrays.asList(Arrays.asList("2024/01/31x", "b")), AdapterTestSupport.rows(out.get("main_data")));
    }

    @Test
    void dataCheckWithoutInputFails() {
        assertThrows(InputDataNotFoundException.class, () -> support.run(check, "data_check", new HashMap(),
            settings("CONDITION_TABLE")));
    }
}
