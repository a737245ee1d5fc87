/*
 * Registers an Oracle XA database adapter module. Before use it checks the license for a fixed
 * module name and a list of permitted package types, then checks that the Oracle XA data source
 * class can be found through the module context's class loader. It supplies one resource factory
 * for XA thin connections and no operation factories.
 */
package com.zenlatix.ds.dp.modules.adapter.db.xa_oracle18c;

import com.zenlatix.ds.common.dp.LibraryIsRequiredException;
import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.db.base.DBAdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

public class XAOracle18cAdapterModuleComponent extends DBAdapterModuleComponent {

    @Override
    public void checkLicense() throws Exception {
        LicenseManager lm = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // Whatever the license manager throws is passed on to the caller unchanged.
        lm.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }

    private String getModuleComponentName()
    {
        String MODULE_NAME = "Oracle Adapter"; // NOT localizable
        return MODULE_NAME;
    }
    
    private int[] getPermittedPackageType() {
        return new int[] { 5 };
	}
     
    @Override
    public void checkLibraries() throws Exception {
        try {
            // Passing false loads the class without initializing it, so only its presence is
            // checked; any exception here is reported as the missing jar.
            Class.forName("oracle.jdbc.xa.client.OracleXADataSource", false, getContext().getClassLoader());
        } catch (Exception e) {
            throw new LibraryIsRequiredException(new String[] {
                    "ojdbc8.jar"
            });
        }
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] {
                new XAOracle18cThinConnectionResourceFactory(getContext()),
        };
    }

    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[] {
        };
    }

}
