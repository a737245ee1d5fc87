/*
 * Builds a JavaHelp full-text search database for one language directory with the JavaHelp
 * Indexer. Both directories must be set through the setters before run, which asserts them. run
 * first writes a config file that strips the help directory prefix from indexed paths, then passes
 * each content subdirectory to the indexer, which writes the database into JavaHelpSearch beside
 * them. Failures in either step are logged, not thrown.
 */
package com.zenlatix.ds.kernel.modules.mgr.doc;

import com.zenlatix.ds.common.fw.Assert;
import com.sun.java.help.search.Indexer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>ヘルプドキュメントの<tt>HelpIndex</tt>を生成します。</p>
 *
 */
class HelpIndexer {

    static final String HELP_SET_BASE_NAME = "DesignerHelp.hs";
    static final String CONF_NAME = "DesignerHelp.conf";

    private File helpDirectory;
    private File helpLocaleDirectory;

    /**
     * ヘルプディレクトリのロケール名のディレクトリを設定します。
     *
     * @param helpLocaleDirectory ヘルプディレクトリのロケール名のディレクトリ
     */
    public void setHelpLocaleDirectory(File helpLocaleDirectory) {
        this.helpLocaleDirectory = helpLocaleDirectory;
    }

    /**
     * ヘルプディレクトリを設定します。
     *
     * @param helpDirectory ヘルプディレクトリ
     */
    public void setHelpDirectory(File helpDirectory) {
        this.helpDirectory = helpDirectory;
    }

    void run() {
        Assert.notNull(helpDirectory, "help directory");
        Assert.notNull(helpLocaleDirectory, "help locale directory");

        // A trailing separator lets names be appended directly; example /h/ja becomes /h/ja/ and
        // the database goes to /h/ja/JavaHelpSearch.
        String helpLocaleDirectoryAsString = helpLocaleDirectory.toString();
        if (!helpLocaleDirectoryAsString.endsWith(File.separator)) {
            helpLocaleDirectoryAsString = helpLocaleDirectoryAsString + File.separator;
        }

        // configの生成
        File config = new File(helpLocaleDirectory, CONF_NAME);
        try {
            writeConfig(config, helpDirectory);
        } catch (IOException e1) {
            // A failed config write is only logged, and the indexer still runs with -c naming that
            // file.
            Res.mgr().finfo(Messages.getString("log.conf.file.create.failed"), e1);
        }

        // indexの生成
        List<String> paramList = new ArrayList<>();
        paramList.add("-db");
        paramList.add(helpLocaleDirectoryAsString + "JavaHelpSearch");
        paramList.add("-c");
        paramList.add(config.getPath());

        // Stylesheet, image and existing index directories are not passed to the indexer as
        // content.
        List<String> exclusiveNames = new ArrayList<>();
        exclusiveNames.add("css");
        exclusiveNames.add("images");
        exclusiveNames.add("JavaHelpSearch");

        // Only directories directly below the locale directory are passed; plain files at that
        // level are skipped.
        for (File entry : this.helpLocaleDirectory.listFiles()) {
            if (entry == null) {
                continue;
            }
            if (!entry.isDirectory()) {
                continue;
            }
            if (exclusiveNames.contains(entry.getName())) {
                continue;
            }
            paramList.add(helpLocaleDirectoryAsString + entry.getName());

            Res.mgr().info(
                    Messages.getString("log.help.directory", helpLocaleDirectoryAsString
                            + entry.getName()));
        }

        Indexer indexer;
        try {
            indexer = new Indexer();
            indexer.compile(paramList.toArray(new String[0]));
            Res.mgr().info(Messages.getString("log.help.index.rebuild.succeeded"));
        } catch (Exception e) {
            // Indexing failures are logged at info level and not rethrown, so run always returns
            // normally here.
            Res.mgr().info(Messages.getString("log.help.index.rebuild.failed"), e);
        }
    }

    /**
     * Writes a single IndexRemove line naming the help directory with a trailing separator, which
     * tells the JavaHelp indexer to strip that prefix from the paths it records.
     */
    private void writeConfig(File config, File helpDirectory) throws IOException {
        String removed = helpDirectory.getPath();
        if (!removed.endsWith(File.separator)) {
            removed = removed + File.separator;
        }
        String contents = "IndexRemove " + removed;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(config);
            out.write(contents.getBytes());
        } finally {
            if (out != null) {
                out.close();
            }
        }
    }
}
