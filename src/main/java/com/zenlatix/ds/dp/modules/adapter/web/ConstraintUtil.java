/*
 * Builds the parameter definitions that the web adapter's operation factories register on an
 * OperationConfigurator. Each add method creates a constraint with its widget kind, label,
 * shortcut, description and choices, wraps it in a SimpleParameter or TableParameter under a fixed
 * key, and registers it. The group methods bundle these into the sets that the factories combine.
 * The authentication group reads the configured AUTHENTICATION_MODE to decide whether the user and
 * password fields start enabled. Keys such as OUTPUT_FILE, SAVE_AS_XHTML and AUTHENTICATION_MODE
 * are the same strings the operations read back from their configuration, so both sides must
 * change together.
 */
package com.zenlatix.ds.dp.modules.adapter.web;

import com.zenlatix.ds.common.spi.constraint.CharsetNameFillinMulti;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.web.common.WebLocalKeys;
import com.zenlatix.ds.dp.web.common.WebRes;

final class ConstraintUtil implements WebAdapterConstants {
    
    /**
     * Key of the authentication parameter group; the three authentication parameters are attached
     * to the group by passing this same key to addSimpleParameter.
     */
    private static final String AUTHENTICATION = "AUTHENTICATION";
    /**
     * Key of the cookie group, used the same way for the subdomain cookie checkbox.
     */
    private static final String COOKIE = "COOKIE";
    
    private ConstraintUtil() {
    }
    
    /**
     * Registers the group before the parameters that name it by key, then adds mode, user and
     * password in that order, because the user and password steps read the mode value from the
     * configuration to set their enabled flag.
     */
    static void addAuthenticationGroup(OperationConfigurator configurator) {
        configurator.addGroup(new ParameterGroup(AUTHENTICATION, Messages.getString("ConstraintUtil.2")));
        addAuthenticationModeConstraint(configurator);
        addAuthenticationUserConstraint(configurator);
        addAuthenticationPasswordConstraint(configurator);
        
    }
    
    static void addCookieGroup(OperationConfigurator configurator) {
        configurator.addGroup(new ParameterGroup(COOKIE, "Cookie"));
        addSendSubdomainCookieConstraint(configurator);
    }
    
    /**
     * Adds the encoding choice and the name/value table through the overloads that take no group
     * key.
     */
    static void addParameterGroup(OperationConfigurator configurator) {
        addCharSetConstraint(configurator);
        configurator.addTableParameter(addHeaderConstraint());
    }
    
    /**
     * Called by both file-posting factories; adds the content type and the path of the file to
     * send, both marked required.
     */
    static void addFileGroup(OperationConfigurator configurator) {
        addContentTypeConstraint(configurator);
        addFilePathConstraint(configurator);
    }
    
    /**
     * Called by the file-to-file factory; adds the required output path and the XHTML switch that
     * its execute reads as OUTPUT_FILE and SAVE_AS_XHTML.
     */
    static void addOutputForFileGroup(OperationConfigurator configurator) {
        addOutputFileConstraint(configurator);
        addSaveAsXHTMLConstraint(configurator);
    }
    
    static void addOutputFileConstraint(OperationConfigurator configurator) {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("ConstraintUtil.3"));
        constraint.setShortcut("o");
        constraint.setRequired(true);
        constraint.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_OUTPUT_FILE));
        SimpleParameter parameter = new SimpleParameter("OUTPUT_FILE", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    static void addSaveAsXHTMLConstraint(OperationConfigurator configurator)
    {
        // The item values are the strings "false" and "true", which the file-to-file operation
        // reads back with toBoolean; with the initial value "false" it uses the plain writer
        // unless the user picks "true".
        Item[] items = {new Item("false","false"), new Item("true","true")};
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel(Messages.getString("ConstraintUtil.7"));
        constraint.setItems(items);
        constraint.setInitialValue("false"); 
        constraint.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_SAVE_AS_XHTML));
        SimpleParameter parameter = new SimpleParameter("SAVE_AS_XHTML", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    static void addContentTypeConstraint(OperationConfigurator configurator)
    {
        // Each Item uses the same string as value and label, so the stored value is the literal
        // media type, initially text/plain.
        Item[] items = {new Item("text/plain","text/plain"),
                        new Item("text/html","text/html"),
                        new Item("text/xml","text/xml"),
                        new Item("application/octet-stream","application/octet-stream")};
        FillinMulti constraint = new FillinMulti();
        constraint.setLabel("Content-Type");
        constraint.setItems(items);
        constraint.setShortcut("c");
        constraint.setRequired(true);
        constraint.setInitialValue("text/plain");
        constraint.setDescription(WebRes.getString(WebLocalKeys.DESC_POST_BODY_TYPE));
        SimpleParameter parameter = new SimpleParameter("POST_CONTENT_TYPE", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    static void addFilePathConstraint(OperationConfigurator configurator)
    {
        FileInputFillin constraint = new FileInputFillin();
        constraint.setLabel(Messages.getString("ConstraintUtil.14"));
        constraint.setShortcut("f");
        constraint.setRequired(true);
        constraint.setDescription(WebRes.getString(WebLocalKeys.DESC_POST_FILE_PATH));
        SimpleParameter parameter = new SimpleParameter("POST_FILE_PATH", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    /**
     * setRequired is not called here, unlike for the method and file fields.
     */
    static void addPathConstraint(OperationConfigurator configurator)
    {
        Fillin constraint = new Fillin();
        constraint.setLabel(Messages.getString("ConstraintUtil.16"));
        constraint.setShortcut("p");
        constraint.setDescription(WebRes.getString(WebLocalKeys.DESC_HTTP_PATH));
        SimpleParameter parameter = new SimpleParameter("PATH", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    /**
     * When postFilePathFlag is true, only POST is offered; the file-based factories pass true
     * alongside addFileGroup, whose fields describe a POST body. When the flag is false, as the
     * parameter factory passes, both GET and POST are offered.
     */
    static void addMethodConstraint(OperationConfigurator configurator, boolean postFilePathFlag)
    {
        Item[] items = null;
        if(!postFilePathFlag) {
        	items = new Item[]{new Item("GET", "GET"),
        				new Item("POST", "POST")};
        } else {
        	items = new Item[]{new Item("POST", "POST")};
        }

        Multi constraint = new Multi();
        constraint.setRequired(true);
        constraint.setItems(items);
        constraint.setLabel(Messages.getString("ConstraintUtil.21"));
        constraint.setShortcut("m");
        constraint.setDescription(WebRes.getString(WebLocalKeys.DESC_HTTP_METHOD));
        SimpleParameter parameter = new SimpleParameter("METHOD", constraint);
        configurator.addSimpleParameter(parameter);
    }
    
    private static void addCharSetConstraint( OperationConfigurator configurator )
	{
		CharsetNameFillinMulti constraint = new CharsetNameFillinMulti();
		constraint.setRequired(true);
		constraint.setLabel(Messages.getString("ConstraintUtil.23"));
		constraint.setShortcut("e");
		constraint.setDescription(WebRes
				.getString(WebLocalKeys.DESC_PARAMETER_ENCODING));
		SimpleParameter parameter = new SimpleParameter("ENCODING",
				constraint);
		configurator.addSimpleParameter(parameter);
	}
    
    /**
     * Builds and returns the PARAMETER_TABLE table parameter without registering it;
     * addParameterGroup passes the result to addTableParameter. Each row has an editable
     * NAMECOLUMN marked required and an editable VALUECOLUMN that is not marked required.
     */
    public static TableParameter addHeaderConstraint()
	{
		TableConstraint tableconstraint = new TableConstraint();
		tableconstraint.setLabel(Messages.getString("ConstraintUtil.25"));
		TableParameter tableparam = new TableParameter(
				"PARAMETER_TABLE", tableconstraint);
		Fillin nameparam = new Fillin();
		nameparam.setEditable(true);
		TableColumn namecolumn = new TableColumn("NAMECOLUMN",
				nameparam);
		namecolumn.getConstraint().setLabel(
			Messages.getString("ConstraintUtil.26"));
		namecolumn.getConstraint().setRequired(true);
		tableparam.addColumn(namecolumn);

		Fillin valueparam = new Fillin();
		valueparam.setEditable(true);
		TableColumn valuecolumn = new TableColumn(
				"VALUECOLUMN", valueparam);
		valuecolumn.getConstraint().setLabel(Messages.getString("ConstraintUtil.27"));
		tableparam.addColumn(valuecolumn);
		return tableparam;
	}
    
 	private static void addAuthenticationModeConstraint(OperationConfigurator configurator)
 	{
 		// The first Item argument is the stored value: AUTHENTICATION_BASIC is the string the user
 		// and password steps compare against, and the second argument is a localized label.
 		Item[] items = {new Item("AUTHENTICATION_NONE", Messages.getString("ConstraintUtil.28")),
                        new Item("AUTHENTICATION_BASIC", Messages.getString("ConstraintUtil.29"))};
		Multi constraint = new Multi();
        constraint.setRequired(true);
        constraint.setItems(items );
 		constraint.setLabel(Messages.getString("ConstraintUtil.30"));
		constraint.setDescription(WebRes.getString(WebLocalKeys.PROPERTY_AUTHENTICATION_MODE));
		SimpleParameter parameter = new SimpleParameter("AUTHENTICATION_MODE", constraint);
		configurator.addSimpleParameter(AUTHENTICATION, parameter);
	}
 	
 	private static void addAuthenticationUserConstraint(OperationConfigurator configurator)
 	{
 		// The enabled flag comes from the mode already stored in the configuration when this runs,
 		// not from the constraint above. The comparison ignores case, so "authentication_basic"
 		// also enables the field, while any other value, AUTHENTICATION_NONE included, disables
 		// it.
 		OperationConfiguration configuration = configurator.getConfiguration();
 		String authenticationMode = configuration.getValue("AUTHENTICATION_MODE").toString();
 		Fillin constraint = new Fillin();
 		constraint.setLabel(Messages.getString("ConstraintUtil.31"));
		constraint.setDescription(Messages.getString("ConstraintUtil.32"));
		if(authenticationMode.equalsIgnoreCase("AUTHENTICATION_BASIC")) {
		    constraint.setEnabled(true);
		} else {
		    constraint.setEnabled(false);
		}
		SimpleParameter parameter = new SimpleParameter("AUTHENTICATION_USER", constraint);
		configurator.addSimpleParameter(AUTHENTICATION, parameter); 
 	}
 	
 	private static void addAuthenticationPasswordConstraint(OperationConfigurator configurator)
 	{
 	    // Same rule as the user field: the field is enabled only for AUTHENTICATION_BASIC,
 	    // compared ignoring case, so for a given mode the two fields always share one enabled
 	    // state.
 	    OperationConfiguration configuration = configurator.getConfiguration();
 		String authenticationMode = configuration.getValue("AUTHENTICATION_MODE").toString();
 	    PasswordFillin constraint = new PasswordFillin();
	    constraint.setLabel(Messages.getString("ConstraintUtil.33"));
	    constraint.setDescription(Messages.getString("ConstraintUtil.34"));
	    if(authenticationMode.equalsIgnoreCase("AUTHENTICATION_BASIC")) {
		    constraint.setEnabled(true);
		} else {
		    constraint.setEnabled(false);
		}
	    SimpleParameter parameter = new SimpleParameter("AUTHENTICATION_PASSWORD", constraint);
		configurator.addSimpleParameter(AUTHENTICATION, parameter); 
 	}
 	
 	private static void addSendSubdomainCookieConstraint(OperationConfigurator configurator)
 	{
 		// A checkbox that is not required and starts checked, registered as SEND_SUBDOMAIN_COOKIE
 		// under the COOKIE group key.
 		CheckBox constraint = new CheckBox();
 		constraint.setRequired(false);
 	    constraint.setChecked(true);
	    constraint.setShortcut("s");
	    constraint.setLabel(Messages.getString("ConstraintUtil.LABEL_SEND_SUBDOMAIN_COOKIE"));
        constraint.setDescription(Messages.getString("ConstraintUtil.DESCRIPTION_SEND_SUBDOMAIN_COOKIE"));
        SimpleParameter parameter = new SimpleParameter("SEND_SUBDOMAIN_COOKIE", constraint);
		configurator.addSimpleParameter(COOKIE, parameter); 
 	}
}
