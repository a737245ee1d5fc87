package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * 
 * DOM Tree の CDATASection を表すクラスです
 * 
 */
public class CDATASectionTreeNode extends DefaultMutableTreeNode
{

    /**
     * 
     * コンストラクタ
     * 
     * @param wrapper
     * 
     */
    public CDATASectionTreeNode( NodeWrapper wrapper )
    {
        // The wrapper becomes the user object, so the tree displays its name.
        super( wrapper );
    }
}
