package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DOM Tree の Text を表すクラスです。
 * 
 */
public class TextTreeNode extends DefaultMutableTreeNode
{
    /**
     * コンストラクタ
     * 
     * @param wrapper
     */
    public TextTreeNode( NodeWrapper wrapper )
    {
        // The wrapper becomes the user object, so the tree shows its name.
        super( wrapper );
    }

}
