package com.zenlatix.ds.dp.web.common.wizard;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Point;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.net.URL;

import org.junit.jupiter.api.Test;

class WizardViewerDataModelTest {

    @Test
    void serializedModelKeepsItsData() throws Exception {
        WizardViewerDataModel model = new WizardViewerDataModel(new URL("http://127.0.0.1/a.html"), new Point(3, 8),
                "price", "/html/body/p", "b.html", true);
        model.addPoint();
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(model);
        }
        WizardViewerDataModel copy;
        try (ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()))) {
            copy = (WizardViewerDataModel) in.readObject();
        }
        assertEquals(new URL("http://127.0.0.1/a.html"), copy.getURL());
        assertEquals("price", copy.getTxt());
        assertEquals("/html/body/p", copy.getXpath());
        assertEquals("b.html", copy.getHypertext());
        assertEquals(new Point(3, 8), copy.getTxtPoint());
        assertEquals(model.getPointVector(), copy.getPointVector());
        assertTrue(copy.isImage());
    }
}
