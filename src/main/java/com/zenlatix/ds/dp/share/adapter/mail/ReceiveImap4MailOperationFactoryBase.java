/*
 * Describes an IMAP4 mail-receiving get-data operation to the surrounding framework: its metadata,
 * its configuration form, its declared outputs and the operation object that does the work.
 * createOperationConfigurator builds the form from parameter groups and parameters.
 * createOperation later reads the server reference back from the finished configuration under the
 * same RECV_IMAP4_SERVER key. createOperationIO declares an XML output plus a count output, and
 * the XML schema is derived from the configuration unless compatibility mode is set. Subclasses
 * supply the resource constraint, the base name and whether legacy compatibility constraints may
 * be offered.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.CheckBox;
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
import com.zenlatix.ds.dp.spi.SimpleParameter;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

public abstract class ReceiveImap4MailOperationFactoryBase extends GetDataOperationFactory implements PropertyKey {
    static final String MANDATORY = "mandatory";
    static final String RECEIVE = "receive";
    static final String COMMENT = "comment";

    /**
     * Starts from the inherited metadata and changes only three things: the localized label, the
     * base name supplied by the subclass, and schema editing, which is switched off.
     */
    public OperationMetaData getOperationMetaData(OperationContext context) throws Exception {
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages
                .getString("ReceiveImap4MailOperationFactory.OPERATION_DISPLAY_NAME")); //$NON-NLS-1$
        meta.setBaseName(getBaseName());
        meta.setEditSchemaSupported(false);
        return meta;
    }

    protected abstract ResourceConstraint createResourceConstraint();
    protected abstract String getBaseName();
    /**
     * Subclass hook whose result is consulted only when the migration kit is installed, because
     * the check in createOperationConfigurator tests the kit first.
     */
    protected abstract boolean is15CompatibilityEnable();

    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf, context);

        // The receive group is registered before addReceiveParameter adds parameters under the
        // RECEIVE group name.
        configurator.addGroup(new ParameterGroup(RECEIVE, Messages.getString("recv.receive.label")));

        ReceiveConstraintFactory.addAttachmentsGroup(configurator);
        ReceiveConstraintFactory.addFilterGroup(configurator);
        MailConstraintFactory.createReceiveHeaderGroup(configurator);
        // The server parameter is keyed RECV_IMAP4_SERVER, and createOperation reads that same
        // key, so the two strings must stay identical.
        ReceiveConstraintFactory.addMadatoryParameters(configurator, "RECV_IMAP4_SERVER",
                createResourceConstraint(), MailProtocol.IMAP4);
        addReceiveParameter(configurator);
        ReceiveConstraintFactory.addAttachmentsParameters(configurator);
        addFilterParameter(configurator);

        XmlFrameworkConstraints.addTableDataParameter(configurator);

        MigrationManager migrationManager = context.getProxy(MigrationManager.class);

        // Both conditions must hold for the extra compat constraints to appear. The &&
        // short-circuits, so is15CompatibilityEnable is not even called when the migration kit is
        // absent.
        if(migrationManager.isMigrationKitInstalled() && is15CompatibilityEnable()) {
            MailCompatPropertyConstraintUtil.addGetCompatConstraints(configurator);
        }

        return configurator;
    }

    private void addFilterParameter(OperationConfigurator configurator) {
        // The unseen-only checkbox is added under the group name "filter" rather than RECEIVE.
        configurator.addSimpleParameter("filter", createUnseenOnlyConstraint());
    }

    /**
     * Optional checkbox, unchecked by default, with shortcut "u", whose value is stored under
     * RECEIVE_UNSEEN_ONLY.
     */
    private static SimpleParameter createUnseenOnlyConstraint() {
        CheckBox constraint = new CheckBox();
        constraint.setChecked(false);
        constraint.setDescription(Messages.getString("ReceiveImap4MailOperationFactory.UNSEEN_OPTION_DESCRIPTION")); //$NON-NLS-1$
        constraint.setLabel(Messages.getString("ReceiveImap4MailOperationFactory.UNSEEN_OPTION_LABEL")); //$NON-NLS-1$
        constraint.setRequired(false);
        constraint.setShortcut("u"); //$NON-NLS-1$

        return new SimpleParameter("RECEIVE_UNSEEN_ONLY", constraint);
    }

    private void addReceiveParameter(OperationConfigurator configurator) {
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createDeleteConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createSeenConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createEncodeConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createFolderConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createReceiveOrderConstraint());
        // Unlike its neighbours, the maximum-count option is added by the factory itself, which is
        // handed the group name and the configurator.
        ReceiveConstraintFactory.addMaximumCountConstraint(RECEIVE, configurator);
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createSkipErrorMessageOptionConstraint());
        configurator.addSimpleParameter(RECEIVE, ReceiveConstraintFactory.createGetAddressOnlyConstraint());
        configurator.addSimpleParameter(RECEIVE, createUIDConstraint());
    }

    /**
     * Optional, initially unchecked checkbox with shortcut "i", stored under RETRIEVE_UID; the
     * POP3 factory has no counterpart.
     */
    private SimpleParameter createUIDConstraint() {
        CheckBox constraint = new CheckBox();
        constraint.setLabel(Messages.getString("ReceiveImap4MailOperationFactory.RETRIEVE_UID_LABEL")); //$NON-NLS-1$
        constraint.setShortcut("i"); //$NON-NLS-1$
        constraint.setDescription(Messages.getString("ReceiveImap4MailOperationFactory.RETRIEVE_UID_DESCRIPTION")); //$NON-NLS-1$
        constraint.setChecked(false);
        constraint.setRequired(false);

        return new SimpleParameter("RETRIEVE_UID", constraint);
    }

    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        // The outputs are added first, then the error constraint is attached to the same
        // OperationIO.
        io.addOutput(getOutput(conf, context));
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // toString is taken on whatever is stored under the server key, and the operation runs as
        // "get_imap4" against that resource name.
        String resourceReferenceName = conf.getValue("RECV_IMAP4_SERVER").toString();
        return new MailUtilOperation("get_imap4", resourceReferenceName, conf, context);
    }

    private static OutputValueConstraint[] getOutput(OperationConfiguration conf, OperationContext context) throws Exception {
        XMLOutput output = IOConstraint.createXmlOutputConstraint();
        // false is the fallback passed to toBoolean. With COMPATIBILITY true the XML output
        // carries no schema; with it false, or falling back to false, a schema is generated from
        // conf.
        boolean isCompat = conf.getValue("COMPATIBILITY").toBoolean(false);

        if(!isCompat)
            output.setSchema(createOutputXMLSchema(conf, context));

        return new OutputValueConstraint[] {
                output,
                IOConstraint.createCountOutputConstraint(),
            };
    }

    /**
     * The context argument is accepted, but only conf reaches the schema generator.
     */
    private static String createOutputXMLSchema(OperationConfiguration conf, OperationContext context) throws Exception {
        return MailSchemaGenerator.createOutputXMLSchema(conf);
    }
}
