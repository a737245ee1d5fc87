/*
 * Lists the get, put and delete entity operations. Each kind supplies its label, its factory, its
 * schema table columns, and the steps that load and read its configuration. getOperationFactories
 * creates factories only for the kinds the license manager allows. In every kind, the first column
 * of the schema table is the selection column. loadFieldDefinition fills rows in the same column
 * order that createEntityPropertySchemaColumns declares and getSchemaProperties reads back, so
 * these three must be changed together. hasSchemaError reports a table in which no row is
 * selected.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.common.kernel.modules.LicenseManager;
import com.zenlatix.ds.common.license.LicenseException;
import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.param.Configuration;
import com.zenlatix.ds.common.spi.param.Configurator;
import com.zenlatix.ds.common.spi.param.ParameterObject;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.dp.spi.OperationFactory;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/**
 * Dynamics 365 アダプターの操作種別です。
 *
 */
public enum OperationKind {
    /**
     * get エンティティー操作です。
     */
    GET {
        @Override
        String getLabel() {
            // The label text comes from the message bundle, not from the constant name.
            return Messages.getString("Operations.Label.Get"); //$NON-NLS-1$
        }

        @Override
        OperationFactory newOperationFactory(String resourceNameRegex) {
            // Each call creates a new factory bound to the given resource path pattern.
            return new GetEntityOperationFactory(resourceNameRegex);
        }

        @Override
        TableColumn[] createEntityPropertySchemaColumns() {
            // Four columns: selection, name, label and type, read back at indexes 0 to 3.
            return new TableColumn[] {
                    PropertyConstraints.createEntityPropertySchemaGetColumn(),
                    PropertyConstraints.createEntityPropertySchemaNameColumn(),
                    PropertyConstraints.createEntityPropertySchemaLabelColumn(),
                    PropertyConstraints.createEntityPropertySchemaTypeColumn()
            };
        }

        @Override
        ParameterObject[] loadEntitySetName(Configurator c, List<EntitySetDefinition> definitions) {
            // Each entity set definition becomes one choice item of the resource path parameter,
            // in the order of the given list.
            Item[] items = definitions.stream()
                    .map(EntitySetDefinition::newItem)
                    .toArray(Item[]::new);
            // Returns the filled resource path parameter together with the verifier parameter.
            return new ParameterObject[] { PropertyConstraints.setUpResourcePathParameter(c, items),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c) };
        }

        @Override
        ParameterObject[] loadFieldDefinition(Configurator c, EntityDefinition<?> definition) throws Exception {
            // Sorts with SchemaElementComparator and keeps only readable properties. Each row
            // holds the structural flag as "true" or "false", then name, label and type text. The
            // structural flag fills the selection column, so structural properties start selected
            // and the rest start unselected.
            String[][] newValues = definition.properties().stream()
                    .sorted(SchemaElementComparator.INSTANCE)
                    .filter(d -> d.isReadable())
                    .map(d -> new String[] { Boolean.toString(d.isStructuralProperty()), d.getName(),
                            d.getLabel(), d.getType().toString() })
                    .toArray(String[][]::new);
            // The serialized definition goes into the metadata cache parameter, which
            // GetEntityOperationFactory reads back and GetEntityOperation restores at run time.
            String metadataCache = definition.toMetadataCache();
            return new ParameterObject[] { PropertyConstraints.setUpEntityPropertySchemaParameter(c, newValues),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c),
                    PropertyConstraints.setUpMetadataCacheParameter(c, metadataCache) };
        }

        @Override
        List<SchemaProperty> getSchemaProperties(Configuration.Table schema) {
            // Drops rows whose column 0 is false. A row ("true", "name", "Name", "String") becomes
            // SchemaProperty("name", "Name", "String").
            return IntStream.range(0, schema.getRowCount())
                    .filter(i -> schema.getValue(i, 0).toBoolean())
                    .mapToObj(i -> new SchemaProperty(
                            schema.getValue(i, 1).toString(),
                            schema.getValue(i, 2).toString(),
                            schema.getValue(i, 3).toString()))
                    .collect(Collectors.toList());
        }

        @Override
        boolean hasSchemaError(Configuration.Table schema) {
            // True when the table is empty or no row is selected.
            return IntStream.range(0, schema.getRowCount())
                    .noneMatch(i -> schema.getValue(i, 0).toBoolean());
        }
    },

    /**
     * put エンティティー操作です。
     */
    PUT {
        @Override
        String getLabel() {
            return Messages.getString("Operations.Label.Put"); //$NON-NLS-1$
        }

        @Override
        OperationFactory newOperationFactory(String resourceNameRegex) {
            return new PutEntityOperationFactory(resourceNameRegex);
        }

        @Override
        TableColumn[] createEntityPropertySchemaColumns() {
            // Adds a key column right after the selection column, so every later index is one
            // higher than in GET.
            return new TableColumn[] {
                    PropertyConstraints.createEntityPropertySchemaPutColumn(),
                    PropertyConstraints.createEntityPropertySchemaKeyColumn(),
                    PropertyConstraints.createEntityPropertySchemaNameColumn(),
                    PropertyConstraints.createEntityPropertySchemaLabelColumn(),
                    PropertyConstraints.createEntityPropertySchemaTypeColumn()
            };
        }

        @Override
        ParameterObject[] loadEntitySetName(Configurator c, List<EntitySetDefinition> definitions) {
            Item[] items = definitions.stream()
                    .map(EntitySetDefinition::newItem)
                    .toArray(Item[]::new);
            return new ParameterObject[] { PropertyConstraints.setUpResourcePathParameter(c, items),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c) };
        }

        @Override
        ParameterObject[] loadFieldDefinition(Configurator c, EntityDefinition<?> definition) throws Exception {
            // Keeps only writable properties, filtering before sorting. Each row holds the
            // structural flag, the key flag, name, label and type, matching the five columns
            // above.
            String[][] newValues = definition.properties().stream()
                    .filter(d -> d.isWritable())
                    .sorted(SchemaElementComparator.INSTANCE)
                    .map(d -> new String[] { Boolean.toString(d.isStructuralProperty()),
                            Boolean.toString(d.isKey()), d.getName(),
                            d.getLabel(), d.getType().toString() })
                    .toArray(String[][]::new);
            // Stored in the metadata cache just as for GET.
            String metadataCache = definition.toMetadataCache();
            return new ParameterObject[] { PropertyConstraints.setUpEntityPropertySchemaParameter(c, newValues),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c),
                    PropertyConstraints.setUpMetadataCacheParameter(c, metadataCache) };
        }

        @Override
        List<SchemaProperty> getSchemaProperties(Configuration.Table schema) {
            // Column 1 is read as a boolean key flag and passed first to the four-argument
            // SchemaProperty constructor; name, label and type follow from columns 2 to 4.
            return IntStream.range(0, schema.getRowCount())
                    .filter(i -> schema.getValue(i, 0).toBoolean())
                    .mapToObj(i -> new SchemaProperty(
                            schema.getValue(i, 1).toBoolean(),
                            schema.getValue(i, 2).toString(),
                            schema.getValue(i, 3).toString(),
                            schema.getValue(i, 4).toString()))
                    .collect(Collectors.toList());
        }

        @Override
        boolean hasSchemaError(Configuration.Table schema) {
            // Same rule as GET: an empty table, or one with no selected row, is an error.
            return IntStream.range(0, schema.getRowCount())
                    .noneMatch(i -> schema.getValue(i, 0).toBoolean());
        }
    },

    /**
     * delete エンティティー操作です。
     */
    DELETE {
        @Override
        String getLabel() {
            return Messages.getString("Operations.Label.Delete"); //$NON-NLS-1$
        }

        @Override
        OperationFactory newOperationFactory(String resourceNameRegex) {
            return new DeleteEntityOperationFactory(resourceNameRegex);
        }

        @Override
        TableColumn[] createEntityPropertySchemaColumns() {
            // Same four-column layout as GET, with the delete selection column first.
            return new TableColumn[] {
                    PropertyConstraints.createEntityPropertySchemaDeleteColumn(),
                    PropertyConstraints.createEntityPropertySchemaNameColumn(),
                    PropertyConstraints.createEntityPropertySchemaLabelColumn(),
                    PropertyConstraints.createEntityPropertySchemaTypeColumn()
            };
        }

        @Override
        ParameterObject[] loadEntitySetName(Configurator c, List<EntitySetDefinition> definitions) {
            Item[] items = definitions.stream()
                    .map(EntitySetDefinition::newItem)
                    .toArray(Item[]::new);
            return new ParameterObject[] { PropertyConstraints.setUpResourcePathParameter(c, items),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c) };
        }

        @Override
        ParameterObject[] loadFieldDefinition(Configurator c, EntityDefinition<?> definition) {
            // Rows come from the entity's keys rather than its properties. Each row is always
            // selected and named by its key alias.
            String[][] newValues = definition.keys().stream()
                    .sorted(SchemaElementComparator.INSTANCE)
                    .map(d -> new String[] { Boolean.TRUE.toString(), d.getKeyAlias(), d.getLabel(), d.getType().toString() })
                    .toArray(String[][]::new);
            // Only two parameters are returned; this kind sets no metadata cache.
            return new ParameterObject[] { PropertyConstraints.setUpEntityPropertySchemaParameter(c, newValues),
                    PropertyConstraints.getEntityPropertyVerifierParameter(c) };
        }

        @Override
        List<SchemaProperty> getSchemaProperties(Configuration.Table schema) {
            // Reads the same three text columns as GET, so the table order must stay as selection,
            // alias, label, type.
            return IntStream.range(0, schema.getRowCount())
                    .filter(i -> schema.getValue(i, 0).toBoolean())
                    .mapToObj(i -> new SchemaProperty(
                            schema.getValue(i, 1).toString(),
                            schema.getValue(i, 2).toString(),
                            schema.getValue(i, 3).toString()))
                    .collect(Collectors.toList());
        }

        @Override
        boolean hasSchemaError(Configuration.Table schema) {
            return IntStream.range(0, schema.getRowCount())
                    .noneMatch(i -> schema.getValue(i, 0).toBoolean());
        }
    };

    /**
     * Derived from the constant name: GET gives "get_entity", PUT "put_entity" and DELETE
     * "delete_entity". This is the name checked against the license.
     */
    private final String operationName = name().toLowerCase() + "_entity"; //$NON-NLS-1$

    /**
     * この列挙の要素に対応する操作ファクトリーの配列を返します。
     *
     * @param componentName コンポーネント名
     * @param licenseManager ライセンスマネージャー
     * @param resourceNameRegex リソースパスの正規表現
     * @return 操作ファクトリーの配列
     */
    public static OperationFactory[] getOperationFactories(String componentName,
            LicenseManager licenseManager, String resourceNameRegex) throws LicenseException {
        List<OperationFactory> factories = new ArrayList<>();
        // Factories follow declaration order: GET, PUT, DELETE. Kinds without a license are
        // skipped, so the array may be empty. A LicenseException from the check stops the whole
        // call.
        for (OperationKind v : values()) {
            if (licenseManager.checkOperation(componentName, v.operationName)) {
                factories.add(v.newOperationFactory(resourceNameRegex));
            }
        }
        return factories.toArray(new OperationFactory[0]);
    }

    /**
     * ラベルを返します。
     *
     * @return ラベル
     */
    abstract String getLabel();

    /**
     * 操作名を返します。
     *
     * @return 操作名
     */
    String getOperationName() {
        return operationName;
    }

    /**
     * Creates this kind's factory for the given resource path pattern.
     */
    abstract OperationFactory newOperationFactory(String resourceNameRegex);

    /**
     * エンティティー属性スキーマ構成定義のカラムの配列を返します。
     *
     * @return エンティティー属性スキーマ構成定義のカラムの配列
     */
    abstract TableColumn[] createEntityPropertySchemaColumns();

    /**
     * エンティティーセット名に関する初期化を行います。
     *
     * @param c {@link Configurator}
     * @param definitions エンティティーセット定義の一覧
     * @throws Exception 処理に失敗した場合
     */
    abstract ParameterObject[] loadEntitySetName(Configurator c, List<EntitySetDefinition> definitions) throws Exception;

    /**
     * エンティティーの項目定義に関する初期化を行います。
     *
     * @param c {@link Configurator}
     * @param definition エンティティー定義
     * @throws Exception 処理に失敗した場合
     */
    abstract ParameterObject[] loadFieldDefinition(Configurator c, EntityDefinition<?> definition) throws Exception;

    /**
     * Turns the selected rows of the schema table into SchemaProperty objects, using this kind's
     * column layout.
     */
    abstract List<SchemaProperty> getSchemaProperties(Configuration.Table schema);

    /**
     * True when no row of the schema table is selected.
     */
    abstract boolean hasSchemaError(Configuration.Table schema);
}
