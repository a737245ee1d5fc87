/*
 * Builds the constraint for a mail operation's OAuth 2.0 auth global resource and checks
 * configured values against their parameter constraints. setGlobalResourceToSession caches the
 * resources found in the operation context in the server session, keyed by a fixed prefix plus the
 * resource name. verifyAuthGlobalResource then accepts a name the context cannot resolve, as long
 * as an earlier call stored it in the session under that key.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.spi.constraint.FieldConstraint;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResource;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.common.resource.MailResource;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

final class ConstraintFactoryHelper implements PropertyKey {
    
    /*package*/ static ResourceParameter createAuthGlobalResourceParameter(final OperationConfiguration conf) {

        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setLabel(Messages.getString("ConstraintFactoryHelper.auth.global.resource.label"));
        constraint.setShortcut("e");
        constraint.setRequired(true);
        // The pattern is the auth module name and the OAuth 2.0 resource type name joined by a
        // colon, which limits selectable resources to that module's OAuth 2.0 type.
        constraint.setResourceNameRegex(String.format("%s:%s", AuthModule.getModuleName(), AuthModule.ResourceType.OAUTH_2_0.getResourceName()));
        constraint.setDescription(Messages.getString("ConstraintFactoryHelper.auth.global.resource.desc"));
        return new ResourceParameter("AUTH_GLOBAL_RESOURCE", constraint);
    }
    
    /*package*/ static void setActivated(FieldConstraint constraint, boolean isActivated) {
        
        Assert.notNull(constraint, "constraint");
        
        // All three flags move together, so a field is required exactly when it is also visible
        // and editable.
        constraint.setRequired(isActivated);
        constraint.setVisible(isActivated);
        constraint.setEnabled(isActivated);
    }
    
    /*package*/ static void setGlobalResourceToSession(OperationContext context, String connectResourceName, String authResourceName) {
        try {
            DataSpiderSessionManager sessionManager = context.getProxy(DataSpiderSessionManager.class);
            Session session = sessionManager.getSession();
            
            // If the cast or lookup throws, the auth resource below is never stored, because the
            // whole block falls through to the catch.
            MailResource mailResource = (MailResource)context.getResource(connectResourceName);
            if (mailResource != null) {
                session.setAttribute("mail.session.global.resource.key." + connectResourceName, mailResource );
            }
            
            AuthResource authResource = (AuthResource)context.getResource(authResourceName);
            if (authResource != null) {
                session.setAttribute("mail.session.global.resource.key." + authResourceName, authResource );
            }
            
        } catch (Exception e) {
            // Failures are only logged, so the caller carries on, and a later
            // verifyAuthGlobalResource may find nothing in the session.
            context.log().warn("Failed to store global resources in session: " + connectResourceName + ", " + authResourceName, e);
        }
    }
    
    /*package*/ static void verifyAuthGlobalResource(OperationContext context, String resourceName) throws Exception  {
        AuthResource resource = (AuthResource)context.getResource(resourceName);
        // The context is checked first, and the session is consulted only when the context has no
        // resource of that name.
        if(resource == null) {
            DataSpiderSessionManager sessionManager = context.getProxy(DataSpiderSessionManager.class);
            Session session = sessionManager.getSession();
            if (session.getAttribute("mail.session.global.resource.key." + resourceName) == null) {
                // The exception carries no message, so callers must supply their own error text.
                throw new Exception();
            }
        }
    }
    
    /*package*/ static void verifyValue(String key, Configurator configurator, OperationConfiguration conf) throws Exception {
        SimpleParameter parameter = (SimpleParameter)configurator.getParameter(key);
        // The value is converted with toString before verification, so a missing value raises
        // NullPointerException here rather than a constraint error.
        String value = conf.getValue(key).toString();
        parameter.getConstraint().verify(value);
    }
}
