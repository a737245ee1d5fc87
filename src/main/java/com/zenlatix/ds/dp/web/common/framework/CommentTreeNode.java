package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DOM Tree の Comment を表すクラスです。
 * 
 *
 */
public class CommentTreeNode extends DefaultMutableTreeNode
{
    /**
     * コンストラクタ
     * @param wrapper
     */
    public CommentTreeNode( NodeWrapper wrapper )
    {
        // The wrapper becomes the user object, so the tree shows its name.
        super( wrapper );
    }
}
