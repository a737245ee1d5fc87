// Stand-in for the Sedue search server (proprietary, not to be had): a small HTTP server on this
// machine with the two calls the Sedue adapter makes. GET /v1/info/schema answers the schema it was
// given; POST /update?key_field=K stores the documents of an <add> body by their key field and
// removes those named in a <delete> body (<id>key</id>). Run: java sedue.SedueServer PORT name:type...
package sedue;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class SedueServer {

    private final HttpServer http;
    private final String[] fields;
    private final Map<String, Map<String, String>> documents = new LinkedHashMap<>();

    /** @param fields the schema, each field as name:type (type one of int, int64, float, double, string, datetime) */
    public SedueServer(int port, String... fields) throws IOException {
        this.fields = fields;
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/v1/info/schema", this::schema);
        http.createContext("/update", this::update);
    }

    public static void main(String[] args) throws IOException {
        String[] fields = new String[args.length - 1];
        System.arraycopy(args, 1, fields, 0, fields.length);
        new SedueServer(Integer.parseInt(args[0]), fields).start();
    }

    public void start() {
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    /** The stored documents by key, each as its fields by name. */
    public synchronized Map<String, Map<String, String>> getDocuments() {
        return new LinkedHashMap<>(documents);
    }

    private void schema(HttpExchange exchange) throws IOException {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?><schema><fields>");
        for (String field : fields) {
            String[] nameType = field.split(":", 2);
            xml.append("<field name=\"").append(nameType[0]).append("\" type=\"").append(nameType[1]).append("\"/>");
        }
        reply(exchange, 200, xml.append("</fields></schema>").toString());
    }

    private void update(HttpExchange exchange) throws IOException {
        String query = exchange.getRequestURI().getRawQuery();
        String keyField = query != null && query.startsWith("key_field=")
                ? URLDecoder.decode(query.substring("key_field=".length()), StandardCharsets.UTF_8) : null;
        try {
            Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(exchange.getRequestBody())
                    .getDocumentElement();
            synchronized (this) {
                if (root.getTagName().equals("add")) {
                    NodeList docs = root.getElementsByTagName("doc");
                    for (int i = 0; i < docs.getLength(); i++) {
                        Map<String, String> doc = new LinkedHashMap<>();
                        NodeList values = ((Element) docs.item(i)).getElementsByTagName("field");
                        for (int j = 0; j < values.getLength(); j++) {
                            Element value = (Element) values.item(j);
                            doc.put(value.getAttribute("name"), value.getTextContent());
                        }
                        if (keyField == null || !doc.containsKey(keyField)) {
                            throw new IllegalArgumentException("document without key field " + keyField);
                        }
                        documents.put(doc.get(keyField), doc);
                    }
                } else if (root.getTagName().equals("delete")) {
                    NodeList ids = root.getElementsByTagName("id");
                    for (int i = 0; i < ids.getLength(); i++) {
                        documents.remove(ids.item(i).getTextContent());
                    }
                } else {
                    throw new IllegalArgumentException("unknown request " + root.getTagName());
                }
            }
            reply(exchange, 200, "<ok/>");
        } catch (Exception e) {
            reply(exchange, 400, "<error>" + e.getMessage() + "</error>");
        }
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
