package com.zenlatix.ds.dp.share.adapter.tableau;

import com.zenlatix.ds.dp.share.adapter.tableau.rest.model.Project;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * <p>
 * Build a project tree by a project list.<br>
 * This class provides the operations to the project tree - e.g. query information.
 * </p>
 */
class ProjectTreeBuilder {
    /*
     * Invariant - rootNodeList
     *   Null between new method and build method call.
     *   Filled contents when succeed to build the tree.
     */

    private List<ProjectNode> rootNodeList;
    private int nodeNum; // node count = project count

    /**
     * Build the tree.
     */
    void build(List<Project> projectList) {
        this.nodeNum = projectList.size();

        // Create the root nodes
        rootNodeList = projectList.stream()
                .filter(pj -> pj.getParentProjectId() == null)
                .map(pj -> {
                    ProjectNode node = new ProjectNode();
                    node.id = pj.getId();
                    node.name = pj.getName();
                    return node;
                })
                .collect(Collectors.toList());

        // Select the only children. The result may have no root parents, so build leaves may miss.
        List<Project> nonTopLevelProjects = projectList.stream()
                .filter(pj -> pj.getParentProjectId() != null)
                .collect(Collectors.toList());
        // A child whose parent chain never reaches a root is never attached, so it is absent from
        // both path searches and the name list.
        buildTree(nonTopLevelProjects);
    }

    private void buildTree(List<Project> nonTopLevelProjects) {
        for (ProjectNode rootNode : rootNodeList) {
            buildLeaves(rootNode, nonTopLevelProjects);
        }
    }

    /**
     * Each call rescans the whole non-root list, so cost grows with node count times non-root
     * project count. Every node is reached through its own parent id, so a parent cycle that is
     * not attached to a root is never entered and cannot recurse forever.
     */
    private void buildLeaves(ProjectNode parentNode, List<Project> nonTopLevelProjects) {
        for (Project pj : nonTopLevelProjects) {
            if (parentNode.id.equals(pj.getParentProjectId())) {
                ProjectNode childNode = new ProjectNode();
                childNode.id = pj.getId();
                childNode.name = pj.getName();
                parentNode.children.add(childNode);
                childNode.parent = parentNode;

                buildLeaves(childNode, nonTopLevelProjects);
            }
        }
    }

    /**
     * Get a project id of the input path or return null if no project.
     */
    String getProjectIdOf(String path) {
        assert rootNodeList != null;

        if (path == null || path.isEmpty()) {
            return null;
        }

        // For example, "Sales/EU" becomes ["Sales", "EU"]. String.split drops trailing empty
        // parts, so "Sales/EU/" searches the same path. A name that itself contains '/' cannot be
        // matched.
        String[] paths = path.split("/");
        if (paths.length == 0) {
            return null;
        }
        Searcher searcher = new Searcher(rootNodeList);
        ProjectNode node = searcher.search(paths);
        if (node != null) {
            return node.id;
        } else {
            return null;
        }
    }

    /**
     * Get the list of Project names.
     */
    List<String> getProjectNameList() {
        assert rootNodeList != null;
        // nodeNum only sizes the list. The result holds only the nodes reachable from a root, so
        // it can be shorter than the project count.
        List<ProjectNode> flatNodeList = new ArrayList<>(nodeNum);
        flatTree(flatNodeList);
        return flatNodeList.stream()
                .map(node -> node.createPathName())
                .collect(Collectors.toList());
    }

    private void flatTree(List<ProjectNode> flatNodeList) {
        // Sort root nodes ascending to the name
        rootNodeList.sort(Comparator.comparing(a -> a.name));
        for (ProjectNode rootNode : rootNodeList) {
            collectChildren(rootNode, flatNodeList);
        }
    }
    private void collectChildren(ProjectNode parent, List<ProjectNode> flatNodeList) {
        flatNodeList.add(parent);
        if (parent.children.size() == 0) {
            return;
        }

        // Sort children to the name
        parent.children.sort(Comparator.comparing(a -> a.name));

        for (ProjectNode child : parent.children) {
            collectChildren(child, flatNodeList);
        }
    }

    private static class ProjectNode {
        /*
         * Invariant
         *   parent:
         *     The root node is null and the other nodes have any parent.
         *   children:
         *     Never have a null element. Can be an empty.
         */

        private String id;
        private String name;
        private ProjectNode parent;
        private List<ProjectNode> children = new LinkedList<>();

        /**
         * Walks up to the root, for example root "Sales" with child "EU" gives "Sales/EU". The
         * recursion depth equals the node's depth.
         */
        String createPathName() {
            StringBuilder sb = new StringBuilder();
            if (parent != null) {
                sb.append(parent.createPathName());
                sb.append('/');
            }
            sb.append(name);
            return sb.toString();
        }
    }

    private static class Searcher {
        /*
         * Invariant
         *   rootNodeList:
         *     Never change by own.
         */
        private String [] paths;
        private List<ProjectNode> rootNodeList;
        private ProjectNode result;

        Searcher(List<ProjectNode> rootNodeList) {
            this.rootNodeList = rootNodeList;
        }

        /**
         * result is reset on every call, so the same Searcher can be reused and reports null when
         * nothing matches.
         */
        ProjectNode search(String[] paths) {
            this.paths = paths;
            result = null;
            doSearch(0, rootNodeList);
            return result;
        }

        private void doSearch(int index, List<ProjectNode> nodes) {
            for (ProjectNode node : nodes) {
                // Only the first sibling with a matching name is followed. The break means a later
                // sibling with the same name is never tried, even if the rest of the path is not
                // found under the first one.
                if (node.name.equals(paths[index])) {
                    if (index == paths.length - 1) {
                        result = node;
                    } else {
                        doSearch(index + 1, node.children);
                    }
                    break;
                }
            }
        }
    }
}
