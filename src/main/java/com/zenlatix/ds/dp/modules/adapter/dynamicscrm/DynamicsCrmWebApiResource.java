/*
 * Talks to an OData v4 Web API over java.net.http, each request carrying an Authorization header
 * built from the token of the operation's authentication resource. Schema calls fetch and parse
 * $metadata anew each time and read EntitySet and EntityType elements in the EDM namespace.
 * retrieve returns a lazy iterator that loads one page at a time. upsert turns each XML record
 * into a JSON body sent by POST or PATCH, depending on whether a key segment can be built. delete
 * sends one DELETE per row of a key table. A failure either aborts the run or, when the context
 * skips errors, is recorded in the results and the next record goes on.
 */
package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.common.xmlfw.table.Row;
import com.zenlatix.ds.common.xmlfw.table.TableRowIterator;
import com.zenlatix.ds.dp.share.adapter.auth.AuthResource;
import com.zenlatix.ds.dp.share.adapter.auth.AuthorizedBlocks;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DateTimes;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DeleteMainDataBuilder;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DeleteResults;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DynamicsCrmContext;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DynamicsCrmResource;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityDefinition;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityDefinitionProperty;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntityQuery;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.EntitySetDefinition;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.InvalidResourcePathException;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.KeyProperty;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.PatchMode;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.PutMainDataBuilder;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.PutResults;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.RetrieveResponseElement;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaElement;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaProperty;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaPropertyType;
import com.zenlatix.ds.xmlfw.DataParserFactory;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.StringReader;
import java.math.BigDecimal;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Optional;
import java.util.regex.Pattern;

import javax.json.Json;
import javax.json.JsonArray;
import javax.json.JsonNumber;
import javax.json.JsonObject;
import javax.json.JsonObjectBuilder;
import javax.json.JsonReader;
import javax.json.JsonString;
import javax.json.JsonValue;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A Dynamics 365 organization's Web API (OData v4), called with the access token of the operation's
 * OpenID Connect resource: entity sets and types from $metadata, records by GET (following
 * @odata.nextLink), created by POST or upserted by PATCH on their key, deleted by DELETE.
 */
public class DynamicsCrmWebApiResource implements DynamicsCrmResource {

    /**
     * The CSDL namespace; elements looks names up only in it, so metadata elements in any other
     * namespace are never found.
     */
    private static final String EDM = "http://docs.oasis-open.org/odata/ns/edm"; //$NON-NLS-1$
    /**
     * Accepts only a bare identifier such as "accounts"; anything with a parenthesis, slash, dot
     * or query part fails.
     */
    private static final Pattern ENTITY_SET_NAME = Pattern.compile("[A-Za-z_][A-Za-z0-9_]*"); //$NON-NLS-1$
    /**
     * The 8-4-4-4-12 hexadecimal form; delete uses it to tell a bare id from an alternate-key
     * value.
     */
    private static final Pattern GUID = Pattern.compile("[0-9a-fA-F]{8}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{4}-[0-9a-fA-F]{12}"); //$NON-NLS-1$

    private final String url;
    private final Duration timeout;
    private final HttpClient client;

    DynamicsCrmWebApiResource(String url, int timeoutSeconds) {
        // Paths are appended by plain concatenation, so the base must end in a slash: a base
        // without one gets it, then "accounts" becomes base + "accounts".
        this.url = url.endsWith("/") ? url : url + '/'; //$NON-NLS-1$
        this.timeout = Duration.ofSeconds(timeoutSeconds);
        // One client per resource, its connect timeout equal to the per-request timeout applied in
        // send.
        this.client = HttpClient.newBuilder().connectTimeout(timeout).build();
    }

    public void setup() {
    }

    public void cleanup() {
    }

    public void destroy() {
    }

    public boolean isPropertyLoadableResourcePath(String resourcePath) {
        // Properties can only be loaded for a plain entity set name, the same name
        // getEntityDefinition looks up among the EntitySet elements.
        return ENTITY_SET_NAME.matcher(resourcePath).matches();
    }

    public List<EntitySetDefinition> getEntitySetDefinitions(DynamicsCrmContext context) throws Exception {
        List<EntitySetDefinition> definitions = new ArrayList<>();
        // Every EntitySet in $metadata yields one definition, in document order, with its Name
        // used as both name and label.
        for (Element set : elements(metadata(context), "EntitySet")) { //$NON-NLS-1$
            String name = set.getAttribute("Name"); //$NON-NLS-1$
            definitions.add(new EntitySetDefinition() {
                public String getName() {
                    return name;
                }

                public String getLabel() {
                    return name;
                }
            });
        }
        return definitions;
    }

    public SchemaElement<?> restoreSchemaElement(String metadata) {
        // Rebuilds a definition from cached metadata text without calling the service.
        return DynamicsCrmEntityDefinition.fromMetadataCache(metadata);
    }

    public EntityDefinition<? extends EntityDefinitionProperty<?>> getEntityDefinition(DynamicsCrmContext context)
            throws Exception {
        Document metadata = metadata(context);
        // The resource path must equal an EntitySet Name exactly; the loop below finds that set's
        // entity type.
        String path = context.getResourcePath();
        Map<String, String> setOfType = new LinkedHashMap<>();
        String typeName = null;
        for (Element set : elements(metadata, "EntitySet")) { //$NON-NLS-1$
            String type = set.getAttribute("EntityType"); //$NON-NLS-1$
            // Maps the short type name to its set: "Ns.account" gives "account". When two sets
            // share a type, the later set wins; navigation properties look up their target set
            // here.
            setOfType.put(type.substring(type.lastIndexOf('.') + 1), set.getAttribute("Name")); //$NON-NLS-1$
            if (set.getAttribute("Name").equals(path)) { //$NON-NLS-1$
                typeName = type.substring(type.lastIndexOf('.') + 1);
            }
        }
        // A typeName still null because no set matched finds no type here and falls through to the
        // exception at the end.
        for (Element type : elements(metadata, "EntityType")) { //$NON-NLS-1$
            if (type.getAttribute("Name").equals(typeName)) { //$NON-NLS-1$
                // getElementsByTagNameNS searches descendants, so this finds the Key's
                // PropertyRef; only the first is used as the primary key.
                Element keyRef = elements(type, "PropertyRef").get(0); //$NON-NLS-1$
                String primaryKey = keyRef.getAttribute("Name"); //$NON-NLS-1$
                Map<String, DynamicsCrmEntityProperty> properties = new LinkedHashMap<>();
                for (Element p : elements(type, "Property")) { //$NON-NLS-1$
                    String edm = p.getAttribute("Type"); //$NON-NLS-1$
                    boolean collection = edm.startsWith("Collection("); //$NON-NLS-1$
                    // "Collection(" is 11 characters, so "Collection(Edm.String)" gives
                    // "Edm.String".
                    String itemType = collection ? edm.substring(11, edm.length() - 1) : edm;
                    String name = p.getAttribute("Name"); //$NON-NLS-1$
                    // A missing Nullable attribute reads as "" and so counts as nullable; the
                    // primary key is never nullable and is the only property marked as key.
                    properties.put(name, new DynamicsCrmEntityProperty(name, "", toSchemaType(itemType), collection, //$NON-NLS-1$
                            !"false".equals(p.getAttribute("Nullable")) && !name.equals(primaryKey), name.equals(primaryKey), //$NON-NLS-1$ //$NON-NLS-2$
                            itemType, null));
                }
                // Navigation properties are put after the structural ones, so one of the same name
                // replaces the structural entry. The target set stays null when no EntitySet has
                // that type.
                for (Element p : elements(type, "NavigationProperty")) { //$NON-NLS-1$
                    String edm = p.getAttribute("Type"); //$NON-NLS-1$
                    boolean collection = edm.startsWith("Collection("); //$NON-NLS-1$
                    String itemType = collection ? edm.substring(11, edm.length() - 1) : edm;
                    String name = p.getAttribute("Name"); //$NON-NLS-1$
                    properties.put(name, new DynamicsCrmEntityProperty(name, "", SchemaPropertyType.ENTITY_TYPE, collection, true, //$NON-NLS-1$
                            false, itemType, setOfType.get(itemType.substring(itemType.lastIndexOf('.') + 1))));
                }
                return new DynamicsCrmEntityDefinition(path, path, primaryKey, properties);
            }
        }
        // Reached when no set has the path as its name, or its type is not among the EntityType
        // elements.
        throw new InvalidResourcePathException(Messages.getString("DynamicsCrmWebApiResource.UnknownEntitySet", path));
    }

    public Iterator<RetrieveResponseElement> retrieve(DynamicsCrmContext context, EntityQuery query) throws Exception {
        StringBuilder q = new StringBuilder();
        // Empty $select and $expand values are dropped, but a present $filter is sent even when
        // empty.
        query.getSelectValue().filter(v -> !v.isEmpty()).ifPresent(v -> param(q, "$select", v)); //$NON-NLS-1$
        query.getExpandValue().filter(v -> !v.isEmpty()).ifPresent(v -> param(q, "$expand", v)); //$NON-NLS-1$
        query.getFilterValue().ifPresent(v -> param(q, "$filter", v)); //$NON-NLS-1$
        // With no options the URL is just base + set name; otherwise the options follow a single
        // "?" joined by "&".
        String first = url + context.getResourcePath() + (q.length() == 0 ? "" : "?" + q); //$NON-NLS-1$ //$NON-NLS-2$
        return new Iterator<RetrieveResponseElement>() {
            // The next page's URL, null once a page arrives without @odata.nextLink.
            private String next = first;
            private Iterator<JsonValue> page = java.util.Collections.emptyIterator();

            public boolean hasNext() {
                // Loops so that an empty page with a nextLink leads straight to the following
                // page; hasNext returns false only when the current page is spent and no link is
                // left.
                while (!page.hasNext() && next != null) {
                    try {
                        JsonObject o = json(send(context, "GET", URI.create(next), null, null)); //$NON-NLS-1$
                        page = o.getJsonArray("value").iterator(); //$NON-NLS-1$
                        next = o.containsKey("@odata.nextLink") ? o.getString("@odata.nextLink") : null; //$NON-NLS-1$ //$NON-NLS-2$
                    } catch (RuntimeException e) {
                        // Iterator methods cannot throw checked exceptions, so I/O and service
                        // errors from json and send are wrapped in IllegalStateException, while
                        // runtime ones pass through unchanged.
                        throw e;
                    } catch (Exception e) {
                        throw new IllegalStateException(e.getMessage(), e);
                    }
                }
                return page.hasNext();
            }

            @SuppressWarnings("unchecked")
            public RetrieveResponseElement next() {
                // Calling hasNext here loads the next page when the current one is spent, so next
                // works without a prior hasNext call.
                if (!hasNext()) {
                    throw new NoSuchElementException();
                }
                // Each item of "value" is read as a JSON object, turned into a map of Java values
                // by toJava, and exposed through the returned lambda.
                Map<String, Object> properties = (Map<String, Object>) toJava(page.next());
                return () -> properties;
            }
        };
    }

    public PutResults upsert(DynamicsCrmContext context, Object primaryKey, PatchMode patchMode, PutMainDataBuilder dataBuilder)
            throws Exception {
        // primaryKey is the input main data: an entity set of records to create or update.
        PutResults results = new PutResults(dataBuilder);
        // Schema properties by name; the first key property names the primary key that keySegment
        // looks up and the body leaves out.
        Map<String, SchemaProperty> schema = new LinkedHashMap<>();
        String keyName = null;
        for (SchemaProperty p : context.getSchemaDefinition()) {
            schema.put(p.getName(), p);
            if (p.isKey() && keyName == null) {
                keyName = p.getName();
            }
        }
        // Chooses between the primary key and an alternate key, which decides how keySegment forms
        // the URL.
        KeyProperty key = context.getKey().forPrimaryEntity();
        URI setUri = URI.create(url + context.getResourcePath());
        // Each child element of the root is one record, and its child elements are that record's
        // fields.
        Element root = XmlFrameworkUtil.toDocument(primaryKey).getDocumentElement();
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (!(n instanceof Element)) {
                continue;
            }
            Map<String, JsonValue> values = new LinkedHashMap<>();
            RuntimeException invalid = null;
            // Only child elements whose names match a schema property of a simple type are sent;
            // the others are ignored.
            for (Node c = n.getFirstChild(); c != null; c = c.getNextSibling()) {
                SchemaProperty p = schema.get(c.getNodeName());
                if (c instanceof Element && p != null && p.getType().isSimple()) {
                    try {
                        values.put(p.getName(), toJson(p.getType(), (Element) c));
                    } catch (RuntimeException e) { // a value its type does not take fails this record only
                        // The first failure is kept, but conversion goes on so the key segment can
                        // still be built and the failure filed under the record's URI.
                        invalid = invalid == null ? e : invalid;
                    }
                }
            }
            // A null segment means the record has no usable key and is created by POST on the set;
            // otherwise it is PATCHed at set + segment.
            String segment = keySegment(key, keyName, values);
            URI uri = segment == null ? setUri : URI.create(url + context.getResourcePath() + encode(segment));
            if (invalid != null) {
                if (!context.isSkipError()) {
                    // Without skipping, the first bad record aborts the run and leaves later
                    // records unsent; earlier results stay recorded.
                    throw invalid;
                }
                if (segment == null) {
                    results.failedToCreate(setUri, invalid);
                } else {
                    results.failedToUpdate(uri, invalid);
                }
                continue;
            }
            // The primary key is left out of a PATCH body because the URL carries it; a POST body
            // keeps every value.
            JsonObjectBuilder body = Json.createObjectBuilder();
            for (Map.Entry<String, JsonValue> value : values.entrySet()) {
                if (!value.getKey().equals(keyName) || segment == null) {
                    body.add(value.getKey(), value.getValue());
                }
            }
            Map<String, String> headers = new LinkedHashMap<>();
            // The standard conditional headers: If-None-Match * makes the request fail when the
            // record exists, and If-Match * makes it fail when the record does not.
            if (patchMode == PatchMode.PREVENT_UPDATE_IN_UPSERT) {
                headers.put("If-None-Match", "*"); //$NON-NLS-1$ //$NON-NLS-2$
            } else if (patchMode == PatchMode.PREVENT_CREATE_IN_UPSERT) {
                headers.put("If-Match", "*"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            HttpResponse<byte[]> response = send(context, segment == null ? "POST" : "PATCH", uri, body.build().toString(), headers); //$NON-NLS-1$ //$NON-NLS-2$
            int status = response.statusCode();
            // The OData-EntityId header gives the created record's URI; without it the request URI
            // is reported, which is the set URI for a POST.
            URI entityId = response.headers().firstValue("OData-EntityId").map(URI::create).orElse(uri); //$NON-NLS-1$
            if (status >= 400) {
                IOException e = error(response);
                if (!context.isSkipError()) {
                    throw e;
                }
                if (segment == null) {
                    results.failedToCreate(setUri, status, e);
                } else {
                    results.failedToUpdate(uri, status, e);
                }
            } else if (segment == null || status == 201) {
                // The service answers an upsert that created the record with 201.
                results.created(entityId, status, Messages.getString("DynamicsCrmWebApiResource.Created"));
            } else {
                // A PATCH answered with another success status, such as 204, counts as an update.
                results.updated(entityId, status, Messages.getString("DynamicsCrmWebApiResource.Updated"));
            }
        }
        return results;
    }

    public DeleteResults delete(DynamicsCrmContext context, Object primaryKey, DeleteMainDataBuilder mainDataBuilder)
            throws Exception {
        // primaryKey is the input main data: a table of the key values of the records to delete.
        DeleteResults results = new DeleteResults(mainDataBuilder);
        // Columns follow the schema order, and column i of each row is read as the value of schema
        // property i.
        List<SchemaProperty> columns = context.getSchemaDefinition();
        try (TableRowIterator rows = DataParserFactory.newTableRowIterator(primaryKey)) {
            while (rows.hasNext()) {
                Row row = rows.next();
                Object[] keys = new Object[columns.size()];
                StringBuilder segment = new StringBuilder("("); //$NON-NLS-1$
                for (int i = 0; i < keys.length; i++) {
                    String value = row.getColumn(i).getStringValue();
                    keys[i] = value;
                    // A single column holding a GUID forms "(id)". Any other case names every
                    // column, so columns "a" (string) and "b" (int) with values x and 1 give
                    // "(a='x',b=1)".
                    if (keys.length == 1 && GUID.matcher(value).matches()) {
                        segment.append(value);
                    } else {
                        segment.append(i == 0 ? "" : ",").append(columns.get(i).getName()).append('=').append(literal(columns.get(i).getType(), value)); //$NON-NLS-1$ //$NON-NLS-2$
                    }
                }
                // encode leaves the parentheses, equal signs, commas and quotes as written, so the
                // service parses the key.
                URI uri = URI.create(url + context.getResourcePath() + encode(segment.append(')').toString()));
                HttpResponse<byte[]> response = send(context, "DELETE", uri, null, null); //$NON-NLS-1$
                int status = response.statusCode();
                if (status >= 400) {
                    IOException e = error(response);
                    if (!context.isSkipError()) {
                        throw e;
                    }
                    // A failure is recorded with the row's key values as strings.
                    results.failedToDelete(keys, status, e);
                } else {
                    results.deleted(keys, status, Messages.getString("DynamicsCrmWebApiResource.Deleted"));
                }
            }
        }
        return results;
    }

    @Override
    public String toString() {
        return url;
    }

    /** "(id)" for the primary key, "(a='x',b=1)" for an alternate key; null when the record lacks it (create). */
    private static String keySegment(KeyProperty key, String keyName, Map<String, JsonValue> values) {
        // The primary key form needs a non-empty string value. A numeric or missing id gives null,
        // and the record is then created.
        if (key.isPrimaryKey()) {
            JsonValue id = keyName == null ? null : values.get(keyName);
            return id instanceof JsonString && !((JsonString) id).getString().isEmpty() ? "(" + ((JsonString) id).getString() + ")" : null; //$NON-NLS-1$ //$NON-NLS-2$
        }
        StringBuilder segment = new StringBuilder();
        for (String field : key.getKeyFields()) {
            JsonValue v = values.get(field);
            // Every alternate-key field must be present and non-null; if one is not, the record is
            // created. Strings are quoted with quotes doubled, so O'Neil becomes 'O''Neil', and
            // numbers and booleans are written as their JSON text.
            if (v == null || v == JsonValue.NULL) {
                return null;
            }
            segment.append(segment.length() == 0 ? "(" : ",").append(field).append('=') //$NON-NLS-1$ //$NON-NLS-2$
                    .append(v instanceof JsonString ? "'" + ((JsonString) v).getString().replace("'", "''") + "'" : v.toString()); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
        }
        return segment.append(')').toString();
    }

    private static String literal(SchemaPropertyType type, String value) {
        // Numbers and booleans go unquoted, e.g. 42 stays 42. Strings, dates, enum values and
        // non-simple types are quoted, so a value with a quote, O'Neil, becomes 'O''Neil'.
        return type.isSimple() && type != SchemaPropertyType.STRING && type != SchemaPropertyType.DATE && type != SchemaPropertyType.ENUM_TYPE
                ? value : "'" + value.replace("'", "''") + "'"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    private static JsonValue toJson(SchemaPropertyType type, Element e) {
        String text = e.getTextContent();
        // An element with null="true", or empty text for a non-string type, becomes JSON null; an
        // empty string stays "".
        if ("true".equals(e.getAttribute("null")) || (text.isEmpty() && type != SchemaPropertyType.STRING)) { //$NON-NLS-1$ //$NON-NLS-2$
            return JsonValue.NULL;
        }
        switch (type) {
        case BOOLEAN:
            // Boolean.parseBoolean yields true only for "true" in any case; every other text
            // becomes false.
            return Boolean.parseBoolean(text) ? JsonValue.TRUE : JsonValue.FALSE;
        case BYTE:
        case SHORT:
        case INT:
        case LONG:
            // Integer types are parsed as long after trimming. Non-numeric text throws
            // NumberFormatException, which upsert catches as a record failure.
            return Json.createValue(Long.parseLong(text.trim()));
        case FLOAT:
        case DOUBLE:
        case BIG_DECIMAL:
            // Floating types go through BigDecimal, so the decimal text is sent as written: "1.10"
            // stays 1.10.
            return Json.createValue(new BigDecimal(text.trim()));
        case DATE:
            // Instant.toString writes an ISO-8601 instant in UTC ending in "Z".
            return Json.createValue(DateTimes.toTimestamp(text).toInstant().toString());
        default:
            return Json.createValue(text);
        }
    }

    private static Object toJava(JsonValue v) {
        switch (v.getValueType()) {
        case STRING:
            return ((JsonString) v).getString();
        case NUMBER:
            JsonNumber n = (JsonNumber) v;
            // Integral numbers become Long and others BigDecimal: 5 gives 5L and 1.5 gives
            // BigDecimal 1.5, while 1.0 stays BigDecimal because its scale is 1.
            return n.isIntegral() ? (Object) n.longValue() : n.bigDecimalValue();
        case TRUE:
            return Boolean.TRUE;
        case FALSE:
            return Boolean.FALSE;
        case OBJECT:
            Map<String, Object> map = new LinkedHashMap<>();
            ((JsonObject) v).forEach((k, value) -> map.put(k, toJava(value)));
            return map;
        case ARRAY:
            List<Object> list = new ArrayList<>();
            ((JsonArray) v).forEach(value -> list.add(toJava(value)));
            return list;
        default:
            // JSON null ends up here, as does any other value type, and becomes null in the map.
            return null;
        }
    }

    private Document metadata(DynamicsCrmContext context) throws Exception {
        // Fetched on every call with nothing cached, so each schema operation makes one request.
        HttpResponse<byte[]> response = send(context, "GET", URI.create(url + "$metadata"), null, null); //$NON-NLS-1$ //$NON-NLS-2$
        if (response.statusCode() >= 400) {
            throw error(response);
        }
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Needed because elements searches by namespace; a parser that is not namespace-aware
        // would make those lookups find nothing.
        factory.setNamespaceAware(true);
        return factory.newDocumentBuilder().parse(new ByteArrayInputStream(response.body()));
    }

    private static List<Element> elements(Node parent, String localName) {
        // Document and Element each declare getElementsByTagNameNS, so the node is cast to
        // whichever it is; matches come in document order across all descendants.
        org.w3c.dom.NodeList list = parent instanceof Document ? ((Document) parent).getElementsByTagNameNS(EDM, localName)
                : ((Element) parent).getElementsByTagNameNS(EDM, localName);
        List<Element> elements = new ArrayList<>();
        for (int i = 0; i < list.getLength(); i++) {
            elements.add((Element) list.item(i));
        }
        return elements;
    }

    private static SchemaPropertyType toSchemaType(String edm) {
        switch (edm) {
        case "Edm.Boolean": //$NON-NLS-1$
            return SchemaPropertyType.BOOLEAN;
        case "Edm.Byte": //$NON-NLS-1$
        case "Edm.SByte": //$NON-NLS-1$
            return SchemaPropertyType.BYTE;
        case "Edm.Int16": //$NON-NLS-1$
            return SchemaPropertyType.SHORT;
        case "Edm.Int32": //$NON-NLS-1$
            return SchemaPropertyType.INT;
        case "Edm.Int64": //$NON-NLS-1$
            return SchemaPropertyType.LONG;
        case "Edm.Single": //$NON-NLS-1$
            return SchemaPropertyType.FLOAT;
        case "Edm.Double": //$NON-NLS-1$
            return SchemaPropertyType.DOUBLE;
        case "Edm.Decimal": //$NON-NLS-1$
            return SchemaPropertyType.BIG_DECIMAL;
        case "Edm.DateTimeOffset": //$NON-NLS-1$
        case "Edm.Date": //$NON-NLS-1$
            return SchemaPropertyType.DATE;
        // Edm.String, Edm.Guid and other Edm names map to STRING, while names from the service's
        // own namespace (enum or complex types) map to COMPLEX_TYPE.
        default:
            // Edm.String, Edm.Guid and the rest are written as text.
            return edm.startsWith("Edm.") ? SchemaPropertyType.STRING : SchemaPropertyType.COMPLEX_TYPE; //$NON-NLS-1$
        }
    }

    private static void param(StringBuilder q, String name, String value) {
        // URLEncoder form-encodes and turns spaces into "+", so "+" is replaced with "%20": "a b"
        // gives "a%20b". A literal plus was already encoded as %2B, so it is unaffected.
        q.append(q.length() == 0 ? "" : "&").append(name).append('=').append(URLEncoder.encode(value, StandardCharsets.UTF_8).replace("+", "%20")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
    }

    private static String encode(String segment) {
        // After encoding, the OData key punctuation is put back: "(name='a b')" gives
        // "(name='a%20b')" instead of "%28name%3D%27a%20b%27%29".
        return URLEncoder.encode(segment, StandardCharsets.UTF_8).replace("+", "%20").replace("%28", "(").replace("%29", ")") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                .replace("%3D", "=").replace("%2C", ",").replace("%27", "'"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
    }

    private static JsonObject json(HttpResponse<byte[]> response) throws IOException {
        // A status of 400 or more throws the service's error; a success body is read as one UTF-8
        // JSON object.
        if (response.statusCode() >= 400) {
            throw error(response);
        }
        try (JsonReader reader = Json.createReader(new StringReader(new String(response.body(), StandardCharsets.UTF_8)))) {
            return reader.readObject();
        }
    }

    /** The service's error: {"error":{"code":...,"message":...}}. */
    private static IOException error(HttpResponse<byte[]> response) {
        String message = new String(response.body(), StandardCharsets.UTF_8);
        try (JsonReader reader = Json.createReader(new StringReader(message))) {
            // A body that is not JSON or lacks error.message throws a runtime exception, which is
            // caught below, so the raw body is used as the message instead.
            message = reader.readObject().getJsonObject("error").getString("message"); //$NON-NLS-1$ //$NON-NLS-2$
        } catch (RuntimeException e) {
            // not the service's JSON: the body as it came
        }
        return new IOException(Messages.getString("DynamicsCrmWebApiResource.Error", response.statusCode(), message));
    }

    /** One request with the access token of the operation's authentication resource (renewed once on 401). */
    private HttpResponse<byte[]> send(DynamicsCrmContext context, String method, URI uri, String body,
            Map<String, String> headers) throws Exception {
        // The authentication resource is prepared anew for each request from the context's
        // reference name and operation context.
        AuthResource.PreparedResource auth = ((AuthResource) context.getAuthResource()).prepare(context.getAuthRefName(),
                context.getOperationContext());
        // The request is built inside the callback so that each attempt gets the token current at
        // that moment.
        return auth.execute(token -> {
            HttpRequest.Builder request = HttpRequest.newBuilder(uri).timeout(timeout)
                    .header(com.zenlatix.ds.dp.share.adapter.auth.AccessToken.AUTHORIZATION, token.toCredentials())
                    .header("Accept", "application/json").header("OData-Version", "4.0").header("OData-MaxVersion", "4.0") //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
                    .method(method, body == null ? HttpRequest.BodyPublishers.noBody() : HttpRequest.BodyPublishers.ofString(body));
            // Content-Type is added only when there is a body, which is the case for POST and
            // PATCH, while GET and DELETE send none.
            if (body != null) {
                request.header("Content-Type", "application/json; charset=utf-8"); //$NON-NLS-1$ //$NON-NLS-2$
            }
            // Extra headers are added after the standard ones, so upsert's conditional headers go
            // out with the request.
            Optional.ofNullable(headers).ifPresent(h -> h.forEach(request::header));
            HttpResponse<byte[]> response = client.send(request.build(), HttpResponse.BodyHandlers.ofByteArray());
            // The status is passed to the authentication layer with the response, so it can judge
            // whether the token was refused.
            return AuthorizedBlocks.createResult(response.statusCode(), response);
        });
    }
}
