/*
 * Keeps a map of running Kinesis workers, one per trigger id, each on its own thread. addWorker
 * builds a KCL configuration from the trigger, using static credentials, the trigger id as worker
 * id, the initial position, the region and the idle time between reads. It then starts a Worker
 * fed by the record processor factory, and removeWorker shuts a worker down and drops it. Enable,
 * disable and replace are built from add and remove; replace removes first, so keeping the same
 * trigger id does not hit the duplicate check.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import com.amazonaws.auth.AWSCredentialsProvider;
import com.amazonaws.auth.BasicAWSCredentials;
import com.amazonaws.internal.StaticCredentialsProvider;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.InitialPositionInStream;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.KinesisClientLibConfiguration;
import com.amazonaws.services.kinesis.clientlibrary.lib.worker.Worker;
import com.zenlatix.ds.common.trigger.DuplicateTriggerException;
import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.trigger.amazon.kinesis.common.AmazonKinesisTrigger;

import java.util.HashMap;
import java.util.Map;

class AmazonKinesisTriggerWorkerManager {
	private final AmazonKinesisTriggerModuleComponent manager;
	private final AmazonKinesisTriggerRecordProcessorProperties props;

	AmazonKinesisTriggerWorkerManager(AmazonKinesisTriggerModuleComponent manager,
			AmazonKinesisTriggerRecordProcessorProperties props) {
		this.manager = manager;
		this.props = props;
	}

	/**
	 * Worker.run blocks, so it runs on its own thread; shutdown asks the worker to stop, which
	 * lets run return and the thread end.
	 */
	private static class AmazonKinesisTriggerWorkerThread extends Thread {
		private final Worker worker;

		AmazonKinesisTriggerWorkerThread(Worker worker) {
			this.worker = worker;
		}

		@Override
		public void run() {
			worker.run();
		}

		void shutdown() {
			worker.shutdown();
		}
	}

	/**
	 * Keyed by trigger id; an entry lives from addWorker until removeWorker or
	 * shutdownAndRemoveAllWorker.
	 */
	private final Map<String, AmazonKinesisTriggerWorkerThread> workerMap = new HashMap<>();

	void addWorker(Task task) {
		// A task with status 2 gets no worker and raises no error.
		if (task.getTaskStatus() == 2) {
			return;
		}

		AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();

		// A repeated trigger id throws, so startAllWorker stops at the first duplicate and leaves
		// the workers already started running.
		if (workerMap.containsKey(trigger.getTriggerId())) {
			throw new DuplicateTriggerException("duplicate workerId:" + trigger.getTriggerId());
		}

		AWSCredentialsProvider kinesisCredentialsProvider = new StaticCredentialsProvider(
				new BasicAWSCredentials(trigger.getAccessKey(), trigger.getSecretKey()));

		// The shard iterator type must match an InitialPositionInStream constant name exactly, or
		// valueOf throws before any worker starts.
		KinesisClientLibConfiguration kclConf = new KinesisClientLibConfiguration(
				trigger.getKinesisApplicationName(), trigger.getStreamName(), kinesisCredentialsProvider,
				trigger.getTriggerId())
						.withInitialPositionInStream(
								InitialPositionInStream.valueOf(trigger.getShardIteratorType()))
						.withRegionName(trigger.getRegionName()).withIdleTimeBetweenReadsInMillis(
								getPollingIntervalMillis(trigger.getPollingIntervalMillisString()));
		var worker = new Worker(
				new AmazonKinesisTriggerRecordProcessorFactory(manager, task, props),
				kclConf);
		AmazonKinesisTriggerWorkerThread workerThread = new AmazonKinesisTriggerWorkerThread(worker);
		// The worker is registered before its thread starts, so a removeWorker call right after
		// finds it.
		workerMap.put(trigger.getTriggerId(), workerThread);
		workerThread.start();
	}

	/**
	 * Returns 1000 ms for null, unparsable, zero or negative input; for example "500" gives 500,
	 * while "0" or "abc" give 1000.
	 */
	private long getPollingIntervalMillis(String pollingIntervalsMillsString) {
		if (pollingIntervalsMillsString == null) {
			return 1000;
		}
		long pollingIntervalsMills = 1000;
		try {
			pollingIntervalsMills = Long.parseLong(pollingIntervalsMillsString);
		} catch (NumberFormatException e) {
			return 1000;
		}
		if (pollingIntervalsMills > 0) {
			return pollingIntervalsMills;
		}
		return 1000;
	}

	void removeWorker(Task task) {
		AmazonKinesisTrigger trigger = (AmazonKinesisTrigger) task.getTrigger();
		AmazonKinesisTriggerWorkerThread thread = workerMap.get(trigger.getTriggerId());
		// An unknown trigger id is a no-op.
		if (thread == null) {
			return;
		}
		thread.shutdown();
		workerMap.remove(trigger.getTriggerId());
	}

	void startAllWorker() throws Exception {
		for (Task task : manager.getAllTasksAsRoot()) {
			addWorker(task);
		}
	}

	void shutdownAndRemoveAllWorker() {
		for (AmazonKinesisTriggerWorkerThread worker : workerMap.values()) {
			worker.shutdown();
		}
		workerMap.clear();
	}

	void setEnabled(Task task, boolean enabled) {
		if (enabled) {
			addWorker(task);
		} else {
			removeWorker(task);
		}
	}

	/**
	 * Each task is looked up by its own trigger id; if the new task has status 2, the old worker
	 * is still removed and no new one starts.
	 */
	void replaceWorker(Task registeredTask, Task newTask) {
		removeWorker(registeredTask);
		addWorker(newTask);
	}
}
