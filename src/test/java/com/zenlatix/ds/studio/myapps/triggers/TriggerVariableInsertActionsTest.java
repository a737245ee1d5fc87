/*
 * Checks the trigger variable insert action groups that TriggerVariableInsertActions builds, by
 * the variable names or Action names they hold.
 */
package com.zenlatix.ds.studio.myapps.triggers;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;
import com.zenlatix.ds.studio.myapps.triggers.dialogs.TriggerVariableInsertAction;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class TriggerVariableInsertActionsTest {

    private static List<String> variables(TextComponentActionGroup group) {
        // Each action is cast to TriggerVariableInsertAction, so an action of any other type makes
        // the test fail with a ClassCastException.
        return Arrays.stream(group.getActions()).map(a -> ((TriggerVariableInsertAction) a).getVariableName()).toList();
    }

    @Test
    void allGroupsHoldOnlyTheFileTriggerGroup() {
        TextComponentActionGroup[] all = TriggerVariableInsertActions.createAllInsertActionGroups();
        assertEquals(1, all.length);
        assertEquals(List.of("trigger.filepath", "trigger.filename"), variables(all[0]));
        assertEquals(List.of("trigger.standardOutput"), variables(TriggerVariableInsertActions.createSapTriggerOutputActionGroup()));
        // The input group's second action carries "FILEID" under the Action "Name" key.
        assertEquals("FILEID", TriggerVariableInsertActions.createHulftTriggerInputActionGroup().getActions()[1].getValue("Name"));
    }
}
