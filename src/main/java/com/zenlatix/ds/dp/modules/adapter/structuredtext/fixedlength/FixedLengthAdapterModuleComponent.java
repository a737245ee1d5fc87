/*
 * Exposes the fixed-length adapter to the data-processing host and gates its read and write
 * capabilities on license checks. The host asks for resource factories and operation factories.
 * Each list gets a read entry only when the "get_data" operation is licensed and a write entry
 * only when "put_data" is, so either list may come back empty. Building the read operation factory
 * also loads optional adapter properties from the module directory and hands them on, possibly as
 * null.
 */
package com.zenlatix.ds.dp.modules.adapter.structuredtext.fixedlength;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.DataProcessingModuleContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class FixedLengthAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Fixed Length Adapter";

    /**
     * The path is relative to the module directory and is built with the platform separator, so it
     * resolves to moduleDir/META-INF/adapter.properties on any file system.
     */
    private static final String ADAPTER_PROPS = "META-INF" + File.separator + "adapter.properties";

    /**
     * Looks up the license manager through the context proxy on each call and validates this
     * component by its fixed name and its permitted package types.
     */
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        return new int[] { 5 };
    }

    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this,
                getContext());
        meta.setLabel(Res.getString(Res.MODULE_LABEL));
        return meta;
    }

    /**
     * The two license checks are independent, so the array holds zero, one or two factories, with
     * the read factory first when both are present.
     */
    public ResourceFactory[] getResourceFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<ResourceFactory> rfl = new ArrayList<ResourceFactory>();

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
            rfl.add(new GetFixedLengthAdapterResourceFactory());
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            rfl.add(new PutFixedLengthAdapterResourceFactory());
        }

        return rfl.toArray(new ResourceFactory[0]);
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        DataProcessingModuleContext context = getContext();
        LicenseManager licenseManager = (LicenseManager) context.getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "get_data")) {
            // The properties file is read again on every call, and only when reading is licensed;
            // the write factory takes no properties.
            Properties props = load(context);
            ofl.add(new GetFixedLengthDataOperationFactory(props));
        }

        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, "put_data")) {
            ofl.add(new PutFixedLengthDataOperationFactory());
        }

        return ofl.toArray(new OperationFactory[0]);
    }

    // Returns null when the properties file is missing or cannot be read.
    private Properties load(DataProcessingModuleContext context) {
        File moduleDir = context.getModuleDir();
        InputStream in = null;
        Properties props = null;
        try {
            File adapterProps = new File(moduleDir.getAbsolutePath() + File.separator + ADAPTER_PROPS);
            // A missing file is not an error: props stays null and is returned as such.
            if (adapterProps.exists()) {
                in = new FileInputStream(adapterProps);
                BufferedInputStream bufIn = null;
                try {
                    bufIn = new BufferedInputStream(in);
                    // props is created before loading, so if load fails partway, the swallowed
                    // exception leaves a partly filled object to be returned instead of null.
                    props = new Properties();
                    props.load(bufIn);
                } finally {
                    // Closing the buffered wrapper also closes the file stream beneath it; the
                    // outer finally still closes in, which covers a failure before the wrapper was
                    // created.
                    if (bufIn != null) {
                        bufIn.close();
                    }
                }
            }
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                }
            }
        }
        return props;
    }
}
