/*
 * Models one sub-condition of a condition list and turns it into Java boolean-expression source
 * text, together with the argument bindings that text needs. The fields hold a check method, a
 * target variable, an optional XPath, optional 1-based substring bounds, a relation and a
 * comparison value. getCompiledString reads them, picks a method category and hands off to one of
 * the generate*Expression helpers, which print into a shared PrintWriter. Generated names such as
 * target<i> and compareTo<i> embed this model's index in its container, and getArgs maps those
 * names to variable names. getArgs also fills miscVariableNameMap, which getCompiledString reads,
 * so getArgs must run first whenever the XPath holds ${...} variables.
 */
package com.zenlatix.ds.client.common.script;

import com.zenlatix.ds.client.common.Status;
import com.zenlatix.ds.client.common.model.ClientContainerModel;
import com.zenlatix.ds.client.common.model.ClientModel;
import com.zenlatix.ds.client.common.model.field.BooleanField;
import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.client.common.model.field.StringField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.fw.util.NamingManager;
import com.zenlatix.ds.common.fw.util.StringUtil;
import com.zenlatix.ds.common.fw.var.VariableUtil;
import com.zenlatix.ds.script.model.Type;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.math.BigDecimal;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Each instance is one row inside a container model. Its position in that container is part of
 * every argument name it generates, so moving a row changes the names its compiled text and its
 * getArgs bindings use.
 */
public class SubConditionCompiler extends ClientModel {

	/**
	 * These constants are the names handed to the field constructors below and identify each
	 * stored property of the model.
	 */
	public static final String FIELD_METHOD = "method";

	public static final String FIELD_TARGET = "target";

	public static final String FIELD_XPATH = "xpath";

	public static final String FIELD_START_INDEX = "startIndex";

	public static final String FIELD_END_INDEX = "endIndex";

	public static final String FIELD_RELATION = "relation";

	public static final String FIELD_COMPARE_TO = "compareTo";

	public static final String FIELD_LEFT_PARENTHESIS = "leftParenthesis";

	public static final String FIELD_RIGHT_PARENTHESIS = "rightParenthesis";

	public static final String FIELD_AND = "and";

	private final StringField method = (StringField) addField(new MethodField());

	private final StringField target = (StringField) addField(new TargetField());

	private final StringField xpath = (StringField) addField(new XPathField());

	/**
	 * Start and end indexes are 1-based character positions. The value -1, which StartIndexField
	 * and EndIndexField set as their default, means that side of the substring is unbounded.
	 */
	private final IntField startIndex = (IntField) addField(new StartIndexField());

	private final IntField endIndex = (IntField) addField(new EndIndexField());

	private final StringField relation = (StringField) addField(new RelationField());

	private final StringField compareTo = (StringField) addField(new StringField(FIELD_COMPARE_TO, false));

	/**
	 * The parentheses and the and flag are only stored and exposed through accessors; neither
	 * getCompiledString nor getDisplayString reads them.
	 */
	private final StringField leftParenthesis = (StringField) addField(new StringField(
			FIELD_LEFT_PARENTHESIS, false));

	private final StringField rightParenthesis = (StringField) addField(new StringField(
			FIELD_RIGHT_PARENTHESIS, false));

	private final BooleanField and = (BooleanField) addField(new BooleanField(FIELD_AND, true, false));

	/**
	 * Maps a variable name found in the XPath to the misc argument name generated for it. Entries
	 * are added lazily by getMiscVariableArgumentName and never removed, so a name keeps its
	 * argument even after the XPath stops using it. getVariableReplacementCode later skips such
	 * stale entries.
	 */
	private final Map<String, String> miscVariableNameMap = new HashMap<String, String>();

	/**
	 * Consulted only by getCompiledString, to look up the declared type of the target when the
	 * method is a variable check other than the explicit string or numeric ones.
	 */
	private final VariableContainer variableContainer;

	public SubConditionCompiler(VariableContainer variableContainer) {
		super(false);
		// A null container is rejected up front, because the generic variable branch of
		// getCompiledString dereferences it without a check.
		Assert.notNull(variableContainer, "VariableContainer");
		this.variableContainer = variableContainer;
	}

	/**
	 * A sub-condition may be moved only into a ConditionCompiler; any other container gets
	 * STATUS_NOT_SUPPORTED, whatever the index.
	 */
	@Override
	public Status canMoveTo(ClientContainerModel target, int index) {
		if (target instanceof ConditionCompiler) {
			return Status.STATUS_OK;
		} else {
			return Status.STATUS_NOT_SUPPORTED;
		}
	}

	/**
	 * A null method is stored as an empty string. getCompiledString treats an empty method as
	 * compareStringVariableWithConstant and writes that default back through this setter.
	 */
	public void setMethod(String method) {
		if (method == null) {
			method = "";
		}
		this.method.setValue(method);
	}

	public String getMethod() {
		return method.getValue();
	}

	public void setTarget(String name) {
		if (name == null) {
			name = "";
		}
		target.setValue(name);
	}

	public String getTarget() {
		return target.getValue();
	}

	public void setXPath(String xpath) {
		if (xpath == null) {
			xpath = "";
		}
		this.xpath.setValue(xpath);
	}

	public String getXPath() {
		return xpath.getValue();
	}

	/**
	 * No range check is made: any int is stored. Besides -1, the value is used as a 1-based
	 * position, so 1 maps to Java index 0 in generated code.
	 */
	public void setStartIndex(int index) {
		startIndex.setValue(index);
	}

	public int getStartIndex() {
		return startIndex.getValue();
	}

	public void setEndIndex(int index) {
		endIndex.setValue(index);
	}

	public int getEndIndex() {
		return endIndex.getValue();
	}

	public void setRelationExpr(String relation) {
		if (relation == null) {
			relation = "";
		}
		this.relation.setValue(relation);
	}

	public String getRelationExpr() {
		return relation.getValue();
	}

	public void setCompareTo(String compareTo) {
		if (compareTo == null) {
			compareTo = "";
		}
		this.compareTo.setValue(compareTo);
	}

	public String getCompareTo() {
		return compareTo.getValue();
	}

	public void setLeftParenthesis(String parenthesis) {
		if (parenthesis == null) {
			parenthesis = "";
		}
		leftParenthesis.setValue(parenthesis);
	}

	public String getLeftParenthesis() {
		return leftParenthesis.getValue();
	}

	public void setRightParenthesis(String parenthesis) {
		if (parenthesis == null) {
			parenthesis = "";
		}
		rightParenthesis.setValue(parenthesis);
	}

	public String getRightParenthesis() {
		return rightParenthesis.getValue();
	}

	public void setAnd(boolean and) {
		this.and.setValue(and);
	}

	public boolean isAnd() {
		return and.getValue();
	}

	/**
	 * Builds the argument bindings for the compiled expression, mapping generated argument names
	 * to variable names. Example: at container index 2 with method
	 * compareStringVariableWithVariable, target "a" and compareTo "b", the result is target2=a and
	 * compareTo2=b.
	 */
	public Properties getArgs() throws Exception {
		Properties props = new Properties();

		// The target binding is always added, even for methods whose compiled text does not read
		// it.
		props.setProperty(getTargetVariableArgumentName(), getTarget());

		// register "compareTo" variable arguments if comparing with another
		// variable
		if (isComparingWithVariableMethod(getMethod())) {
			// For constant methods the compareTo value is printed into the generated code as a
			// literal instead, so no binding is needed.
			props.setProperty(getCompareToArgumentName(), getCompareTo());
		}

		String xpath = getXPath();
		// Asking for each misc argument name registers it in miscVariableNameMap as a side effect.
		// That is what lets a later getCompiledString emit the matching replaceAll calls.
		if (xpath != null && xpath.length() != 0) {
			for (String variableName : getMiscVariableNames()) {
				String variableArgumentName = getMiscVariableArgumentName(variableName);
				props.setProperty(variableArgumentName, variableName);
			}
		}

		return props;
	}

	/**
	 * Builds the human-readable text shown for this row from localized message pieces.
	 * Category-specific branches return early for equals and notEquals, and for the count category
	 * also for the four ordering relations. Any other combination falls through to the generic
	 * relation text at the end.
	 */
	public String getDisplayString() {
		String method = getMethod();
		String target = getTarget();
		String relation = getRelationExpr();

		// Variable checks prefix the target with a message piece and then add the substring
		// bounds, if any are set.
		if (isVariableCheckingMethod(method)) {
			target = Messages.getString("SubConditionCompiler.94") + target; //$NON-NLS-1$
			target = toSubstringedDisplayString(target);
		} else if (isResultDataCheckingMethod(method)) {
			if (target != null) {
				// Only the part before the first colon is shown. For example, the target
				// "res:data" is displayed as "res", followed by the XPath.
				int index = target.indexOf(":"); //$NON-NLS-1$
				if (index >= 0) {
					// delimit resultKeyName part
					target = target.substring(0, index);
				}
			}
			String xpath = getXPath();
			target = target + Messages.getString("SubConditionCompiler.96") + xpath; //$NON-NLS-1$
			target = toSubstringedDisplayString(target);
		}
		// A variable comparison value is always wrapped in message pieces. A constant is wrapped
		// only when it parses as neither a boolean, an int nor a decimal, so "abc" is wrapped but
		// "12" is not.
		String compareTo = getCompareTo();
		if (isComparingWithVariableMethod(method)) {
			compareTo = Messages.getString("SubConditionCompiler.97") + compareTo //$NON-NLS-1$
					+ Messages.getString("SubConditionCompiler.98"); //$NON-NLS-1$
		} else if (isCompareToStringValue()) {
			compareTo = Messages.getString("SubConditionCompiler.99") + compareTo //$NON-NLS-1$
					+ Messages.getString("SubConditionCompiler.100"); //$NON-NLS-1$
		}

		// The validation branch covers only equals and notEquals; valid and invalid fall through
		// to the generic text at the end.
		if (isValidationMethod(method)) {
			if ("compareDTDValidationResultWithConstant".equals(method) //$NON-NLS-1$
					|| "compareDTDValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
				if ("equals".equals(relation)) { //$NON-NLS-1$
					return target + Messages.getString("SubConditionCompiler.101") + compareTo + Messages.getString("SubConditionCompiler.102"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
					return target + Messages.getString("SubConditionCompiler.103") + compareTo + Messages.getString("SubConditionCompiler.104"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			} else if ("compareXmlSchemaValidationResultWithConstant".equals(method) //$NON-NLS-1$
					|| "compareXmlSchemaValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
				if ("equals".equals(relation)) { //$NON-NLS-1$
					return target + Messages.getString("SubConditionCompiler.105") + compareTo + Messages.getString("SubConditionCompiler.106"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
					return target + Messages.getString("SubConditionCompiler.107") + compareTo + Messages.getString("SubConditionCompiler.108"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}

		if (isResultExistenceCheckingMethod(method)) {
			if ("equals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.109") + compareTo + Messages.getString("SubConditionCompiler.110"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.111") + compareTo + Messages.getString("SubConditionCompiler.112"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		if (isResultSucceededCheckingMethod(method)) {
			// A trailing ":failureType" is removed from the target, so "out:failureType" is shown
			// as "out".
			String failureTypeSuffix = ":failureType"; //$NON-NLS-1$
			if (target.endsWith(failureTypeSuffix)) {
				target = target.substring(0, target.length()
						- failureTypeSuffix.length());
			}
			if ("equals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.114") + compareTo + Messages.getString("SubConditionCompiler.115"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.116") + compareTo + Messages.getString("SubConditionCompiler.117"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}
		}

		// The count category also shows the XPath between the target and the comparison value.
		if (isResultDataCountCheckingMethod(method)) {
			if ("equals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.118") + getXPath() + Messages.getString("SubConditionCompiler.119") + compareTo + Messages.getString("SubConditionCompiler.120"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.121") + getXPath() + Messages.getString("SubConditionCompiler.122") + compareTo + Messages.getString("SubConditionCompiler.123"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else if ("smallerThan".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.124") + getXPath() + Messages.getString("SubConditionCompiler.125") + compareTo + Messages.getString("SubConditionCompiler.126"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else if ("largerThan".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.127") + getXPath() + Messages.getString("SubConditionCompiler.128") + compareTo + Messages.getString("SubConditionCompiler.129"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else if ("notLessThan".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.130") + getXPath() + Messages.getString("SubConditionCompiler.131") + compareTo + Messages.getString("SubConditionCompiler.132"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			} else if ("notMoreThan".equals(relation)) { //$NON-NLS-1$
				return target + Messages.getString("SubConditionCompiler.133") + getXPath() + Messages.getString("SubConditionCompiler.134") + compareTo + Messages.getString("SubConditionCompiler.135"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
			}
		}

		// This is the generic fallback. If the relation matches none of the branches below,
		// nothing is printed and the result is an empty string.
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		if ("equals".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.136") + compareTo + Messages.getString("SubConditionCompiler.137")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.138") + compareTo + Messages.getString("SubConditionCompiler.139")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("smallerThan".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.140") + compareTo + Messages.getString("SubConditionCompiler.141")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("largerThan".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.142") + compareTo + Messages.getString("SubConditionCompiler.143")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notLessThan".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.144") + compareTo + Messages.getString("SubConditionCompiler.145")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notMoreThan".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.146") + compareTo + Messages.getString("SubConditionCompiler.147")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("contains".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.148") + compareTo + Messages.getString("SubConditionCompiler.149")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notContains".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.150") + compareTo + Messages.getString("SubConditionCompiler.151")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("startsWith".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.152") + compareTo + Messages.getString("SubConditionCompiler.153")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notStartsWith".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.154") + compareTo + Messages.getString("SubConditionCompiler.155")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("endsWith".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.156") + compareTo + Messages.getString("SubConditionCompiler.157")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("notEndsWith".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.158") + compareTo + Messages.getString("SubConditionCompiler.159")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("valid".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.160") + compareTo + Messages.getString("SubConditionCompiler.161")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		} else if ("invalid".equals(relation)) { //$NON-NLS-1$
			pw.print(target + Messages.getString("SubConditionCompiler.162") + compareTo + Messages.getString("SubConditionCompiler.163")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}

		// The PrintWriter is not flushed explicitly. PrintWriter.print without autoflush writes
		// straight through to the StringWriter, so the text is already there.
		String displayString = sw.toString();

		if (Messages.getString("SubConditionCompiler.164").equals(displayString)) {
			displayString = Messages.getString("SubConditionCompiler.165");
		}

		return displayString;
	}

	/**
	 * Appends the substring bounds to a display text. Example: start 3 and end -1 give target +
	 * piece170 + "3" + piece167 + piece171 + piece168 + piece172. With both bounds at -1 the text
	 * is returned unchanged.
	 */
	private String toSubstringedDisplayString(String target) {
		if (getStartIndex() == -1 && getEndIndex() == -1) {
			return target;
		} else {
			String startIndexStr;
			if (getStartIndex() == -1) {
				startIndexStr = Messages.getString("SubConditionCompiler.166"); //$NON-NLS-1$
			} else {
				startIndexStr = String.valueOf(getStartIndex())
						+ Messages.getString("SubConditionCompiler.167"); //$NON-NLS-1$
			}
			String endIndexStr;
			if (getEndIndex() == -1) {
				endIndexStr = Messages.getString("SubConditionCompiler.168"); //$NON-NLS-1$
			} else {
				endIndexStr = String.valueOf(getEndIndex())
						+ Messages.getString("SubConditionCompiler.169"); //$NON-NLS-1$
			}
			return target + Messages.getString("SubConditionCompiler.170") //$NON-NLS-1$
					+ startIndexStr + Messages.getString("SubConditionCompiler.171") //$NON-NLS-1$
					+ endIndexStr + Messages.getString("SubConditionCompiler.172"); //$NON-NLS-1$
		}
	}

	/**
	 * Maps a method key to its localized display name by exact, case-sensitive match. Unknown or
	 * null keys give an empty string. Keys must match those used elsewhere character for
	 * character, including "compaerResultDataCountWithConstant".
	 */
	public static String toMethodDisplayName(String method) {
		if ("compareWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareStringVariableWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareStringVariableWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareNumericVariableWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareNumericVariableWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareStringResultWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareStringResultWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareNumericResultWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareNumericResultWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareResultSucceededWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareResultSucceededWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compaerResultDataCountWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareResultDataCountWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareResultDataExistsWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareResultDataExistsWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareDTDValidationResultWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareDTDValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareXmlSchemaValidationResultWithConstant".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get();
		} else if ("compareXmlSchemaValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
			return ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get();
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * This is the inverse of toMethodDisplayName. Checks run in the order written, so if two
	 * suppliers ever returned the same text, the earlier key wins. An unmatched or null display
	 * name returns an empty string.
	 */
	public static String toMethod(String displayName) {

		if (ConditionConstants.METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareStringVariableWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareStringVariableWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareNumericVariableWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareNumericVariableWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareStringResultWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareStringResultWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareNumericResultWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareNumericResultWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareResultSucceededWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareResultSucceededWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compaerResultDataCountWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareResultDataCountWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareResultDataExistsWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareResultDataExistsWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareDTDValidationResultWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareDTDValidationResultWithVariable"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareXmlSchemaValidationResultWithConstant"; //$NON-NLS-1$
		} else if (ConditionConstants.METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER.get().equals(displayName)) {
			return "compareXmlSchemaValidationResultWithVariable"; //$NON-NLS-1$
		}
		return ""; //$NON-NLS-1$
	}

	/**
	 * Matches the display name exactly against prefix + relation display name + suffix, with null
	 * arguments treated as empty. Example: with prefix "[" and suffix "]", the text "[" +
	 * equals-display + "]" returns "equals", while the bare equals-display text does not match. An
	 * unmatched name returns an empty string.
	 */
	public static String toRelationExpr(String displayName, String prefix, String suffix) {
		if (displayName == null) {
			displayName = ""; //$NON-NLS-1$
		}
		if (prefix == null) {
			prefix = ""; //$NON-NLS-1$
		}
		if (suffix == null) {
			suffix = ""; //$NON-NLS-1$
		}

		if (displayName.equals(prefix + ConditionConstants.RELATION_EQUALS_DISPLAY_NAME_SUPPLIER.get()
				+ suffix)) {
			return "equals"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_EQUALS_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "notEquals"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_STARTS_WITH_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "startsWith"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_STARTS_WITH_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "notStartsWith"; //$NON-NLS-1$
		} else if (displayName.equals(prefix + ConditionConstants.RELATION_ENDS_WITH_DISPLAY_NAME_SUPPLIER.get()
				+ suffix)) {
			return "endsWith"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_ENDS_WITH_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "notEndsWith"; //$NON-NLS-1$
		} else if (displayName.equals(prefix + ConditionConstants.RELATION_CONTAINS_DISPLAY_NAME_SUPPLIER.get()
				+ suffix)) {
			return "contains"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_CONTAINS_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "notContains"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_SMALLER_THAN_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "smallerThan"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_LARGER_THAN_DIAPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "largerThan"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_MORE_THAN_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			// 以下と等しい
			return "notMoreThan"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_NOT_LESS_THAN_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "notLessThan"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_VALID_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "valid"; //$NON-NLS-1$
		} else if (displayName.equals(prefix
				+ ConditionConstants.RELATION_INVALID_DISPLAY_NAME_SUPPLIER.get() + suffix)) {
			return "invalid"; //$NON-NLS-1$
		}

		return ""; //$NON-NLS-1$
	}

	/**
	 * This is the inverse of toRelationExpr. A null prefix or suffix is simply left off rather
	 * than turned into text.
	 */
	public static String toRelationExprDisplayName(String relation, String prefix, String suffix) {
		String displayName = ""; //$NON-NLS-1$
		if ("equals".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_EQUALS_DISPLAY_NAME_SUPPLIER.get();
		} else if ("notEquals".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_NOT_EQUALS_DISPLAY_NAME_SUPPLIER.get();
		} else if ("startsWith".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_STARTS_WITH_DISPLAY_NAME_SUPPLIER.get();
		} else if ("notStartsWith".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_NOT_STARTS_WITH_DISPLAY_NAME_SUPPLIER.get();
		} else if ("endsWith".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_ENDS_WITH_DISPLAY_NAME_SUPPLIER.get();
		} else if ("notEndsWith".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_NOT_ENDS_WITH_DISPLAY_NAME_SUPPLIER.get();
		} else if ("contains".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_CONTAINS_DISPLAY_NAME_SUPPLIER.get();
		} else if ("notContains".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_NOT_CONTAINS_DISPLAY_NAME_SUPPLIER.get();
		} else if ("smallerThan".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_SMALLER_THAN_DISPLAY_NAME_SUPPLIER.get();
		} else if ("largerThan".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_LARGER_THAN_DIAPLAY_NAME_SUPPLIER.get();
		} else if ("notMoreThan".equals(relation)) { //$NON-NLS-1$
			// 以下と等しい
			displayName = ConditionConstants.RELATION_NOT_MORE_THAN_DISPLAY_NAME_SUPPLIER.get();
		} else if ("notLessThan".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_NOT_LESS_THAN_DISPLAY_NAME_SUPPLIER.get();
		} else if ("valid".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_VALID_DISPLAY_NAME_SUPPLIER.get();
		} else if ("invalid".equals(relation)) { //$NON-NLS-1$
			displayName = ConditionConstants.RELATION_INVALID_DISPLAY_NAME_SUPPLIER.get();
		}

		// An unknown relation returns an empty string without the prefix or suffix. A supplier
		// that returns null is treated the same way.
		if (displayName == null || displayName.equals("")) {
			return ""; //$NON-NLS-1$
		} else {
			if (prefix != null) {
				displayName = prefix + displayName;
			}
			if (suffix != null) {
				displayName = displayName + suffix;
			}
			return displayName;
		}
	}

	/**
	 * Lists the relation keys offered for a variable of the given type. Each call builds a new
	 * array, so a caller may change the result. A null or unlisted type gives an empty array.
	 */
	public static String[] getSupportedRelationForVariable(Type type) {
		if (type == null) {
			return new String[0];
		}

		if (type == Type.STRING) {
			return new String[] { "equals", "notEquals", "startsWith", "notStartsWith", "endsWith", "notEndsWith", "contains", "notContains", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$
		} else if (type == Type.INT) {
			return new String[] { "equals", "notEquals", "smallerThan", "largerThan", "notMoreThan", "notLessThan", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		} else if (type == Type.DECIMAL) {
			return new String[] { "equals", "notEquals", "smallerThan", "largerThan", "notMoreThan", "notLessThan", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		} else if (type == Type.BOOLEAN) {
			return new String[] { "equals", "notEquals", }; //$NON-NLS-1$ //$NON-NLS-2$
		} else {
			return new String[0];
		}
	}

	/**
	 * Unlike getSupportedRelationForVariable, this version lets a validation method override the
	 * type, and offers ordering relations for strings. String ordering compiles to lexicographic
	 * String.compareTo in generateStringExpression.
	 */
	public static String[] getSupportedRelationForVariable_compat(String method, Type type) {
		if (isValidationMethod(method)) {
			return new String[] { "valid", "invalid", }; //$NON-NLS-1$ //$NON-NLS-2$
		}

		if (type == null) {
			return new String[0];
		}

		if (type == Type.STRING) {
			return new String[] { "equals", "notEquals", "startsWith", "notStartsWith", "endsWith", "notEndsWith", "contains", "notContains", "largerThan", "smallerThan", "notMoreThan", "notLessThan", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$ //$NON-NLS-7$ //$NON-NLS-8$ //$NON-NLS-9$ //$NON-NLS-10$ //$NON-NLS-11$ //$NON-NLS-12$
		} else if (type == Type.INT) {
			return new String[] { "equals", "notEquals", "smallerThan", "largerThan", "notMoreThan", "notLessThan", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		} else if (type == Type.DECIMAL) {
			return new String[] { "equals", "notEquals", "smallerThan", "largerThan", "notMoreThan", "notLessThan", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$ //$NON-NLS-6$
		} else if (type == Type.BOOLEAN) {
			return new String[] { "equals", "notEquals", }; //$NON-NLS-1$ //$NON-NLS-2$
		} else if (type == Type.XML) {
			// XML variables get their own relation keys here; none of these keys is matched by the
			// expression generators in this class.
			return new String[] { "nodeCountEquals", "resultExists", "succeeded", "valid", "invalid", }; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$ //$NON-NLS-5$
		} else {
			return new String[0];
		}
	}

	/**
	 * Returns Java boolean-expression source for this row, or an empty string if the method fits
	 * no category. The text refers to the target<i>, compareTo<i> and misc argument names, so it
	 * is valid only together with a getArgs result taken at the same container index and after
	 * getArgs has run.
	 */
	public String getCompiledString() {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		String method = getMethod();
		// This mutates the model: an empty method is persisted as
		// compareStringVariableWithConstant, not just used for this call.
		if (method == null || method.length() == 0) {
			method = "compareStringVariableWithConstant"; //$NON-NLS-1$
			setMethod(method);
		}

		// 変数の場合
		if (isVariableCheckingMethod(method)) {
			// The explicit string methods always read the target as a string, whatever type the
			// variable is declared with.
			if ("compareStringVariableWithConstant".equals(method) //$NON-NLS-1$
					|| "compareStringVariableWithVariable".equals(method)) { //$NON-NLS-1$

				String leftValue = getTargetVariableArgumentName() + ".stringValue()"; //$NON-NLS-1$
				// The substring is applied to the string value before the relation. For example,
				// start 2 and end 5 give target0.stringValue().substring(1, 4).
				leftValue = toSubstringedLeftValue(leftValue);
				generateStringExpression(pw, leftValue);

			} else if ("compareNumericVariableWithConstant".equals(method) //$NON-NLS-1$
					|| "compareNumericVariableWithVariable".equals(method)) { //$NON-NLS-1$

				// Numeric variable methods read decimalValue and compare with
				// BigDecimal.compareTo, so int variables are handled by the same path. Substring
				// bounds are ignored here.
				String leftValue = getTargetVariableArgumentName() + ".decimalValue()"; //$NON-NLS-1$
				generateDecimalExpression(pw, leftValue);

			} else {
				// For the remaining generic variable methods, the variable's declared type decides
				// which accessor and generator are used.
				Type targetType = variableContainer.getVariableType(getTarget());
				if (targetType == Type.STRING) {
					String leftValue = getTargetVariableArgumentName() + ".stringValue()"; //$NON-NLS-1$
					leftValue = toSubstringedLeftValue(leftValue);
					generateStringExpression(pw, leftValue);
				} else if (targetType == Type.INT) {
					String leftValue = getTargetVariableArgumentName() + ".intValue()"; //$NON-NLS-1$
					generateNumericExpression(pw, leftValue);
				} else if (targetType == Type.DECIMAL) {
					String leftValue = getTargetVariableArgumentName() + ".decimalValue()"; //$NON-NLS-1$
					generateDecimalExpression(pw, leftValue);
				} else if (targetType == Type.BOOLEAN) {
					String leftValue = getTargetVariableArgumentName() + ".booleanValue()"; //$NON-NLS-1$
					generateBooleanExpression(pw, leftValue);
				} else {
					// An unknown or null type returns the literal "false", so the condition never
					// holds. Nothing has been printed at this point.
					return "false"; //$NON-NLS-1$
				}
			}
		}

		else if (isResultDataCheckingMethod(method)) {
			// Selects the XPath result as a string from the target's XML, with ${...} variables in
			// the path replaced at run time. The XPath text is escaped and placed between double
			// quotes.
			String leftValue = "com.zenlatix.ds.common.fw.xml.XPathUtil.selectString(com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument(" //$NON-NLS-1$
					+ getTargetVariableArgumentName() + ".xmlValue()), " //$NON-NLS-1$
					+ "\"" + getEscapedXPath() + "\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ getVariableReplacementCode() + ")"; //$NON-NLS-1$
			// Substring bounds cut the XPath string result before any numeric conversion. The
			// numeric path therefore parses only the cut part.
			leftValue = toSubstringedLeftValue(leftValue);
			if (isNumericResultDataCheckingMethod(method)) {
				// BigDecimal parsing happens at run time, so a non-numeric XPath result fails when
				// the generated code runs, not here.
				leftValue = "new java.math.BigDecimal(" + leftValue + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				generateDecimalExpression(pw, leftValue);
			} else {
				generateStringExpression(pw, leftValue);
			}
		} else if (isResultDataCountCheckingMethod(method)) {
			// Counts the nodes the XPath selects. The same ${...} replacement chain applies as for
			// string results, and substring bounds are not used.
			String leftValue = "com.zenlatix.ds.common.fw.xml.XPathUtil.selectNodeList(com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument(" //$NON-NLS-1$
					+ getTargetVariableArgumentName() + ".xmlValue()), " //$NON-NLS-1$
					+ "\"" + getEscapedXPath() + "\"" //$NON-NLS-1$ //$NON-NLS-2$
					+ getVariableReplacementCode() + ").getLength()"; //$NON-NLS-1$
			// The count is an int, so it uses the int comparison generator. A variable comparison
			// reads compareTo<i>.intValue().
			generateNumericExpression(pw, leftValue);
		} else if (isResultExistenceCheckingMethod(method)) {
			// Checks that the target holds a value. With relation equals and constant "true", the
			// output is (!target0.isNull()) == true.
			String leftValue = "(!" + getTargetVariableArgumentName() + ".isNull())"; //$NON-NLS-1$ //$NON-NLS-2$
			generateBooleanExpression(pw, leftValue);
		} else if (isResultSucceededCheckingMethod(method)) {
			// Compiles to the raw isNull() result of the target, compared with the boolean
			// constant or variable.
			String leftValue = getTargetVariableArgumentName() + ".isNull()"; //$NON-NLS-1$
			generateBooleanExpression(pw, leftValue);
		} else if (isValidationMethod(method)) {
			// The target's XML text is validated against the compareTo schema by
			// generateValidationExpression.
			String leftValue = getTargetVariableArgumentName() + ".xmlValue()"; //$NON-NLS-1$
			generateValidationExpression(pw, leftValue);
		}

		return sw.toString();
	}

	/**
	 * Writes a string comparison for the current relation. Example: relation startsWith, constant
	 * ab"c, index 1 gives target1.stringValue().startsWith("ab\"c"). An unknown relation writes
	 * nothing, which leaves the compiled result empty.
	 */
	private void generateStringExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if ("equals".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".equals("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("notEquals".equals(relation)) //$NON-NLS-1$
		{
			// Negated relations print "!" before the whole call chain, so the negation applies to
			// the boolean result of the method call.
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".equals("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("startsWith".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".startsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("notStartsWith".equals(relation)) //$NON-NLS-1$
		{
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".startsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("endsWith".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".endsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("notEndsWith".equals(relation)) //$NON-NLS-1$
		{
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".endsWith("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("contains".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".contains("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("notContains".equals(relation)) //$NON-NLS-1$
		{
			pw.print("!"); //$NON-NLS-1$
			pw.print(leftValue);
			pw.print(".contains("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
		} else if ("largerThan".equals(relation)) //$NON-NLS-1$
		{
			// Ordering relations use String.compareTo, which compares character codes. This means
			// "10" counts as smaller than "9".
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" > 0"); //$NON-NLS-1$
		} else if ("smallerThan".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" < 0"); //$NON-NLS-1$
		} else if ("notMoreThan".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" <= 0"); //$NON-NLS-1$
		} else if ("notLessThan".equals(relation)) //$NON-NLS-1$
		{
			pw.print(leftValue);
			pw.print(".compareTo("); //$NON-NLS-1$
			if (isCompareToVariable()) {
				pw.print(getCompareToArgumentName());
				pw.print(".stringValue()"); //$NON-NLS-1$
			} else {
				pw.print("\""); //$NON-NLS-1$
				pw.print(getEscapedCompareTo());
				pw.print("\""); //$NON-NLS-1$
			}
			pw.print(")"); //$NON-NLS-1$
			pw.print(" >= 0"); //$NON-NLS-1$
		}
	}

	/**
	 * Writes an int comparison with Java operators. A variable operand reads intValue(). A
	 * constant is printed as typed only if Integer.parseInt accepts it; otherwise the whole
	 * expression becomes the literal false, whatever the relation.
	 */
	private void generateNumericExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if ("equals".equals(relation)) //$NON-NLS-1$
		{

			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		} else if ("notEquals".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		} else if ("smallerThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" < "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" < "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		} else if ("largerThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" > "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" > "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		} else if ("notMoreThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" <= "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" <= "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		} else if ("notLessThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" >= "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".intValue()"); //$NON-NLS-1$
			} else if (!isCompareToIntValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" >= "); //$NON-NLS-1$
				pw.print(getCompareTo());
			}
		}
	}

	/**
	 * Writes a BigDecimal comparison using compareTo against zero, so scale is ignored. For
	 * example, 1.0 equals 1.00 under this test, although BigDecimal.equals would say they differ.
	 */
	private void generateDecimalExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();
		if ("equals".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" == 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				// The constant goes between quotes without escaping. This works because a value
				// BigDecimal accepted contains no quote or backslash.
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" == 0");
			}
		} else if ("notEquals".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" != 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" != 0");
			}
		} else if ("smallerThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" < 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" < 0");
			}
		} else if ("largerThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" > 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" > 0");
			}
		} else if ("notMoreThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" <= 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" <= 0");
			}
		} else if ("notLessThan".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".decimalValue()"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" >= 0");
			} else if (!isCompareToDecimalValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(".compareTo("); //$NON-NLS-1$
				pw.print("new java.math.BigDecimal(\""); //$NON-NLS-1$
				pw.print(getCompareTo());
				pw.print("\")"); //$NON-NLS-1$
				pw.print(")"); //$NON-NLS-1$
				pw.print(" >= 0");
			}
		}
	}

	/**
	 * Writes a boolean comparison for equals or notEquals only. Other relations print nothing. A
	 * constant must be "true" or "false" in any letter case; otherwise the expression is the
	 * literal false.
	 */
	private void generateBooleanExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();

		if ("equals".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".booleanValue()"); //$NON-NLS-1$
			} else if (!isCompareToBooleanValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" == "); //$NON-NLS-1$
				pw.print(getCompareTo().toLowerCase()); // booleanは小文字で出力
			}
		} else if ("notEquals".equals(relation)) //$NON-NLS-1$
		{
			if (isCompareToVariable()) {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareToArgumentName());
				pw.print(".booleanValue()"); //$NON-NLS-1$
			} else if (!isCompareToBooleanValue()) {
				pw.print("false"); //$NON-NLS-1$
			} else {
				pw.print(leftValue);
				pw.print(" != "); //$NON-NLS-1$
				pw.print(getCompareTo().toLowerCase()); // booleanは小文字で出力
			}
		}
	}

	/**
	 * Writes a call to XMLUtil.simpleValidate with the parsed target document, the schema and a
	 * schema type constant. The schema type is chosen by method: DTD methods use SCHEMA_TYPE_DTD
	 * and XML Schema methods use SCHEMA_TYPE_XML_SCHEMA.
	 */
	private void generateValidationExpression(PrintWriter pw, String leftValue) {
		String relation = getRelationExpr();

		String validationType = ""; //$NON-NLS-1$
		String method = getMethod();
		if ("compareDTDValidationResultWithConstant".equals(method) //$NON-NLS-1$
				|| "compareDTDValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
			validationType = "com.zenlatix.ds.common.fw.xml.XMLUtil.SCHEMA_TYPE_DTD"; //$NON-NLS-1$
		} else if ("compareXmlSchemaValidationResultWithConstant".equals(method) //$NON-NLS-1$
				|| "compareXmlSchemaValidationResultWithVariable".equals(method)) { //$NON-NLS-1$
			validationType = "com.zenlatix.ds.common.fw.xml.XMLUtil.SCHEMA_TYPE_XML_SCHEMA"; //$NON-NLS-1$
		}

		// Only invalid is negated. Every other relation, including valid, compiles to the plain
		// validation result.
		if ("invalid".equals(relation)) //$NON-NLS-1$
		{
			pw.print("!"); //$NON-NLS-1$
		}
		pw.print("com.zenlatix.ds.common.fw.xml.XMLUtil.simpleValidate("); //$NON-NLS-1$

		pw.print("com.zenlatix.ds.common.xmlfw.XmlFrameworkUtil.toDocument("); //$NON-NLS-1$
		pw.print(leftValue);
		pw.print(")"); //$NON-NLS-1$

		pw.print(","); //$NON-NLS-1$

		if (isCompareToVariable()) {
			// A variable schema is passed as the argument object itself, with no stringValue()
			// call, unlike the string comparisons.
			pw.print(getCompareToArgumentName());
		} else {
			pw.print("\""); //$NON-NLS-1$
			pw.print(getEscapedCompareTo());
			pw.print("\""); //$NON-NLS-1$
		}

		pw.print(","); //$NON-NLS-1$

		pw.print(validationType);
		pw.print(")"); //$NON-NLS-1$
	}

	/**
	 * Like the other is*Method helpers, this is a linear exact-match scan over a
	 * ConditionConstants list. A null method never matches and returns false.
	 */
	public static boolean isVariableCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.VARIABLE_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * The name is "target" plus this row's index in its container. Compiled text and getArgs must
	 * be produced at the same index, or the names will not line up.
	 */
	private String getTargetVariableArgumentName() {
		int index = getContainer().indexOf(this);
		return "target" + index; //$NON-NLS-1$
	}

	/**
	 * Converts the 1-based bounds into a Java substring call on the generated expression. Example:
	 * start 3 and end -1 give .substring(2); start -1 and end 4 give .substring(0, 3). With both
	 * at -1 the value is unchanged.
	 */
	private String toSubstringedLeftValue(String leftValue) {
		int startIndex = getStartIndex();
		int endIndex = getEndIndex();

		if (startIndex != -1) {
			if (endIndex == -1) {
				leftValue = leftValue + ".substring(" + (startIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
			} else {
				leftValue = leftValue + ".substring(" + (startIndex - 1) + ", " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			}

		} else {
			// Reached only when startIndex is -1, so this branch produces the form that starts at
			// 0.
			if (endIndex != -1) {
				if (startIndex == -1) {
					leftValue = leftValue + ".substring(0, " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$
				} else {
					leftValue = leftValue + ".substring(" + (startIndex - 1) + ", " + (endIndex - 1) + ")"; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}
		return leftValue;
	}

	public static boolean isResultDataCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.RESULT_DATA_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Emits one chained replaceAll per registered variable still present in the XPath, applied to the quoted XPath
	 * string in the generated code. For a variable "id" the generated pattern literal is
	 * "\\$\\{id\\}", which at run time is the regex for the literal text ${id}. The replacement is
	 * that variable's argument's toString(). The map is filled only by
	 * getMiscVariableArgumentName, which getArgs calls. getArgs must therefore run before
	 * getCompiledString for the replacements to appear. Keys are visited in HashMap order, not
	 * insertion order.
	 */
	private String getVariableReplacementCode() {
		// The replacements are chained on the quoted XPath literal, before it is passed to
		// selectString. So the XPath engine sees the substituted text.
		StringBuilder sb = new StringBuilder();
		String xpath = getXPath();
		for (String variableName : miscVariableNameMap.keySet()) {
			if (xpath == null || !xpath.contains("${" + variableName + "}")) { //$NON-NLS-1$ //$NON-NLS-2$
				continue;
			}
			sb.append(".replaceAll("); //$NON-NLS-1$
			sb.append("\"\\\\$\\\\{" + variableName + "\\\\}\""); //$NON-NLS-1$ //$NON-NLS-2$
			sb.append(", "); //$NON-NLS-1$
			sb.append(miscVariableNameMap.get(variableName));
			sb.append(".toString()"); //$NON-NLS-1$
			sb.append(")"); //$NON-NLS-1$
		}
		return sb.toString();
	}

	/**
	 * Returns the misc argument name for a variable, creating and caching one on first use.
	 * Repeated calls for the same variable therefore return the same name, across both getArgs and
	 * later getVariableReplacementCode.
	 */
	private String getMiscVariableArgumentName(String variableName) {
		String variableArgumentName = miscVariableNameMap.get(variableName);
		if (variableArgumentName == null) {
			// create and register new variable argument name
			int index = getContainer().indexOf(this);
			variableArgumentName = getNextMiscVariableArgumentName("misc" + index); //$NON-NLS-1$
			miscVariableNameMap.put(variableName, variableArgumentName);
		}
		return variableArgumentName;
	}

	/**
	 * Passes every name already in the map to NamingManager, which derives a new name from the
	 * prefix with "_" as the index separator. Two variables in one XPath thus get different names.
	 */
	private String getNextMiscVariableArgumentName(final String prefix) {
		Collection<String> miscVariableArgumentNameSet = miscVariableNameMap.values();
		String[] miscVariableArgumentNames = miscVariableArgumentNameSet.toArray(new String[0]);
		NamingManager namingManager = new NamingManager(miscVariableArgumentNames);
		namingManager.setIndexStartStr("_"); //$NON-NLS-1$
		namingManager.setIndexEndStr(""); //$NON-NLS-1$
		return namingManager.newName(prefix);
	}

	/**
	 * Returns the variable names used in the XPath, as found by
	 * VariableUtil.getIncludedVariableNames. An empty or null XPath gives an empty array without
	 * calling VariableUtil.
	 */
	public String[] getMiscVariableNames() throws Exception {
		String xpath = getXPath();
		if (xpath == null || xpath.length() == 0) {
			return new String[0];
		}
		return VariableUtil.getIncludedVariableNames(xpath);
	}

	/**
	 * True for result-data methods whose XPath string is wrapped in a BigDecimal before comparing.
	 */
	public static boolean isNumericResultDataCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.NUMERIC_RESULT_DATA_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isResultDataCountCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.RESULT_DATA_COUNT_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isResultExistenceCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.RESULT_EXISTENCE_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isResultSucceededCheckingMethod(String method) {
		for (String comparedMethod : ConditionConstants.RESULT_SUCCEEDED_CHECKING_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	public static boolean isValidationMethod(String method) {
		for (String comparedMethod : ConditionConstants.VALIDATION_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Decides whether compareTo is a variable name or a literal. getArgs, getDisplayString and
	 * every generator branch on this, through isCompareToVariable.
	 */
	public static boolean isComparingWithVariableMethod(String method) {
		for (String comparedMethod : ConditionConstants.COMPARING_WITH_VARIABLE_METHODS) {
			if (comparedMethod.equals(method)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * A constant counts as a string only when it is not a boolean, int or decimal literal. For
	 * example, "abc" is a string, but "12" and "TRUE" are not.
	 */
	private boolean isCompareToStringValue() {
		if (isCompareToBooleanValue()) {
			return false;
		}
		if (isCompareToIntValue()) {
			return false;
		}
		if (isCompareToDecimalValue()) {
			return false;
		}
		return true;
	}

	private boolean isCompareToBooleanValue() {
		String compareTo = getCompareTo();
		// The test is case-insensitive, so "True" and "FALSE" both qualify.
		if (Boolean.TRUE.toString().equalsIgnoreCase(compareTo)) { //$NON-NLS-1$
			return true;
		} else if (Boolean.FALSE.toString().equalsIgnoreCase(compareTo)) { //$NON-NLS-1$
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Accepts only values Integer.parseInt accepts. So "12.5" fails here but passes
	 * isCompareToDecimalValue, and "3000000000" fails because it overflows int.
	 */
	private boolean isCompareToIntValue() {
		try {
			Integer.parseInt(getCompareTo());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private boolean isCompareToDecimalValue() {
		try {
			new BigDecimal(getCompareTo());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	/**
	 * Follows the method, not the value. A constant method whose compareTo text happens to name a
	 * variable is still compiled as a literal.
	 */
	private boolean isCompareToVariable() {
		return isComparingWithVariableMethod(getMethod());
	}

	/**
	 * Must use the same container index as getTargetVariableArgumentName and getArgs, or the
	 * compiled text refers to an unbound name.
	 */
	private String getCompareToArgumentName() {
		int index = getContainer().indexOf(this);
		return "compareTo" + index; //$NON-NLS-1$
	}

	private String getEscapedCompareTo() {
		// backslashes first, so the ones added before quotes are not doubled
		String escapedCompareTo = StringUtil.replaceAll(getCompareTo(), "\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		escapedCompareTo = StringUtil.replaceAll(escapedCompareTo, "\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$
		return escapedCompareTo;
	}

	/**
	 * The XPath escaped in the same way as getEscapedCompareTo, for use between double quotes.
	 */
	private String getEscapedXPath() {
		// For example, the XPath //a[@n="v"] becomes //a[@n=\"v\"], so the quoted string literal
		// in the generated call stays well formed.
		String escapedXPath = StringUtil.replaceAll(getXPath(), "\\", "\\\\"); //$NON-NLS-1$ //$NON-NLS-2$
		escapedXPath = StringUtil.replaceAll(escapedXPath, "\"", "\\\""); //$NON-NLS-1$ //$NON-NLS-2$
		return escapedXPath;
	}

	/**
	 * Each field class only fixes its field name through the FIELD_ constants. The index fields
	 * also fix the default -1.
	 */
	public static class MethodField extends StringField {

		public MethodField() {
			super(FIELD_METHOD, false);
		}

	}

	public static class TargetField extends StringField {

		public TargetField() {
			super(FIELD_TARGET, false);
		}

	}

	public static class XPathField extends StringField {

		public XPathField() {
			super(FIELD_XPATH, false);
		}

	}

	public static class StartIndexField extends IntField {

		public StartIndexField() {
			super(FIELD_START_INDEX, false);
			// Setting -1 here means a new row compiles and displays the target without a substring
			// until a bound is set.
			setValue(-1);
		}

	}

	public static class EndIndexField extends IntField {

		public EndIndexField() {
			super(FIELD_END_INDEX, false);
			setValue(-1);
		}

	}

	public static class RelationField extends StringField {

		public RelationField() {
			super(FIELD_RELATION, false);
		}

	}

}
