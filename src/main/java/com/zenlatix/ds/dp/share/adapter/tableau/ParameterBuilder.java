/*
 * Builds the parameter definitions that the Tableau operation factories register: a connection
 * resource picker, choice lists for project and data source, and a permissions table. Each
 * definition pairs a constraint, labelled from Messages, with the ParameterKeys key that
 * configurations, observers and OperationFactoryUtil use to find it. The project and data source
 * constraints start with no items, and OperationFactoryUtil fills them later.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.spi.constraint.FillinMulti;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.constraint.ResourceConstraint;
import com.zenlatix.ds.common.spi.constraint.TableConstraint;
import com.zenlatix.ds.common.spi.param.ResourceParameter;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.common.spi.param.TableColumn;
import com.zenlatix.ds.common.spi.param.TableParameter;

final class ParameterBuilder {

    private ParameterBuilder() {
    }

    /**
     * The regex limits which connection resources are offered, and a connection is required.
     */
    static ResourceParameter createResourceParameter(String connectionResourceNameRegex) {
        ResourceConstraint constraint = new ResourceConstraint();
        constraint.setResourceNameRegex(connectionResourceNameRegex);
        constraint.setLabel(Messages.getString("OperationFactoryUtil.prop.connection.label"));
        constraint.setShortcut("O");
        constraint.setDescription(Messages.getString("OperationFactoryUtil.prop.connection.desc"));
        constraint.setRequired(true);
        return new ResourceParameter(ParameterKeys.KEY_CONNECTION, constraint);
    }

    /**
     * Built as a Multi subtype because OperationFactoryUtil casts this constraint to Multi and
     * replaces its items.
     */
    static SimpleParameter createProjectParameter() {
        Multi constraint = new FillinMulti();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("OperationFactoryUtil.prop.project.label"));
        constraint.setShortcut("R");
        constraint.setDescription(Messages.getString("OperationFactoryUtil.prop.project.desc"));
        constraint.setStyle(3);
        return new SimpleParameter(ParameterKeys.KEY_PROJECT, constraint);
    }

    /**
     * Same shape as the project parameter. OperationFactoryUtil casts this constraint to Multi too
     * and fills it with data source names.
     */
    static SimpleParameter createDatasourceParameter() {
        Multi constraint = new FillinMulti();
        constraint.setRequired(true);
        constraint.setLabel(Messages.getString("OperationFactoryUtil.prop.datasource.label"));
        constraint.setShortcut("D");
        constraint.setDescription(Messages.getString("OperationFactoryUtil.prop.datasource.desc"));
        constraint.setStyle(3);
        return new SimpleParameter(ParameterKeys.KEY_DATASOURCE, constraint);
    }

    /**
     * The table has two columns in this order. The first is an editable, required mode chosen from
     * Mode.toItems(). The second is a read-only, disabled name from Name.toItems(). Edit buttons
     * are hidden, so the user only switches the mode for each capability.
     */
    static TableParameter createPermissionsTableParameter() {
        TableConstraint constraint = new TableConstraint();
        constraint.setLabel(Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.permissions.label"));
        constraint.setDescription(Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.permissions.desc"));
        constraint.setDisplayEditButtons(false);
        TableParameter parameter = new TableParameter(ParameterKeys.KEY_PERMISSIONS, constraint);

        Multi modes = new Multi();
        modes.setLabel(Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.mode.label"));
        modes.setRequired(true);
        modes.setItems(SetPermissionsForDatasourceOperationFactory.Mode.toItems());
        TableColumn modeColumn = new TableColumn(ParameterKeys.KEY_CAPABILITY_MODE, modes);
        parameter.addColumn(modeColumn);

        Multi name = new Multi();
        name.setLabel(Messages.getString("SetPermissionsForDatasourceOperationFactory.prop.name.label"));
        name.setItems(SetPermissionsForDatasourceOperationFactory.Name.toItems());
        name.setEditable(false);
        name.setEnabled(false);
        TableColumn nameColumn = new TableColumn(ParameterKeys.KEY_CAPABILITY_NAME, name);
        parameter.addColumn(nameColumn);

        // The loader ignores both arguments and supplies the CONNECTOR role's table values as the
        // starting rows.
        parameter.setInitialValueLoader((owner, config) ->
                SetPermissionsForDatasourceOperationFactory.Role.CONNECTOR.getTableValues());

        return parameter;
    }
}
