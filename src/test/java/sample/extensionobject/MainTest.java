/*
 * Runs the sample's Main with System.out captured as UTF-8 and restored afterwards, and checks
 * that the output includes the name testName and the display name TESTNAME.
 */
package sample.extensionobject;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.jupiter.api.Test;

class MainTest {

    @Test
    void printsWhatTheAdapterManagerLooksUp() throws Exception {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true, "UTF-8"));
        try {
            Main.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        String printed = buffer.toString("UTF-8");
        assertTrue(printed.contains(" - name: testName"), printed);
        assertTrue(printed.contains(" - displayName: TESTNAME"), printed);
    }
}
