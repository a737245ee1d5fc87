/*
 * Serializable call description. Both constructors end in the string-signature form; the Class
 * form first converts the types to names. The session id is attached afterwards through its
 * setter.
 */
package com.zenlatix.ds.common.kernel;

import java.io.Serializable;

/**
 * One call of a module method: the method name, its parameter type names, the arguments and the
 * session the call runs in.
 */
public class Parameter implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String name;

    private final String[] signatures;

    private final Object[] params;

    private String sessionID;

    public Parameter(String name, Class[] types, Object[] params) {
        this(name, toSignatures(types), params);
    }

    public Parameter(String name, String[] signatures, Object[] params) {
        this.name = name;
        // Null signatures or params become empty arrays, so these getters never return null.
        this.signatures = signatures == null ? new String[0] : signatures;
        this.params = params == null ? new Object[0] : params;
    }

    private static String[] toSignatures(Class[] types) {
        if (types == null) {
            return new String[0];
        }
        String[] names = new String[types.length];
        for (int i = 0; i < types.length; i++) {
            // Class.getName gives binary names, e.g. "java.lang.String", or "[I" for int[].
            names[i] = types[i].getName();
        }
        return names;
    }

    public String getName() {
        return name;
    }

    public String[] getSignatures() {
        return signatures;
    }

    public Object[] getParams() {
        return params;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }
}
