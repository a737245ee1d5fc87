/*
 * Defines the POP3 receiving server as a configurable resource, built the same way as the IMAP4
 * factory apart from names, message keys and port 110. The metadata marks it as a global resource
 * with pooling off. The configurator form asks for host, port, timeout and SSL/TLS, and adds a
 * connect-test button handled by ConnectTestActionHandler. createResource produces a
 * ReceivePop3MailResource from a saved configuration, and the static createResourceConstraint lets
 * other code select a resource of this kind by name.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ConnectTestAction;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.mail.ResourceConstraintFactory;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.common.resource.MailResource;
import com.zenlatix.ds.dp.share.adapter.mail.common.resource.MailResourceFactory;
import com.zenlatix.ds.dp.spi.ResourceConfiguration;
import com.zenlatix.ds.dp.spi.ResourceConfigurator;
import com.zenlatix.ds.dp.spi.ResourceContext;
import com.zenlatix.ds.dp.spi.ResourceMetaData;

public class ReceivePop3MailResourceFactory extends MailResourceFactory 
	implements PropertyKey {
    /**
     * Also used as the pattern in createResourceConstraint, so changing it changes which saved
     * resources that constraint matches.
     */
    private static final String RESOURCE_NAME  = "mail_pop3server";
    
    static final String MANDATORY = "mandatory";
    static final String COMMENT   = "comment";
    
    /**
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceName()
     */
    public String getResourceName() {
        return RESOURCE_NAME;
    }
    
    public ResourceMetaData getResourceMetaData(ResourceContext context) throws Exception {
    	ResourceMetaData meta = new ResourceMetaData(this, context );
    	meta.setLabel(Messages.getString("ReceivePop3MailResourceFactory.RESOURCE_DISPLAY_NAME"));
    	meta.setDefaultType("globalresource");
    	meta.setPoolDisabled(true);
    	return meta;
    }
    
    /**
     * @see com.zenlatix.ds.dp.spi.ResourceFactory#getResourceDisplayName()
     */
    public String getResourceDisplayName() {
        return null;
    }
    
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf,
    		ResourceContext context) throws Exception {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        
        // Assumes the configurator starts with at least one group; an empty group array would make
        // this index throw.
        configurator.getGroups()[0].setLabel(Messages.getString("ReceivePop3MailResourceFactory.resource.mailserver.default.label"));
        configurator.addSimpleParameter(getMailHostConstraint());
        configurator.addSimpleParameter(getPortConstraint());
        // The timeout field is shared with the IMAP4 and SMTP forms through
        // ResourceConstraintFactory.
        configurator.addSimpleParameter(ResourceConstraintFactory.createTimeoutConstraint());
        configurator.addSimpleParameter(createSSLTLSCheckboxConstraint());
        // CONNECT_TEST must be the same string here and in setActionHandler, or the button has no
        // handler to call.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", 
                new ConnectTestActionHandler(conf, context));
        return configurator;
    }
    
    private ActionParameter createConnectTestActionParameter(String key) {
        // A new action is built per call and wrapped under the caller's key.
        ConnectTestAction constraint = new ConnectTestAction ();
        return new ActionParameter(key, constraint);
    }    
    
    /**
     * @return SimpleParameter
     */
    private SimpleParameter getMailHostConstraint() {
		Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ReceivePop3MailResourceFactory.resource.mailserver.default.mailserver.label"));
        constraint.setShortcut("s");
        constraint.setDescription(Messages.getString("ReceivePop3MailResourceFactory.resource.mailserver.default.mailserver.description"));
        // The host is required and has no default, while the port below is prefilled.
        constraint.setRequired(true);
   	    return new SimpleParameter("HOST", constraint);
    }
    
    /**
     * @return SimpleParameter
     */
    private SimpleParameter getPortConstraint() {
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        // Accepts any value from 0 to 65535; the form starts at 110, the standard POP3 port, given
        // as a string because setInitialValue takes text.
        constraint.setMaxValue(65535.0);
        constraint.setMinValue(0.0);
        constraint.setInitialValue(Integer.toString(110));
        constraint.setLabel(Messages.getString("ReceivePop3MailResourceFactory.resource.mailserver.protocol.port.label"));
        constraint.setShortcut("o");
        constraint.setDescription(Messages.getString("ReceivePop3MailResourceFactory.resource.mailserver.protocol.port.description"));     
        return new SimpleParameter("PORT", constraint);
    }
    
    public MailResource createResource(ResourceConfiguration conf, 
    		ResourceContext context) throws Exception {
        // Stateless: every call returns a new resource made from the configuration and context
        // passed in.
        return new ReceivePop3MailResource(conf, context);
    }
    
    /**
     * Package-visible and static so code in this package can build the constraint without creating
     * a factory.
     */
    static ResourceConstraint createResourceConstraint() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("ReceivePop3MailResourceFactory.recv.default.server.label"));
        constraint.setShortcut("o");
        constraint.setDescription(Messages.getString("ReceivePop3MailResourceFactory.recv.default.server.description"));
        // see ResourceFactory#getResourceName()
        constraint.setResourceNameRegex(RESOURCE_NAME);
        return constraint;
    }
    
    static SimpleParameter createSSLTLSCheckboxConstraint() {
		// Stored under SSL_ENABLED as a checkbox value, while the SMTP factory stores a radio
		// choice under the same key.
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("ReceivePop3MailResourceFactory.recv.default.server.ssl.label"));
		constraint.setShortcut("l");
		constraint.setChecked(false); /* SSL/TLSはデフォルト使用しない */
		return new SimpleParameter("SSL_ENABLED", constraint);
    }
    
    /**
     * Kept equal to the 110 set in getPortConstraint; change both together.
     */
    protected int getDefaultPortNumber() {
        return 110;
    }
    
}
