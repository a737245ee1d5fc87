/*
 * Registers the assertion adapter with the data processing host: it checks the license against a
 * fixed set of package types, reports a localized label, offers no resources and builds the list
 * of assertion operation factories. Building that list also loads matcher.properties into a static
 * field and has CustomMatcherLoader load matchers. So anything reading getMatcherProperties sees
 * an empty Properties until getOperationFactories has run.
 */
package com.zenlatix.ds.dp.modules.adapter.assertion;

import com.zenlatix.ds.common.fw.util.PropertiesUtil;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.modules.adapter.assertion.matcher.CustomMatcherLoader;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class AssertionAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "Assertion Adapter";
    /**
     * Shared by every instance and replaced, not merged, on each getOperationFactories call;
     * configurators read it through getMatcherProperties to order matcher choices.
     */
    private static Properties matcherProperties = new Properties();

    @Override
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    private int[] getPermittedPackageType() {
        // Package type codes passed unchanged to the license check.
        return new int[]{4, 5, 6};
    }

    @Override
    public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
        DataProcessingModuleComponentMetaData meta = new DataProcessingModuleComponentMetaData(this, getContext());
        meta.setLabel(Messages.getString("module.label"));
        return meta;
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        //empty resource configurator
        return new ResourceFactory[0];
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        //load matcher properties
        matcherProperties = PropertiesUtil.load(new File(getContext().getModuleDir() + "/META-INF/matcher.properties"));

        CustomMatcherLoader
                .loadMatchers(getContext());

        Properties adapterProps = PropertiesUtil.load(new File(getContext().getModuleDir() + "/META-INF/adapter.properties"));
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // The null-assertion operation is offered only when adapter.properties sets this flag to
        // true; a missing key or any other value leaves it out, and the remaining factories are
        // always added in this order.
        if (Boolean.parseBoolean(adapterProps.getProperty("compat.enable.null_operation", "false"))) {
            ofl.add(new AssertNullOperationFactory());
        }
        ofl.add(new TableDataAssertOperationFactory());
        ofl.add(new AssertEqualsFileOperationFactory());
        ofl.add(new AssertEqualsDataOperationFactory());
        ofl.add(new BinaryFileAssertOperationFactory());
        ofl.add(new VariableAssertOperationFactory());
        ofl.add(new AssertFailureOperationFactory());
        return ofl.toArray(new OperationFactory[ofl.size()]);
    }

    public static Properties getMatcherProperties() {
        return matcherProperties;
    }
}
