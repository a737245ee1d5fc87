package com.zenlatix.ds.client.common.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import com.zenlatix.ds.client.common.AdapterFactory;
import com.zenlatix.ds.client.common.AdapterManager;
import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.field.FieldValueValidator;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringArrayField;
import com.zenlatix.ds.client.common.model.field.StringField;

import java.util.ArrayList;
import java.util.List;

import javax.swing.undo.UndoManager;

import org.junit.jupiter.api.Test;

class ClientModelTest {

    static class Item extends ClientModel {
        final StringField name = (StringField) addField(new StringField("name", "a"));
        final IntField size = (IntField) addField(new IntField("size"));

        Item() {
            size.addFieldValueValidator(new FieldValueValidator() {
                public Status validate(Object v) {
                    return ((Integer) v) < 0 ? new Status(Status.ERROR, "negative") : super.validate(v);
                }
            });
        }
    }

    static class Box extends ClientContainerModel {
        void put(ClientModel m) throws Exception {
            add(m);
        }
    }

    @Test
    void fieldValidationDrivesModelAndContainerStatusAndUndo() throws Exception {
        Box box = new Box();
        Item item = new Item();
        box.put(item);
        UndoManager undo = new UndoManager();
        item.addUndoableEditListener(undo);
        List<Object> changes = new ArrayList<Object>();
        item.addFieldValueChangeListener(e -> changes.add(e.getId() + ":" + e.getOldValue() + ">" + e.getNewValue()));

        item.size.setValue(-1);
        assertEquals(-1, item.size.getValue());
        assertEquals(Status.ERROR, item.getStatus().getSeverity());
        assertEquals("negative", box.getStatus().getMessage());
        assertEquals(List.of("size:0>-1"), changes);

        undo.undo();
        assertEquals(0, item.size.getValue());
        assertSame(Status.STATUS_OK, item.getStatus());
        assertSame(Status.STATUS_OK, box.getStatus());
    }

    @Test
    void undoOfAMoveToAnEarlierPositionRestoresTheIndex() throws Exception {
        Box box = new Box();
        for (int i = 0; i < 5; i++) {
            box.put(new Item());
        }
        Item item = new Item();
        box.put(item);
        UndoManager undo = new UndoManager();
        item.addUndoableEditListener(undo);

        item.moveTo(box, 2, false);
        assertEquals(2, box.indexOf(item));
        undo.undo();
        assertEquals(5, box.indexOf(item));
    }

    @Test
    void deepCopyKeepsFieldsUnderANewId() {
        Item item = new Item();
        item.name.setValue("orders");
        Item copy = (Item) item.deepCopy();
        assertEquals("orders", ((StringField) copy.getField("name")).getValue());
        assertNotEquals(item.getID(), copy.getID());
        copy.name.setValue("x");
        assertEquals("orders", item.name.getValue());
    }

    @Test
    void stringArrayFieldRoundTripsEscapedText() {
        StringArrayField f = new StringArrayField("types");
        f.setValue(new String[] {"VARCHAR", "a,b", "c\\d", ""});
        StringArrayField g = new StringArrayField("types");
        g.setValueByString(f.getValueAsString());
        assertEquals(List.of("VARCHAR", "a,b", "c\\d", ""), List.of(g.getValue()));
    }

    @Test
    void adapterManagerFindsFactoryOfSuperclass() throws Exception {
        AdapterManager.register(new AdapterFactory(ClientModel.class, new Class[] {String.class}) {
            public Object getAdapter(Object obj, Class adapterType) {
                return "adapted " + obj.getClass().getSimpleName();
            }
        });
        assertEquals("adapted Item", new Item().getAdapter(String.class));
    }
}
