package com.zenlatix.ds.dp.share.adapter.listcreator;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.kernel.modules.LaunchManager;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.listcreator.resource.ListCreatorResource;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.kernel.modules.mgr.launch.DataSpiderLaunchManagerImpl;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** multiform_add_data through the adapter runtime, and the form information read by the stand-in lcform. */
class ListCreatorAdapterTest {

    @TempDir
    File root;

    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        support = new AdapterTestSupport(root);
        support.proxies.put(LaunchManager.class, new DataSpiderLaunchManagerImpl());
        // lcform sits in the module folder, as ListCreator's commands do on the server.
        File lcform = support.file("modules/listcreator_adapter/lcform");
        lcform.getParentFile().mkdirs();
        Files.copy(new File("stubs/listcreator/bin/lcform").toPath(), lcform.toPath(), StandardCopyOption.COPY_ATTRIBUTES);
        mgr = support.register("listcreator_adapter", new ResourceFactory[] { new ListCreatorAdapterModuleComponent()
                .getResourceFactories()[0] }, new AddListCreatorMultiFormDataOperationFactory(
                        ListCreatorAdapterModuleComponent.RESOURCE_NAME_REGEX));
        connection = Collections.singletonMap("lc", support.resource(mgr, "listcreator_connection"));
    }

    private Map add(String form, String[]... rows) throws Exception {
        return support.run(mgr, "multiform_add_data", connection, AdapterTestSupport.input(AdapterTestSupport.table(rows)),
                "KEY_RESOURCE=lc", "FORM_DIRECTORY=" + support.file("forms"), "FORM=" + form);
    }

    @Test
    void rowsOfEachFormAreAddedToTheMultiFormData() throws Exception {
        assertEquals(2, add("invoice", new String[] { "apple", "120" }, new String[] { "pear", "80" }).get("count"));
        assertEquals(1, add("summary", new String[] { "total", "200" }).get("count"));

        Map<String, List<TableData>> data = ((ListCreatorResource) connection.get("lc").getResource()).getMultiFormData();
        assertEquals(Arrays.asList("invoice", "summary"), Arrays.asList(data.keySet().toArray()));
        assertEquals(Arrays.asList(Arrays.asList("apple", "120"), Arrays.asList("pear", "80")),
                AdapterTestSupport.rows(data.get("invoice").get(0)));
    }

    @Test
    void inputWithoutRowsAddsAnEmptyTable() throws Exception {
        assertEquals(0, add("invoice").get("count"));
        Map<String, List<TableData>> data = ((ListCreatorResource) connection.get("lc").getResource()).getMultiFormData();
        assertEquals(0, data.get("invoice").get(0).getRowCount());
    }

    @Test
    void formWithoutNameIsRefused() {
        assertThrows(InvalidPropertyConfigurationException.class, () -> add("", new String[] { "apple", "120" }));
    }

    @Test
    void refreshFormInfoRunsLcformAndFillsTheItems() throws Exception {
        support.write("forms/invoice", "fieldtype CSV\ndelimiter ,\nitem NAME 20\nitem PRICE 9\n", "UTF-8");
        OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { OperationContext.class }, (p, m, a) -> m.getName().equals("getResource")
                        ? connection.get(a[0]).getResource() : m.getName().equals("log") ? support.log
                        : m.getName().equals("getProxy") ? support.moduleContext("listcreator_adapter").getProxy((Class) a[0]) : null);
        Map<Object, Object> props = new HashMap<>();
        props.put("KEY_RESOURCE", "lc");
        props.put("FORM_DIRECTORY", support.file("forms").getPath());
        props.put("FORM", "invoice");
        OperationConfigurator configurator = new AddListCreatorMultiFormDataOperationFactory(
                ListCreatorAdapterModuleComponent.RESOURCE_NAME_REGEX).createOperationConfigurator(new ConfigurationImpl(props), context);

        ParameterActionResponse response = configurator.getActionHandler("REFRESH_FORM_INFO").actionPerformed(null,
                configurator.getParameter("REFRESH_FORM_INFO"), configurator);
        assertArrayEquals(new String[] { "ITEMS" }, response.getUpdatedParameterKeys());
        assertArrayEquals(new String[][] { { "NAME" }, { "PRICE" } },
                ((TableParameter) configurator.getParameter("ITEMS")).getCurrentValues());
    }
}
