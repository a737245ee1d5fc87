/*
 * Holds the string identifiers for condition checking methods and relations, arrays that group
 * those identifiers, and suppliers that fetch their display text through Messages.getString. Every
 * checking method comes as a pair, a form that compares against a constant and one that compares
 * against another variable. The arrays sort the methods by what they check: variables, result
 * data, result count, result existence, the succeeded value and validation results, plus one array
 * of all the with-variable forms. ConditionCompiler reads one of these values indirectly:
 * needToRecompile looks for the literal "misc" in compiled code, which is the same text as the
 * misc argument prefix.
 */
package com.zenlatix.ds.client.common.script;

import java.util.function.Supplier;

/**
 * This interface provides constants used for condition checking.
 *
 */
public interface ConditionConstants {
	
	/**
	 * ConditionCompiler.getArgs merges every sub condition's argument Properties into one set, and
	 * a repeated key keeps the value of the last sub condition that has it, so argument names
	 * built from these prefixes must not repeat across sub conditions.
	 */
	public static final String TARGET_VARIABLE_ARG_PREFIX = "target";
	public static final String COMPARE_TO_VARIABLE_ARG_PREFIX = "compareTo";
	/**
	 * ConditionCompiler.needToRecompile returns true for any sub condition with misc variable
	 * names unless the compiled code contains both replaceAll(" and the text misc, which equals
	 * this value; changing the prefix without changing that check would make such conditions look
	 * stale on every check.
	 */
	public static final String MISC_VARIABLE_ARG_PREFIX = "misc";
	/**
	 * Both sentinels are -1, which no non-negative position can equal;
	 * ConditionCompiler.cloneSubConditionCompilers copies start and end index as they are, so a
	 * sentinel passes through a clone unchanged.
	 */
	public static final int START_INDEX_FROM_FIRST = -1;
	public static final int END_INDEX_TO_LAST = -1;
	
	// Generic methods for comparing a variable with a constant or another variable.
	public static final String METHOD_COMPARE_WITH_CONSTANT = "compareWithConstant";
	/**
	 * Every method identifier below also comes as a constant form and a variable form, and only
	 * the variable forms appear in COMPARING_WITH_VARIABLE_METHODS.
	 */
	public static final String METHOD_COMPARE_WITH_VARIABLE = "compareWithVariable";
	
	// METHOD DISPLAY NAMES
	public static final Supplier<String> METHOD_COMPARE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("SubConditionCompiler.CompareVariableWithConstant");
	/**
	 * Each supplier calls Messages.getString inside its lambda, so the text is looked up on every
	 * get() and not once when the interface is initialised; a caller that stores the returned
	 * string keeps the text that was current at that call.
	 */
	public static final Supplier<String> METHOD_COMPARE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("SubConditionCompiler.CompareVariableWithVariable");
	
	// RELATION
	public static final String RELATION_EQUALS = "equals";
	/**
	 * Four relations come as a positive and a negated pair (equals, startsWith, endsWith,
	 * contains), followed by four ordering relations, twelve general relations in all.
	 */
	public static final String RELATION_NOT_EQUALS = "notEquals";
	public static final String RELATION_STARTS_WITH = "startsWith";
	public static final String RELATION_NOT_STARTS_WITH = "notStartsWith";
	public static final String RELATION_ENDS_WITH = "endsWith";
	public static final String RELATION_NOT_ENDS_WITH = "notEndsWith";
	public static final String RELATION_CONTAINS = "contains";
	public static final String RELATION_NOT_CONTAINS = "notContains";
	public static final String RELATION_SMALLER_THAN = "smallerThan";
	public static final String RELATION_LARGER_THAN = "largerThan";
	public static final String RELATION_NOT_MORE_THAN = "notMoreThan";
	public static final String RELATION_NOT_LESS_THAN = "notLessThan";
	
	// CHECKING METHODS
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT = "compareNumericVariableWithConstant";
	/**
	 * These four, together with the two generic methods, make up VARIABLE_CHECKING_METHODS, so a
	 * membership test against that array accepts six identifiers.
	 */
	public static final String METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE = "compareNumericVariableWithVariable";
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT = "compareStringVariableWithConstant";
	public static final String METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE = "compareStringVariableWithVariable";
	
	/**
	 * RESULT_DATA_CHECKING_METHODS lists all four of these, while
	 * NUMERIC_RESULT_DATA_CHECKING_METHODS holds only the two numeric ones, so a numeric method is
	 * found in both arrays and a string method only in the first.
	 */
	public static final String METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT = "compareStringResultWithConstant";
	public static final String METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE = "compareStringResultWithVariable";
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT = "compareNumericResultWithConstant";
	public static final String METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE = "compareNumericResultWithVariable";
	
	// RESULT METHODS
	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT = "compareResultSucceededWithConstant";
	/**
	 * The succeeded, count and existence pairs each get their own two-entry array further down, so
	 * each of these six identifiers belongs to exactly one of those three groups.
	 */
	public static final String METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE = "compareResultSucceededWithVariable";
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT = "compaerResultDataCountWithConstant";
	public static final String METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE = "compareResultDataCountWithVariable";
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT = "compareResultDataExistsWithConstant";
	public static final String METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE = "compareResultDataExistsWithVariable";

	/**
	 * All four validation identifiers are grouped in VALIDATION_METHODS, and the two with-variable
	 * forms are also in COMPARING_WITH_VARIABLE_METHODS, so one method can match both arrays.
	 */
	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT = "compareDTDValidationResultWithConstant";
	public static final String METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE = "compareDTDValidationResultWithVariable";
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT = "compareXmlSchemaValidationResultWithConstant";
	public static final String METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE = "compareXmlSchemaValidationResultWithVariable";
	
	// VARIABLE METHOD DISPLAY NAMES
	public static final Supplier<String> METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareStringVariableWithConstant");
	/**
	 * Every method identifier in this interface has one display supplier, and each supplier's
	 * message key differs from the identifier text, so renaming an identifier value leaves its
	 * display text unchanged.
	 */
	public static final Supplier<String> METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareStringVariableWithVariable");
	public static final Supplier<String> METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareNumbericVariableWithConstant");
	public static final Supplier<String> METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareNumbericVariableWithVariable");
	
	// RESULT DATA METHODS
	public static final Supplier<String> METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareStringResultWithConstant");
	public static final Supplier<String> METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareStringResultWithVariable");
	public static final Supplier<String> METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareNumericResultWithConstant");
	public static final Supplier<String> METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareNumericResultWithVariable");
	
	// RESULT SUCCEEDED, COUNT AND EXISTENCE METHODS
	public static final Supplier<String> METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultSucceededWithConstant");
	public static final Supplier<String> METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultSucceededWithVariable");
	public static final Supplier<String> METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultDataCountWithConstant");
	public static final Supplier<String> METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultDataCountWithVariable");
	public static final Supplier<String> METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultDataExistsWithConstant");
	public static final Supplier<String> METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareResultDataExistsWithVariable");

	// VALIDATION METHODS
	public static final Supplier<String> METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareDTDValidationResultWithConstant");
	/**
	 * Because the lookup sits inside the lambda, any failure or fallback from Messages.getString
	 * shows up when get() is called rather than when the interface loads.
	 */
	public static final Supplier<String> METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareDTDValidationResultWithVariable");
	public static final Supplier<String> METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareXMLSchemaValidationResultWithConstant");
	public static final Supplier<String> METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Method.DisplayString.CompareXMLSchemaValidationResultWithVariable");

	// RESULT DATA RELATION
	public static final String RELATION_RESULT_NODE_COUNT_EQUALS = "nodeCountEquals";
	/**
	 * These result relations, and succeeded below, have no display supplier in this interface,
	 * unlike the twelve general relations and the two validation relations.
	 */
	public static final String RELATION_RESULT_EXISTS = "resultExists";

	// RESULT SUCCEEDED RELATION
	public static final String RELATION_SUCCEEDED = "succeeded";
	
	//VALIDATION RELATION
	public static final String RELATION_VALID = "valid";
	/**
	 * valid and invalid are the only relations outside the general twelve that have display
	 * suppliers, defined at the end of this interface.
	 */
	public static final String RELATION_INVALID = "invalid";
	
	// METHODS THAT CHECK VARIABLES
	public static final String[] VARIABLE_CHECKING_METHODS = {
		METHOD_COMPARE_WITH_CONSTANT, METHOD_COMPARE_WITH_VARIABLE,
		METHOD_COMPARE_STRING_VARIABLE_WITH_CONSTANT, METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE,
		METHOD_COMPARE_NUMERIC_VARIABLE_WITH_CONSTANT, METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE
	};
	
	// METHODS THAT CHECK RESULT DATA
	public static final String[] RESULT_DATA_CHECKING_METHODS = {
		METHOD_COMPARE_STRING_RESULT_WITH_CONSTANT, METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE,
		METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE
	};
	
	/**
	 * Subset of RESULT_DATA_CHECKING_METHODS holding only the numeric forms; a new numeric result
	 * method has to be listed in both arrays for both membership tests to accept it.
	 */
	public static final String[] NUMERIC_RESULT_DATA_CHECKING_METHODS = {
		METHOD_COMPARE_NUMERIC_RESULT_WITH_CONSTANT, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE
	};
	
	// METHODS THAT CHECK THE RESULT COUNT
	public static final String[] RESULT_DATA_COUNT_CHECKING_METHODS = {
		METHOD_COMPARE_RESULT_DATA_COUNT_WITH_CONSTANT, METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE
	};
	
	// METHODS THAT CHECK THE RESULT EXISTENCE
	public static final String[] RESULT_EXISTENCE_CHECKING_METHODS = {
		METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_CONSTANT, METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE
	};
	
	// METHODS THAT CHECK THE SUCCEEDED VALUE
	public static final String[] RESULT_SUCCEEDED_CHECKING_METHODS = {
		METHOD_COMPARE_RESULT_SUCCEEDED_WITH_CONSTANT, METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE
	};
	
	//Methods that check the validation result.

	public static final String[] VALIDATION_METHODS = {
			METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_CONSTANT,
			METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE,
			METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_CONSTANT,
			METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE };
	
	// METHODS THAT COMPARE WITH VARIABLES
	public static final String[] COMPARING_WITH_VARIABLE_METHODS = {
		METHOD_COMPARE_WITH_VARIABLE, METHOD_COMPARE_STRING_VARIABLE_WITH_VARIABLE, METHOD_COMPARE_NUMERIC_VARIABLE_WITH_VARIABLE,
		METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE, METHOD_COMPARE_NUMERIC_RESULT_WITH_VARIABLE,
		METHOD_COMPARE_RESULT_DATA_COUNT_WITH_VARIABLE,	METHOD_COMPARE_RESULT_DATA_EXISTS_WITH_VARIABLE,
		METHOD_COMPARE_RESULT_SUCCEEDED_WITH_VARIABLE,
		METHOD_COMPARE_STRING_RESULT_WITH_VARIABLE, METHOD_COMPARE_DTD_VALIDATION_RESULT_WITH_VARIABLE,METHOD_COMPARE_XML_SCHEMA_VALIDATION_RESULT_WITH_VARIABLE
	};
	
	// RELATION DISPLAY NAMES
	public static final Supplier<String> RELATION_EQUALS_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.Equals");
	/**
	 * Relation display suppliers cover the twelve general relations plus valid and invalid,
	 * fourteen in all, each reading its own Relation.DisplayString key on every get().
	 */
	public static final Supplier<String> RELATION_NOT_EQUALS_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotEquals");
	public static final Supplier<String> RELATION_STARTS_WITH_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.StartsWith");
	public static final Supplier<String> RELATION_NOT_STARTS_WITH_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotStartsWith");
	public static final Supplier<String> RELATION_ENDS_WITH_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.EndsWith");
	public static final Supplier<String> RELATION_NOT_ENDS_WITH_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotEndsWith");
	public static final Supplier<String> RELATION_CONTAINS_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.Contains");
	public static final Supplier<String> RELATION_NOT_CONTAINS_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotContains");
	public static final Supplier<String> RELATION_SMALLER_THAN_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.SmallerThan");
	public static final Supplier<String> RELATION_LARGER_THAN_DIAPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.LargerThan");
	public static final Supplier<String> RELATION_NOT_MORE_THAN_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotMoreThan");
	public static final Supplier<String> RELATION_NOT_LESS_THAN_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.NotLessThan");
	
	public static final Supplier<String> RELATION_VALID_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.Valid");
	public static final Supplier<String> RELATION_INVALID_DISPLAY_NAME_SUPPLIER = () -> Messages.getString("Relation.DisplayString.Invalid");
}
