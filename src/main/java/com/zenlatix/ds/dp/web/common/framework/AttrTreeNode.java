package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DOM Tree の Attr を表すクラスです
 * 
 * 
 */
public class AttrTreeNode extends DefaultMutableTreeNode
{
    /**
     * 
     * コンストラクタ
     * 
     * @param wrapper
     * 
     */
    public AttrTreeNode( NodeWrapper wrapper )
    {
        // The wrapper becomes the user object, so the tree shows its name.
        super( wrapper );
    }
}
