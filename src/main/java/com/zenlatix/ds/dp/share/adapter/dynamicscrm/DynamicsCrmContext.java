/*
 * Carries the state of one Dynamics CRM operation. The operation kind, auth reference name, auth
 * resource and operation context are fixed at construction. Resource path, schema, flags and key
 * are filled in afterwards by a factory. logStart writes an info line and then a debug line
 * listing these settings, with an optional hook for callers to append fields, so the setters must
 * run before it for their values to appear.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Formatter;
import java.util.List;
import java.util.function.Consumer;

public class DynamicsCrmContext {

    private final OperationKind operationKind;

    private final String authRefName;
    private final Resource authResource;

    private final OperationContext context;

    private final LoggingContext log;

    /**
     * These mutable settings stay null or false until set; the delete factory shown never sets
     * withLabel or key.
     */
    private String resourcePath;
    private boolean withLabel;
    private List<SchemaProperty> schemaDefinition;
    private boolean largeData;
    private boolean skipError;
    private KeyProperties key;

    public DynamicsCrmContext(OperationKind operationKind, String authRefName, Resource authResource, OperationContext context) {
        this.operationKind = operationKind;
        this.authRefName   = authRefName;
        this.authResource  = authResource;
        this.context       = context;

        // The logger is taken once from the context, so a null context fails here at construction.
        this.log = context.log();
    }

    /**
     * Asks the operation context for a proxy on every call instead of caching one, and any
     * exception from getProxy propagates to the caller.
     */
    public DataSpiderSessionManager getDataSpiderSessionManager() throws Exception {
        return context.getProxy(DataSpiderSessionManager.class);
    }

    public Resource getAuthResource() {
        return authResource;
    }

    public OperationKind getOperationKind() {
        return operationKind;
    }

    public String getAuthRefName() {
        return authRefName;
    }

    public OperationContext getOperationContext() {
        return context;
    }

    public LoggingContext log() {
        return log;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }

    public boolean isWithLabel() {
        return withLabel;
    }

    public void setWithLabel(boolean withLabel) {
        this.withLabel = withLabel;
    }

    public List<SchemaProperty> getSchemaDefinition() {
        return schemaDefinition;
    }

    public void setSchemaDefinition(List<SchemaProperty> schemaDefinition) {
        this.schemaDefinition = schemaDefinition;
    }

    public boolean isLargeData() {
        return largeData;
    }

    public void setLargeData(boolean largeData) {
        this.largeData = largeData;
    }

    public boolean isSkipError() {
        return skipError;
    }

    public void setSkipError(boolean skipError) {
        this.skipError = skipError;
    }

    public KeyProperties getKey() {
        return key;
    }

    public void setKey(KeyProperties key) {
        this.key = key;
    }

    void logStart(Consumer<Formatter> debug) {
        log.finfo(Messages.getString("DynamicsCrmContext.Log.Start", operationKind.getLabel()));
        // The debug text is assembled inside the lambda passed to log.debug rather than before the
        // call.
        log.debug(() -> {
            try (Formatter f = new Formatter()) {
                f.format("authRefName=%s", authRefName);
                // The schema list is printed through its toString, giving for example
                // "authRefName=a, resourcePath=p, schemaDefinition=[...], largeData=false,
                // skipError=true".
                f.format(", resourcePath=%s, schemaDefinition=%s", resourcePath, schemaDefinition);
                f.format(", largeData=%b, skipError=%b", largeData, skipError);
                // With a null consumer only the base fields are logged; otherwise the caller's
                // text is appended directly after skipError with no separator added here.
                if (debug != null) {
                    debug.accept(f);
                }
                // toString is taken inside the try block, before try-with-resources closes the
                // Formatter.
                return f.toString();
            }
        });
    }

    /**
     * The end message is logged as given through log.info, while logStart looks up a message key
     * via finfo.
     */
    void logEnd(String message) {
        log.info(message);
    }

}
