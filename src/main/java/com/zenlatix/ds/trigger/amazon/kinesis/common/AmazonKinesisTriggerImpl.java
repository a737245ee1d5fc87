/*
 * Concrete Kinesis trigger that sets every inherited property from its constructor arguments and
 * describes itself by stream name. It can also produce a renamed copy of itself. The shorter
 * constructor draws a fresh id from GID.nextID() and delegates to the full constructor.
 * copyTrigger uses that shorter constructor, so each copy gets a new id instead of reusing this
 * trigger's id.
 */
package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.kernel.modules.TriggerManager;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.Trigger;
import com.zenlatix.ds.trigger.spi.TriggerUtil;

import java.util.Map;

/**
 * Amazon Kinesis Trigger
 *
 */
public class AmazonKinesisTriggerImpl extends AmazonKinesisTrigger {

  public AmazonKinesisTriggerImpl(String triggerName, String accessKey, String secretKey, String regionName, String streamName,
      String kinesisApplicationName, String shardIteratorType, String encode, String pollingIntervalMills, Map<String, String> args,
      String user, String password) {
    this(GID.nextID(), triggerName, accessKey, secretKey, regionName, streamName, kinesisApplicationName, shardIteratorType, encode,
        pollingIntervalMills, args, user, password);
  }

  public AmazonKinesisTriggerImpl(String triggerId, String triggerName, String accessKey, String secretKey, String regionName,
      String streamName, String kinesisApplicationName, String shardIteratorType, String encode, String pollingIntervalMills,
      Map<String, String> args, String user, String password) {
    setTriggerId(triggerId);
    setTriggerName(triggerName);
    setAccessKey(accessKey);
    setSecretKey(secretKey);
    setRegionName(regionName);
    setStreamName(streamName);
    setKinesisApplicationName(kinesisApplicationName);
    setShardIteratorType(shardIteratorType);
    setEncode(encode);
    // The interval is passed on as raw text; parsing happens only when it is read through
    // getPollingIntervalMillis.
    setPollingIntervalMills(pollingIntervalMills);
    setArgs(args);
    setUser(user);
    setPassword(password);
  }

  /** {@inheritDoc} */
  @Override
  public String getDescription() {
    // Only the stream name is filled into the localized description message.
    return Messages.getString("AmazonKineisTrigger.label.description", getStreamName());
  }

  public Trigger copyTrigger(TriggerManager triggerManager) throws Exception {
    // The manager's current tasks and this trigger's name go to TriggerUtil.newName to derive the
    // copy's name.
    Task[] tasks = triggerManager.getAllTasks();
    // Uses the raw interval string rather than the parsed value, so text that does not parse is
    // still reproduced exactly in the copy.
    return new AmazonKinesisTriggerImpl(TriggerUtil.newName(tasks, getTriggerName()), getAccessKey(), getSecretKey(), getRegionName(),
        getStreamName(), getKinesisApplicationName(), getShardIteratorType(), getEncode(), getPollingIntervalMillisString(), getArgs(),
        getUser(), getPassword());
  }
}
