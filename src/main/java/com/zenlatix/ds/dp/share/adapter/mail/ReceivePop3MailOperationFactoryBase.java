/*
 * Describes a POP3 mail-receiving get-data operation: its metadata, its configuration form, its
 * outputs and the operation that runs it. It follows the IMAP4 factory in this document step for
 * step but offers fewer options: there are no seen, folder or UID options, and no filter group or
 * unseen-only checkbox. createOperation reads the server reference back under the same
 * RECV_POP3_SERVER key that the configurator registers. createOperationIO declares XML and count
 * outputs whose schema depends on the compatibility flag, while subclasses provide the resource
 * constraint, the base name and the compatibility switch.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.dp.constraint.XMLOutput;
import com.zenlatix.ds.common.kernel.modules.MigrationManager;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailProtocol;
import com.zenlatix.ds.dp.share.adapter.mail.common.MailSchemaGenerator;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.share.adapter.mail.compat.MailCompatPropertyConstraintUtil;
import com.zenlatix.ds.dp.spi.GetDataOperationFactory;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public abstract class ReceivePop3MailOperationFactoryBase extends GetDataOperationFactory implements PropertyKey {
    static final String MANDATORY = "mandatory";
    static final String RECEIVE = "receive";
    static final String COMMENT = "comment";

    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages
                .getString("ReceivePop3MailOperationFactory.OPERATION_DISPLAY_NAME")); //$NON-NLS-1$
        // Only the label, the subclass base name and the disabled schema editing differ from the
        // inherited metadata.
        meta.setBaseName(getBaseName());
        meta.setEditSchemaSupported(false);
        return meta;
    }

    protected abstract ResourceConstraint createResourceConstraint();
    protected abstract String getBaseName();
    protected abstract boolean is15CompatibilityEnable();

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // The receive group exists before addReceiveParameter places options into it by the
        // RECEIVE name.
        configurator.addGroup(new ParameterGroup(RECEIVE, Messages.getString("recv.receive.label")));

        ReceiveConstraintFactory.addAttachmentsGroup(configurator);
        MailConstraintFactory.createReceiveHeaderGroup(configurator);

        // RECV_POP3_SERVER must match the key read in createOperation, or the operation would look
        // up a different value.
        ReceiveConstraintFactory.addMadatoryParameters(configurator, "RECV_POP3_SERVER",
                createResourceConstraint(), MailProtocol.POP3);
        addReceiveParameter(configurator);
        ReceiveConstraintFactory.addAttachmentsParameters(configurator);

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        MigrationManager migrationManager = context.getProxy(MigrationManager.class);

        // The subclass switch is evaluated only after the migration kit check succeeds, and both
        // must be true to add the compat constraints.
        if(migrationManager.isMigrationKitInstalled() && is15CompatibilityEnable()) {
            MailCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
        }

        return configurator;
    }

    /**
     * The POP3 receive options are delete, encode, receive order, maximum count, skip-error and
     * address-only, added in that order; maximum count is added by the factory given the group
     * name.
     */
    private void addReceiveParameter(OperationConfigurator configurator) {
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createDeleteConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createEncodeConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createReceiveOrderConstraint());
        ReceiveConstraintFactory.addMaximumCountConstraint(RECEIVE, configurator);
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createSkipErrorMessageOptionConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createGetAddressOnlyConstraint());
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // Outputs come first, then the error constraint is attached to the same OperationIO.
        io.addOutput(getOutput(conf, context));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // The server value is converted with toString and handed, together with the "get_pop3"
        // name, to the operation.
        String resourceReferenceName = conf.getValue("RECV_POP3_SERVER").toString();
        return new MailUtilOperation("get_pop3", resourceReferenceName, conf, context);
    }

    private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // With COMPATIBILITY true no schema is set; with it false, or with false as the toBoolean
        // fallback, a schema is generated from conf.
        boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);

        if(!isCompat)
            output.setSchema(createOutputXMLSchema(conf, context));

        return new OutputValueConstraint[] {
                output,
                IOConstraint.createCountOutputConstraint(),
            };
    }

    /**
     * Only conf is passed to the schema generator; context goes unused here.
     */
    private static String createOutputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {
        return MailSchemaGenerator.createOutputXMLSchema(conf);
    }

}
