/*
 * Abstract path handler built on a slash-separated path string. It splits the path into base
 * directory and base name, detects '*' and '?' wildcards, and turns them into regular expressions.
 * The constructor strips one trailing separator and rejects paths whose directory part holds a
 * wildcard, so wildcards may appear only in the last segment. Subclasses supply the file system
 * operations (existence, type, dates, listing, directory creation, path resolution), and
 * before/after compare modification dates through them.
 */
package com.zenlatix.ds.dp.modules.adapter.ftp.edtftpj;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.LoggingContext;
import com.zenlatix.ds.dp.modules.adapter.ftp.FileInfo;
import com.zenlatix.ds.dp.modules.adapter.ftp.InvalidPathnameException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * パス名ハンドラ。
 *
 */
abstract class Pathname {

    /**
     * パスセパレータ
     */
    static final char PATH_SEPARATOR = '/'; 

    /**
     * ワイルドカード
     */
    private static final char[] WILD_CARD_CHAR = { '*', '?' };
    
    /**
     * Characters escaped when a wildcard mask becomes a regex. '*' and '?' are absent because they
     * are translated instead, and '/' needs no escaping.
     */
    private static final List<Character> REGEX_META_CHAR = Collections.unmodifiableList(Arrays.asList('.', '(', ')', '[', ']', '{', '}', '^', '$', '+', '|', '\\'));

    /**
     * パス名
     */
    private final String path;
    
    protected final LoggingContext log;
    
    /**
     * コンストラクタ。
     * @param path パス名
     * @param log ロガー
     * @throws Exception
     */
    protected Pathname(String path, LoggingContext log) throws Exception {
        Assert.notNull(path, "path");
        Assert.notNull(log, "log");
        // The path is normalized before checkPath, so the wildcard check sees the trimmed form.
        this.path = removeLastSeparator(path);
        this.log = log;
        checkPath();
    }
    
    /**
     * フルパスを取得する。
     * @return フルパス
     */
    String getPathname() {
        return path;
    }
    
    /**
     * 名前部分を取得する。
     * @return String 名前
     */
    String getBaseName() {
        // Examples: "/data/a.txt" gives "a.txt", "a.txt" gives "a.txt", and "/" gives an empty
        // string.
        return (path.lastIndexOf(PATH_SEPARATOR) != -1) ? path.substring(path.lastIndexOf(PATH_SEPARATOR) + 1) : path;
    }

    /**
     * ベースディレクトリを取得する。
     * @return ベースディレクトリ
     */
    String getBaseDirectory() {
        // Cases in order: no separator gives "", a single leading separator gives "/" (so "/a.txt"
        // gives "/"), a path ending in a separator is returned unchanged, and otherwise the text
        // up to and including the last separator is returned, e.g. "/data/in/a.txt" gives
        // "/data/in/".
        if (path.lastIndexOf(PATH_SEPARATOR) < 0) {
            return "";
        }
        if (path.lastIndexOf(PATH_SEPARATOR) == 0) {
            return "/";
        }
        if (path.lastIndexOf(PATH_SEPARATOR) == path.length() - 1) {
            return path;
        }
        return path.substring(0, path.lastIndexOf(PATH_SEPARATOR)) + PATH_SEPARATOR;
    }

    /**
     * ワイルドカードが存在する場合はtrueを返す。
     * @return ワイルドカードの存在
     */
    boolean hasWildcard() {
        // A wildcard anywhere in the path counts, but checkPath has already limited wildcards to
        // the last segment.
        for (int i = 0; i < WILD_CARD_CHAR.length; i++) {
            if (path.indexOf(WILD_CARD_CHAR[i]) != -1) {
                return true;
            }
        }
        return false;
    }

    /**
     * 登録候補のファイルが指定日時より以前の場合はtrueを返す。
     * @param targetPath 比較先のパス
     * @return 以前フラグ
     * @throws Exception
     */
    boolean before(Pathname targetPath) throws Exception {
        Assert.notNull(targetPath, "targetPath");

        // A missing target counts as true, so a source is treated as earlier than anything that
        // does not exist yet.
        if (targetPath.exists() == false) {
            return true;
        }
        return getLastModifiedDate().before(targetPath.getLastModifiedDate());
    }

    
    boolean after(Pathname targetPath) throws Exception {
        Assert.notNull(targetPath, "targetPath");
        // As in before, a missing target makes the result true.
        if (targetPath.exists() == false) {
            return true;
        }
        return getLastModifiedDate().after(targetPath.getLastModifiedDate());
    }

    
    /**
     * ディレクトリならtrueを返す。
     * @return ディレクトリフラグ
     * @throws Exception
     */
    abstract boolean isDirectory() throws Exception;
    
    /**
     * 実際に存在するかを調べる。
     * @return 存在フラグ
     * @throws Exception
     */
    abstract boolean exists() throws Exception;
        
    /**
     * ディレクトリを作成する。作成に失敗した場合はfalseを返す。
     * @param createParent
     * @param log
     * @return ディレクトリ作成フラグ
     */
    abstract boolean mkdir(boolean createParent, LoggingContext log);
    
    /**
     * ディレクトリを作成する。
     * @throws Exception
     */
    abstract void mkdir() throws Exception;
    
    /**
     * 最終更新日付のコピーを返す。
     * @return 最終更新日付のコピー
     * @throws Exception
     */
    abstract Date getLastModifiedDate() throws Exception;

    /**
     * 親ディレクトリのパスを取得する。
     * @return 親ディレクトリのパス
     * @throws Exception
     */
    abstract Pathname getParentPathname() throws Exception;

    /**
     * ファイル情報リストを取得する。
     * @param recursive
     * @param needDateInfo
     * @return ファイル情報リスト
     * @throws Exception
     */
    abstract FileInfo[] getFileInfoList(boolean recursive, boolean needDateInfo) throws Exception;
    
    /**
     * ファイル情報をパスへ変換する。
     * @param info ファイル情報
     * @return パス
     * @throws Exception
     */
    abstract Pathname convertToPathname(FileInfo info) throws Exception;
    
    /**
     * 絶対パスか相対パスかを判定し適切なパス名を取得する。
     * @param path パス名
     * @return パス名
     * @throws Exception
     */
    abstract Pathname getPathname(String path) throws Exception;
    
    private static String removeLastSeparator(String pathName) {
        Assert.notNull(pathName, "pathName");
        // Removes at most one trailing separator and leaves the root "/" alone. For example,
        // "/data//" becomes "/data/".
        return (pathName.length() > 1 && pathName.charAt(pathName.length() - 1) == PATH_SEPARATOR) ? pathName.substring(0, pathName.length() - 1) : pathName;
    }
    
    /**
     * パターンにマッチするFileInfo[]を取得する.
     * @param list
     * @param pattern
     * @return FileInfo[]
     */
    protected FileInfo[] getFileInfoListWithPattern(FileInfo[] list, String pattern) {
        // A null list gives null, not an empty array. "." and ".." entries are always dropped, and
        // the remaining entries are matched by their absolute path, so the pattern must describe
        // whole paths.
        Assert.notNull(pattern, "pattern");
        if (list == null) {
            return null;
        }
        
        // パターンにマッチするかパターンに従って検索.
        Pattern p = getPattern(pattern);
        ArrayList<FileInfo> fileList = new ArrayList<FileInfo>();
        for (int i = 0; i < list.length; i++) {
            if(list[i].isCurrentDirectory() || list[i].isParentDirectory()) continue; //currentと親ディレクトリは除外.
            if (matches(p, list[i].getAbsolutePath())) {
                fileList.add(list[i]);
            }
        }
        return fileList.toArray(new FileInfo[0]);
    }
    
    /**
     * '*' becomes ".*", '?' becomes ".{1}" (exactly one character), metacharacters are escaped and
     * "$" is appended. For example, "a?.c*" becomes "a.{1}\.c.*$".
     */
    protected Pattern getPattern(String pattern) {
        StringBuilder mask = new StringBuilder();
        for (int i = 0; i < pattern.length(); i++) {
            if (pattern.charAt(i) == '*') {
                mask.append('.');
            } else if (pattern.charAt(i) == '?') {
                mask.append(".{1}");
                continue;
            } else if (REGEX_META_CHAR.contains(pattern.charAt(i))) {
                mask.append('\\');
            }
            mask.append(pattern.charAt(i));
        }
        return Pattern.compile(mask.toString() + "$");
    }

    /**
     * 引数のパターンにマッチすれば、trueを返す。
     * 
     * @param pattern
     * @param absolutePath
     * @return
     */
    protected boolean matches(Pattern pattern, String absolutePath) {
        Matcher matcher = pattern.matcher(absolutePath);
        // Uses matches rather than find, so the whole path must fit the pattern.
        return matcher.matches();
    }
    
    @Override
    public String toString() {
        return path;
    }
    
    /**
     * 絶対パスの場合はtrueを返す。
     * @param path
     * @return 絶対パスであればtrue falseであれば相対パス
     */
    protected boolean isAbsolutePath(String path) {
        // Only a leading "/" marks a path as absolute.
        return path.startsWith("/");
    }
    
    /**
     * パスの形式を調べる。
     * @throws InvalidPathnameException pathが異常な場合
     */
    private void checkPath() throws InvalidPathnameException {
        if (hasWildcard()) {
            String baseDir = getBaseDirectory();
            for (int i = 0; i < WILD_CARD_CHAR.length; i++) {
                if (baseDir.indexOf(WILD_CARD_CHAR[i]) != -1) {
                    throw new InvalidPathnameException(Messages.getString("wild.card.invalid", getPathname()));
                }
            }
        }
    }
    
    protected boolean equalsPath(String path) {
        // A trailing separator on the argument is ignored, so "/data/" equals a stored "/data".
        return removeLastSeparator(path).equals(this.getPathname());
    }
}
