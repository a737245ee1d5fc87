package com.zenlatix.ds.dp.share.adapter.listcreator.resource;

import com.zenlatix.ds.common.xmlfw.table.TableData;
import com.zenlatix.ds.dp.spi.Resource;
import com.zenlatix.ds.dp.spi.ResourceContext;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The ListCreator installation on this server: its commands (lcform) sit in the module folder.
 * During one use the resource collects the data added for each form of a multi-form output, in
 * the order added; cleanup ends the set.
 */
public class ListCreatorResource implements Resource {

    private final ResourceContext context;

    private final Map<String, List<TableData>> multiFormData = new LinkedHashMap<String, List<TableData>>();

    ListCreatorResource(ResourceContext context) {
        this.context = context;
    }

    public File getModuleDir() {
        return context.getModuleDir();
    }

    /**
     * Adds the rows of one form to the multi-form data of this use.
     */
    public synchronized void addData(String formName, TableData data) throws Exception {
        List<TableData> list = multiFormData.get(formName);
        if (list == null) {
            list = new ArrayList<TableData>();
            multiFormData.put(formName, list);
        }
        list.add(data);
    }

    /**
     * The data added per form, forms in the order first added.
     */
    public synchronized Map<String, List<TableData>> getMultiFormData() {
        return new LinkedHashMap<String, List<TableData>>(multiFormData);
    }

    public void setup() throws Exception {
    }

    public synchronized void cleanup() throws Exception {
        multiFormData.clear();
    }

    public void destroy() throws Exception {
    }
}
