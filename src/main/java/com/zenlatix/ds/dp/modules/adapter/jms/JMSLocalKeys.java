package com.zenlatix.ds.dp.modules.adapter.jms;

/**
 * Localized message keys of the JMS Adapter, as inherited from LocalKeys.
 */
interface JMSLocalKeys extends LocalKeys {
		
}
