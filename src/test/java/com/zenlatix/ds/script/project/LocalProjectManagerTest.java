package com.zenlatix.ds.script.project;

import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A local project, apart from the repository (projects kept in the repository are tried on a
 * started server: ServicesAndProjectsOnServerTest).
 */
class LocalProjectManagerTest {

    @TempDir
    File tmp;

    @Test
    void aScriptNameIsTakenOnceInAProject() throws Exception {
        LocalProject project = new LocalProjectManager(null, new File(tmp, "cache"), "root").createProject(new File(tmp, "p"));
        project.createScriptEntry("main");
        assertThrows(ProjectException.class, () -> project.createScriptEntry("main"));
    }
}
