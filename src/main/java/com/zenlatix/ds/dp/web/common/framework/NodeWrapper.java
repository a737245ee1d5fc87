/*
 * Wraps a DOM node as the user object of a Swing tree node. It keeps a deep copy of the node and a
 * label, and toString returns that label for display.
 */
package com.zenlatix.ds.dp.web.common.framework;

import org.w3c.dom.Node;

/**
 * ツリーノードに格納する Node のラッパークラスです
 * 
 * 
 */
public class NodeWrapper
{
    private final Node node;

    private final String name;

    public NodeWrapper( Node node, String name )
    {
        // cloneNode(true) copies the whole subtree, so later changes to the source document do not
        // reach the tree. A null node throws NullPointerException.
        this.node = node.cloneNode( true );
        this.name = name;
    }

    public Node getNode()
    {
        return node;
    }

    public String toString()
    {
        return name;
    }
}
