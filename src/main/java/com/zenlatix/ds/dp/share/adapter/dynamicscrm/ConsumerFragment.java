package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.function.Consumer;

/**
 * キューイング可能なオブジェクト
 *
 * @param <T> 対象オブジェクトの型
 */
@FunctionalInterface
interface ConsumerFragment<T> {

    /**
     * オブジェクトの値を設定する
     * 
     * @param value 値
     * @throws Exception 
     */
    void accept(T value) throws Exception;

    /**
     * オブジェクトのフィールドを取り出す
     * 
     * @return フィールドのリスト
     */
    default List<? extends ConsumerFragment<T>> getFragments() {
        // By default a fragment is a leaf with no child fragments.
        return Collections.emptyList();
    }

    /**
     * CloseBracket相当のFragment
     * 
     * @return CloseBracket相当のFragment
     */
    default Optional<? extends ConsumerFragment<T>> getCloseFragment() {
        // By default there is no closing step.
        return Optional.empty();
    }

    /**
     * getCloseFragment()によって返された値を出力する
     * 
     * この関数を最後に呼ばないと、正しいXMLデータを出力できない場合がある。
     * 
     * @param consumer オブザーバ
     */
    default void ifCloseFragmentPresent(Consumer<ConsumerFragment<T>> consumer) {
        // ConsumerFragmentQueue passes queue::addFirst here. Children are then inserted ahead of
        // it, so the close runs after them.
        getCloseFragment().ifPresent(consumer);
    }

}
