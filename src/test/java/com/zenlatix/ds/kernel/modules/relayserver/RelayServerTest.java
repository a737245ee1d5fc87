package com.zenlatix.ds.kernel.modules.relayserver;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.modules.ClientLoginHandler;
import com.zenlatix.ds.common.kernel.modules.SessionInfo;
import com.zenlatix.ds.common.kernel.modules.SessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderWebContainer;
import com.zenlatix.ds.kernel.modules.relayserver.communication.ParamXml;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;

import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.servlet.Servlet;

import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.servlet.ServletContextHandler;
import org.eclipse.jetty.servlet.ServletHolder;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The relay module mounts its servlet on a web container; commands go through it over HTTP. */
class RelayServerTest {

    private Server server;
    private String url;
    private String cookie;

    @BeforeEach
    void start() throws Exception {
        server = new Server();
        ServerConnector connector = new ServerConnector(server);
        connector.setHost("127.0.0.1");
        server.addConnector(connector);
        ServletContextHandler web = new ServletContextHandler(ServletContextHandler.SESSIONS);
        web.setContextPath("/dataspider");
        server.setHandler(web);

        SessionInfo info = new SessionInfo();
        info.setSessionID("S1");
        info.setUserName("root");
        info.setHost("127.0.0.1");
        Map<Class<?>, Object> modules = new HashMap<>();
        modules.put(DataSpiderWebContainer.class, proxy(DataSpiderWebContainer.class, (p, m, a) -> {
            web.addServlet(new ServletHolder((Servlet) a[1]), (String) a[0]);
            return null;
        }));
        modules.put(ClientLoginHandler.class, proxy(ClientLoginHandler.class, (p, m, a) -> "S1"));
        modules.put(DataSpiderSessionManager.class, proxy(DataSpiderSessionManager.class,
                (p, m, a) -> ((DataSpiderSessionManager.Action) a[1]).run()));
        modules.put(SessionManager.class, proxy(SessionManager.class, (p, m, a) -> new SessionInfo[] {info}));
        RelayServer relay = new RelayServer();
        relay.setModuleContext(proxy(ModuleContext.class, (p, m, a) -> modules.get(a[0])));
        relay.init();
        server.start();
        url = "http://127.0.0.1:" + connector.getLocalPort() + "/dataspider/relay/command";
    }

    @AfterEach
    void stop() throws Exception {
        server.stop();
    }

    @Test
    void listsLicenseConsumingSessionsAfterLogin() throws Exception {
        assertEquals("S1", send("<login><user>root</user><password>pw</password></login>").getParam("sessionID").getText());
        Result result = send("<getLicenseConsumingSessionInfos/>");
        assertFalse(result.isError());
        assertEquals("root", result.getParam("session").getAttr("user"));
        assertEquals("S1", result.getParam("session").getAttr("id"));
    }

    @Test
    void refusesCommandsBeforeLoginAndUnknownNames() throws Exception {
        Result result = send("<getLicenseConsumingSessionInfos/>");
        assertTrue(result.isError());
        assertEquals("Login is required.", result.getParam("message").getText());
        send("<login><user>root</user><password>pw</password></login>");
        assertEquals("Unknown command: nothing", send("<nothing/>").getParam("message").getText());
    }

    private Result send(String command) throws Exception {
        HttpURLConnection con = (HttpURLConnection) new URL(url).openConnection();
        con.setRequestMethod("POST");
        con.setDoOutput(true);
        if (cookie != null) {
            con.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = con.getOutputStream()) {
            out.write(command.getBytes(StandardCharsets.UTF_8));
        }
        if (con.getHeaderField("Set-Cookie") != null) {
            cookie = con.getHeaderField("Set-Cookie").split(";")[0];
        }
        return ParamXml.readResult(con.getInputStream());
    }

    @SuppressWarnings("unchecked")
    private static <T> T proxy(Class<T> type, InvocationHandler handler) {
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, handler);
    }
}
