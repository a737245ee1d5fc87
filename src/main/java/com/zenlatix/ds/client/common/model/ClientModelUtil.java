/*
 * Static helpers over the container tree: name lookups among a container's direct children, upward
 * search for an ancestor, recursive flattening and disposal, renaming through NamingManager, and
 * conversion between a model and a slash-separated path of names. Only children implementing
 * NamedClientModel take part in name lookups and paths; other models are skipped. The nested Test
 * class and main build a four-level chain to try getPathString and getChildByPath.
 */
package com.zenlatix.ds.client.common.model;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class ClientModelUtil {

	/**
	 * Used both to join path names and as the tokenizer's delimiter set.
	 */
	public static final String SEPARATOR = "/";
	public static final int SEPARATOR_LENGTH = SEPARATOR.length();

	/**
	 * A child with a null name is treated as "", so it matches name ""; a null name argument never
	 * matches, because equals(null) is false.
	 */
	public static boolean isUsedName(ClientContainerModel container, String name) {
		Assert.notNull(container, "Container");

		ClientModel[] children = container.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			ClientModel firstChild = children[i];
			if (firstChild instanceof NamedClientModel) {
				NamedClientModel namedFirstChild = (NamedClientModel) firstChild;
				String childName = namedFirstChild.getName();
				if (childName == null) {
					childName = "";
				}
				if (childName.equals(name)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Entries can be null when a named child has no name.
	 */
	public static String[] getDefinedChildNames(ClientContainerModel container) {
		Assert.notNull(container, "Container");

		List<String> nameList = new ArrayList<String>();
		ClientModel[] children = container.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			if (children[i] instanceof NamedClientModel) {
				nameList.add(((NamedClientModel) children[i]).getName());
			}
		}

		return nameList.toArray(new String[0]);
	}

	/**
	 * The first match in child order wins; null when no direct child has that name.
	 */
	public static ClientModel getChildByName(ClientContainerModel container, String name) {
		Assert.notNull(container, "Container");
		Assert.notNullNorBlank(name, "Name");

		ClientModel[] children = container.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			ClientModel child = children[i];

			if (child instanceof NamedClientModel) {
				String childName = ((NamedClientModel) child).getName();
				if (name.equals(childName)) {
					return child;
				}
			}
		}

		return null;
	}

	/**
	 * The search starts at the model's container, so the model itself never matches; null once the
	 * root is passed.
	 */
	public static ClientContainerModel getAncestorOfClass(ClientModel model, Class ancestorClass) {
		Assert.notNull(model, "Model");
		Assert.notNull(ancestorClass, "Class");

		ClientContainerModel container = model.getContainer();
		while (container != null) {
			if (ancestorClass.isAssignableFrom(container.getClass())) {
				return container;
			}
			container = container.getContainer();
		}

		return null;
	}

	/**
	 * Depth-first pre-order, each child followed by all its descendants, without the parent, e.g.
	 * t1 holding t2 holding t3 gives [t2, t3].
	 */
	public static ClientModel[] getAllChildren(ClientContainerModel parent) {

		Assert.notNull(parent, "ClientContainerModel");

		List childList = new ArrayList();
		ClientModel[] children = parent.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			childList.add(children[i]);
			if (children[i] instanceof ClientContainerModel) {
				ClientContainerModel container = (ClientContainerModel) children[i];
				ClientModel[] grandChildren = getAllChildren(container);
				for (int j = 0, j_length = grandChildren.length; j < j_length; j++) {
					childList.add(grandChildren[j]);
				}
			}
		}

		return (ClientModel[]) childList.toArray(new ClientModel[0]);
	}

	public static String getName(ClientModel model) {
		Assert.notNull(model, "ClientModel");
		if (!(model instanceof NamedClientModel)) {
			throw new IllegalArgumentException("ClientModel is not a NamedClientModel.: " + model);
		}

		NamedClientModel namedModel = (NamedClientModel) model;
		return namedModel.getName();
	}

	public static void setName(ClientModel model, String name) {
		Assert.notNull(model, "ClientModel");
		if (!(model instanceof NamedClientModel)) {
			throw new IllegalArgumentException("ClientModel is not a NamedClientModel.: " + model);
		}

		NamedClientModel namedModel = (NamedClientModel) model;
		namedModel.setName(name);
	}

	/**
	 * Existing names come from the container's current children, so they include the child's own
	 * name if it is already a member.
	 */
	public static void assignNewName(ClientContainerModel container, ClientModel child) {
		Assert.notNull(container, "Container");
		Assert.notNull(child, "Child");

		String originalName = getName(child);
		String[] existingNames = getDefinedChildNames(container);

		String newName = new NamingManager(existingNames).newName(originalName);
		setName(child, newName);
	}

	/**
	 * A matching child is disposed and not searched further; a non-matching container is searched
	 * only when recursive is true.
	 */
	public static void disposeChildren(IClientContainerModel parent, Class type, boolean recursive) throws Exception {
		Assert.notNull(parent, "Parent");
		Assert.notNull(type, "Type");

		ClientModel[] children = parent.getChildren();
		for (int i = 0, length = children.length; i < length; i++) {
			if (type.isAssignableFrom(children[i].getClass())) {
				children[i].dispose();

			} else if (children[i] instanceof IClientContainerModel && recursive) {
				IClientContainerModel container = (IClientContainerModel) children[i];
				disposeChildren(container, type, recursive);
			}
		}

	}

	// Path string operations.

	public static String getPathString(ClientModel model) {
		return getPathString(model, false);
	}

	/**
	 * A null model gives an empty array; only the named entries of getPath appear, in getPath
	 * order.
	 */
	public static String[] getPathStringArray(ClientModel model) {
		if (model == null) {
			return new String[0];
		}

		List<String> pathList = new ArrayList<String>();

		ClientModel[] path = model.getPath();
		for (int i = 0, length = path.length; i < length; i++) {
			if (path[i] instanceof NamedClientModel) {
				pathList.add(getName(path[i]));
			}
		}

		return pathList.toArray(new String[0]);
	}

	/**
	 * Unnamed path entries are skipped without leaving empty segments; with startsWithSlash the
	 * result starts with "/" even if no name follows.
	 */
	public static String getPathString(ClientModel model, boolean startsWithSlash) {
		if (model == null) {
			return "";
		}

		ClientModel[] path = model.getPath();
		StringBuilder result = new StringBuilder();

		if (startsWithSlash) {
			result.append(SEPARATOR);
		}

		boolean first = true;
		for (int i = 0, length = path.length; i < length; i++) {
			if (path[i] instanceof NamedClientModel) {
				if (!first) {
					result.append(SEPARATOR);
				}
				result.append(((NamedClientModel) path[i]).getName());
				first = false;
			}
		}

		return result.toString();
	}

	/**
	 * The path is relative to container, and StringTokenizer drops empty tokens, so "/t2//t3/"
	 * acts as "t2/t3". An empty path or a missing or non-container step gives null. Example: t1
	 * with "t2/t3" finds t2 in t1, then returns t3 from t2.
	 */
	public static ClientModel getChildByPath(ClientContainerModel container, String path) {

		StringTokenizer tokenizer = new StringTokenizer(path, SEPARATOR);
		ClientContainerModel currentContainer = container;

		// The token count is read once, so length is the total count and i == length - 1 marks the
		// last name.
		for (int i = 0, length = tokenizer.countTokens(); i < length; i++) {
			String token = tokenizer.nextToken();

			ClientModel child = ClientModelUtil.getChildByName(currentContainer, token);
			if (i == length - 1) {
				return child;
			}

			if (!(child instanceof ClientContainerModel)) {
				return null;
			}

			currentContainer = (ClientContainerModel) child;
		}

		return null;
	}

	/**
	 * Exposes the protected add publicly so main can build a chain of named containers.
	 */
	private static class Test extends ClientContainerModel implements NamedClientModel {

		private String name;

		Test(String name) {
			this.name = name;
		}

		public void add(Test test) throws Exception {
			super.add(test);
		}

		public void setName(String name) {
			this.name = name;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * A null value fails the instanceof test and is rejected too.
	 */
	public static void checkSerializable(String name, Object serializable) {
		if (!(serializable instanceof Serializable)) {
			throw new IllegalArgumentException(name + " is not serializable.: " + serializable);
		}
	}

	public static void main(String[] args) throws Exception {
		Test t1 = new Test("t1");
		Test t2 = new Test("t2");
		Test t3 = new Test("t3");
		Test t4 = new Test("t4");

		t1.add(t2);
		t2.add(t3);
		t3.add(t4);

		System.out.println("* path=" + getPathString(t4));
		System.out.println("* model=" + getChildByPath(t1, "t2/t3"));
	}

}
