package com.zenlatix.ds.dp.share.adapter.ucx;

import java.util.List;

/**
 * 帳票出力の情報を保持するクラス
 */
public class PrintResult {

    /**
     * All fields are final and set once in the constructor.
     */
    private final int manageNum;
    private final List<String> fileNameList;
    private final int totalPageCount;

    /**
     * インスタンスを生成します。
     * @param manageNum 管理番号
     * @param fileNameList ファイル名
     * @param totalPageCount 総ページ数
     */
    public PrintResult(int manageNum, List<String> fileNameList, int totalPageCount) {
        this.manageNum = manageNum;
        // The list is kept exactly as passed, so later changes the caller makes to it show through
        // getFileNameList.
        this.fileNameList = fileNameList;
        this.totalPageCount = totalPageCount;
    }

    /**
     * 管理番号を取得します。
     * @return 管理番号
     */
    public int getManageNum() {
        return manageNum;
    }

    /**
     * ファイル名を取得します。
     * @return ファイル名
     */
    public List<String> getFileNameList() {
        return fileNameList;
    }

    /**
     * 総ページ数を取得します。
     * @return 総ページ数
     */
    public int getTotalPageCount() {
        return totalPageCount;
    }

}
