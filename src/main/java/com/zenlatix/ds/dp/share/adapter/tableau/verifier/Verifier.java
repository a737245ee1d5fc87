package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

/**
 * @see VerifierExecutor
 */
public interface Verifier {
    public void verify() throws Exception;

    /**
     * Stop verification
     * @return whether the verification should stop
     */
    default public boolean stop() {
        return false;
    }
}
