package com.zenlatix.ds.dp.modules.adapter.sedue;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.OperationException;
import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.IOException;
import java.net.URISyntaxException;
import java.util.HashMap;
import java.util.Map;

/**
 * Implementation of "putting document operation"
 */
public class PutDocumentOperation implements Operation {
    private final OperationConfiguration configuration;
    private final OperationContext context;

    /**
     * Constructor
     *
     * @param conf    instance of {@link OperationConfiguration}
     * @param context instance of {@link OperationContext}
     */
    PutDocumentOperation(OperationConfiguration conf, OperationContext context) {
        this.configuration = conf;
        this.context = context;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public Map execute(Map inputData) throws Exception {
        Map ret = new HashMap();
        PutDocumentExecutor executor = null;
        try {
            // Resource, schema, key field and batch size are all checked before the executor
            // exists. A configuration error therefore sends nothing and reports count 0.
            SedueResource resource = OperationUtil.getResource(this.configuration, this.context);
            SedueSchema schema = getSchema(resource);
            String keyField = getKeyField(schema);
            boolean isSearchableImmediately = isSearchableImmediately();
            int batchSize = getBatchSize(isSearchableImmediately);
            this.context.log().finfo(Messages.getString("PutDocumentOperation.log.start.putting.document.msg"));
            executor = new PutDocumentExecutor(resource, schema, keyField, isSearchableImmediately, batchSize);
            executor.execute(inputData);
            int count = executor.getCount();
            ret.put("count", count);
            this.context.log().info(Messages.getString("PutDocumentOperation.log.end.putting.document.msg", count));
            return ret;
        } catch (Exception e) {
            if (executor == null) {
                ret.put("count", 0);
            } else {
                ret.put("count", executor.getCount());
            }
            // The partial count travels with the exception so callers can see how many documents
            // were already put.
            throw new OperationException(e, ret);
        }
    }
    

    /**
     * Gets configured schema.
     *
     * @param resource {@link SedueResource} to get remote schema to validate configured local schema
     * @return schema
     * @throws IOException
     * @throws XMLException
     * @throws SedueException
     * @throws SchemaNotSynchronizedException if configured schema is not sync with remote one.
     */
    private SedueSchema getSchema(SedueResource resource) throws IOException, XMLException, SedueException,
            SchemaNotSynchronizedException, URISyntaxException {
        // The local schema comes from the schema table configuration, converted by
        // PutDocumentOperationFactory.
        SedueSchema localSchema = PutDocumentOperationFactory.toSedueSchema(
                this.configuration.getTable(Constants.Operation.KEY_SCHEMA_TABLE));

        // The configured schema is compared with the server's schema on every run. Any difference
        // aborts before any document is sent.
        if (!isSchemaSynchronized(localSchema, resource.getAccessor().getSchema()))
            throw new SchemaNotSynchronizedException();

        return localSchema;
    }


    /**
     * Returns whether local schema is synchronized with sedue.
     *
     * @param localSchema  local schema
     * @param remoteSchema remote schema
     * @return true if schemas are synced.
     */
    private static boolean isSchemaSynchronized(SedueSchema localSchema, SedueSchema remoteSchema) {
        SedueColumnInfo[] localColumns = localSchema.getColumnInfos();
        SedueColumnInfo[] remoteColumns = remoteSchema.getColumnInfos();

        // Columns must match by position, name and type. The same columns in a different order
        // count as not synchronized.
        if (localColumns.length != remoteColumns.length) {
            return false;
        }

        for (int i = 0, length = localColumns.length; i < length; i++) {
            SedueColumnInfo localColumn = localColumns[i];
            SedueColumnInfo remoteColumn = remoteColumns[i];
            if (!localColumn.getName().equals(remoteColumn.getName())) return false;
            if (!localColumn.getType().equals(remoteColumn.getType())) return false;
        }
        return true;
    }

    /**
     * Gets configured key field name.
     *
     * @param schema to check whether key field exists or not
     * @return key field name.
     * @throws InvalidPropertyConfigurationException if key field is empty, does not exist in the table or is not a string.
     */
    private String getKeyField(SedueSchema schema) throws InvalidPropertyConfigurationException {
        String keyField = this.configuration.getValue(Constants.Operation.KEY_KEYFIELD).toString();
        // The key field must be non-empty, present in the schema and of string type.
        if (keyField.equals(""))
            throw new InvalidPropertyConfigurationException(Messages.getString("OperationUtil.exception.key.field.is.empty.msg"));
        // Name matching is exact and case-sensitive. The first column with that name decides the
        // result.
        for (SedueColumnInfo column : schema.getColumnInfos()) {
            if (keyField.equals(column.getName())) {
                if (column.getType().equals(Constants.SedueType.STRING)) {
                    return keyField;
                } else {
                    throw new InvalidPropertyConfigurationException(
                            Messages.getString("OperationUtil.exception.key.field.type.is.not.string.msg", keyField));
                }
            }
        }
        throw new InvalidPropertyConfigurationException(Messages.getString("OperationUtil.exception.key.field.is.not.found.msg", keyField));
    }

    /**
     * Returns batch size to put records.
     *
     * @param isSearchableImmediately whether or not makes records searchable immediately
     * @return batch size
     */
    private int getBatchSize(boolean isSearchableImmediately) throws InvalidPropertyConfigurationException {
        int batchSize;
        if (isSearchableImmediately) {
            // Immediate searchability always sends one document per request and ignores the
            // configured batch size.
            batchSize = 1;
        } else {
            String batchSizeString = this.configuration.getValue(Constants.Operation.KEY_BATCH_SIZE).toString();
            // Empty text is rejected before parsing, so it gets its own message instead of a
            // format error.
            if (batchSizeString.equals(""))
                throw new InvalidPropertyConfigurationException(Messages.getString("PutDocumentOperation.exception.batch.size.is.empty.msg"));

            try {
                // A parse failure from toInt becomes a configuration error below. The range
                // exception thrown inside this try passes through, since only
                // NumberFormatException is caught.
                batchSize = this.configuration.getValue(Constants.Operation.KEY_BATCH_SIZE).toInt();
                // With a size below 1, the executor's equality check never matches, and every row
                // would go in one final request.
                if (batchSize < 1)
                    throw new InvalidPropertyConfigurationException(Messages.getString("PutDocumentOperation.exception.batch.size.outsides.range.msg"));
            } catch (NumberFormatException e) {
                throw new InvalidPropertyConfigurationException(Messages.getString("PutDocumentOperation.exception.batch.size.number.format.is.invalid.msg"));
            }
        }
        return batchSize;
    }

    /**
     * Returns whether or not makes documents searchable immediately
     *
     * @return whether or not makes documents searchable immediately
     */
    private boolean isSearchableImmediately() {
        // Read from the put option configuration. When true, the batch size is fixed at 1.
        return this.configuration.getValue(Constants.Operation.KEY_SEARCHABLE_IMMEDIATELY).toBoolean();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void destroy() throws Exception {
    }
}
