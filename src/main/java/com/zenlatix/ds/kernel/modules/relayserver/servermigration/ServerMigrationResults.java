/*
 * Per-session store of migration jobs keyed by task id, holding each job's Future until its
 * outcome is fetched; a ConcurrentHashMap backs it since concurrent requests may use it.
 */
package com.zenlatix.ds.kernel.modules.relayserver.servermigration;

import com.zenlatix.ds.ie.ImportExportInfo;

import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Future;

public class ServerMigrationResults {

    private final Map<String, Future<ImportExportInfo>> map = new ConcurrentHashMap<>();

    public void add(String id, Future<ImportExportInfo> future) {
        // compute with a function that ignores the old value acts as a put: a repeated id replaces
        // the earlier Future.
        map.compute(id, (k, v) -> future);
    }

    /**
     * Unknown ids throw IllegalArgumentException and an unfinished job gives an empty Optional. If
     * the job threw, future.get throws ExecutionException and the entry stays, so every later poll
     * raises the same error.
     */
    public Optional<ImportExportInfo> get(String id) throws Exception {
        Future<ImportExportInfo> future =
            Optional.ofNullable(map.get(id))
                .orElseThrow(() -> new IllegalArgumentException("The task is not found: id=" + id));
        if (!future.isDone()) {
            return Optional.empty();
        }

        ImportExportInfo result = null;
        try {
            result = future.get();
            return Optional.of(result);

        } finally {
            if (result != null) {
                // remove result immediately after fetching one
                map.remove(id, future);
            }
        }
    }

    public void remove(String id) {
        map.remove(id);
    }
}
