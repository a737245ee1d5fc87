package com.zenlatix.ds.dp.modules.adapter.oauth20;

import com.zenlatix.ds.dp.oauth2.resource.OAuth20ResourceFactory;
import com.zenlatix.ds.dp.oauth2.resource.OpenIdConnect10ResourceFactory;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * Module auth_oauth20_adapter: the OAuth 2.0 and OpenID Connect 1.0 authorization resources that
 * other adapters (mail, Dynamics CRM) take their access tokens from. It has no operations.
 */
public class OAuth20AdapterModuleComponent extends AdapterModuleComponent {

    public ResourceFactory[] getResourceFactories() throws Exception {
        return new ResourceFactory[] { new OAuth20ResourceFactory(), new OpenIdConnect10ResourceFactory() };
    }

    public OperationFactory[] getOperationFactories() throws Exception {
        return new OperationFactory[0];
    }
}
