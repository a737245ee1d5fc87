package com.zenlatix.ds.dp.modules.converter.filter;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.OperationComponent;
import com.zenlatix.ds.common.xmlfw.xml.XmlData;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.xmlfw.xml.MemoryXmlData;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class ForeachFilterTest {

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager foreach;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        foreach = support.register("foreach_filter", new ForeachFilterOperationFactory());
    }

    @Test
    void foreachHandsOutChunksOfTheTable() throws Exception {
        OperationComponent op = foreach.createOperationComponent("foreach", support.connection(new HashMap<>()));
        op.init(AdapterTestSupport.properties("division=2"));
        Map first = op.execute(AdapterTestSupport.input(AdapterTestSupport.table(
            new String[] { "1" }, new String[] { "2" }, new String[] { "3" })));
        Map second = op.next();
        Map end = op.next();
        op.close();

        assertEquals(Arrays.asList(Arrays.asList("1"), Arrays.asList("2")), AdapterTestSupport.rows(first.get("main_data")));
        assertEquals(Arrays.asList(Arrays.asList("3")), AdapterTestSupport.rows(second.get("main_data")));
        assertNull(end);
    }

    @Test
    void foreachSplitsXmlAtThePath() throws Exception {
        OperationComponent op = foreach.createOperationComponent("foreach", support.connection(new HashMap<>()));
        op.init(AdapterTestSupport.properties("division=2", "separationPath=/items/item"));
        Map first = op.execute(AdapterTestSupport.input(new MemoryXmlData(
            "<items><item>a</item><item>b</item><item>c</item></items>".getBytes("UTF-8"))));
        Map second = op.next();
        assertNull(op.next());
        op.close();

        assertEquals("<items><item>a</item><item>b</item></items>", text(first.get("main_data")));
        assertEquals("<items><item>c</item></items>", text(second.get("main_data")));
    }

    @Test
    void foreachWithoutPathWalksPastAnElementHoldingText() throws Exception {
        OperationComponent op = foreach.createOperationComponent("foreach", support.connection(new HashMap<>()));
        op.init(AdapterTestSupport.properties("separationPath="));
        Map first = op.execute(AdapterTestSupport.input(new MemoryXmlData(
            "<items><item id=\"1\">a</item><item id=\"2\">b</item></items>".getBytes("UTF-8"))));
        Map second = op.next();
        assertNull(op.next());
        op.close();

        assertEquals("1", ((Element) ((Document) first.get("main_data")).getDocumentElement().getFirstChild()).getAttribute("id"));
        assertEquals("2", ((Element) ((Document) second.get("main_data")).getDocumentElement().getFirstChild()).getAttribute("id"));
    }

    @Test
    void foreachOfTruncatedXmlFails() throws Exception {
        OperationComponent op = foreach.createOperationComponent("foreach", support.connection(new HashMap<>()));
        op.init(AdapterTestSupport.properties("division=2", "separationPath=/items/item"));
        assertThrows(OperationException.class, () -> op.execute(AdapterTestSupport.input(new MemoryXmlData(
            "<items><item>a</item>".getBytes("UTF-8")))));
        op.close();
    }

    private static String text(Object xml) throws Exception {
        try (java.io.InputStream in = ((XmlData) xml).getXmlInputStream()) {
            return new String(in.readAllBytes(), "UTF-8").replaceFirst("^<\\?xml[^>]*>\\s*", "").trim();
        }
    }

    @Test
    void foreachWithoutInputFails() {
        assertThrows(OperationException.class, () -> support.run(foreach, "foreach", new HashMap(), "division=2"));
    }
}
