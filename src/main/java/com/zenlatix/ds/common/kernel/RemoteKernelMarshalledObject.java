/*
 * Holds a value as Java-serialized bytes taken at construction. Each get call rebuilds a fresh
 * copy from them, resolving classes through a caller-given class loader first.
 */
package com.zenlatix.ds.common.kernel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * A value in serialized form, so the receiver can read it back with the class loader of the module
 * it belongs to.
 */
public class RemoteKernelMarshalledObject implements Serializable {

    private static final long serialVersionUID = 1L;

    private final byte[] bytes;

    private ModuleName moduleName;

    private String moduleInterface;

    public RemoteKernelMarshalledObject(Object obj) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Try-with-resources closes the stream, which flushes it before toByteArray reads the
        // bytes; a value that is not Serializable makes writeObject throw.
        try (ObjectOutputStream oout = new ObjectOutputStream(out)) {
            oout.writeObject(obj);
        }
        this.bytes = out.toByteArray();
    }

    public ModuleName getModuleName() {
        return moduleName;
    }

    /**
     * True when the value stands for a module, which the receiver reaches through a proxy of
     * its interface.
     */
    public boolean isRemoteModule() {
        return moduleInterface != null;
    }

    public Class getModuleInterface(ClassLoader cl) throws ClassNotFoundException {
        return Class.forName(moduleInterface, true, cl);
    }

    public Object get(final ClassLoader cl) throws IOException, ClassNotFoundException {
        // Each call deserialises a new object graph from the same bytes, so repeated gets return
        // distinct copies.
        try (ObjectInputStream in = new LoaderObjectInputStream(new ByteArrayInputStream(bytes), cl)) {
            return in.readObject();
        }
    }

    private static class LoaderObjectInputStream extends ObjectInputStream {
        private final ClassLoader cl;

        LoaderObjectInputStream(InputStream in, ClassLoader cl) throws IOException {
            super(in);
            this.cl = cl;
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            // Classes are looked up in cl without being initialised; a name cl cannot find falls
            // back to the default ObjectInputStream resolution.
            try {
                return Class.forName(desc.getName(), false, cl);
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
