package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

/**
 * メインデータビルダーです。
 *
 * @param <T> メインデータの構成要素の型
 */
public interface MainDataBuilder<T> {
    /**
     * 結果を返します。
     *
     * @return 結果
     * @throws Exception 処理に失敗した場合
     */
    Object getResult() throws Exception;

    /**
     * 生成スレッドの例外を設定します。
     *
     * @param exception 例外
     */
    void setProducerThreadException(Throwable exception);

    /**
     * 構築を開始します。
     *
     * @throws Exception 処理に失敗した場合
     */
    void startConstruction() throws Exception;

    /**
     * 構築を終了します。
     *
     * @throws Exception 処理に失敗した場合
     */
    void endConstruction() throws Exception;

    /**
     * 構成要素を処理します。
     *
     * @param row 構成要素
     * @throws Exception 処理に失敗した場合
     */
    void row(T row) throws Exception;
}
