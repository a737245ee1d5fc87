package com.zenlatix.ds.dp.modules.adapter.scripttest.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.script.testingfw.ProjectResult;
import com.zenlatix.ds.script.testingfw.ScriptResult;
import com.zenlatix.ds.script.testingfw.ScriptTestErrorException;

import java.io.FileInputStream;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class GenerateReportTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager util;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        util = support.register("scripttest_util_adapter", new GenerateReportOperationFactory());
    }

    @Test
    void generateReportWritesOneRowPerScript() throws Exception {
        Map in = new HashMap();
        ProjectResult project = new ProjectResult("orders");
        project.getResults().addAll(Arrays.asList(
            new ScriptResult("import", ScriptResult.Result.SUCCESS, null, null, "e1", 0, 1.5),
            new ScriptResult("export", ScriptResult.Result.FAILURE, "W1", "count differs", "e2", 1, 0.5)));
        in.put("ProjectResult", project);
        in.put("FilePath", "/reports/orders.xlsx");
        support.run(util, "generate_report", in);

        try (FileInputStream file = new FileInputStream(support.file("/reports/orders.xlsx"));
             XSSFWorkbook book = new XSSFWorkbook(file)) {
            XSSFSheet sheet = book.getSheetAt(0);
            assertEquals("orders", sheet.getRow(0).getCell(1).getStringCellValue());
            assertEquals("import", sheet.getRow(3).getCell(0).getStringCellValue());
            assertEquals("FAILURE", sheet.getRow(4).getCell(1).getStringCellValue());
            assertEquals("count differs", sheet.getRow(4).getCell(3).getStringCellValue());
        }
    }

    @Test
    void generateReportWithoutAFilePathIsRefused() {
        Map in = new HashMap();
        in.put("ProjectResult", new ProjectResult("orders"));
        assertThrows(ScriptTestErrorException.class, () -> support.run(util, "generate_report", in));
    }
}
