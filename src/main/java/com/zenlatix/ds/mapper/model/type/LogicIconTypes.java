/*
 * Holds the logic icon types that each kind of mapper offers, and answers category and lookup
 * queries over them. Six shared instances act as categories. Registration is lazy and runs
 * separately for each locale returned by ThreadLocaleManager.get(): the first time any instance is
 * asked for its types under a new locale, the static routine builds one LogicIconType per icon
 * class, with text from Messages. The static addIconType places each type in the categories chosen
 * by its four flags, and always in the all category. Each instance keeps, per locale, an ordered
 * list and a map keyed by icon class name, so query results follow registration order.
 */
package com.zenlatix.ds.mapper.model.type;

import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.locale.ThreadLocaleManager;
import com.zenlatix.ds.mapper.model.AndAppendIcon;
import com.zenlatix.ds.mapper.model.AndIntegrateIcon;
import com.zenlatix.ds.mapper.model.BooleanConstantIcon;
import com.zenlatix.ds.mapper.model.CalculationIcon;
import com.zenlatix.ds.mapper.model.ConstantIcon;
import com.zenlatix.ds.mapper.model.ConvertByDBIcon;
import com.zenlatix.ds.mapper.model.ConvertByFileIcon;
import com.zenlatix.ds.mapper.model.ConvertIcon;
import com.zenlatix.ds.mapper.model.CopyOfIcon;
import com.zenlatix.ds.mapper.model.CoreFunctionIcon;
import com.zenlatix.ds.mapper.model.DocumentMapping;
import com.zenlatix.ds.mapper.model.DoubleSortLoopIcon;
import com.zenlatix.ds.mapper.model.ExecuteSelectQueryIcon;
import com.zenlatix.ds.mapper.model.ExtendedFunctionIcon;
import com.zenlatix.ds.mapper.model.GenerateExcelFormatIcon;
import com.zenlatix.ds.mapper.model.GroupingLoopIcon;
import com.zenlatix.ds.mapper.model.IfIcon;
import com.zenlatix.ds.mapper.model.IfLoopIcon;
import com.zenlatix.ds.mapper.model.LeftJoinIcon;
import com.zenlatix.ds.mapper.model.LogicIcon;
import com.zenlatix.ds.mapper.model.LogicMapping;
import com.zenlatix.ds.mapper.model.Mapping;
import com.zenlatix.ds.mapper.model.NumberingIcon;
import com.zenlatix.ds.mapper.model.OrAppendIcon;
import com.zenlatix.ds.mapper.model.OrIntegrateIcon;
import com.zenlatix.ds.mapper.model.SimpleLoopIcon;
import com.zenlatix.ds.mapper.model.SortLoopIcon;
import com.zenlatix.ds.mapper.model.SwitchIcon;
import com.zenlatix.ds.mapper.model.ToCDATAIcon;
import com.zenlatix.ds.mapper.model.XPathIcon;
import com.zenlatix.ds.mapper.model.XSLTIcon;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.w3c.dom.Element;

/**
 * The class is final and its constructor is private, so the six constants below are the only
 * instances; callers choose one per mapper kind and cannot create further categories.
 */
public final class LogicIconTypes {

	/**
	 * Each constant is a category identified by its keyword, and its per-locale lists stay empty
	 * until registration runs for a locale. The document, variable, merge and xslt categories
	 * receive a type when the matching flag of the static addIconType is true.
	 */
	public static final LogicIconTypes DOCUMENT_MAPPER_ICON_TYPES = new LogicIconTypes("document");
	public static final LogicIconTypes VARIABLE_MAPPER_ICON_TYPES = new LogicIconTypes("variable");
	public static final LogicIconTypes MERGE_MAPPER_ICON_TYPES = new LogicIconTypes("merge");
	public static final LogicIconTypes XSLT_MAPPER_ICON_TYPES = new LogicIconTypes("xslt");
	/**
	 * Receives only types that carry both the document and variable flags and whose canBeAdded
	 * accepts LOGIC_MAPPING. For example, DocumentIcon carries both flags, but its override
	 * returns false for any LogicMapping, so it is not placed here.
	 */
	public static final LogicIconTypes LOGIC_MAPPER_ICON_TYPES = new LogicIconTypes("logic");
	/**
	 * Receives every registered type whatever its flags. That is why the static getType resolves
	 * against this instance: any icon class registered for any mapper can be found here.
	 */
	public static final LogicIconTypes ALL_MAPPER_ICON_TYPES = new LogicIconTypes("all");

	/**
	 * Probe mapping passed to canBeAdded when deciding whether a type belongs in the logic
	 * category; within this class it is used for nothing else.
	 */
	private static final LogicMapping LOGIC_MAPPING = new LogicMapping();

	// Registers the type with every mapper category it is available for.
	private static void addIconType(
		boolean hasDocumentMapper, boolean hasVariableMapper, boolean hasMergeMapper, boolean hasXSLTMapper,
		LogicIconType type) {

		// Non-loop icons of document/variable mappers must support the file optimizer.
		if ((hasDocumentMapper || hasVariableMapper) && (type.isLoopIcon() == false)) {
			// Reflection only checks that both methods exist with the parameter list
			// (MapperCompilerContext, Element, Map); it does not invoke them. Types flagged only
			// for merge or xslt, such as NodeExistsIcon, skip this check, and so do loop types,
			// whose anonymous subclasses return true from isLoopIcon.
			checkMethodsForFileOptimizer(type);
		}

		// The four flags are independent, so one call can add the same LogicIconType object to
		// several categories; for a given locale that object is then shared by all of them.
		if (hasDocumentMapper) {
			DOCUMENT_MAPPER_ICON_TYPES.addIconType(type);
		}
		if (hasVariableMapper) {
			VARIABLE_MAPPER_ICON_TYPES.addIconType(type);
		}
		if (hasMergeMapper){
			MERGE_MAPPER_ICON_TYPES.addIconType(type);
		}
		if (hasXSLTMapper) {
			XSLT_MAPPER_ICON_TYPES.addIconType(type);
		}
		// Logic membership needs both the document and the variable flag. A type with just one of
		// them is not offered to the logic category: GetCellIcon has the variable flag alone, and
		// the loop types have document and xslt.
		if (hasDocumentMapper && hasVariableMapper){
		    // canBeAdded receives the shared LOGIC_MAPPING, so overrides that test the mapping's
		    // class make the decision here; types without an override use the inherited
		    // LogicIconType.canBeAdded.
		    if (type.canBeAdded(LOGIC_MAPPING)){
		        LOGIC_MAPPER_ICON_TYPES.addIconType(type);
		    }
		}
		// Added unconditionally, even when all four flags are false, so the static getType can
		// resolve any icon class that went through this method.
		ALL_MAPPER_ICON_TYPES.addIconType(type);
	}

	/**
	 * A new non-loop type flagged for document or variable mappers must declare both methods, or
	 * registration stops with the IllegalArgumentException below and the remaining types are not
	 * added for that locale.
	 */
	private static void checkMethodsForFileOptimizer(LogicIconType type) {
		try {
			// Class.getMethod finds public methods, inherited ones included, so a declaration in a
			// superclass satisfies the check. The parameter types must match exactly: a signature
			// declaring a subtype of Map instead of Map would not be found.
			type.getIconClass().getMethod(
					"canGetExpressionForFileOptimizer",
					new Class[] { MapperCompilerContext.class, Element.class, Map.class });
			type.getIconClass().getMethod(
					"getExpressionForFileOptimizer",
					new Class[] { MapperCompilerContext.class, Element.class, Map.class });
		} catch (SecurityException e) {
		} catch (NoSuchMethodException e) {
			// Class.toString is used in the message, so it reads like "logic = class
			// com.zenlatix.ds.mapper.model.IfIcon".
			throw new IllegalArgumentException( "Methods for file compiler are not implemented (logic = " + type.getIconClass() + ")" );
		}
	}

	// Locales for which the icon types have already been registered.
	private static Set<Locale> initializedIconTypes = new HashSet<Locale>();
	/**
	 * Runs the full registration once for each locale returned by ThreadLocaleManager.get(). As a
	 * static synchronized method it holds the LogicIconTypes class monitor, the same one init
	 * takes, so creating a category's entries and registering the types for a locale happen in one
	 * critical section.
	 */
	private static synchronized void initIconTypes() {
		// This method is also reached from nested init calls made while registration is in
		// progress, when a category first sees the locale. For those calls the locale is already
		// in the set, so they return at once.
		if (initializedIconTypes.contains(ThreadLocaleManager.get())) {
			return;
		}

		// The locale must be recorded before any addIconType call. Each call reaches a category's
		// getIconTypes, which can call init and then this method again; without the mark, those
		// nested calls would restart registration from inside itself and the lists would receive
		// types more than once.
		initializedIconTypes.add(ThreadLocaleManager.get());

		// The five merge types come first and carry only the merge flag. They skip the file
		// optimizer check and land only in the merge and all categories, so the merge category
		// lists their main category first.
		addIconType(false, false,  true, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.OrAppendIcon.Detail"),  Messages.getString("LogicIconTypes.OrAppendIcon.Name"), OrAppendIcon.class, Messages.getString("icon.merge"), Messages.getString("icon.merge.basic"), Messages.getString("icon.merge.basic.or.append") )); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(false, false,  true, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.OrIntegrateIcon.Detail"),  Messages.getString("LogicIconTypes.OrIntegrateIcon.Name"), OrIntegrateIcon.class, Messages.getString("icon.merge"), Messages.getString("icon.merge.basic"), Messages.getString("icon.merge.basic.or.integrate" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(false, false,  true, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.AndAppendIcon.Detail"),  Messages.getString("LogicIconTypes.AndAppendIcon.Name"), AndAppendIcon.class, Messages.getString("icon.merge"), Messages.getString("icon.merge.basic"), Messages.getString("icon.merge.basic.and.append" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(false, false,  true, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.AndIntegrateIcon.Detail"),  Messages.getString("LogicIconTypes.AndIntegrateIcon.Name"), AndIntegrateIcon.class, Messages.getString("icon.merge"), Messages.getString("icon.merge.basic"),Messages.getString("icon.merge.basic.and.integrate" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(false, false,  true, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.LeftJoinIcon.Detail"),  Messages.getString("LogicIconTypes.LeftJoinIcon.Name"), LeftJoinIcon.class, Messages.getString("icon.merge"), Messages.getString("icon.merge.basic"),Messages.getString("icon.merge.basic.left.join" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The loop types carry the document and xslt flags. The anonymous subclass overrides the
		// package-level isLoopIcon to return true, and that is what exempts it from the file
		// optimizer check even though the document flag is set.
		addIconType(true, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.SimpleLoopIcon.Detail"),  Messages.getString("LogicIconTypes.SimpleLoopIcon.Name"), SimpleLoopIcon.class, Messages.getString("icon.loop"), Messages.getString("icon.loop.basic"), Messages.getString("icon.loop.basic.simple" )) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			boolean isLoopIcon() { return true; }
		});
		// Without this isLoopIcon override, SortLoopIcon would go through
		// checkMethodsForFileOptimizer because its document flag is true, and registration would
		// fail if the class lacked the two methods.
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.SortLoopIcon.Detail"),  Messages.getString("LogicIconTypes.SortLoopIcon.Name"), SortLoopIcon.class, Messages.getString("icon.loop"), Messages.getString("icon.loop.basic"), Messages.getString("icon.loop.basic.sort" )) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			boolean isLoopIcon() { return true; }
		});
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.DoubleSortLoopIcon.Detail"),  Messages.getString("LogicIconTypes.DoubleSortLoopIcon.Name"), DoubleSortLoopIcon.class, Messages.getString("icon.loop"), Messages.getString("icon.loop.basic"), Messages.getString("icon.loop.basic.double.sort" )) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			boolean isLoopIcon() { return true; }
		});
		// GroupingLoopIcon adds a mapping test: it refuses a DocumentMapping whose
		// is2TableMapping() is true and otherwise defers to the inherited canBeAdded. Its variable
		// flag is false, so LOGIC_MAPPING never reaches this override during registration.
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.GroupingLoopIcon.Detail"),  Messages.getString("LogicIconTypes.GroupingLoopIcon.Name"), GroupingLoopIcon.class, Messages.getString("icon.loop"), Messages.getString("icon.loop.basic"), Messages.getString("icon.loop.basic.grouping" )) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			public boolean canBeAdded( Mapping mapping )	{
				if ( mapping instanceof DocumentMapping ) {
					// Both conditions must hold, and short-circuit evaluation means
					// super.canBeAdded is consulted only when is2TableMapping() returned false.
					return ( ( DocumentMapping ) mapping ).is2TableMapping() == false && super.canBeAdded( mapping );
				} else {
					return super.canBeAdded( mapping );
				}
			};
			boolean isLoopIcon() { return true; }
		});
		// IfLoopIcon extends LogicIconType rather than PSPLogicIconType, but it carries the same
		// flags as the other loops and is also marked as a loop, so it is likewise exempt from the
		// method check.
		addIconType(true, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.IfLoopIcon.Detail"),  Messages.getString("LogicIconTypes.IfLoopIcon.Name"), IfLoopIcon.class, Messages.getString("icon.loop"), Messages.getString("icon.loop.conditional"), Messages.getString("icon.loop.conditional.if" )){ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			boolean isLoopIcon() { return true; }
		});

		// IfIcon carries the document, variable and merge flags but not xslt. As a non-loop type
		// flagged for document it must pass the file optimizer check, and because both document
		// and variable are set it is offered to the logic category.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.IfIcon.Detail"),  Messages.getString("LogicIconTypes.IfIcon.Name"), IfIcon.class, Messages.getString("icon.branch"), Messages.getString("icon.branch.basic"), Messages.getString("icon.branch.basic.if" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// SwitchIcon carries all four flags, so it reaches every category, the logic one included
		// whenever canBeAdded accepts LOGIC_MAPPING.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SwitchIcon.Detail"),  Messages.getString("LogicIconTypes.SwitchIcon.Name"), SwitchIcon.class, Messages.getString("icon.branch"),Messages.getString("icon.branch.basic"),Messages.getString("icon.branch.basic.switch" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// From here through the date conditions, the types carry the document, variable and xslt
		// flags but not merge. None of them enters the merge category, so its getAllSubCategories
		// and getAllIconTypes never see this group.
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.AndIcon.Detail"),  Messages.getString("LogicIconTypes.AndIconIcon.Name"), CalculationIcon.AndIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.and" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.OrIcon.Detail"),  Messages.getString("LogicIconTypes.OrIcon.Name"), CalculationIcon.OrIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.or" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.NotIcon.Detail"),  Messages.getString("LogicIconTypes.NotIcon.Name"), CoreFunctionIcon.NotIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.not" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.BooleanConstantIcon.Detail"),  Messages.getString("LogicIconTypes.BooleanConstantIcon.Name"), BooleanConstantIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.constant" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.BooleanIcon.Detail"),  Messages.getString("LogicIconTypes.BooleanIcon.Name"), CoreFunctionIcon.BooleanIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.boolean" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// IsNullIcon lacks the xslt flag that its neighbours carry, so a getAllIconTypes query on
		// the xslt category for this group returns one type fewer than the same query on the
		// document category.
		addIconType(true, true, false, false, new LogicIconType(Messages.getString("LogicIconTypes.IsNullIcon.Detail"),  Messages.getString("LogicIconTypes.IsNullIcon.Name"), ExtendedFunctionIcon.IsNullIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.basic"),Messages.getString("icon.condition.basic.null" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// Entries are kept in call order, so moving one of these calls changes the order returned
		// by getAllMainCategories, getAllSubCategories and getAllIconTypes for every category that
		// receives the type.
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.NumberEqualIcon.Detail"),  Messages.getString("LogicIconTypes.NumberEqualIcon.Name"), CalculationIcon.NumberEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.NumberNotEqualIcon.Detail"),  Messages.getString("LogicIconTypes.NumberNotEqualIcon.Name"), CalculationIcon.NumberNotEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.not.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.LittleIcon.Detail"),  Messages.getString("LogicIconTypes.LittleIcon.Name"), CalculationIcon.LittleIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.little" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.LittleEqualIcon.Detail"),  Messages.getString("LogicIconTypes.LittleEqualIcon.Name"), CalculationIcon.LittleEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.little.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.GreaterIcon.Detail"),  Messages.getString("LogicIconTypes.GreaterIcon.Name"), CalculationIcon.GreaterIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.greater" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.GreaterEqualIcon.Detail"),  Messages.getString("LogicIconTypes.GreaterEqualIcon.Name"), CalculationIcon.GreaterEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.number"),Messages.getString("icon.condition.number.greater.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The string comparisons follow the same flag pattern as the number comparisons above;
		// each is a separate icon class and therefore gets its own map entry.
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.StringEqualIcon.Detail"),  Messages.getString("LogicIconTypes.StringEqualIcon.Name"), CalculationIcon.StringEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.StringNotEqualIcon.Detail"),  Messages.getString("LogicIconTypes.StringNotEqualIcon.Name"), CalculationIcon.StringNotEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.not.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.StartsWithIcon.Detail"),  Messages.getString("LogicIconTypes.StartsWithIcon.Name"), CoreFunctionIcon.StartsWithIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.starts.with" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.EndsWithIcon.Detail"),  Messages.getString("LogicIconTypes.EndsWithIcon.Name"), CoreFunctionIcon.EndsWithIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.ends.with" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.ContainsIcon.Detail"),  Messages.getString("LogicIconTypes.ContainsIcon.Name"), CoreFunctionIcon.ContainsIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.contains" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.MatchesIcon.Detail"),  Messages.getString("LogicIconTypes.MatchesIcon.Name"), ExtendedFunctionIcon.MatchesIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.string"),Messages.getString("icon.condition.string.matches" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// These four classes are nested in ExtendedFunctionIcon, and the map key is the binary
		// class name, e.g. com.zenlatix.ds.mapper.model.ExtendedFunctionIcon$ExistsIcon. That key
		// cannot clash with CoreFunctionIcon$ExistsIcon, registered next.
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.IsEqualIcon.Detail"),  Messages.getString("LogicIconTypes.IsEqualIcon.Name"), ExtendedFunctionIcon.IsEqualIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.date"),Messages.getString("icon.condition.date.is.equal" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.IsBeforeIcon.Detail"),  Messages.getString("LogicIconTypes.IsBeforeIcon.Name"), ExtendedFunctionIcon.IsBeforeIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.date"),Messages.getString("icon.condition.date.is.before" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.IsAfterIcon.Detail"),  Messages.getString("LogicIconTypes.IsAfterIcon.Name"), ExtendedFunctionIcon.IsAfterIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.date"),Messages.getString("icon.condition.date.is.after" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, false, true, new LogicIconType(Messages.getString("LogicIconTypes.DateExistsIcon.Detail"),  Messages.getString("LogicIconTypes.DateExistsIcon.Name"), ExtendedFunctionIcon.ExistsIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.date"),Messages.getString("icon.condition.date.exists" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// Only the xslt flag is set, so this type skips the file optimizer check and appears only
		// in the xslt and all categories. It is one of six types registered for xslt alone.
		addIconType(false, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.NodeExistsIcon.Detail"),  Messages.getString("LogicIconTypes.NodeExistsIcon.Name"), CoreFunctionIcon.ExistsIcon.class, Messages.getString("icon.condition"), Messages.getString("icon.condition.node"),Messages.getString("icon.condition.node.exists" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// Constant and arithmetic types carrying all four flags enter the document, variable,
		// merge and xslt categories, plus logic when canBeAdded accepts, and their classes must
		// provide the file optimizer methods.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.NumberConstantIcon.Detail"),  Messages.getString("LogicIconTypes.NumberConstantIcon.Name"), ConstantIcon.NumberConstantIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.basic"),Messages.getString("icon.number.basic.constant" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.NumberIcon.Detail"),  Messages.getString("LogicIconTypes.NumberIcon.Name"), CoreFunctionIcon.NumberIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.basic"),Messages.getString("icon.number.basic.number" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// NumberingIcon and PositionIcon carry only the document and xslt flags. They are not
		// loops, so the document flag still subjects them to the file optimizer check, and they
		// are not offered to the logic category.
		addIconType(true, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.NumberingIcon.Detail"),  Messages.getString("LogicIconTypes.NumberingIcon.Name"), NumberingIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.basic"),Messages.getString("icon.number.basic.numbering" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.PositionIcon.Detail"),  Messages.getString("LogicIconTypes.PositionIcon.Name"), CoreFunctionIcon.PositionIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.basic"),Messages.getString("icon.number.basic.position" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// Registered in the order add, subtract, multiply, divide, modulo, which is the order
		// getAllIconTypes returns for this group.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.PlusIcon.Detail"),  Messages.getString("LogicIconTypes.PlusIcon.Name"), CalculationIcon.PlusIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.calc"),Messages.getString("icon.number.calc.add" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.MinusIcon.Detail"),  Messages.getString("LogicIconTypes.MinusIcon.Name"), CalculationIcon.MinusIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.calc"),Messages.getString("icon.number.calc.subtract" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.MultiplyIcon.Detail"),  Messages.getString("LogicIconTypes.MultiplyIcon.Name"), CalculationIcon.MultiplyIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.calc"),Messages.getString("icon.number.calc.multiply" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.DivideIcon.Detail"),  Messages.getString("LogicIconTypes.DivideIcon.Name"), CalculationIcon.DivideIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.calc"),Messages.getString("icon.number.calc.divide" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.ModuloIcon.Detail"),  Messages.getString("LogicIconTypes.ModuloIcon.Name"), CalculationIcon.ModuloIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.calc"),Messages.getString("icon.number.calc.modulo" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.CeilingIcon.Detail"),  Messages.getString("LogicIconTypes.CeilingIcon.Name"), CoreFunctionIcon.CeilingIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.ceiling" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.FloorIcon.Detail"),  Messages.getString("LogicIconTypes.FloorIcon.Name"), CoreFunctionIcon.FloorIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.floor" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.RoundIcon.Detail"),  Messages.getString("LogicIconTypes.RoundIcon.Name"), CoreFunctionIcon.RoundIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.round" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.AbsIcon.Detail"),  Messages.getString("LogicIconTypes.AbsIcon.Name"), ExtendedFunctionIcon.AbsIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.abs" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// SqrtIcon drops the xslt flag while the neighbouring number functions keep it, so the
		// xslt category omits it from this group.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.SqrtIcon.Detail"),  Messages.getString("LogicIconTypes.SqrtIcon.Name"), ExtendedFunctionIcon.SqrtIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.sqrt" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.MaxIcon.Detail"),  Messages.getString("LogicIconTypes.MaxIcon.Name"), ExtendedFunctionIcon.MaxIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.max" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.MinIcon.Detail"),  Messages.getString("LogicIconTypes.MinIcon.Name"), ExtendedFunctionIcon.MinIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.min" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SignIcon.Detail"),  Messages.getString("LogicIconTypes.SignIcon.Name"), ExtendedFunctionIcon.SignIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.sign" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.StringLengthIcon.Detail"),  Messages.getString("LogicIconTypes.StringLengthIcon.Name"), CoreFunctionIcon.StringLengthIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.string.length" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// ByteLengthIcon also drops the xslt flag, unlike StringLengthIcon just above.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ByteLengthIcon.Detail"),  Messages.getString("LogicIconTypes.ByteLengthIcon.Name"), CoreFunctionIcon.ByteLengthIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.function"),Messages.getString("icon.number.function.byte.length" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The collection aggregates use PSPLogicIconType with only the document and xslt flags, so
		// they stay out of the variable, merge and logic categories but are still checked for the
		// file optimizer methods.
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.SumIcon.Detail"),  Messages.getString("LogicIconTypes.SumIcon.Name"), CoreFunctionIcon.SumIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.collection"),Messages.getString("icon.number.collection.sum" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.AverageIcon.Detail"),  Messages.getString("LogicIconTypes.AverageIcon.Name"), CoreFunctionIcon.AverageIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.collection"),Messages.getString("icon.number.collection.average" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.CountIcon.Detail"),  Messages.getString("LogicIconTypes.CountIcon.Name"), CoreFunctionIcon.CountIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.collection"),Messages.getString("icon.number.collection.count" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.NodesMaxIcon.Detail"),  Messages.getString("LogicIconTypes.NodesMaxIcon.Name"), ExtendedFunctionIcon.NodesMaxIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.collection"),Messages.getString("icon.number.collection.nodes.max" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.NodesMinIcon.Detail"),  Messages.getString("LogicIconTypes.NodesMinIcon.Name"), ExtendedFunctionIcon.NodesMinIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.collection"),Messages.getString("icon.number.collection.nodes.min" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The date getters carry all four flags, so each appears in every category whose
		// canBeAdded test it passes.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetYearIcon.Detail"),  Messages.getString("LogicIconTypes.GetYearIcon.Name"), ExtendedFunctionIcon.GetYearIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.year" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetMonthIcon.Detail"),  Messages.getString("LogicIconTypes.GetMonthIcon.Name"), ExtendedFunctionIcon.GetMonthIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.month" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetDateIcon.Detail"),  Messages.getString("LogicIconTypes.GetDateIcon.Name"), ExtendedFunctionIcon.GetDateIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.date" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetHourIcon.Detail"),  Messages.getString("LogicIconTypes.GetHourIcon.Name"), ExtendedFunctionIcon.GetHourIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.hour" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetMinuteIcon.Detail"),  Messages.getString("LogicIconTypes.GetMinuteIcon.Name"), ExtendedFunctionIcon.GetMinuteIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.minute" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetSecondIcon.Detail"),  Messages.getString("LogicIconTypes.GetSecondIcon.Name"), ExtendedFunctionIcon.GetSecondIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.second" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetDayOfWeekIcon.Detail"),  Messages.getString("LogicIconTypes.GetDayOfWeekIcon.Name"), ExtendedFunctionIcon.GetDayOfWeekIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.day.of.week" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetDayOfYearIcon.Detail"),  Messages.getString("LogicIconTypes.GetDayOfYearIcon.Name"), ExtendedFunctionIcon.GetDayOfYearIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.get"),Messages.getString("icon.number.date.get.get.day.of.year" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The period getters follow the same pattern as the date getters above, forming a further
		// group under the same main category key.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetYearPeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetYearPeriodIcon.Name"), ExtendedFunctionIcon.GetYearPeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.year.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetMonthPeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetMonthPeriodIcon.Name"), ExtendedFunctionIcon.GetMonthPeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.month.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetDatePeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetDatePeriodIcon.Name"), ExtendedFunctionIcon.GetDatePeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.date.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetHourPeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetHourPeriodIcon.Name"), ExtendedFunctionIcon.GetHourPeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.hour.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetMinutePeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetMinutePeriodIcon.Name"), ExtendedFunctionIcon.GetMinutePeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.minute.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetSecondPeriodIcon.Detail"),  Messages.getString("LogicIconTypes.GetSecondPeriodIcon.Name"), ExtendedFunctionIcon.GetSecondPeriodIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.date.period"),Messages.getString("icon.number.date.period.get.second.period" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// This type and ReplaceNullBlankWithStringIcon pass the same last message key under
		// different main category keys; their map entries stay apart because their class names
		// differ.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.Detail"),  Messages.getString("LogicIconTypes.ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.Name"), ExtendedFunctionIcon.ReplaceNullBlankWithNumberIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.translate"),Messages.getString("icon.number.translate.replace.nullblank" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true,  true, new LogicIconType(Messages.getString("LogicIconTypes.ParseJapanIntIcon.Detail"),  Messages.getString("LogicIconTypes.ParseJapanIntIcon.Name"), ExtendedFunctionIcon.ParseJapanIntIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.japan"),Messages.getString("icon.number.japan.parse.japan.int" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.GetAgeIcon.Detail"),  Messages.getString("LogicIconTypes.GetAgeIcon.Name"), ExtendedFunctionIcon.GetAgeIcon.class, Messages.getString("icon.number"), Messages.getString("icon.number.japan"),Messages.getString("icon.number.japan.get.age" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The single-line and multi-line constants are separate icon classes nested in
		// ConstantIcon, so each has its own key such as
		// com.zenlatix.ds.mapper.model.ConstantIcon$SingleLineStringConstantIcon.
		addIconType(true, true, true,  true, new LogicIconType(Messages.getString("LogicIconTypes.SingleLineStringConstantIcon.Detail"),  Messages.getString("LogicIconTypes.SingleLineStringConstantIcon.Name"), ConstantIcon.SingleLineStringConstantIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.constant.singleline" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true,  true, new LogicIconType(Messages.getString("LogicIconTypes.MultiLineStringConstantIcon.Detail"),  Messages.getString("LogicIconTypes.MultiLineStringConstantIcon.Name"), ConstantIcon.MultiLineStringConstantIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.constant.multiline" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// From here to SystemPropertyIcon the types exclude the xslt flag: they appear in
		// document, variable and merge, and in logic subject to canBeAdded.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.GidIcon.Detail"),  Messages.getString("LogicIconTypes.GidIcon.Name"), ExtendedFunctionIcon.GidIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.gid" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.EidIcon.Detail"),  Messages.getString("LogicIconTypes.EidIcon.Name"), ExtendedFunctionIcon.EidIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.eid" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.CidIcon.Detail"),  Messages.getString("LogicIconTypes.CidIcon.Name"), ExtendedFunctionIcon.CidIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.cid" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.UserIcon.Detail"),  Messages.getString("LogicIconTypes.UserIcon.Name"), ExtendedFunctionIcon.UserIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.user" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ProjectNameIcon.Detail"),  Messages.getString("LogicIconTypes.ProjectNameIcon.Name"), ExtendedFunctionIcon.ProjectNameIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.project.name" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ScriptNameIcon.Detail"),  Messages.getString("LogicIconTypes.ScriptNameIcon.Name"), ExtendedFunctionIcon.ScriptNameIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.script.name" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.EtypeIcon.Detail"),  Messages.getString("LogicIconTypes.EtypeIcon.Name"), ExtendedFunctionIcon.EtypeIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("LogicIconTypes.EtypeIcon.BasicName" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.TriggerNameIcon.Detail"),  Messages.getString("LogicIconTypes.TriggerNameIcon.Name"), ExtendedFunctionIcon.TriggerNameIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.trigger.name" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.TriggerTypeIcon.Detail"),  Messages.getString("LogicIconTypes.TriggerTypeIcon.Name"), ExtendedFunctionIcon.TriggerTypeIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.trigger.type" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.SystemPropertyIcon.Detail"),  Messages.getString("LogicIconTypes.SystemPropertyIcon.Name"), ExtendedFunctionIcon.SystemPropertyIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.system" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// GetCellIcon is the only type flagged for the variable mapper alone. It still goes
		// through the file optimizer check, because the variable flag by itself triggers it for a
		// non-loop type.
		addIconType(false, true, false, false, new PSPLogicIconType(Messages.getString("LogicIconTypes.GetCellIcon.Detail"),  Messages.getString("LogicIconTypes.GetCellIcon.Name"), ExtendedFunctionIcon.GetCellIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.cell" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// The override has three cases. A DocumentMapping is accepted only when
		// isTable2TableMapping() is false and the inherited check agrees; any LogicMapping is
		// refused; any other mapping uses the inherited check.
		addIconType(true, true, false, false, new LogicIconType(Messages.getString("LogicIconTypes.DocumentIcon.Detail"), Messages.getString("LogicIconTypes.DocumentIcon.Name"), ExtendedFunctionIcon.DocumentIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"), Messages.getString("icon.string.basic.xpath")) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			public boolean canBeAdded(Mapping mapping) {
				if (mapping instanceof DocumentMapping) {
					return !((DocumentMapping) mapping).isTable2TableMapping() && super.canBeAdded(mapping);
				} else if (mapping instanceof LogicMapping) {
					// Reached with LOGIC_MAPPING during registration, which keeps DocumentIcon out
					// of LOGIC_MAPPER_ICON_TYPES even though its document and variable flags are
					// both true.
					return false;
				} else {
					return super.canBeAdded(mapping);
				}
			}
		});
		// StringIcon and the string functions that follow carry all four flags and therefore need
		// the file optimizer methods.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.StringIcon.Detail"),  Messages.getString("LogicIconTypes.StringIcon.Name"), CoreFunctionIcon.StringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.basic"),Messages.getString("icon.string.basic.string" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.ConcatIcon.Detail"),  Messages.getString("LogicIconTypes.ConcatIcon.Name"), CoreFunctionIcon.ConcatIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.calc"),Messages.getString("icon.string.calc.concatinate" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.LeftStringIcon.Detail"),  Messages.getString("LogicIconTypes.LeftStringIcon.Name"), CoreFunctionIcon.LeftStringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.left.string" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.RightStringIcon.Detail"),  Messages.getString("LogicIconTypes.RightStringIcon.Name"), CoreFunctionIcon.RightStringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.right.string" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.MiddleStringIcon.Detail"),  Messages.getString("LogicIconTypes.MiddleStringIcon.Name"), CoreFunctionIcon.MiddleStringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.middle.string" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SubstringIcon.Detail"),  Messages.getString("LogicIconTypes.SubstringIcon.Name"), CoreFunctionIcon.SubstringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.substring" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.RepeatIcon.Detail"),  Messages.getString("LogicIconTypes.RepeatIcon.Name"), CoreFunctionIcon.RepeatIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.repeat" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.LeftStringAfterIcon.Detail"),  Messages.getString("LogicIconTypes.LeftStringAfterIcon.Name"), CoreFunctionIcon.LeftStringAfterIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.left.string.after" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SubstringAfterIcon.Detail"),  Messages.getString("LogicIconTypes.SubstringAfterIcon.Name"), CoreFunctionIcon.SubstringAfterIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.substring.after" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SubstringBeforeIcon.Detail"),  Messages.getString("LogicIconTypes.SubstringBeforeIcon.Name"), CoreFunctionIcon.SubstringBeforeIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.substring.before" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// LeftByteIcon and ExecuteSelectQueryIcon drop the xslt flag, so the xslt category's list
		// for this group ends with SubstringBeforeIcon.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.LeftByteIcon.Detail"),  Messages.getString("LogicIconTypes.LeftByteIcon.Name"), ExtendedFunctionIcon.LeftByteIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.left.byte" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ExecuteSelectQueryIcon.Detail"),Messages.getString("LogicIconTypes.ExecuteSelectQueryIcon.Name"), ExecuteSelectQueryIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.execute.select.query" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// NormalizeSpaceIcon is xslt-only; no method check runs, and only the xslt and all
		// categories hold it.
		addIconType(false, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.NormalizeSpaceIcon.Detail"), Messages.getString("LogicIconTypes.NormalizeSpaceIcon.Name"), CoreFunctionIcon.NormalizeSpaceIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.function"),Messages.getString("icon.string.function.normalize.space"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// ConvertIcon carries all four flags, while ConvertByFileIcon and ConvertByDBIcon below
		// exclude xslt.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.ConvertIcon.Detail"),  Messages.getString("LogicIconTypes.ConvertIcon.Name"), ConvertIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.convert" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ConvertByFileIcon.Detail"),  Messages.getString("LogicIconTypes.ConvertByFileIcon.Name"), ConvertByFileIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.convert.by.file" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ConvertByDBIcon.Detail"),  Messages.getString("LogicIconTypes.ConvertByDBIcon.Name"), ConvertByDBIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.convert.by.db" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.ReplaceIcon.Detail"),  Messages.getString("LogicIconTypes.ReplaceIcon.Name"), ExtendedFunctionIcon.ReplaceIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.replace" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.LowerCaseIcon.Detail"),  Messages.getString("LogicIconTypes.LowerCaseIcon.Name"), CoreFunctionIcon.LowerCaseIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.lower.case" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.UpperCaseIcon.Detail"),  Messages.getString("LogicIconTypes.UpperCaseIcon.Name"), CoreFunctionIcon.UpperCaseIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.upper.case" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.TranslateIcon.Detail"),  Messages.getString("LogicIconTypes.TranslateIcon.Name"), CoreFunctionIcon.TranslateIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.translate" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ReplaceNullIcon.Detail"),  Messages.getString("LogicIconTypes.ReplaceNullIcon.Name"), ExtendedFunctionIcon.ReplaceNullIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.replace.null" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ReplaceNullBlankWithStringIcon.Detail"),  Messages.getString("LogicIconTypes.ReplaceNullBlankWithStringIcon.Name"), ExtendedFunctionIcon.ReplaceNullBlankWithStringIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.replace.nullblank" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.NotationIcon.Detail"),  Messages.getString("LogicIconTypes.NotationIcon.Name"), ExtendedFunctionIcon.NotationIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.translate"),Messages.getString("icon.string.translate.notation" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The three trim types carry the same flags, so they appear together in document, variable
		// and merge, and in logic when accepted.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.TrimIcon.Detail"),  Messages.getString("LogicIconTypes.TrimIcon.Name"), ExtendedFunctionIcon.TrimIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.trim"),Messages.getString("icon.string.trim.trim" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.TrimLeftIcon.Detail"),  Messages.getString("LogicIconTypes.TrimLeftIcon.Name"), ExtendedFunctionIcon.TrimLeftIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.trim"),Messages.getString("icon.string.trim.trim.left" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.TrimRightIcon.Detail"),  Messages.getString("LogicIconTypes.TrimRightIcon.Name"), ExtendedFunctionIcon.TrimRightIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.trim"),Messages.getString("icon.string.trim.trim.right" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.DecimalFormatIcon.Detail"),  Messages.getString("LogicIconTypes.DecimalFormatIcon.Name"), ExtendedFunctionIcon.DecimalFormatIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.number"),Messages.getString("icon.string.number.decimal.format" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// FormatNumberIcon is xslt-only while DecimalFormatIcon above covers the other mappers.
		// Both pass the same last message key but remain distinct entries because their class
		// names differ.
		addIconType(false, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.FormatNumberIcon.Detail"),  Messages.getString("LogicIconTypes.FormatNumberIcon.Name"), CoreFunctionIcon.FormatNumberIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.number"),Messages.getString("icon.string.number.decimal.format" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.Iso8601ToCustomIcon.Detail"),  Messages.getString("LogicIconTypes.Iso8601ToCustomIcon.Name"), ExtendedFunctionIcon.Iso8601ToCustomIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.date"),Messages.getString("icon.string.date.iso8601.to.custom" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// EncryptIcon and DecryptIcon exclude the xslt flag.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.EncryptIcon.Detail"),  Messages.getString("LogicIconTypes.EncryptIcon.Name"), ExtendedFunctionIcon.EncryptIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.security"),Messages.getString("icon.string.security.encrypt" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.DecryptIcon.Detail"),  Messages.getString("LogicIconTypes.DecryptIcon.Name"), ExtendedFunctionIcon.DecryptIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.security"),Messages.getString("icon.string.security.decrypt" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.HiraganaToKatakanaIcon.Detail"),  Messages.getString("LogicIconTypes.HiraganaToKatakanaIcon.Name"), ExtendedFunctionIcon.HiraganaToKatakanaIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.hiragana.to.katakana" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.KatakanaToHiraganaIcon.Detail"),  Messages.getString("LogicIconTypes.KatakanaToHiraganaIcon.Name"), ExtendedFunctionIcon.KatakanaToHiraganaIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.katakana.to.hiragana" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// HiraganaToRomajiIcon is the one conversion in this run without the xslt flag.
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.HiraganaToRomajiIcon.Detail"),  Messages.getString("LogicIconTypes.HiraganaToRomajiIcon.Name"), ExtendedFunctionIcon.HiraganaToRomajiIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.hiragana.to.romaji" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.ZenkakuToHankakuIcon.Detail"),  Messages.getString("LogicIconTypes.ZenkakuToHankakuIcon.Name"), ExtendedFunctionIcon.ZenkakuToHankakuIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.zenkaku.to.hankaku" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.HankakuToZenkakuIcon.Detail"),  Messages.getString("LogicIconTypes.HankakuToZenkakuIcon.Name"), ExtendedFunctionIcon.HankakuToZenkakuIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.hankaku.to.zenkaku" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.FormatJapanIntIcon.Detail"),  Messages.getString("LogicIconTypes.FormatJapanIntIcon.Name"), ExtendedFunctionIcon.FormatJapanIntIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.format.japan.int" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.Iso8601ToJapanIcon.Detail"),  Messages.getString("LogicIconTypes.Iso8601ToJapanIcon.Name"), ExtendedFunctionIcon.Iso8601ToJapanIcon.class, Messages.getString("icon.string"), Messages.getString("icon.string.japan"),Messages.getString("icon.string.japan.iso8601.to.japan" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The date calls are split over several lines but have the same argument layout as the
		// single-line calls: detail key, name key, icon class, then three category keys.
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.NowIcon.Detail"), Messages.getString("LogicIconTypes.NowIcon.Name"),
						ExtendedFunctionIcon.NowIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.basic"), Messages.getString("icon.date.basic.now"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.Iso8601DateConstantIcon.Detail"), Messages.getString("LogicIconTypes.Iso8601DateConstantIcon.Name"),
						ConstantIcon.Iso8601DateConstantIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.basic"), Messages.getString("icon.date.basic.iso8601.date.constant"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CustomToIso8601Icon.Detail"), Messages.getString("LogicIconTypes.CustomToIso8601Icon.Name"),
						ExtendedFunctionIcon.CustomToIso8601Icon.class, Messages.getString("icon.date"), Messages.getString("icon.date.basic"),Messages.getString("icon.date.basic.custom.to.iso8601"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The set operations carry all four flags, one class per date field, registered from year
		// down to second.
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetYearIcon.Detail"), Messages.getString("LogicIconTypes.SetYearIcon.Name"),
						ExtendedFunctionIcon.SetYearIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.year"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetMonthIcon.Detail"), Messages.getString("LogicIconTypes.SetMonthIcon.Name"),
						ExtendedFunctionIcon.SetMonthIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.month"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetDateIcon.Detail"), Messages.getString("LogicIconTypes.SetDateIcon.Name"),
						ExtendedFunctionIcon.SetDateIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.date"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetHourIcon.Detail"), Messages.getString("LogicIconTypes.SetHourIcon.Name"),
						ExtendedFunctionIcon.SetHourIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.hour"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetMinuteIcon.Detail"), Messages.getString("LogicIconTypes.SetMinuteIcon.Name"),
						ExtendedFunctionIcon.SetMinuteIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.minute"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.SetSecondIcon.Detail"), Messages.getString("LogicIconTypes.SetSecondIcon.Name"),
						ExtendedFunctionIcon.SetSecondIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.set"), Messages.getString("icon.date.set.set.second"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The calc operations mirror the set operations above, with the same flags and the same
		// field order.
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcYearIcon.Detail"), Messages.getString("LogicIconTypes.CalcYearIcon.Name"),
						ExtendedFunctionIcon.CalcYearIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.year"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcMonthIcon.Detail"), Messages.getString("LogicIconTypes.CalcMonthIcon.Name"),
						ExtendedFunctionIcon.CalcMonthIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.month"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcDateIcon.Detail"), Messages.getString("LogicIconTypes.CalcDateIcon.Name"),
						ExtendedFunctionIcon.CalcDateIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.date"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcHourIcon.Detail"), Messages.getString("LogicIconTypes.CalcHourIcon.Name"),
						ExtendedFunctionIcon.CalcHourIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.hour"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcMinuteIcon.Detail"), Messages.getString("LogicIconTypes.CalcMinuteIcon.Name"),
						ExtendedFunctionIcon.CalcMinuteIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.minute"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.CalcSecondIcon.Detail"), Messages.getString("LogicIconTypes.CalcSecondIcon.Name"),
						ExtendedFunctionIcon.CalcSecondIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.calc"), Messages.getString("icon.date.calc.calc.second"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// JapanDateConstantIcon is xslt-only, while JapanToIso8601Icon below carries all four
		// flags.
		addIconType(false, false, false, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.JapanDateConstantIcon.Detail"), Messages.getString("LogicIconTypes.JapanDateConstantIcon.Name"),
						ConstantIcon.JapanDateConstantIcon.class, Messages.getString("icon.date"), Messages.getString("icon.date.japan"),Messages.getString("icon.date.japan.japan.date.constant")));  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, true,
				new LogicIconType(
						Messages.getString("LogicIconTypes.JapanToIso8601Icon.Detail"), Messages.getString("LogicIconTypes.JapanToIso8601Icon.Name"),
						ExtendedFunctionIcon.JapanToIso8601Icon.class, Messages.getString("icon.date"), Messages.getString("icon.date.japan"),Messages.getString("icon.date.japan.japan.to.iso8601"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// GenerateExcelFormatIcon carries only the document and variable flags, so it is offered
		// to the logic category but appears in neither merge nor xslt.
		addIconType(true, true, false, false, new LogicIconType(Messages.getString("LogicIconTypes.GenerateExcelFormatIcon.Detail"), Messages.getString("LogicIconTypes.GenerateExcelFormatIcon.Name"), GenerateExcelFormatIcon.class, Messages.getString("icon.excel"), Messages.getString("icon.excel.basic"),Messages.getString("icon.excel.basic.generate.excel.format" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// NullConstantIcon carries the same two flags as the Excel type above;
		// ReplaceBlankWithNullIcon below adds merge.
		addIconType(true, true, false, false, new LogicIconType(Messages.getString("LogicIconTypes.NullConstantIcon.Detail"),  Messages.getString("LogicIconTypes.NullConstantIcon.Name"), ExtendedFunctionIcon.NullConstantIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.basic"),Messages.getString("icon.other.basic.null.constant" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		addIconType(true, true, true, false, new LogicIconType(Messages.getString("LogicIconTypes.ReplaceBlankWithNullIcon.Detail"),  Messages.getString("LogicIconTypes.ReplaceBlankWithNullIcon.Name"), ExtendedFunctionIcon.ReplaceBlankWithNullIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.basic"),Messages.getString("icon.other.basic.replace.blank.with.null" ))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// CopyOfIcon refuses a DocumentMapping whose isTable2TableMapping() is true, as
		// DocumentIcon does, but has no LogicMapping branch. Since its variable flag is false, it
		// is never tested against LOGIC_MAPPING during registration.
		addIconType(true, false, false,  true, new PSPLogicIconType(Messages.getString("LogicIconTypes.CopyOfIcon.Detail"),  Messages.getString("LogicIconTypes.CopyOfIcon.Name"), CopyOfIcon.class , Messages.getString("icon.other"), Messages.getString("icon.other.basic"),Messages.getString("icon.other.basic.copy.of" )) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
			public boolean canBeAdded( Mapping mapping )	{
				if ( mapping instanceof DocumentMapping ) {
					return ( ( DocumentMapping ) mapping ).isTable2TableMapping() == false && super.canBeAdded( mapping );
				} else {
					return super.canBeAdded( mapping );
				}
			};
		});
		addIconType(false, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.ToCDATAIcon.Detail"), Messages.getString("LogicIconTypes.ToCDATAIcon.Name"), ToCDATAIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.basic"), Messages.getString("icon.other.basic.to.cdata")));  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// XPathIcon carries the merge and xslt flags without document or variable, so the file
		// optimizer check does not apply to it.
		addIconType(false, false, true, true, new PSPLogicIconType(Messages.getString("LogicIconTypes.XPathIcon.Detail"), Messages.getString("LogicIconTypes.XPathIcon.Name"), XPathIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.basic"), Messages.getString("icon.other.basic.xpath")));  //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
		// XSLTIcon is the last of the six xslt-only types and, like the others, skips the method
		// check.
		addIconType(false, false, false,  true, new LogicIconType(Messages.getString("LogicIconTypes.XSLTIcon.Detail"), Messages.getString("LogicIconTypes.XSLTIcon.Name"), XSLTIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.basic"),Messages.getString("icon.other.basic.xslt"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$

		// The two compatibility types override requireMigrationKit to return true. Nothing in this
		// class reads that flag; it travels with the type to whoever holds it.
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.SubstringForCompatibilityIcon.Detail"), Messages.getString("LogicIconTypes.SubstringForCompatibilityIcon.Name"), ExtendedFunctionIcon.SubstringForCompatibilityIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.compatibility"),Messages.getString("icon.other.compatibility.substring" ))
				{ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
					// Only requireMigrationKit is overridden; isLoopIcon and canBeAdded keep their
					// inherited behaviour, so the file optimizer check applies to this class.
					public boolean requireMigrationKit() { return true; }
				});
		addIconType(true, true, true, true, new LogicIconType(Messages.getString("LogicIconTypes.AddForCompatibilityIcon.Detail"), Messages.getString("LogicIconTypes.AddForCompatibilityIcon.Name"), ExtendedFunctionIcon.AddForCompatibilityIcon.class, Messages.getString("icon.other"), Messages.getString("icon.other.compatibility"),Messages.getString("icon.other.compatibility.add" ))
				{ //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-6$
					public boolean requireMigrationKit() { return true; }
				});
	}

	/**
	 * Per-locale list of this category's types in registration order, keyed by the value of
	 * ThreadLocaleManager.get(); the category queries iterate over it.
	 */
	private final Map<Locale, List<LogicIconType>> iconTypesMap = new HashMap<Locale, List<LogicIconType>>();
	/**
	 * Per-locale index from binary icon class name to type, e.g.
	 * com.zenlatix.ds.mapper.model.CalculationIcon$PlusIcon. Lookups and containment checks use
	 * it; addIconType and init keep it in step with iconTypesMap.
	 */
	private final Map<Locale, Map<String, LogicIconType>> iconTypeMapMap = new HashMap<Locale, Map<String, LogicIconType>>();

	/**
	 * Fixed by the constant declarations, e.g. "merge" for MERGE_MAPPER_ICON_TYPES; in this class
	 * it is only returned by getKeyword.
	 */
	private final String keyword;

	/**
	 * Create Instance.
	 * @param keyword keyword of category.
	 */
	private LogicIconTypes(String keyword) {
		this.keyword = keyword;
	}

	/**
	 * Returns the word given at construction, e.g. "xslt" for XSLT_MAPPER_ICON_TYPES.
	 */
	public String getKeyword() {
		return keyword;
	}

	// Adds the icon type to the lists of the current locale.
	private void addIconType(LogicIconType iconType) {
		// Both structures are reached through their getters, so the current locale's entries exist
		// before the add. A second type with the same class name would be appended to the list but
		// would replace the earlier map entry.
		getIconTypes().add(iconType);
		getIconTypeMap().put(iconType.getIconClass().getName(), iconType);
	}

	/**
	 * Returns whether this category contains the icon type.
	 * @param iconType IconType
	 * @return true if has this type.
	 */
	boolean containsIconType(LogicIconType iconType) {
		// Compares by class name, not by object identity, so a type object built under another
		// locale still counts as contained when its icon class is registered here.
		return getIconTypeMap().containsKey(iconType.getIconClass().getName());
	}

	/**
	 * Get all main categories included in this category.
	 * @return main categories (array)
	 */
	public String[] getAllMainCategories() {
		// Deduplicates with List.contains and keeps first-seen order. For the merge category, the
		// main category of OrAppendIcon comes first because it is the first type registered with
		// the merge flag. With no types for the locale, the result is an empty array.
		List<String> mainCategories = new ArrayList<String>();
		for (LogicIconType each : getIconTypes()) {
			String mainCategory = each.getMainCategory();
			if (!mainCategories.contains(mainCategory)) {
				mainCategories.add(mainCategory);
			}
		}
		// A fresh array is built on each call, so changing it does not alter the registry list.
		return mainCategories.toArray(new String[mainCategories.size()]);
	}

	/**
	 * @param targetMainCategory target name
	 * @return categories (array)
	 */
	public String[] getAllSubCategories(String targetMainCategory) {
		Assert.notNull(targetMainCategory, "targetMainCategory"); //$NON-NLS-1$
		List<String> subCategories = new ArrayList<String>();
		for (LogicIconType each : getIconTypes()) {
			String mainCategory = each.getMainCategory();
			// Calling equals on the target means a type whose main category is null simply never
			// matches, instead of causing an exception.
			if (targetMainCategory.equals(mainCategory)) {
				String subCategory = each.getSubCategory();
				if (!subCategories.contains(subCategory)) {
					subCategories.add(subCategory);
				}
			}
		}
		// Returns an empty array when no type in this category has the given main category under
		// the current locale.
		return subCategories.toArray(new String[subCategories.size()]);
	}

	/**
	 * Get list that are included in certain sub category.
	 * @param targetMainCategory targetTypeName.
	 * @param targetSubCategory targetSubType
	 * @return IconTypes
	 */
	public LogicIconType[] getAllIconTypes(String targetMainCategory, String targetSubCategory) {
		Assert.notNull(targetMainCategory, "targetMainCategory"); //$NON-NLS-1$
		Assert.notNull(targetSubCategory, "targetSubCategory"); //$NON-NLS-1$
		List<LogicIconType> iconTypes = new ArrayList<LogicIconType>();
		for (LogicIconType each : getIconTypes()) {
			String mainCategory = each.getMainCategory();
			String subCategory = each.getSubCategory();
			// Both strings must match exactly, since String.equals is case-sensitive; matches are
			// returned in registration order, and an empty array means the pair is unknown here.
			if (targetMainCategory.equals(mainCategory) && targetSubCategory.equals(subCategory)) {
				iconTypes.add(each);
			}
		}
		return iconTypes.toArray(new LogicIconType[iconTypes.size()]);
	}

	/**
	 * get Icontype
	 * @param iconClassName LogicIconType Class Name
	 * @return IconType Class
	 */
	public LogicIconType getIconTypeByClassName(String iconClassName) {
		// The key is the binary name from Class.getName, so nested icons need a '$', as in
		// com.zenlatix.ds.mapper.model.CoreFunctionIcon$NotIcon. The dotted source form is not
		// found and leads to the exception below.
		if (getIconTypeMap().containsKey(iconClassName)) {
			return getIconTypeMap().get(iconClassName);
		} else {
			// An unregistered name raises IllegalArgumentException instead of returning null, so
			// callers that may pass classes foreign to this category have to catch it.
			throw new IllegalArgumentException("no such iconClass's IconType.: " + iconClassName); //$NON-NLS-1$
		}
	}

	/**
	 * Get IconType from Class.
	 * @param iconClass Class (type of logicIcon)
	 * @return LogicIconType of this category
	 */
	public LogicIconType getIconTypeByClass(Class iconClass) {
		// Same lookup keyed by iconClass.getName(); a null iconClass fails at that call with
		// NullPointerException.
		if (getIconTypeMap().containsKey(iconClass.getName())) {
			return getIconTypeMap().get(iconClass.getName());
		} else {
			throw new IllegalArgumentException("no such iconClass's IconType.: " + iconClass.getName()); //$NON-NLS-1$
		}
	}

	/**
	 * @param iconType
	 * @return if contains.
	 */
	public boolean contains(LogicIconType iconType) {
		// Performs the same class-name test as containsIconType, but is public so code outside the
		// package can use it.
		return getIconTypeMap().containsKey(iconType.getIconClass().getName());
	}

	/**
	 * Returns the IconType of the logic icon, looked up in all mapper icon types.
	 *
	 * @param logic target logic icon
	 * @return IconType of the logic icon
	 */
	public static LogicIconType getType(LogicIcon logic) {
		// Resolves against the all category rather than a narrower one. The returned object is the
		// one shared with any narrower category holding that class for the current locale. The
		// runtime class is used, so an instance of an unregistered subclass of a registered icon
		// class is rejected.
		if (ALL_MAPPER_ICON_TYPES.getIconTypeMap().containsKey(logic.getClass().getName())) {
			return ALL_MAPPER_ICON_TYPES.getIconTypeMap().get(logic.getClass().getName());
		} else {
			throw new IllegalArgumentException("no such logic's IconType.: " + logic.getClass().getName()); //$NON-NLS-1$
		}
	}

	/**
	 * Lazy accessor. When the current locale has no list yet, init creates this instance's entries
	 * and, if the locale is new to the class, runs the full registration before the list is
	 * returned.
	 */
	private List<LogicIconType> getIconTypes() {
		if (!iconTypesMap.containsKey(ThreadLocaleManager.get())) {
			init();
		}
		return iconTypesMap.get(ThreadLocaleManager.get());
	}

	/**
	 * Tests iconTypeMapMap rather than iconTypesMap, but init fills both together, so either test
	 * triggers the same setup.
	 */
	private Map<String, LogicIconType> getIconTypeMap() {
		if (!iconTypeMapMap.containsKey(ThreadLocaleManager.get())) {
			init();
		}
		return iconTypeMapMap.get(ThreadLocaleManager.get());
	}

	/**
	 * Creates this category's empty entries for the current locale and then triggers registration,
	 * both under the class monitor.
	 */
	private void init() {
		// Locks LogicIconTypes.class, the same monitor as the static synchronized initIconTypes.
		// Java monitors are reentrant, so nested init calls made during registration on the same
		// thread proceed without blocking, while other threads wait until the locale is complete.
		synchronized (LogicIconTypes.class) {
			// Re-checks under the lock: another thread, or an earlier nested call in the same
			// registration, may already have created this instance's entries for the locale.
			if (iconTypesMap.containsKey(ThreadLocaleManager.get())) {
				return;
			}
			// The entries are created before initIconTypes runs, so this instance's own
			// addIconType calls during registration find them and do not re-enter init.
			iconTypesMap.put(ThreadLocaleManager.get(), new ArrayList<LogicIconType>());
			iconTypeMapMap.put(ThreadLocaleManager.get(), new HashMap<String, LogicIconType>());
			// If registration already ran for this locale, the call returns at once and the
			// entries stay as they are, including empty ones for a category that received no type.
			initIconTypes();
		}
	}
}
