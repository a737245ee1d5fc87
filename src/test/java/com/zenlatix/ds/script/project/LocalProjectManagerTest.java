package com.zenlatix.ds.script.project;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.zenlatix.ds.common.io.LocalFiles;
import com.zenlatix.ds.script.model.Script;

import java.io.File;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LocalProjectManagerTest {

    @TempDir
    File tmp;

    @Test
    void committedScriptIsDownloadedWithItsVersion() throws Exception {
        LocalProjectManager manager = new LocalProjectManager(LocalFiles.of(new File(tmp, "repo")), new File(tmp, "cache"), "root");
        manager.newProject("/home/root/projects/p", "root@p", "", false);
        LocalProject project = manager.loadProject("/home/root/projects/p");
        Script script = new Script();
        script.setName("main");
        project.createScriptEntry("main").setScript(script);
        assertThrows(ProjectException.class, () -> project.createScriptEntry("main"));
        project.getACL().setOwner("root");
        project.storeACL();
        project.commit();

        LocalProject copy = manager.downloadProject("/home/root/projects/p");
        assertEquals("main", copy.getScriptEntries()[0].getScript().getName());
        assertEquals("root", copy.getACL().getOwner());
        assertEquals("root", manager.getVersionHistory("/home/root/projects/p")[0].getModifier());
        assertEquals("p", manager.getProjectInfo("/home/root/projects/p").getRepositoryName());
    }

    @Test
    void lockNeedsACommittedEntryAndOnlyItsOwnerReleasesIt() throws Exception {
        LocalProjectManager root = new LocalProjectManager(LocalFiles.of(new File(tmp, "repo")), new File(tmp, "cache"), "root");
        LocalProjectManager bob = new LocalProjectManager(LocalFiles.of(new File(tmp, "repo")), new File(tmp, "cache"), "bob");
        root.newProject("/share/projects/p", "p", "", false);
        LocalProject project = root.loadProject("/share/projects/p");
        ScriptEntry entry = project.createScriptEntry("main");
        assertThrows(ProjectException.class, entry::lock);
        project.commit();
        entry.lock();
        entry.lock();
        ScriptEntry bobs = bob.downloadProject("/share/projects/p").getScriptEntries()[0];
        assertThrows(EntryIsLockedException.class, bobs::unlock);
        entry.unlock();
        bobs.lock();
        assertEquals("bob", root.downloadProject("/share/projects/p").getScriptEntries()[0].getLock().getOwner());
    }
}
