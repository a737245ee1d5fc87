package com.zenlatix.ds.client.common.project;

import com.zenlatix.ds.common.fw.Assert;

import java.io.File;

public class ProjectFileUtil
{
    private ProjectFileUtil()
    {
    }

    public enum ProjectType {
        PROJECT_REPOSITORY, // Project Repository
        VERSION_SNAPSHOT, // Version Snapshot
        UNKNOWN // Unknown
    }

    /**
     * A project repository needs a plain .project file and a project.xml directory. A version
     * snapshot needs a plain project.jar file and a plain project.xml file. Since project.xml is
     * either a file or a directory, at most one of the two can match.
     */
    public static ProjectType checkProjectType(File file) {
        Assert.notNull(file, "File"); //NORES

        boolean hasProjectXmlDir = false;
        boolean hasDotProjectFile = false;
        boolean hasProjectJarFile = false;
        boolean hasProjectXmlFile = false;

        // Plain files and missing paths are always UNKNOWN.
        if (!file.isDirectory()) {
            // The specified file is unknown.
            return ProjectType.UNKNOWN;
        }

        // Lists all files.
        for (File child : file.listFiles()) {
            String name = child.getName();

            if (name.equals(".project")) { //NORES
                if (!child.isDirectory()) {
                    hasDotProjectFile = true;
                }
            }

            if (name.equals("project.jar")) { //NORES
                if (!child.isDirectory()) {
                    // The version snapshot has a project.jar file.
                    hasProjectJarFile = true;
                }
            }

            if (name.equals("project.xml")) { //NORES
                if (child.isDirectory()) {
                    // The project repository has a project directory.
                    hasProjectXmlDir = true;
                } else {
                    // The version snapshot has a project.xml file.
                    hasProjectXmlFile = true;
                }
            }
        }

        if (hasProjectXmlDir && hasDotProjectFile) {
            return ProjectType.PROJECT_REPOSITORY;
        }

        if (hasProjectJarFile && hasProjectXmlFile) {
            return ProjectType.VERSION_SNAPSHOT;
        }

        // This covers partial layouts too, such as a project.jar file without a project.xml file.
        return ProjectType.UNKNOWN;
    }
}
