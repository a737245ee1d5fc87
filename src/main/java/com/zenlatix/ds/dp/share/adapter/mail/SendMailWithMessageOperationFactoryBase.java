/*
 * Describes and builds a mail-sending put operation that carries a message, attachments and
 * reply-to addresses. The framework asks it for metadata, then for a configurator holding
 * parameter groups and parameters, then for the IO description, and finally for the operation
 * itself, which is built from the chosen SERVER resource name. Subclasses supply the constraint
 * for the server resource and the base name, so several mail variants can share this layout.
 */
package com.zenlatix.ds.dp.share.adapter.mail;

import com.zenlatix.ds.common.dp.constraint.OutputValueConstraint;
import com.zenlatix.ds.common.dp.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.share.adapter.mail.common.PropertyKey;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.PutDataOperationFactory;

public abstract class SendMailWithMessageOperationFactoryBase extends
        PutDataOperationFactory implements PropertyKey {

    static final String MANDATORY = "mandatory";
    /**
     * MESSAGE, ATTACH and REPLY_TO name both a group and the parameters added to it, so the same
     * string ties each parameter to its group.
     */
    static final String MESSAGE = "message";
    static final String ATTACH = "attach";
    static final String REPLY_TO = "reply_to";

    /**
     * Called while the configurator is built, to constrain the SERVER resource parameter.
     */
    protected abstract ResourceConstraint createResourceConstraint();

    /**
     * Copied into the metadata as its base name.
     */
    protected abstract String getBaseName();

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context)
            throws Exception {
        OperationMetaData meta = super.getOperationMetaData(context);
        meta.setLabel(Messages.getString(
                "SendMailWithMessageOperationFactory.OPERATION_DISPLAY_NAME"));
        meta.setBaseName(getBaseName());
        meta.setEditSchemaSupported(false);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(
            OperationConfiguration conf, OperationContext context)
            throws Exception {
        OperationConfigurator configurator = new OperationConfigurator(conf,
                context);
        // Relies on the new configurator already holding at least one group, since index 0 is
        // relabelled without a check.
        configurator.getGroups()[0]
                .setLabel(Messages.getString("default.label"));
        SendConstraintFactory.addAuthenticationGroup(configurator);

        // The three groups are added before any parameter that names them. Parameters then follow
        // in a fixed sequence: mandatory, authentication, message, attachment, reply-to, then the
        // header group.
        configurator.addGroup(new ParameterGroup(MESSAGE, Messages
                .getString("message.label")));
        configurator.addGroup(new ParameterGroup(ATTACH, Messages
                .getString("attach.label")));
        configurator.addGroup(new ParameterGroup(REPLY_TO, Messages
                .getString("replyto.label")));
        createMandatoryParameter(configurator);
        SendConstraintFactory.addAuthenticationParameters(configurator);
        createMessageParameter(configurator);
        createAttachParameter(configurator);
        createReplyToParameter(configurator);
        MailConstraintFactory.createSendWithMessageHeaderGroup(configurator);
        return configurator;
    }

    private void createReplyToParameter(OperationConfigurator configurator) {
        configurator.addTableParameter(REPLY_TO, MailConstraintFactory.createReplyToTableConstraint());
    }

    private void createAttachParameter(OperationConfigurator configurator) {
        configurator.addTableParameter(ATTACH, MailConstraintFactory.createAttachConstraint());
    }

    private void createMessageParameter(OperationConfigurator configurator) {
        configurator.addSimpleParameter(MESSAGE, MailConstraintFactory.createSubjectConstraint());
        configurator.addSimpleParameter(MESSAGE, MailConstraintFactory.createBodyConstraint());
        configurator.addSimpleParameter(MESSAGE, MailConstraintFactory.createContentTypeConstraint());
        configurator.addSimpleParameter(MESSAGE, SendConstraintFactory.createEncodingConstraint());
    }

    private void createMandatoryParameter(OperationConfigurator configurator) {
        // This SERVER key is the one createOperation reads back to find the resource name.
        configurator.addResourceParameter("SERVER", createResourceConstraint());
        configurator.addSimpleParameter(MailConstraintFactory.createFromConstraint());
        configurator.addTableParameter(MailConstraintFactory.createToConstraint());
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf,
            OperationContext context) throws Exception {
        OperationIO io = new OperationIO();
        io.addOutput(getOutput());
        IOConstraint.addErrorConstraint(io);
        return io;
    }

    /**
     * Builds a new one-element array on each call, holding only the count output constraint.
     */
    static OutputValueConstraint[] getOutput() {
        return new OutputValueConstraint[] { IOConstraint
                .createCountOutputConstraint() };
    }

    @Override
    public Operation createOperation(OperationConfiguration conf,
            OperationContext context) throws Exception {
        // Assumes SERVER has a value, since toString is called on it directly. The result is the
        // resource reference name passed to the operation along with the fixed key
        // put_smtp_with_message.
        String resourceReferenceName = conf.getValue("SERVER").toString();
        return new MailUtilOperation("put_smtp_with_message",
                resourceReferenceName, conf, context);
    }

}
