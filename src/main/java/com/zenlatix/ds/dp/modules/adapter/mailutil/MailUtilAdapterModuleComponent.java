package com.zenlatix.ds.dp.modules.adapter.mailutil;

import com.zenlatix.ds.dp.share.adapter.mail.MailUtilAdapterConstants;
import com.zenlatix.ds.dp.spi.AdapterModuleComponent;
import com.zenlatix.ds.dp.spi.DataProcessingModuleComponentMetaData;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

/**
 * The hidden module (mail_util_adapter) that does the work of the mail adapter's operations on
 * JavaMail. MailUtilOperation calls it with the operation's and the resource's settings merged;
 * the licence is checked by the mail adapter that calls it.
 */
public class MailUtilAdapterModuleComponent extends AdapterModuleComponent implements MailUtilAdapterConstants {

	@Override
	public DataProcessingModuleComponentMetaData getMetaData() throws Exception {
		final DataProcessingModuleComponentMetaData meta = super.getMetaData();
		meta.setVisible(false);
		return meta;
	}

	@Override
	public ResourceFactory[] getResourceFactories() throws Exception {
		return new ResourceFactory[0];
	}

	@Override
	public OperationFactory[] getOperationFactories() throws Exception {
		return new OperationFactory[] { new MailUtilOperationFactory(OPERATION_NAME_SEND),
			new MailUtilOperationFactory(OPERATION_NAME_SEND_TEST), new MailUtilOperationFactory(OPERATION_NAME_SEND_WITH_MESSAGE),
			new MailUtilOperationFactory(OPERATION_NAME_GET_POP3), new MailUtilOperationFactory(OPERATION_NAME_GET_POP3_TEST),
			new MailUtilOperationFactory(OPERATION_NAME_GET_IMAP4), new MailUtilOperationFactory(OPERATION_NAME_GET_IMAP4_TEST) };
	}
}
