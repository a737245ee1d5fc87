/*
 * Static helper that derives a fresh temp-directory path carrying the extension of a given file
 * path, with uniqueness coming from the next generated ID.
 */
package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.common.fw.GID;
import com.zenlatix.ds.common.fw.LocalSystem;

import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Tableau アダプタの共通処理クラスです.
 */
@Deprecated
public final class TableauAdapterUtil {

    /** インスタンス生成防止のための private コンストラクタ */
    private TableauAdapterUtil() {
    }

    /**
     * テンポラリファイルのパスを生成します。<br/>
     * このファイル名はユニークなもので、引数のファイル名に一致する拡張子を持ちます。引数が拡張子を含まない場合は
     * 空のパスインスタンスが戻り値になります。戻り値のパスインスタンスが示す実体ファイルは生成しません。<br/>
     * 
     * @param filePath ファイルパス
     * @return テンポラリファイルのパス
     */
    public static Path createTmpFilePath(String filePath) {
        int dotIndex = filePath.lastIndexOf(".");
        // A dot before the last '/' or '\\' belongs to a directory, so "dir.v1/data" (dot 3, slash
        // 6) counts as extensionless.
        if (dotIndex == -1 || dotIndex < Math.max(filePath.lastIndexOf('/'), filePath.lastIndexOf('\\'))) {
            // 拡張子が無い場合
            return Paths.get("");
        }
        // The extension keeps its dot: "a/b.csv" yields ".csv".
        String extension = filePath.substring(dotIndex);
        return Paths.get(LocalSystem.getTmpDir(), GID.nextID() + extension);
    }
}
