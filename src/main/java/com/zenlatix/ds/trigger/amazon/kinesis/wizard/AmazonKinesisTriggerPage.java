/*
 * Builds the account and stream settings page of a Kinesis trigger wizard. The constructor sets
 * the banner text, adds the trigger name parameter through TriggerWizardUtil, and then calls the
 * install methods in a fixed order. Each install method pairs a constraint (label, required flag,
 * choices or initial value) with a SimpleParameter under a string key and registers it with
 * addParameter. The choice lists come from three places: AwsRegions built from the module context,
 * the operation's initial stream positions, and CharsetUtil's charset names.
 */
package com.zenlatix.ds.trigger.amazon.kinesis.wizard;

import com.zenlatix.ds.common.fw.util.CharsetUtil;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.constraint.PasswordFillin;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.wizard.Wizard;
import com.zenlatix.ds.common.spi.wizard.WizardPage;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerOperation;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AwsRegions;
import com.zenlatix.ds.trigger.common.wizard.TriggerWizardUtil;
import com.zenlatix.ds.trigger.spi.TriggerModuleContext;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AmazonKinesisTriggerPage extends WizardPage {
	/**
	 * Page key that the constructor passes to the WizardPage superclass.
	 */
	private static final String KEY = "KINESIS_TRIGGER_ACCOUT_SETTING";
	/**
	 * Built once per page from the context, then read by installRegionNameParam to fill the region
	 * choices.
	 */
	private final AwsRegions regions;
	/**
	 * Supplies the shard iterator type choices; the default encoding comes from a constant on the
	 * same class.
	 */
	private final AmazonKinesisTriggerOperation operation;

	public AmazonKinesisTriggerPage(Wizard parent, String taskId, AmazonKinesisTriggerOperation operation, TriggerModuleContext context) throws Exception {
		super(parent, KEY);
		// Both fields must be assigned before the install calls below, because
		// installShardIteratorTypeParam reads operation and installRegionNameParam reads regions.
		this.operation = operation;
		regions = new AwsRegions(context);
		setBannerTitle(Messages.getString("AmazonKinesisTriggerPage.title"));
		setBannerDescription(Messages.getString("AmazonKinesisTriggerPage.description"));
		TriggerWizardUtil.installTriggerNameParam(this, Messages.getString("AmazonKinesisTriggerPage.base.name"), taskId);

		// Parameters are added in exactly this call order, after the trigger name parameter.
		installAccessKeyParam();
		installSecretKeyParam();
		installRegionNameParam();
		installStreamNameParam();
		installKinesisApplicationNameParam();
		installShardIteratorTypeParam();
		installEncodeParam();
		installPollingIntervalMillisParam();
	}

	private void installAccessKeyParam() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.access.key.id"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("accessKey", constraint);
		addParameter(param);
	}

	private void installSecretKeyParam() {
		// Uses a PasswordFillin instead of a plain Fillin, but is otherwise set up the same way as
		// the access key.
		Fillin constraint = new PasswordFillin();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.secret.access.key"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("secretKey", constraint);
		addParameter(param);
	}

	private void installStreamNameParam() throws Exception {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.stream.name"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("streamName", constraint);
		addParameter(param);
	}

	private void installKinesisApplicationNameParam() {
		Fillin constraint = new Fillin();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.kinesis.application.name"));
		constraint.setRequired(true);

		SimpleParameter param = new SimpleParameter("kinesisApplicationName", constraint);
		addParameter(param);
	}

	private void installShardIteratorTypeParam() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.shard.iterator.type"));
		constraint.setStyle(0);
		constraint.setRequired(true);
		constraint.setItems(createShardIteratorTypeItems());

		SimpleParameter param = new SimpleParameter("shardIteratorType", constraint);
		addParameter(param);
	}

	private Item[] createShardIteratorTypeItems() {
		// Wraps each string from getInitialPositionInStreams in an Item made with the one-argument
		// constructor, keeping the array order. An empty array gives an empty choice list.
		return Arrays.stream(operation.getInitialPositionInStreams()).map(v -> new Item(v)).toArray(Item[]::new);
	}

	private void installEncodeParam() {
		Multi constraint = new FillinMulti();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.encode"));
		constraint.setStyle(0);
		constraint.setRequired(true);
		constraint.setItems(createEncodeItems());
		// Unlike the region and shard iterator choices, this one gets a preset selection: the
		// operation's DEFAULT_ENCODE.
		constraint.setInitialValue(AmazonKinesisTriggerOperation.DEFAULT_ENCODE);

		SimpleParameter param = new SimpleParameter("encode", constraint);
		addParameter(param);
	}

	private void installRegionNameParam() {
		Multi constraint = new Multi();
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.region"));
		constraint.setRequired(true);
		// No initial value is set, so the region starts unselected.
		constraint.setItems(regions.toItems());

		SimpleParameter param = new SimpleParameter("regionName", constraint);
		addParameter(param);
	}

	private void installPollingIntervalMillisParam() {
		NaturalNumberFillin constraint = new NaturalNumberFillin();
		// Unlike the other fields, this one is not marked required; instead it has a
		// natural-number constraint with setAllowMin enabled.
		constraint.setAllowMin(true);
		constraint.setLabel(Messages.getString("AmazonKinesisTriggerPage.label.polling.interval"));
		// The initial value is passed as a string, so 1000L becomes "1000".
		constraint.setInitialValue(String.valueOf(1000L));

		SimpleParameter param = new SimpleParameter("pollingIntervalMills", constraint);
		addParameter(param);
	}

	private Item[] createEncodeItems() {
		// Each charset name is used as both arguments of Item, and the order returned by
		// CharsetUtil is kept.
		String[] charsets = CharsetUtil.getCharsetNames();
		List<Item> charsetsList = new ArrayList<>();
		for (String charset : charsets) {
			charsetsList.add(new Item(charset, charset));
		}
		return charsetsList.toArray(new Item[charsetsList.size()]);
	}
}
