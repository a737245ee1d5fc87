/*
 * Talks HTTP to two servers: it fetches an XML schema from the Query Server and posts XML document
 * bodies to the Archive Manager to put or delete documents. Each request builds a fresh HttpClient
 * through createHttpClient, which uses the JVM's http.proxyHost setting when it is set. Each
 * request shuts that client's connection manager down in a finally block. putDocuments and
 * deleteDocuments both go through postDocuments; when debug logging is on, it first reads the body
 * once for logging and then opens it again to send, so the DocumentRequestBody must hand out its
 * input stream more than once. testConnection reuses getSchema to probe the Query Server and then
 * sends an empty POST to the Archive Manager.
 */
package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.params.ConnRoutePNames;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

class SedueAccessor {

    /**
     * Placeholders are the Query Server host and query port.
     */
    private static final String GET_SCHEMA_URI_FORMAT = "http://%s:%s/v1/info/schema";
    private static final String POST_DOCUMENT_URI_FORMAT = "http://%s:%s/update?key_field=%s";
    private static final String ARCHIVE_MANAGER_TEST_URI_FORMAT = "http://%s:%s/update";
    /**
     * Sent as key_field on delete requests, because the POST URL always carries that parameter and
     * delete callers supply no key field.
     */
    private static final String DUMMY_FIELD = "dummy_field";

    /**
     * The field types getSchema keeps; a field whose type attribute is outside this set is left
     * out of the schema without any log line.
     */
    private static final Set<String> SUPPORT_SEDUE_TYPES;
    static {
        String[] types = new String[] {
                "int", "int64", "float", "double", "string", "datetime"
        };
        SUPPORT_SEDUE_TYPES = Collections.unmodifiableSet(new HashSet<String>(
                Arrays.asList(types)));
    }

    /**
     * Endpoint of the schema request; the Archive Manager host and port below are the endpoint of
     * every update POST and of its connection test.
     */
    private final String queryServerHost;
    private final int queryServerQueryPort;
    private final String archiveManagerHost;
    private final int archiveManagerHttpRegisterPort;

    private final LoggingContext log;

    /**
     * Sets Query server and Archive Manager properties.
     * 
     * @param queryServerHost Host of the Query Server.
     * @param queryServerQueryPort Query port of the Query Server.
     * @param archiveManagerHost Host of the Archive Manager.
     * @param archiveManagerHttpRegisterPort HTTP register port of the Archive Manager.
     * @param log Logger.
     */
    SedueAccessor(String queryServerHost,
            int queryServerQueryPort,
            String archiveManagerHost,
            int archiveManagerHttpRegisterPort,
            LoggingContext log) {
        this.queryServerHost = queryServerHost;
        this.queryServerQueryPort = queryServerQueryPort;
        this.archiveManagerHost = archiveManagerHost;
        this.archiveManagerHttpRegisterPort = archiveManagerHttpRegisterPort;
        this.log = log;
    }

    /**
     * Reads field name and its type from Query Server which provides the
     * schema in XML format. Creates SedueColumnInfo objects based on the XML,
     * and creates a SedueSchema object with the objects.
     * 
     * @return SedueSchema object.
     * @throws IOException If there are not TCP connection establishments or
     * timeouts.
     * @throws XMLException If there are problems in parsing XMLs.
     * @throws SedueException If the server returns an HTTP status code other
     * than 200.
     * @throws URISyntaxException If the URI built from GET_SCHEMA_URI_FORMAT
     * is invalid.
     */
    SedueSchema getSchema() throws IOException, XMLException, SedueException, URISyntaxException {
        // A new client is made for each call, and its connection manager is shut down in the
        // finally below, so it is not reused after this method.
        HttpClient client = createHttpClient();
        URL url = new URL(String.format(GET_SCHEMA_URI_FORMAT, queryServerHost, queryServerQueryPort));
        HttpGet method = new HttpGet(url.toURI());
        
        List<SedueColumnInfo> columnInfoList = new ArrayList<SedueColumnInfo>();
        try {

            HttpResponse response = client.execute(method);
            int statusCode = response.getStatusLine().getStatusCode();
            // Any status other than 200, including other 2xx codes, fails the call before the body
            // is read.
            if (statusCode != HttpStatus.SC_OK) {
                throw new SedueException(Messages.getString("SedueAccessor.exception.getting.schema.failed.msg", statusCode));
            }

            Document doc = XMLUtil.parseStream(response.getEntity().getContent());
            Element schemaElement = doc.getDocumentElement();
            // Expects a fields element among the root's direct children and field elements among
            // that element's direct children.
            Element fieldsElement = XMLUtil.getFirstElementByTagName("fields", schemaElement.getChildNodes());
            Element[] fieldElements = XMLUtil.getElementsByTagName("field", fieldsElement.getChildNodes());

            for (Element fieldElement : fieldElements) {
                String name = fieldElement.getAttribute("name");
                String type = fieldElement.getAttribute("type");
                // A field with type string is kept; a field with no type attribute yields an empty
                // string from getAttribute, which is not in the set, so it is skipped.
                if (SUPPORT_SEDUE_TYPES.contains(type)) {
                    columnInfoList.add(new SedueColumnInfo(name, type));
                }
            }

        } catch (UnknownHostException e) {
            // Hands an unresolvable host to Workaround together with the Query Server host name.
            Workaround.handleUnknownHostException(e, queryServerHost);
        } finally {
            client.getConnectionManager().shutdown();
        }
        // Reached only when no exception escaped the try block.
        log.finfo(Messages.getString("SedueAccessor.log.success.getting.schema.msg"));

        // The schema keeps the supported fields in the order the XML lists them.
        return new SedueSchema(columnInfoList.toArray(new SedueColumnInfo[columnInfoList.size()]));
    }

    /**
     * Posts a request of putting documents into Archive Manager.
     * 
     * @param keyField Key field of the documents.
     * @param body Request body holding the XML documents.
     */
    void putDocuments(String keyField, DocumentRequestBody body) throws Exception {
        postDocuments(keyField, OperationType.PUT, body);
        // Logged only after postDocuments returns, which means the server answered with status
        // 200.
        log.finfo(Messages.getString("SedueAccessor.log.success.put.document.msg", body.getCount()));
    }

    /**
     * Posts a request of deleting documents in Archive Manager.
     * 
     * @param body Request body holding the XML documents.
     */
    void deleteDocuments(DocumentRequestBody body) throws Exception {
        postDocuments(DUMMY_FIELD, OperationType.DELETE, body);
        log.finfo(Messages.getString("SedueAccessor.log.success.delete.document.msg", body.getCount()));
    }

    private void postDocuments(String keyField,
            OperationType operationType,
            DocumentRequestBody body) throws Exception {
        // Runs before the stream for sending is opened, because it reads the body through a stream
        // of its own.
        logRequestBodyForDebug(body);
        InputStream is = null;
        // The stream opened here is closed even when the POST fails; doPostDocuments only hands it
        // to the request entity and does not close it.
        try {
            is = body.getInputStream();
            doPostDocuments(keyField, operationType, is);
        } finally {
            if (is != null) {
                is.close();
            }
        }
    }

    private void logRequestBodyForDebug(DocumentRequestBody body) throws Exception {
        // Returns before touching the body when debug is off, so in that case the body is opened
        // only once.
        if (!log.isDebugEnabled()) {
            return;
        }
        InputStream in = null;
        BufferedReader reader = null;
        try {
            in = body.getInputStream();
            // Decodes the body as UTF-8 and logs it line by line between two separator lines.
            reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
            
            log.debug("Start to send request: ");
            log.debug("--------");
            String line = reader.readLine();
            while (line != null) {
                log.debug(line);
                line = reader.readLine();
            }
            log.debug("--------");
            
        } finally {
            // The nested finally closes the raw stream even if closing the reader throws.
            try {
                if (reader != null) {
                    reader.close();
                }
            } finally {
                if (in != null) {
                    in.close();
                }
            }
        }
    }
    
    private void doPostDocuments(String keyField,
            OperationType operationType,
            InputStream is) throws IOException, SedueException, URISyntaxException {
        HttpClient client = createHttpClient();
        URL url = new URL(String.format(
                POST_DOCUMENT_URI_FORMAT,
                archiveManagerHost,
                archiveManagerHttpRegisterPort,
                URLEncoder.encode(keyField, "UTF-8")));
        HttpPost method = new HttpPost(url.toURI());
        BasicHttpEntity entity = new BasicHttpEntity();
        // The entity streams the caller's open InputStream with no content length set, and closing
        // it stays with postDocuments.
        entity.setContent(is);
        method.setEntity(entity);
        
        try {
            HttpResponse response = client.execute(method);
            int statusCode = response.getStatusLine().getStatusCode();
            if (statusCode != HttpStatus.SC_OK) {
                // The message names the operation through getRequestStr, so PUT and DELETE
                // failures produce different text.
                throw new SedueException(Messages.getString("SedueAccessor.exception.put.document.failed.msg", getRequestStr(operationType), statusCode));
            }
        } catch (UnknownHostException e) {
            Workaround.handleUnknownHostException(e, archiveManagerHost);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Maps an operation to its message text; any value other than PUT or DELETE throws
     * IllegalArgumentException.
     */
    private static String getRequestStr(OperationType operation) {
        String request;
        if (operation.equals(OperationType.PUT)) {
            request = Messages.getString("SedueAccessor.request.type.put.document");
        } else if (operation.equals(OperationType.DELETE)) {
            request = Messages.getString("SedueAccessor.request.type.delete.document");
        } else {
            throw new IllegalArgumentException(Messages.getString(
                    "SedueAccessor.exception.operation.is.not.supported.msg", operation));
        }
        return request;
    }

    void testConnection() throws IOException, XMLException, SedueException, URISyntaxException {
        // The Query Server is tested first; if getSchema throws, the Archive Manager is not
        // contacted.
        testQueryServerConnection();
        testArchiveManagerConnection();
    }

    private void testQueryServerConnection() throws IOException, XMLException, SedueException, URISyntaxException {
        // A full schema fetch serves as the probe, so a non-200 status or unparsable XML also
        // fails the test.
        getSchema();
    }

    private void testArchiveManagerConnection() throws IOException, URISyntaxException {
        HttpClient client = createHttpClient();
        URL url = new URL(String.format(
                ARCHIVE_MANAGER_TEST_URI_FORMAT,
                archiveManagerHost, archiveManagerHttpRegisterPort));
        HttpPost method = new HttpPost(url.toURI());
        
        try {
            // The response status is not read, so any HTTP reply counts as a successful
            // connection; only failures to connect throw.
            client.execute(method);
        } catch (UnknownHostException e) {
            Workaround.handleUnknownHostException(e, archiveManagerHost);
        } finally {
            client.getConnectionManager().shutdown();
        }
    }

    /**
     * Both proxy values are read once when the class loads, so later changes to these system
     * properties do not affect it.
     */
    private static final String PROXY_HOST = System.getProperty("http.proxyHost");
    /**
     * Falls back to port 80 when http.proxyPort is unset or is not a valid integer.
     */
    private static final Integer PROXY_PORT = Integer.getInteger("http.proxyPort", 80);

    private static HttpClient createHttpClient() {
        HttpClient client = new DefaultHttpClient();
        // An unset or empty http.proxyHost means requests connect directly.
        if (PROXY_HOST != null && !PROXY_HOST.isEmpty()) {
            client.getParams().setParameter(
                    ConnRoutePNames.DEFAULT_PROXY,
                    new HttpHost(PROXY_HOST, PROXY_PORT));
        }
        return client;
    }

    /**
     * Selects the message text for postDocuments failures.
     */
    private enum OperationType {
        PUT, DELETE
    }
}
