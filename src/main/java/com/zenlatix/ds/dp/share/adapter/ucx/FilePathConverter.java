/*
 * Converts between file paths in the DataSpider namespace and canonical local file system paths,
 * using the mount table that the context's FileManager returns. convertToLocalFilePath picks the
 * longest mount point that prefixes the given path, strips it, and resolves the rest under that
 * mount's local directory. convertToDataSpiderFilePaths goes the other way: it checks every mount
 * whose local directory contains the file and builds one DataSpider path per match. getDevicePath
 * decides for each mount type whether a local directory exists at all, and startsWithPath makes
 * every prefix test stop at a separator boundary.
 */
package com.zenlatix.ds.dp.share.adapter.ucx;

import com.zenlatix.ds.common.fw.DataSpiderSystem;
import com.zenlatix.ds.common.fw.LocalSystem;
import com.zenlatix.ds.common.io.MountInfo;
import com.zenlatix.ds.common.kernel.modules.DatabaseManager;
import com.zenlatix.ds.common.kernel.modules.FileManager;
import com.zenlatix.ds.dp.spi.OperationContext;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * DataSpider内でのファイル名と帳票ライブラリでのファイル名の相互変換を行います。
 */
public final class FilePathConverter {

    private FilePathConverter() {
    }

    /**
     * DataSpider Server内のファイル名と同等の単一のローカルファイルパス（Canonical Path）に変換します。
     * マウントポイントに該当しない場合はnullを返します。
     * @param dataSpiderFilePath DataSpider Server内のファイル名
     * @param context コンテキスト
     * @return 該当するローカルファイルパス
     * @throws Exception すべての例外
     */
    public static String convertToLocalFilePath(String dataSpiderFilePath, OperationContext context) throws Exception {
        // A null context is rejected before the empty-path check, so a call with a null context
        // throws even when the path is empty.
        if (context == null) {
            throw new IllegalArgumentException("context cannnot be null");
        }
        if (dataSpiderFilePath == null || dataSpiderFilePath.length() == 0) {
            return null;
        }

        FileManager fileManager = context.getProxy(FileManager.class);
        MountInfo[] mountInfo = fileManager.getMountInfo();

        MountInfo targetMount = null;
        for (MountInfo mount : mountInfo) {
            String mountPointAbsolutePath = mount.getMountPoint().getAbsolutePath();
            if (startsWithPath(dataSpiderFilePath, mountPointAbsolutePath, DataSpiderSystem.SEPARATOR)) {
                if (targetMount == null || targetMount.getMountPoint().getAbsolutePath().length()
                        < mountPointAbsolutePath.length()) {
                    // マウントポイントが最も長いMountInfoを採用する
                    targetMount = mount;
                }
            }
        }

        if (targetMount == null) {
            return null;
        }

        // With mount /data/sub, the path /data/sub/a.txt gives "/a.txt" here and "a.txt" after the
        // leading separator is stripped; a path equal to the mount point gives "", which resolves
        // to the device directory itself.
        String relativePath =
            dataSpiderFilePath.substring(targetMount.getMountPoint().getAbsolutePath().length());

        if (relativePath.startsWith(DataSpiderSystem.SEPARATOR)) {
            relativePath = relativePath.substring(DataSpiderSystem.SEPARATOR.length());
        }

        // Mount types that have no local directory give null, and so does the whole conversion.
        String devicePath = getDevicePath(targetMount, context);
        if (devicePath == null) {
            return null;
        }

        File absolutePath = new File(devicePath, relativePath);
        // getCanonicalPath resolves "." and ".." segments and may throw IOException, which
        // propagates to the caller.
        return absolutePath.getCanonicalPath();
    }

    /**
     * 指定されたローカルファイルシステムのファイルパスに対応するDataSpider Server内のファイル名を配列で返します。
     * ひとつのローカルファイルに対して複数のルートフォルダが対応している場合があるため、配列で返します。
     * 対応するファイル名が存在しない場合は長さ0の配列で返します。
     * @param localFilePath ローカルファイルパス
     * @param context コンテキスト
     * @return DataSpider Server内のファイル名の配列。対応するファイル名が存在しない場合も｛｝の配列が返ります。
     * @throws Exception すべての例外
     */
    public static String[] convertToDataSpiderFilePaths(String localFilePath, OperationContext context) throws Exception {
        if (context == null) {
            throw new IllegalArgumentException("context cannnot be null");
        }
        if (localFilePath == null || localFilePath.length() == 0) {
            return EMPTY_STRINGS;
        }

        try {
            // The input is canonicalised so that it can be compared character by character with
            // the canonical device paths below; if canonicalising fails, the method returns an
            // empty array instead of throwing.
            localFilePath = new File(localFilePath).getCanonicalPath();
        } catch (IOException e) {
            return EMPTY_STRINGS;
        }

        FileManager fileManager = context.getProxy(FileManager.class);
        MountInfo[] mountInfo = fileManager.getMountInfo();
        List<String> dsFilePaths = new ArrayList<String>();
        // Every mount is checked rather than only the longest match, so one local file can yield
        // several DataSpider paths; mounts without a local directory are skipped.
        for (MountInfo mount : mountInfo) {
            String devicePath = getDevicePath(mount, context);
            if (devicePath == null) {
                continue;
            }
            devicePath = new File(devicePath).getCanonicalPath();

            // Both sides are local paths here, so the platform separator is the boundary that
            // startsWithPath checks.
            if (startsWithPath(localFilePath, devicePath, File.separator)) {
                String relativePath = localFilePath.substring(devicePath.length());

                // Local separators become '/', so a Windows remainder "\dir\a.txt" turns into
                // "/dir/a.txt".
                relativePath = replaceAllSeparatorChar(relativePath);

                if (!relativePath.startsWith(DataSpiderSystem.SEPARATOR)) {
                    relativePath = DataSpiderSystem.SEPARATOR + relativePath;
                }

                String mountPointPath = mount.getMountPoint().getAbsolutePath();
                // Trimming a trailing separator from the mount point keeps exactly one separator
                // at the join: mount "/" plus relative "/a.txt" gives "/a.txt", not "//a.txt".
                if (mountPointPath.endsWith(DataSpiderSystem.SEPARATOR)) {
                    mountPointPath = mountPointPath.substring(0, mountPointPath.length() - DataSpiderSystem.SEPARATOR.length());
                }

                String dsFilePath = mountPointPath + relativePath;
                dsFilePaths.add(dsFilePath);
            }
        }

        return dsFilePaths.toArray(new String[dsFilePaths.size()]);
    }

    /**
     * DataSpiderのセパレータ文字列に変更します。
     * @param path 文字列
     * @return セパレータ文字列
     */
    private static String replaceAllSeparatorChar(String path) {
        if (path == null) {
            return null;
        }
        // Where the platform separator is already '/', nothing needs replacing and the input
        // string is returned unchanged.
        if (File.separatorChar == '/') {
            return path;
        }

        char[] pathChars = path.toCharArray();
        int length = pathChars.length;
        for (int i = 0; i < length; i++) {
            if (pathChars[i] == File.separatorChar) {
                pathChars[i] = '/';
            }
        }

        return String.valueOf(pathChars);
    }

    /**
     * pathがprefixそのもの、またはprefix配下のパスであるかを判定します。
     */
    private static boolean startsWithPath(String path, String prefix, String separator) {
        // The separator check stops false prefixes: "/data2/x" against "/data" fails because the
        // character at index 5 is '2', while "/data/x" and "/data" itself pass; a prefix ending in
        // the separator, such as "/", matches any path that starts with it.
        return path.startsWith(prefix)
            && (path.length() == prefix.length() || prefix.endsWith(separator)
                || path.startsWith(separator, prefix.length()));
    }

    private static final String[] EMPTY_STRINGS = new String[0];

    /**
     * Returns the local directory that backs a mount, or null when the mount has none; the caller
     * then treats the path as unconvertible.
     */
    private static String getDevicePath(MountInfo targetMount, OperationContext context) throws Exception {
        String type = targetMount.getType();

        if (TYPE_SIMPLE_LFS.equals(type) || TYPE_EXTENDED_LFS.equals(type)) {
            return targetMount.getDevice();
        } else if (TYPE_DBFS.equals(type)) {
            return null;
        } else if (TYPE_ROOT_FS.equals(type)) {
            return null;
        } else if (TYPE_HYBRID_FS.equals(type)) {

            DatabaseManager dbm = context.getProxy(DatabaseManager.class);
            // A hybrid mount maps to a local directory only while the database manager is
            // unavailable; otherwise it yields null like dbfs.
            if (dbm.isAvailable()) {
                return null;
            }

            // The mount point is placed under the home directory, so home /opt/ds with mount /hfs
            // resolves to the canonical form of /opt/ds/hfs.
            String dataSpiderHomeDir = LocalSystem.getDataSpiderHomeDir();
            String targetMountPoint = targetMount.getMountPoint().getAbsolutePath();
            if (targetMountPoint.startsWith(DataSpiderSystem.SEPARATOR)) {
                // 先頭のセパレータを除いてホームディレクトリからの相対パスにする
                targetMountPoint = targetMountPoint.substring(DataSpiderSystem.SEPARATOR.length());
            }

            return new File(dataSpiderHomeDir, targetMountPoint).getCanonicalPath();

        } else {
            // An unknown mount type throws, and the exception escapes from both public converters.
            throw new IllegalArgumentException("invalid mount type." + type);
        }
    }

    // マウントタイプ
    private static final String TYPE_ROOT_FS = "rfs";
    private static final String TYPE_HYBRID_FS = "hfs";
    private static final String TYPE_DBFS = "dbfs";
    private static final String TYPE_EXTENDED_LFS = "elfs";
    private static final String TYPE_SIMPLE_LFS = "slfs";
}
