/*
 * Runs log searches over a fixed in-memory log. Each execution has a start line and, if it
 * finished, an end line with its result, the two linked by the ID field. The test checks which
 * executions match a result condition and name patterns, and which status each match gets. An
 * unknown time-condition type is refused.
 */
package com.zenlatix.ds.common.logsearch;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.auth.DSUser;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class LogSearchManagerTest {

    /**
     * Lines are pipe-separated. A start line has - in the second column and an end line has true
     * or false there. One line is not in log form, and the last execution has no end line.
     */
    private static final String LOG = String.join("\n",
            "2024/05/01 10:00:00|-|ID=e1|VMID=vm1|OWNER=alice|PROJECT=p1|SCRIPT=load|TYPE=normal",
            "2024/05/01 10:00:05|true|ID=e1|TOTAL=5000|EXIT_STATUS=0",
            "2024/05/01 11:00:00|-|ID=e2|VMID=vm1|OWNER=alice|PROJECT=p1|SCRIPT=loadAll|TYPE=normal",
            "2024/05/01 11:00:02|false|ID=e2|TOTAL=2000|EXIT_STATUS=-1",
            "2024/05/01 12:00:00|-|ID=e3|VMID=vm1|OWNER=bob|PROJECT=p1|SCRIPT=load|TYPE=normal",
            "2024/05/01 12:00:01|false|ID=e3|TOTAL=1000|EXIT_STATUS=-1",
            "this line is not a log line",
            "2024/05/01 13:00:00|-|ID=e4|VMID=vm0|OWNER=alice|PROJECT=p2|SCRIPT=load|TYPE=normal");

    private static ScriptExecutionLog[] search(LogSearchCondition condition) throws Exception {
        // Each search reads a fresh UTF-8 stream of the same text, with vm1 as the VM id, and runs
        // as a single user.
        return LogSearchManager.search(new ByteArrayInputStream(LOG.getBytes(StandardCharsets.UTF_8)), "UTF-8", "vm1",
                condition, new DSUser("alice"));
    }

    @Test
    void findsTheEntriesOfTheUserThatMatchTheCondition() throws Exception {
        LogSearchCondition condition = new LogSearchCondition("failed loads");
        // Result condition 1 together with the p* and load* patterns is expected to match the run
        // that ended false and the unfinished run. The successful run is left out, and so is the
        // failed run of the other owner, which differs in nothing else.
        condition.setResultCondition(new LogSearchCondition.ResultCondition(new int[] {1}));
        condition.setScriptNameCondition(new LogSearchCondition.ScriptNameCondition("p*", "load*"));
        ScriptExecutionLog[] logs = search(condition);
        assertEquals(2, logs.length);
        // Sorted by execution ID first, so the checks do not depend on the order the search
        // returns.
        java.util.Arrays.sort(logs, (a, b) -> a.getExecutionId().compareTo(b.getExecutionId()));
        assertEquals("e2", logs[0].getExecutionId());
        assertEquals(ScriptExecutionLog.ExecutionStatus.FAILED, logs[0].getExecutionStatus());
        assertEquals("e4", logs[1].getExecutionId());
        // The run ending in false is FAILED, and the run on the other VM with no end line is
        // INTERRUPTED.
        assertEquals(ScriptExecutionLog.ExecutionStatus.INTERRUPTED, logs[1].getExecutionStatus());
    }

    @Test
    void refusesAnUnknownTimeConditionType() {
        LogSearchCondition condition = new LogSearchCondition("bad");
        // 9 is not a known time-condition type. The error is raised when the search runs, not when
        // the condition is built.
        condition.setTimeCondition(new LogSearchCondition.TimeCondition(9));
        assertThrows(IllegalStateException.class, () -> search(condition));
    }
}
