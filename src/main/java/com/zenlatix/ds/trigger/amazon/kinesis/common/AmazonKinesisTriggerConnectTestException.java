package com.zenlatix.ds.trigger.amazon.kinesis.common;

/**
 * Exception of Connect test for Amazon Kinesis Stream
 * 
 *
 */
public class AmazonKinesisTriggerConnectTestException extends Exception
{

    /**
     * Constructs a new AmazonKinesisTriggerConnectTestException.
     * 
     * @param msg
     */
    public AmazonKinesisTriggerConnectTestException(String msg) {
        // The message goes to Exception as is; no cause is attached.
        super(msg);
    }
}
