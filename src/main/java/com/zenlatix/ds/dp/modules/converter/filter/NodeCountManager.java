/*
 * Tracks the stack of open XML elements as start and end events arrive and compares it with a
 * slash-separated path of element names. Each startElement that makes the open stack equal the
 * whole path adds one to a counter. The depth and prefix queries tell a caller whether the current
 * position is above, on or below the path, and which name leads further along it.
 */
package com.zenlatix.ds.dp.modules.converter.filter;

import com.zenlatix.ds.common.fw.Assert;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

final class NodeCountManager {
	/**
	 * Open elements, outermost first; startElement pushes and endElement pops, so calls must nest.
	 */
	private final List<ElementInfo> startedElementList = new ArrayList<ElementInfo>();
	private final String[] pathNodeNames;
	private final int pathNodeNameLength;
	private int nodeCount;

	NodeCountManager(String path) {
		Assert.notNull(path, "path");
		StringTokenizer tokenizer = new StringTokenizer(path, "/");
		List<String> pathNodeNameList = new ArrayList<String>();
		while (tokenizer.hasMoreTokens()) {
			String nextToken = tokenizer.nextToken();
			// Blank and whitespace-only segments are dropped, so "/a//b/ " yields [a, b].
			if (nextToken != null && !nextToken.trim().equals("")) pathNodeNameList.add(nextToken);
		}
		pathNodeNames = pathNodeNameList.toArray(new String[0]);
		pathNodeNameLength = pathNodeNames.length;
	}

	public void startElement(ElementInfo info) {
		Assert.notNull(info, "info");
		startedElementList.add(info);
		// The check runs after the push, so with path /root/item the count rises on each item
		// opened directly inside root.
		if (isInPathContext()) nodeCount++;
		getStartedElementsInfo();
	}

	public void endElement() {
		// Requires an open element; on an empty stack remove(-1) throws IndexOutOfBoundsException.
		startedElementList.remove(startedElementList.size() - 1);
	}

	public ElementInfo[] getStartedElementsInfo() {
		return startedElementList.toArray(new ElementInfo[0]);
	}

	public int getNodeCount() {
		return nodeCount;
	}
	public void resetNodeCount() {
		nodeCount = 0;
	}

	public boolean isInPathContext() {
		int startedElementLength = startedElementList.size();
		// Only a stack exactly as deep as the path can match; names are then compared position by
		// position.
		if (pathNodeNameLength != startedElementLength) return false;
		Iterator<ElementInfo> iterator = startedElementList.iterator();
		for (int i = 0; i < pathNodeNameLength; i++) {
			ElementInfo info = iterator.next();
			String qName = info.getQName();
			if (!pathNodeNames[i].equals(qName)) return false;
		}
		return true;
	}
	public boolean isShallowerThanPathContext() {
		return getPathContextDepth() > getDepth();
	}
	public boolean isSameDepthAsPathContext() {
		return getPathContextDepth() == getDepth();
	}
	public boolean isDeeperThanPathContext() {
		return getPathContextDepth() < getDepth();
	}
	public int getPathContextDepth() {
		return pathNodeNames.length;
	}
	public int getDepth() {
		return startedElementList.size();
	}
	public boolean hasNextDepthNodeName() {
		int depth = startedElementList.size();
		return depth < pathNodeNames.length;
	}
	public String getNextDepthNodeName() {
		int depth = startedElementList.size();
		if (!hasNextDepthNodeName()) {
			throw new IllegalStateException("Invalid depth: " + depth + ", pathNodeNames.length = " + pathNodeNames.length);
		}
		// This is the name the next child must have to stay on the path: with path /a/b and only a
		// open, it is b.
		return pathNodeNames[depth];
	}
	/**
	 * True when the open stack is a prefix of the path, including the empty stack.
	 */
	public boolean pathContextStartsWithStartedElement() {
		int startedElementLength = startedElementList.size();
		if (pathNodeNameLength < startedElementLength) return false;
		Iterator<ElementInfo> iterator = startedElementList.iterator();
		for (int i = 0; i < startedElementLength; i++) {
			ElementInfo info = iterator.next();
			String qName = info.getQName();
			if (!pathNodeNames[i].equals(qName)) return false;
		}
		return true;
	}

	public void resetOpeningTags() {
		// Only the stack is cleared; nodeCount keeps its value until resetNodeCount.
		startedElementList.clear();
	}
}
