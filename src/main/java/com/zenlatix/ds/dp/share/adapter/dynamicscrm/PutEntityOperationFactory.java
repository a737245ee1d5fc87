/*
 * Builds the settings screen, the input/output description and the runnable operation for a
 * put-kind CRM entity operation. The retrieve-key action fetches the remote entity definition and
 * stores its key definitions as a cache string in a parameter. createOperationConfigurator, the
 * related-key observer and createOperation all read that string back through
 * restoreEntityKeyDefinitions, so the key select lists can be rebuilt from the saved configuration
 * without another remote call. Observers and action handlers return the keys of the parameters
 * they changed, so the screen knows what to refresh. The update-related-key action is enabled only
 * while both related-key selects hold a value.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.ParameterGroup;
import com.zenlatix.ds.common.spi.constraint.XMLInput;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.dp.share.adapter.common.IOConstraint;
import com.zenlatix.ds.dp.spi.Operation;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationIO;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.xmlfw.XmlFrameworkConstraints;

import java.util.Collections;
import java.util.HashSet;
import java.util.Optional;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

/**
 * Adds metadata cache, key settings and option parameters on top of the base CRM operation
 * settings, and passes PUT as the operation kind to the base class.
 */
public class PutEntityOperationFactory extends AbstractDynamicsCrmOperationFactory {

    public PutEntityOperationFactory(String resourceNameRegex) {
        super(OperationKind.PUT, resourceNameRegex);
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        return super.getOperationMetaData(context);
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf, OperationContext context) {
        // The base configurator supplies the common parameters; the groups below are added after
        // them.
        OperationConfigurator configurator = super.createOperationConfigurator(conf, context);

        {
            // Metadata Cache
            configurator.addSimpleParameter(PropertyConstraints.createMetadataCacheParameter());
        }

        {
            // Key Settings

            ParameterGroup keySettingsGroup = PropertyConstraints.createKeySettingsGroup();
            configurator.addGroup(keySettingsGroup);

            ActionParameter retrieveKeyParameter = PropertyConstraints.createRetrieveKeyParameter();
            configurator.addActionParameter(keySettingsGroup.getKey(), retrieveKeyParameter);
            // The handler is bound by the parameter's key, so it fires when the retrieve-key
            // action is triggered.
            configurator.setActionHandler(retrieveKeyParameter.getKey(), createRetrieveKeyActionHandler());

            SimpleParameter primaryEntityKeyFieldParameter = PropertyConstraints.createPrimaryEntityKeyFieldParameter();
            configurator.addSimpleParameter(keySettingsGroup.getKey(), primaryEntityKeyFieldParameter);

            TableParameter relatedKeySettingsParameter = PropertyConstraints.createRelatedKeySettingsTableParameter();
            configurator.addTableParameter(keySettingsGroup.getKey(), relatedKeySettingsParameter);

            SimpleParameter relatedKeyFieldNameSelectParameter = PropertyConstraints
                    .createRelatedKeyFieldNameSelectParameter();
            configurator.addSimpleParameter(keySettingsGroup.getKey(), relatedKeyFieldNameSelectParameter);
            // When the related key field name selection changes, the related key field select is
            // rebuilt from the cached key definitions.
            configurator.setObserver(relatedKeyFieldNameSelectParameter.getKey(), createRelatedKeyFieldNameSelectObserver());

            SimpleParameter relatedKeyFieldSelectParameter = PropertyConstraints.createRelatedKeyFieldSelectParameter();
            configurator.addSimpleParameter(keySettingsGroup.getKey(), relatedKeyFieldSelectParameter);
            // When the related key field selection changes, only the enabled state of the
            // update-related-key action is recomputed.
            configurator.setObserver(relatedKeyFieldSelectParameter.getKey(), createRelatedKeyFieldSelectObserver());

            ActionParameter updateRelatedKeySettingsParameter = PropertyConstraints.createUpdateRelatedKeySettingsParameter();
            configurator.addActionParameter(keySettingsGroup.getKey(), updateRelatedKeySettingsParameter);
            configurator.setActionHandler(updateRelatedKeySettingsParameter.getKey(),
                    createUpdateRelatedKeySettingsActionHandler());

            // Holds the cache string that the retrieve-key action writes and that
            // restoreEntityKeyDefinitions parses.
            SimpleParameter entityKeyDefinitionsParameter = PropertyConstraints.createEntityKeyDefinitionsParameter();
            configurator.addSimpleParameter(keySettingsGroup.getKey(), entityKeyDefinitionsParameter);
        }

        {
            // Options

            ParameterGroup option = PropertyConstraints.createOptionGroup();
            configurator.addGroup(option);

            SimpleParameter skipErrorParameter = PropertyConstraints.createSkipErrorParameter();
            configurator.addSimpleParameter(option.getKey(), skipErrorParameter);

            SimpleParameter patchModeParameter = PropertyConstraints.createPatchModeParameter();
            configurator.addSimpleParameter(option.getKey(), patchModeParameter);

            XmlFrameworkConstraints.addXmlDataParameter(configurator);
        }

        // Sets the initial enabled states from values already stored in conf, because the
        // observers only recompute them after a parameter changes.
        setUpRetrieveKeyParameterEnabled(configurator);
        setUpUpdateRelatedKeySettingsParameterEnabled(configurator);

        // Rebuilds the field name choices from the stored related key table; preserve is used
        // here, while the retrieve-key action uses overwrite when it refreshes the same list.
        RelatedKeySettingsTable relatedKeySettingsTable = new RelatedKeySettingsTable(conf);
        Item[] fieldNameSelectItems = relatedKeySettingsTable.getFieldNameSelectItems();
        PropertyConstraints.setUpRelatedKeyFieldNameSelectParameter(configurator,
                MultiInitializers.preserve(fieldNameSelectItems));

        // Empty until a key retrieval has stored a cache; in that case the primary key field keeps
        // its default set-up, but the related key field select is still set up with the empty
        // Optional.
        Optional<EntityKeyDefinitions> entityKeyDefinitions = restoreEntityKeyDefinitions(conf);
        entityKeyDefinitions.ifPresent(definitions -> {
            Item[] primaryKeyFieldItems = createPrimaryKeyFieldItems(definitions);
            PropertyConstraints.setUpPrimaryEntityKeyFieldParameter(configurator,
                    MultiInitializers.preserve(primaryKeyFieldItems));
        });
        PropertyConstraints.setUpRelatedKeyFieldSelectParameter(configurator, entityKeyDefinitions);

        return configurator;
    }

    @Override
    public OperationIO createOperationIO(OperationConfiguration conf, OperationContext context) {
        OperationIO io = new OperationIO();

        {
            // Input Main Data
            XMLInput mainData = IOConstraint.createXmlInputConstraint();
            // The input schema is derived from the configured entity set, so the incoming XML is
            // described by that entity's structure.
            String schema = createEntitySetXmlSchema(conf, context);
            mainData.setSchema(schema);
            io.addInput(mainData);
        }

        {
            // Output Main Data
            io.addOutput(PutMainDataBuilder.buildOutputMainData());
            // Besides the main output, reports a total count, an insert count and an update count,
            // followed by the error outputs.
            io.addOutput(IOConstraint.createCountOutputConstraint());
            io.addOutput(IOConstraint.createInsertCountConstraint());
            io.addOutput(IOConstraint.createUpdateCountConstraint());
            IOConstraint.addErrorConstraint(io);
        }

        return io;
    }

    // @formatter:off
    @Override
    public Operation createOperation(OperationConfiguration conf, OperationContext context) throws Exception {
        // All settings are read from conf at run time; the configuration screen is not involved at
        // this point.
        DynamicsCrmResource mainResource = PropertyConstraints.getCrmResource(conf, context);
        DynamicsCrmContext crmCtx = getCrmContext(conf, context);
        crmCtx.setResourcePath(PropertyConstraints.getResourcePath(conf));
        crmCtx.setSchemaDefinition(createValidSchemaDefinition(conf));

        // Keys are resolved from the configured selections together with the cached definitions;
        // when no cache is stored, getKeys receives an empty Optional.
        Optional<EntityKeyDefinitions> entityKeyDefinitions = restoreEntityKeyDefinitions(conf);
        crmCtx.setKey(PropertyConstraints.getKeys(conf, entityKeyDefinitions));

        crmCtx.setSkipError(PropertyConstraints.isSkipError(conf));
        crmCtx.setLargeData(XmlFrameworkConstraints.isLargeDataSelected(conf, context));
        // The patch mode chosen in the Options group is passed to the operation separately from
        // the CRM context.
        PatchMode patchMode = PropertyConstraints.getPatchMode(conf);
        return new PutEntityOperation(mainResource, crmCtx, patchMode);
    }
    // @formatter:on

    private static Optional<EntityKeyDefinitions> restoreEntityKeyDefinitions(OperationConfiguration conf) {
        String cache = PropertyConstraints.getEntityKeyDefinitionsParameter(conf);
        // isEmpty treats both null and "" as no cache, so a configuration that never ran the
        // retrieve-key action yields Optional.empty.
        if (StringUtils.isEmpty(cache)) {
            return Optional.empty();
        }
        // Any failure to parse a non-empty cache string propagates to the caller.
        return Optional.of(EntityKeyDefinitions.fromCache(cache));
    }

    @Override
    ParameterObserver createResourceObserver() {
        // The base observer runs first and the retrieve-key enabled state is then recomputed,
        // since a new resource may change whether field definitions can be loaded; the changed
        // keys of both are merged.
        return composeObservers(super.createResourceObserver(),
                (parameter, configurator) -> toParameterKeys(setUpRetrieveKeyParameterEnabled(configurator)));
    }

    @Override
    ParameterObserver createResourcePathObserver() {
        // Same composition as the resource observer, so changing the resource path also refreshes
        // the retrieve-key enabled state.
        return composeObservers(super.createResourcePathObserver(),
                (parameter, configurator) -> toParameterKeys(setUpRetrieveKeyParameterEnabled(configurator)));
    }

    private ParameterObserver createRelatedKeyFieldNameSelectObserver() {
        return (parameter, configurator) -> {
            // The cast assumes the framework passes an OperationConfigurator, which this observer
            // needs to reach the stored configuration.
            OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
            return toParameterKeys(PropertyConstraints.setUpRelatedKeyFieldSelectParameter(configurator,
                    restoreEntityKeyDefinitions(conf)));
        };
    }

    private ParameterObserver createRelatedKeyFieldSelectObserver() {
        return (parameter, configurator) -> toParameterKeys(setUpUpdateRelatedKeySettingsParameterEnabled(configurator));
    }

    /**
     * Runs every observer in order and merges their changed keys into one array.
     */
    private static ParameterObserver composeObservers(ParameterObserver... observers) {
        return (parameter, configurator) -> {
            // The HashSet removes duplicates and does not keep order: if the first observer
            // returns {a, b} and the second returns {b}, the result holds a and b once each, in
            // any order. With no observers the result is an empty array.
            Set<String> keys = new HashSet<>();
            for (ParameterObserver observer : observers) {
                Collections.addAll(keys, observer.valueChanged(parameter, configurator));
            }
            return keys.toArray(new String[keys.size()]);
        };
    }

    private ParameterActionHandler createRetrieveKeyActionHandler() {
        // Loads the entity definition from the remote resource, then stores its keys and relations
        // in the configuration and refreshes the dependent select lists.
        return (source, parameter, configurator) -> {
            OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
            OperationContext context = ((OperationConfigurator) configurator).getContext();
            ParameterActionResponse response = new ParameterActionResponse();

            try {
                DynamicsCrmResource resource = PropertyConstraints.getCrmResource(conf, context);
                DynamicsCrmContext crmCtx = getCrmContext(conf, context);
                crmCtx.setResourcePath(PropertyConstraints.getResourcePath(conf));
                crmCtx.setWithLabel(false);
                // This is the remote call; any exception it throws is turned into a failure dialog
                // below.
                EntityDefinition<?> definition = resource.getEntityDefinition(crmCtx);
                EntityKeyDefinitions entityKeyDefinitions = EntityKeyDefinitions.fromDefinition(definition);
                // Starts from the related key table already stored in conf and merges in the
                // relations of the fetched definition.
                RelatedKeySettingsTable relatedKeySettingsTable = new RelatedKeySettingsTable(conf);
                relatedKeySettingsTable.reflectEntityRelations(definition);

                Item[] primaryKeyFieldItems = createPrimaryKeyFieldItems(entityKeyDefinitions);
                Item[] fieldNameSelectItems = relatedKeySettingsTable.getFieldNameSelectItems();

                // @formatter:off
                ParameterObject[] changed = new ParameterObject[] {
                        PropertyConstraints.setUpEntityKeyDefinitionsParameter(configurator, entityKeyDefinitions.toCache()),
                        PropertyConstraints.setUpPrimaryEntityKeyFieldParameter(configurator, MultiInitializers.preserve(primaryKeyFieldItems)),
                        PropertyConstraints.setUpRelatedKeySettingsTableParameter(configurator, relatedKeySettingsTable.toArray()),
                        PropertyConstraints.setUpRelatedKeyFieldNameSelectParameter(configurator, MultiInitializers.overwrite(fieldNameSelectItems))
                };
                // @formatter:on
                response.setUpdatedParameterKeys(toParameterKeys(changed));

                // A code of 0 is used for the success dialog and 1 for both failure dialogs.
                DialogResponse dialog = new DialogResponse(0);
                dialog.setTitle(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Succeeded.Title")); //$NON-NLS-1$
                dialog.setMessage(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Succeeded.Message")); //$NON-NLS-1$
                response.setActionResponse(dialog);

            } catch (ResourceNotFoundException e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Failed.Title")); //$NON-NLS-1$
                dialog.setMessage(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Failed.Message.Auth")); //$NON-NLS-1$
                dialog.setThrowable(e);
                response.setActionResponse(dialog);

            } catch (Exception e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Failed.Title")); //$NON-NLS-1$
                dialog.setMessage(Messages.getString("PutEntityOperationFactory.RetrieveKeyAction.Failed.Message")); //$NON-NLS-1$
                dialog.setThrowable(e);
                response.setActionResponse(dialog);
            }

            return response;
        };
    }

    private ParameterActionHandler createUpdateRelatedKeySettingsActionHandler() {
        return (source, parameter, configurator) -> {
            OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();

            ParameterActionResponse response = new ParameterActionResponse();
            // Both selected values are read here without an empty check; the action is only
            // enabled when both are non-empty.
            String relatedKeyFieldName = PropertyConstraints.getRelatedKeyFieldNameSelectParameter(conf);
            String relatedKeyField = PropertyConstraints.getRelatedKeyFieldSelectParameter(conf);
            RelatedKeySettingsTable relatedKeySettingsTable = new RelatedKeySettingsTable(conf);

            // Writes the chosen related key field into the matching row of the table rebuilt from
            // conf, and then stores the updated table back into the configuration.
            relatedKeySettingsTable.updateRelatedKeyField(relatedKeyFieldName, relatedKeyField);
            TableParameter changed = PropertyConstraints.setUpRelatedKeySettingsTableParameter(configurator,
                    relatedKeySettingsTable.toArray());
            response.setUpdatedParameterKeys(toParameterKeys(changed));

            // A success dialog is always shown, since this handler has no failure branch.
            DialogResponse dialog = new DialogResponse(0);
            dialog.setTitle(Messages
                    .getString("PutEntityOperationFactory.UpdateRelatedKeySettingsAction.Succeeded.Title")); //$NON-NLS-1$
            dialog.setMessage(Messages
                    .getString("PutEntityOperationFactory.UpdateRelatedKeySettingsAction.Succeeded.Message")); //$NON-NLS-1$
            response.setActionResponse(dialog);

            return response;
        };
    }

    private static ActionParameter setUpRetrieveKeyParameterEnabled(Configurator configurator) {
        // The enabled state comes from canLoadFieldDefinition in the base class, evaluated against
        // the current configurator.
        return PropertyConstraints.setUpRetrieveKeyParameter(configurator, canLoadFieldDefinition(configurator));
    }

    private static ActionParameter setUpUpdateRelatedKeySettingsParameterEnabled(Configurator configurator) {
        OperationConfiguration conf = ((OperationConfigurator) configurator).getConfiguration();
        String relatedKeyFieldName = PropertyConstraints.getRelatedKeyFieldNameSelectParameter(conf);
        String relatedKeyField = PropertyConstraints.getRelatedKeyFieldSelectParameter(conf);
        // A null selection counts as empty, so the action stays disabled until both selects hold a
        // value.
        boolean enabled = StringUtils.isNotEmpty(relatedKeyFieldName) && StringUtils.isNotEmpty(relatedKeyField);
        return PropertyConstraints.setUpUpdateRelatedKeySettingsParameter(configurator, enabled);
    }

    private static Item[] createPrimaryKeyFieldItems(EntityKeyDefinitions entityKeyDefinitions) {
        // Only the primary entity's keys are offered as choices for the primary key field.
        EntityKeyDefinitions.PrimaryEntity primaryEntity = entityKeyDefinitions.getPrimaryEntity();
        return PropertyConstraints.createEntityKeyItems(primaryEntity.getKeys());
    }

}
