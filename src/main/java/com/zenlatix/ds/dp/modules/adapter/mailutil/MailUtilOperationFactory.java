/*
 * Describes one named operation of the hidden mail utility module and builds the object that runs
 * it. createOperation picks the sending or the receiving implementation by the prefix of the name,
 * and the configurator declares only the two password parameters. createOperationIO returns a bare
 * OperationIO, so no input or output schema is declared here.
 */
package com.zenlatix.ds.dp.modules.adapter.mailutil;

import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;

/**
 * One operation of mail_util_adapter; its settings come from the calling mail adapter.
 */
class MailUtilOperationFactory implements OperationFactory {

	/**
	 * Set once in the constructor; it serves as the operation's registered name and as its label.
	 */
	private final String operationName;

	MailUtilOperationFactory(String operationName) {
		this.operationName = operationName;
	}

	public String getOperationName() {
		return operationName;
	}

	public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
		OperationMetaData meta = new OperationMetaData(this, context);
		meta.setLabel(operationName);
		return meta;
	}

	/** Only the passwords, so that their stored (encrypted) values are read as passwords. */
	public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
		OperationConfigurator configurator = new OperationConfigurator(conf, context);
		configurator.addSimpleParameter(new SimpleParameter("PASSWORD", new PasswordFillin()));
		configurator.addSimpleParameter(new SimpleParameter("RECV_PASSWORD", new PasswordFillin()));
		return configurator;
	}

	public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
		// The same bare OperationIO is returned for every operation name.
		return new OperationIO();
	}

	public Operation createOperation(OperationConfiguration conf, OperationContext context) {
		// Names starting with put_smtp go to SendMailOperation; any other name, such as one
		// starting with get_pop3 or get_imap4, goes to ReceiveMailOperation.
		return operationName.startsWith("put_smtp") ? new SendMailOperation(operationName, conf, context)
				: new ReceiveMailOperation(operationName, conf, context);
	}
}
