/*
 * Runs a tree of ConsumerFragments depth-first against one value. Each fragment is applied, then
 * its children, then its close fragment, before the next sibling.
 * DataProcessingUtil.checkInterrupted runs before every fragment.
 */
package com.zenlatix.ds.dp.share.adapter.dynamicscrm;

import com.zenlatix.ds.dp.share.adapter.common.DataProcessingUtil;

import java.util.Collection;
import java.util.LinkedList;

/**
 * @param <V> 構築データの型
 */
class ConsumerFragmentQueue<V> {

    private final Collection<? extends ConsumerFragment<V>> first;

    /**
     * コンストラクタ
     * 
     * @param first 先頭ConsumerFragment
     */
    ConsumerFragmentQueue(Collection<? extends ConsumerFragment<V>> first) {
        this.first = first;
    }

    void accept(V value) throws Exception {
        // A fresh list is built on each call, so the starting collection is never consumed.
        LinkedList<ConsumerFragment<V>> queue = new LinkedList<>(first);
        while (0 < queue.size()) {
            DataProcessingUtil.checkInterrupted();
            ConsumerFragment<V> fragment = queue.poll();
            fragment.accept(value);
            fragment.ifCloseFragmentPresent(queue::addFirst);
            // The close fragment is pushed first and the children are inserted in front of it, so
            // the children run before the close.
            queue.addAll(0, fragment.getFragments());
        }
    }

}
