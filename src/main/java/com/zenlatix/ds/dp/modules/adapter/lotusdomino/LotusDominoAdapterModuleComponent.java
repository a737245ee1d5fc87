/*
 * Registers the Domino adapter's operations with the host. It offers no resource factories, and it
 * builds operation factories only for operations the license manager allows. getOperationFactories
 * first reads two boolean flags from a properties resource on the context class loader. It then
 * checks four operation names against the license, and each permitted one gets a factory with the
 * same connection-name pattern and connection flag.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusdomino;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.NotesFormulaOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.PutFormDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.SearchFullTextOperationFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class LotusDominoAdapterModuleComponent extends AdapterModuleComponent
{
    /**
     * Matches names with an optional digit run after the prefix, for example
     * lotusdomino_adapter:domino_server and lotusdomino2_adapter:domino_server.
     */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "lotusdomino[\\d]*_adapter:domino_server";
    
    private static final String MODULE_COMPONENT_NAME = "Lotus Domino Adapter";

    public LotusDominoAdapterModuleComponent()
    {
        super();
    }
    
    public void checkLicense() throws Exception
    {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(getModuleComponentName(), getPermittedPackageType());
    }
    
    private String getModuleComponentName()
    {
        return MODULE_COMPONENT_NAME;
    }
    
    private int[] getPermittedPackageType()
    {
        return new int[] {};
    }

    
    public ResourceFactory[] getResourceFactories() throws Exception
    {
        return new ResourceFactory[]
        {
        };
    }

    public OperationFactory[] getOperationFactories() throws Exception
    {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        boolean operationConnEnabled = false;
        boolean isGetViewDataReferenceAllDocument = false;
        InputStream in = null;
        try{
            in = getContext().getClassLoader().getResourceAsStream("lotusdominocommon.properties");
            Properties properties = loadProperties(in);
            // A missing resource or key leaves each flag false, since only the text true (any
            // case) parses to true.
            operationConnEnabled = Boolean.parseBoolean(properties.getProperty("operation.connection.enabled", Boolean.FALSE.toString()));
            isGetViewDataReferenceAllDocument = Boolean.parseBoolean(properties.getProperty("get.view.data.reference.all.document", Boolean.FALSE.toString()));
        }finally{
            // Closing in finally releases the stream before the license checks run, even if
            // reading the properties throws.
            if (in != null) in.close();
        }
        if (licenseManager.checkOperation(getModuleComponentName(),"get_view_data"))
        {
            ofl.add(new GetViewDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(getModuleComponentName(),"notes_formula"))
        {
            ofl.add(new NotesFormulaOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(getModuleComponentName(),"search_full_text"))
        {
            ofl.add(new SearchFullTextOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(getModuleComponentName(),"put_form_data"))
        {
            ofl.add(new PutFormDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        // The array keeps the order of the checks above, and it is empty when no operation is
        // licensed.
        return ofl.toArray(new OperationFactory[0]);
    }
    private Properties loadProperties(InputStream in){
        Properties props = new Properties();
        try{
            // A null stream means the resource was not found, so an empty set is returned and the
            // callers' defaults apply.
            if (in == null) return props;
            props.load(in);
        }catch(Exception e){
            // The failure is logged instead of thrown, so operation setup goes on with whatever
            // keys were read.
            getContext().log().warn("Could not initialize \"lotusdominocommon.properties\".",e);
        }
        return props;
    }
}
