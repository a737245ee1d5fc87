/*
 * Holds the parameter keys, command items and factory methods that build the NeoCore adapter's
 * configuration fields for get and put operations, and translates chosen command values into
 * numeric codes. Each create method builds one constraint, sets its label, shortcut, required flag
 * and description from NeoCoreConstants, and wraps it in a SimpleParameter under a KEY_ constant.
 * Operations then read the values back through conf.getValue with those same keys. getQueryType
 * and getputCommandType turn Item values into the integer codes that callers switch on, for
 * example the 1 to 4 switch in GetNeoCoreOperation.executeGet.
 */
package com.zenlatix.ds.dp.share.adapter.neocore;

import com.zenlatix.ds.common.spi.constraint.FileInputFillin;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.InformationConstraint;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.NaturalNumberFillin;
import com.zenlatix.ds.common.spi.param.InformationParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.spi.OperationConfiguration;

/**
 * NeoCore adapter specific utilities and constraints
 */
public class NeoCoreAdapterUtil {
	
    // key of parameter map for query
    public static final String KEY_CHUNK_SIZE = "CHUNK_SIZE"; //$NON-NLS-1$
    /**
     * These keys tie the configurator parameters to conf.getValue lookups in the operations and
     * observers, so each key must stay identical on both sides.
     */
    public static final String KEY_CHUNK_MODE = "CHUNK_MODE"; //$NON-NLS-1$
    public static final String KEY_CHUNK_MODE_INFO = "CHUNK_MODE_INFO"; //$NON-NLS-1$
    public static final String KEY_QUERY_COMMAND_TYPE = "QUERY_COMMAND_TYPE"; //$NON-NLS-1$
    public static final String KEY_XQUERY_TARGET = "XQUERY_TARGET"; //$NON-NLS-1$

    // key of parameter map for put
    public static final String KEY_PREFIX_FILE = "PREFIX_FILE"; //$NON-NLS-1$          
    public static final String KEY_SCHEMA_NAME = "SCHEMA_NAME"; //$NON-NLS-1$
    public static final String KEY_STORE_FILE_NAME = "STORE_FILE_NAME"; //$NON-NLS-1$
    public static final String KEY_PUT_TYPE = "PUT_TYPE"; //$NON-NLS-1$

    // put commands item
    public static final Item KEY_INSERT = new Item("Insert"); //$NON-NLS-1$
    public static final Item KEY_MODIFY = new Item("Modify"); //$NON-NLS-1$
    public static final Item KEY_DELETE = new Item("Delete"); //$NON-NLS-1$
    public static final Item KEY_COPY = new Item("Copy"); //$NON-NLS-1$
    public static final Item KEY_STORE = new Item("Store"); //$NON-NLS-1$


    // get commands item
    public static final Item KEY_QUERY = new Item("Query"); //$NON-NLS-1$
    public static final Item KEY_TREE = new Item("Tree"); //$NON-NLS-1$
    public static final Item KEY_FLAT = new Item("Flat"); //$NON-NLS-1$
    public static final Item KEY_DATA_QUERY = new Item("DataQuery"); //$NON-NLS-1$
    
    // chunk mode
    public static final String KEY_CHUNK_TRUE = "chunk.true"; //$NON-NLS-1$
    public static final String KEY_CHUNK_FALSE = "chunk.false"; //$NON-NLS-1$
    /**
     * Kept as a string because it becomes the fillin's initial text.
     */
    public static final String DEFAULT_CHUNK_SIZE = "10"; //$NON-NLS-1$
    
    /**
     * generate chunk size parameter
     *
     * @param conf - Operation Configuration
     */
    public static SimpleParameter createChunkSizeParameter(OperationConfiguration conf) {
        // number of tree get
        NaturalNumberFillin chunkSizeFillin = new NaturalNumberFillin();
        chunkSizeFillin.setLabel(NeoCoreConstants.getChunkSizeLabel());
        chunkSizeFillin.setRequired(false);
        chunkSizeFillin.setShortcut("S"); //$NON-NLS-1$
        chunkSizeFillin.setDescription(NeoCoreConstants.getChunkSizeDesc());
        chunkSizeFillin.setInitialValue(DEFAULT_CHUNK_SIZE);
        // KEY_CHUNK_FALSE is passed as the fallback value, so a configuration with no chunk mode
        // yet starts with the size field disabled. Any other stored mode enables it.
        String mode = conf.getValue(KEY_CHUNK_MODE).toString(KEY_CHUNK_FALSE);
        chunkSizeFillin.setEnabled(!mode.equals(KEY_CHUNK_FALSE));
        return new SimpleParameter(KEY_CHUNK_SIZE, chunkSizeFillin);
    }
    
    /**
     * generate chunk mode parameter
     *
     * @param conf - Operation Configuration
     */
    public static SimpleParameter createChunkModeParameter(OperationConfiguration conf) {
        Multi chunkMulti = new Multi();
        chunkMulti.setLabel(NeoCoreConstants.getChunkModeLabel());
        chunkMulti.setShortcut("M"); //$NON-NLS-1$
        chunkMulti.setRequired(false);

        Item chunkTrue = new Item(KEY_CHUNK_TRUE, NeoCoreConstants.getChunkFieldTrueLabel());
        Item chunkFalse = new Item(KEY_CHUNK_FALSE, NeoCoreConstants.getChunkFieldFalseLabel());
        // The false item is listed first and is also the initial value, so chunking is off unless
        // the user chooses otherwise.
        chunkMulti.setItems( new Item[] { chunkFalse, chunkTrue});
        
        chunkMulti.setDescription(NeoCoreConstants.getChunkDesc());
        chunkMulti.setInitialValue(chunkFalse.getValue());
        String query = KEY_QUERY.getValue();
        // The fallback is the Query value, so a configuration with no command type starts with
        // chunk mode enabled. A stored Tree, Flat or DataQuery disables it.
        String command = conf.getValue(KEY_QUERY_COMMAND_TYPE).toString(query);
        chunkMulti.setEnabled(command.equals(query));

        return new SimpleParameter(KEY_CHUNK_MODE, chunkMulti);
    }
    
    
    /**
     * generate get xquery target parameter
     */
    public static SimpleParameter createGetXQueryTargetParameter() {
        // The get target uses a multiple-line fillin, while createPutXQueryTargetParameter uses a
        // single-line Fillin under the same key.
        MultipleLineFillin queryFillin = new MultipleLineFillin();
        queryFillin.setLabel(NeoCoreConstants.getXqueryTargetLabel());
        queryFillin.setShortcut("T"); //$NON-NLS-1$
        queryFillin.setRequired(true);
        queryFillin.setDescription(NeoCoreConstants.getXqueryTargetDesc());

        // parameter
        return new SimpleParameter(KEY_XQUERY_TARGET, queryFillin);
    }
    
    /**
     * generte information parameter for chunk mode field
     * 
     * @return information parameter of chunk mode field
     */
    public static InformationParameter createChunkModeInfoParameter() {
        // Both texts come from the message bundle; the constraint only displays information and
        // holds no value.
        InformationConstraint constraint = new InformationConstraint(Messages.getString("NeoCoreAdapterUtil.22") , Messages.getString("NeoCoreAdapterUtil.23"));//$NON-NLS-1$ //$NON-NLS-2$

        return new InformationParameter(KEY_CHUNK_MODE_INFO, constraint);
    }
    
    /**
     * generate put xquery target parameter
     */
    public static SimpleParameter createPutXQueryTargetParameter() {
        Fillin queryFillin = new Fillin();
        queryFillin.setLabel(NeoCoreConstants.getXqueryTargetLabel());
        queryFillin.setShortcut("T"); //$NON-NLS-1$
        queryFillin.setRequired(true);
        queryFillin.setDescription(NeoCoreConstants.getXqueryTargetDesc());

        // parameter
        return new SimpleParameter(KEY_XQUERY_TARGET, queryFillin);
    }
    
    /**
     * generate query type parameter
     */
    public static SimpleParameter createQueryTypeParameter() {
        Multi queryTypeFillin = new Multi();
        queryTypeFillin.setLabel(NeoCoreConstants.getQueryCommandTypeLabel());
        queryTypeFillin.setRequired(true);
        queryTypeFillin.setShortcut("C"); //$NON-NLS-1$
        // Query is listed first and is the initial value, which matches the fallback
        // createChunkModeParameter uses when no command type is stored.
        queryTypeFillin.setItems( new Item[] { KEY_QUERY, KEY_TREE, KEY_FLAT, KEY_DATA_QUERY });
        queryTypeFillin.setInitialValue(KEY_QUERY.getValue());
        queryTypeFillin.setDescription(NeoCoreConstants.getQueryTypeDesc());
        return new SimpleParameter(KEY_QUERY_COMMAND_TYPE, queryTypeFillin);
    }
    
    /**
     * generate prefix parameter
     */
    public static SimpleParameter createPrefixParameter() {
        FileInputFillin prefixFileField = new FileInputFillin();
        prefixFileField.setLabel(NeoCoreConstants.getPrefixFileLabel());
        prefixFileField.setShortcut("P"); //$NON-NLS-1$
        prefixFileField.setRequired(false);
        // setLocalFile(true) marks the prefix file as chosen from the local file system.
        prefixFileField.setLocalFile(true);
        prefixFileField.setDescription(NeoCoreConstants.getPrefixFileDesc());

        // parameter
        return new SimpleParameter(KEY_PREFIX_FILE, prefixFileField);
    }
    
    
    /**
     * generate schema name parameter
     */
    public static SimpleParameter createSchemaNameParameter() {
        Fillin schemaNameField = new Fillin();
        schemaNameField.setLabel(NeoCoreConstants.getSchemaNameLabel());
        schemaNameField.setRequired(false);
        schemaNameField.setShortcut("S"); //$NON-NLS-1$
        schemaNameField.setDescription(NeoCoreConstants.getSchemaNameDesc());

        // parameter
        return new SimpleParameter(KEY_SCHEMA_NAME, schemaNameField);
    }
    
    /**
     * generate put mode parameter
     */
    public static SimpleParameter createPutTypeParameter() {
        Multi putTypeField = new Multi();
        putTypeField.setLabel(NeoCoreConstants.getPutCommandTypeLabel());
        putTypeField.setRequired(true);
        putTypeField.setShortcut("C"); //$NON-NLS-1$
        // Four put items are offered and Insert is the initial one.
        putTypeField.setItems( new Item[] { KEY_INSERT, KEY_MODIFY, KEY_DELETE, KEY_COPY});
        putTypeField.setDescription(NeoCoreConstants.getPutCommandTypeDesc());
        putTypeField.setInitialValue(KEY_INSERT.getValue());

        // parameter
        return new SimpleParameter(KEY_PUT_TYPE, putTypeField);
    }
    
    
    /**
     * generate store file name parameter
     */
    public static SimpleParameter createStoreFileNameParameter() {
        Fillin fileNameField = new Fillin();
        fileNameField.setLabel(NeoCoreConstants.getStoreFileNameLabel());
        fileNameField.setRequired(false);
        fileNameField.setShortcut("X"); //$NON-NLS-1$
        fileNameField.setDescription(NeoCoreConstants.getStoreFileNameDesc());

        // parameter
        return new SimpleParameter(KEY_STORE_FILE_NAME, fileNameField);
    }

    /**
     * gets the query type of the connection:
     * 1 tree, 2 data query, 3 flat, 4 normal query.
     */
    public static int getQueryType(String queryType) {
        if (KEY_TREE.getValue().equals(queryType)) {
            return 1;
        } else if (KEY_DATA_QUERY.getValue().equals(queryType)) {
            return 2;
        } else if (KEY_FLAT.getValue().equals(queryType)) {
            return 3;
        } else if (KEY_QUERY.getValue().equals(queryType)) {
            return 4;
        } else {
            throw new IllegalArgumentException("Invalid putmode: " + queryType); //$NON-NLS-1$
        }

    }
    
    
    /**
     * get the put command type of the input string:
     * 1 insert, 2 modify, 3 delete, 4 copy, 5 store.
     */
    static int getputCommandType(String putCommandType) {
        // Package-private. It maps each of the five put items to 1 through 5, with "Store" giving
        // 5, and throws IllegalArgumentException for anything else, including null.
        if (KEY_INSERT.getValue().equals(putCommandType)) {
            return 1;
        } else if (KEY_MODIFY.getValue().equals(putCommandType)) {
            return 2;
        } else if (KEY_DELETE.getValue().equals(putCommandType)) {
            return 3;
        } else if (KEY_COPY.getValue().equals(putCommandType)) {
            return 4;
        } else if (KEY_STORE.getValue().equals(putCommandType)) {
            return 5;
        } else {
            throw new IllegalArgumentException("Invalid putmode: " + putCommandType);  //$NON-NLS-1$
        }

    }

}
