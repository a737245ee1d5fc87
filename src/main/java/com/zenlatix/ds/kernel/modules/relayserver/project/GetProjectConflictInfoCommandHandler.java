/*
 * Answers a command asking for the conflict state of a project. It resolves the local project,
 * takes the last entry of the repository's version history as the conflicting version, and reports
 * its metadata alongside the modification time of the local cached project.xml. It then describes
 * the remote project schema, including its custom logic definitions, folders and scripts, as a
 * "remoteProject" parameter. The status sent back is always "projectConflict".
 */
package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.common.fw.memento.ListAttribute;
import com.zenlatix.ds.kernel.modules.relayserver.CommandContext;
import com.zenlatix.ds.kernel.modules.relayserver.CommandHandler;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Command;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.kernel.modules.relayserver.communication.Result;
import com.zenlatix.ds.kernel.modules.relayserver.system.TeamDevelopmentUtil;
import com.zenlatix.ds.script.project.LocalProject;
import com.zenlatix.ds.script.project.LocalProjectManager;
import com.zenlatix.ds.script.project.LocalProjectUtil;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;
import com.zenlatix.ds.script.project.ProjectVersionInfo;

import java.io.File;

public class GetProjectConflictInfoCommandHandler implements CommandHandler {

    @Override
    public Result handleCommand(CommandContext context, Command command) throws Exception {
        String repositoryPath = command.getParam("repositoryPath").getText();
        
        LocalProjectManager localProjectManager = context.getLocalProjectManager();
        boolean teamDevelopment = TeamDevelopmentUtil.isTeamDevelopmentEnabled(context);
        LocalProject project = LocalProjectUtil.getLocalProject(localProjectManager, repositoryPath, teamDevelopment);

        Result result = new Result();
        // Fixed value; this handler performs no check of whether a conflict actually exists.
        String status = "projectConflict";
        
        // コンフリクト状態（バージョン履歴の最後）を取得
        ProjectVersionInfo[] versions = localProjectManager.getVersionHistory(repositoryPath);
        // An empty or missing history is an error, because the last element is needed as the
        // conflict version.
        if (versions == null || versions.length == 0) {
            throw new IllegalStateException("Version history not found.");
        }
        // The last array element is taken as the latest version, so the order of getVersionHistory
        // matters here.
        ProjectVersionInfo latestVersion = versions[versions.length - 1];
        // File.lastModified returns 0 when project.xml is absent from the cache directory, so
        // "localModified" can be "0".
        long localModified = new File(project.getCacheDir(), "project.xml").lastModified();
        // Metadata is sent as attributes, while the comment is a nested child parameter, so
        // clients must read it differently.
        Param param = new Param("conflictInfo")
            .attr("version", latestVersion.getVersion())
            .attr("modified", String.valueOf(latestVersion.getModified()))
            .attr("localModified", String.valueOf(localModified))
            .attr("modifier", latestVersion.getModifier())
            .attr("labels", concat(latestVersion.getLabels()))
            .param("comment", latestVersion.getComment());
        result.addParam(param);
        result.addParam(new Param("status", status));
        
        ProjectInfo projectInfo = localProjectManager.getProjectInfo(repositoryPath);
        ProjectSchemaXML[] projectSchemas = project.getProjectSchemaXML();
        // index 1 holds the latest (remote) project schema
        ProjectSchemaXML remoteSchema = projectSchemas[1];
        Param remoteProjectParam = ProjectUtil.toProjectParam("remoteProject", remoteSchema, projectInfo);
        remoteProjectParam.addParam("customLogicDefinitions", LocalProjectUtil.getCustomLogicDefinition(remoteSchema));
        addFolderParam(remoteProjectParam, remoteSchema);
        addStriptParam(remoteProjectParam, remoteSchema);
        result.addParam(remoteProjectParam);
        
        return result;
    }
    
    private void addFolderParam(Param projectParam, ProjectSchemaXML projectSchema) {
        // Each entry of the "folders" list extension becomes one "folder" child, in list order,
        // carrying only its path.
        ListAttribute folderListAttr = projectSchema.getExtensions().getListAttribute("folders");
        int l = folderListAttr.size();
        for (int i=0; i<l; i++) {
            projectParam.addParam(new Param("folder").attr("path", folderListAttr.getString(i)));
        }
    }

    private void addStriptParam(Param projectParam, ProjectSchemaXML projectSchema) {
        // Scripts are found through extension keys of the form "id_<scriptId>", whose value is the
        // script's index; for example, "id_abc" gives id "abc". Keys without a matching schema
        // entry are skipped, and output follows the key set's iteration order.
        for (Object k : projectSchema.getExtensions().keySet()) {
            if (((String)k).startsWith("id_")) {
                String id = ((String)k).substring("id_".length());
                if (projectSchema.getEntry(id) == null) continue;
                String index = projectSchema.getExtensions().getString((String)k);
                String name = projectSchema.getEntry(id).getString("name");
                String version = projectSchema.getEntry(id).getString("version");
                projectParam.addParam(new Param("script")
                    .attr("id", id)
                    .attr("index", index)
                    .attr("name", name)
                    .attr("version", version)
                    .attr("isNotCommitted", Boolean.FALSE.toString())
                    .attr("isConflicting", Boolean.FALSE.toString())
                    .attr("isLocked", Boolean.FALSE.toString())
                );
            }
        }
    }
    
    /**
     * Each value is followed by a comma, so {"a","b"} gives "a,b," and null gives ""; a null
     * element is appended as the text "null".
     */
    private static String concat(String[] values) {
        if (values == null) {
            return "";
        }
        
        StringBuilder builder = new StringBuilder();
        for (String value : values) {
            builder.append(value).append(",");
        }
        return builder.toString();
    }
}
