/*
 * Stand-in for a HCL Notes/Domino item (proprietary, no registry serves it): text, number and
 * date-time values, or rich text with its attached files.
 */
package com.lotus.standin;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import lotus.domino.EmbeddedObject;
import lotus.domino.NotesException;
import lotus.domino.RichTextItem;

class ItemStandIn implements RichTextItem {

    private final String name;
    private final int type;
    private final Vector values;
    private final StringBuilder text = new StringBuilder();
    private final Vector<EmbeddedObject> objects = new Vector<>();

    ItemStandIn(String name, int type, Vector values) {
        this.name = name;
        this.type = type;
        this.values = values;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Vector getValues() {
        return type == RICHTEXT ? new Vector<Object>(java.util.Collections.singletonList(text.toString())) : new Vector<Object>(values);
    }

    public String getText() {
        if (type == RICHTEXT) {
            return text.toString();
        }
        StringBuilder sb = new StringBuilder();
        for (Object v : values) {
            sb.append(sb.length() == 0 ? "" : ";").append(v);
        }
        return sb.toString();
    }

    public void appendText(String t) {
        text.append(t);
    }

    /** Attaches a file; the object is stored under its file name, made unique in the item. */
    public EmbeddedObject embedObject(int kind, String cls, String source, String objectName) throws NotesException {
        final byte[] bytes;
        try {
            bytes = Files.readAllBytes(Paths.get(source));
        } catch (IOException e) {
            throw new NotesException(DominoServerStandIn.NOTES_ERR_INVALID_ID, "File cannot be read: " + source);
        }
        final String file = Paths.get(source).getFileName().toString();
        final String stored = objects.stream().anyMatch(o -> file.equalsIgnoreCase(nameOf(o))) ? "ATT" + objects.size() + file : file;
        EmbeddedObject object = new EmbeddedObject() {
            public int getType() {
                return EMBED_ATTACHMENT;
            }

            public String getName() {
                return stored;
            }

            public String getSource() {
                return file;
            }

            public int getFileSize() {
                return bytes.length;
            }

            public InputStream getInputStream() {
                return new ByteArrayInputStream(bytes);
            }

            public void recycle() {
            }
        };
        objects.add(object);
        return object;
    }

    private static String nameOf(EmbeddedObject o) {
        try {
            return o.getName();
        } catch (NotesException e) {
            return null;
        }
    }

    public Vector getEmbeddedObjects() {
        return new Vector<>(objects);
    }

    public void recycle() {
    }
}
