/*
 * Tests publishing, deleting and setting permissions on data sources through the tableau_adapter
 * module, against an in-process server object whose projects, users, datasources and permissions
 * maps the tests read and write directly. setUp seeds a project Sales under Default and one user,
 * and registers the three operation factories. It also sets up one tableau_connection resource,
 * which run binds under the name tableau on each call. names renders the server's data sources as
 * name@project=content in sorted order, so the assertions can compare whole sets.
 */
package com.zenlatix.ds.dp.modules.adapter.tableau;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.tableau.server.TableauServerStandIn;
import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.tableau.DeleteDatasourceOperationFactory;
import com.zenlatix.ds.dp.share.adapter.tableau.PublishDatasourceOperationFactory;
import com.zenlatix.ds.dp.share.adapter.tableau.SetPermissionsForDatasourceOperationFactory;
import com.zenlatix.ds.dp.spi.ResourceFactory;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The Tableau adapter's operations against the Tableau Server stand-in. */
class TableauAdapterTest {

    /**
     * All three factories take this pattern. It matches tableau_adapter:tableau_connection, the
     * module and resource that setUp registers.
     */
    private static final String REGEX = "tableau.*_adapter:tableau_connection";

    @TempDir
    File root;

    private TableauServerStandIn server;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        server = new TableauServerStandIn("admin", "secret");
        // A project entry holds a name and a parent id. Sales (p2) sits under Default (p1), so
        // PROJECT=Default/Sales resolves to p2.
        server.projects.put("p1", new String[] { "Default", null });
        server.projects.put("p2", new String[] { "Sales", "p1" });
        server.users.put("u1", "alice");
        support = new AdapterTestSupport(root);
        mgr = support.register("tableau_adapter", new ResourceFactory[] { new TableauServerResourceFactory() },
                new PublishDatasourceOperationFactory(REGEX), new DeleteDatasourceOperationFactory(REGEX),
                new SetPermissionsForDatasourceOperationFactory(REGEX));
        ResourceComponent tableau = support.resource(mgr, "tableau_connection", "URL=" + server.getUrl(), "USER=admin",
                "PASSWORD=" + Crypto.encrypt("secret"), "SITE_ID=");
        // The resource is set up once here and then shared by every run call in the test.
        tableau.setup(support.connection(Collections.emptyMap()));
        connection = Collections.singletonMap("tableau", tableau);
    }

    @AfterEach
    void tearDown() {
        server.close();
    }

    private Map run(String operation, String... settings) throws Exception {
        // copyOf with one extra slot appends CONNECTION=tableau to the caller's settings. For
        // example, three settings become four, and the last one names the key of the connection
        // map.
        String[] all = Arrays.copyOf(settings, settings.length + 1);
        all[settings.length] = "CONNECTION=tableau";
        return support.run(mgr, operation, connection, null, all);
    }

    private Set<String> names() {
        // A data source value holds its name, project id and content. TreeSet sorts the strings
        // and removes duplicates, so publish order does not matter.
        return server.datasources.values().stream().map(v -> v[0] + "@" + v[1] + "=" + v[2]).collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void publishesAndDeletesDataSources() throws Exception {
        support.write("/in/orders.tds", "<datasource>orders</datasource>", "UTF-8");
        support.write("/in/items.tds", "<datasource>items</datasource>", "UTF-8");
        run("publish_datasource", "PROJECT=Default/Sales", "FILE_PATH=/in/orders.tds", "DATASOURCE_NAME=orders");
        run("publish_datasource", "PROJECT=Default/Sales", "FILE_PATH=/in/items.tds", "DATASOURCE_NAME=items");
        assertEquals(new TreeSet<>(Arrays.asList("items@p2=<datasource>items</datasource>",
                "orders@p2=<datasource>orders</datasource>")), names());

        // Deletion goes by data source name within the project, so the items source in the same
        // project remains.
        run("delete_datasource", "PROJECT=Default/Sales", "DATASOURCE=orders");
        assertEquals(Collections.singleton("items@p2=<datasource>items</datasource>"), names());
    }

    @Test
    void setsTheUsersPermissionsReplacingTheOldOnes() throws Exception {
        // Data source d1 starts with empty content and a Delete permission for user u1. The call
        // must replace that permission.
        server.datasources.put("d1", new String[] { "orders", "p2", "" });
        server.permissions.put("d1", new TreeSet<>(Collections.singleton("users/u1/Delete/Allow")));
        // The user name seeded in setUp resolves to u1. Entry 0 set to ALLOW yields Read/Allow,
        // entry 1 set to DENY yields Connect/Deny, and UNSPECIFY entries add nothing.
        run("set_permissions_datasource", "PROJECT=Default/Sales", "DATASOURCE=orders", "TARGET=USER", "USER=alice", "ROLE=CUSTOM",
                "PERMISSIONS[0].CAPABILITY_MODE=ALLOW", "PERMISSIONS[1].CAPABILITY_MODE=DENY",
                "PERMISSIONS[2].CAPABILITY_MODE=UNSPECIFY", "PERMISSIONS[3].CAPABILITY_MODE=UNSPECIFY",
                "PERMISSIONS[4].CAPABILITY_MODE=UNSPECIFY", "PERMISSIONS[5].CAPABILITY_MODE=UNSPECIFY");
        assertEquals(new TreeSet<>(Arrays.asList("users/u1/Read/Allow", "users/u1/Connect/Deny")),
                new TreeSet<>(server.permissions.get("d1")));
    }

    @Test
    void unknownProjectIsAConfigurationError() throws Exception {
        support.write("/in/orders.tds", "<datasource/>", "UTF-8");
        // Default/None names no project, so publishing fails as a configuration error before
        // anything is stored, which the empty datasources map confirms.
        InvalidPropertyConfigurationException e = assertThrows(InvalidPropertyConfigurationException.class,
                () -> run("publish_datasource", "PROJECT=Default/None", "FILE_PATH=/in/orders.tds", "DATASOURCE_NAME=orders"));
        assertTrue(server.datasources.isEmpty(), e.getMessage());
    }
}
