/*
 * Checks how a folder is classified. A folder with a .project file is a project repository, and
 * one with project.xml and project.jar is a version snapshot. The same snapshot without its jar is
 * unknown.
 */
package com.zenlatix.ds.client.common.project;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zenlatix.ds.client.common.project.ProjectFileUtil.ProjectType;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ProjectFileUtilTest {

    @TempDir
    Path dir;

    @Test
    void tellsRepositoryFromSnapshot() throws Exception {
        // Here project.xml is created as a folder, and its parent, repo, becomes the repository
        // folder.
        Path repository = Files.createDirectories(dir.resolve("repo/project.xml")).getParent();
        Files.writeString(repository.resolve(".project"), "");
        Path snapshot = Files.createDirectories(dir.resolve("snap"));
        Files.writeString(snapshot.resolve("project.xml"), "<project/>");
        Files.writeString(snapshot.resolve("project.jar"), "");
        assertEquals(ProjectType.PROJECT_REPOSITORY, ProjectFileUtil.checkProjectType(repository.toFile()));
        assertEquals(ProjectType.VERSION_SNAPSHOT, ProjectFileUtil.checkProjectType(snapshot.toFile()));
        // Removing only the jar is enough to lose the snapshot classification.
        Files.delete(snapshot.resolve("project.jar"));
        assertEquals(ProjectType.UNKNOWN, ProjectFileUtil.checkProjectType(snapshot.toFile()));
    }
}
