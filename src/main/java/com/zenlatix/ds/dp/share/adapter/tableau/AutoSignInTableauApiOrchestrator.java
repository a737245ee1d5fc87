/*
 * Wraps each Tableau REST call so that a rejected sign-in is repaired and the call retried. Every
 * package-level method hands a lambda to autoSignIn. That method runs the lambda, and when it sees
 * the invalid-credentials code it signs in again on the same api instance with the context's user
 * name, password and site id, then runs the lambda once more. Project paths are resolved by
 * feeding the full project list into a ProjectTreeBuilder. Data sources are fetched in one list
 * and filtered by project id here.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.dp.share.adapter.tableau.rest.ErrorCode;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.TableauApi;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.TableauResponseStatusException;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSource;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.DataSourcePermissions;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Grantee;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Group;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Project;
import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.User;

import java.io.File;
import java.util.List;
import java.util.stream.Collectors;

public class AutoSignInTableauApiOrchestrator {

    private final TableauApi api;
    /**
     * Source of the credentials and site id. They are read only when a re-sign-in happens, not at
     * construction.
     */
    private final TableauResource.SignInContext context;

    public AutoSignInTableauApiOrchestrator(TableauApi api, TableauResource.SignInContext context) {
        this.api = api;
        this.context = context;
    }

    List<Project> queryProjects() throws Exception {
        return autoSignIn(api::queryProjects);
    }

    /**
     * Callers such as DeleteDatasourceOperation and OperationFactoryUtil treat a null result as
     * "no such project".
     */
    String queryProjectId(String path) throws Exception {
        return autoSignIn(() -> {
            List<Project> projectList = api.queryProjects();
            ProjectTreeBuilder builder = new ProjectTreeBuilder();
            builder.build(projectList);
            return builder.getProjectIdOf(path);
        });
    }

    List<DataSource> queryDatasources(String projectId) throws Exception {
        return autoSignIn(() -> getDataSources(projectId));
    }

    /**
     * Matching is an exact, case-sensitive equals on the name. With two data sources of the same
     * name, the first in list order wins. The result is null when the project has none or none
     * matches.
     */
    String queryDatasourceId(String projectId, String datasourceName) throws Exception {
        return autoSignIn(() -> {
            List<DataSource> dataSources = getDataSources(projectId);
            if (dataSources.size() == 0) {
                return null;
            }
            return dataSources.stream()
                    .filter(ds -> ds.getName().equals(datasourceName))
                    .findFirst()
                    .map(DataSource::getId)
                    .orElse(null);
        });
    }

    /**
     * This does not go through autoSignIn itself, so callers must wrap it. The list from
     * queryDatasources is narrowed to entries whose project id equals projectId.
     */
    private List<DataSource> getDataSources(String projectId) throws Exception {
        return api.queryDatasources().stream()
                .filter(ds -> ds.getProjectId().equals(projectId))
                .collect(Collectors.toList());
    }

    List<User> queryUsers() throws Exception {
        return autoSignIn(api::queryUsers);
    }

    List<Group> queryGroups() throws Exception {
        return autoSignIn(api::queryGroups);
    }

    void publishDatasource(String projectId, File file, String datasourceName, boolean overwrite) throws Exception {
        autoSignIn(() -> {
            api.publishDatasource(projectId, file, datasourceName, overwrite);
            return null;
        });
    }

    void addPermissionsForDatasource(DataSourcePermissions permissions) throws Exception {
        autoSignIn(() -> {
            api.addPermissionsForDatasource(permissions);
            return null;
        });
    }

    /**
     * All three steps run inside one autoSignIn. A credentials failure on the delete therefore
     * re-runs the permissions query as well.
     */
    void deleteAllPermissionsForDatasource(String datasourceId, Grantee grantee) throws Exception {
        autoSignIn(() -> {
            DataSourcePermissions forAllGrantees = this.api.queryDatasourcePermissions(datasourceId);
            DataSourcePermissions forTargetGrantee = filterCapability(forAllGrantees, grantee);
            this.api.deletePermissionForDatasource(forTargetGrantee);
            return null;
        });
    }

    /**
     * Builds a fresh permissions object for the same data source holding at most one entry: the
     * first whose grantee type matches by == and whose id matches by equals. If nothing matches,
     * its list stays empty.
     */
    private DataSourcePermissions filterCapability(DataSourcePermissions original, Grantee grantee) {
        DataSourcePermissions result = new DataSourcePermissions(original.getDataSourceId());
        original.getGranteeCapabilitiesList().stream()
                .filter(grcpb -> grcpb.getGrantee().getType() == grantee.getType())
                .filter(grcpb -> grcpb.getGrantee().getId().equals(grantee.getId()))
                .findFirst()
                .ifPresent(grcpb -> result.getGranteeCapabilitiesList().add(grcpb));
        return result;
    }

    void deleteDatasource(String datasourceId) throws Exception {
        autoSignIn(() -> {
            this.api.deleteDatasource(datasourceId);
            return null;
        });
    }

    /**
     * A failure on one data source is printed and the loop moves on, so this can return normally
     * with some left in place. Per-item exceptions never reach autoSignIn, so only a rejected
     * credential on the initial query triggers re-sign-in.
     */
    void deleteAllDatasources(String projectId) throws Exception {
        autoSignIn(() -> {
            this.api.queryDatasources().stream()
                    .filter(ds -> ds.getProjectId().equals(projectId))
                    .forEach(ds -> {
                        try {
                            this.api.deleteDatasource(ds.getId());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    });
            return null;
        });
    }

    /**
     * Retries at most once. Any other status code, and any other exception type, propagates
     * unchanged, and an exception from the retry also propagates. The supplier runs in full twice,
     * so any steps it finished before the failure are repeated.
     */
    private <T> T autoSignIn(ThrowingSupplier<T> supplier) throws Exception {
        try {
            return supplier.get();
        } catch (TableauResponseStatusException e) {
            if (!e.getCode().equals(ErrorCode.INVALID_AUTH_CREDENTIALS.get())) {
                throw e;
            }
            this.api.signIn(this.context.getUserName(), this.context.getPassword(), this.context.getSiteId());
            return supplier.get();
        }
    }

    /**
     * Unlike java.util.function.Supplier, this lets the lambdas throw checked exceptions.
     */
    private interface ThrowingSupplier<T> {
        T get() throws Exception;
    }
}
