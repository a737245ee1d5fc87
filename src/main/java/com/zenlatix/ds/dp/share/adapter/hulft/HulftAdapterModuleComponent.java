/*
 * Registers one connection factory whose label comes from this package's bundle. It also offers
 * the send and receive operation factories the license permits, each checked separately. The
 * module-wide license check uses the same module name as those operation checks.
 */
package com.zenlatix.ds.dp.share.adapter.hulft;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * HULFT アダプタのモジュールコンポーネントです。HULFT のコマンド（utlsend, utlrecv, utlidlist）を
 * LaunchManager で実行します。
 */
public class HulftAdapterModuleComponent extends AdapterModuleComponent {

    private static final String MODULE_COMPONENT_NAME = "HULFT Adapter";

    @Override
    public void checkLicense() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        // The license is checked under MODULE_COMPONENT_NAME, with an empty array as the second
        // argument.
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[] {});
    }

    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {
        // An anonymous subclass supplies the label from this package's message bundle instead of
        // the factory's own.
        return new ResourceFactory[] { new HulftConnectionResourceFactory() {
            protected String getLabel() {
                return Messages.getString("resource.label");
            }
        } };
    }

    /**
     * Offers only the operations the license permits.
     */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {
        LicenseManager licenseManager = (LicenseManager) getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // The text looked up from the bundle is the operation name the license manager is asked
        // about, so the bundle entries and the license entries have to agree.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, Messages.getString("op.send.opname"))) {
            ofl.add(new HulftSndOperationFactory());
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, Messages.getString("op.recv.opname"))) {
            ofl.add(new HulftRcvOperationFactory());
        }
        // When neither operation is permitted, the result is an empty array rather than null.
        return ofl.toArray(new OperationFactory[ofl.size()]);
    }
}
