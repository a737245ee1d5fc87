/*
 * Checks that TemplateUtil compiles TEMPLATE into the form stored as TEMPLATE_COMPILED. Both
 * html_adapter operations then render that stored form with the script variable title and the data
 * component Items: write_html_string_data returns the HTML as html_data, and put_data writes it to
 * a file in a given encoding. settings() provides the stored configuration and input() the two-row
 * Items table.
 */
package com.zenlatix.ds.dp.modules.adapter.html;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HtmlAdapterTest {

    /**
     * %{title} refers to a script variable and @{Items} to a data component; compiling replaces
     * them with $!{sv0} and $dc0, and each row renders as its first field, "=", then its second.
     */
    private static final String TEMPLATE = "<h1>%{title}</h1><ul>#foreach($r in @{Items})<li>$r.get(0)=$r.get(1)</li>#end</ul>";

    @TempDir
    Path root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager html;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root.toFile());
        html = support.register("html_adapter", new PutHtmlDataOperationFactory(), new WriteHtmlToStringOperationFactory());
    }

    /** The settings the template observer stores, with the variable expanded as the runtime does. */
    private static String[] settings(String... more) {
        // TEMPLATE_COMPILED must stay at index 1 because theTemplateCompilesToTheStoredForm reads
        // it by position; extra settings are appended after the defaults.
        List<String> s = new ArrayList<>(Arrays.asList("TEMPLATE=" + TEMPLATE,
            "TEMPLATE_COMPILED=<h1>$!{sv0}</h1><ul>#foreach($r in $dc0)<li>$r.get(0)=$r.get(1)</li>#end</ul>",
            "USED_SCRIPT_VARIABLE[0].KEY_USED_SCRIPT_VARIABLE_NAME=title",
            "USED_SCRIPT_VARIABLE[0].KEY_USED_SCRIPT_VARIABLE_NAME_COMPILED=sv0",
            "USED_SCRIPT_VARIABLE[0].KEY_USED_SCRIPT_VARIABLE_VALUE=Fruits",
            "KEY_USED_DATA_COMPONENT[0].KEY_USED_DATA_COMPONENT_NAME=Items",
            "KEY_USED_DATA_COMPONENT[0].KEY_USED_DATA_COMPONENT_NAME_COMPILED=dc0"));
        s.addAll(Arrays.asList(more));
        return s.toArray(new String[0]);
    }

    private static Map input() throws Exception {
        Map in = new HashMap();
        // The input key is KEY_COMPONENT_INPUTDATA_ followed by the data component name, Items.
        in.put("KEY_COMPONENT_INPUTDATA_Items", AdapterTestSupport.table(new String[] { "1", "apple" }, new String[] { "2", "pear" }));
        return in;
    }

    @Test
    void theTemplateCompilesToTheStoredForm() {
        String[][] vars = TemplateUtil.parseTemplateForScriptVariable(TEMPLATE);
        String[][] data = TemplateUtil.parseTemplateForDataComponent(TEMPLATE);
        // Compiles with the parsed script variables, an empty second array and the parsed data
        // components, and requires the stored compiled text exactly.
        assertEquals(settings()[1].substring("TEMPLATE_COMPILED=".length()),
            TemplateUtil.compileTemplate(TEMPLATE, vars, new String[0][], data));
    }

    @Test
    void writeHtmlStringDataRendersTheRows() throws Exception {
        Map out = support.run(html, "write_html_string_data", input(), settings());
        // Two Items rows give two li elements, 1=apple and 2=pear, under the title Fruits.
        assertEquals("<h1>Fruits</h1><ul><li>1=apple</li><li>2=pear</li></ul>", out.get("html_data"));
    }

    @Test
    void putDataWritesTheFile() throws Exception {
        support.run(html, "put_data", input(), settings("FILE_PATH=/out/fruits.html", "ENCODE=UTF-8"));
        assertEquals("<h1>Fruits</h1><ul><li>1=apple</li><li>2=pear</li></ul>", support.read("/out/fruits.html", "UTF-8"));
    }

    @Test
    void putDataRefusesAnUnknownEncoding() {
        // NO-SUCH-CODE names no character set, so put_data throws
        // InvalidPropertyConfigurationException.
        assertThrows(InvalidPropertyConfigurationException.class,
            () -> support.run(html, "put_data", input(), settings("FILE_PATH=/out/x.html", "ENCODE=NO-SUCH-CODE")));
    }
}
