// Stand-in for Xuras Inicio's document (jp.co.beacon_it.inicio, proprietary, not on Maven Central):
// the members the Xuras Inicio adapter calls; attachments are held as bytes.
package jp.co.beacon_it.inicio.client.soap.schema;

import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

public class Document {

    String id;
    java.util.Date createDate;
    private final String type;
    private final String formId;
    private String[] parents = new String[0];
    private String description;
    private String title;
    private String publisher;
    private String contents;
    private final Map<String, String> properties = new LinkedHashMap<>();
    final Map<String, String[]> attachmentTypes = new LinkedHashMap<>();
    final Map<String, byte[]> attachments = new LinkedHashMap<>();

    public Document(String type, String formId) {
        this.type = type;
        this.formId = formId;
    }

    /** A copy, as the server hands it out. */
    public Document copy() {
        Document d = new Document(type, formId);
        d.id = id;
        d.createDate = createDate;
        d.parents = parents.clone();
        d.description = description;
        d.title = title;
        d.publisher = publisher;
        d.contents = contents;
        d.properties.putAll(properties);
        d.attachmentTypes.putAll(attachmentTypes);
        d.attachments.putAll(attachments);
        return d;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setCreateDate(java.util.Date createDate) {
        this.createDate = createDate;
    }

    public String getType() {
        return type;
    }

    public java.util.Date getCreateDate() {
        return createDate;
    }

    public String getFormId() {
        return formId;
    }

    public String[] getParents() {
        return parents;
    }

    public void setParents(String[] parents) {
        this.parents = parents;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPublisher() {
        return publisher;
    }

    public void setPublisher(String publisher) {
        this.publisher = publisher;
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    public Map getProperties() {
        return properties;
    }

    public void setProperty(String key, String value) {
        properties.put(key, value);
    }

    public String[] getAttachmentNames() {
        return attachments.keySet().toArray(new String[0]);
    }

    public void addAttachment(String name, String contentType, InputStream in) throws IOException {
        attachmentTypes.put(name, new String[] { contentType });
        attachments.put(name, in.readAllBytes());
    }

    public void deleteAttachment(String name) {
        attachmentTypes.remove(name);
        attachments.remove(name);
    }

    public String getAttachmentType(String name) {
        String[] t = attachmentTypes.get(name);
        return t == null ? null : t[0];
    }

    public byte[] getAttachmentBytes(String name) {
        return attachments.get(name);
    }
}
