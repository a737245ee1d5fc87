// Stand-in for Xuras Inicio's SOAP client (jp.co.beacon_it.inicio, proprietary, not on Maven
// Central): keeps the documents in memory, one store per server URL, shared by the clients of that
// URL. Queries are "*" (all documents) or field=value over id, type, formId, title, publisher and
// the properties.
package jp.co.beacon_it.inicio.client.soap.api;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.activation.DataHandler;
import javax.mail.util.ByteArrayDataSource;

import jp.co.beacon_it.inicio.client.soap.schema.Document;
import jp.co.beacon_it.inicio.client.soap.schema.Meta;

public class InicioClient {

    private static final Map<String, Map<String, Document>> SERVERS = new ConcurrentHashMap<>();

    private final String url;
    private final String user;
    private int next;

    public InicioClient(String url, String user, String password) {
        this.url = url;
        this.user = user;
    }

    private Map<String, Document> store() {
        return SERVERS.computeIfAbsent(url, u -> new LinkedHashMap<>());
    }

    public void testConnection() throws InicioFault {
        try {
            new URL(url);
        } catch (MalformedURLException e) {
            throw new InicioFault("invalid server URL: " + url);
        }
        if (user == null || user.isEmpty()) {
            throw new InicioFault("no user");
        }
    }

    public synchronized Meta[] queryDocuments(String query) throws InicioFault {
        if (query == null || query.trim().isEmpty()) {
            throw new InicioFault("empty query");
        }
        String[] fieldValue = query.trim().equals("*") ? null : query.split("=", 2);
        if (fieldValue != null && fieldValue.length != 2) {
            throw new InicioFault("invalid query: " + query);
        }
        List<Meta> hits = new ArrayList<>();
        for (Document d : store().values()) {
            if (fieldValue == null || fieldValue[1].trim().equals(field(d, fieldValue[0].trim()))) {
                hits.add(new Meta(d.getId()));
            }
        }
        return hits.toArray(new Meta[0]);
    }

    private static String field(Document d, String name) {
        switch (name) {
        case "id":
            return d.getId();
        case "type":
            return d.getType();
        case "formId":
            return d.getFormId();
        case "title":
            return d.getTitle();
        case "publisher":
            return d.getPublisher();
        default:
            return (String) d.getProperties().get(name);
        }
    }

    /** The document, or null when there is none of that ID. */
    public synchronized Document getDocument(String id) {
        Document d = store().get(id);
        return d == null ? null : d.copy();
    }

    public synchronized DataHandler getAttachment(String id, String name) throws InicioFault {
        Document d = store().get(id);
        if (d == null || d.getAttachmentBytes(name) == null) {
            throw new InicioFault("no attachment " + name + " in document " + id);
        }
        ByteArrayDataSource source = new ByteArrayDataSource(d.getAttachmentBytes(name), d.getAttachmentType(name));
        source.setName(name);
        return new DataHandler(source);
    }

    public synchronized String insertDocument(Document document) {
        Document d = document.copy();
        d.setId("doc" + (store().size() + ++next));
        d.setCreateDate(new Date());
        store().put(d.getId(), d);
        return d.getId();
    }

    public synchronized String updateDocument(Document document, String comment) throws InicioFault {
        if (!store().containsKey(document.getId())) {
            throw new InicioFault("no document " + document.getId());
        }
        store().put(document.getId(), document.copy());
        return document.getId();
    }

    public synchronized void deleteDocument(String id) throws InicioFault {
        if (store().remove(id) == null) {
            throw new InicioFault("no document " + id);
        }
    }
}
