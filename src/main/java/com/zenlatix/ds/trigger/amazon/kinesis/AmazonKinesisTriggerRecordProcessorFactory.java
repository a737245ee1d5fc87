/*
 * Supplies the Kinesis worker with a fresh record processor for each createProcessor call. All
 * processors share one manager, task and properties object, but each keeps its own shard id and
 * checkpoint timer.
 */
package com.zenlatix.ds.trigger.amazon.kinesis;

import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessor;
import com.amazonaws.services.kinesis.clientlibrary.interfaces.IRecordProcessorFactory;
import com.zenlatix.ds.common.trigger.Task;

class AmazonKinesisTriggerRecordProcessorFactory implements IRecordProcessorFactory {
	private final AmazonKinesisTriggerModuleComponent manager;
	private final Task task;
	private final AmazonKinesisTriggerRecordProcessorProperties props;

	AmazonKinesisTriggerRecordProcessorFactory(AmazonKinesisTriggerModuleComponent manager, Task task,
			AmazonKinesisTriggerRecordProcessorProperties props) {
		this.manager = manager;
		this.task = task;
		this.props = props;
	}

	/**
	 * A new instance is returned on every call, so per-shard state is never shared between
	 * processors.
	 */
	public IRecordProcessor createProcessor() {
		return new AmazonKinesisTriggerRecordProcessor(manager, task, props);
	}
}
