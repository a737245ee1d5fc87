package com.zenlatix.ds.dp.modules.adapter.dynamicscrm;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.modules.adapter.oauth20.OAuth20AdapterModuleComponent;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DeleteEntityOperationFactory;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DynamicsCrmContext;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.DynamicsCrmResource;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.GetEntityOperationFactory;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.OperationKind;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.PutEntityOperationFactory;
import com.zenlatix.ds.dp.share.adapter.dynamicscrm.SchemaPropertyType;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Proxy;
import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import javax.json.Json;
import javax.json.JsonString;
import javax.json.JsonValue;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.oauth.standin.TokenEndpointStandIn;
import org.odata.standin.DynamicsCrmStandIn;

/** get_entity, put_entity and delete_entity against the Web API stand-in, signed in through the OpenID Connect stand-in. */
class DynamicsCrmAdapterTest {

    private static final String REGEX = "dynamicscrm.*_adapter:dynamicscrm_connection";
    private static final String ID1 = "00000000-0000-0000-0000-000000000001";
    private static final String ID2 = "00000000-0000-0000-0000-000000000002";

    @TempDir
    File root;

    private TokenEndpointStandIn login;
    private DynamicsCrmStandIn crm;
    private DynamicsCrmStandIn.EntitySet accounts;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private final Map<String, ResourceComponent> connection = new HashMap<>();

    @BeforeEach
    void setUp() throws Exception {
        login = new TokenEndpointStandIn();
        login.clients.put("app", "s3cret");
        crm = new DynamicsCrmStandIn(login.accessTokens);
        accounts = crm.define("accounts", "account", "accountid", "name:Edm.String", "revenue:Edm.Decimal");
        support = new AdapterTestSupport(root);
        ResourceComponent auth = support.resource(support.register(AuthModule.getModuleName(),
                new OAuth20AdapterModuleComponent().getResourceFactories()), "auth_openid_connect_1_0", "ISSUER=" + login.getUrl(),
                "CLIENT_ID=app", "CLIENT_SECRET=" + Crypto.encrypt("s3cret"));
        mgr = support.register("dynamicscrm_adapter", new ResourceFactory[] { new DynamicsCrmResourceFactory() },
                new GetEntityOperationFactory(REGEX), new PutEntityOperationFactory(REGEX), new DeleteEntityOperationFactory(REGEX));
        ResourceComponent service = support.resource(mgr, "dynamicscrm_connection", "URL=" + crm.getUrl());
        for (ResourceComponent r : new ResourceComponent[] { auth, service }) {
            r.setup(support.connection(new HashMap<>()));
        }
        connection.put("auth", auth);
        connection.put("crm", service);
    }

    @AfterEach
    void tearDown() {
        crm.close();
        login.close();
    }

    private void account(String id, String name, String revenue) {
        Map<String, JsonValue> record = new HashMap<>();
        record.put("accountid", Json.createValue(id));
        record.put("name", Json.createValue(name));
        record.put("revenue", Json.createValue(new BigDecimal(revenue)));
        accounts.records.put(id, record);
    }

    /** The metadata cache the field definition button stores, read from the service. */
    private String metadataCache() throws Exception {
        OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { OperationContext.class }, (p, m, a) -> m.getName().equals("log") ? support.log : null);
        DynamicsCrmContext crmContext = new DynamicsCrmContext(OperationKind.GET, "auth", connection.get("auth").getResource(), context);
        crmContext.setResourcePath("accounts");
        return ((DynamicsCrmResource) connection.get("crm").getResource()).getEntityDefinition(crmContext).toMetadataCache();
    }

    /** Runs an operation on accounts with the given fields (name:type, key fields with a leading *). */
    private Map run(String operation, Object mainData, String[] fields, String... more) throws Exception {
        List<String> settings = new ArrayList<>(Arrays.asList("CRM_RESOURCE=crm", "AUTH_RESOURCE=auth", "RESOURCE_PATH=accounts",
                "METADATA_CACHE=" + metadataCache()));
        for (int i = 0; i < fields.length; i++) {
            String[] f = fields[i].split(":");
            String prefix = "ENTITY_PROPERTY_SCHEMA[" + i + "].";
            settings.addAll(Arrays.asList(prefix + "ENTITY_PROPERTY_SELECT=true", prefix + "ENTITY_PROPERTY_NAME=" + f[0].replace("*", ""),
                    prefix + "ENTITY_PROPERTY_LABEL=", prefix + "ENTITY_PROPERTY_TYPE=" + SchemaPropertyType.valueOf(f[1]),
                    prefix + "ENTITY_PROPERTY_KEY=" + f[0].startsWith("*")));
        }
        settings.addAll(Arrays.asList(more));
        return support.run(mgr, operation, connection, AdapterTestSupport.input(mainData), settings.toArray(new String[0]));
    }

    private static String text(Object xml) throws Exception {
        try (InputStream in = XmlFrameworkUtil.getInputStream(xml)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private TreeSet<String> names() {
        TreeSet<String> names = new TreeSet<>();
        accounts.records.values().forEach(r -> names.add(((JsonString) r.get("name")).getString() + "=" + r.get("revenue")));
        return names;
    }

    @Test
    void getEntityReadsEveryPageOfTheFilteredSet() throws Exception {
        account(ID1, "Contoso", "1000.50");
        account(ID2, "Fabrikam", "20");
        account("00000000-0000-0000-0000-000000000003", "Northwind", "300");
        Map out = run("get_entity", null, new String[] { "name:STRING", "revenue:BIG_DECIMAL" });
        assertEquals(3, out.get("count"));
        String xml = text(out.get("main_data"));
        assertTrue(xml.contains("<revenue><![CDATA[1000.50]]></revenue><name><![CDATA[Contoso]]></name>")
                && xml.contains("<name><![CDATA[Northwind]]></name>"), xml);

        out = run("get_entity", null, new String[] { "name:STRING" }, "QUERY_FILTER=name eq 'Fabrikam'");
        assertEquals(1, out.get("count"));
        assertTrue(text(out.get("main_data")).contains("<name><![CDATA[Fabrikam]]></name>"));
    }

    @Test
    void getEntityMarksOnlyTheNullElementsOfAComplexCollectionAsNull() throws Exception {
        accounts.properties.put("addresses", "Collection(Microsoft.Dynamics.CRM.address)");
        account(ID1, "Contoso", "1");
        accounts.records.get(ID1).put("addresses", Json.createArrayBuilder().add(Json.createObjectBuilder().add("city", "Oslo")).addNull().build());
        String xml = text(run("get_entity", null, new String[] { "name:STRING", "addresses:COMPLEX_TYPE" }).get("main_data"));
        assertTrue(xml.contains("<addresses><element/><element null=\"true\"/></addresses>"), xml);
    }

    @Test
    void putEntityCreatesNewRecordsAndUpdatesThoseWithAKey() throws Exception {
        account(ID1, "Contoso", "1000");
        Map out = run("put_entity", "<entitySet><entity><name>Adatum</name><revenue>5</revenue></entity>"
                + "<entity><accountid>" + ID1 + "</accountid><name>Contoso Ltd</name><revenue>1500</revenue></entity>"
                + "<entity><name>Litware</name><revenue>7.25</revenue></entity></entitySet>",
                new String[] { "*accountid:STRING", "name:STRING", "revenue:BIG_DECIMAL" }, "SKIP_ERROR=false", "PATCH_MODE=UPSERT");
        assertEquals(Arrays.asList(3, 2, 1), Arrays.asList(out.get("count"), out.get("insert_count"), out.get("update_count")));
        assertEquals(new TreeSet<>(Arrays.asList("Adatum=5", "Contoso Ltd=1500", "Litware=7.25")), names());
        List<List<String>> rows = AdapterTestSupport.rows(out.get("main_data"));
        assertEquals(Arrays.asList("update", "entity", "204"), rows.get(1).subList(1, 4));
    }

    @Test
    void putEntitySkippingErrorsReportsARecordWithABadNumberAndStoresTheOthers() throws Exception {
        Map out = run("put_entity", "<entitySet><entity><name>Adatum</name><revenue>5</revenue></entity>"
                + "<entity><name>Old</name><revenue>old</revenue></entity><entity><name>Litware</name><revenue>7</revenue></entity></entitySet>",
                new String[] { "*accountid:STRING", "name:STRING", "revenue:BIG_DECIMAL" }, "SKIP_ERROR=true", "PATCH_MODE=UPSERT");
        assertEquals(Arrays.asList(3, 2), Arrays.asList(out.get("count"), out.get("insert_count")));
        assertEquals(new TreeSet<>(Arrays.asList("Adatum=5", "Litware=7")), names());
        List<String> failed = AdapterTestSupport.rows(out.get("main_data")).get(1);
        assertEquals(Arrays.asList("create", "entity", "java.lang.NumberFormatException"),
                Arrays.asList(failed.get(1), failed.get(2), failed.get(5)));
    }

    @Test
    void deleteEntityDeletesByKeyAndReportsAnUnknownOneWhenSkippingErrors() throws Exception {
        account(ID1, "Contoso", "1");
        account(ID2, "Fabrikam", "2");
        account("00000000-0000-0000-0000-000000000003", "Northwind", "3");
        Map out = run("delete_entity", AdapterTestSupport.table(new String[] { ID1 }, new String[] { "00000000-0000-0000-0000-00000000000f" },
                new String[] { ID2 }), new String[] { "accountid:STRING" }, "SKIP_ERROR=true");
        assertEquals(Arrays.asList(3, 2), Arrays.asList(out.get("count"), out.get("delete_count")));
        assertEquals(new TreeSet<>(Arrays.asList("Northwind=3")), names());
        assertEquals("404", AdapterTestSupport.rows(out.get("main_data")).get(1).get(1));
    }

    @Test
    void putWithNoFieldSelectedIsAConfigurationError() throws Exception {
        InvalidPropertyConfigurationException e = assertThrows(InvalidPropertyConfigurationException.class,
                () -> run("put_entity", "<entitySet><entity><name>Adatum</name></entity></entitySet>", new String[0],
                        "SKIP_ERROR=false", "PATCH_MODE=UPSERT"));
        assertTrue(e.getMessage().contains("Entity property is required") && accounts.records.isEmpty(), e.getMessage());
    }
}
