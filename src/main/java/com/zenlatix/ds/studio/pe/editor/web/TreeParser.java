/*
 * Builds the wizard's extraction rules from two sources and returns them as one array: first one
 * rule for each node of the structure tree held by the sheet panel, then one rule for each sheet
 * whose tree panel reports no mapping. Tree nodes are walked in preorder. Each node's XPath is
 * computed and stored on its data model before its rule is made, so a child can build on the path
 * already stored on its parent. Mapped and related data are traced back to their sheet by
 * searching every sheet's list model for the same object. A sheet index becomes a rule sheet
 * number by adding one.
 */
package com.zenlatix.ds.studio.pe.editor.web;

import com.zenlatix.ds.dp.web.common.CompatWebContext;
import com.zenlatix.ds.dp.web.common.rules.DefaultRuleImpl;
import com.zenlatix.ds.dp.web.common.rules.Rule;
import com.zenlatix.ds.dp.web.common.wizard.InfWizardData;
import com.zenlatix.ds.dp.web.common.xml.WebAdapterXPathUtil;

import java.util.ArrayList;
import java.util.Enumeration;

import javax.swing.ListModel;
import javax.swing.tree.DefaultMutableTreeNode;

/**
 * DataPlatformツリーをパースしルールを生成するクラス
 */
class TreeParser {

	private AdpWizardMediator mediator;

	private AdpWizardSheetPanel sheet;

	/**
	 * コンストラクタ
	 */
	TreeParser(AdpWizardMediator mediator) {
		this.mediator = mediator;
		initialize();
	}

	/**
	 * 初期化
	 */
	private void initialize() {
		// The sheet panel is looked up once and cached, so it must already be registered with the
		// mediator when this parser is constructed.
		sheet = (AdpWizardSheetPanel)mediator.getWizardClass(
			AdpWizardSheetPanel.class);
	}


	/**
	 * ツリーからルール配列を算出し、返す。
	 *
	 * @return Rule[] ルール配列
	 */
	Rule[] getRules() {
		// Tree rules come first and sheet rules follow. For example, 5 tree nodes and 2 unmapped
		// sheets give 7 rules, with the sheet rules at indexes 5 and 6.
		Rule[] treeRules = getRulesFromTree();
		Rule[] sheetRules = getRulesFromSheet();

		int treeRulesLength = treeRules.length;
		int sheetRulesLength = sheetRules.length;
		
		Rule[] rules = new Rule[treeRulesLength + sheetRulesLength];
		
		System.arraycopy(treeRules, 0, rules, 0, treeRulesLength);		
		System.arraycopy(sheetRules, 0, rules, treeRulesLength, sheetRulesLength);
		
		return rules;
	}
	


	/**
	 * ツリーからルールを生成して返す。
	 *
	 * @return Rule[] ルール配列
	 */
	private Rule[] getRulesFromTree() {
		DefaultMutableTreeNode rootNode = TreeOperator.getRootNode(sheet);

		ArrayList<Rule> ruleList = new ArrayList<Rule>(100);

		// Preorder visits a parent before its children, which getXPath relies on because it reads
		// the parent's stored XPath. Every node, including the root, yields exactly one rule.
		Enumeration enumration = rootNode.preorderEnumeration();
		while (enumration.hasMoreElements()) {
			DefaultMutableTreeNode node =
				(DefaultMutableTreeNode)enumration.nextElement();

			AbstractTreeDataModel model = getTreeDataModel(node);

			// getRule reads the path back through model.getXPath(), so the path must be stored
			// before the rule is built.
			setXPath(model);

			Rule rule = getRule(model);
			ruleList.add(rule);
		}

		// XXX: 順番を保証する。
		Rule[] rules = ruleList.toArray(new Rule[0]);

		if (Res.studio().isDebugEnabled()) {
			Res.studio().dev("---------- Rule (Tree) ----------");
			for (int i = 0; i < rules.length; i++) {
				Res.studio().dev("Rule[" + i + "]");
				Res.studio().dev("\tSheetNumber : " + rules[i].getSheetNumber());
				Res.studio().dev("\tBaseURL : " + rules[i].getBaseURL());
				Res.studio().dev("\tHREF : " + rules[i].getHREFPath());
				Res.studio().dev("\tSourceXPath : " + rules[i].getSourceXPath());
				Res.studio().dev("\tDestinationXPath : " + rules[i].getDestinationXPath());
				Res.studio().dev("\tRelatedXPath : " + rules[i].getRelatedXPath());
			}
			Res.studio().dev("---------------------------------");
		}

		return rules;
	}

	/**
	 * シートからルールを生成して返す。
	 *
	 * @return Rule[] ルール配列
	 */
	private Rule[] getRulesFromSheet() {
		int count = sheet.getSheetCount();

		ArrayList<Rule> ruleList = new ArrayList<Rule>(100);
		
		// Only sheets whose tree panel reports no mapping produce a rule here, one rule per sheet,
		// in sheet order.
		for (int i = 0; i < count; i++){
			AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
			// This local variable shadows the field, so the lookups below go to this sheet's own
			// mediator.
			AdpWizardMediator mediator = wizard.getWizardMediator();
			AdpWizardTreePanel treePanel = (AdpWizardTreePanel)mediator.getWizardClass(
				AdpWizardTreePanel.class);
			
			if (! treePanel.hasMapping()) {
				InfWizardData relatedData = wizard.getRelatedDataModel();
				Rule rule = null;
				
				// Without related data, the base URL is this sheet's target URL and the last four
				// arguments are null.
				if (relatedData == null) {
					CompatWebContext props = (CompatWebContext)mediator.getWizardClass(
						CompatWebContext.class);
			
					rule = new DefaultRuleImpl(
						getRuleSheetNumber(wizard.getSheetNo()),
						props.getTargetUrl(),
						null,
						null, null, null);	
				}
				else {
					// With related data, the base URL points at the related sheet by its rule
					// number. For example, a related sheet at index 0 gives "$1".
					AdpWizardPanel relatedWizard = selectWizardPanel(relatedData);
					String targetURL = "$" + getRuleSheetNumber(relatedWizard.getSheetNo());
	
					rule = new DefaultRuleImpl(getRuleSheetNumber(wizard.getSheetNo()),
						targetURL,
						relatedData.getXpath(),
						getHREFXPath(relatedData.getXpath()),
						null,
						null);		
				}
				ruleList.add(rule);
			}
		}
		
		// XXX: 順番を保証する。
		Rule[] rules = ruleList.toArray(new Rule[0]);

		if (Res.studio().isDebugEnabled()) {
			Res.studio().dev("---------- Rule (sheet) ----------");
			for (int i = 0; i < rules.length; i++) {
				Res.studio().dev("Rule[" + i + "]");
				Res.studio().dev("\tSheetNumber : " + rules[i].getSheetNumber());
				Res.studio().dev("\tBaseURL : " + rules[i].getBaseURL());
				Res.studio().dev("\tHREF : " + rules[i].getHREFPath());
				Res.studio().dev("\tSourceXPath : " + rules[i].getSourceXPath());
				Res.studio().dev("\tDestinationXPath : " + rules[i].getDestinationXPath());
				Res.studio().dev("\tRelatedXPath : " + rules[i].getRelatedXPath());
			}
			
			Res.studio().dev("---------------------------------");
		}

		return rules;
	}




	/**
	 * ツリーノードから、データモデルを返す。
	 *
	 * @param node ノード
	 * @return AbstractTreeDataModel データモデル
	 */
	private AbstractTreeDataModel getTreeDataModel(DefaultMutableTreeNode node) {
		return (AbstractTreeDataModel)node.getUserObject();
	}


	/**
	 * モデルにXPathを設定する。
	 */
	private AbstractTreeDataModel setXPath(AbstractTreeDataModel model) {
		String xpath = getXPath(model);
		model.setXPath(xpath);
		return model;
	}



	/**
	 *
	 * ツリーノードから、XPathを生成する
	 *
	 * @param model データモデル
	 * @return String XPath
	 */
	private String getXPath(InfTreeDataModel model) {
		// ツリーの現在のノードと親ノードを得る。
		DefaultMutableTreeNode node = (DefaultMutableTreeNode)model.getWizardNode();
		// A root node gets "/name[1]". An attribute gets the parent's path plus
		// "/attribute::name", with no predicate. An element gets a 1-based position among its
		// earlier siblings that have the same name and are not attributes.
		DefaultMutableTreeNode parent =
			(DefaultMutableTreeNode)node.getParent();

		// デフォルト値は1番目
		int number = 1;

		// 親ノードが存在しない場合
		if (parent == null) {
			return "/" + getTreeDataModel(node).getNodeName()
				+ getPredicate(number);
		}

		// 現在のノードのインデックス番号を得る。
		int count = parent.getIndex(node);
		// 親ノードのXPathをモデルから得る。
		String parentXPath = getTreeDataModel(parent).getXPath();

		// ノード名を得る。
		String currentNodeName = model.getNodeName();

		//	ノードが属性だった場合、"attribute::"の属性軸を追加して返す。
		if (model.isAttribute()) {
			return new StringBuilder().append(parentXPath).append(
				"/").append("attribute").append("::").append(currentNodeName).append(
					"").toString();
		}

		// ノード名を含むイテレータ数をインクリメントしながら得る。
		for (int i = 0; i < count; i++) {
			DefaultMutableTreeNode child =
				(DefaultMutableTreeNode)parent.getChildAt(i);
			AbstractTreeDataModel childData = getTreeDataModel(child);
			if (currentNodeName.equals(childData.getNodeName()) &&
				!childData.isAttribute()) {
				number += 1;
			}
		}

		// XPathを返す
		return parentXPath + "/" + currentNodeName + getPredicate(number);
	}


	/**
	 * 引数のイテレータ番号でプレディケートを生成し、返す。
	 * <pre>
	 * number=1の場合は[1]が返る。
	 * number=2の場合は[2]が返る。
	 * </pre>
	 * @param number イテレータ番号
	 * @return String プレディケート
	 */
	private String getPredicate(int number) {
		return "[" + number + "]";
	}


	/**
	 * データモデルから、ルールを生成し返す。
	 *
	 * @param model データモデル
	 * @return ルール
	 */
	private Rule getRule(InfTreeDataModel model) {

		// マップされたデータがあるかを調べる

		InfWizardData mappedData = model.getMappedData();
		// A node without mapped data gets a rule tied to the first sheet. A node with mapped data
		// gets a rule tied to the sheet whose list holds that data.
		if (mappedData == null) {
			return getRuleWithNoMappedData(model);
		} else {
			return getRuleWithMappedData(model);
		}
	}

	/**
	 * 引数のシート番号からPDIウィザードのルール上でのシート番号を返す。
	 * 
	 * @param sheetNo シート番号
	 * @return PDIウィザードルール上でのシート番号
	 */
	private int getRuleSheetNumber(int sheetNo) {
		// Sheet indexes start at 0 and rule sheet numbers start at 1, so index 0 becomes 1.
		return sheetNo + 1;
	}

	/**
	 * マップされたデータがないモデルから、ルールを生成して返す。
	 * 
	 * @param model データモデル
	 * @return ルール
	 */
	private Rule getRuleWithNoMappedData(InfTreeDataModel model) {
		
		// 先頭のシートを使用する。
		int sheetNo = 0;
		
		// Requires at least one sheet. Of the last four arguments, only the node's XPath is set.
		AdpWizardPanel wizard = sheet.getWizardPanelAt(sheetNo);
		AdpWizardMediator currentMediator = wizard.getWizardMediator();
		CompatWebContext props = (CompatWebContext)currentMediator.getWizardClass(
			CompatWebContext.class);
		
		return new DefaultRuleImpl(getRuleSheetNumber(sheetNo),
			props.getTargetUrl(),
			null,
			null,
			null,
			model.getXPath());
	}

	/**
	 * マップされたデータがあるモデルから、ルールを生成して返す。
	 * 
	 * @param model データモデル
	 * @return ルール
	 */
	private Rule getRuleWithMappedData(InfTreeDataModel model) {
		InfWizardData mappedData = model.getMappedData();

		// マップデータのシートを得る
		AdpWizardPanel wizard = selectWizardPanel(mappedData);
		InfWizardData relatedData = wizard.getRelatedDataModel();

		// When the mapped data's sheet has no related data, its own target URL is the base.
		// Otherwise the base is "$" plus the related sheet's number, and the related XPath and its
		// href XPath are added. The mapped XPath and the node XPath are passed in both cases.
		if (relatedData == null) {
			AdpWizardMediator currentMediator = wizard.getWizardMediator();
			CompatWebContext ctx = (CompatWebContext)currentMediator.getWizardClass(
				CompatWebContext.class);
			
			return new DefaultRuleImpl(getRuleSheetNumber(wizard.getSheetNo()),
				ctx.getTargetUrl(),
				null,
				null,
				mappedData.getXpath(),
				model.getXPath());
		} else {
			AdpWizardPanel relatedWizard = selectWizardPanel(relatedData);
			String targetURL = "$" + getRuleSheetNumber(relatedWizard.getSheetNo());

			return new DefaultRuleImpl(getRuleSheetNumber(wizard.getSheetNo()),
				targetURL,
				relatedData.getXpath(),
				getHREFXPath(relatedData.getXpath()),
				mappedData.getXpath(),
				model.getXPath());
		}
	}

	/**
	 * 指定のデータモデルから、パネルを選択して返す。
	 * 
	 * @param data データモデル
	 * @return ウィザード
	 */
	private AdpWizardPanel selectWizardPanel(InfWizardData data) {
		// Sheets are searched in index order and items are compared with ==, so only the very same
		// object matches. If no sheet holds it, an IllegalStateException is thrown.
		int currentSheetNo = sheet.getSheetCount();
		for (int i = 0; i < currentSheetNo; i++) {
			AdpWizardPanel wizard = sheet.getWizardPanelAt(i);
			AdpWizardMediator currentMediator = wizard.getWizardMediator();
			WizardListTree listTree = (WizardListTree)currentMediator.getWizardClass(
				WizardListTree.class);
			
			ListModel listModel = listTree.getWizardListModel();
			int listSize = listModel.getSize();
			
			for (int j = 0; j < listSize; j ++) {
				InfWizardData wizardData = (InfWizardData)listModel.getElementAt(j);
				if (data == wizardData) {
					return wizard;
				}
			}
		}
		throw new IllegalStateException(Res.getString(
			Res.MESSAGE_NO_RELATED_DATAMODEL));
	}
	
	/**
	 * 指定のXPathから、それに対応するHREFへのXPathを構築して返す。
	 * XPathにhrefが含まれていた場合は、そのままの値を返す。
	 * @param hrefString 指定のXPath文字列
	 * @return HREFのXPath
	 * @throws IllegalStateException 指定のXPathの中にHREFが無い場合
	 */
	private String getHREFXPath(String hrefString)
		throws IllegalStateException {
		// If the last step is already named href, the path is returned unchanged. Otherwise
		// trailing steps are cut off until the last step names an "a" element, and
		// "/attribute::href" is appended to that path.
		final String HREF = "href";

		String anchorPath = hrefString;
	
		// hrefだった場合は、そのままの値をいれる
		if (! endsWithHREF(hrefString)) {
			// アンカー要素まで遡り、href属性の属性軸を付加する。
			StringBuffer buf = new StringBuffer();
			int index;
	
			while (!isAncorElement(anchorPath)) {
				// anchorではない
				// anchorに当たるまで繰り返す
	
				if (anchorPath == null || anchorPath.length() == 0) {
					throw new IllegalStateException("This element does not have href attribute.");
				}
				index = anchorPath.lastIndexOf("/");
				anchorPath = anchorPath.substring(0, index);
			}
	
			buf.append(anchorPath);
			buf.append("/");
			buf.append("attribute");
			buf.append("::");
			buf.append(HREF);
	
			return buf.toString();
		} else {
			return hrefString;
		}
	}

	/**
	 * XPathの文字列がhrefで終わっているか判定する。
	 * 
	 * @param xpath XPath文字列
	 * @return hrefで終わっている場合true
	 */
	private boolean endsWithHREF(String xpath) {
		if (xpath == null) {
			return false;
		}
		
		final String HREF = "href";
		// Only the name of the last step, as extracted by WebAdapterXPathUtil, is compared,
		// exactly and case-sensitively.
		String lastStep = WebAdapterXPathUtil.getLastStep(xpath);
		String elementName = WebAdapterXPathUtil.getNameFromStep(lastStep);
		
		return HREF.equals(elementName);
	}

	/**
	 * 指定のXPathがアンカー要素であるか判定して返す。
	 * 判定は最後のエレメントで行うものとする。
	 * 
	 * @param xpath XPath文字列
	 * @return アンカー要素の場合true
	 */
	private boolean isAncorElement(String xpath) {
		if (xpath == null) {
			return false;
		}

		final String ANCOR = "a";
		String lastStep = WebAdapterXPathUtil.getLastStep(xpath);
		String elementName = WebAdapterXPathUtil.getNameFromStep(lastStep);
		
		return ANCOR.equals(elementName);
	}


}
