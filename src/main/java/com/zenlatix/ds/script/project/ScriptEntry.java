/*
 * A project entry backed by a serialized Script, kept in the entry's .script file beside its
 * compiled .class file. The Script is loaded lazily on the first getScript or store and cached in
 * the script field. store serializes it, compiles it with the entry ID, and writes the class bytes
 * on success; on a javac failure it writes empty source and class files, and it reports failures
 * to the listener. Renaming checks the name with the project and, except in the bypassing variant,
 * rejects an entry locked by another user. Local history versions are files inside a directory
 * named by the entry ID, beside the script file.
 */
package com.zenlatix.ds.script.project;

import com.zenlatix.ds.script.model.CompileResult;
import com.zenlatix.ds.script.model.Script;
import com.zenlatix.ds.script.model.ScriptModelException;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * スクリプトエントリを表現します。
 */
public class ScriptEntry extends LocalEntry {

    /**
     * スクリプトファイルの接尾辞を表現します。
     *
     * @see com.zenlatix.ds.script.model.Script
     */
    public static final String SCRIPT_FILE_SUFFIX = ".script";

    /**
     * スクリプトファイルからコンパイルされるソースファイルの接尾辞を表現します。
     *
     * @see com.zenlatix.ds.script.model.Script
     */
    public static final String SRC_FILE_SUFFIX = ".java";

    /**
     * スクリプトファイルからコンパイルされるクラスファイルの接尾辞を表現します。
     *
     * @see com.zenlatix.ds.script.model.Script
     */
    public static final String CLASS_FILE_SUFFIX = ".class";

    /**
     * スクリプト
     */
    private Script script = null;

    /**
     * ScriptEntryオブジェクトを生成します。
     */
    ScriptEntry() {
        /* do nothing */
    }

    /**
     * 現状何をしているわけでもありません。
     */
    @Override
    protected void init() throws ProjectException {
        /* do nothing */
    }

    /**
     * 各種スクリプトファイルの拡張子を配列で返します。
     */
    @Override
    protected String[] getEntryNames() {
        // Only the script and class suffixes are listed; the .java suffix is not among the entry
        // names.
        return new String[] { SCRIPT_FILE_SUFFIX, CLASS_FILE_SUFFIX };
    }

    @Override
    protected File[] getArchiveFiles() throws IOException, ProjectException {
        // The class file comes before the script file in the archive list, and either one is left
        // out when it does not exist on disk.
        List list = new ArrayList();
        File classFile = getEntryFile(CLASS_FILE_SUFFIX);
        if (classFile.exists()) {
            list.add(classFile);
        }
        File scriptFile = getEntryFile(SCRIPT_FILE_SUFFIX);
        if (scriptFile.exists()) {
            list.add(scriptFile);
        }
        return (File[]) list.toArray(new File[0]);
    }

    /**
     * スクリプトを設定します。
     *
     * @param script スクリプト
     */
    public void setScript(Script script) {
        // Replaces the cached Script without marking the entry modified. store still skips it
        // unless forced, modified, or missing its class file.
        this.script = script;
    }

    /**
     * スクリプトを取得します。
     */
    public Script getScript() throws IOException, ProjectException,
            ScriptModelException {
        // The first call reads the .script file, or yields a new empty Script if that file is
        // missing. Later calls return the same object.
        if (script == null) {
            script = loadScript();
        }
        return script;
    }

    /**
     * 指定されたバージョンのスクリプトを返します。
     *
     * @param version バージョン
     */
    public Script loadOtherVersion(String version) throws IOException,
            ProjectException, ScriptModelException {
        // The requested version is read through getEntryInputStream with that version. The result
        // is not cached in the script field, and the stream is closed even if deserializing fails.
        Script s = null;
        InputStream in = null;
        try {
            in = getScriptInputStream(version);
            s = Script.deserialize(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return s;
    }

    /**
     * ローカルリポジトリの履歴からスクリプトをロードします。
     */
    public Script loadFromLocalHistory(String localHistoryId)
            throws IOException, ProjectException, ScriptModelException {
        // localHistoryId is a file name inside the getLocalEntryDir directory, as returned by
        // getLocalHistory. The loaded Script is not cached.
        Script s = null;
        InputStream in = null;
        try {
            in = new FileInputStream(new File(getLocalEntryDir(),
                    localHistoryId));
            s = Script.deserialize(in);
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return s;
    }

    /**
     * 履歴を取得します。
     *
     * @return 履歴情報が格納された配列
     */
    public String[] getLocalHistory() throws Exception {
        // Returns the raw file names in the history directory, in File.list order, or an empty
        // array when the directory does not exist.
        File entryDir = getLocalEntryDir();
        if (!entryDir.exists()) {
            return new String[0];
        }
        List historyList = new ArrayList();
        historyList.addAll(Arrays.asList(entryDir.list()));

        return (String[]) historyList.toArray(new String[0]);
    }

    /**
     * スクリプトの名前を設定します。
     */
    @Override
    public void setName(String newName) throws IOException, ProjectException {
        // The project validates the name first and the lock is checked second, so an invalid name
        // fails even on a locked entry. Both failures are wrapped in ProjectException.
        try {
            getProject().checkScriptName(newName);
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
        try {
            verifyScriptLock();
        } catch (Exception e) {
            throw new ProjectException(e);
        }
        super.setName(newName);
    }

    /**
     * スクリプトの名前を設定します。このメソッドはスクリプトのファイルロックに関係なく設定されます。
     */
    public void setNameBypassingLock(String newName) throws IOException,
            ProjectException {
        try {
            getProject().checkScriptName(newName);
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
        super.setName(newName);
    }

    @Override
    public boolean store(boolean force, boolean forLocalStore,
            LocalProjectListener listener) throws IOException, ProjectException {

        // An entry that is not cached writes nothing. Without force, an unmodified entry with an
        // existing class file is skipped, but a missing class file triggers a rewrite even when
        // the entry is unmodified.
        if (!isCached()) {
            return false;
        }
        /*
         * スクリプトが変更されていない場合は.classが存在するかのみ調べます
         */
        if (!force && !isModified() && getClassFile().exists()) {
            return false;
        }
        try {
            if (script == null) {
                // 未ロードの場合は実データをロードします。
                script = loadScript();
            }
            // A local store of a modified script marks the entry as not committed.
            if (forLocalStore && isModified()) {
                setNotCommitted(true);
            }
            // .classファイルをクリアします。
            getClassFile().delete();

            // The old class file is deleted above, and the script is serialized before compiling.
            // The .script file is therefore saved even when compilation fails.
            OutputStream out = null;

            try {
                out = getScriptOutputStream();
                getScript().serialize(out);

            } finally {
                if (out != null) {
                    out.close();
                }
            }
            CompileResult result = null;
            try {
                // A Throwable from compile is reported through scriptModelCompileFailed, and store
                // returns true without clearing the modified flag. The .class file stays deleted
                // in that case.
                result = getScript().compile(getID());
            } catch (Throwable t) {
                listener.scriptModelCompileFailed(this, t);
                return true;
            }
            // javacでエラーが発生しなかった場合は、書き出します。
            if (result != null && result.getJavacStatus() == 0) {
                // A javac status of 0 means success, and the class bytes from the result are
                // written to .class.
                try {
                    out = getClassOutputStream();
                    out.write(result.getClassData());
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            } else {
                // A null result is reported with status -1 and a null log and failure.
                if (result != null) {
                    listener.scriptJavaCompileFailed(this, result
                            .getJavacStatus(), result.getJavacLog(), result
                            .getFailure());
                } else {
                    listener.scriptJavaCompileFailed(this, -1, null, null);
                }
                // On a compile error both .java and .class are truncated to zero bytes, so neither
                // keeps output from an earlier compile.
                try {
                    // コンパイルエラーの場合は、ソース、クラスを空にします。
                    out = getSrcOutputStream();
                    out.write(new byte[0]);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
                try {
                    out = getClassOutputStream();
                    out.write(new byte[0]);
                } finally {
                    if (out != null) {
                        out.close();
                    }
                }
            }
            // Reached after a successful compile and after a javac failure, since the script
            // itself was saved in both cases.
            clearModified();
            return true;
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
    }

    @Override
    protected void copyConfigurationFrom(LocalEntry srcEntry)
            throws IOException, ProjectException {
        // The source script is serialized to memory and deserialized again, so the two entries
        // never share a Script object. srcEntry must be a ScriptEntry or the cast throws.
        ScriptEntry srcSriptEntry = (ScriptEntry) srcEntry;
        ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
        try {
            srcSriptEntry.getScript().serialize(byteOut);
            setScript(Script.deserialize(new ByteArrayInputStream(byteOut
                    .toByteArray())));
        } catch (ScriptModelException e) {
            throw new ProjectException(e);
        }
    }

    private Script loadScript() throws IOException, ProjectException,
            ScriptModelException {
        Script s = null;
        InputStream in = null;
        try {
            in = getScriptInputStream();
            s = Script.deserialize(in);
        } catch (FileNotFoundException fe) {
            // スクリプトが存在しない場合は新しいスクリプトを返します。
            return new Script();
        } finally {
            if (in != null) {
                in.close();
            }
        }
        return s;
    }

    private File getClassFile() throws IOException, ProjectException {
        return getEntryFile(CLASS_FILE_SUFFIX);
    }

    private InputStream getScriptInputStream(String version)
            throws IOException, ProjectException {
        return getEntryInputStream(SCRIPT_FILE_SUFFIX, version);
    }

    private InputStream getScriptInputStream() throws IOException,
            ProjectException {
        return getEntryInputStream(SCRIPT_FILE_SUFFIX);
    }

    OutputStream getScriptOutputStream() throws IOException, ProjectException {
        return getEntryOutputStream(SCRIPT_FILE_SUFFIX);
    }

    private InputStream getSrcInputStream() throws IOException,
            ProjectException {
        return getEntryInputStream(SRC_FILE_SUFFIX);
    }

    private OutputStream getSrcOutputStream() throws IOException,
            ProjectException {
        return getEntryOutputStream(SRC_FILE_SUFFIX);
    }

    private InputStream getClassInputStream() throws IOException,
            ProjectException {
        return getEntryInputStream(CLASS_FILE_SUFFIX);
    }

    private OutputStream getClassOutputStream() throws IOException,
            ProjectException {
        return getEntryOutputStream(CLASS_FILE_SUFFIX);
    }

    /**
     * 他のユーザーがロックしている場合は例外をスローします。
     */
    public void verifyScriptLock() throws ProjectException, IOException {
        EntryLock lock = getLock();
        // An invalid lock is ignored. A valid lock passes only when its owner equals the manager's
        // current user name.
        if (lock.isValid()) {
            if (!getProject().getManager().getUserName().equals(
                    lock.getOwner())) {
                throw new EntryIsLockedException(getName() + " lockOwner="
                        + lock.getOwner());
            }
        }
    }

    @Override
    public String getState() throws IOException, ProjectException {

        try {
            // The state is the "state" string attribute of the script's attributes. A script model
            // failure is logged as a warning and null is returned.
            return getScript().getAttributes().getString("state");
        } catch (ScriptModelException e) {
            Res.script().warn(e.getMessage(), e);
        }
        return null;
    }

    @Override
    public void setState(String state) throws IOException, ProjectException {

        // A load failure here becomes an IllegalStateException. State listeners are fired only
        // after the value has been set.
        try {
            getScript().getAttributes().setString("state", state);
        } catch (ScriptModelException e) {
            throw new IllegalStateException("Script load failed.", e);
        }
        fireStateChangeListener();
    }

    private File getLocalEntryDir() throws ProjectException, IOException {
        // The history directory sits beside the script file and is named by the entry ID; for
        // example, a script file in directory d with ID abc gives d/abc.
        File scriptFile = getEntryFile(SCRIPT_FILE_SUFFIX);
        return new File(scriptFile.getParentFile(), getID());
    }
}
