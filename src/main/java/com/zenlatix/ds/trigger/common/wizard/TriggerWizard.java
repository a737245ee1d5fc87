/*
 * Wizard for a trigger module that needs a non-null context at construction; its pages read the
 * module name through getContext, and getProxy hands every lookup to that context.
 */
package com.zenlatix.ds.trigger.common.wizard;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.Properties;

public class TriggerWizard extends Wizard {

	private final TriggerModuleContext context;

	public TriggerWizard(TriggerModuleContext context, Properties props) {
		super(props);
		Assert.notNull(context, "Context");
		this.context = context;
	}

	public TriggerModuleContext getContext() {
		return context;
	}

	@Override
	public Object getProxy(Class type) throws Exception {
		return context.getProxy(type);
	}

}
