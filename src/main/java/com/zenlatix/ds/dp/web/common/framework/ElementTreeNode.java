package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DOM Tree の Element を表すクラスです
 *
 *
 */
public class ElementTreeNode extends DefaultMutableTreeNode
{
    /**
     * コンストラクタ
     * @param wrapper
     */
    public ElementTreeNode( NodeWrapper wrapper )
    {
        // The wrapper becomes the user object, so the tree shows its name.
        super( wrapper );
    }
}
