/*
 * Callback contract for replaying a recorded script run event by event. Paired start and end calls
 * bracket the execution, each script, transaction, component, loop, branch and try block, while
 * evaluations, variable assignments and level-tagged messages arrive in between. Transaction
 * start, evaluation, variable and message callbacks carry no timestamp. documentEnded closes the
 * sequence.
 */
package com.zenlatix.ds.client.common.log.trace;

public interface ScriptRunnerEventPlayer {

    /**
     * The timestamp is epoch milliseconds; the text converter passes it straight to new Date.
     */
    public void executionStarted(long timestamp);

    public void executionEnded(long timestamp, int exitStatus, FailureInfo f);

    /**
     * The text converter pushes per-script state here and pops it in scriptEnded, so
     * implementations can rely on the two calls pairing up.
     */
    public void scriptStarted(long timestamp, String scriptID, String version, String repositoryPath,
            String projectName, String scriptName);

    public void scriptEnded(long timestamp, int exitStatus);

    public void transactionStarted();

    public void transactionEnded(long timestamp, boolean commit, FailureInfo f);

    public void componentStarted(long timestamp, String componentID, String name);

    public void componentEnded(long timestamp, String componentID, FailureInfo f);

    public void loopStarted(long timestamp, String componentID, String name);

    public void loopEnded(long timestamp, String componentID, int count, FailureInfo f);

    public void branchStarted(long timestamp, String componentID, String name);

    public void branchEnded(long timestamp, String componentID, FailureInfo f);

    public void tryStarted(long timestamp, String componentID, String name);

    public void exceptionCaught(long timestamp, String componentID, String name, FailureInfo f);

    public void tryEnded(long timestamp, String componentID, FailureInfo f);

    public void evaluationSucceeded(String relationID, String name, boolean result);

    public void evaluationFailed(String relationID, String name, FailureInfo f);

    public void variableSet(String variableID, String name, String value);

    /**
     * Each message callback carries an optional failure; the text converter prints nothing extra
     * when it is null.
     */
    public void error(String msg, FailureInfo f);

    public void notice(String msg, FailureInfo f);

    public void warn(String msg, FailureInfo f);

    public void info(String msg, FailureInfo f);

    public void fwarn(String msg, FailureInfo f);

    public void finfo(String msg, FailureInfo f);

    public void finest(String msg, FailureInfo f);

    public void debug(String msg, FailureInfo f);

    public void dev(String msg, FailureInfo f);

    /**
     * The whole log has been replayed.
     */
    public void documentEnded();
}
