package com.zenlatix.ds.trigger.sap.wizard;

import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.sap.SapTriggerPropertyKeys;
import com.zenlatix.ds.trigger.sap.common.SapTriggerOperation;

/**
 * SAPTriggerConfigPage.
 */
class SapTriggerConfigPage extends WizardPage implements SapTriggerPropertyKeys {
	
	/** Key of this page. */
	static final String KEY = "SAP_TRIGGER_CONFIG";

	/** Base name for the default trigger name. */
	private static final String BASE_NAME = Messages.getString("SapTriggerConfigPage.BASE_NAME");

	private final SapTriggerOperation operation;
	
	private final String taskId;


	/**
	 * this constructor is to add Parameter page.
	 */
	public SapTriggerConfigPage(SapTriggerOperation operation, Wizard parent, String taskId) throws Exception {
		super(parent, KEY);
		this.operation = operation;
		this.taskId = taskId;

		setBannerTitle(Messages.getString("SapTriggerConfigPage.BANNER_TITLE"));
		setBannerDescription(Messages.getString("SapTriggerConfigPage.BANNER_DESCRIPTION"));

		// Runs after operation and taskId are assigned, because the parameters built here read
		// both.
		initialize();
	}

	/**
	 * <ul>
	 * <li>add Parameter the trigger name.</li>
	 * <li>add Parameter the Integration Component.</li>
	 * <li>add Parameter the Event.</li>
	 * <li>add Parameter the Infomation.</li>
	 * </ul>
	 * 
	 * @throws Exception
	 */
	private void initialize() throws Exception {
		// add trigger name parameter
		TriggerWizardUtil.installTriggerNameParam(this, BASE_NAME, taskId);

		// add setting integration component parameter
		configureIntegrationComponentParam();

		// add setting event parameter
		configureEventParam();
		
		// add setting Infomation parameter.
		configureInfomationParam();

		// update events when the integration component changes.
		setupIntegrationComponentObserver();
	}

	/**
	 * configure Integration Component Parameter
	 * 
	 * @throws Exception
	 */
	private void configureIntegrationComponentParam() throws Exception {
		Multi c = new Multi();
		c.setLabel(Messages.getString("SapTriggerConfigPage.INTEGRATION_COMPONENT_LABEL"));
		c.setShortcut(Messages.getString("SapTriggerConfigPage.INTEGRATION_COMPONENT_SHORTCUT"));
		c.setDescription(Messages.getString("SapTriggerConfigPage.INTEGRATION_COMPONENT_DESCRIPTION"));
		c.setRequired(true);

		// set values Integration Component Value
		String[] values = operation.getIntegrationComponents();
		// Each component name becomes one item; an empty array leaves this required choice with no
		// items to pick.
		c.setItems(toItems(values));

		SimpleParameter param = new SimpleParameter("INTEGRATION_COMPONENT", c);
		addParameter(param);
	}

	/**
	 * configure Event Parameter
	 */
	private void configureEventParam() {
		Multi c = new Multi();
		c.setLabel(Messages.getString("SapTriggerConfigPage.EVENT_LABEL"));
		c.setShortcut(Messages.getString("SapTriggerConfigPage.EVENT_SHORTCUT"));
		c.setDescription(Messages.getString("SapTriggerConfigPage.EVENT_DESCRIPTION"));
		c.setRequired(true);

		// items are set by the integration component observer
		SimpleParameter param = new SimpleParameter("EVENT", c);
		// Starts with no items; the observer fills them once an integration component is chosen,
		// so events always belong to the current component.
		addParameter(param);
	}

	/**
	 * configure JMSServer Infomation
	 */
	private void  configureInfomationParam() {
		InformationConstraint c = new InformationConstraint(Messages.getString("SapTriggerConfigPage.JMS_SERVER_MESSAGE_TITLE"),
				Messages.getString("SapTriggerConfigPage.JMS_SERVER_MESSAGE_DESCRIPTION"));
		c.setType(1);
		InformationParameter informationParam = new InformationParameter("JMSSERVER_REQUIRED_MESSAGE", c);
		addParameter(informationParam);
	}
	
	/**
	 * Controls SAPTrigger Configuration page status by choices on Integration Component page.
	 */
	private void setupIntegrationComponentObserver() {
		ParameterObserver observer = new ParameterObserver() {
			public String[] valueChanged(ParameterObject parameter, Configurator configurator) throws Exception {
				String currentIC = parameter.getConfiguration().getValue("INTEGRATION_COMPONENT").toString("");

				// set values Event Value
				String[] values = operation.getBusinessMethods(currentIC);
				Item[] items = toItems(values);
				SimpleParameter param = (SimpleParameter) configurator.getParameter("EVENT");
				// Replaces the whole event list on every change, so events of a previously chosen
				// component never remain.
				param.getConstraint().setItems(items);
				
				// Only EVENT is named, as it is the only parameter whose items changed here.
				return new String[] { "EVENT" };
			}
		};

		// Registered after EVENT is added, since the observer fetches EVENT from the configurator
		// and casts it to SimpleParameter.
		setObserver("INTEGRATION_COMPONENT", observer);
	}
	
	/**
	 * Uses each value as both the item's key and its label. An empty array gives an empty item
	 * array; a null array throws NullPointerException.
	 */
	private static Item[] toItems(String[] values) {
		Item[] items = new Item[values.length];
		for (int i = 0; i < values.length; i++) {
			items[i] = new Item(values[i], values[i]);
		}
		return items;
	}
	
}
