package com.zenlatix.ds.trigger.amazon.kinesis;

/**
 * A class holding the property key of the Amazon Kinesis trigger.<p>
 * Do not use this class outside this package.
 *
 */
public class AmazonKinesisTriggerPropertyKey {

	/////////////
	// Common
	/////////////
	/** : streamName */
	public static final String KEY_STREAM_NAME = "streamName";
	/** : kinesisApplicationName */
    public static final String KEY_KINESIS_APPLICATION_NAME = "kinesisApplicationName";
    /** : shardIteratorType */
    public static final String KEY_SHARD_ITERATOR_TYPE = "shardIteratorType";
    /** : encode */
    public static final String KEY_ENCODE = "encode";
    /** : accessKey */
    public static final String KEY_ACCESS_KEY = "accessKey";
    /** : secretKey */
    public static final String KEY_SECRET_KEY = "secretKey";
    /** : regionName */
    public static final String KEY_REGION_NAME = "regionName";
    /** : pollingIntervalMills */
    public static final String KEY_POLLING_INTERVAL_MILLS = "pollingIntervalMills";

    /**
     * Constructor
     */
	AmazonKinesisTriggerPropertyKey() {
	}
}
