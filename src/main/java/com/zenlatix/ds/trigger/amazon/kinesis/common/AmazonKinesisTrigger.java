/*
 * Holds the settings an Amazon Kinesis trigger needs as plain string properties: stream,
 * application name, shard iterator type, encoding, access and secret keys, region and polling
 * interval. A concrete subclass fills them in through the setters. The polling interval is stored
 * as the raw text it was set with. One getter hands that text back unchanged, and another parses
 * it again on every call. toString delegates to getDescription, which the concrete subclass
 * supplies.
 */
package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.trigger.Trigger;

import java.util.Map;
import java.util.OptionalLong;

/**
 * AmazonKinesisTrigger
 *
 */
public abstract class AmazonKinesisTrigger extends Trigger
{
    public static final String INPUT_DATA = "trigger.inputData";

    private static final String MODULE_COMPONENT_NAME = "Amazon Kinesis Trigger";

    /** Stream Name */
    private String streamName;

    /** Kinesis Application Name */
    private String kinesisApplicationName;

    /** ShardIteratorType */
    private String shardIteratorType;

    /** Encoding */
    private String encode;

    /** Access Key */
    private String accessKey;

    /** Secret Key */
    private String secretKey;

    /** Region Name */
    private String regionName;

    /** Polling Interval Milli Second */
    private String idleTimeBetweenReadsInMillis;

    /**
     * @return streamName
     */
    public String getStreamName() {
        return streamName;
    }

    /**
     * @param streamName
     *            セットする streamName
     */
    public void setStreamName(String streamName) {
        this.streamName = streamName;
    }

    /**
     * @return kinesisApplicationName
     */
    public String getKinesisApplicationName() {
        return kinesisApplicationName;
    }

    /**
     * @param kinesisApplicationName
     *            セットする kinesisApplicationName
     */
    public void setKinesisApplicationName(String kinesisApplicationName) {
        this.kinesisApplicationName = kinesisApplicationName;
    }

    /**
     * @return shardIteratorType
     */
    public String getShardIteratorType() {
        return shardIteratorType;
    }

    /**
     * @param shardIteratorType
     *            セットする shardIteratorType
     */
    public void setShardIteratorType(String shardIteratorType) {
        this.shardIteratorType = shardIteratorType;
    }

    /**
     * @return encode
     */
    public String getEncode() {
        return encode;
    }

    /**
     * @param encode
     *            セットする encode
     */
    public void setEncode(String encode) {
        this.encode = encode;
    }

    /**
     * @return accessKey
     */
    public String getAccessKey() {
        return accessKey;
    }

    /**
     * @param accessKey
     *            セットする accessKey
     */
    public void setAccessKey(String accessKey) {
        this.accessKey = accessKey;
    }

    /**
     * @return secretKey
     */
    public String getSecretKey() {
        return secretKey;
    }

    /**
     * @param secretKey
     *            セットする secretKey
     */
    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }

    /**
     * @return regionName
     */
    public String getRegionName() {
        return regionName;
    }

    /**
     * @param regionName
     *            セットする regionName
     */
    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    /**
     * Returns the interval exactly as it was set: unparsed, possibly null and possibly not
     * numeric.
     */
    public String getPollingIntervalMillisString() {
        return idleTimeBetweenReadsInMillis;
    }

    /**
     * @return the polling interval, or empty if unset or not a number
     */
    public OptionalLong getPollingIntervalMillis() {
        // A null value and unparsable text both give an empty result, so callers cannot tell them
        // apart. For example, "1500" gives 1500, while "" or "1.5" gives empty. Long.parseLong
        // also accepts a sign, so "-200" comes back as -200.
        if (idleTimeBetweenReadsInMillis != null) {
            try {
                return OptionalLong.of(Long.parseLong(idleTimeBetweenReadsInMillis));
            }
            catch (NumberFormatException e) {
                return OptionalLong.empty();
            }
        } else {
            return OptionalLong.empty();
        }
    }

    /**
     *
     * @param idleTimeBetweenReadsInMillis
     *            セットする idleTimeBetweenReadsInMillis
     */
    public void setPollingIntervalMills(String idleTimeBetweenReadsInMillis) {
        // Stores the text without checking it; validation is left to getPollingIntervalMillis at
        // read time.
        this.idleTimeBetweenReadsInMillis = idleTimeBetweenReadsInMillis;
    }

    public Map<String, String> getOutput() {
        // Output is not supported for this trigger: both output accessors throw
        // UnsupportedOperationException on every call.
        throw new UnsupportedOperationException();
    }

    public void setOutput(Map<String, String> outArgs) {
        throw new UnsupportedOperationException();
    }

    /** {@inheritDoc} */
    @Override
    public String toString() {
        // The string form is the description, which the implementing subclass builds from the
        // stream name.
        return getDescription();
    }

    public String getDisplayName() {
        return "AmazonKinesisTrigger";
    }

    public static String getModuleComponentName() {
        return MODULE_COMPONENT_NAME;
    }

    public static int[] getPermittedPackageType() {
        // Returns a new empty array on each call, so no package type is permitted.
        return new int[] {};
    }

}
