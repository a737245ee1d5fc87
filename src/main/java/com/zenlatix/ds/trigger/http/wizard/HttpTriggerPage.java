/*
 * Builds the wizard page that configures an HTTP trigger. The constructor adds each input as a
 * named parameter, then attaches observers that run when particular parameters change. Four
 * observers switch dependent fields on or off: the two forward URLs and the response file options.
 * One shared MessageObserver rebuilds the read-only message that shows the URLs the trigger is
 * reached at, using proxy base URLs from the operation's trigger properties when they are set,
 * otherwise the server access URL plus the web container's context name. Observers find other
 * fields only by parameter name, so those names must match across the install methods, setObserver
 * calls and observers.
 */
package com.zenlatix.ds.trigger.http.wizard;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Label;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.ServerAccessURLConstraint;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.http.HttpTriggerPropertyUtil;
import com.zenlatix.ds.trigger.http.common.HttpTrigger;
import com.zenlatix.ds.trigger.http.common.HttpTriggerOperation;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public class HttpTriggerPage extends WizardPage {

    /**
     * Page key passed to the WizardPage constructor.
     */
    private final static String KEY = "HTTP_TRIGGER";

    /**
     * UTF-8 name, used as the initial choice for both the request and response encoding lists.
     */
    private static final String DEFAULT_CHARSET_NAME = StandardCharsets.UTF_8
        .name();

    private final HttpTriggerOperation operation;
    /**
     * Taken from the wizard proxy in the constructor. It supplies the context name for
     * createBaseURL and the SSL check in MessageObserver.
     */
    private final WebContainer container;

    /**
     * Passed with each candidate path to operation.isRegisteredUrl when the path is verified.
     */
    private final String taskId;

    /**
     * Inserted between the base URL and the path only in the non-proxy access message. Forward
     * URLs are built without it.
     */
    private final String httpTriggerBase = "/trigger";

    public HttpTriggerPage(Wizard parent, String taskId,
        HttpTriggerOperation operation) throws Exception {
        super(parent, KEY);
        this.operation = operation;
        this.taskId = taskId;

        container = (WebContainer) parent.getProxy(WebContainer.class);

        // title
        setBannerTitle(Messages
            .getString("HttpTriggerPage.page.title.label")); //$NON-NLS-1$
        setBannerDescription(Messages
            .getString("HttpTriggerPage.page.title.description")); //$NON-NLS-1$
        // The localized base name and the taskId are handed to TriggerWizardUtil, which adds the
        // trigger name parameter.
        String BASE_NAME = Messages.getString("HttpTriggerPage.page.trigger.name");
        TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);
        installServerAccessURLParam(); 
        installPathParameter();
        installForwardNormalParameter (); 
        installForwardNormalUrlParameter ();
        installForwardErrorParameter(); 
        installForwardErrorUrlParameter();
        installMessageParameter();
        installRequestSettingsLabel();
        installRequestEncodingParameter(); 
        installResonseSettingsLabel();
        installResponseEncodingParameter();
        installContentTypeParameter();
        installResponseFileOutputEnabledParameter();
        installResponseFileNameSpecifiedByTriggerVariableParameter();
        installResponseFileNameParameter();
        
        // observers
        this.setObserver("forwarNormal", new ForwardNormalParameterObserver());
        this.setObserver("forwardError", new ForwardErrorParameterObserver());
        this.setObserver("responseFileOutputEnabled", new ResponseFileOutputEnabledParameterObserver());
        this.setObserver("responseFileNameSpecifiedByTriggerVariable", new ResponseFileNameSpecifiedByTriggerVariableParameterObserver());
        
        // One MessageObserver instance serves four parameters, so editing the server URL, the path
        // or either forward URL rebuilds the same message. It is created with this.new because it
        // reads the page's operation and container fields.
        ParameterObserver messageObserver = this.new MessageObserver();
        this.setObserver("serverAccessURL", messageObserver);
        this.setObserver("accessURL", messageObserver);
        this.setObserver("forwardNormalURL", messageObserver);
        this.setObserver("forwardErrorURL", messageObserver);
    }

    private void installServerAccessURLParam() throws Exception {
		ServerAccessURLConstraint constraint = new ServerAccessURLConstraint();
		SimpleParameter param = new SimpleParameter("serverAccessURL", constraint);
		addParameter(param);
    }
    
    private void installPathParameter() {		
		Fillin constraint = new Fillin(); 
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.path.label")); //$NON-NLS-1$
		constraint.setInitialValue("path");  //$NON-NLS-1$
		constraint.setRequired(true);		
		SimpleParameter param = new SimpleParameter("accessURL", constraint); //$NON-NLS-1$		
		// The verifier rejects a path that operation.isRegisteredUrl reports as already
		// registered, comparing the value after HttpTriggerPropertyUtil.addingSlash. It throws
		// InvalidPropertyConfigurationException carrying a localized message.
		param.setVerifier(new Verifier(){
			@Override
            public void verify(String value, Configurator configurator)
			        throws Exception {
				if (operation.isRegisteredUrl(taskId, HttpTriggerPropertyUtil.addingSlash(value))) {
					throw new InvalidPropertyConfigurationException(
					        Messages.getString("HttpTriggerPage.status.error.url.exists")); //$NON-NLS-1$
				}
            }			
		});		
		addParameter(param);    	
    }

    private void installForwardNormalParameter () {		
		Multi constraint = new Multi(); 
		constraint.setStyle(4);
		constraint.setLabelPosition(1); 
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.success.label")); //$NON-NLS-1$
		// Item values are the strings false and true, so the observer can read the selection with
		// Boolean.parseBoolean. false is the initial choice, meaning no forward.
		constraint.setItems(new Item[] {
				new Item(Boolean.FALSE.toString(), Messages.getString("HttpTriggerPage.page.success.normal.label")), //$NON-NLS-1$
				new Item(Boolean.TRUE.toString(), Messages.getString("HttpTriggerPage.page.success.forward.label")) //$NON-NLS-1$
			});
		constraint.setInitialValue(Boolean.FALSE.toString());		
		SimpleParameter param = new SimpleParameter("forwarNormal", constraint); //$NON-NLS-1$		
		addParameter(param); 
    }
    
    private void installForwardNormalUrlParameter () {
		Fillin constraint = new Fillin();		
		// Verifies the trimmed value. The editable, enabled and required state of this field is
		// driven by ForwardNormalParameterObserver.
		constraint.setVerifyTrimmedValue(true);		
		SimpleParameter param = new SimpleParameter("forwardNormalURL", constraint); //$NON-NLS-1$
		addParameter(param);
    }
    
    private void installForwardErrorParameter () {		
		Multi constraint = new Multi(); 
		constraint.setStyle(4);
		constraint.setLabelPosition(1); 
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.fail.label")); //$NON-NLS-1$
		constraint.setItems(new Item[] {
				new Item(Boolean.FALSE.toString(), Messages.getString("HttpTriggerPage.page.fail.normal.label")),  //$NON-NLS-1$
				new Item(Boolean.TRUE.toString(), Messages.getString("HttpTriggerPage.page.fail.forward.label")) //$NON-NLS-1$
			});
		constraint.setInitialValue(Boolean.FALSE.toString());		
		SimpleParameter param = new SimpleParameter("forwardError", constraint); //$NON-NLS-1$		
		addParameter(param); 
    }
    
    private void installForwardErrorUrlParameter () {
		Fillin constraint = new Fillin();		
		constraint.setVerifyTrimmedValue(true);		
		SimpleParameter param = new SimpleParameter("forwardErrorURL", constraint); //$NON-NLS-1$
		addParameter(param);
    }
    
    private void installMessageParameter() {    	
		// Starts with an empty message; MessageObserver fills in the text whenever one of its
		// watched parameters changes.
		InformationConstraint constraint = new InformationConstraint(Messages.getString("HttpTriggerPage.page.message.title"), "");  //$NON-NLS-1$//$NON-NLS-2$
		addParameter(new InformationParameter("message", constraint)); //$NON-NLS-1$
    }
    
    private void installRequestSettingsLabel() {
		Label constraint = new Label();
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.request.setting.label"));
		addParameter(new SimpleParameter("requestSettings", constraint));
    }
    
    private void installRequestEncodingParameter() {
		Multi constraint = new Multi(); 
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.request.encoding.label")); //$NON-NLS-1$
		// Builds a fresh item array for each list, so the request and response encoding lists do
		// not share one array.
		constraint.setItems(this.createCharsetItems());
		constraint.setInitialValue(DEFAULT_CHARSET_NAME);
		constraint.setIndentDepth(1);
		SimpleParameter param = new SimpleParameter("requestCharactorEncoding", constraint); //$NON-NLS-1$		
		addParameter(param);    	
    }
    
    private void installResonseSettingsLabel() {
		Label constraint = new Label();
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.response.setting.label"));
		addParameter(new SimpleParameter("responseSettings", constraint));    	
    }
    
    private void installResponseEncodingParameter() {
		Multi constraint = new Multi(); 
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("HttpTriggerPage.page.response.encoding.label")); //$NON-NLS-1$
		constraint.setItems(this.createCharsetItems());
		constraint.setInitialValue(DEFAULT_CHARSET_NAME);
		constraint.setIndentDepth(1);
		SimpleParameter param = new SimpleParameter("responseCharactorEncoding", constraint); //$NON-NLS-1$		
		addParameter(param);    	
    }
    
    private Item[] createCharsetItems() {
        // Each item uses the charset name as both its value and its label, in the order
        // CharsetUtil.getCharsetNames returns them.
        String[] charsets = CharsetUtil.getCharsetNames();
        List<Item> charsetsList = new ArrayList<>();
        for (String charset : charsets) {
            charsetsList.add(new Item(charset, charset));
        }
        return charsetsList.toArray(new Item[charsetsList.size()]);
    }
    
    private void installContentTypeParameter() {
		Multi constraint = new Multi(); 
		constraint.setStyle(0);
		constraint.setLabel(Messages.getString("HttpTriggerPage.response.contenttype.label")); //$NON-NLS-1$
		constraint.setItems(createContentTypeItems());
		// The initial value is the content type value mapped from the default label, so it matches
		// one of the item values built in createContentTypeItems.
		constraint.setInitialValue(HttpTrigger.getContentTypeValueFromLabel(HttpTrigger.getDefaultContentTypeLabel()));
		constraint.setIndentDepth(1);
		SimpleParameter param = new SimpleParameter("responseContentType", constraint); //$NON-NLS-1$		
		addParameter(param);    	
    }
    
    private Item[] createContentTypeItems() {
    	// Each item stores the mapped content type value and shows its label, so the saved setting
    	// is the value and not the label.
    	String[] contentTypeLabels = HttpTrigger.getContentTypeLabels(); 
    	List<Item> contentTypeItemsList = new ArrayList<>();
    	for(String contentTypeLabel:contentTypeLabels) {
    		contentTypeItemsList.add(new Item(HttpTrigger.getContentTypeValueFromLabel(contentTypeLabel),contentTypeLabel));
    	}
    	return contentTypeItemsList.toArray(new Item[contentTypeItemsList.size()]);
    }
    
    private void installResponseFileOutputEnabledParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("HttpTriggerPage.response.output.type.file"));
		// Starts unchecked, with indent depth 1; the two dependent file fields use depth 2.
		constraint.setChecked(false);
		constraint.setIndentDepth(1);
		SimpleParameter param = new SimpleParameter("responseFileOutputEnabled", constraint);
		addParameter(param);    	
    }
    
    private void installResponseFileNameSpecifiedByTriggerVariableParameter() {
		CheckBox constraint = new CheckBox();
		constraint.setLabel(Messages.getString("HttpTriggerPage.response.filename.specified.by.trigger.variable.label"));
		constraint.setChecked(false);
		constraint.setIndentDepth(2);
		SimpleParameter param = new SimpleParameter("responseFileNameSpecifiedByTriggerVariable", constraint);
		addParameter(param);    	
    }
    
    private void installResponseFileNameParameter() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("HttpTriggerPage.response.filename.label"));
	    constraint.setIndentDepth(2);
	    constraint.setVerifyTrimmedValue(true);
		SimpleParameter param = new SimpleParameter("responseFileName", constraint);
		addParameter(param);    	
    }
    
    /**
     * Static because it works only on the parameters and configurator it is given.
     */
    private static class ForwardNormalParameterObserver implements
    ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter forwardNormalParam = (SimpleParameter)parameter;			
			SimpleParameter forwardNormalUrlParam = (SimpleParameter)configurator.getParameter("forwardNormalURL");
			PropertyConstraint forwardNormalUrlConstraint = forwardNormalUrlParam.getConstraint();
			// Selecting true makes the success forward URL editable, enabled and required;
			// selecting false turns all three off. It returns forwardNormalURL as the parameter it
			// changed.
			boolean forward = Boolean.parseBoolean(forwardNormalParam.getCurrentValue());
			forwardNormalUrlConstraint.setEditable(forward);
			forwardNormalUrlConstraint.setEnabled(forward);
			forwardNormalUrlConstraint.setRequired(forward);			
			return new String[] { "forwardNormalURL" };
		}
    }

    private static class ForwardErrorParameterObserver implements
    ParameterObserver {

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter forwardErrorParam = (SimpleParameter)parameter;			
			SimpleParameter forwardErrorUrlParam = (SimpleParameter)configurator.getParameter("forwardErrorURL");
			PropertyConstraint forwardErrorUrlConstraint = forwardErrorUrlParam.getConstraint();
			// Same rule as the success forward, applied to forwardErrorURL.
			boolean forward = Boolean.parseBoolean(forwardErrorParam.getCurrentValue());
			forwardErrorUrlConstraint.setEditable(forward);
			forwardErrorUrlConstraint.setEnabled(forward);
			forwardErrorUrlConstraint.setRequired(forward);			
			return new String[] { "forwardErrorURL" };
		}
    }
    
    private static class ResponseFileOutputEnabledParameterObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter responseFileOutputEnabledParam = (SimpleParameter)parameter;		
			SimpleParameter responseFileNameSpecifiedByTriggerVariable = (SimpleParameter)configurator.getParameter("responseFileNameSpecifiedByTriggerVariable");
			SimpleParameter responseFileName = (SimpleParameter)configurator.getParameter("responseFileName");
			
			PropertyConstraint responseFileNameSpecifiedByTriggerVariableConstraint = responseFileNameSpecifiedByTriggerVariable.getConstraint();
			PropertyConstraint responseFileNameConstraint = responseFileName.getConstraint();
			
			boolean responseFileOutputEnabled = Boolean.parseBoolean(responseFileOutputEnabledParam.getCurrentValue());
			boolean responseFileNameSpecifiedByTriggerVariableEnabled = Boolean.parseBoolean(responseFileNameSpecifiedByTriggerVariable.getCurrentValue());
			
			// The by-variable checkbox is enabled only while file output is on.
			responseFileNameSpecifiedByTriggerVariableConstraint.setEnabled(responseFileOutputEnabled);
			// The file name field is active only when output is on and the name is not taken from
			// a trigger variable. For example, output true with by-variable false makes it
			// editable, enabled and required, while output true with by-variable true turns all
			// three off.
			responseFileNameConstraint.setEditable(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			responseFileNameConstraint.setEnabled(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			responseFileNameConstraint.setRequired(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			return new String[] { 
				"responseFileNameSpecifiedByTriggerVariable", 
				"responseFileName" 
			};
		}
    }
    
    private static class ResponseFileNameSpecifiedByTriggerVariableParameterObserver implements ParameterObserver {
		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter responseFileOutputEnabledParam = (SimpleParameter)configurator.getParameter("responseFileOutputEnabled");			
			SimpleParameter responseFileNameSpecifiedByTriggerVariable = (SimpleParameter)parameter;
			SimpleParameter responseFileName = (SimpleParameter)configurator.getParameter("responseFileName");

			PropertyConstraint responseFileNameConstraint = responseFileName.getConstraint();
			
			// Repeats the file name rule using the current value of responseFileOutputEnabled. It
			// leaves the by-variable checkbox's enabled state alone, since only the output setting
			// controls that.
			boolean responseFileOutputEnabled = Boolean.parseBoolean(responseFileOutputEnabledParam.getCurrentValue());
			boolean responseFileNameSpecifiedByTriggerVariableEnabled = Boolean.parseBoolean(responseFileNameSpecifiedByTriggerVariable.getCurrentValue());

			responseFileNameConstraint.setEditable(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			responseFileNameConstraint.setEnabled(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			responseFileNameConstraint.setRequired(responseFileOutputEnabled && !responseFileNameSpecifiedByTriggerVariableEnabled);
			return new String[] { 
				"responseFileNameSpecifiedByTriggerVariable", 
				"responseFileName" 
			};
		}

    }
    
    /**
     * Inner class because it reads the page's operation and container fields and calls
     * createBaseURL.
     */
    private class MessageObserver implements ParameterObserver {
		public MessageObserver() {
		}

		@Override
		public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
			SimpleParameter accessUrlParam = (SimpleParameter)configurator.getParameter("accessURL"); //$NON-NLS-1$
			String accessUrl = accessUrlParam.getCurrentValue();
			SimpleParameter forwardNormalUrlParam = (SimpleParameter)configurator.getParameter("forwardNormalURL"); //$NON-NLS-1$
			SimpleParameter forwardErrorUrlParam = (SimpleParameter)configurator.getParameter("forwardErrorURL"); //$NON-NLS-1$
			String proxyBaseURL = operation.getTriggerProperties().getProperty(
		            "proxy.base.url");						
			StringBuilder builder = new StringBuilder();
			if(proxyBaseURL != null)
			{
		        if (proxyBaseURL.endsWith("/")) { //$NON-NLS-1$
			        proxyBaseURL = proxyBaseURL.substring(0, proxyBaseURL.length() - 1);
		        }
				String message = Messages.getString("HttpTriggerPage.page.message.access", proxyBaseURL + HttpTriggerPropertyUtil.addingSlash(accessUrl)); //$NON-NLS-1$
				builder.append(message);
			}else{
				// Without a proxy, the access URL is createBaseURL, then /trigger, then the path
				// joined through addingSlash.
				String message = Messages.getString("HttpTriggerPage.page.message.access", createBaseURL(parameter,configurator) + httpTriggerBase + HttpTriggerPropertyUtil.addingSlash(accessUrl)); //$NON-NLS-1$
				builder.append(message);				
			}
						
			// A forward line is added only while the forward URL field is editable, which the
			// forward observers tie to the forward choice being true.
			if (forwardNormalUrlParam.getConstraint().isEditable()) {
				builder.append(LocalSystem.getLineSeparator());
				String proxyBaseURLSuccess = operation.getTriggerProperties().getProperty(
			            "proxy.base.url.forward.success");	
				if (proxyBaseURLSuccess != null) {
			        if (proxyBaseURLSuccess.endsWith("/")) { //$NON-NLS-1$
			        	proxyBaseURLSuccess = proxyBaseURLSuccess.substring(0, proxyBaseURLSuccess.length() - 1);
			        }				
					String normalForwardMessage = Messages.getString("HttpTriggerPage.page.message.forward.true", proxyBaseURLSuccess + HttpTriggerPropertyUtil.addingSlash(forwardNormalUrlParam.getCurrentValue())); //$NON-NLS-1$
					builder.append(normalForwardMessage);
				}else{
					// Without proxy.base.url.forward.success, the success forward is shown under
					// createBaseURL without the /trigger segment.
					String normalForwardMessage = Messages.getString("HttpTriggerPage.page.message.forward.true", createBaseURL(parameter,configurator) + HttpTriggerPropertyUtil.addingSlash(forwardNormalUrlParam.getCurrentValue())); //$NON-NLS-1$
					builder.append(normalForwardMessage);
				}			
			}
			if (forwardErrorUrlParam.getConstraint().isEditable()) {
				builder.append(LocalSystem.getLineSeparator());
				String proxyBaseURLError = operation.getTriggerProperties().getProperty(
			            "proxy.base.url.forward.error");	
				if (proxyBaseURLError != null) {
			        if (proxyBaseURLError.endsWith("/")) { //$NON-NLS-1$
			        	proxyBaseURLError = proxyBaseURLError.substring(0, proxyBaseURLError.length() - 1);
			        }					
					String errorForwardMessage = Messages.getString("HttpTriggerPage.page.message.forward.false", proxyBaseURLError + HttpTriggerPropertyUtil.addingSlash(forwardErrorUrlParam.getCurrentValue())); //$NON-NLS-1$
					builder.append(errorForwardMessage);	
				}else{					
				// The error forward is built the same way, using proxy.base.url.forward.error when
				// it is set.
				String errorForwardMessage = Messages.getString("HttpTriggerPage.page.message.forward.false", createBaseURL(parameter,configurator) + HttpTriggerPropertyUtil.addingSlash(forwardErrorUrlParam.getCurrentValue())); //$NON-NLS-1$
				builder.append(errorForwardMessage);
				}
			}
			
			// The redirect note from TriggerWizardUtil is added only when no access proxy is
			// configured and the container uses SSL.
			if((proxyBaseURL == null) && container.useSSL())
			{
				builder.append(LocalSystem.getLineSeparator());
				// Reads serverAccessURL from the configuration of the parameter that changed, not
				// from the configurator.
				String serverAccessURL = parameter.getConfiguration().getValue("serverAccessURL").toString();			
				builder.append(TriggerWizardUtil.getHTTPRedirectMessage(serverAccessURL,container));				
			}
		    InformationParameter messageParam = (InformationParameter)configurator.getParameter("message"); //$NON-NLS-1$
			messageParam.getConstraint().setMessage(builder.toString());
			// Reports message as the only parameter this observer changed.
			return new String[] { "message" }; //$NON-NLS-1$
		}		
    }

    
	/**
	 * Joins the server access URL, with one trailing slash removed, and the container's context
	 * name through addingSlash.
	 */
	private String createBaseURL(ParameterObject parameter,Configurator configurator) throws Exception{			
	
		StringBuilder builder = new StringBuilder();
		String serverAccessURL = parameter.getConfiguration().getValue("serverAccessURL").toString();
		if (serverAccessURL.endsWith("/")) { //$NON-NLS-1$
			serverAccessURL = serverAccessURL.substring(0, serverAccessURL.length() - 1);
		}
		builder.append(serverAccessURL);
		String webContext = container.getDataspiderContextName();
		builder.append(HttpTriggerPropertyUtil.addingSlash(webContext));
		String baseURL = builder.toString();
		// new URL rejects a malformed result with MalformedURLException, and toURI throws
		// URISyntaxException. toASCIIString returns the URI with any non-ASCII characters
		// percent-encoded.
		return new URL(baseURL).toURI().toASCIIString();		
    }
}
