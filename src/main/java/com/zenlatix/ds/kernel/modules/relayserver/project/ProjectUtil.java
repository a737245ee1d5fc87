package com.zenlatix.ds.kernel.modules.relayserver.project;

import com.zenlatix.ds.kernel.modules.relayserver.communication.Param;
import com.zenlatix.ds.script.project.ProjectInfo;
import com.zenlatix.ds.script.project.ProjectSchemaXML;

/**
 * Describes a project as a relay param.
 */
class ProjectUtil {

    private ProjectUtil() {
    }

    /**
     * A param of the given name with the project's name, path, repository, owner, modification
     * time, test flag and description as attributes.
     */
    static Param toProjectParam(String name, ProjectSchemaXML schema, ProjectInfo info) {
        return new Param(name)
            .attr("name", info.getName())
            .attr("path", info.getPath())
            .attr("repositoryName", info.getRepositoryName())
            .attr("owner", info.getOwner())
            .attr("modified", String.valueOf(info.getModified()))
            .attr("testProject", String.valueOf(info.isTestProject()))
            .attr("description", schema.getExtensions().getString("description"));
    }
}
