/*
 * Parses a project file into a name, a repository path, an ordered map of entries keyed by their
 * key attribute and a memento of extensions, and writes that model back as XML. load builds a
 * fresh instance from a file or stream. Callers change it through the setters, the live entries
 * map and the extensions attributes, and store then writes it out. XML errors become
 * ProjectException both ways.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The project file, project.xml:
 * {@code <project name repository><entries><entry key="ID"><id/><type/><name/><version/><lockedBy/></entry>..</entries>
 * <extensions>..</extensions></project>};
 * each entry's child elements read as Attributes, the extensions (folders, custom logic
 * definitions, ...) as a memento.
 */
public class ProjectSchemaXML {

    private String name = "";
    private String repository = "";
    /**
     * Insertion order is kept, so store writes entries in the order they were read or added.
     */
    private final Map<String, ProjectSchemaEntry> entries = new LinkedHashMap<String, ProjectSchemaEntry>();
    private final MementoObject extensions = new MementoObject("extensions");

    ProjectSchemaXML() {
    }

    /**
     * A missing file surfaces as FileNotFoundException, an IOException.
     */
    static ProjectSchemaXML load(File file) throws IOException, ProjectException {
        try (InputStream in = new FileInputStream(file)) {
            return load(in);
        }
    }

    static ProjectSchemaXML load(InputStream in) throws ProjectException {
        try {
            ProjectSchemaXML schema = new ProjectSchemaXML();
            Element root = XMLUtil.parseStream(in).getDocumentElement();
            // DOM getAttribute never returns null, so name and repository are non-null after
            // loading.
            schema.name = root.getAttribute("name");
            schema.repository = root.getAttribute("repository");
            for (Element e : XMLUtil.getChildElements(root)) {
                if ("entries".equals(e.getTagName())) {
                    for (Element item : XMLUtil.getChildElements(e)) {
                        ProjectSchemaEntry entry = new ProjectSchemaEntry();
                        for (Element value : XMLUtil.getChildElements(item)) {
                            // Each child element becomes one attribute, with its tag as the name
                            // and its text as the value; e.g. <version>3</version> gives
                            // version=3.
                            entry.setString(value.getTagName(), XMLUtil.getConcatenatedValue(value));
                        }
                        // A repeated key replaces the earlier entry but keeps its position in the
                        // map.
                        schema.entries.put(item.getAttribute("key"), entry);
                    }
                } else if ("extensions".equals(e.getTagName())) {
                    // Other top-level elements are skipped.
                    schema.extensions.deserialize(e);
                }
            }
            return schema;
        } catch (XMLException e) {
            throw new ProjectException(e);
        }
    }

    void store(File file) throws IOException, ProjectException {
        try (OutputStream out = new FileOutputStream(file)) {
            store(out);
        }
    }

    void store(OutputStream out) throws IOException, ProjectException {
        try {
            Document doc = XMLUtil.createDocument();
            Element root = XMLUtil.appendNewElement(doc, "project");
            root.setAttribute("name", name);
            root.setAttribute("repository", repository);
            Element list = XMLUtil.appendNewElement(root, "entries");
            for (Map.Entry<String, ProjectSchemaEntry> entry : entries.entrySet()) {
                // The map key is written back as the key attribute, so load reads the same keys.
                Element e = XMLUtil.appendNewElement(list, "entry", "key", entry.getKey(), null);
                for (String key : entry.getValue().keySet()) {
                    // One child element per attribute, in the order of the attributes' key set.
                    XMLUtil.appendNewElement(e, key, entry.getValue().getString(key));
                }
            }
            root.appendChild(extensions.serialize(doc));
            XMLUtil.print(out, doc);
        } catch (XMLException e) {
            throw new ProjectException(e);
        }
    }

    String getName() {
        return this.name;
    }

    void setName(String name) {
        this.name = name;
    }

    String getRepository() {
        return this.repository;
    }

    void setRepository(String repository) {
        this.repository = repository;
    }

    /**
     * Returns the live map, so callers' changes go into the next store.
     */
    Map<String, ProjectSchemaEntry> getEntries() {
        return this.entries;
    }

    /**
     * The entry of the ID, or null.
     */
    public ProjectSchemaEntry getEntry(String id) {
        return entries.get(id);
    }

    /**
     * Also live: attributes set here are written by the next store.
     */
    public Attributes getExtensions() {
        return extensions.getAttributes();
    }
}
