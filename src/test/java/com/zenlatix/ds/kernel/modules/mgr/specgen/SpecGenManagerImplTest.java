package com.zenlatix.ds.kernel.modules.mgr.specgen;

import static com.zenlatix.ds.dp.modules.adapter.ScriptTestSupport.proxy;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zenlatix.ds.common.io.FilePath;
import com.zenlatix.ds.common.kernel.ModuleContext;
import com.zenlatix.ds.common.kernel.Session;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.common.kernel.modules.WebContainer;
import com.zenlatix.ds.common.kernel.modules.server.DataSpiderSessionManager;
import com.zenlatix.ds.common.kernel.specgen.SpecGenOption;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpecGenManagerImplTest {

    @TempDir
    Path tmp;

    /** The generator command gets each option as one argument, a path with a space included. */
    @Test
    void pathWithSpaceReachesTheGeneratorAsItIs() throws Exception {
        Path args = tmp.resolve("args.txt");
        Path command = Files.writeString(tmp.resolve("gen.sh"), "#!/bin/sh\nfor a in \"$@\"; do echo \"$a\"; done > '" + args + "'\n");
        command.toFile().setExecutable(true);
        Session session = proxy(Session.class, (m, a) -> "s1");
        DataSpiderSessionManager sessions = proxy(DataSpiderSessionManager.class, (m, a) -> session);
        FileManager files = proxy(FileManager.class, (m, a) -> true);
        WebContainer web = proxy(WebContainer.class, (m, a) -> 7700);
        SpecGenManagerImpl manager = new SpecGenManagerImpl();
        manager.setModuleContext(proxy(ModuleContext.class, (m, a) -> a[0] == DataSpiderSessionManager.class ? sessions
                : a[0] == FileManager.class ? files : web));
        manager.init();
        String old = System.setProperty("dataspider.documentgenerator.command", command.toString());
        try {
            manager.generateProjectDocument(new FilePath("/home/root/my project"), new FilePath("/home/root/my docs"), new SpecGenOption());
        } finally {
            if (old == null) {
                System.clearProperty("dataspider.documentgenerator.command");
            } else {
                System.setProperty("dataspider.documentgenerator.command", old);
            }
        }
        List<String> lines = Files.readAllLines(args);
        assertTrue(lines.contains("--project=/home/root/my project") && lines.contains("--target=/home/root/my docs"), lines.toString());
    }
}
