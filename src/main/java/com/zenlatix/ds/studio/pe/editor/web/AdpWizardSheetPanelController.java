/*
 * Builds the editor's wizard sheets from an array of rules and connects each tree node to the list
 * row that holds its data. setRules stores the rules and takes the sheet's DocumentLoadManager.
 * createSheets then hands the rules to that manager, reads them back and builds one sheet per rule
 * sheet number: each sheet loads its base URL and fills its list with data items found through
 * each rule's source XPath. The first sheet also gets a tree built from the rules' destination
 * XPaths, and every later sheet is opened from a data item of a related sheet. Once all sheets
 * exist, setMappingLine records the end points of the link lines between tree rows and list rows.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.common.fw.xml.XPathUtil;
import com.zenlatix.ds.dp.web.common.framework.XMLTreeModel;
import com.zenlatix.ds.dp.web.common.io.DocumentLoadManager;
import com.zenlatix.ds.dp.web.common.io.WizardDocument;
import com.zenlatix.ds.dp.web.common.rules.DefaultRuleImpl;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.rules.RuleUtil;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.dp.web.common.wizard.WizardViewerDataModel;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import javax.swing.JList;
import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

class AdpWizardSheetPanelController {

	/**
	 * Panel whose wizard sheets are filled; it also supplies the DocumentLoadManager.
	 */
	private AdpWizardSheetPanel sheet;

	/**
	 * Set by setRules, then replaced in createSheets by the manager's copy; every lookup below
	 * reads this array.
	 */
	private Rule rules[];

	/**
	 * Stays null until setRules runs, and every data lookup goes through it.
	 */
	private DocumentLoadManager manager;

	/**
	 * Leaves rules and manager unset, so setRules must be called before createSheets.
	 */
	AdpWizardSheetPanelController(AdpWizardSheetPanel sheet) {
		this.sheet = sheet;
	}

	AdpWizardSheetPanelController(AdpWizardSheetPanel sheet, Rule rules[]) throws Exception {
		this(sheet);
		setRules(rules);
	}

	/**
	 * Only null is rejected; an empty array is accepted. The manager is fetched here, so the sheet
	 * must already provide one.
	 */
	void setRules(Rule rules[]) throws Exception {
		if (rules == null) {
			throw new IllegalArgumentException(Res.getString(Res.MESSAGE_RULES_NULL));
		}
		manager = sheet.getDocumentLoadManager();
		this.rules = rules;
	}

	/**
	 * Sheets are built before setMappingLine because the line end points are read from list cell
	 * bounds and tree row bounds that exist only after every list and tree is filled.
	 */
	void createSheets() throws Exception {
		manager.setRules(rules);
		rules = manager.getRules();

		// 1. Sheets
		int maxSheetNumber = RuleUtil.getMaxSheetNumber(rules);
		// Rule sheet numbers are 1-based and panel indexes 0-based, so a maximum of 3 builds
		// panels 0, 1 and 2 from rule sheets 1, 2 and 3.
		for (int i = 0; i < maxSheetNumber; i++) {
			createWizardPanel(i);
		}
		// 2. MappingLine and assignDataToTreeNode
		setMappingLine();
	}

	/**
	 * num is the 0-based panel index, and the rules looked up are those with sheet number num + 1.
	 */
	private void createWizardPanel(int num) throws Exception {
		Rule targetSheetRules[] = RuleUtil.getRulesBySheetNumber(rules, num + 1);

		// first Sheet
		if (num == 0) {
			// Only the first rule of the sheet supplies the base URL.
			Rule targetSheetRule = targetSheetRules[0];

			AdpWizardPanel wizard = sheet.getWizardPanelAt(num);
			AdpWizardMediator mediator = wizard.getWizardMediator();
			AdpWizardViewerPanel viewer = (AdpWizardViewerPanel) mediator.getWizardClass(AdpWizardViewerPanel.class);
			viewer.jumpToNewURL(targetSheetRule.getBaseURL(), false);
			
			createSelectedList(num);
			
			// Create TreeData for a first wizardsheet 
			createTreeModel();

		} else {
			// Details Sheet
			Rule targetSheetRule = targetSheetRules[0];
			// The rule stores a 1-based related sheet; subtracting 1 gives its panel index, so
			// related sheet 1 maps to panel 0. A stored value of 0 becomes -1 and is rejected, and
			// the message shows the stored value again.
			int relatedSheetNumber = ((DefaultRuleImpl) targetSheetRule).getRelatedSheetNumber() - 1;
			if (relatedSheetNumber < 0) {
				throw new IllegalStateException(Res.getString(Res.MESSAGE_NO_RELATED_SHEET,
						new String[] { Integer.toString(relatedSheetNumber + 1) }));
			}

			// check rule - relatedXPath. but this is not all needed
			String relatedPath = targetSheetRule.getRelatedXPath();
			InfWizardData relatedWizardData = null;
			// A missing related XPath is fatal here, even though getRelatedWizardData on its own
			// would return null for it.
			if (relatedPath == null) {
				throw new IllegalStateException(Res.getString(Res.MESSAGE_NO_RELATED_DATA, new String[] { Integer.toString(num + 1) }));
			} else {
				relatedWizardData = getRelatedWizardData(targetSheetRule);
			}

			// set DataModel to recent wizardsheet's tree&list
			AdpWizardPanel wizard = sheet.getWizardPanelAt(relatedSheetNumber);
			AdpWizardMediator mediator = wizard.getWizardMediator();
			AdpWizardTreePanel treePanel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
			treePanel.setItemToList(relatedWizardData);

			// new SheetPanel
			TreeOperator.createNewSheet(sheet);
			// createNewSheet adds a panel, and the new panel is taken as the last one.
			AdpWizardPanel newWizard = sheet.getWizardPanelAt(sheet.getSheetCount() - 1);
			AdpWizardMediator newMediator = newWizard.getWizardMediator();
			AdpWizardViewerPanel newViewer = (AdpWizardViewerPanel) newMediator.getWizardClass(AdpWizardViewerPanel.class);

			// set RelatedModel to wizardcomponents
			newWizard.setRelatedDataModel(relatedWizardData);
			newViewer.jumpToNewURL(targetSheetRule.getBaseURL(), true);

			// Fills the list of the panel at index num, so the new panel is expected to sit at
			// that index.
			createSelectedList(num);
		}
	}

	/**
	 * Builds the first sheet's tree from the rule schema, replaces its content with nodes built
	 * from the rules, moves the resulting root into the tree's own model and expands every node.
	 */
	private void createTreeModel() throws Exception {
		AdpWizardPanel wizard = sheet.getWizardPanelAt(0);
		AdpWizardMediator mediator = wizard.getWizardMediator();
		WizardTree tree = (WizardTree) mediator.getWizardClass(WizardTree.class);

		// If WizardTree is not initialized!!!
		Document document = RuleUtil.getRuleSchema(rules);
		DefaultTreeModel xmlTreeModel = new XMLTreeModel(document);

		// Remove here if TreeComponent has a initialized data
		setUserObjectToTreeModel(xmlTreeModel);

		// The root is read after setUserObjectToTreeModel, which may have replaced the schema's
		// root.
		TreeNode rootNode = (DefaultMutableTreeNode) xmlTreeModel.getRoot();
		DefaultTreeModel treeModel = (DefaultTreeModel) tree.getModel();
		treeModel.setRoot(rootNode);
		treeModel.reload();
		TreeOperator.expandAllNodes(sheet);
	}

	// Create TreeNode for WizardTree and Set DataModel
	private void setUserObjectToTreeModel(DefaultTreeModel treeModel) throws Exception {
		for (int i = 0; i < rules.length; i++) {
			// The rules doesnt' include a XPath of "/" directly. 
			// e.g., "//bookshelf", "//book" ...
			String destXPath = rules[i].getDestinationXPath();
			if (destXPath != null) {
				DefaultWizardTreeDataModel newDataModel = createTreeDataModel(destXPath);
				DefaultMutableTreeNode parentNode = getParentTreeNode(treeModel, destXPath);
				if (parentNode == null) {
					// A root path replaces the whole tree, so any nodes added before it are
					// dropped.
					treeModel.setRoot(newDataModel.getWizardNode());
				} else {
					WebAdapterXPathUtil.getLastStep(destXPath);
					// New nodes go in as the last child, so sibling order follows rule order, and
					// getParentTreeNode's positional lookup relies on that order.
					treeModel.insertNodeInto((DefaultMutableTreeNode) newDataModel.getWizardNode(), parentNode, parentNode
							.getChildCount());
				}
				setMappedDataToTreeDataModel(newDataModel, rules[i]);
			}
		}
	}

	/**
	 * The tree node keeps no mapped data when no data item matches the rule's source XPath.
	 */
	private void setMappedDataToTreeDataModel(DefaultWizardTreeDataModel treeDataModel, Rule rule) throws Exception {
		InfWizardData mappedData = getWizardData(rule);
		if (mappedData != null) {
			treeDataModel.setMappedData(mappedData);
		}
	}

	/*******************************************
	 * set LinkLine to sheet(JPanel)
	 *******************************************/
	private void setMappingLine() {
		int sheetCount = sheet.getSheetCount();
		// For each sheet, walks the tree in preorder and links each node that has mapped data to
		// the list row holding the same object.
		for (int i = 0; i < sheetCount; i++) {
			AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
			AdpWizardMediator mediator = wizard.getWizardMediator();
			AdpWizardTreePanel treePanel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);

			WizardTree wtree = (WizardTree) mediator.getWizardClass(WizardTree.class);
			// Tree Point
			Map leftPointMap = treePanel.getLeftPointMap();
			Map rightPointMap = treePanel.getRightPointMap();
			// List Point
			Map itemMap = treePanel.getItemMap();
			JList wizardList = treePanel.getWizardList();
			// Tree Item Enumeration

			DefaultTreeModel tmodel = (DefaultTreeModel) wtree.getModel();
			DefaultMutableTreeNode rootNode = (DefaultMutableTreeNode) tmodel.getRoot();
			
			// count is the node's preorder index and is used as the tree row. It equals the JTree
			// row only while every node is expanded, as createTreeModel leaves them.
			int count = 0;
			Enumeration enumration = rootNode.preorderEnumeration();
			while (enumration.hasMoreElements()) {
				DefaultMutableTreeNode node = (DefaultMutableTreeNode) enumration.nextElement();
				// Every node's user object must implement InfTreeDataModel, or this cast fails.
				InfTreeDataModel model = (InfTreeDataModel) node.getUserObject();
				InfWizardData wdata = model.getMappedData();
				if (wdata != null) {
					int matchNum = doMatchWithListItem(wdata, wizardList.getModel());
					if (matchNum != -1) {
						// set line between WizardTree and WizardList
						// rightPoint = tree
						Rectangle treeRec = wtree.getPathBounds(wtree.getPathForRow(count));
						// getPathBounds returns null when there is no path for the row, and then
						// no tree point is recorded.
						if (treeRec != null) {
							// The point's x is 0 and its y is the row's vertical middle; a row at
							// y=40 with height 16 gives y=48.
							Point rp = new Point(0, treeRec.y + treeRec.height / 2);
							rightPointMap.put(node, rp);
						}
						//leftPoint = list
						Rectangle listRec = wizardList.getCellBounds(matchNum, matchNum);
						if (listRec != null) {
							Point lp = new Point(0, listRec.y + listRec.height / 2);
							leftPointMap.put(node, lp);
						}
						
						// itemMap is keyed by list index. Several tree nodes mapped to the same
						// list item share one ListItemData.
						if (itemMap.get(new Integer(matchNum)) == null){
							itemMap.put(new Integer(matchNum), new ListItemData(node));				
						} else {
							ListItemData itemData = (ListItemData) itemMap.get(new Integer(matchNum));
							itemData.addNode(node);
						}
					}
				}
				// count advances for every node, matched or not, so it stays aligned with the
				// preorder position.
				count++;
			}
			treePanel.adjustLinkLines();
		}
	}

	/**
	 * Matches by object identity (==), not equals, and returns the first matching index. It
	 * returns -1 for an empty list or when there is no match.
	 */
	private int doMatchWithListItem(InfWizardData wdata, ListModel listModel) {
		for (int i = 0; i < listModel.getSize(); i++) {
			InfWizardData ldata = (InfWizardData) listModel.getElementAt(i);
			if (ldata == wdata) {
				return i;
			}
		}
		return -1;
	}

	/*
	* Extract LocalName from xpath and store as nodeName
	*/
	private DefaultWizardTreeDataModel createTreeDataModel(String xpath) {
		// The node name is the last step with its predicate removed, in abbreviated syntax.
		// Attribute steps are flagged, and the data model and tree node keep references to each
		// other.
		String targetStep = WebAdapterXPathUtil.getLastStep(xpath);
		String nodeName = WebAdapterXPathUtil.toAbbreviatedSyntax(WebAdapterXPathUtil.removePredicate(targetStep));
		DefaultWizardTreeDataModel dataModel = new DefaultWizardTreeDataModel(nodeName);
		if (WebAdapterXPathUtil.isAttributeStep(targetStep)) {
			dataModel.setIsAttribute(true);
		}
		DefaultMutableTreeNode treeNode = new DefaultMutableTreeNode(dataModel);
		dataModel.setWizardNode(treeNode);
		return dataModel;
	}

	/**
	 * Returns null for the root path, which tells the caller to set the node as root. Otherwise it
	 * follows the parent path one "/" step at a time from the root.
	 */
	private DefaultMutableTreeNode getParentTreeNode(TreeModel treeModel, String xpath) {
		// root
		if (WebAdapterXPathUtil.isRoot(xpath)) {
			return null;
		}
		String parentXPath = WebAdapterXPathUtil.getParentPath(xpath);
		DefaultMutableTreeNode parent = null;
		StringTokenizer token = new StringTokenizer(parentXPath, "/");
		int i = 0;
		while (token.hasMoreTokens()) {
			String step = token.nextToken();
			int position = WebAdapterXPathUtil.getPosition(step);
			String name = WebAdapterXPathUtil.toAbbreviatedSyntax(WebAdapterXPathUtil.removePredicate(step));
			// getRoot
			if (i == 0) {
				DefaultMutableTreeNode tmpNode = (DefaultMutableTreeNode) treeModel.getRoot();
				InfTreeDataModel dataModel = (InfTreeDataModel) tmpNode.getUserObject();
				if (name.equals(dataModel.getNodeName())) {
					parent = tmpNode;
				} else {
					throw new IllegalStateException(Res.getString(Res.SWING_TREE_HIERARCHY_ILLEGAL));
				}
			} else {
				DefaultMutableTreeNode nodes[] = TreeOperator.getTreeNodeByName(parent, name);
				if (nodes.length == 0) {
					throw new IllegalStateException(Res.getString(Res.SWING_TREE_HIERARCHY_NO_PARENT, new String[] { name, xpath }));
				}
				// The step's position is 1-based among the nodes returned for that name, so
				// position 2 picks nodes[1].
				parent = nodes[position - 1];
			}
			i++;
		}
		return parent;
	}

	/**
	 * Adds each data item found for the sheet's rules to its list in rule order, and adds nothing
	 * when none is found.
	 */
	private void createSelectedList(int sheetNo) throws Exception {
		Rule targetRules[] = RuleUtil.getRulesBySheetNumber(rules, sheetNo + 1); // sheetNo starts from 0
		AdpWizardPanel wizard = sheet.getWizardPanelAt(sheetNo);
		InfWizardData targetData[] = getWizardData(targetRules);
		if (targetData != null) {
			AdpWizardMediator mediator = wizard.getWizardMediator();
			AdpWizardTreePanel treePanel = (AdpWizardTreePanel) mediator.getWizardClass(AdpWizardTreePanel.class);
			for (int i = 0; i < targetData.length; i++) {
				treePanel.setItemToList(targetData[i]);
			}
		}
	}

	/**
	 * Returns null instead of an empty array when no rule yields data; callers test for null.
	 */
	private InfWizardData[] getWizardData(Rule rules[]) throws Exception {
		ArrayList list = new ArrayList(100);
		for (int i = 0; i < rules.length; i++) {
			InfWizardData data = getWizardData(rules[i]);
			if (data != null) {
				list.add(data);
			}
		}
		if (list.size() == 0) {
			return null;
		}
		return (InfWizardData[]) list.toArray(new InfWizardData[0]);
	}

	/**
	 * A rule with a null or empty source XPath yields null. Otherwise the first data item in the
	 * rule's document whose XPath equals it is returned, in the order the map's key set gives.
	 */
	private InfWizardData getWizardData(Rule rule) throws Exception {

		String ruleXPath = rule.getSourceXPath();
		if (ruleXPath == null || ruleXPath.equals("")) {
			return null;
		}
		WizardDocument document = manager.getWizardDocument(rule);
		Map dataModelMap = document.getDataModel();
		Set keySet = dataModelMap.keySet();
		Object keys[] = keySet.toArray();
		for (int i = 0; i < keys.length; i++) {
			InfWizardData data = (InfWizardData) dataModelMap.get(keys[i]);
			if (ruleXPath.equals(data.getXpath())) {
				return data;
			}
		}
		return null;
	}

	/**
	 * Unlike getWizardData, a related XPath with no matching data item throws instead of returning
	 * null.
	 */
	private InfWizardData getRelatedWizardData(Rule rule) throws Exception {
		String relatedPath = rule.getRelatedXPath();
		if (relatedPath == null) {
			return null;
		}

		WizardDocument wizardDocument = getRelatedWizardDocument(rule);
		Map dataModel = wizardDocument.getDataModel();
		Set keySet = dataModel.keySet();
		Object keys[] = keySet.toArray();
		for (int i = 0; i < keys.length; i++) {
			InfWizardData data = (InfWizardData) dataModel.get(keys[i]);
			if (relatedPath.equals(data.getXpath())) {
				return data;
			}
		}
		throw new IllegalStateException(Res.getString(Res.MESSAGE_NO_RELATED_DATAMODEL));
	}

	private InfWizardData createImgWizardData(Rule rule) throws Exception {
		WizardDocument document = getRelatedWizardDocument(rule);
		Document xhtml = document.getDocument();

		Point p = new Point(0, 0); // NEED ADJUST

		// related path
		String text = null;
		String relatedPath = rule.getRelatedXPath();
		if (relatedPath != null) {
			Node node = XPathUtil.selectFirstNode(xhtml, WebAdapterXPathUtil.addDefaultNamespacePrefix(relatedPath));
			if (node != null) {
				text = node.getNodeValue();
			}
		}

		// href path
		String hypertext = null;
		String xpath = rule.getHREFPath();
		if (xpath != null) {
			Node node = XPathUtil.selectFirstNode(xhtml, WebAdapterXPathUtil.addDefaultNamespacePrefix(xpath));
			if (node != null) {
				hypertext = node.getNodeValue();
			}
		}

		if (xpath == null || xpath.equals("") || hypertext == null || hypertext.equals("")) {
			return null;
		}

		return new WizardViewerDataModel(RuleUtil.getURL(rule), p, text, xpath, hypertext, true);
	}

	/**
	 * Here the 1-based related sheet number is passed unchanged to the rule lookup. A value of 0
	 * or less returns null.
	 */
	private WizardDocument getRelatedWizardDocument(Rule rule) throws Exception {
		int relatedSheetNumber = ((DefaultRuleImpl) rule).getRelatedSheetNumber();
		if (relatedSheetNumber > 0) {
			Rule relatedRule = RuleUtil.getRuleBySheetNumber(rules, relatedSheetNumber);
			return manager.getWizardDocument(relatedRule);
		}
		return null;
	}
}
