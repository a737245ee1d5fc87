/*
 * Checks that the HTTP trigger output group is titled "Insert Trigger Variable" and that its first
 * action, "Exit status", inserts the exitStatus placeholder at the caret of the text field given
 * as the event source.
 */
package com.zenlatix.ds.studio.myapps.triggers.dialogs.http;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.gui.comp.textcompaction.TextComponentActionGroup;

import java.awt.event.ActionEvent;

import javax.swing.Action;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

class HttpTriggerVariableInsertActionsTest {

    @Test
    void insertsTheChosenTriggerVariableAtTheCaret() {
        TextComponentActionGroup output = HttpTriggerVariableInsertActions.createHttpTriggerOutputVariableGroup();
        assertEquals("Insert Trigger Variable", output.getTitle());
        Action exitStatus = output.getActions()[0];
        assertEquals("Exit status", exitStatus.getValue(Action.NAME));

        JTextField field = new JTextField("status=");
        // Moving the caret to the end makes the insertion append, which gives the exact
        // concatenation the assertion expects.
        field.setCaretPosition(field.getText().length());
        exitStatus.actionPerformed(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, ""));
        assertEquals("status=${trigger.exitStatus}", field.getText());
    }
}
