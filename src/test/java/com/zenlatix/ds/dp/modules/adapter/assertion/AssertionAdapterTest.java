package com.zenlatix.ds.dp.modules.adapter.assertion;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.fw.AssertionException;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.mgr.ConnectionContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.CustomMatcherLoader;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.value.EqualToMatcher;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarOutputStream;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AssertionAdapterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager assertion;

    /** The module folder holds a jar of the matchers, which the module loads as the program does. */
    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        File moduleDir = support.moduleContext("assertion_adapter").getModuleDir();
        moduleDir.mkdirs();
        Path classes = Paths.get(EqualToMatcher.class.getProtectionDomain().getCodeSource().getLocation().toURI());
        Path matchers = classes.resolve("com/zenlatix/ds/dp/modules/adapter/assertion/matcher");
        try (JarOutputStream jar = new JarOutputStream(new FileOutputStream(new File(moduleDir, "matchers.jar")));
             Stream<Path> files = Files.walk(matchers)) {
            for (Path p : (Iterable<Path>) files.filter(Files::isRegularFile)::iterator) {
                jar.putNextEntry(new ZipEntry(classes.relativize(p).toString().replace(File.separatorChar, '/')));
                jar.write(Files.readAllBytes(p));
                jar.closeEntry();
            }
        }
        CustomMatcherLoader.loadMatchers(support.moduleContext("assertion_adapter"));
        assertion = support.register("assertion_adapter", new AssertNullOperationFactory(), new TableDataAssertOperationFactory(),
            new AssertEqualsFileOperationFactory(), new AssertEqualsDataOperationFactory(), new BinaryFileAssertOperationFactory(),
            new VariableAssertOperationFactory(), new AssertFailureOperationFactory());
    }

    private static Map xml(String text) throws Exception {
        return AdapterTestSupport.input(new MemoryXmlData(text.getBytes("UTF-8")));
    }

    @Test
    void assertTableComparesRowsWithTheExpectedCsv() throws Exception {
        support.write("/expected/items.csv", "id,name\n1,apple\n2,pear\n", "UTF-8");
        String[] settings = { "param.data.file=/expected/items.csv", "param.charset=UTF-8", "param.use.header=true",
            "param.table.matcher=TableMatcher.Contains", "param.row.matcher=RowMatcher.Contains",
            "param.default.value.mather=ValueMatcher.EqualTo", "nametable.column.name[0].nametable.column.name=id",
            "nametable.column.name[1].nametable.column.name=name" };
        support.run(assertion, "assert_table", AdapterTestSupport.input(AdapterTestSupport.table(
            new String[] { "1", "apple" }, new String[] { "2", "pear" })), settings);
        assertThrows(AssertionException.class, () -> support.run(assertion, "assert_table", AdapterTestSupport.input(
            AdapterTestSupport.table(new String[] { "1", "apple" }, new String[] { "2", "plum" })), settings));
    }

    @Test
    void assertEqualsFileComparesXml() throws Exception {
        support.write("/expected/items.xml", "<items><item>a</item><item>b</item></items>", "UTF-8");
        support.run(assertion, "assert_equals_file", xml("<items><item>a</item><item>b</item></items>"),
            "EXPECTED_FILE=/expected/items.xml", "ASSERT_TYPE=ASSERT_TYPE_EQUAL");
        assertThrows(AssertionException.class, () -> support.run(assertion, "assert_equals_file",
            xml("<items><item>a</item></items>"), "EXPECTED_FILE=/expected/items.xml", "ASSERT_TYPE=ASSERT_TYPE_EQUAL"));
    }

    @Test
    void assertEqualsDataComparesXmlText() throws Exception {
        support.run(assertion, "assert_equals_data", xml("<items><item>a</item><item>b</item></items>"),
            "EXPECTED_DATA=<items><item>a</item><item>c</item></items>", "ASSERT_TYPE=ASSERT_TYPE_NOT_EQUAL");
    }

    @Test
    void assertFileComparesBytes() throws Exception {
        support.write("/a.bin", "abc", "UTF-8");
        support.write("/b.bin", "abc", "UTF-8");
        support.write("/c.bin", "abd", "UTF-8");
        support.run(assertion, "assert_file", null, "source.file=/a.bin", "dest.file=/b.bin");
        assertThrows(AssertionException.class, () -> support.run(assertion, "assert_file", null, "source.file=/a.bin",
            "dest.file=/c.bin"));
    }

    @Test
    void assertVarChecksEachCondition() throws Exception {
        String[] ok = { "condition.table[0].column.actual.value=10", "condition.table[0].column.expect=10",
            "condition.table[0].column.actual.type=DECIMAL", "condition.table[0].column.condition=ValueMatcher.EqualTo",
            "condition.table[1].column.actual.value=abc", "condition.table[1].column.expect=a",
            "condition.table[1].column.actual.type=STRING", "condition.table[1].column.condition=ValueMatcher.StartsWith" };
        support.run(assertion, "assert_var", new HashMap(), ok);
        AssertionException e = assertThrows(AssertionException.class, () -> support.run(assertion, "assert_var",
            new HashMap(), ok[0], "condition.table[0].column.expect=11", ok[2], ok[3]));
        assertTrue(e.getMessage().contains("11"), e.getMessage());
    }

    @Test
    void assertFailAlwaysFailsWithTheMessage() {
        AssertionException e = assertThrows(AssertionException.class,
            () -> support.run(assertion, "assert_fail", new HashMap(), "ASSERT_MESSAGE=stop here"));
        assertEquals("stop here", e.getMessage());
    }

    /** A failing assertion fails also at the usual log level, where fine info is not logged. */
    @Test
    void assertFailFailsWithFineInfoLoggingOff() throws Exception {
        ConnectionContext connection = support.connection(new HashMap<>());
        LoggingContext quiet = (LoggingContext) Proxy.newProxyInstance(LoggingContext.class.getClassLoader(),
            new Class[] { LoggingContext.class }, (proxy, method, args) -> method.getName().equals("isFinfoEnabled") ? false
                : method.invoke(support.log, args));
        OperationComponent op = assertion.createOperationComponent("assert_fail", (ConnectionContext) Proxy.newProxyInstance(
            ConnectionContext.class.getClassLoader(), new Class[] { ConnectionContext.class }, (proxy, method, args) ->
                method.getName().equals("getLoggingContext") ? quiet : method.invoke(connection, args)));
        op.init(AdapterTestSupport.properties("ASSERT_MESSAGE=stop here"));
        assertThrows(AssertionException.class, () -> op.execute(new HashMap()));
    }

    @Test
    void assertNullTellsNullFromData() throws Exception {
        support.run(assertion, "assert_null", new HashMap(), "ASSERT_TYPE=ASSERT_TYPE_NULL");
        assertThrows(AssertionException.class, () -> support.run(assertion, "assert_null", xml("<a/>"),
            "ASSERT_TYPE=ASSERT_TYPE_NULL"));
    }
}
