/*
 * Tests two property-editor factories against a holder that records every action argument. The
 * execute-query factory must build an ActionFieldEditor whose button shows the constraint label.
 * For a query without variables, a click on that button must run the holder's action once with a
 * null argument. The information factory must produce a MessagePane. The SQL wizard test also uses
 * the nested Holder and overrides asField there to supply a real field.
 */
package com.zenlatix.ds.studio.pe.editor;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.client.common.ServicesImpl;
import com.zenlatix.ds.client.common.model.field.Field;
import com.zenlatix.ds.common.dp.action.ActionResponse;
import com.zenlatix.ds.common.dp.action.MethodInvocationResponse;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.PropertyConstraint;
import com.zenlatix.ds.common.spi.constraint.internal.ExecuteQueryActionConstraint;
import com.zenlatix.ds.gui.comp.MessagePane;
import com.zenlatix.ds.studio.pe.PropertyEventListener;
import com.zenlatix.ds.studio.pe.PropertyValueHolder;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;

class ExecuteQueryActionFieldEditorFactoryTest {

    /** A property sheet entry that records the arguments its action is run with. */
    static class Holder implements PropertyValueHolder {
        final PropertyConstraint constraint;
        /**
         * Arguments passed to actionPerformed, in call order; tests read its size and entries to
         * see how often and with what the editor ran the action.
         */
        final List<Object> arguments = new ArrayList<>();

        Holder(PropertyConstraint constraint) {
            this.constraint = constraint;
        }

        public PropertyConstraint getConstraint() {
            return constraint;
        }

        public Field asField() {
            return null;
        }

        /**
         * Records the argument and returns a response whose text counts the calls so far, for
         * example "ran 1" after the first call.
         */
        public ActionResponse actionPerformed(Object argument) {
            arguments.add(argument);
            return new MethodInvocationResponse("ran " + arguments.size());
        }

        public void addPropertyEventListener(PropertyEventListener listener) {
        }

        public void removePropertyEventListener(PropertyEventListener listener) {
        }
    }

    @Test
    void runsAQueryWithoutVariablesAtOnce() throws Exception {
        ExecuteQueryActionConstraint constraint = new ExecuteQueryActionConstraint();
        constraint.setLabel("Run query");
        // The query text holds no variables, so the test expects the click to run the action at
        // once.
        constraint.setQuery("select * from orders");
        Holder holder = new Holder(constraint);
        ActionFieldEditor editor = (ActionFieldEditor) new ExecuteQueryActionFieldEditorFactory()
                .createEditor(new ServicesImpl(), holder);
        assertEquals("Run query", editor.getButton().getText());
        editor.getButton().doClick();
        assertEquals(1, holder.arguments.size());
        // The editor supplied no argument for this query, so the single recorded entry is null.
        assertEquals(null, holder.arguments.get(0));
    }

    @Test
    void showsInformationAsAMessagePane() throws Exception {
        // The InformationConstraint carries a title and a message, and the factory must wrap them
        // in a MessagePane rather than an editable editor.
        assertTrue(new InformationConstraintEditorFactory().createEditor(new ServicesImpl(),
                new Holder(new InformationConstraint("Note", "Rows are read in pages."))) instanceof MessagePane);
    }
}
