/*
 * Builds GlobalSchema stubs as dynamic proxies and a table fed by a supplier that copies a mutable
 * list. The test checks the initial name order, that sorting the name column again reverses it,
 * sorting by the IO column, that refresh picks up an added entry, and that selecting a row reaches
 * both the selected-name getter and the selection callback.
 */
package com.zenlatix.ds.client.common.gs;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.common.spi.config.GlobalSchema;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.ListSelectionModel;

import org.junit.jupiter.api.Test;

class GlobalSchemaTableTest {

    /**
     * The handler looks up each call's method name in the map, so only the five listed getters
     * give values.
     */
    private static GlobalSchema schema(String name, String project, GlobalSchema.Category io) {
        Map<String, Object> values = Map.of("getName", name, "getProjectExpression", project,
                "getScriptName", "main", "getComponentName", "csv", "getCategory", io);
        return (GlobalSchema) Proxy.newProxyInstance(GlobalSchema.class.getClassLoader(),
                new Class[] {GlobalSchema.class}, (p, m, a) -> values.get(m.getName()));
    }

    @Test
    void sortsByNameThenTogglesAndRefreshes() {
        List<GlobalSchema> server = new ArrayList<>(List.of(schema("orders", "p2", GlobalSchema.Category.OUT),
                schema("customers", "p1", GlobalSchema.Category.IN)));
        List<List<GlobalSchema>> selections = new ArrayList<>();
        // The supplier returns a fresh copy on each call, so later additions to server appear only
        // on refresh; selections records each selected list.
        GlobalSchemaTable table = new GlobalSchemaTable(() -> new ArrayList<>(server), null, null, null,
                ListSelectionModel.SINGLE_SELECTION, selections::add);
        // customers comes first although server lists orders first, so the initial order is
        // ascending by name.
        assertEquals("customers", table.getValueAt(0, GlobalSchemaTable.INDEX_NAME_COL));

        // Sorting the column that is already sorted reverses it, putting orders first.
        table.sort(GlobalSchemaTable.INDEX_NAME_COL);
        assertEquals("orders", table.getValueAt(0, GlobalSchemaTable.INDEX_NAME_COL));
        table.sort(GlobalSchemaTable.INDEX_IO_COL);
        assertEquals(GlobalSchema.Category.IN, table.getValueAt(0, GlobalSchemaTable.INDEX_IO_COL));

        // Changing server alone does not change the table; refresh re-reads the supplier and gives
        // three rows.
        server.add(schema("accounts", "p1", GlobalSchema.Category.IN));
        table.refresh();
        assertEquals(3, table.getRowCount());
        table.setRowSelectionInterval(1, 1);
        assertEquals(table.getValueAt(1, 0), table.getSelectedGlobalSchemaName());
        // With single selection, the last callback carries exactly one schema.
        assertEquals(1, selections.get(selections.size() - 1).size());
    }
}
