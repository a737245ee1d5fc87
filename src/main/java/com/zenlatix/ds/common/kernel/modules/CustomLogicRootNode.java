/*
 * Root group of the custom logic tree. It resolves slash-separated paths to nodes, applies create,
 * put, update, move, copy and remove, and refuses bad changes with CustomLogicNodeException
 * subclasses. Creation and moves go through newParent, which checks that the target is free and
 * its parent is a group. get also checks the node's type. serialize and deserialize map the tree
 * to nested group and definition elements under an entries element.
 */
package com.zenlatix.ds.common.kernel.modules;

import com.zenlatix.ds.common.fw.xml.XMLException;
import com.zenlatix.ds.common.fw.xml.XMLUtil;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * The root of the global custom logic tree, kept in entries.xml. Paths name nodes from the root,
 * e.g. "/group/logic"; every new definition gets a fresh id.
 */
public class CustomLogicRootNode extends CustomLogicGroupNode {

	private static final long serialVersionUID = 1L;

	/**
	 * Element and attribute names of the XML form that serialize writes and deserialize reads
	 * back.
	 */
	private static final String ELEM_ENTRIES = "entries";
	private static final String ELEM_GROUP = "group";
	private static final String ELEM_DEFINITION = "definition";
	private static final String ATTR_ID = "id";
	private static final String ATTR_NAME = "name";
	private static final String ATTR_COMMENT = "comment";

	/** A change to the tree was refused; the node path says where. */
	public static class CustomLogicNodeException extends Exception {
		private static final long serialVersionUID = 1L;
		private final String nodePath;

		CustomLogicNodeException(String message, String nodePath) {
			super(message + ": " + nodePath);
			this.nodePath = nodePath;
		}

		public String getNodePath() {
			return nodePath;
		}
	}

	public static class CustomLogicNodeAlreadyExistException extends CustomLogicNodeException {
		private static final long serialVersionUID = 1L;

		CustomLogicNodeAlreadyExistException(String nodePath) {
			super("Node already exists", nodePath);
		}
	}

	public static class CustomLogicParentNodeNotFoundException extends CustomLogicNodeException {
		private static final long serialVersionUID = 1L;

		CustomLogicParentNodeNotFoundException(String nodePath) {
			super("Parent group not found", nodePath);
		}
	}

	public static class CustomLogicNodeNotFoundException extends CustomLogicNodeException {
		private static final long serialVersionUID = 1L;

		CustomLogicNodeNotFoundException(String nodePath) {
			super("Node not found", nodePath);
		}
	}

	/** A copied definition and the definition it was copied from. */
	public static class CustomLogicDefinitionNodePair {
		private final CustomLogicDefinitionNode source;
		private final CustomLogicDefinitionNode destination;

		CustomLogicDefinitionNodePair(CustomLogicDefinitionNode source, CustomLogicDefinitionNode destination) {
			this.source = source;
			this.destination = destination;
		}

		public CustomLogicDefinitionNode getSource() {
			return source;
		}

		public CustomLogicDefinitionNode getDestination() {
			return destination;
		}
	}

	public CustomLogicRootNode() {
		// The root has an empty name and no parent, so its getPath is "" and its children get
		// paths like "/a".
		super("", null);
	}

	public CustomLogicNode getByPath(String path) {
		CustomLogicNode node = this;
		// Walks one name per level. A definition reached before the last name, or a missing child,
		// gives null; an empty or all-slash path returns this root.
		for (String name : split(path)) {
			if (!(node instanceof CustomLogicGroupNode)) {
				return null;
			}
			node = ((CustomLogicGroupNode) node).getChild(name);
			if (node == null) {
				return null;
			}
		}
		return node;
	}

	public CustomLogicNode getById(String id) {
		List<CustomLogicDefinitionNode> list = new ArrayList<CustomLogicDefinitionNode>();
		collectDefinitionNodes(list);
		for (CustomLogicDefinitionNode node : list) {
			if (node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	public CustomLogicDefinitionNode createDefinition(String path, String comment) throws CustomLogicNodeException {
		// A random UUID becomes the id. newParent refuses a taken path, or a parent that is
		// missing or is a definition.
		CustomLogicDefinitionNode node = new CustomLogicDefinitionNode(UUID.randomUUID().toString(), lastName(path), comment);
		newParent(path).add(node);
		return node;
	}

	/**
	 * Puts a definition taken from another tree at path, keeping its id; missing groups on the way
	 * are created.
	 */
	public CustomLogicDefinitionNode putDefinition(String path, String id, String comment) throws CustomLogicNodeException {
		String[] names = split(path);
		CustomLogicGroupNode group = this;
		// Every name but the last must be a group and is created on demand; e.g. "/a/b/x" with no
		// "a" creates groups a and b, then puts definition x in b.
		for (int i = 0; i < names.length - 1; i++) {
			CustomLogicNode child = group.getChild(names[i]);
			if (child == null) {
				child = new CustomLogicGroupNode(names[i], null);
				group.add(child);
			}
			// A definition on the way cannot hold children, so the path is refused.
			if (!(child instanceof CustomLogicGroupNode)) {
				throw new CustomLogicParentNodeNotFoundException(path);
			}
			group = (CustomLogicGroupNode) child;
		}
		if (names.length == 0 || group.getChild(names[names.length - 1]) != null) {
			throw new CustomLogicNodeAlreadyExistException(path);
		}
		CustomLogicDefinitionNode node = new CustomLogicDefinitionNode(id, names[names.length - 1], comment);
		group.add(node);
		return node;
	}

	public CustomLogicGroupNode createGroup(String path, String comment) throws CustomLogicNodeException {
		CustomLogicGroupNode node = new CustomLogicGroupNode(lastName(path), comment);
		newParent(path).add(node);
		return node;
	}

	public void updateDefinition(String path, String newPath, String newComment) throws CustomLogicNodeException {
		// get checks the type of the node at path, so a group path given here is reported as not
		// found.
		update(get(path, CustomLogicDefinitionNode.class), newPath, newComment);
	}

	public void updateGroup(String path, String newPath, String newComment) throws CustomLogicNodeException {
		update(get(path, CustomLogicGroupNode.class), newPath, newComment);
	}

	public CustomLogicDefinitionNodePair copyDefinition(String path, String newPath) throws CustomLogicNodeException {
		CustomLogicDefinitionNode source = get(path, CustomLogicDefinitionNode.class);
		// The copy gets a new id and the source's comment; the pair links the source id to the new
		// one.
		return new CustomLogicDefinitionNodePair(source, createDefinition(newPath, source.getComment()));
	}

	public void moveDefinition(String path, String newPath) throws CustomLogicNodeException {
		CustomLogicDefinitionNode node = get(path, CustomLogicDefinitionNode.class);
		update(node, newPath, node.getComment());
	}

	/**
	 * Removes the node and returns the ids of the definitions removed with it.
	 */
	public List<String> remove(String path) throws CustomLogicNodeNotFoundException {
		CustomLogicNode node = getByPath(path);
		// The root itself cannot be removed; an empty path resolves to it and is refused as not
		// found.
		if (node == null || node == this) {
			throw new CustomLogicNodeNotFoundException(path);
		}
		List<String> ids = new ArrayList<String>();
		if (node instanceof CustomLogicDefinitionNode) {
			ids.add(((CustomLogicDefinitionNode) node).getId());
		} else {
			List<CustomLogicDefinitionNode> list = new ArrayList<CustomLogicDefinitionNode>();
			((CustomLogicGroupNode) node).collectDefinitionNodes(list);
			list.forEach(d -> ids.add(d.getId()));
		}
		node.remove();
		return ids;
	}

	public CustomLogicRootNode deepCopy() {
		// Children are copied recursively through copy(), so the new tree shares no nodes with
		// this one; ids are kept.
		CustomLogicRootNode copy = new CustomLogicRootNode();
		for (CustomLogicNode child : children) {
			copy.add(child.copy());
		}
		return copy;
	}

	public void serialize(OutputStream out) throws XMLException {
		Document doc = XMLUtil.createDocument();
		Element root = XMLUtil.appendNewElement(doc, ELEM_ENTRIES);
		write(root, this);
		XMLUtil.print(out, doc);
	}

	public static CustomLogicRootNode deserialize(InputStream in) throws XMLException {
		CustomLogicRootNode root = new CustomLogicRootNode();
		read(XMLUtil.parseStream(in).getDocumentElement(), root);
		return root;
	}

	private static void write(Element parent, CustomLogicGroupNode group) {
		for (CustomLogicNode child : group.children) {
			boolean definition = child instanceof CustomLogicDefinitionNode;
			// Each child becomes either a definition element with id, name and optional comment,
			// or a group element whose children are written inside it.
			Element e = XMLUtil.appendNewElement(parent, definition ? ELEM_DEFINITION : ELEM_GROUP);
			if (definition) {
				e.setAttribute(ATTR_ID, ((CustomLogicDefinitionNode) child).getId());
			}
			e.setAttribute(ATTR_NAME, child.getName());
			// A null comment writes no attribute, and read turns a missing attribute back into
			// null.
			if (child.getComment() != null) {
				e.setAttribute(ATTR_COMMENT, child.getComment());
			}
			if (!definition) {
				write(e, (CustomLogicGroupNode) child);
			}
		}
	}

	private static void read(Element parent, CustomLogicGroupNode group) {
		for (Element e : XMLUtil.getChildElements(parent)) {
			String comment = e.hasAttribute(ATTR_COMMENT) ? e.getAttribute(ATTR_COMMENT) : null;
			// Elements with any other tag name are skipped together with their subtrees.
			if (ELEM_DEFINITION.equals(e.getTagName())) {
				group.add(new CustomLogicDefinitionNode(e.getAttribute(ATTR_ID), e.getAttribute(ATTR_NAME), comment));
			} else if (ELEM_GROUP.equals(e.getTagName())) {
				CustomLogicGroupNode child = new CustomLogicGroupNode(e.getAttribute(ATTR_NAME), comment);
				group.add(child);
				read(e, child);
			}
		}
	}

	private void update(CustomLogicNode node, String newPath, String newComment) throws CustomLogicNodeException {
		// The node only moves when the normalised new path differs; a comment-only update leaves
		// it in place.
		if (!node.getPath().equals(normalize(newPath))) {
			CustomLogicGroupNode parent = newParent(newPath);
			// Walks up from the new parent. Meeting the node itself means a move into its own
			// subtree, which is refused; e.g. moving "/a" to "/a/b/a".
			for (CustomLogicGroupNode p = parent; p != null; p = p.getParent()) {
				if (p == node) {
					throw new CustomLogicParentNodeNotFoundException(newPath);
				}
			}
			// The node is detached before renaming, so the add links it under its new parent with
			// its new name.
			node.remove();
			node.name = lastName(newPath);
			parent.add(node);
		}
		node.comment = newComment;
	}

	private <T extends CustomLogicNode> T get(String path, Class<T> type) throws CustomLogicNodeNotFoundException {
		CustomLogicNode node = getByPath(path);
		// isInstance is false for null, so a missing node and a node of the other type both give
		// not found.
		if (!type.isInstance(node)) {
			throw new CustomLogicNodeNotFoundException(path);
		}
		return type.cast(node);
	}

	/**
	 * The group a new node at path goes into; the path itself must be free.
	 */
	private CustomLogicGroupNode newParent(String path) throws CustomLogicNodeException {
		String[] names = split(path);
		if (names.length == 0) {
			throw new CustomLogicNodeException("Invalid path", path);
		}
		// The target path must be free; an existing group or definition there blocks it.
		if (getByPath(path) != null) {
			throw new CustomLogicNodeAlreadyExistException(path);
		}
		// The parent path is everything up to and including the last slash; e.g. "/a/b/x" gives
		// "/a/b/", and "x" with no slash gives "", the root.
		CustomLogicNode parent = getByPath(path.substring(0, path.lastIndexOf('/') + 1));
		if (!(parent instanceof CustomLogicGroupNode)) {
			throw new CustomLogicParentNodeNotFoundException(path);
		}
		return (CustomLogicGroupNode) parent;
	}

	private static String lastName(String path) {
		String[] names = split(path);
		// Needs at least one name; the last one becomes the node's name.
		return names[names.length - 1];
	}

	private static String normalize(String path) {
		// For example, "a//b/" becomes "/a/b", the form getPath produces.
		return "/" + String.join("/", split(path));
	}

	private static String[] split(String path) {
		// Leading and trailing slashes are stripped and runs of slashes split as one, so "" and
		// "/" give no names.
		return path.replaceAll("^/+|/+$", "").isEmpty() ? new String[0] : path.replaceAll("^/+|/+$", "").split("/+");
	}
}
