package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.memento.Attributes;
import com.zenlatix.ds.common.fw.memento.MementoObject;
import com.zenlatix.ds.common.fw.xml.XMLUtil;
import com.zenlatix.ds.script.model.Conditional;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Properties;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * This class is responsible for compiling conditions. 
 *
 */
public class ConditionCompiler extends ClientContainerModel {
	
	/**
	 * Memento attribute keys. When a count is stored, each key gets the sub condition's index
	 * appended, e.g. "method0", "relation1". Renaming a key leaves models serialized under the old
	 * name unreadable.
	 */
	private static final String KEY_SUB_CONDITION_COUNT = "subConditionCount";
	private static final String KEY_METHOD = "method";
	private static final String KEY_TARGET = "targetVariable";
	private static final String KEY_XPATH = "xpath";
	private static final String KEY_RELATION = "relation";
	private static final String KEY_COMPARE_TO = "compareTo";
	private static final String KEY_LEFT_PARENTHESIS = "leftParenthesis";
	private static final String KEY_RIGHT_PARENTHESIS = "rightParenthesis";
	private static final String KEY_AND = "and";
	
	private final VariableContainer variableContainer;
	
	public ConditionCompiler(VariableContainer variableContainer) throws Exception {
		this(variableContainer, null);
	}
	
	public ConditionCompiler(VariableContainer variableContainer, Conditional condition) throws Exception {
		super(false);
		Assert.notNull(variableContainer, "VariableContainer");
		this.variableContainer = variableContainer;
		if(condition != null) {
			// Sub conditions are added only when a condition is given; they are rebuilt from its
			// stored model.
			deserialize(condition.getModel());
		}
	}
	
	/**
	 * Checks if it is needed to recompile this condition compiler.<br>
	 * A condition needs recompiling when <br>
	 * 1. At least one sub condition has no 'checking method' value.<br>
	 * 2. A sub condition has miscellaneous variables and the compiled string does not contain
	 * both the argument replacement call and the miscellaneous variable prefix.<br>
	 * 
	 * @param compiledCode The compiled code
	 * @return If it is needed to recompile.
	 * @exception Exception If an error occurs while checking.
	 */
	public boolean needToRecompile(String compiledCode) throws Exception {
		
		// Every sub condition is checked for a method before any misc-variable check runs. With no
		// sub conditions the result is false.
		for(SubConditionCompiler subCompiler : getSubConditionCompilers()) {
			String method = subCompiler.getMethod();
			if(method == null || method.length() == 0) {
				return true;
			}
		}
		for(SubConditionCompiler subCompiler : getSubConditionCompilers()) {
			if(subCompiler.getMiscVariableNames().length > 0 
					&& !(compiledCode.contains("replaceAll(\"") && compiledCode.contains("misc"))) {
				return true;
			}
		}
		
		return false;
	}
	
	/**
	 * Adds a sub condition compiler.
	 * 
	 * @return The added sub compiler
	 * @exception Exception If an error occurs while adding a sub compiler.
	 */
	public SubConditionCompiler addSubCompiler() throws Exception {
		SubConditionCompiler subCompiler = new SubConditionCompiler(variableContainer);
		return addSubCompiler(subCompiler);
	}
	
	/**
	 * Adds a sub condition compiler.
	 * 
	 * @param subCompiler The condition compiler
	 * @return The added sub compiler
	 * @exception Exception If an error occurs while adding a sub compiler.
	 */
	public SubConditionCompiler addSubCompiler(SubConditionCompiler subCompiler) throws Exception {
		// Appends after the current last sub condition.
		return addSubCompiler(getSubConditionCompilerCount(), subCompiler);
	}
	
	/**
	 * Adds a sub condition compiler.
	 * 
	 * @param index The index
	 * @param subCompiler The condition compiler
	 * @return The added sub compiler
	 * @exception Exception If an error occurs while adding a sub compiler.
	 */
	public SubConditionCompiler addSubCompiler(int index, SubConditionCompiler subCompiler) throws Exception {
		Assert.notNull(subCompiler, "SubCompiler");
		// add a child.
		add(index, subCompiler);
		return subCompiler;
	}
	
	/**
	 * @return the display strings of the sub conditions joined by "and" / "or"
	 */
	public String getDisplayString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		boolean firstCompiler = true;
		for(SubConditionCompiler subConditionCompiler : getSubConditionCompilers()) {
			if(firstCompiler) {
				firstCompiler = false;
			} else {
				// As in the compiled string, the first sub condition gets no connector. Each later
				// one is preceded by the localized And or Or text.
				pw.print(subConditionCompiler.isAnd() ? Messages.getString("ConditionCompiler.And") : Messages.getString("ConditionCompiler.Or")); //$NON-NLS$
			}
			pw.print(subConditionCompiler.getLeftParenthesis());
			pw.print(subConditionCompiler.getDisplayString());
			pw.print(subConditionCompiler.getRightParenthesis());
		}
		return sw.toString();
	}
	
	/**
	 * Gets the args.
	 * 
	 * @return the args.
	 * @exception Exception If an error occurs while getting args.
	 */
	public Properties getArgs() throws Exception {
		// Sub conditions are merged in order, so when two use the same argument key, the later
		// value wins.
		Properties props = new Properties();
		for(SubConditionCompiler subCompiler : getSubConditionCompilers()) {
			Properties subProps = subCompiler.getArgs();
			for (Object key : subProps.keySet()) {
				String keyStr  = (String) key;
				props.setProperty(keyStr, subProps.getProperty(keyStr));
			}
		}
		return props;
	}
	
	/**
	 * @return the compiled script
	 */
	public String getCompiledString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);
		pw.print("return ");
		boolean firstCompiler = true;
		// The first sub condition's isAnd flag is never used. Each later flag picks the operator
		// that joins that sub condition to everything before it.
		for(SubConditionCompiler compiler : getSubConditionCompilers()) {
			if(firstCompiler) {
				firstCompiler = false;
			} else {
				pw.print(compiler.isAnd() ? " && " : " || ");
			}
			pw.print(compiler.getLeftParenthesis()); 
			// Each sub condition's code sits in its own parentheses. The user's left and right
			// parentheses therefore group whole sub conditions, and operators inside one sub
			// condition cannot bind to its neighbours. For sub conditions a and b, with b.isAnd()
			// false, the result is "return (a) || (b);" followed by a line separator.
			pw.print("(");
			pw.print(compiler.getCompiledString());
			pw.print(")");
			pw.print(compiler.getRightParenthesis()); 
		}
		pw.println(";");
		return sw.toString();
	}
	
	/**
	 * Serializes this model.
	 * 
	 * @return The serialized string
	 * @exception Exception
	 */
	public String serialize() throws Exception {
		MementoObject memento = new MementoObject();
		
		Attributes attr = memento.getAttributes();
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		// Writing the count makes deserialize take the indexed path rather than the
		// single-condition one.
		attr.setInt(KEY_SUB_CONDITION_COUNT, subCompilers.length);
		for(int i = 0, length = subCompilers.length; i < length; i++) {
			attr.setString(KEY_METHOD + i, subCompilers[i].getMethod());
			attr.setString(KEY_TARGET + i, subCompilers[i].getTarget());
			attr.setString(KEY_XPATH + i, subCompilers[i].getXPath());
			attr.setString(KEY_RELATION + i, subCompilers[i].getRelationExpr());
			attr.setString(KEY_COMPARE_TO + i, subCompilers[i].getCompareTo());
			attr.setString(KEY_LEFT_PARENTHESIS + i, subCompilers[i].getLeftParenthesis());
			attr.setString(KEY_RIGHT_PARENTHESIS + i, subCompilers[i].getRightParenthesis());
			attr.setBoolean(KEY_AND + i, subCompilers[i].isAnd());
		}
		Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
		Element root = memento.serialize(doc);
		doc.appendChild(root);
		return XMLUtil.toString(doc);
	}
	
	/**
	 * Deserializes the serialized string.
	 * 
	 * @param model The serialized string
	 * @exception Exception
	 */
	public void deserialize(String model) throws Exception {
		// A null or empty model adds no sub conditions.
		if(model == null || model.equals("")) { //$NON-NLS-1$
			return;
		}
		Document doc = XMLUtil.parseString(model);
		
		MementoObject memento = new MementoObject();
		memento.deserialize(doc.getDocumentElement());
		
		Attributes attr = memento.getAttributes();
		// A count of -1 means the model has no subConditionCount entry. Such models use the older
		// single-condition layout handled in the else branch.
		int conditionCount = attr.getInt(KEY_SUB_CONDITION_COUNT, -1);
		if(conditionCount != -1) {
			for(int i = 0; i < conditionCount; i++) {
				SubConditionCompiler subCompiler = new SubConditionCompiler(variableContainer);
				subCompiler.setMethod(attr.getString(KEY_METHOD + i));
				subCompiler.setTarget(attr.getString(KEY_TARGET + i));
				subCompiler.setXPath(attr.getString(KEY_XPATH + i));
				subCompiler.setRelationExpr(attr.getString(KEY_RELATION + i));
				subCompiler.setCompareTo(attr.getString(KEY_COMPARE_TO + i));
				subCompiler.setLeftParenthesis(attr.getString(KEY_LEFT_PARENTHESIS + i));
				subCompiler.setRightParenthesis(attr.getString(KEY_RIGHT_PARENTHESIS + i));
				// A missing and-flag defaults to true, so sub conditions saved without it are
				// joined with "&&".
				subCompiler.setAnd(attr.getBoolean(KEY_AND + i, true));
				add(subCompiler);
			}
		} else {
			// In the single-condition layout the keys carry no index suffix, and exactly one sub
			// condition is created.
			SubConditionCompiler subCompiler = new SubConditionCompiler(variableContainer);
			subCompiler.setMethod(attr.getString(KEY_METHOD));
			subCompiler.setTarget(attr.getString(KEY_TARGET));
			subCompiler.setXPath(attr.getString(KEY_XPATH));
			subCompiler.setRelationExpr(attr.getString(KEY_RELATION));
			subCompiler.setCompareTo(attr.getString(KEY_COMPARE_TO));
			subCompiler.setLeftParenthesis(attr.getString(KEY_LEFT_PARENTHESIS));
			subCompiler.setRightParenthesis(attr.getString(KEY_RIGHT_PARENTHESIS));
			subCompiler.setAnd(attr.getBoolean(KEY_AND, true));
			add(subCompiler);
		}
	}
	
	/**
	 * @param index the specified index
	 * @return the sub condition compiler at a specified index.
	 */
	public SubConditionCompiler getSubConditionCompiler(int index) {
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		// Only an index past the last sub condition returns null.
		if(subCompilers.length - 1 < index) {
			return null;
		}
		
		return subCompilers[index];
	}
	
	/**
	 * @return the sub condition compilers.
	 */
	public SubConditionCompiler[] getSubConditionCompilers() {
		return (SubConditionCompiler[]) getChildren(SubConditionCompiler.class);
	}
	
	/**
	 * @return the number of sub condition compilers.
	 */
	public int getSubConditionCompilerCount() {
		return getSubConditionCompilers().length;
	}
	
	/**
	 * Clones an array of sub condition compilers.
	 * 
	 * @return the cloned sub condition compilers
	 */
	public SubConditionCompiler[] cloneSubConditionCompilers() {
		SubConditionCompiler[] subCompilers = getSubConditionCompilers();
		SubConditionCompiler[] clonedSubCompilers = new SubConditionCompiler[subCompilers.length];
		for(int i = 0, length = subCompilers.length; i < length; i++) {
			// Copies are new instances on the same variable container and are never added as
			// children of this compiler. They also carry the start and end indexes.
			clonedSubCompilers[i] = new SubConditionCompiler(variableContainer);
			clonedSubCompilers[i].setMethod(subCompilers[i].getMethod());
			clonedSubCompilers[i].setTarget(subCompilers[i].getTarget());
			clonedSubCompilers[i].setXPath(subCompilers[i].getXPath());
			clonedSubCompilers[i].setStartIndex(subCompilers[i].getStartIndex());
			clonedSubCompilers[i].setEndIndex(subCompilers[i].getEndIndex());
			clonedSubCompilers[i].setRelationExpr(subCompilers[i].getRelationExpr());
			clonedSubCompilers[i].setCompareTo(subCompilers[i].getCompareTo());
			clonedSubCompilers[i].setLeftParenthesis(subCompilers[i].getLeftParenthesis());
			clonedSubCompilers[i].setRightParenthesis(subCompilers[i].getRightParenthesis());
			clonedSubCompilers[i].setAnd(subCompilers[i].isAnd());
		}
		return clonedSubCompilers;
	}
}
