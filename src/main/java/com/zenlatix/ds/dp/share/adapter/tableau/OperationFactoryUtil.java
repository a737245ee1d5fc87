/*
 * Refills the choice lists of the project and data source parameters from the Tableau server, both
 * at configurator creation and from the observers. Each method resolves the connection resource
 * from the current configuration and queries through a fresh orchestrator. A missing input, a
 * missing resource or any exception leaves an empty list instead of failing, so the configurator
 * stays usable.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.spi.constraint.Item;
import com.zenlatix.ds.common.spi.constraint.Multi;
import com.zenlatix.ds.common.spi.param.SimpleParameter;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSource;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Project;
import com.zenlatix.ds.dp.spi.OperationConfiguration;
import com.zenlatix.ds.dp.spi.OperationConfigurator;

import java.util.List;

public final class OperationFactoryUtil {

    private OperationFactoryUtil() {
    }

    /**
     * Expects PROJECT to be a SimpleParameter with a Multi constraint, as ParameterBuilder creates
     * it. These casts sit outside the try, so a different type throws instead of emptying the
     * list.
     */
    static void updateProjectList(OperationConfigurator configurator) {
        SimpleParameter project = (SimpleParameter) configurator.getParameter(ParameterKeys.KEY_PROJECT);
        Multi projectConstraint = (Multi) project.getConstraint();
        try {
            String referenceName = configurator.getConfiguration().getValue(ParameterKeys.KEY_CONNECTION).toString();
            TableauResource resource = (TableauResource) configurator.getContext().getResource(referenceName);
            if (resource == null) {
                projectConstraint.setItems(new Item[0]);
                return;
            }
            projectConstraint.setItems(createProjectItems(resource));
        } catch (Exception e) {
            projectConstraint.setItems(new Item[0]);
        }
    }

    /**
     * Makes one Item per entry of the builder's project name list, in the order the builder
     * returns them.
     */
    private static Item[] createProjectItems(TableauResource resource) throws Exception {
        List<Project> projects = resource.createApiOrchestrator().queryProjects();
        ProjectTreeBuilder builder = new ProjectTreeBuilder();
        builder.build(projects);
        return builder.getProjectNameList().stream().map(Item::new).toArray(Item[]::new);
    }

    static void updateDatasourceList(OperationConfigurator configurator) {
        SimpleParameter datasource = (SimpleParameter) configurator.getParameter(ParameterKeys.KEY_DATASOURCE);
        Multi datasourceConstraint = (Multi) datasource.getConstraint();
        try {
            OperationConfiguration configuration = configurator.getConfiguration();
            String referenceName = configuration.getValue(ParameterKeys.KEY_CONNECTION).toString();
            TableauResource resource = (TableauResource) configurator.getContext().getResource(referenceName);
            if (resource == null) {
                datasourceConstraint.setItems(new Item[0]);
                return;
            }

            // Without a project path there is nothing to list, so an empty path clears the
            // choices.
            String projectPath = configuration.getValue(ParameterKeys.KEY_PROJECT).toString();
            if (projectPath.isEmpty()) {
                datasourceConstraint.setItems(new Item[0]);
                return;
            }

            // queryProjectId and queryDatasources each re-sign in separately when credentials are
            // rejected. The items carry names only, which DeleteDatasourceOperation later maps
            // back to ids by exact name.
            AutoSignInTableauApiOrchestrator orchestrator = resource.createApiOrchestrator();
            String projectId = orchestrator.queryProjectId(projectPath);
            if (projectId == null) {
                datasourceConstraint.setItems(new Item[0]);
                return;
            }
            List<DataSource> datasources = orchestrator.queryDatasources(projectId);
            Item[] items = datasources.stream()
                    .map(ds -> new Item(ds.getName()))
                    .toArray(Item[]::new);
            datasourceConstraint.setItems(items);
        } catch (Exception e) {
            datasourceConstraint.setItems(new Item[0]);
        }
    }
}
