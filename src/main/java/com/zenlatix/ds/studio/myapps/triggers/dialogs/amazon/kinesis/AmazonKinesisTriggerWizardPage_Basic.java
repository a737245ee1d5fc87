/*
 * Builds the first page of the Amazon Kinesis trigger wizard: nine labelled rows appended in a
 * fixed order, with the starting-position choices fetched from the trigger module through a proxy
 * of the shell's TriggerManager. When an existing task is given, each field is prefilled from its
 * trigger. Otherwise the text fields start empty, except encoding and polling interval, which show
 * the operation's defaults. The getters read the current field contents back as strings.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.amazon.kinesis;

import com.zenlatix.ds.client.common.Services;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerProxyFactory;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerWizardPage;
import com.zenlatix.ds.studio.service.StudioService;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;

import javax.swing.Icon;
import javax.swing.JComboBox;
import javax.swing.JPasswordField;
import javax.swing.JTextField;

/**
 * The Kinesis settings of the trigger: its name, the AWS keys and region, the stream and the
 * application (the lease table's name), where reading starts, the character encoding of the
 * records and the polling interval. The choices of starting position come from the trigger module.
 */
public class AmazonKinesisTriggerWizardPage_Basic extends TriggerWizardPage {

    private final JTextField triggerName = new JTextField();

    private final JTextField accessKeyId = new JTextField();

    private final JPasswordField secretAccessKey = new JPasswordField();

    private final JTextField region = new JTextField();

    private final JTextField streamName = new JTextField();

    private final JTextField applicationName = new JTextField();

    /**
     * Not initialized inline, because its choices exist only once the constructor has reached the
     * trigger module; it is assigned before any append uses it.
     */
    private final JComboBox<String> shardIteratorType;

    private final JTextField encode = new JTextField(AmazonKinesisTriggerOperation.DEFAULT_ENCODE);

    private final JTextField pollingInterval = new JTextField(String.valueOf(AmazonKinesisTriggerOperation.DEFAULT_POLLING_TIME_MILLIS));

    /**
     * Declares Exception because finding the studio service or calling the module can fail, and
     * then no page is built.
     */
    public AmazonKinesisTriggerWizardPage_Basic(Services services, Task task, Icon icon) throws Exception {
        super(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.title"), icon); //$NON-NLS-1$
        StudioService service = (StudioService) services.find(StudioService.class);
        // The proxy targets the module registered as amazon_kinesis_trigger and is used only here,
        // to fetch the starting positions.
        AmazonKinesisTriggerOperation operation = TriggerProxyFactory.createProxy(service.getShell().getProxy(TriggerManager.class),
                "amazon_kinesis_trigger", AmazonKinesisTriggerOperation.class); //$NON-NLS-1$
        shardIteratorType = new JComboBox<String>(operation.getInitialPositionInStreams());
        // A null task means a new trigger is being created, so the fields keep their initial
        // values.
        if (task != null) {
            // The cast assumes the task holds a Kinesis trigger; any other trigger type throws
            // ClassCastException here.
            AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
            triggerName.setText(trigger.getTriggerName());
            accessKeyId.setText(trigger.getAccessKey());
            secretAccessKey.setText(trigger.getSecretKey());
            region.setText(trigger.getRegionName());
            streamName.setText(trigger.getStreamName());
            applicationName.setText(trigger.getKinesisApplicationName());
            // On this non-editable combo box, a stored value that is not among the module's
            // choices leaves the selection unchanged, normally on the first choice.
            shardIteratorType.setSelectedItem(trigger.getShardIteratorType());
            encode.setText(trigger.getEncode());
            pollingInterval.setText(trigger.getPollingIntervalMillisString());
        }
        // Each append adds a new row to the shared form builder, so the order of these calls is
        // the top-to-bottom order of the rows.
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.name"), triggerName); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.access.key.id"), accessKeyId); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.secret.access.key"), secretAccessKey); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.region"), region); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.stream.name"), streamName); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.application.name"), applicationName); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.shard.iterator.type"), shardIteratorType); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.encode"), encode); //$NON-NLS-1$
        append(Messages.getString("AmazonKinesisTriggerWizardPage_Basic.label.polling.interval"), pollingInterval); //$NON-NLS-1$
    }

    public String getTriggerName() {
        return triggerName.getText();
    }

    public String getAccessKeyId() {
        return accessKeyId.getText();
    }

    /**
     * Copies the password field's char array into an ordinary String.
     */
    public String getSecretAccessKey() {
        return new String(secretAccessKey.getPassword());
    }

    public String getRegion() {
        return region.getText();
    }

    public String getStreamName() {
        return streamName.getText();
    }

    public String getKinesisApplicationName() {
        return applicationName.getText();
    }

    public String getShardIteratorType() {
        // Returns null when nothing is selected, for example when the module offered no choices.
        return (String) shardIteratorType.getSelectedItem();
    }

    public String getEncode() {
        return encode.getText();
    }

    /**
     * Returns the raw text, which is not checked here to be a number.
     */
    public String getPollingIntervalMills() {
        return pollingInterval.getText();
    }
}
