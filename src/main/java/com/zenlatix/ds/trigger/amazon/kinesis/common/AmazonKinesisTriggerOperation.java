package com.zenlatix.ds.trigger.amazon.kinesis.common;

import com.zenlatix.ds.common.trigger.Task;
import com.zenlatix.ds.common.trigger.TriggerOperation;

import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * AmazonKinesisTriggerOperation
 *
 */
public interface AmazonKinesisTriggerOperation extends TriggerOperation {

    /** Decode UTF-8 */
    public static final String DEFAULT_ENCODE = StandardCharsets.UTF_8.name();

    /** DEFAULT POLLING TIME MILLIS: 1seconds */
    public static final long DEFAULT_POLLING_TIME_MILLIS = 1000L;

    /**
     * @return the awsRegionsMap
     */
    Map<String, String> getAwsRegionsMap();

    /**
     * @return the initialPositionInStreams
     */
    String[] getInitialPositionInStreams();

    /**
     * Connect Test to Kinesis Stream
     * 
     * @param task
     * @throws AmazonKinesisTriggerConnectTestException
     */
    void connectTestToKinesisStream(Task task) throws AmazonKinesisTriggerConnectTestException;

    /**
     * Connect Test to DynamoDB
     * 
     * @param task
     * @throws AmazonKinesisTriggerConnectTestException
     */
    void connectTestToDynamoDB(Task task) throws AmazonKinesisTriggerConnectTestException;

}
