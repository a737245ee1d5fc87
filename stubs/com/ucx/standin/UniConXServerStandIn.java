/*
 * Stand-in for a UniConX print server and its UCXSingle client (proprietary, no registry serves
 * them): in-memory servers found by host and port, knowing their job ids; a transaction sends a
 * data file to a job, which the server keeps as printed (job id to the files' contents) and answers
 * with the UCXSingle and UniConX result codes and a management number.
 */
package com.ucx.standin;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class UniConXServerStandIn {

    /** UCXSingle: the server could not be reached. */
    public static final int ERR_CONNECT = -4002;
    /** UniConX: the job id is not defined on the server. */
    public static final int ERR_JOB_NOT_FOUND = -4103;

    private static final Map<String, UniConXServerStandIn> SERVERS = new ConcurrentHashMap<>();

    public final Set<String> jobs = new LinkedHashSet<>();
    /** Printed data: "jobId:content". */
    public final List<String> printed = new ArrayList<>();
    private int manageNum;

    public static UniConXServerStandIn start(String host, int port) {
        UniConXServerStandIn server = new UniConXServerStandIn();
        SERVERS.put(host + ":" + port, server);
        return server;
    }

    public static void stop(String host, int port) {
        SERVERS.remove(host + ":" + port);
    }

    /** Sends the data file to the job: {UCXSingle result, UniConX result, management number}. */
    public static int[] transact(String host, int port, String jobId, String dataFilePath) throws IOException {
        UniConXServerStandIn server = SERVERS.get(host + ":" + port);
        if (server == null) {
            return new int[] { ERR_CONNECT, 0, 0 };
        }
        synchronized (server) {
            if (!server.jobs.contains(jobId)) {
                return new int[] { 0, ERR_JOB_NOT_FOUND, 0 };
            }
            server.printed.add(jobId + ":" + new String(Files.readAllBytes(Paths.get(dataFilePath)), "UTF-8"));
            return new int[] { 0, 0, ++server.manageNum };
        }
    }
}
