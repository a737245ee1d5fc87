package com.zenlatix.ds.kernel;

import static org.junit.jupiter.api.Assertions.assertThrows;

import com.sun.net.httpserver.HttpServer;

import java.io.InvalidClassException;
import java.io.ObjectOutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * Connecting to a server: the answer of the remote kernel path is read as the kernel stub only.
 */
class DataSpiderServerKernelContextImplTest {

    @Test
    void connectRefusesAnAnswerThatIsNotTheKernelStub() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/dataspider/naming/RemoteKernel", exchange -> {
            exchange.sendResponseHeaders(200, 0);
            try (ObjectOutputStream out = new ObjectOutputStream(exchange.getResponseBody())) {
                out.writeObject(new ArrayList<String>());
            }
        });
        server.start();
        try {
            DataSpiderServerKernelContextImpl context = new DataSpiderServerKernelContextImpl(
                    () -> null, name -> getClass().getClassLoader());
            context.setServerHost("127.0.0.1");
            context.setServerPort(server.getAddress().getPort());
            assertThrows(InvalidClassException.class, context::connect);
        } finally {
            server.stop(0);
        }
    }
}
