/*
 * Registers the FTP adapter with the host. It checks the license for the "FTP Adapter" component
 * and supplies one resource factory. It supplies operation factories only for the operations the
 * license manager permits. Adapter properties are loaded from the context when resource factories
 * are requested, not in the constructor or in getOperationFactories.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * FTPアダプタのモジュールコンポーネント。
 *
 */
public class FTPAdapterModuleComponent
    extends AdapterModuleComponent
{

    /** モジュールコンポーネント名 */
    private static final String MODULE_COMPONENT_NAME = "FTP Adapter"; //$NON-NLS-1$

    /**
     * コンストラクタ
     */
    public FTPAdapterModuleComponent() {
    }

    /** {@inheritDoc} */
    @Override
    public void checkLicense()
            throws Exception {

        // The license manager is fetched as a proxy from the component context on each call rather
        // than held in a field.
        LicenseManager licenseManager =
                (LicenseManager) getContext().getProxy( LicenseManager.class );

        licenseManager.checkLicense( getModuleComponentName(), getPermittedPackageType() );
    }

    /**
     * モジュールコンポーネント名を取得する。
     * 
     * @return モジュールコンポーネント名
     */
    private String getModuleComponentName() {

        return MODULE_COMPONENT_NAME;
    }

    /**
     * このアダプタモジュールコンポーネントが使用可能なパッケージタイプを取得する。
     * 
     * @return パッケージタイプ
     */
    private int[] getPermittedPackageType() {

        // A single permitted package type, passed unchanged to LicenseManager.checkLicense.
        return new int[] {
            5
        };
    }

    /** {@inheritDoc} */
    @Override
    public ResourceFactory[] getResourceFactories() throws Exception {

        // Loads FTPAdapterProperties before the resource factory is handed out. Its flags, such as
        // isCompat150 and isDisableTimeoutByResource, steer operations and factories.
        initAdapterProperties();

        return new ResourceFactory[] { new FTPAdapterResourceFactory() };
    }

    /** {@inheritDoc} */
    @Override
    public OperationFactory[] getOperationFactories() throws Exception {

        LicenseManager licenseManager =
                (LicenseManager) getContext().getProxy( LicenseManager.class );

        List<OperationFactory> ofl = new ArrayList<OperationFactory>();

        // Each of the five operations is checked by name separately. The array therefore holds
        // only the permitted ones, in this fixed order, and is empty if none are permitted.
        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                "retrieve_list_with_data" ) ) {
            ofl.add( new RetrieveListWithDataOperationFactory() );
        }

        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                "retrieve_list" ) ) {
            ofl.add( new RetrieveListOperationFactory() );
        }

        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                "modify_data" ) ) {
            ofl.add( new UpdateOperationFactory() );
        }

        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                DeleteOperationFactory.OPERATION_NAME ) ) {
            ofl.add( new DeleteOperationFactory() );
        }

        if ( licenseManager.checkOperation( MODULE_COMPONENT_NAME,
                "rename_data" ) ) {
            ofl.add(new RenameOperationFactory());
        }

        return ofl.toArray( new OperationFactory[ 0 ] );
    }

    /**
     * アダプタのプロパティを初期化する。
     */
    private void initAdapterProperties() {

        FTPAdapterProperties.load( getContext() );
    }
}
