/*
 * The icon places a shared custom logic definition inside a mapping and turns it into expression
 * text for three optimizers: variables, table-to-table and XML-to-XML. The script-side form is
 * "gcl(meta)" or "gcl(meta,inputs)". Meta joins the definition id, the output data type and the
 * expression type, and each input is the expression of one input link or a null constant. The
 * gcl-side form compiles the definition's own mapping: input handlers get indexed dummy
 * expressions, the output handler's expression is built, and those inputs are replaced by handler
 * placeholders. A file-optimizer path builds the script-side form from an XML element and a
 * property map.
 */
package com.zenlatix.ds.mapper.model;

import com.zenlatix.ds.client.common.model.field.IntField;
import com.zenlatix.ds.common.fw.Assert;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager.ExpressionType;
import com.zenlatix.ds.common.kernel.modules.GlobalCustomLogicManager.InputHandlerFormat;
import com.zenlatix.ds.common.xmlfw.table.TableDataTypeUtil;
import com.zenlatix.ds.mapper.model.GclHandlerEventManager.GclUpdaterListener;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.MapperCompilerContext;
import com.zenlatix.ds.mapper.model.compiler.file.Table2TableMapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.VariableMapperCompiler;
import com.zenlatix.ds.mapper.model.compiler.file.XML2XMLMapperCompiler;

import java.util.Arrays;
import java.util.EmptyStackException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.w3c.dom.Element;

public class GlobalCustomLogicIcon extends CustomLogicIcon {

	/**
	 * The same text is read back as a property key in getExpressionForFileOptimizer, so the field
	 * name and that key must stay equal.
	 */
	static final String FIELD_HANDLER_COUNT = "handlerCount";

	private static final String META_INFO_FORMAT = "%s,%d,%s";
	private static final String SCRIPT_SIDE_EXPRESSION_FORMAT_WITHOUT_INPUT = "gcl(%s)";
	private static final String SCRIPT_SIDE_EXPRESSION_FORMAT_WITH_INPUTS = "gcl(%s,%s)";
	/**
	 * The input handler count comes first, then the rewritten output expression, e.g. two handlers
	 * give "2,<expr>".
	 */
	private static final String GCL_SIDE_EXPRESSION_FORMAT = "%d,%s";
	/**
	 * Gives "dummy0()", "dummy1()" and so on, one distinct marker per input handler index.
	 */
	private static final String INDEXED_DUMMY_EXPRESSION = "dummy%d()";

	/**
	 * Fallback text used wherever an input has no link, its source cannot give an expression, or a
	 * handler expression throws EmptyStackException.
	 */
	private static final String NULL_EXPRESSION = new ExtendedFunctionIcon.NullConstantIcon().getExpressionForTable2TableOptimizer();
	/**
	 * It is volatile so a value set by one thread is seen by isHandlerListenerActivated in
	 * another.
	 */
	private volatile boolean handlerListenerActivated = false;

	static {
		// Locals start as null so each final field below is assigned exactly once after the try,
		// as definite assignment requires.
		ElementInputIcon i = null;
		ElementOutputIcon o = null;
		try {
			i = ElementInputIcon.createRoot("DUMMY_INPUT_ICON");
			o = ElementOutputIcon.createRoot("DUMMY_OUTPUT_ICON");
		} catch (Exception e) {
			Assert.fail("Failed to initialize GlobalCustomLogicIcon.");
		}
		DUMMY_INPUT_ICON = i;
		DUMMY_OUTPUT_ICON = o;
	}

	private static final ElementInputIcon DUMMY_INPUT_ICON;
	private static final ElementOutputIcon DUMMY_OUTPUT_ICON;

	/**
	 * Registered through addField, it holds the definition's input handler count captured at
	 * construction.
	 */
	private final IntField handlerCount = (IntField) addField(new IntField(FIELD_HANDLER_COUNT));
	/**
	 * It starts as a no-op so disposeContent and setGclUpdaterListener can run it without a null
	 * check.
	 */
	private Runnable gclUpdaterListenerRemover = () -> { };

	public GlobalCustomLogicIcon() { }

	public GlobalCustomLogicIcon(GlobalCustomLogicDefinition logic) {
		super(logic);
		setDefinitionId(logic.getServerModelId());
		setHandlerCount(logic.getMapping().getInputHandlerCategory().getAllHandlers().length);
	}

	@Override
	public GlobalCustomLogicIcon deepCopy() {
		// The copy is rebuilt from the same definition, so its id and handler count are re-read
		// from it. Only the referencing mapping, position and comment are copied. The listener
		// remover and activation flag start fresh.
		var copy = new GlobalCustomLogicIcon(this.getDefinition());
		copy.setReferencingMapping(this.getReferencingMapping());
		copy.setX(this.getX());
		copy.setY(this.getY());
		copy.setComment(getComment());
		return copy;
	}

	@Override
	protected void disposeContent() throws Exception {
		// The listener is unregistered before the parent disposes the content, so the manager
		// keeps no reference to a disposed icon.
		gclUpdaterListenerRemover.run();
		super.disposeContent();
	}

	@Override
	public boolean canGetExpression() {
		return true;
	}

	/**
	 * Always true, because inputs that cannot be resolved fall back to NULL_EXPRESSION instead of
	 * failing.
	 */
	public static boolean canGetExpressionForFileOptimizer(MapperCompilerContext context, Element e, Map<String, String> props) {
		return true;
	}

	public void setHandlerCount(int newHandlerCount) {
		this.handlerCount.setValue(newHandlerCount);
	}

	@Override
	protected boolean isHandlerListenerActivated() {
		return handlerListenerActivated;
	}

	public void setHandlerListenerActivated(boolean activated) {
		this.handlerListenerActivated = activated;
	}

	/**
	 * Any compiler other than the three known kinds ends in an AssertionError.
	 */
	private static ExpressionType toExpressionType(MapperCompiler compiler) {
		if (compiler instanceof VariableMapperCompiler) return ExpressionType.VARIABLES;
		if (compiler instanceof Table2TableMapperCompiler) return ExpressionType.TABLE2TABLE;
		if (compiler instanceof XML2XMLMapperCompiler) return ExpressionType.XML2XML;
		throw new AssertionError("Unexpected MapperCompiler: " + compiler.getClass().getName());
	}

	/**
	 * The "handlerCount" property must be present and numeric, otherwise Integer.valueOf throws
	 * NumberFormatException. For example, with "2" where handler 0 is linked and handler 1 is not,
	 * the inputs are [expr0, NULL_EXPRESSION].
	 */
	public static String getExpressionForFileOptimizer(MapperCompilerContext context, Element e, Map<String, String> props) {
		int outputDataType = TableDataTypeUtil.parseType(e.getAttribute("type"));
		var expressionType = toExpressionType(context.getCompiler());
		String definitionId = props.get("definitionId");
		String handlerCount = props.get("handlerCount");
		var inputExpressions =
			IntStream.range(0, Integer.valueOf(handlerCount))
			.mapToObj(i -> getExpressionFromHandler(context, e, i))
			.collect(Collectors.toList());
		return getScriptSideExpression(definitionId, outputDataType, expressionType, inputExpressions);
	}

	/**
	 * Both checks must pass; a link that exists but cannot give an expression still yields
	 * NULL_EXPRESSION.
	 */
	private static String getExpressionFromHandler(MapperCompilerContext context, Element e, int handlerIndex) {
		if (context.hasInputLink(e, handlerIndex) && context.canGetExpressionByInputLink(e, handlerIndex)) {
			return context.getExpressionForFileOptimizerByInputLink(e, handlerIndex);
		}
		return NULL_EXPRESSION;
	}

	@Override
	public String getExpressionForTable2TableOptimizer() {
		var optimizer = ExpressionOptimizer.TABLE2TABLE;
		// The table-to-table hook ignores the varargs, so the method reference passes none.
		List<String> expressions = getInputLinkExpressions(optimizer::getInputLinkExpression);
		return ExpressionOptimizer.TABLE2TABLE.getScriptSideExpression(this, expressions);
	}

	@Override
	public String getExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
		// current and outputElement become corresponds[0] and corresponds[1] in the XML-to-XML
		// hook, in that order.
		List<String> expressions = getInputLinkExpressions(src -> ExpressionOptimizer.XML2XML.getInputLinkExpression(src, current, outputElement));
		return ExpressionOptimizer.XML2XML.getScriptSideExpression(this, expressions);
	}

	@Override
	public String getExpressionForVariablesOptimizer() {
		var optimizer = ExpressionOptimizer.VARIABLES;
		List<String> expressions = getInputLinkExpressions(optimizer::getInputLinkExpression);
		return ExpressionOptimizer.VARIABLES.getScriptSideExpression(this, expressions);
	}

	/**
	 * One entry per input link slot, null slots included, so the n-th expression stays at the n-th
	 * position.
	 */
	private List<String> getInputLinkExpressions(Function<IMapperIcon, String> src2Expression) {
		return Arrays.stream(getInputLinks())
				.map(link -> getExpressionFromInputLinkSource(link, src2Expression))
				.collect(Collectors.toList());
	}

	private static String getExpressionFromInputLinkSource(Link link, Function<IMapperIcon, String> src2Expression) {
		if (null != link) {
			var linkSource = link.getSource();
			if (linkSource.canGetExpression()) {
				return src2Expression.apply(linkSource);
			}
		}
		return NULL_EXPRESSION;
	}

	@Override
	public GlobalCustomLogicDefinition getDefinition() {
		return (GlobalCustomLogicDefinition) super.getDefinition();
	}

	public String getGclSideExpressionForTable2TableOptimizer() {
		return ExpressionOptimizer.TABLE2TABLE.getGclSideExpression(this);
	}

	public String getGclSideExpressionForVariablesOptimizer() {
		return ExpressionOptimizer.VARIABLES.getGclSideExpression(this);
	}

	public String getGclSideExpressionForXML2XMLOptimizer() {
		return ExpressionOptimizer.XML2XML.getGclSideExpression(this);
	}

	public void setGclUpdaterListener(GclHandlerEventManager manager, GclUpdaterListener listener) {
		// Running the previous remover first keeps at most one listener registered by this icon.
		this.gclUpdaterListenerRemover.run();

		manager.addGclUpdaterListener(this.getDefinitionId(), listener);
		gclUpdaterListenerRemover = () -> manager.removeGclUpdaterListener(this.getDefinitionId(), listener);
	}

	/**
	 * Non-global mappings are ignored. The HandlerUpdated icon only carries the old and new counts
	 * through the category's add call and is disposed right after.
	 */
	public static void fireInputHandlerUpdated(LogicMapping mapping, int oldCount, int newCount) throws Exception {
		if (!LogicMapping.isGlobalLogicMapping(mapping)) {
			return;
		}
		var updatedDummy = new HandlerUpdated(oldCount, newCount);
		mapping.getInputHandlerCategory().add(updatedDummy);
		updatedDummy.dispose(false);
	}

	/**
	 * For example, id "D", output type 3 and no inputs give "gcl(D,3,T)", where T is the type's
	 * text. Inputs ["a","b"] give "gcl(D,3,T,a,b)".
	 */
	private static String getScriptSideExpression(String defId, int outputType, ExpressionType type, List<String> inputExpressions) {
		String gclMetaInfo = String.format(META_INFO_FORMAT, defId, outputType, type.toString());
		if (inputExpressions.isEmpty()) {
			return String.format(SCRIPT_SIDE_EXPRESSION_FORMAT_WITHOUT_INPUT, gclMetaInfo);
		}
		String joinedExpression = String.join(",", inputExpressions);
		return String.format(SCRIPT_SIDE_EXPRESSION_FORMAT_WITH_INPUTS, gclMetaInfo, joinedExpression);
	}

	/**
	 * Each constant binds one ExpressionType to its own way of asking icons for expressions and of
	 * writing handler placeholders.
	 */
	private enum ExpressionOptimizer {

		VARIABLES(ExpressionType.VARIABLES) {
			@Override
			protected String getInputExpression(HandlerInputIcon icon) {
				// A handler whose expression cannot be built (EmptyStackException) contributes
				// NULL_EXPRESSION instead.
				try {
					return icon.getExpressionForVariablesOptimizer();
				} catch (EmptyStackException e) { }
				return NULL_EXPRESSION;
			}
			@Override
			protected String getInputLinkExpression(IMapperIcon icon, ElementIcon... corresponds) {
				return icon.getExpressionForVariablesOptimizer();
			}
			@Override
			protected String getOutputExpression(HandlerOutputIcon outputIcon) {
				return outputIcon.getExpressionForVariablesOptimizer();
			}
			@Override
			protected String createInputHandlerFormat(int index) {
				return InputHandlerFormat.create(index);
			}
		},

		TABLE2TABLE(ExpressionType.TABLE2TABLE) {
			@Override
			protected String getInputExpression(HandlerInputIcon icon) {
				try {
					return icon.getExpressionForTable2TableOptimizer();
				} catch (EmptyStackException e) { }
				return NULL_EXPRESSION;
			}
			@Override
			protected String getInputLinkExpression(IMapperIcon icon, ElementIcon... corresponds) {
				return icon.getExpressionForTable2TableOptimizer();
			}
			@Override
			protected String getOutputExpression(HandlerOutputIcon outputIcon) {
				return outputIcon.getExpressionForTable2TableOptimizer();
			}
			@Override
			protected String createInputHandlerFormat(int index) {
				return InputHandlerFormat.create(index);
			}
		},

		XML2XML(ExpressionType.XML2XML) {
			@Override
			protected String getInputExpression(HandlerInputIcon icon) {
				try {
					return icon.getExpressionForXML2XMLOptimizer(DUMMY_INPUT_ICON, DUMMY_OUTPUT_ICON);
				} catch (EmptyStackException e) { }
				return NULL_EXPRESSION;
			}
			@Override
			protected String getInputLinkExpression(IMapperIcon icon, ElementIcon... corresponds) {
				// corresponds must hold an input element and then an output element; fewer entries
				// or other types throw.
				return icon.getExpressionForXML2XMLOptimizer((ElementInputIcon) corresponds[0], (ElementOutputIcon) corresponds[1]);
			}
			@Override
			protected String getOutputExpression(HandlerOutputIcon outputIcon) {
				return outputIcon.getExpressionForXML2XMLOptimizer(DUMMY_INPUT_ICON, DUMMY_OUTPUT_ICON);
			}
			@Override
			protected String createInputHandlerFormat(int index) {
				// The only constant that uses the escaped placeholder form.
				return InputHandlerFormat.createEscaped(index);
			}
		};

		private final ExpressionType type;

		private ExpressionOptimizer(ExpressionType type) {
			this.type = type;
		}

		protected abstract String getInputExpression(HandlerInputIcon icon);
		protected abstract String getInputLinkExpression(IMapperIcon icon, ElementIcon... corresponds);
		protected abstract String getOutputExpression(HandlerOutputIcon output);
		protected abstract String createInputHandlerFormat(int index);

		/**
		 * The output type comes from the definition's output handler, not from an XML attribute as
		 * in the file-optimizer path.
		 */
		public String getScriptSideExpression(GlobalCustomLogicIcon gclIcon, List<String> inputExpressions) {
			LogicMapping logicMapping = gclIcon.getDefinition().getMapping();
			HandlerOutputIcon outputHandler = logicMapping.getOutputHandler();
			String defId = gclIcon.getDefinitionId();
			int outputType = outputHandler.getType();
			return GlobalCustomLogicIcon.getScriptSideExpression(defId, outputType, type, inputExpressions);
		}

		public String getGclSideExpression(GlobalCustomLogicIcon gclIcon) {
			LogicMapping logicMapping = gclIcon.getDefinition().getMapping();
			// Input expressions are built first, which also gives each handler its dummy
			// expression, before the output handler is asked for its expression. The early empty
			// return still leaves those handler changes in place.
			List<String> inputExpressions = getGclSideInputExpressions(logicMapping);
			HandlerOutputIcon outputHandler = logicMapping.getOutputHandler();
			if (!outputHandler.canGetExpression()) {
				return "";
			}
			return toGclSideExpressionString(outputHandler, inputExpressions);
		}

		// Gives each input handler an indexed dummy expression so it can be located in the output expression.
		private List<String> getGclSideInputExpressions(LogicMapping logicMapping) {
			// The counter lets the lambda number the handlers. sequential() keeps the numbering in
			// array order, so handler i gets "dummy<i>()".
			var handlerIndex = new AtomicInteger(0);
			return Arrays.stream(logicMapping.getInputHandlerCategory().getAllHandlers())
					.map(HandlerInputIcon.class::cast)
					.sequential()
					.peek(h -> {
						h.setCanGetExpression(true);
						h.setExpression(String.format(INDEXED_DUMMY_EXPRESSION, handlerIndex.getAndIncrement()));
					})
					.map(this::getInputExpression)
					.collect(Collectors.toList());
		}

		private String toGclSideExpressionString(HandlerOutputIcon outputHandler,
				List<String> inputExpressions) {
			// Each input expression is replaced everywhere by the placeholder of its index. For
			// example, "f(x0,x1)" with inputs ["x0","x1"] becomes "f(P0,P1)" and then
			// "2,f(P0,P1)", where Pn is createInputHandlerFormat(n).
			String expression = getOutputExpression(outputHandler);
			for (int i = 0; i < inputExpressions.size(); ++i) {
				String inputExpression = inputExpressions.get(i);
				expression = expression.replace(inputExpression, createInputHandlerFormat(i));
			}
			return String.format(GCL_SIDE_EXPRESSION_FORMAT, inputExpressions.size(), expression);
		}

	}

	/**
	 * Marker handler with a private constructor, so only fireInputHandlerUpdated creates it. It
	 * never offers an expression, in any optimizer.
	 */
	public static class HandlerUpdated extends HandlerIcon {

		private final int oldCount;
		private final int newCount;

		private HandlerUpdated(int oldCount, int newCount) {
			super(0, false, "HandlerUpdated");
			this.oldCount = oldCount;
			this.newCount = newCount;
		}

		public int getOldCount() {
			return oldCount;
		}

		public int getNewCount() {
			return newCount;
		}

		@Override
		public boolean canGetExpression() {
			return false;
		}

		@Override
		public boolean canGetExpressionForXML2XMLOptimizer(ElementInputIcon current, ElementOutputIcon outputElement) {
			return false;
		}

	}

}
