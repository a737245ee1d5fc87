/*
 * Turns each batch of Kinesis records for one shard into task arguments and queues the task on a
 * new script executor connection. The shard id must be set through initialize before
 * processRecords, because it is written into the XML built for each batch. processRecords opens
 * and signs in the connection, then registers a listener that closes the connection when the task
 * ends and checkpoints at most once per configured interval. The next-checkpoint time is the only
 * state carried from one batch to the next, and checkpoint is also called when the shard
 * terminates.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import com.amazonaws.services.kinesis.clientlibrary.exceptions.InvalidStateException;
import com.amazonaws.services.kinesis.clientlibrary.exceptions.ShutdownException;
import com.amazonaws.services.kinesis.clientlibrary.exceptions.ThrottlingException;
import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessor;
import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessorCheckpointer;
import com.amazonaws.services.kinesis.clientlibrary.types.ShutdownReason;
import com.amazonaws.services.kinesis.model.Record;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.xmlfw.xml.XmlBuilder;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.common.ScriptExecutorConnection;
import com.zenlatix.ds.trigger.spi.TaskEvent;
import com.zenlatix.ds.trigger.spi.TaskEventListener;
import com.zenlatix.ds.xmlfw.DataBuilderFactory;

import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

class AmazonKinesisTriggerRecordProcessor implements IRecordProcessor {
	private static final String ELEMENT_KEY_ROOT = "root";
	private static final String ELEMENT_KEY_SHARD_ID = "shardId";
	private static final String ELEMENT_KEY_RECORDS = "records";
	private static final String ELEMENT_KEY_RECORD = "record";
	private static final String ELEMENT_KEY_PARTITION_KEY = "partitionKey";
	private static final String ELEMENT_KEY_SEQUENCE_NUMBER = "sequenceNumber";
	private static final String ELEMENT_KEY_DATA = "data";

	private final AmazonKinesisTriggerModuleComponent manager;
	private final Task task;
	private final AmazonKinesisTriggerRecordProcessorProperties props;
	private final CharsetDecoder decoder;
	private String shardId;
	/**
	 * Starts at 0, so the first task that ends always triggers a checkpoint.
	 */
	private long nextCheckpointTimeInMillis;

	AmazonKinesisTriggerRecordProcessor(AmazonKinesisTriggerModuleComponent manager, Task task,
			AmazonKinesisTriggerRecordProcessorProperties props) {
		this.manager = manager;
		this.task = task;
		this.props = props;
		// One decoder is built per processor from the trigger's encoding name; Charset.forName
		// throws for an unknown or unsupported name, so construction fails before any record is
		// read.
		this.decoder = Charset.forName(getEncode(task)).newDecoder();
	}

	private String getEncode(Task task) {
		AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
		return trigger.getEncode();
	}

	/**
	 * Part of the IRecordProcessor contract, called before any batch for the shard is delivered.
	 */
	public void initialize(String shardId) {
		this.shardId = shardId;
	}

	/**
	 * A fresh connection is opened for every batch; any failure is logged and the connection
	 * closed, but the exception is not rethrown to the caller.
	 */
	public void processRecords(List<Record> records, IRecordProcessorCheckpointer checkpointer) {
		ScriptExecutorConnection conn = null;
		try {
			conn = new ScriptExecutorConnection(manager.getModuleContext());
			conn.addTaskEventListener(manager);
			AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
			conn.connect(trigger.getUser(), trigger.getPassword().toCharArray(), trigger.getDisplayName());
			// conn is assigned twice, so it cannot be captured by the anonymous listener; this
			// single-assignment copy can.
			ScriptExecutorConnection connCopy = conn;
			conn.addTaskEventListener(new TaskEventListener() {
				public void taskEnded(TaskEvent e) {
					if (connCopy.isConnected()) {
						try {
							connCopy.close();
						} catch (Exception e1) {
							Res.log().error("ScriptRunnerConnection close error.", e1);
						}
					}
					// Limits checkpoints to one per interval: with an interval of 60000 ms and a
					// next time of 0, a task ending at 1000 checkpoints and moves the next time to
					// 61000, while one ending at 30000 does not checkpoint.
					if (System.currentTimeMillis() > nextCheckpointTimeInMillis) {
						checkpoint(checkpointer);
						nextCheckpointTimeInMillis = System.currentTimeMillis() + props.getCheckPointIntervalMills();
					}
				}

				public void taskStart(TaskEvent e) {
				}
			});
			processForXmlArg(conn, records);
		} catch (Exception e) {
			Res.log().error("Failed kinesis trigger execute.", e);
			if (conn != null && conn.isConnected()) {
				try {
					conn.close();
				} catch (Exception e1) {
					Res.log().error("ScriptRunnerConnection close error.", e1);
				}
			}
		}
	}

	/**
	 * Every argument whose value is exactly "${trigger.inputData}" is replaced by an XML document
	 * of the batch (root, shardId, then a record per item with partitionKey, sequenceNumber and
	 * data); all other values are copied unchanged.
	 */
	private void processForXmlArg(ScriptExecutorConnection conn, List<Record> records) throws Exception {
		try {
			AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
			var args = trigger.getArgs();
			Map<String, Object> execArgs = new HashMap<String, Object>();
			for (String key : args.keySet()) {
				if (toVariableExpression("trigger.inputData").equals(args.get(key))) {
					XmlBuilder builder = DataBuilderFactory.newXmlBuilder();
					builder.startDocument();
					builder.startElement(ELEMENT_KEY_ROOT);
					builder.startElement(ELEMENT_KEY_SHARD_ID);
					builder.cdata(shardId);
					builder.endElement(ELEMENT_KEY_SHARD_ID);
					builder.startElement(ELEMENT_KEY_RECORDS);
					for (Record record : records) {
						builder.startElement(ELEMENT_KEY_RECORD);
						builder.startElement(ELEMENT_KEY_PARTITION_KEY);
						builder.cdata(record.getPartitionKey());
						builder.endElement(ELEMENT_KEY_PARTITION_KEY);
						builder.startElement(ELEMENT_KEY_SEQUENCE_NUMBER);
						builder.cdata(record.getSequenceNumber());
						builder.endElement(ELEMENT_KEY_SEQUENCE_NUMBER);
						builder.startElement(ELEMENT_KEY_DATA);
						// Uses the platform's default REPORT action, so bytes invalid for the
						// encoding throw CharacterCodingException and the whole batch fails.
						builder.cdata(decoder.decode(record.getData()).toString());
						builder.endElement(ELEMENT_KEY_DATA);
						builder.endElement(ELEMENT_KEY_RECORD);
					}
					builder.endElement(ELEMENT_KEY_RECORDS);
					builder.endElement(ELEMENT_KEY_ROOT);
					builder.endDocument();
					execArgs.put(key, builder.getResult());
				} else {
					execArgs.put(key, args.get(key));
				}
			}
			conn.enqueue(task, execArgs);
		} catch (Exception e) {
			// The manager is told the task ended only if it is still marked running, before the
			// exception is passed on to processRecords.
			if (task.isRunning()) {
				TaskEvent event = new TaskEvent(task, null);
				manager.taskEnded(event);
			}
			throw e;
		}
	}

	/**
	 * For example "trigger.inputData" becomes "${trigger.inputData}".
	 */
	private String toVariableExpression(String var) {
		var builder = new StringBuilder();
		builder.append("${").append(var).append("}");
		return builder.toString();
	}

	/**
	 * Only a TERMINATE shutdown checkpoints here; for any other reason the last checkpoint is left
	 * as it was.
	 */
	public void shutdown(IRecordProcessorCheckpointer checkpointer, ShutdownReason reason) {
		if (reason == ShutdownReason.TERMINATE) {
			checkpoint(checkpointer);
		}
	}

	/**
	 * Makes at most getRetries attempts and none if that value is 0 or less; with 3 retries and
	 * constant throttling it makes 3 calls and sleeps twice, since there is no sleep after the
	 * last attempt. Shutdown and invalid-state errors end the loop at once, and an interrupted
	 * sleep is ignored.
	 */
	private void checkpoint(IRecordProcessorCheckpointer checkpointer) {
		for (int i = 0; i < props.getRetries(); i++) {
			try {
				checkpointer.checkpoint();
				break;
			} catch (ShutdownException se) {
				break;
			} catch (ThrottlingException e) {
				if (i < props.getRetries() - 1) {
					try {
						Thread.sleep(props.getCheckPointBackoffTimeInMills());
					} catch (InterruptedException ie) {
						//best effort
					}
				} else {
					break;
				}
			} catch (InvalidStateException e) {
				break;
			}
		}
	}

}
