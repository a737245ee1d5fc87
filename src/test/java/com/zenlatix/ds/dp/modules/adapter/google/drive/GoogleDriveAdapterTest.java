package com.zenlatix.ds.dp.modules.adapter.google.drive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.standin.DriveStandIn;
import com.zenlatix.ds.common.fw.util.Crypto;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.mgr.ConfigurationImpl;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.resource.GoogleDriveConnectionResource;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.mgr.DataProcessingComponentManager;
import com.zenlatix.ds.dp.mgr.ResourceComponent;
import com.zenlatix.ds.dp.modules.adapter.AdapterTestSupport;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.exception.RemoteFileAlreadyExistsException;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.DeleteFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.GetFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.ListFileOperationFactory;
import com.zenlatix.ds.dp.share.adapter.google.apps.drive.operation.PutFileOperationFactory;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.w3c.dom.Document;

/** The Google Drive adapter's operations against the Drive API stand-in. */
class GoogleDriveAdapterTest {

    @TempDir
    File root;

    private DriveStandIn drive;
    private AdapterTestSupport support;
    private DataProcessingComponentManager mgr;
    private Map<String, ResourceComponent> connection;

    @BeforeEach
    void setUp() throws Exception {
        drive = new DriveStandIn("token1");
        support = new AdapterTestSupport(root);
        mgr = support.register("google_drive_adapter", new GoogleDriveAdapterModuleComponent().getResourceFactories(),
                new ListFileOperationFactory(), new GetFileOperationFactory(), new PutFileOperationFactory(), new DeleteFileOperationFactory());
        ResourceComponent resource = support.resource(mgr, "google_drive_connection", "URL=" + drive.getUrl(), "ACCESS_TOKEN=" + Crypto.encrypt("token1"));
        resource.setup(support.connection(Collections.emptyMap()));
        connection = Collections.singletonMap("drive", resource);
    }

    @AfterEach
    void tearDown() {
        drive.close();
    }

    private Map run(String operation, String... settings) throws Exception {
        String[] all = Arrays.copyOf(settings, settings.length + 1);
        all[settings.length] = "RESOURCE=drive";
        return support.run(mgr, operation, connection, null, all);
    }

    private Set<String> remote() {
        return drive.files.values().stream().map(e -> drive.path(e) + (e.content == null ? "" : "=" + new String(e.content)))
                .collect(Collectors.toCollection(TreeSet::new));
    }

    @Test
    void putsListsGetsAndDeletesDocuments() throws Exception {
        support.write("/in/a.csv", "1,2", "UTF-8");
        support.write("/in/b.csv", "3,4", "UTF-8");
        support.write("/in/c.txt", "x", "UTF-8");
        Map put = run("put_document", "LOCAL_DIR_PATH=/in", "LOCAL_FILE_NAME=*.csv", "FOLDER_PATH=/reports/2026");
        assertEquals(2, put.get("count"));
        assertEquals(new TreeSet<>(Arrays.asList("/reports", "/reports/2026", "/reports/2026/a.csv=1,2", "/reports/2026/b.csv=3,4")), remote());

        Map list = run("list_document", "FOLDER_PATH=/reports", "RECURSIVE=true");
        assertEquals(1, list.get("folder_count"));
        assertEquals(2, list.get("file_count"));
        java.io.StringWriter xml = new java.io.StringWriter();
        XMLUtil.print(xml, (Document) list.get("main_data"));
        assertTrue(xml.toString().contains("remotepath=\"/reports/2026/b.csv\"") && xml.toString().contains("size=\"3\""), xml.toString());

        Map get = run("get_document", "FOLDER_PATH=/reports/2026", "FILE_NAME=*.csv", "LOCAL_DIR_PATH=/out");
        assertEquals(2, get.get("file_count"));
        assertEquals("1,2", support.read("/out/a.csv", "UTF-8"));
        assertEquals("3,4", support.read("/out/b.csv", "UTF-8"));

        run("delete_document", "FOLDER_PATH=/reports/2026", "FILE_NAME=a.csv");
        assertEquals(new TreeSet<>(Arrays.asList("/reports", "/reports/2026", "/reports/2026/b.csv=3,4")), remote());
        run("delete_document", "FOLDER_PATH=/reports", "DELETE_FOLDER=true");
        assertTrue(drive.files.isEmpty());
    }

    @Test
    void wildcardNameWithParenthesesMatchesThemLiterally() throws Exception {
        support.write("/in/report(1)-a.csv", "1,2", "UTF-8");
        support.write("/in/report1.csv", "3,4", "UTF-8");
        Map put = run("put_document", "LOCAL_DIR_PATH=/in", "LOCAL_FILE_NAME=report(1)*.csv", "FOLDER_PATH=/");
        assertEquals(1, put.get("count"));
        assertEquals(Collections.singleton("/report(1)-a.csv=1,2"), remote());
    }

    @Test
    void existingRemoteFileIsKeptWithoutOverwrite() throws Exception {
        drive.add("a.csv", "root", "old");
        support.write("/in/a.csv", "new", "UTF-8");
        assertThrows(RemoteFileAlreadyExistsException.class,
                () -> run("put_document", "LOCAL_DIR_PATH=/in", "LOCAL_FILE_NAME=a.csv", "FOLDER_PATH=/", "REMOTE_FILE_OVERWRITE=false"));
        assertEquals(Collections.singleton("/a.csv=old"), remote());
    }
    @Test
    void refreshFoldersListsTheFolderPathsOfMyDrive() throws Exception {
        DriveStandIn.Entry a = drive.add("a", "root", null);
        drive.add("b", a.id, null);
        drive.add("x.txt", a.id, "x");
        Map<String, String> props = new HashMap<>();
        props.put("RESOURCE", "drive");
        props.put("FOLDER_PATH", "/a");
        OperationContext context = (OperationContext) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class[] { OperationContext.class }, (p, m, args) -> m.getName().equals("getResource")
                        ? new GoogleDriveConnectionResource(drive.getUrl(), "token1") : null);
        OperationConfigurator configurator = new GetFileOperationFactory().createOperationConfigurator(new ConfigurationImpl(props), context);
        ParameterActionResponse response = configurator.getActionHandler("REFRESH_FOLDERS").actionPerformed(null,
                configurator.getParameter("REFRESH_FOLDERS"), configurator);
        assertEquals(Arrays.asList("FOLDER_PATH"), Arrays.asList(response.getUpdatedParameterKeys()));
        SimpleParameter folders = configurator.getParameter("FOLDER_PATH");
        assertEquals(Arrays.asList("/", "/a", "/a/b"),
                Arrays.stream(folders.getConstraint().getItems()).map(Item::getValue).collect(Collectors.toList()));
    }
}
