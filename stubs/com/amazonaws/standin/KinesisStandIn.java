/*
 * Stand-in for the Amazon Kinesis, DynamoDB and CloudWatch endpoints (cloud services no registry
 * serves) that the Kinesis Client Library 1.x and the AWS SDK reach: one local HTTPS server on the
 * JDK's HttpsServer with a self-signed certificate, keeping streams (one shard each) and the KCL
 * lease tables in memory. It answers the JSON (or CBOR) calls DescribeStream, GetShardIterator,
 * GetRecords, PutRecord, CreateTable, DescribeTable, Scan, GetItem, PutItem, UpdateItem and
 * DeleteItem (with the legacy "Expected" conditions the KCL leases use), and takes CloudWatch's
 * PutMetricData. The SDK is pointed at it by two of its own settings: the system properties
 * com.amazonaws.regions.RegionUtils.fileOverride (see writeRegionsFile) and
 * com.amazonaws.sdk.disableCertChecking.
 */
package com.amazonaws.standin;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.fasterxml.jackson.dataformat.cbor.CBORFactory;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

public class KinesisStandIn implements AutoCloseable {

    public static final String SHARD_ID = "shardId-000000000000";

    private static final char[] PASSWORD = "standin".toCharArray();

    private final HttpsServer server;
    private final ObjectMapper json = new ObjectMapper();
    private final ObjectMapper cbor = new ObjectMapper(new CBORFactory());
    /** stream name to its records: {sequence number, partition key, data}. */
    private final Map<String, List<Object[]>> streams = new LinkedHashMap<>();
    /** table name to items by hash key. */
    private final Map<String, Map<String, ObjectNode>> tables = new LinkedHashMap<>();
    private final Map<String, JsonNode> keySchemas = new LinkedHashMap<>();

    public KinesisStandIn() throws Exception {
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public synchronized void createStream(String name) {
        streams.putIfAbsent(name, new ArrayList<>());
    }

    /** Writes an AWS SDK region file naming this server for Kinesis, DynamoDB and CloudWatch. */
    public void writeRegionsFile(File file, String region) throws IOException {
        StringBuilder xml = new StringBuilder("<XML><Regions><Region><Name>").append(region).append("</Name>");
        for (String service : new String[] { "kinesis", "dynamodb", "monitoring" }) {
            xml.append("<Endpoint><ServiceName>").append(service).append("</ServiceName><Http>false</Http><Https>true</Https>")
                    .append("<Hostname>127.0.0.1:").append(getPort()).append("</Hostname></Endpoint>");
        }
        Files.writeString(file.toPath(), xml.append("</Region></Regions></XML>").toString());
    }

    @Override
    public void close() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String target = exchange.getRequestHeaders().getFirst("X-Amz-Target");
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        boolean binary = type != null && type.contains("cbor");
        int status = 200;
        byte[] reply;
        // Every request without X-Amz-Target gets the same PutMetricData reply in this stub, and
        // its body is never read, whereas CloudWatch checks the requested action and its
        // parameters.
        if (target == null) { // CloudWatch query protocol: metrics are taken and dropped
            type = "text/xml";
            reply = "<PutMetricDataResponse xmlns=\"http://monitoring.amazonaws.com/doc/2010-08-01/\"><ResponseMetadata><RequestId>1</RequestId></ResponseMetadata></PutMetricDataResponse>"
                    .getBytes(StandardCharsets.UTF_8);
        } else {
            ObjectMapper mapper = binary ? cbor : json;
            JsonNode out;
            try {
                String op = target.substring(target.indexOf('.') + 1);
                out = call(op, body.length == 0 ? json.createObjectNode() : mapper.readTree(body), binary);
            } catch (Fault f) {
                status = 400;
                out = json.createObjectNode().put("__type", f.getMessage()).put("message", f.getMessage());
            }
            reply = mapper.writeValueAsBytes(out);
        }
        exchange.getResponseHeaders().set("Content-Type", type == null ? "application/x-amz-json-1.0" : type);
        exchange.getResponseHeaders().set("x-amzn-RequestId", "1");
        exchange.sendResponseHeaders(status, reply.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply);
        }
    }

    private synchronized JsonNode call(String op, JsonNode in, boolean binary) throws Fault {
        ObjectNode out = json.createObjectNode();
        switch (op) {
        case "DescribeStream": {
            String name = in.path("StreamName").asText();
            stream(name);
            // Each stream is reported ACTIVE with a single shard and no paging in this stub,
            // whereas Kinesis can report other statuses and several shards.
            ObjectNode desc = out.putObject("StreamDescription").put("StreamName", name).put("StreamARN", "arn:aws:kinesis:local:0:stream/" + name)
                    .put("StreamStatus", "ACTIVE").put("HasMoreShards", false);
            ObjectNode shard = desc.putArray("Shards").addObject().put("ShardId", SHARD_ID);
            shard.putObject("HashKeyRange").put("StartingHashKey", "0").put("EndingHashKey", BigInteger.TWO.pow(128).subtract(BigInteger.ONE).toString());
            shard.putObject("SequenceNumberRange").put("StartingSequenceNumber", "1000");
            return out;
        }
        case "PutRecord": {
            List<Object[]> records = stream(in.path("StreamName").asText());
            String seq = String.valueOf(1000 + records.size());
            records.add(new Object[] { seq, in.path("PartitionKey").asText(), data(in.path("Data")) });
            return out.put("ShardId", SHARD_ID).put("SequenceNumber", seq);
        }
        case "GetShardIterator": {
            List<Object[]> records = stream(in.path("StreamName").asText());
            String kind = in.path("ShardIteratorType").asText();
            int pos = kind.equals("TRIM_HORIZON") ? 0 : records.size();
            if (kind.endsWith("SEQUENCE_NUMBER")) {
                pos = Math.max(0, Integer.parseInt(in.path("StartingSequenceNumber").asText()) - 1000) + (kind.startsWith("AFTER") ? 1 : 0);
            }
            return out.put("ShardIterator", in.path("StreamName").asText() + "|" + pos);
        }
        case "GetRecords": {
            String[] iterator = in.path("ShardIterator").asText().split("\\|");
            List<Object[]> records = stream(iterator[0]);
            int pos = Integer.parseInt(iterator[1]);
            int end = Math.min(records.size(), pos + (in.has("Limit") ? in.get("Limit").asInt() : 10000));
            ArrayNode list = out.putArray("Records");
            for (Object[] record : records.subList(Math.min(pos, end), end)) {
                ObjectNode node = list.addObject().put("SequenceNumber", (String) record[0]).put("PartitionKey", (String) record[1]);
                if (binary) {
                    node.put("Data", (byte[]) record[2]);
                } else {
                    node.put("Data", Base64.getEncoder().encodeToString((byte[]) record[2]));
                }
            }
            // MillisBehindLatest is always 0 and iterators never expire in this stub, whereas
            // Kinesis reports the real lag and expires shard iterators after a few minutes.
            return out.put("NextShardIterator", iterator[0] + "|" + Math.max(pos, end)).put("MillisBehindLatest", 0);
        }
        case "CreateTable": {
            String name = in.path("TableName").asText();
            if (tables.containsKey(name)) {
                throw new Fault("ResourceInUseException");
            }
            tables.put(name, new LinkedHashMap<>());
            keySchemas.put(name, in.path("KeySchema"));
            // The new table is reported ACTIVE at once, and its throughput and attribute
            // definitions are ignored, whereas DynamoDB first returns CREATING.
            out.set("TableDescription", table(name));
            return out;
        }
        case "DescribeTable":
            out.set("Table", table(in.path("TableName").asText()));
            return out;
        case "Scan": {
            // Scan returns every item in one reply, ignoring Limit, ExclusiveStartKey and filters,
            // whereas DynamoDB pages its results.
            ArrayNode items = out.putArray("Items");
            items(in).values().forEach(items::add);
            return out.put("Count", items.size()).put("ScannedCount", items.size());
        }
        case "GetItem": {
            ObjectNode item = items(in).get(key(in, in.path("Key")));
            if (item != null) {
                out.set("Item", item);
            }
            return out;
        }
        case "PutItem": {
            String key = key(in, in.path("Item"));
            check(in, items(in).get(key));
            items(in).put(key, (ObjectNode) in.path("Item").deepCopy());
            return out;
        }
        case "UpdateItem": {
            String key = key(in, in.path("Key"));
            ObjectNode item = items(in).get(key);
            check(in, item);
            if (item == null) {
                item = (ObjectNode) in.path("Key").deepCopy();
                items(in).put(key, item);
            }
            for (Iterator<Map.Entry<String, JsonNode>> i = in.path("AttributeUpdates").fields(); i.hasNext();) {
                Map.Entry<String, JsonNode> update = i.next();
                if ("DELETE".equals(update.getValue().path("Action").asText())) {
                    item.remove(update.getKey());
                } else {
                    item.set(update.getKey(), update.getValue().path("Value"));
                }
            }
            // The whole item is returned whatever ReturnValues says, whereas DynamoDB returns
            // Attributes only when ReturnValues asks for them.
            out.set("Attributes", item);
            return out;
        }
        case "DeleteItem": {
            String key = key(in, in.path("Key"));
            check(in, items(in).get(key));
            items(in).remove(key);
            return out;
        }
        default:
            throw new Fault("UnknownOperationException");
        }
    }

    private List<Object[]> stream(String name) throws Fault {
        List<Object[]> records = streams.get(name);
        if (records == null) {
            throw new Fault("ResourceNotFoundException");
        }
        return records;
    }

    private static byte[] data(JsonNode node) {
        try {
            return node.isBinary() ? node.binaryValue() : Base64.getDecoder().decode(node.asText());
        } catch (IOException e) {
            throw new IllegalArgumentException(e);
        }
    }

    private ObjectNode table(String name) throws Fault {
        if (!tables.containsKey(name)) {
            throw new Fault("ResourceNotFoundException");
        }
        ObjectNode table = json.createObjectNode().put("TableName", name).put("TableStatus", "ACTIVE").put("ItemCount", tables.get(name).size());
        table.set("KeySchema", keySchemas.get(name));
        return table;
    }

    private Map<String, ObjectNode> items(JsonNode in) throws Fault {
        table(in.path("TableName").asText());
        return tables.get(in.path("TableName").asText());
    }

    private String key(JsonNode in, JsonNode item) {
        // Items are keyed only by the first KeySchema attribute, so a range key is ignored,
        // whereas DynamoDB keys items by hash and range together.
        return item.path(keySchemas.get(in.path("TableName").asText()).path(0).path("AttributeName").asText()).toString();
    }

    /** The legacy conditions: an expected value must be equal; Exists false needs the attribute absent. */
    private static void check(JsonNode in, ObjectNode item) throws Fault {
        for (Iterator<Map.Entry<String, JsonNode>> i = in.path("Expected").fields(); i.hasNext();) {
            Map.Entry<String, JsonNode> expected = i.next();
            JsonNode actual = item == null ? null : item.get(expected.getKey());
            boolean ok = expected.getValue().has("Value") ? expected.getValue().get("Value").equals(actual)
                    : expected.getValue().path("Exists").asBoolean(true) == (actual != null);
            if (!ok) {
                throw new Fault("ConditionalCheckFailedException");
            }
        }
    }

    private static SSLContext selfSigned() throws Exception {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(2048);
        KeyPair pair = generator.generateKeyPair();
        X500Name name = new X500Name("CN=127.0.0.1");
        Date now = new Date();
        X509Certificate cert = new JcaX509CertificateConverter().getCertificate(new JcaX509v3CertificateBuilder(name, BigInteger.ONE,
                now, new Date(now.getTime() + 86400000L), name, pair.getPublic())
                        .build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate())));
        KeyStore store = KeyStore.getInstance("PKCS12");
        store.load(null, null);
        store.setKeyEntry("standin", pair.getPrivate(), PASSWORD, new X509Certificate[] { cert });
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, PASSWORD);
        SSLContext context = SSLContext.getInstance("TLS");
        context.init(keys.getKeyManagers(), null, null);
        return context;
    }

    private static final class Fault extends Exception {
        Fault(String type) {
            super(type);
        }
    }
}
