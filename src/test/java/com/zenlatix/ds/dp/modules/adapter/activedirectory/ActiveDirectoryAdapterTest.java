package com.zenlatix.ds.dp.modules.adapter.activedirectory;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.unboundid.ldap.listener.InMemoryDirectoryServer;
import com.unboundid.ldap.listener.InMemoryDirectoryServerConfig;
import com.unboundid.ldap.listener.InMemoryListenerConfig;
import com.unboundid.ldap.sdk.SearchResultEntry;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.script.ScriptRunnerResult;
import com.zenlatix.ds.common.spi.config.PoolConf;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;
import com.zenlatix.ds.kernel.modules.container.sr.DataProcessingCallTest;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** entry_user against UnboundID's in-memory LDAP server standing for a domain controller of example.com. */
class ActiveDirectoryAdapterTest {

    @TempDir
    File root;

    private InMemoryDirectoryServer server;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        InMemoryDirectoryServerConfig config = new InMemoryDirectoryServerConfig("DC=example,DC=com");
        config.setSchema(null);
        config.addAdditionalBindCredentials("CN=admin,DC=example,DC=com", "secret");
        config.setListenerConfigs(InMemoryListenerConfig.createLDAPConfig("ldap", InetAddress.getLoopbackAddress(), 0, null));
        server = new InMemoryDirectoryServer(config);
        server.add("dn: DC=example,DC=com", "objectClass: domain", "dc: example");
        server.add("dn: CN=users,DC=example,DC=com", "objectClass: container", "cn: users");
        server.add("dn: CN=Sales,CN=users,DC=example,DC=com", "objectClass: group", "cn: Sales");
        server.add("dn: CN=Staff,CN=users,DC=example,DC=com", "objectClass: group", "cn: Staff");
        server.startListening();
        support = new AdapterTestSupport(root);
        mgr = support.register("activedirectory_adapter", new ResourceFactory[] { new ActiveDirectoryResourceFactory() },
                new EntryUserOperationFactory());
        ResourceComponent ad = support.resource(mgr, "active_directory_server", "SERVER=127.0.0.1",
                "PORT=" + server.getListenPort(), "DOMAIN=example.com", "USER=CN=admin,DC=example,DC=com",
                "PASSWORD=" + Crypto.encrypt("secret"));
        ad.setup(support.connection(Collections.emptyMap()));
        connection = Collections.singletonMap("ad", ad);
    }

    @AfterEach
    void tearDown() {
        server.shutDown(true);
    }

    private Map entry(String sn, String given, String account, String... more) throws Exception {
        String[] settings = Arrays.copyOf(new String[] { "AD_RESOURCE=ad", "SN=" + sn, "GIVENNAME=" + given,
                "DISPLAYNAME=" + sn + " " + given, "PASSWORD=" + Crypto.encrypt("Pa55word"), "ACCOUNTNAME=" + account,
                "ACCOUNTNAME_W2000=" + account }, 7 + more.length);
        System.arraycopy(more, 0, settings, 7, more.length);
        return support.run(mgr, "entry_user", connection, null, settings);
    }

    @Test
    void createsUsersAndAddsThemToTheirGroups() throws Exception {
        assertEquals(1, entry("Yamada", "Taro", "taro", "COUNTRY=jp", "KEY_ACCOUNT_DISABLE=true").get("register_count"));
        assertEquals(1, entry("Suzuki", "Hana", "hana", "GROUP_NAME_INCLUDE_MEMBER=Sales,Staff", "ACCOUNT_EXPIRES=2030/03/31")
                .get("register_count"));

        SearchResultEntry taro = server.getEntry("CN=Yamada Taro,CN=users,DC=example,DC=com");
        assertEquals("taro@example.com", taro.getAttributeValue("userPrincipalName"));
        assertEquals("514", taro.getAttributeValue("userAccountControl"));
        assertEquals("JP", taro.getAttributeValue("c"));
        assertArrayEquals("\"Pa55word\"".getBytes(StandardCharsets.UTF_16LE), taro.getAttributeValueBytes("unicodePwd"));
        assertNull(taro.getAttributeValue("accountExpires"));
        SearchResultEntry hana = server.getEntry("CN=Suzuki Hana,CN=users,DC=example,DC=com");
        assertEquals("hana", hana.getAttributeValue("sAMAccountName"));
        assertTrue(Long.parseLong(hana.getAttributeValue("accountExpires")) > 130000000000000000L);
        for (String group : new String[] { "Sales", "Staff" }) {
            assertArrayEquals(new String[] { "CN=Suzuki Hana,CN=users,DC=example,DC=com" },
                    server.getEntry("CN=" + group + ",CN=users,DC=example,DC=com").getAttributeValues("member"));
        }
    }

    @Test
    void preWindows2000NameWithAForbiddenCharacterIsRefused() throws Exception {
        assertThrows(InvalidPropertyConfigurationException.class, () -> entry("Sato", "Jiro", "ji.ro"));
        assertNull(server.getEntry("CN=Sato Jiro,CN=users,DC=example,DC=com"));
    }

    @Test
    void aSurnameWithACommaIsEscapedInTheDn() throws Exception {
        assertEquals(1, entry("Yamada, Jr.", "Taro", "taro").get("register_count"));
        assertEquals("Yamada, Jr. Taro", server.getEntry("CN=Yamada\\, Jr. Taro,CN=users,DC=example,DC=com").getAttributeValue("cn"));
    }

    /** A row of the batch input: the values by attribute name, in the columns of the user schema. */
    private static String[] row(String... values) {
        Map<String, String> byName = new HashMap<>();
        for (String v : values) {
            byName.put(v.substring(0, v.indexOf('=')), v.substring(v.indexOf('=') + 1));
        }
        String[] row = new String[AttributeList.USER.getSchemaSize()];
        for (int i = 0; i < row.length; i++) {
            row[i] = byName.getOrDefault(AttributeList.USER.getSchemaAlphaName(i), "");
        }
        return row;
    }

    @Test
    void batchEntryFromAScriptRegistersNewUsersUpdatesKnownOnesAndLeavesTheRest() throws Exception {
        entry("Yamada", "Taro", "taro");
        entry("Sato", "Jiro", "jiro", "DESCRIPTION=Keep");
        StringBuilder flags = new StringBuilder();
        List<String> updated = Arrays.asList("title", "telephoneNumber", "accountDisable");
        for (int i = 0; i < AttributeList.USER.getSchemaSize(); i++) {
            flags.append("<operationProperty key=\"ATTRIBUTE_TABLE[" + i + "].IS_UPDATE\">")
                    .append(updated.contains(AttributeList.USER.getSchemaAlphaName(i))).append("</operationProperty>");
        }
        String project = "<project name=\"ad\"><script name=\"users\"><variable name=\"users\" type=\"xml\" input=\"true\" output=\"false\"/>"
                + "<flow label=\"main\"><component kind=\"DataProcessingCall\" id=\"a1\" name=\"batch entry\">"
                + "<property key=\"module\">activedirectory_adapter</property><property key=\"operation\">batch_entry_user</property>"
                + "<property key=\"input\">users</property><property key=\"resource.ad\">ad_pool</property>"
                + "<operationProperty key=\"AD_RESOURCE\">ad</operationProperty>" + flags + "</component></flow></script></project>";
        PoolConf pool = new PoolConf("ad_pool");
        pool.setModuleName("activedirectory_adapter");
        pool.setResourceName("active_directory_server");
        pool.setResourceProperties(Map.of("SERVER", "127.0.0.1", "PORT", String.valueOf(server.getListenPort()), "DOMAIN", "example.com",
                "USER", "CN=admin,DC=example,DC=com", "PASSWORD", Crypto.encrypt("secret")));
        pool.setMaxCapacity(1);
        ScriptRunnerResult result = DataProcessingCallTest.run(root, "activedirectory_adapter", pool, project, "users",
                Map.of("users", AdapterTestSupport.table(
                        row("sn=Suzuki", "givenName=Hana", "displayName=Suzuki Hana", "userPrincipalName=hana", "sAMAccountName=hana",
                                "unicodePwd=Pa55word", "groupNameIncludedMember=Sales", "title=Clerk"),
                        row("sAMAccountName=taro", "title=Manager", "telephoneNumber=03-1234", "accountDisable=true"),
                        row("sAMAccountName=jiro", "description=Changed"),
                        row("sn=Nobody", "givenName=Anon"))));
        assertTrue(result.isSucceeded(), String.valueOf(result.getFailure()));

        SearchResultEntry hana = server.getEntry("CN=Suzuki Hana,CN=users,DC=example,DC=com");
        assertEquals("hana@example.com", hana.getAttributeValue("userPrincipalName"));
        assertEquals("512", hana.getAttributeValue("userAccountControl"));
        assertArrayEquals(new String[] { "CN=Suzuki Hana,CN=users,DC=example,DC=com" },
                server.getEntry("CN=Sales,CN=users,DC=example,DC=com").getAttributeValues("member"));
        SearchResultEntry taro = server.getEntry("CN=Yamada Taro,CN=users,DC=example,DC=com");
        assertEquals(Arrays.asList("Manager", "03-1234", "514", "Yamada"), Arrays.asList(taro.getAttributeValue("title"),
                taro.getAttributeValue("telephoneNumber"), taro.getAttributeValue("userAccountControl"), taro.getAttributeValue("sn")));
        SearchResultEntry jiro = server.getEntry("CN=Sato Jiro,CN=users,DC=example,DC=com");
        assertEquals(Arrays.asList("Keep", "512"), Arrays.asList(jiro.getAttributeValue("description"), jiro.getAttributeValue("userAccountControl")));
        assertNull(server.getEntry("CN=Nobody Anon,CN=users,DC=example,DC=com")); // no account name: skipped
    }
}
