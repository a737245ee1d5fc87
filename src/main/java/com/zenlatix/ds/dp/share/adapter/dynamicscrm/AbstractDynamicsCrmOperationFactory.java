/*
 * Builds the settings screen and schema handling shared by Dynamics CRM operations, and delegates
 * the per-operation details to an OperationKind. createOperationConfigurator registers the
 * parameters: the CRM resource, the auth resource, the entity-set path, the with-label flag, two
 * load buttons, the schema table and a schema verifier. It then runs the enable setup once.
 * Observers re-run those setups when a resource or the path changes, and they return the keys of
 * the parameters they touched so the screen can refresh them. The two button handlers query the
 * CRM resource through a DynamicsCrmContext built from the auth resource, hand the result to
 * OperationKind, and answer with a success or failure dialog.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.dp.InvalidPropertyConfigurationException;
import com.zenlatix.ds.common.dp.ResourceNotFoundException;
import com.zenlatix.ds.common.dp.action.DialogResponse;
import com.zenlatix.ds.common.spi.constraint.Identifiable;
import com.zenlatix.ds.common.spi.param.ActionParameter;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterActionHandler;
import com.zenlatix.ds.common.spi.param.ParameterActionResponse;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.ParameterObserver;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableParameter;
import com.zenlatix.ds.common.spi.param.Verifier;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;
import com.zenlatix.ds.dp.spi.OperationContext;
import com.zenlatix.ds.dp.spi.OperationFactory;
import com.zenlatix.ds.dp.spi.OperationMetaData;
import com.zenlatix.ds.dp.spi.Resource;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.xml.sax.SAXException;

abstract class AbstractDynamicsCrmOperationFactory implements OperationFactory {

    /**
     * Supplies the operation name and label, the schema table columns, the loading of entity sets
     * and field definitions, and the schema error check used throughout this class.
     */
    private final OperationKind operationKind;

    /**
     * Regex handed to the CRM resource parameter to limit which resource names may be chosen.
     */
    private final String resourceNameRegex;

    /**
     * コンストラクタ
     * 
     * @param operationKind 操作種類
     * @param resourceNameRegex 選択可能なリソース名の正規表現
     */
    AbstractDynamicsCrmOperationFactory(OperationKind operationKind, String resourceNameRegex) {
        this.operationKind = operationKind;
        this.resourceNameRegex = resourceNameRegex;
    }

    @Override
    public String getOperationName() {
        return operationKind.getOperationName();
    }

    @Override
    public OperationMetaData getOperationMetaData(OperationContext context) {
        // The kind's operation name serves both as the operation name and as the base name of the
        // metadata.
        OperationMetaData meta = new OperationMetaData(this,  context);
        meta.setLabel(operationKind.getLabel());
        meta.setBaseName(operationKind.getOperationName());
        // スキーマ編集補助は利用しない
        meta.setEditSchemaSupported(false);
        meta.setPSPSupported(false);
        return meta;
    }

    @Override
    public OperationConfigurator createOperationConfigurator(OperationConfiguration conf,  OperationContext context) {
        OperationConfigurator configurator = new OperationConfigurator(conf,  context);

        // 通信対象EntityインスタンスのEntity名称
        ResourceParameter param = PropertyConstraints.createCrmResourceParameter(resourceNameRegex);
        configurator.addResourceParameter(param);
        // Both resource parameters get the same observer, so changing either one resets the load
        // buttons, the resource path and the schema table.
        configurator.setObserver(param.getKey(), createResourceObserver());

        // 認証用のリソース
        param = PropertyConstraints.createAuthResourceParameter();
        configurator.addResourceParameter(param);
        configurator.setObserver(param.getKey(), createResourceObserver());

        // 「Entityセット名を読み込む」ボタン
        ActionParameter param1 = PropertyConstraints.createLoadEntitySetNameParameter();
        configurator.addActionParameter(param1);
        // The button handler calls the CRM service and writes the loaded entity sets into this
        // configurator.
        configurator.setActionHandler(param1.getKey(), createLoadEntitySetNameActionHandler());

        // entitySetNameを指定
        SimpleParameter param2 = PropertyConstraints.createResourcePathParameter();
        configurator.addSimpleParameter(param2);
        // Editing the path only re-evaluates whether the field-definition button may be enabled.
        configurator.setObserver(param2.getKey(), createResourcePathObserver());

        // 名前でのフィールド定義の読み込みを指定
        SimpleParameter param3 = PropertyConstraints.createWithLabelParameter();
        configurator.addSimpleParameter(param3);

        ActionParameter param4 = PropertyConstraints.createLoadFieldDefinitionParameter();
        configurator.addActionParameter(param4);
        configurator.setActionHandler(param4.getKey(), createLoadFieldDefinitionActionHandler());

        // スキーマ定義
        TableParameter param5 = PropertyConstraints.createEntityPropertySchemaParameter();
        // The columns come from OperationKind, so each operation kind defines its own schema table
        // layout.
        param5.setColumns(operationKind.createEntityPropertySchemaColumns());
        configurator.addTableParameter(param5);

        // スキーマ定義のチェック
        SimpleParameter param6 = PropertyConstraints.createEntityPropertyVerifierParameter();
        // The verifier fails the configuration whenever OperationKind reports a schema error in
        // the table.
        param6.setVerifier(createEntityPropertyVerifierVerifier());
        configurator.addSimpleParameter(param6);

        // 初期設定
        setUpLoadEntityParameterEnabled(configurator);
        PropertyConstraints.setUpResourcePathParameter(configurator, null);
        setUpLoadPropertyParameterEnabled(configurator);
        return configurator;
    }

    /**
     * Maps the changed parameters to their keys in argument order. For example, parameters keyed a
     * and b give {"a", "b"}, and no arguments give an empty array.
     */
    static String[] toParameterKeys(Identifiable... changed) {
        return Stream.of(changed)
                .map(Identifiable::getKey)
                .toArray(String[]::new);
    }

    ParameterObserver createResourceObserver() {
        // Java evaluates the arguments left to right, so the entity-set button, resource path,
        // field-definition button and schema table are set up in that order. Every returned
        // parameter is reported as updated.
        return (p,  c) -> toParameterKeys(
                PropertyConstraints.setUpLoadEntitySetNameParameter(c,  PropertyConstraints.isLoadEntitySetNameEnabled(c)),
                PropertyConstraints.setUpResourcePathParameter(c, null),
                setUpLoadPropertyParameterEnabled(c),
                PropertyConstraints.setUpEntityPropertySchemaParameter(c));
    }

    /**
     * Handler for the load-entity-set button. It fetches the entity set definitions and lets
     * OperationKind write them into the configurator. A ResourceNotFoundException, such as the one
     * getCrmContext throws for a missing auth resource, gives the auth-specific failure message,
     * and any other exception gives the generic one. In both failure cases the exception is
     * attached to the dialog and no updated keys are set.
     */
    private ParameterActionHandler createLoadEntitySetNameActionHandler() {
        return (o,  p,  c) -> {
            OperationConfiguration conf = ((OperationConfigurator) c).getConfiguration();
            OperationContext context = ((OperationConfigurator) c).getContext();
            ParameterActionResponse response = new ParameterActionResponse();
            try {
                DynamicsCrmResource resource = PropertyConstraints.getCrmResource(conf, context);
                DynamicsCrmContext crmCtx = getCrmContext(conf, context);
                List<EntitySetDefinition> definitions = resource.getEntitySetDefinitions(crmCtx);
                // Only the parameters OperationKind reports as changed are returned for refresh.
                ParameterObject[] changed = operationKind.loadEntitySetName(c,  definitions);
                response.setUpdatedParameterKeys(toParameterKeys(changed));

                DialogResponse dialog = new DialogResponse(0);
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Succeeded.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Succeeded.Message"));
                response.setActionResponse(dialog);
            } catch (ResourceNotFoundException e) {
                DialogResponse dialog = new DialogResponse(1);    
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Failed.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Failed.Message.Auth"));
                dialog.setThrowable(e);
                response.setActionResponse(dialog);
            } catch (Exception e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Failed.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadEntitySetNameAction.Failed.Message"));
                dialog.setThrowable(e);
                response.setActionResponse(dialog);
            }
            return response;
        };
    }

    ParameterObserver createResourcePathObserver() {
        // Returns a single key, that of the field-definition button.
        return (p,  c) -> toParameterKeys(setUpLoadPropertyParameterEnabled(c));
    }

    /**
     * Handler for the load-field-definition button. It works like the entity-set handler, but
     * first puts the resource path and the with-label flag on the CRM context, because
     * getEntityDefinition is called with that context. It then passes the definition to
     * OperationKind, and reports failures in the same two ways.
     */
    private ParameterActionHandler createLoadFieldDefinitionActionHandler() {
        return (o,  p,  c) -> {
            OperationConfiguration conf = ((OperationConfigurator) c).getConfiguration();
            OperationContext context = ((OperationConfigurator) c).getContext();
            ParameterActionResponse response = new ParameterActionResponse();
            try {
                DynamicsCrmResource resource = PropertyConstraints.getCrmResource(conf, context);
                DynamicsCrmContext crmCtx = getCrmContext(conf, context);
                crmCtx.setResourcePath(PropertyConstraints.getResourcePath(conf));
                crmCtx.setWithLabel(PropertyConstraints.getWithLabel(conf));
                EntityDefinition<?> definition = resource.getEntityDefinition(crmCtx);
                ParameterObject[] changed = operationKind.loadFieldDefinition(c,  definition);
                response.setUpdatedParameterKeys(toParameterKeys(changed));

                DialogResponse dialog = new DialogResponse(0);
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Succeeded.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Succeeded.Message"));
                response.setActionResponse(dialog);
            } catch (ResourceNotFoundException e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Failed.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Failed.Message.Auth"));
                dialog.setThrowable(e);
                response.setActionResponse(dialog);
            } catch (Exception e) {
                DialogResponse dialog = new DialogResponse(1);
                dialog.setTitle(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Failed.Title"));
                dialog.setMessage(Messages.getString("AbstractDynamicsCrmOperationFactory.LoadFieldDefinitionAction.Failed.Message"));
                dialog.setThrowable(e);
                response.setActionResponse(dialog);
            }
            return response;
        };
    }

    /**
     * Verification-time form of the check in createValidSchemaDefinition. It throws with the same
     * Required message when OperationKind finds an error in the stored schema table.
     */
    private Verifier createEntityPropertyVerifierVerifier() {
        return (v,  c) -> {
            OperationConfiguration conf = ((OperationConfigurator) c).getConfiguration();
            Configuration.Table schema = PropertyConstraints.getEntityPropertySchema(conf);
            if (operationKind.hasSchemaError(schema))
                throw new InvalidPropertyConfigurationException(Messages.getString("AbstractDynamicsCrmOperationFactory.EntityPropertySchema.Required"));
        };
    }

    /**
     * Enables the entity-set button exactly when isLoadEntitySetNameEnabled holds, and returns
     * that parameter so observers can report it.
     */
    private static ActionParameter setUpLoadEntityParameterEnabled(OperationConfigurator configurator) {
        boolean enabled = PropertyConstraints.isLoadEntitySetNameEnabled(configurator);
        return PropertyConstraints.setUpLoadEntitySetNameParameter(configurator,  enabled);
    }

    /**
     * Enables the field-definition button from canLoadFieldDefinition and returns it for refresh
     * reporting.
     */
    private static ActionParameter setUpLoadPropertyParameterEnabled(Configurator c) {
        return PropertyConstraints.setUpLoadFieldDefinitionParameter(c,  canLoadFieldDefinition(c));
    }

    /**
     * True only when the entity-set button is enabled, the resource path is non-empty, and the CRM
     * resource accepts that path as property-loadable. For example, an empty path returns false
     * without resolving the resource at all.
     */
    protected static boolean canLoadFieldDefinition(Configurator c) {
        boolean canLoadFieldDefinition = false;
        if (PropertyConstraints.isLoadEntitySetNameEnabled(c)) {
            OperationConfigurator configurator = (OperationConfigurator) c;
            OperationConfiguration conf = configurator.getConfiguration();
            OperationContext context = configurator.getContext();
            String resourcePath = PropertyConstraints.getResourcePathWithoutException(conf);
            if (0 < resourcePath.length()) {
                try {
                    DynamicsCrmResource main = PropertyConstraints.getCrmResource(conf, context);
                    canLoadFieldDefinition = main.isPropertyLoadableResourcePath(resourcePath);
                } catch (Exception e) {
                    context.log().debug(e.getMessage());
                }
            }
        }
        return canLoadFieldDefinition;
    }

    /**
     * Performs no error check, unlike createValidSchemaDefinition, and returns whatever
     * OperationKind derives from the table.
     */
    protected List<SchemaProperty> createSchemaDefinition(OperationConfiguration conf) {
        Configuration.Table schema = PropertyConstraints.getEntityPropertySchema(conf);
        return operationKind.getSchemaProperties(schema);
    }

    /**
     * Throws InvalidPropertyConfigurationException with the Required message when OperationKind
     * reports a schema error. Otherwise it converts the table the same way createSchemaDefinition
     * does.
     */
    protected List<SchemaProperty> createValidSchemaDefinition(OperationConfiguration conf)
            throws InvalidPropertyConfigurationException {
        Configuration.Table schema = PropertyConstraints.getEntityPropertySchema(conf);
        if (operationKind.hasSchemaError(schema))
            throw new InvalidPropertyConfigurationException(Messages.getString("AbstractDynamicsCrmOperationFactory.EntityPropertySchema.Required"));
        return operationKind.getSchemaProperties(schema);
    }

    /**
     * Looks up the auth resource by its configured reference name. A null lookup throws
     * ResourceNotFoundException, which both button handlers turn into the auth failure dialog.
     */
    protected DynamicsCrmContext getCrmContext(OperationConfiguration conf, OperationContext context) throws Exception {
        String authRefName = PropertyConstraints.getAuthResourceReferenceName(conf);
        Resource authResource = context.getResource(authRefName);
        if (authResource == null)
            throw new ResourceNotFoundException(authRefName);
        return new DynamicsCrmContext(operationKind, authRefName, authResource, context);
    }

    /**
     * Builds the XML schema of one entity set holding one entity, whose properties are the
     * configured schema fields as described by the cached metadata. Any exception is logged at
     * debug level and null is returned, so callers must handle a null schema.
     */
    protected String createEntitySetXmlSchema(OperationConfiguration conf, OperationContext context) {
        try {
            DynamicsCrmResource resource =  PropertyConstraints.getCrmResource(conf, context);
            String metadataCache = PropertyConstraints.getMetadataCache(conf);
            // The metadata is restored from the cache string stored in the configuration, not from
            // the configured schema table.
            SchemaElement metadata = resource.restoreSchemaElement(metadataCache);
            // 行データのスキーマ情報
            EntitySetXmlSchemaBuilder builder = new EntitySetXmlSchemaBuilder();
            builder.startEntitySet();
            builder.startEntity();
            // 各フィールド
            List<SchemaProperty> schema = createSchemaDefinition(conf);
            // Fields keep the table order. A name the metadata does not know maps to null and is
            // dropped by the filter, so it is left out of the generated schema.
            ConsumerFragmentQueue<EntitySetXmlSchemaBuilder> queue = schema.stream()
                    .map(SchemaProperty::getName)
                    .map(metadata::getProperty)
                    .filter(Objects::nonNull)
                    .map(SchemaElementXmlSchemaFragment::new)
                    .collect(Collectors.collectingAndThen(Collectors.toList(), ConsumerFragmentQueue::new));
            // Every property and its closing fragment are written before the entity and the entity
            // set are closed.
            queue.accept(builder);
            builder.endEntity();
            builder.endEntitySet();
            return builder.generateXmlSchema();
        } catch (Exception e) {
            context.log().debug(e.getMessage(), e);
            return null;
        }
    }

    /**
     * Fragment for one schema element. Applying it starts the property, its close fragment ends
     * the property, and its children become nested fragments. ConsumerFragmentQueue places the
     * children between that start and end.
     */
    protected static class SchemaElementXmlSchemaFragment implements ConsumerFragment<EntitySetXmlSchemaBuilder> {

        private final SchemaElement<?> property;

        SchemaElementXmlSchemaFragment(SchemaElement<?> property) {
            this.property = property;
        }

        @Override
        public void accept(EntitySetXmlSchemaBuilder builder) throws SAXException {
            builder.startProperty(property);
        }

        @Override
        public Optional<ConsumerFragment<EntitySetXmlSchemaBuilder>> getCloseFragment() {
            return Optional.of(builder -> {
                builder.endProperty(property);
            });
        }

        @Override
        public List<SchemaElementXmlSchemaFragment> getFragments() {
            // Child fragments are created on each call, sorted by SchemaElementComparator, which
            // fixes the order of nested properties in the output.
            return property.properties().stream()
                    .sorted(SchemaElementComparator.INSTANCE)
                    .map(p -> new SchemaElementXmlSchemaFragment(p))
                    .collect(Collectors.toList());
        }

    }

}
