/*
 * Implements every ScriptRunnerEventPlayer callback with an empty body, so a subclass overrides
 * only the events it cares about and all others are dropped. ScriptExecutionTraceTextConverter
 * builds on it this way. Because the bodies do nothing, any event a subclass forgets to override
 * disappears from its output without error.
 */
package com.zenlatix.ds.client.common.log.trace;

public class ScriptRunnerEventPlayerAdapter implements ScriptRunnerEventPlayer {

    @Override
    public void executionStarted(long timestamp) {}

    @Override
    public void scriptStarted(long timestamp, String scriptID, String version, String repositoryPath,
            String projectName, String scriptName) {}

    @Override
    public void transactionStarted() {}

    @Override
    public void componentStarted(long timestamp, String componentID, String name) {}

    @Override
    public void loopStarted(long timestamp, String componentID, String name) {}

    @Override
    public void loopEnded(long timestamp, String componentID, int count, FailureInfo f) {}

    @Override
    public void branchStarted(long timestamp, String componentID, String name) {}

    @Override
    public void branchEnded(long timestamp, String componentID, FailureInfo f) {}

    @Override
    public void tryStarted(long timestamp, String componentID, String name) {}

    @Override
    public void exceptionCaught(long timestamp, String componentID, String name, FailureInfo f) {}

    @Override
    public void tryEnded(long timestamp, String componentID, FailureInfo f) {}

    @Override
    public void componentEnded(long timestamp, String componentID, FailureInfo f) {}

    @Override
    public void transactionEnded(long timestamp, boolean commit, FailureInfo f) {}

    @Override
    public void scriptEnded(long timestamp, int exitStatus) {}

    @Override
    public void executionEnded(long timestamp, int exitStatus, FailureInfo f) {}

    @Override
    public void evaluationSucceeded(String relationID, String name, boolean result) {}

    @Override
    public void evaluationFailed(String relationID, String name, FailureInfo f) {}

    @Override
    public void variableSet(String variableID, String name, String value) {}

    /**
     * The message and any failure are discarded; subclasses override each level separately, since
     * no shared method routes them.
     */
    @Override
    public void error(String msg, FailureInfo f) {}

    @Override
    public void notice(String msg, FailureInfo f) {}

    @Override
    public void warn(String msg, FailureInfo f) {}

    @Override
    public void info(String msg, FailureInfo f) {}

    @Override
    public void fwarn(String msg, FailureInfo f) {}

    @Override
    public void finfo(String msg, FailureInfo f) {}

    @Override
    public void finest(String msg, FailureInfo f) {}

    @Override
    public void debug(String msg, FailureInfo f) {}

    @Override
    public void dev(String msg, FailureInfo f) {}

    @Override
    public void documentEnded() {}

}
