/*
 * Registers the Lotus Notes adapter with the platform: one connection resource factory and up to
 * four operation factories. checkLicense asks the LicenseManager proxy to validate the module as a
 * whole, while getOperationFactories asks it again for each operation and adds only the factories
 * it allows. Every operation factory gets the same connection-name pattern and the same
 * operation.connection.enabled flag, read from lotusnotescommon.properties through the module's
 * class loader.
 */
package com.zenlatix.ds.dp.modules.adapter.lotusnotes;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.GetViewDataOperationFactory;
import com.zenlatix.ds.dp.share.adapter.lotusnotes.LotusNotesConnectionResourceFactory;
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

/**
 * The Lotus Notes adapter: the "notes" connection and the operations on it, each offered when the
 * licence permits it.
 */
public class LotusNotesAdapterModuleComponent extends AdapterModuleComponent
{
    /** Accepts "lotusnotes" followed by zero or more digits, e.g. "lotusnotes_adapter:notes". */
    private static final String DEFAULT_CONNECTION_RESOURCE_NAME_REGEX = "lotusnotes[\\d]*_adapter:notes";

    /**
     * Both checkLicense and every checkOperation call pass this name, so they all refer to the
     * module by the same text.
     */
    private static final String MODULE_COMPONENT_NAME = "Lotus Notes Adapter";

    public void checkLicense() throws Exception
    {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        licenseManager.checkLicense(MODULE_COMPONENT_NAME, new int[0]);
    }

    public ResourceFactory[] getResourceFactories() throws Exception
    {
        // The connection resource is offered whatever the operation licences allow.
        return new ResourceFactory[] { new LotusNotesConnectionResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception
    {
        LicenseManager licenseManager = (LicenseManager)getContext().getProxy(LicenseManager.class);
        Properties properties = new Properties();
        // The properties file is optional: when the class loader finds no such resource, the
        // properties stay empty.
        InputStream in = getContext().getClassLoader().getResourceAsStream("lotusnotescommon.properties");
        if (in != null) {
            try {
                properties.load(in);
            } finally {
                // The stream is closed even when load fails, and the load error still propagates
                // to the caller.
                in.close();
            }
        }
        // parseBoolean is true only for "true" in any letter case, so a missing file, a missing
        // key or a value such as "yes" all give false.
        boolean operationConnEnabled = Boolean.parseBoolean(properties.getProperty("operation.connection.enabled"));
        List<OperationFactory> ofl = new ArrayList<OperationFactory>();
        // Each operation is checked on its own; e.g. if only the view-data and formula operations
        // are licensed, the returned array holds those two factories in that order.
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, GetViewDataOperationFactory.OPERATION_NAME))
        {
            ofl.add(new GetViewDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, NotesFormulaOperationFactory.OPERATION_NAME))
        {
            ofl.add(new NotesFormulaOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, SearchFullTextOperationFactory.OPERATION_NAME))
        {
            ofl.add(new SearchFullTextOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        if (licenseManager.checkOperation(MODULE_COMPONENT_NAME, PutFormDataOperationFactory.OPERATION_NAME))
        {
            ofl.add(new PutFormDataOperationFactory(DEFAULT_CONNECTION_RESOURCE_NAME_REGEX, operationConnEnabled));
        }
        // When no operation is licensed, the result is an empty array rather than null.
        return ofl.toArray(new OperationFactory[0]);
    }
}
