/*
 * Defines, adjusts and reads every configuration parameter of a CRM adapter operation. Each
 * parameter key has a create method that builds its constraint and parameter, setUp methods that
 * change a parameter already registered on a Configurator, and getters that read the saved value
 * back from a configuration. The string constants are the only link between these stages, so a
 * parameter's create, setUp and get calls must share one key. Hidden Fillin parameters hold cached
 * strings beside the visible fields. Selection lists are refreshed through
 * setUpSelectiveParameter, and getKeys turns the saved key choices into a KeyProperties.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.spi.constraint.ActionConstraint;
import com.zenlatix.ds.common.spi.constraint.CheckBox;
import com.zenlatix.ds.common.spi.constraint.Fillin;
import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.MultipleLineFillin;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.auth.AuthModule;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.Collection;
import java.util.Optional;

import org.apache.commons.lang.StringUtils;

/**
 * Static holder with a private constructor. Every method is package-private and stateless; all
 * state lives in the Configurator or configuration objects passed in.
 */
final class PropertyConstraints {

    /**
     * Parameter keys. The same constant is used to create a parameter, to look it up with
     * getParameter and to read its value with getValue or getTable, so renaming one side alone
     * breaks the lookup.
     */
    private static final String CRM_RESOURCE = "CRM_RESOURCE";

    private static final String AUTH_RESOURCE = "AUTH_RESOURCE";

    /**
     * Keys for the entity set, resource path, field definition and schema parameters, plus the
     * hidden verifier and metadata cache fields.
     */
    private static final String LOAD_ENTITY_SET_NAME = "LOAD_ENTITY_SET_NAME";
    private static final String RESOURCE_PATH = "RESOURCE_PATH";
    private static final String LOAD_FIELD_DEFINITION = "LOAD_FIELD_DEFINITION";
    private static final String WITH_LABEL = "WITH_LABEL";
    private static final String PATCH_MODE = "PATCH_MODE";
    private static final String ENTITY_PROPERTY_SCHEMA = "ENTITY_PROPERTY_SCHEMA";
    private static final String ENTITY_PROPERTY_SELECT = "ENTITY_PROPERTY_SELECT";
    private static final String ENTITY_PROPERTY_KEY = "ENTITY_PROPERTY_KEY";
    private static final String ENTITY_PROPERTY_NAME = "ENTITY_PROPERTY_NAME";
    private static final String ENTITY_PROPERTY_LABEL = "ENTITY_PROPERTY_LABEL";
    private static final String ENTITY_PROPERTY_TYPE = "ENTITY_PROPERTY_TYPE";
    private static final String ENTITY_PROPERTY_VERIFIER = "ENTITY_PROPERTY_VERIFIER";
    private static final String METADATA_CACHE = "METADATA_CACHE";

    /**
     * Group keys and the skip-error option key; groups only carry a key and a label from Messages.
     */
    private static final String QUERY_GROUP = "QUERY_GROUP";
    private static final String QUERY_FILTER = "QUERY_FILTER";
    private static final String OPTION_GROUP = "OPTION_GROUP";
    private static final String SKIP_ERROR = "SKIP_ERROR";
    private static final String KEY_SETTINGS_GROUP = "KEY_SETTINGS_GROUP";

    /**
     * Keys for the key-settings section: the retrieve action, the primary key choice, the related
     * key table and its three columns, the two related selections, the update action and the
     * hidden key definitions cache.
     */
    private static final String RETRIEVE_KEY = "RETRIEVE_KEY";

    private static final String PRIMARY_ENTITY_KEY_FIELD = "PRIMARY_ENTITY_KEY_FIELD";

    private static final String RELATED_KEY_SETTINGS_TABLE = "RELATED_KEY_SETTINGS_TABLE";
    private static final String RELATED_KEY_FIELD_NAME_COLUMN = "RELATED_KEY_FIELD_NAME_COLUMN";
    private static final String RELATED_KEY_ENTITY_COLUMN = "RELATED_KEY_ENTITY_COLUMN";
    private static final String RELATED_KEY_FIELD_COLUMN = "RELATED_KEY_FIELD_COLUMN";

    private static final String RELATED_KEY_FIELD_NAME_SELECT = "RELATED_KEY_FIELD_NAME_SELECT";
    private static final String RELATED_KEY_FIELD_SELECT = "RELATED_KEY_FIELD_SELECT";

    private static final String UPDATE_RELATED_KEY_SETTINGS = "UPDATE_RELATED_KEY_SETTINGS";

    private static final String ENTITY_KEY_DEFINITIONS = "ENTITY_KEY_DEFINITIONS";

    private PropertyConstraints() {
    }

    // ------------------------------------------------------------------------------------------
    // Resource Parameter: CRM Resource
    // ------------------------------------------------------------------------------------------
    static ResourceParameter createCrmResourceParameter(final String resourceNameRegex) {
        // Required resource picker. Which resources it offers is narrowed by the caller's regex,
        // so different operations can accept different resource types.
        final ResourceConstraint c = new ResourceConstraint();
        c.setLabel(Messages.getString("PropertyConstraints.CrmResource.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.CrmResource.Description"));
        c.setShortcut("O");
        c.setRequired(true);
        c.setResourceNameRegex(resourceNameRegex);
        return new ResourceParameter(CRM_RESOURCE, c);
    }

    /**
     * Resolves the chosen CRM resource by the reference name saved under CRM_RESOURCE. A name with
     * no matching resource raises ResourceNotFoundException instead of returning null. A resource
     * of another class fails the cast with ClassCastException.
     */
    static DynamicsCrmResource getCrmResource(final OperationConfiguration conf, final OperationContext context) throws Exception {
        final String refName = conf.getValue(CRM_RESOURCE).toString();
        final Resource r = context.getResource(refName);
        if (r == null) {
            throw new ResourceNotFoundException(refName);
        }

        // The cast relies on the resource picker's regex limiting the choice to CRM resources.
        return (DynamicsCrmResource)r;
    }

    static ResourceParameter createAuthResourceParameter() {
        final ResourceConstraint c = new ResourceConstraint();
        c.setLabel(Messages.getString("PropertyConstraints.AuthResource.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.AuthResource.Description"));
        c.setShortcut("T");
        c.setRequired(true);
        // The regex is the auth module name, a colon, then the OpenID Connect 1.0 resource name,
        // so only that resource type matches.
        c.setResourceNameRegex(AuthModule.getModuleName() + ':' + AuthModule.ResourceType.OPENID_CONNECT_1_0.getResourceName());
        return new ResourceParameter(AUTH_RESOURCE, c);
    }

    /**
     * Returns only the reference name, not the resource. An empty saved value raises
     * ResourceNotFoundException, which is given the empty string as its name.
     */
    static String getAuthResourceReferenceName(final OperationConfiguration conf) throws ResourceNotFoundException {
        final String refName = conf.getValue(AUTH_RESOURCE).toString();
        if (refName.isEmpty()) {
            throw new ResourceNotFoundException(refName);
        }
        return refName;
    }

    // ------------------------------------------------------------------------------------------
    // Action Parameter: LOAD_ENTITY_SET_NAME
    // ------------------------------------------------------------------------------------------

    static boolean isLoadEntitySetNameEnabled(final Configurator configurator) {
        // The cast requires the Configurator to be an OperationConfigurator; any other
        // implementation fails with ClassCastException.
        final OperationConfiguration conf = ((OperationConfigurator)configurator).getConfiguration();
        final String crmRefName = conf.getValue(CRM_RESOURCE).toString();
        final String authRefName = conf.getValue(AUTH_RESOURCE).toString();
        // Enabled only when both references are set. For example, a CRM reference with an empty
        // auth reference gives false, because one side is empty.
        return !crmRefName.isEmpty() && !authRefName.isEmpty();
    }

    static ActionParameter createLoadEntitySetNameParameter() {
        final ActionConstraint c = new ActionConstraint();
        // Button type 0 is also used by the other action parameters below.
        c.setButtonType(0);
        c.setLabel(Messages.getString("PropertyConstraints.LoadEntitySetName.Label"));
        c.setShortcut("E");
        return new ActionParameter(LOAD_ENTITY_SET_NAME, c);
    }

    static ActionParameter setUpLoadEntitySetNameParameter(final Configurator configurator, final boolean enabled) {
        // Precondition: createLoadEntitySetNameParameter must have registered this key on the
        // configurator. The parameter object itself is changed and returned, so the caller sees
        // the new enabled state.
        final ActionParameter param = (ActionParameter)configurator.getParameter(LOAD_ENTITY_SET_NAME);
        final ActionConstraint constraint = param.getConstraint();
        constraint.setEnabled(enabled);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Resource Path Parameter
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createResourcePathParameter() {
        // Required multi-choice text field. Its choices start empty and are supplied later by
        // setUpResourcePathParameter.
        final FillinMulti c = new FillinMulti();
        c.setLabel(Messages.getString("PropertyConstraints.ResourcePath.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.ResourcePath.Description"));
        c.setShortcut("S");
        c.setRequired(true);
        return new SimpleParameter(RESOURCE_PATH, c);
    }

    /**
     * Replaces the entire choice list with the given items; earlier items are not kept.
     */
    static SimpleParameter setUpResourcePathParameter(final Configurator configurator, final Item[] items) {
        final SimpleParameter param = (SimpleParameter)configurator.getParameter(RESOURCE_PATH);
        param.getConstraint().setItems(items);
        return param;
    }

    /**
     * Runtime read. An empty value is treated as a configuration error, with the localized
     * "Required" message.
     */
    static String getResourcePath(final OperationConfiguration conf) throws InvalidPropertyConfigurationException {
        final String v = conf.getValue(RESOURCE_PATH).toString();
        if (v.isEmpty()) {
            throw new InvalidPropertyConfigurationException(Messages.getString("PropertyConstraints.ResourcePath.Required"));
        }
        return v;
    }

    /**
     * Returns the raw value, empty string included, for callers that must not fail when no path
     * has been chosen yet.
     */
    static String getResourcePathWithoutException(final OperationConfiguration conf) {
        return conf.getValue(RESOURCE_PATH).toString();
    }

    // ------------------------------------------------------------------------------------------
    // With Label Parameter
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createWithLabelParameter() {
        // Optional checkbox, not marked required. getWithLabel reads it with toBoolean.
        final CheckBox c = new CheckBox(false);
        c.setLabel(Messages.getString("PropertyConstraints.WithLabel.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.WithLabel.Description"));
        c.setShortcut("W");
        return new SimpleParameter(WITH_LABEL, c);
    }

    static boolean getWithLabel(final OperationConfiguration conf) {
        return conf.getValue(WITH_LABEL).toBoolean();
    }

    // ------------------------------------------------------------------------------------------
    // Load Field Definition Parameter
    // ------------------------------------------------------------------------------------------
    static ActionParameter createLoadFieldDefinitionParameter() {
        final ActionConstraint c = new ActionConstraint();
        c.setButtonType(0);
        c.setLabel(Messages.getString("PropertyConstraints.LoadFieldDefinition.Label"));
        c.setShortcut("L");
        return new ActionParameter(LOAD_FIELD_DEFINITION, c);
    }

    /**
     * Same pattern as the other action setUp methods: fetch the registered parameter by key,
     * toggle its constraint, return it.
     */
    static ActionParameter setUpLoadFieldDefinitionParameter(final Configurator configurator, final boolean enabled) {
        final ActionParameter param = (ActionParameter)configurator.getParameter(LOAD_FIELD_DEFINITION);
        final ActionConstraint constraint = param.getConstraint();
        constraint.setEnabled(enabled);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Patch Mode Parameter
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createPatchModeParameter() {
        // Required drop-down whose items come from PatchMode.createItems. The initial value is the
        // UPSERT key, so an untouched field maps back to UPSERT in getPatchMode.
        final Multi c = new Multi();
        c.setStyle(1);
        c.setLabel(Messages.getString("PropertyConstraints.PatchMode.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.PatchMode.Description"));
        c.setShortcut("C");
        c.setRequired(true);
        c.setItems(PatchMode.createItems());
        c.setInitialValue(PatchMode.UPSERT.getKey());
        return new SimpleParameter(PATCH_MODE, c);
    }

    /**
     * Converts the stored key string back to the enum through PatchMode.of.
     */
    static PatchMode getPatchMode(final OperationConfiguration conf) {
        return PatchMode.of(conf.getValue(PATCH_MODE).toString());
    }

    // ------------------------------------------------------------------------------------------
    // Entity Property Schema Parameter
    // ------------------------------------------------------------------------------------------

    static TableParameter createEntityPropertySchemaParameter() {
        // Schema table with edit buttons hidden. Its rows are replaced as a whole through
        // setUpEntityPropertySchemaParameter.
        final TableConstraint c = new TableConstraint();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchema.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.EntityPropertySchema.Description"));
        c.setDisplayEditButtons(false);
        return new TableParameter(ENTITY_PROPERTY_SCHEMA, c);
    }

    /**
     * The get, put and delete columns all use the key ENTITY_PROPERTY_SELECT with only a different
     * label. A table uses whichever one its operation adds, and the value is read under that one
     * key.
     */
    static TableColumn createEntityPropertySchemaGetColumn() {
        final CheckBox c = new CheckBox();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaGet.Label"));
        c.setRequired(true);
        return new TableColumn(ENTITY_PROPERTY_SELECT, c, true);
    }

    static TableColumn createEntityPropertySchemaPutColumn() {
        final CheckBox c = new CheckBox();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaPut.Label"));
        c.setRequired(true);
        return new TableColumn(ENTITY_PROPERTY_SELECT, c, true);
    }

    /**
     * The key column is required but disabled, so its checkbox state comes only from values set in
     * code.
     */
    static TableColumn createEntityPropertySchemaKeyColumn() {
        final CheckBox k = new CheckBox();
        k.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaKey.Label"));
        k.setRequired(true);
        // Disabling the checkbox keeps key flags from being toggled in the table.
        k.setEnabled(false);
        return new TableColumn(ENTITY_PROPERTY_KEY, k, false);
    }

    static TableColumn createEntityPropertySchemaDeleteColumn() {
        final CheckBox c = new CheckBox();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaDelete.Label"));
        c.setRequired(true);
        return new TableColumn(ENTITY_PROPERTY_SELECT, c, true);
    }

    /**
     * Name and type columns are required and read-only. The label column is read-only but not
     * required, so its cells may stay empty.
     */
    static TableColumn createEntityPropertySchemaNameColumn() {
        final Fillin c = new Fillin();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaName.Label"));
        c.setRequired(true);
        c.setEditable(false);
        return new TableColumn(ENTITY_PROPERTY_NAME, c);
    }

    static TableColumn createEntityPropertySchemaLabelColumn() {
        final Fillin c = new Fillin();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaLabel.Label"));
        c.setEditable(false);
        return new TableColumn(ENTITY_PROPERTY_LABEL, c);
    }

    static TableColumn createEntityPropertySchemaTypeColumn() {
        final Fillin c = new Fillin();
        c.setLabel(Messages.getString("PropertyConstraints.EntityPropertySchemaType.Label"));
        c.setRequired(true);
        c.setEditable(false);
        return new TableColumn(ENTITY_PROPERTY_TYPE, c);
    }

    /**
     * Hands the rows to setNewValues as given; each String[] is one argument of the varargs call.
     */
    static TableParameter setUpEntityPropertySchemaParameter(final Configurator configurator, final String[]... newValues) {
        final TableParameter param = (TableParameter)configurator.getParameter(ENTITY_PROPERTY_SCHEMA);
        param.setNewValues(newValues);
        return param;
    }

    static Configuration.Table getEntityPropertySchema(final OperationConfiguration conf) {
        return conf.getTable(ENTITY_PROPERTY_SCHEMA);
    }

    /**
     * Invisible text field that stores a value beside the visible fields. It has no getter here;
     * callers fetch the parameter itself with getEntityPropertyVerifierParameter.
     */
    static SimpleParameter createEntityPropertyVerifierParameter() {
        final Fillin c = new Fillin();
        c.setVisible(false);
        return new SimpleParameter(ENTITY_PROPERTY_VERIFIER, c);
    }

    static SimpleParameter getEntityPropertyVerifierParameter(final Configurator configurator) {
        return (SimpleParameter)configurator.getParameter(ENTITY_PROPERTY_VERIFIER);
    }

    /**
     * Invisible field holding a metadata cache string. setUpMetadataCacheParameter writes it and
     * getMetadataCache reads it back from the configuration.
     */
    static SimpleParameter createMetadataCacheParameter() {
        final Fillin c = new Fillin();
        c.setVisible(false);
        return new SimpleParameter(METADATA_CACHE, c);
    }

    static String getMetadataCache(final OperationConfiguration conf) {
        return conf.getValue(METADATA_CACHE).toString();
    }

    static SimpleParameter setUpMetadataCacheParameter(final Configurator configurator, final String newValue) {
        final SimpleParameter param = (SimpleParameter)configurator.getParameter(METADATA_CACHE);
        param.setNewValue(newValue);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Parameter Group: KEY_SETTINGS_GROUP
    // ------------------------------------------------------------------------------------------
    static ParameterGroup createKeySettingsGroup() {
        return new ParameterGroup(KEY_SETTINGS_GROUP, Messages.getString("PropertyConstraints.KeySettingsGroup.Label"));
    }

    // ------------------------------------------------------------------------------------------
    // Action Parameter: RETRIEVE_KEY
    // ------------------------------------------------------------------------------------------
    static ActionParameter createRetrieveKeyParameter() {
        // Retrieve-key action. Its enabled state is changed only through
        // setUpRetrieveKeyParameter.
        final ActionConstraint c = new ActionConstraint();
        c.setButtonType(0);
        c.setLabel(Messages.getString("PropertyConstraints.RetrieveKey.Label"));
        c.setShortcut("R");
        return new ActionParameter(RETRIEVE_KEY, c);
    }

    static ActionParameter setUpRetrieveKeyParameter(final Configurator configurator, final boolean enabled) {
        final ActionParameter param = (ActionParameter)configurator.getParameter(RETRIEVE_KEY);
        final ActionConstraint constraint = param.getConstraint();
        constraint.setEnabled(enabled);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Primary Key Field Parameter: PRIMARY_ENTITY_KEY_FIELD
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createPrimaryEntityKeyFieldParameter() {
        // Drop-down for the primary entity key field, created without items. Its items and value
        // are filled by setUpPrimaryEntityKeyFieldParameter.
        final Multi c = new Multi();
        c.setLabel(Messages.getString("PropertyConstraints.PrimaryKeyField.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.PrimaryKeyField.Description"));
        c.setShortcut("K");
        return new SimpleParameter(PRIMARY_ENTITY_KEY_FIELD, c);
    }

    /**
     * Takes the base Configuration type, so it serves both design-time and runtime configurations.
     * An empty string means no primary key field was chosen; getKeys then skips it.
     */
    static String getPrimaryEntityKeyFieldParameter(final Configuration conf) {
        return conf.getValue(PRIMARY_ENTITY_KEY_FIELD).toString();
    }

    /**
     * Delegates to setUpSelectiveParameter. The initializer decides both the item list and how the
     * current value is carried over.
     */
    static SimpleParameter setUpPrimaryEntityKeyFieldParameter(final Configurator configurator, final MultiInitializer initializer) {
        return setUpSelectiveParameter(configurator, PRIMARY_ENTITY_KEY_FIELD, initializer);
    }

    // ------------------------------------------------------------------------------------------
    // Related Key Settings Table Parameter: RELATED_KEY_SETTINGS_TABLE
    // ------------------------------------------------------------------------------------------
    static TableParameter createRelatedKeySettingsTableParameter() {
        // Builds the table and its three columns in one place. Columns are added in order: field
        // name, related entity, related key field.
        final TableConstraint c = new TableConstraint();
        c.setLabel(Messages.getString("PropertyConstraints.RelatedKeySettingsTable.Label"));
        c.setShortcut("E");
        c.setDescription(Messages.getString("PropertyConstraints.RelatedKeySettingsTable.Description"));
        c.setDisplayEditButtons(false);
        final TableParameter p = new TableParameter(RELATED_KEY_SETTINGS_TABLE, c);

        // All three columns are required and non-editable, and edit buttons are hidden. Cell
        // contents are therefore set in code through setUpRelatedKeySettingsTableParameter.
        final Fillin f = new Fillin();
        f.setLabel(Messages.getString("PropertyConstraints.RelatedKeySettingsTable.FieldNameColumn.Label"));
        f.setRequired(true);
        f.setEditable(false);
        final TableColumn t = new TableColumn(RELATED_KEY_FIELD_NAME_COLUMN, f);
        p.addColumn(t);

        final Fillin f1 = new Fillin();
        f1.setLabel(Messages.getString("PropertyConstraints.RelatedKeySettingsTable.RelatedEntityColumn.Label"));
        f1.setRequired(true);
        f1.setEditable(false);
        final TableColumn t1 = new TableColumn(RELATED_KEY_ENTITY_COLUMN, f1);
        p.addColumn(t1);

        final Fillin f2 = new Fillin();
        f2.setLabel(Messages.getString("PropertyConstraints.RelatedKeySettingsTable.RelatedKeyFieldColumn.Label"));
        f2.setRequired(true);
        f2.setEditable(false);
        final TableColumn t2 = new TableColumn(RELATED_KEY_FIELD_COLUMN, f2);
        p.addColumn(t2);
        return p;
    }

    static Configuration.Table getRelatedKeySettingsTableParameter(final Configuration conf) {
        return conf.getTable(RELATED_KEY_SETTINGS_TABLE);
    }

    /**
     * Row accessors read one cell by row index and column key and convert it with toString. The
     * index must be a valid row of the given table.
     */
    static String getRelatedKeySettingsFieldNameColumn(final Configuration.Table table, final int rowIndex) {
        return table.getValue(rowIndex, RELATED_KEY_FIELD_NAME_COLUMN).toString();
    }

    static String getRelatedKeySettingsRelatedEntityColumn(final Configuration.Table table, final int rowIndex) {
        return table.getValue(rowIndex, RELATED_KEY_ENTITY_COLUMN).toString();
    }

    static String getRelatedKeySettingsRelatedKeyFieldColumn(final Configuration.Table table, final int rowIndex) {
        return table.getValue(rowIndex, RELATED_KEY_FIELD_COLUMN).toString();
    }

    /**
     * Passes the row arrays to setNewValues unchanged, in the same way as the schema table setter.
     */
    static TableParameter setUpRelatedKeySettingsTableParameter(final Configurator configurator, final String[]... newValues) {
        final TableParameter param = (TableParameter)configurator.getParameter(RELATED_KEY_SETTINGS_TABLE);
        param.setNewValues(newValues);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Selective Parameter: RELATED_KEY_FIELD_NAME_SELECT
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createRelatedKeyFieldNameSelectParameter() {
        // Drop-down indented one level (setIndentDepth(1)) that chooses a related field name. Its
        // current value drives the items offered by the related key field drop-down.
        final Multi c = new Multi();
        c.setLabel(Messages.getString("PropertyConstraints.RelatedKeyFieldNameSelect.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.RelatedKeyFieldNameSelect.Description"));
        c.setShortcut("E");
        c.setIndentDepth(1);
        return new SimpleParameter(RELATED_KEY_FIELD_NAME_SELECT, c);
    }

    static String getRelatedKeyFieldNameSelectParameter(final Configuration conf) {
        return conf.getValue(RELATED_KEY_FIELD_NAME_SELECT).toString();
    }

    /**
     * Uses the caller's initializer directly, unlike the related key field setter, which builds
     * its own overwrite initializer.
     */
    static SimpleParameter setUpRelatedKeyFieldNameSelectParameter(final Configurator configurator, final MultiInitializer initializer) {
        return setUpSelectiveParameter(configurator, RELATED_KEY_FIELD_NAME_SELECT, initializer);
    }

    // ------------------------------------------------------------------------------------------
    // Selective Parameter: RELATED_KEY_FIELD_SELECT
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createRelatedKeyFieldSelectParameter() {
        final Multi c = new Multi();
        c.setLabel(Messages.getString("PropertyConstraints.RelatedKeyFieldSelect.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.RelatedKeyFieldSelect.Description"));
        c.setShortcut("L");
        c.setIndentDepth(1);
        return new SimpleParameter(RELATED_KEY_FIELD_SELECT, c);
    }

    static String getRelatedKeyFieldSelectParameter(final Configuration conf) {
        return conf.getValue(RELATED_KEY_FIELD_SELECT).toString();
    }

    /**
     * Rebuilds the related key field choices from the field name currently saved in
     * RELATED_KEY_FIELD_NAME_SELECT. The field name drop-down must therefore be updated first for
     * this list to follow it.
     */
    static SimpleParameter setUpRelatedKeyFieldSelectParameter(final Configurator c, final Optional<EntityKeyDefinitions> entityKeyDefinitions) {
        final OperationConfigurator oc = (OperationConfigurator)c;
        final OperationConfiguration conf = oc.getConfiguration();
        final String relatedKeyField = getRelatedKeyFieldNameSelectParameter(conf);
        final Item[] items;
        // With no chosen field name or no key definitions, the list is the single shared
        // EMPTY_ITEM. For example, a field name "" gives items [""].
        if (relatedKeyField.isEmpty() || !entityKeyDefinitions.isPresent()) {
            items = new Item[] { EMPTY_ITEM };
        } else {
            // Looks up the related entity for the chosen field name and offers one item per key,
            // built from each key's display string.
            final EntityKeyDefinitions.RelatedEntities relatedEntities = entityKeyDefinitions.get().getRelatedEntities();
            final EntityKeyDefinitions.RelatedEntity relatedEntity = relatedEntities.findByFieldName(relatedKeyField);
            items = createEntityKeyItems(relatedEntity.getKeys());
        }
        // Uses an overwrite initializer built from the computed items, so the previous item list
        // is replaced.
        return setUpSelectiveParameter(c, RELATED_KEY_FIELD_SELECT, MultiInitializers.overwrite(items));
    }

    // ------------------------------------------------------------------------------------------
    // Action Parameter: UPDATE_RELATED_KEY_SETTINGS
    // ------------------------------------------------------------------------------------------
    static ActionParameter createUpdateRelatedKeySettingsParameter() {
        // Unlike the other action parameters, this one starts disabled. It stays off until
        // setUpUpdateRelatedKeySettingsParameter enables it.
        final ActionConstraint c = new ActionConstraint();
        c.setButtonType(0);
        c.setLabel(Messages.getString("PropertyConstraints.UpdateRelatedKeySettings.Label"));
        c.setShortcut("U");
        c.setEnabled(false);
        return new ActionParameter(UPDATE_RELATED_KEY_SETTINGS, c);
    }

    static ActionParameter setUpUpdateRelatedKeySettingsParameter(final Configurator configurator, final boolean enabled) {
        final ActionParameter param = (ActionParameter)configurator.getParameter(UPDATE_RELATED_KEY_SETTINGS);
        final ActionConstraint constraint = param.getConstraint();
        constraint.setEnabled(enabled);
        return param;
    }

    // ------------------------------------------------------------------------------------------
    // Entity Key Definitions Parameter: ENTITY_KEY_DEFINITIONS
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createEntityKeyDefinitionsParameter() {
        // Invisible field that holds the entity key definitions as a string. It is written through
        // setUpEntityKeyDefinitionsParameter and read back through
        // getEntityKeyDefinitionsParameter.
        final Fillin c = new Fillin();
        c.setVisible(false);
        return new SimpleParameter(ENTITY_KEY_DEFINITIONS, c);
    }

    static String getEntityKeyDefinitionsParameter(final OperationConfiguration conf) {
        return conf.getValue(ENTITY_KEY_DEFINITIONS).toString();
    }

    static SimpleParameter setUpEntityKeyDefinitionsParameter(final Configurator configurator, final String cache) {
        final SimpleParameter param = (SimpleParameter)configurator.getParameter(ENTITY_KEY_DEFINITIONS);
        param.setNewValue(cache);
        return param;
    }
    // ------------------------------------------------------------------------------------------
    // Parameter Group: OPTION_GROUP
    // ------------------------------------------------------------------------------------------
    static ParameterGroup createOptionGroup() {
        return new ParameterGroup(OPTION_GROUP, Messages.getString("PropertyConstraints.OptionGroup.Label"));
    }

    // ------------------------------------------------------------------------------------------
    // Skip Error Parameter
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createSkipErrorParameter() {
        // Required checkbox. isSkipError reads it as a boolean at design time or at runtime.
        final CheckBox c = new CheckBox();
        c.setLabel(Messages.getString("PropertyConstraints.SkipError.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.SkipError.Description"));
        c.setRequired(true);
        c.setShortcut("S");
        return new SimpleParameter(SKIP_ERROR, c);
    }

    /**
     * Design-time overload. It casts to OperationConfigurator and delegates to the configuration
     * overload, so both paths read the same key.
     */
    static boolean isSkipError(final Configurator configurator) {
        return isSkipError(((OperationConfigurator)configurator).getConfiguration());
    }

    static boolean isSkipError(final OperationConfiguration conf) {
        return conf.getValue(SKIP_ERROR).toBoolean();
    }

    // ------------------------------------------------------------------------------------------
    // Parameter Group: QUERY_GROUP
    // ------------------------------------------------------------------------------------------
    static ParameterGroup createQueryGroup() {
        return new ParameterGroup(QUERY_GROUP, Messages.getString("PropertyConstraints.QueryGroup.Label"));
    }

    // ------------------------------------------------------------------------------------------
    // Key Properties Helper
    // ------------------------------------------------------------------------------------------
    static KeyProperties getKeys(final OperationConfiguration conf, final Optional<EntityKeyDefinitions> entityKeyDefinitions)
            throws Exception {

        // Without key definitions, every entity falls back to KeyProperties.ALL_PRIMARY_KEY, and
        // the saved key settings are ignored.
        if (!entityKeyDefinitions.isPresent()) {
            return KeyProperties.ALL_PRIMARY_KEY;
        }
        final KeyPropertiesBuilder builder = new KeyPropertiesBuilder(entityKeyDefinitions.get());
        final String primaryKeyField = getPrimaryEntityKeyFieldParameter(conf);
        // isNotEmpty treats both null and "" as "not chosen", so the builder keeps its own default
        // for the primary entity.
        if (StringUtils.isNotEmpty(primaryKeyField)) {
            builder.primaryEntity(primaryKeyField);
        }
        // Each row of the related key settings table adds one relatedEntity entry, in row order.
        // For example, two rows give two builder calls, each with that row's field name and
        // related key field.
        final RelatedKeySettingsTable relatedKeySettingsTable = new RelatedKeySettingsTable(conf);

        for (final RelatedKeySettingsTable.Row row : relatedKeySettingsTable.getRows()) {
            final String fieldName = row.getFieldName();
            final String relatedKeyField = row.getRelatedKeyField();
            builder.relatedEntity(fieldName, relatedKeyField);
        }

        return builder.build();
    }

    // ------------------------------------------------------------------------------------------
    // Query Filter Parameter: QUERY_FILTER
    // ------------------------------------------------------------------------------------------
    static SimpleParameter createQueryFilterParameter() {
        // Optional multi-line text field. getQueryFilter returns its text as stored, empty when
        // nothing was entered.
        final MultipleLineFillin c = new MultipleLineFillin();
        c.setLabel(Messages.getString("PropertyConstraints.QueryFilter.Label"));
        c.setDescription(Messages.getString("PropertyConstraints.QueryFilter.Description"));
        c.setShortcut("L");
        c.setRequired(false);
        return new SimpleParameter(QUERY_FILTER, c);
    }

    static String getQueryFilter(final OperationConfiguration conf) {
        return conf.getValue(QUERY_FILTER).toString();
    }

    // ------------------------------------------------------------------------------------------
    // Utility methods
    // ------------------------------------------------------------------------------------------

    static final Item EMPTY_ITEM = new Item("");

    /**
     * Maps each key to an Item of its display string, in the collection's iteration order. An
     * empty collection yields a zero-length array, not EMPTY_ITEM.
     */
    static Item[] createEntityKeyItems(final Collection<EntityKeyDefinitions.EntityKey> keys) {
        return keys.stream()
                   .map(EntityKeyDefinitions.EntityKey::getDisplayString)
                   .map(Item::new)
                   .toArray(Item[]::new);
    }

    /**
     * Shared refresh for Multi drop-downs. It replaces the item list first, then derives the new
     * value from the value currently saved under the same key.
     */
    private static SimpleParameter setUpSelectiveParameter(final Configurator configurator, final String key, final MultiInitializer initializer) {
        // Items are taken from the initializer before the parameter lookup, so the list and the
        // value come from one initializer.
        final Item[] items = initializer.getItems();
        final SimpleParameter param = (SimpleParameter)configurator.getParameter(key);
        param.getConstraint().setItems(items);

        // Reads the saved value from the configuration, not from the parameter. The cast requires
        // an OperationConfigurator.
        final OperationConfiguration configuration = ((OperationConfigurator)configurator).getConfiguration();
        final String currentValue = configuration.getValue(key).toString();
        // The initializer receives the old value and decides the new one, for example whether it
        // is kept or replaced.
        final String newValue = initializer.getNewValue(currentValue);
        param.setNewValue(newValue);
        return param;
    }
}
