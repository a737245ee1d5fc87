/*
 * Runs verifiers in array order until one throws or one reports stop().
 */
package com.zenlatix.ds.dp.share.adapter.tableau.verifier;

/**
 * Execute an array of Verifiers.
 */
public final class VerifierExecutor {
    private VerifierExecutor() {}

    public static void execute(Verifier[] verifiers) throws Exception {
        for(Verifier verifier: verifiers) {
            verifier.verify();
            // stop is asked only after verify succeeds.
            if (verifier.stop()) return;
        }
    }
}
