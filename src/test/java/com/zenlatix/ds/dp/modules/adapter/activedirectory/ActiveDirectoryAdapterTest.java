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
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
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
}
