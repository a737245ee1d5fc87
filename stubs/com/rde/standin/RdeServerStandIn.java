/*
 * Stand-in for an RD-E print server and its client API (a proprietary product no registry serves):
 * an in-memory server, found by host name, that keeps documents (property name to value), server
 * printers, printer groups and the print jobs it was sent. Documents are filtered by name pattern
 * (* and ?), spool time range and a condition of "column op value" terms joined by one of and/or,
 * and sorted by a column index, as the server's query does.
 */
package com.rde.standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RdeServerStandIn {

    private static final Map<String, RdeServerStandIn> SERVERS = new ConcurrentHashMap<>();

    public final Map<String, String> users = new LinkedHashMap<>();
    /** Column names by index; the documents hold values under these names. */
    public final List<String> columns = new ArrayList<>();
    public final List<Map<String, Object>> documents = new ArrayList<>();
    public final List<Map<String, Object>> printers = new ArrayList<>();
    public final Map<String, List<String>> printerGroups = new LinkedHashMap<>();
    /** Print jobs received: "printer:docNum:copies". */
    public final List<String> printed = new ArrayList<>();

    public static RdeServerStandIn start(String host) {
        RdeServerStandIn server = new RdeServerStandIn();
        SERVERS.put(host, server);
        return server;
    }

    public static void stop(String host) {
        SERVERS.remove(host);
    }

    public static RdeServerStandIn connect(String host, String user, String password) {
        RdeServerStandIn server = SERVERS.get(host);
        if (server == null) {
            throw new IllegalStateException("RD-E server not found: " + host);
        }
        if (!password.equals(server.users.get(user))) {
            throw new SecurityException("login failed: " + user);
        }
        return server;
    }

    public synchronized List<Map<String, Object>> queryDocuments(String namePattern, Long spoolFrom, Long spoolTo,
            String condition, Integer sortField, Integer sortOrder) {
        List<Map<String, Object>> result = new ArrayList<>();
        String regex = namePattern == null || namePattern.isEmpty() ? ".*"
                : namePattern.replace(".", "\\.").replace("?", ".").replace("*", ".*");
        for (Map<String, Object> doc : documents) {
            long spool = ((java.util.Date) doc.get("SpoolStartTime")).getTime();
            if (String.valueOf(doc.get("DocName")).matches(regex) && (spoolFrom == null || spool >= spoolFrom)
                    && (spoolTo == null || spool <= spoolTo) && matches(doc, condition)) {
                result.add(doc);
            }
        }
        if (sortField != null && sortField >= 0 && sortField < columns.size()) {
            Comparator<Map<String, Object>> c = Comparator.comparing(d -> String.valueOf(d.get(columns.get(sortField))));
            result.sort(sortOrder != null && sortOrder == 1 ? c.reversed() : c);
        }
        return result;
    }

    public synchronized void print(String printer, int docNum, int copies) {
        if (documents.stream().noneMatch(d -> Integer.valueOf(docNum).equals(d.get("DocNum")))) {
            throw new IllegalArgumentException("no document " + docNum);
        }
        printed.add(printer + ":" + docNum + ":" + copies);
    }

    private static boolean matches(Map<String, Object> doc, String condition) {
        if (condition == null || condition.trim().isEmpty()) {
            return true;
        }
        boolean or = condition.contains(" or ");
        boolean all = !or;
        for (String term : condition.split(" and | or ")) {
            Matcher m = Pattern.compile("\\(?\\s*(\\w+)\\s*(=|!=|>=|<=|>|<|like)\\s*'?(.*?)'?\\s*\\)?").matcher(term.trim());
            if (!m.matches()) {
                throw new IllegalArgumentException("bad condition: " + term);
            }
            String actual = String.valueOf(doc.get(m.group(1)));
            String value = m.group(3).replace("\\'", "'");
            int cmp = actual.matches("-?\\d+") && value.matches("-?\\d+")
                    ? Long.compare(Long.parseLong(actual), Long.parseLong(value)) : actual.compareTo(value);
            boolean hit;
            switch (m.group(2)) {
            case "=": hit = cmp == 0; break;
            case "!=": hit = cmp != 0; break;
            case ">": hit = cmp > 0; break;
            case "<": hit = cmp < 0; break;
            case ">=": hit = cmp >= 0; break;
            case "<=": hit = cmp <= 0; break;
            default: hit = actual.matches(value.replace("%", ".*").replace("_", "."));
            }
            if (or && hit) {
                return true;
            }
            all &= hit;
        }
        return !or && all;
    }
}
