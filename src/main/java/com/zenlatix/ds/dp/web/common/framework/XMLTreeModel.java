/*
 * Builds a Swing tree model that mirrors a DOM document, starting at its document element. init
 * copies the document and then walks it recursively: createTreeNode turns each DOM node into the
 * matching tree node type, or null when its ignore flag is set, and the recursive init attaches
 * the children. An element's attributes are added inside createTreeNode, before its child nodes.
 * The ignore flags and label strings are read only while init runs, so they must be set before a
 * later call to init(Document).
 */
package com.zenlatix.ds.dp.web.common.framework;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;

import org.w3c.dom.Attr;
import org.w3c.dom.CDATASection;
import org.w3c.dom.Comment;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

/**
 * XML 文書を表すためのツリーモデルです。
 * 
 * 
 */
public class XMLTreeModel extends DefaultTreeModel
{
    /**
     * Fixed labels used for CDATA, text and comment nodes while no custom string is set for that
     * type.
     */
    private static String CDATA_SECTION_STRING = "<CDATA_SECTION_NODE>";

    private static String TEXT_STRING = "<TEXT_NODE>";

    private static String COMMENT_STRING = "<COMMENT_NODE>";

    /**
     * All four flags start false. The constructor runs init before a caller can change them, so
     * the first tree always includes every node type.
     */
    private boolean ignoreAttr = false;

    private boolean ignoreCDATASection = false;

    private boolean ignoreText = false;

    private boolean ignoreComment = false;

    /**
     * Only whether these are null matters to createTreeNode: when one is set, the node's own data
     * becomes its label in place of the fixed placeholder, and the stored text itself is not read.
     */
    private String cDATASectionString = null;

    private String textString = null;

    private String commentString = null;

    /**
     * コンストラクタ
     * @param doc
     */
    public XMLTreeModel( Document doc )
    {
        // The empty root only satisfies the superclass constructor; init replaces it at once
        // through setRoot.
        super( new DefaultMutableTreeNode() );
        init( doc );
    }

    /**
     * AttrTreeNode を含むか否かのフラグをセットします。
     * @param flag
     */
    public void ignoreAttr( boolean flag )
    {
        // Affects only trees built by a later init call, not the tree that exists now.
        ignoreAttr = flag;
    }

    /**
     * CDATASectionTreeNode を含むか否かのフラグをセットします。
     * @param flag
     */
    public void ignoreCDATASection( boolean flag )
    {
        ignoreCDATASection = flag;
    }

    /**
     * Text を表す Node を含むか否かのフラグをセットします。
     * @param flag
     */
    public void ignoreText( boolean flag )
    {
        ignoreText = flag;
    }

    /**
     * CommentTreeNode を含むか否かのフラグをセットします。
     * @param flag
     */
    public void ignoreComment(boolean flag)
    {
        ignoreComment = flag;
    }

    /**
     * CDATASectionTreeNode に表示する文字列をセットします。
     * @param s 文字列
     */
    public void setCDATASectionString( String s )
    {
        cDATASectionString = s;
    }

    /**
     * TextTreeNode に表示する文字列をセットします。
     * @param s 文字列
     */
    public void setTextString( String s )
    {
        textString = s;
    }

    /**
     * CommentTreeNode に表示する文字列をセットします。
     * @param s 文字列
     */
    public void setCommentString(String s)
    {
        commentString = s;
    }

    /**
     * Document より TreeModel を構築します。
     *
     * @param doc
     */
    public void init( Document doc )
    {
        // Rejected up front, because cloneNode on null would throw NullPointerException.
        if ( doc == null )
        {
            throw new IllegalArgumentException( "Document can not be null." );
        }
        // The tree is built from a deep copy, so the caller's document is never touched, and each
        // NodeWrapper then copies its node again.
        final Document replica = ( Document ) doc.cloneNode( true );
        final Element xmlRoot = replica.getDocumentElement();
        // The document element is always an element, so the root is never null and never affected
        // by the ignore flags.
        final DefaultMutableTreeNode treeRoot = createTreeNode( xmlRoot );
        setRoot( treeRoot );
        // Passes the DOM element that matches the new root so that the walk pairs each tree node
        // with its source node.
        init( treeRoot, xmlRoot );
    }

    /*
     * 指定された xmlParent より、treeParent に子を付与します。
     */
    private void init( DefaultMutableTreeNode treeParent, Node xmlParent )
    {
        // getChildNodes does not include attributes, so attributes come only from the element
        // branch of createTreeNode and are never added twice.
        final NodeList xmlChildren = xmlParent.getChildNodes();
        for ( int i = 0; i < xmlChildren.getLength(); i++ )
        {
            final DefaultMutableTreeNode treeChild =
                createTreeNode( xmlChildren.item( i ) );
            // Ignored nodes are dropped together with their whole subtree, because the recursion
            // below is skipped for them.
            if ( treeChild != null )
            {
                treeParent.add( treeChild );
                // Recursion goes as deep as the DOM nesting, so a very deep document can exhaust
                // the call stack.
                init( treeChild, xmlChildren.item( i ) );
            }
        }
    }

    /*
     * 指定された node を基準に TreeNode を作成します。
     */
    private DefaultMutableTreeNode createTreeNode( Node node )
    {
        // Each branch checks one node type. Element is the only branch that adds children itself,
        // which are its attributes.
        if ( node.getNodeType() == Node.ELEMENT_NODE )
        {
            final String s = ( ( Element ) node ).getTagName();
            final DefaultMutableTreeNode treeNode =
                new ElementTreeNode( new NodeWrapper( node, s ) );

            // The attributes are attached in NamedNodeMap order, ahead of any child that init adds
            // afterwards.
            final NamedNodeMap map = node.getAttributes();
            for ( int i = 0; i < map.getLength(); i++ )
            {
                final Attr attr = ( ( Attr ) map.item( i ) );
                final DefaultMutableTreeNode attrNode = createTreeNode( attr );
                // 属性を無視する設定の場合は null が返る
                if ( attrNode != null )
                {
                    // Attributes become leaf children, since init never recurses into an
                    // AttrTreeNode.
                    treeNode.add( attrNode );
                }
            }

            return treeNode;
        }
        else if ( node.getNodeType() == Node.ATTRIBUTE_NODE )
        {
            // Returning null for an ignored attribute is how the caller above knows to skip it.
            if ( !ignoreAttr )
            {
                final String s = ( ( Attr ) node ).getName();
                return new AttrTreeNode( new NodeWrapper( node, s ) );
            }
            return null;
        }
        else if ( node.getNodeType() == Node.CDATA_SECTION_NODE )
        {
            if ( !ignoreCDATASection )
            {
                // With cDATASectionString null, the label is "<CDATA_SECTION_NODE>"; once it is
                // set, the label is the section's own content.
                final String s =
                    cDATASectionString != null ? ( ( CDATASection ) node )
                        .getData() : CDATA_SECTION_STRING;
                return new CDATASectionTreeNode(
                                                new NodeWrapper( node, s ) );
            }
            return null;
        }
        else if( node.getNodeType() == Node.TEXT_NODE )
        {
            if( !ignoreText )
            {
                // Same rule as for CDATA: with textString null, the label is "<TEXT_NODE>",
                // including for whitespace-only text between tags.
                final String s =
                    ( textString != null ) ? ( ( Text ) node ).getData() : TEXT_STRING;
                return new TextTreeNode( new NodeWrapper( node, s ) );
            }
            else
            {
                return null;
            }
        }
        else if ( node.getNodeType() == Node.COMMENT_NODE )
        {
            if( !ignoreComment )
            {
                // With commentString null, the label is "<COMMENT_NODE>"; otherwise the comment's
                // own text is used.
                final String s =
                    ( commentString != null ) ? ( ( Comment ) node )
                        .getData() : COMMENT_STRING;
                return new CommentTreeNode( new NodeWrapper( node, s ) );
            }
            else
            {
                return null;
            }
        }
        else
        {
            // Other node types, such as processing instructions and entity references, are logged
            // to standard error with the numeric type codes, so the logged type can be matched
            // against them.
            System.err
                .println( "Unknown node type is detected in XMLTreeModel#createTreeNode" );
            System.err.println( "type = " + node.getNodeType() );
            System.err.println( "Node.DOCUMENT_FRAGMENT_NODE = "
                + Node.DOCUMENT_FRAGMENT_NODE );
            System.err.println( "Node.DOCUMENT_NODE = "
                + Node.DOCUMENT_NODE );
            System.err.println( "Node.DOCUMENT_TYPE_NODE = "
                + Node.DOCUMENT_TYPE_NODE );
            System.err.println( "Node.ENTITY_NODE = "
                + Node.ENTITY_NODE );
            System.err.println( "Node.ENTITY_REFERENCE_NODE = "
                + Node.ENTITY_REFERENCE_NODE );
            System.err.println( "Node.NOTATION_NODE = "
                + Node.NOTATION_NODE );
            System.err
                .println( "Node.PROCESSING_INSTRUCTION_NODE = "
                    + Node.PROCESSING_INSTRUCTION_NODE );
            System.err.println( "Node.ATTRIBUTE_NODE = "
                + Node.ATTRIBUTE_NODE );
            System.err.println( "Node.CDATA_SECTION_NODE = "
                + Node.CDATA_SECTION_NODE );
            System.err.println( "Node.COMMENT_NODE = "
                + Node.COMMENT_NODE );
            System.err.println( "Node.DOCUMENT_FRAGMENT_NODE = "
                + Node.DOCUMENT_FRAGMENT_NODE );
            System.err.println( "Node.ELEMENT_NODE = "
                + Node.ELEMENT_NODE );
            System.err.println( "Node.TEXT_NODE = " + Node.TEXT_NODE );
            // Unlike the ignored cases, this never returns null, so the caller adds an empty tree
            // node with no user object and recurses into the DOM node's children.
            return new DefaultMutableTreeNode();
        }
    }

}
