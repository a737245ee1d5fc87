package com.zenlatix.ds.kernel.modules.mgr.trigger;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.regions.RegionUtils;
import com.amazonaws.services.kinesis.AmazonKinesisClient;
import com.amazonaws.standin.KinesisStandIn;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.script.ExecutionTypes;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerLoadForFileSystemAction;
import com.zenlatix.ds.trigger.amazon.kinesis.AmazonKinesisTriggerSaveForFileSystemAction;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTriggerImpl;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * The Amazon Kinesis trigger's KCL worker reads a stream of the stand-in Kinesis/DynamoDB endpoint
 * (named to the AWS SDK through its region file setting) and runs the task's script for the
 * records put there.
 */
class AmazonKinesisTriggerTest {

	@TempDir
	File tmp;

	@Test
	void recordPutOnTheStreamRunsTheScript() throws Exception {
		try (KinesisStandIn aws = new KinesisStandIn()) {
			aws.createStream("orders");
			File regions = new File(tmp, "regions.xml");
			aws.writeRegionsFile(regions, "local-1");
			System.setProperty("com.amazonaws.regions.RegionUtils.fileOverride", regions.getPath());
			System.setProperty("com.amazonaws.sdk.disableCertChecking", "true");
			RegionUtils.initialize();
			TriggerKernel kernel = new TriggerKernel(tmp);
			try {
				kernel.add("amazon_kinesis_trigger");
				Map<String, String> args = new HashMap<String, String>();
				args.put("doc", "${trigger.inputData}");
				Task task = new Task("amazon_kinesis_trigger", "svc", "main", new AmazonKinesisTriggerImpl("kin", "AK", "SK", "local-1",
						"orders", "ds-app", "TRIM_HORIZON", "UTF-8", "200", args, "root", "secret"));
				task.setOwner("root");
				task.setScriptName("xml");
				kernel.manager.addTask(task);

				AmazonKinesisClient client = new AmazonKinesisClient(new BasicAWSCredentials("AK", "SK"));
				client.setRegion(RegionUtils.getRegion("local-1"));
				client.putRecord("orders", ByteBuffer.wrap("hello".getBytes(StandardCharsets.UTF_8)), "p1");

				Task registered = kernel.manager.getAllTasksAsRoot()[0];
				for (int i = 0; i < 300 && registered.getResult() == null; i++) {
					Thread.sleep(100);
				}
				String out = XMLUtil.toString((Document) registered.getResult().getResultData().get("doc"));
				assertTrue(out.contains("<shardId><![CDATA[" + KinesisStandIn.SHARD_ID + "]]></shardId>"), out);
				assertTrue(out.contains("<data><![CDATA[hello]]></data>"), out);
				assertTrue(out.contains("<partitionKey><![CDATA[p1]]></partitionKey>"), out);
			} finally {
				kernel.stop();
				System.clearProperty("com.amazonaws.regions.RegionUtils.fileOverride");
				System.clearProperty("com.amazonaws.sdk.disableCertChecking");
			}
		}
	}

	@Test
	void newPollingIntervalIsSetOnTheTasksTrigger() throws Exception {
		TriggerKernel kernel = new TriggerKernel(tmp);
		try {
			kernel.add("amazon_kinesis_trigger");
			Task task = new Task("amazon_kinesis_trigger", "svc", "main", new AmazonKinesisTriggerImpl("kin", "AK", "SK", "local-1",
					"orders", "ds-app", "TRIM_HORIZON", "UTF-8", "200", new HashMap<String, String>(), "root", "secret"));
			Properties props = kernel.manager.toProperties(task);
			props.setProperty("pollingIntervalMills", "500");
			kernel.manager.configureTask(task, props);
			assertEquals("500", ((AmazonKinesisTrigger) task.getTrigger()).getPollingIntervalMillisString());
		} finally {
			kernel.stop();
		}
	}

	@Test
	void taskKeepsItsScriptAndExecutionTypeThroughItsProperties() throws Exception {
		TriggerKernel kernel = new TriggerKernel(tmp);
		try {
			kernel.add("amazon_kinesis_trigger");
			Task task = new Task("amazon_kinesis_trigger", "svc", "main", new AmazonKinesisTriggerImpl("kin", "AK", "SK", "local-1",
					"orders", "ds-app", "TRIM_HORIZON", "UTF-8", "200", new HashMap<String, String>(), "root", "secret"));
			task.setType(ExecutionTypes.PRODUCTION);
			kernel.manager.configureTask(task, kernel.manager.toProperties(task));
			assertEquals("svc", task.getServiceName());
			assertEquals("main", task.getScriptName());
			assertEquals(ExecutionTypes.PRODUCTION, task.getType());
		} finally {
			kernel.stop();
		}
	}

	@Test
	void secretKeyIsStoredSealedAndReadsBackAsBefore() throws Exception {
		Document doc = XMLUtil.createDocument();
		Node task = XMLUtil.appendNewElement(doc, "task");
		new AmazonKinesisTriggerSaveForFileSystemAction().run(task, new AmazonKinesisTriggerImpl("kin", "AK", "wJalrSecret/K7MDENG", "local-1",
				"orders", "ds-app", "TRIM_HORIZON", "UTF-8", "200", new HashMap<String, String>(), "root", "secret"));
		String stored = XMLUtil.toString(doc);
		assertFalse(stored.contains("wJalrSecret/K7MDENG"), stored);

		AmazonKinesisTriggerLoadForFileSystemAction loader = new AmazonKinesisTriggerLoadForFileSystemAction();
		Node trigger = doc.getElementsByTagName("trigger").item(0);
		assertEquals("wJalrSecret/K7MDENG", ((AmazonKinesisTrigger) loader.run(trigger)).getSecretKey());
		// A file written before the key was sealed keeps loading with its plain key.
		doc.getElementsByTagName("secretKey").item(0).setTextContent("wJalrSecret/K7MDENG");
		assertEquals("wJalrSecret/K7MDENG", ((AmazonKinesisTrigger) loader.run(trigger)).getSecretKey());
	}
}
