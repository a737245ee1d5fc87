/*
 * Serves one object, fixed at construction, as a Java serialization stream in the body of each GET
 * response. The constructor refuses any object that does not implement Serializable, so doGet
 * writes only objects whose top-level class is serializable.
 */
package com.zenlatix.ds.kernel.share.servlet;

import java.io.IOException;
import java.io.ObjectOutputStream;
import java.io.Serializable;

import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * Hands out one object in Java serialized form, e.g. the stub of the remote kernel, on GET.
 */
public class ObjectLoaderServlet extends HttpServlet {

    private static final long serialVersionUID = 1L;

    private final Object object;

    public ObjectLoaderServlet(Object object) {
        if (!(object instanceof Serializable)) {
            throw new IllegalArgumentException("Object is not serializable: " + object);
        }
        this.object = object;
    }

    @Override
    protected void doGet(HttpServletRequest req, HttpServletResponse res) throws IOException {
        res.setContentType("application/octet-stream");
        // The ObjectOutputStream constructor already writes the stream header, and flush pushes
        // the buffered object bytes into the response.
        ObjectOutputStream out = new ObjectOutputStream(res.getOutputStream());
        out.writeObject(object);
        out.flush();
    }
}
