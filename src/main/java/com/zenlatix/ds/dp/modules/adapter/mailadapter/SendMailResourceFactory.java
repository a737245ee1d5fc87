/*
 * Defines the SMTP sending server as a configurable resource, in the same shape as the two
 * receiving factories. Its form has host, port, timeout, an SSL/TLS radio choice and a
 * connect-test button tied to ConnectTestActionHandler. Unlike those factories, it sets no label
 * on the first group. createResource yields a SendMailResource, and the static
 * createResourceConstraint lets other code require a resource whose name matches RESOURCE_NAME.
 */
package com.zenlatix.ds.dp.modules.adapter.mailadapter;

import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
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

public class SendMailResourceFactory extends MailResourceFactory
	implements PropertyKey {
	
    /**
     * Doubles as the pattern in createResourceConstraint, so a rename changes which saved
     * resources that constraint matches.
     */
    private static final String RESOURCE_NAME = "mail_smtpserver";
    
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
    	meta.setLabel(Messages.getString("SendMailResourceFactory.RESOURCE_DISPLAY_NAME"));
    	meta.setDefaultType("globalresource");
    	meta.setPoolDisabled(true);
    	return meta;
    }
  
    
    /**
     * Declares no checked exception, unlike the receiving factories' versions, since nothing
     * called here throws one.
     */
    public ResourceConfigurator createResourceConfigurator(ResourceConfiguration conf, 
    		ResourceContext context) {
        ResourceConfigurator configurator = new ResourceConfigurator(conf, context);
        configurator.addSimpleParameter(getSMTPHostConstraint());
        configurator.addSimpleParameter(getPortConstraint());
        configurator.addSimpleParameter(ResourceConstraintFactory.createTimeoutConstraint());
        configurator.addSimpleParameter(createSSLTLSRadioConstraint());
        // The action key must equal the one passed to setActionHandler; CONNECT_TEST links the
        // button to ConnectTestActionHandler.
        configurator.addActionParameter(createConnectTestActionParameter("CONNECT_TEST"));
        configurator.setActionHandler("CONNECT_TEST", 
                new ConnectTestActionHandler(conf, context));
        
        return configurator;
    }
    
    private ActionParameter createConnectTestActionParameter(String key) {
        ConnectTestAction constraint = new ConnectTestAction();
        return new ActionParameter(key, constraint);
    } 
    
    /**
     * @return SimpleParameter
     */
    private SimpleParameter getSMTPHostConstraint() {
		Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("SendMailResourceFactory.resource.default.smtp.label"));
        constraint.setShortcut("s");
        constraint.setDescription(Messages.getString("SendMailResourceFactory.resource.default.smtp.description"));
        // Required with no initial value, whereas the port starts at 25.
        constraint.setRequired(true);
   	    return new SimpleParameter("HOST", constraint);
    }
  
    /**
     * @return SimpleParameter
     */
    private SimpleParameter getPortConstraint() {
        NaturalNumberFillin constraint = new NaturalNumberFillin();
        constraint.setMaxValue(65535.0);
        constraint.setMinValue(0.0);
        // The range is the full TCP port range 0 to 65535; 25 is the standard SMTP port, passed as
        // a string because setInitialValue takes text.
        constraint.setInitialValue(Integer.toString(25));
        constraint.setLabel(Messages.getString("SendMailResourceFactory.resource.port.port.label"));
        constraint.setShortcut("p");
        constraint.setDescription(Messages.getString("SendMailResourceFactory.resource.port.port.description"));     
        return new SimpleParameter("PORT", constraint);
    }
  
    
    public MailResource createResource(ResourceConfiguration conf, 
    		ResourceContext context) throws Exception {
        // The factory holds no state; each call builds a fresh resource from the given
        // configuration and context.
        return new SendMailResource(conf, context);
    }
  
    
    /**
     * Static and package-visible, so classes in this package can require an SMTP server resource
     * without a factory instance.
     */
    static ResourceConstraint createResourceConstraint() {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("SendMailResourceFactory.default.smtp.label"));
        constraint.setShortcut("o");
        constraint.setDescription(Messages.getString("SendMailResourceFactory.default.smtp.description"));
        constraint.setResourceNameRegex(RESOURCE_NAME);
        return constraint;
    }
  
    static SimpleParameter createSSLTLSRadioConstraint() {
		Multi constraint = new Multi();
		constraint.setStyle(1);
		constraint.setLabel(Messages.getString("SendMailResourceFactory.default.smtp.ssl.label"));
		constraint.setShortcut("l");
		// The three item values, "false", "true" and "starttls", are what gets saved under
		// SSL_ENABLED, so this key can hold a value other than true or false, unlike the receiving
		// factories' checkbox.
		Item[] items = new Item[3];
		items[0] = new Item("false", Messages.getString("SendMailResourceFactory.default.smtp.ssl.none"));
		items[1] = new Item("true", Messages.getString("SendMailResourceFactory.default.smtp.ssl.ssl_tls"));
		items[2] = new Item("starttls", Messages.getString("SendMailResourceFactory.default.smtp.ssl.starttls"));
		constraint.setItems(items);
		// The initial value equals items[0]'s value, so the "none" option is the one preselected.
		constraint.setInitialValue("false"); /* SSL/TLSはデフォルト使用しない */
		return new SimpleParameter("SSL_ENABLED", constraint);
    }
  
    /**
     * Must match the 25 set in getPortConstraint; the two are kept separately.
     */
    protected int getDefaultPortNumber() {
        return 25;
    }
}
