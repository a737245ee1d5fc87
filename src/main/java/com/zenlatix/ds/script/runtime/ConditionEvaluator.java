package com.zenlatix.ds.script.runtime;

import com.zenlatix.ds.client.common.script.ConditionCompiler;
import com.zenlatix.ds.client.common.script.VariableContainer;
import com.zenlatix.ds.common.script.ScriptException;
import com.zenlatix.ds.script.model.Conditional;
import com.zenlatix.ds.script.model.Type;
import com.zenlatix.ds.script.model.Variable;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.URI;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Predicate;

import javax.tools.FileObject;
import javax.tools.ForwardingJavaFileManager;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.SimpleJavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;

/**
 * Evaluates a condition: the Java body ConditionCompiler builds ("return (target0.stringValue()
 * .equals(\"a\"));") is compiled once into a predicate whose arguments wrap the values of the
 * variables or results the condition names.
 */
class ConditionEvaluator {

	private static final Map<String, Predicate<Map<String, Object>>> CACHE = new ConcurrentHashMap<String, Predicate<Map<String, Object>>>();
	private static final String CLASS_NAME = "ScriptCondition";

	private ConditionEvaluator() {
	}

	static boolean evaluate(RuntimeContext ctx, RuntimeScript script, String relationID, String relationName, Conditional condition) throws Exception {
		try {
			if (condition.getCode() == null || condition.getCode().isEmpty()) {
				condition = compileModel(script, condition);
			}
			Map<String, Object> args = new HashMap<String, Object>();
			for (String arg : condition.getArgs().stringPropertyNames()) {
				args.put(arg, script.getData(condition.getArgs().getProperty(arg)));
			}
			boolean value = compile(condition).test(args);
			ctx.evaluationSucceeded(relationID, relationName, value);
			return value;
		} catch (Exception e) {
			ctx.evaluationFailed(relationID, relationName, e);
			throw e;
		}
	}

	/**
	 * A condition stored only as its model gets its Java body and arguments from ConditionCompiler,
	 * with the types of the script's variables.
	 */
	private static Conditional compileModel(final RuntimeScript script, Conditional condition) throws Exception {
		ConditionCompiler compiler = new ConditionCompiler(new VariableContainer() {
			public Type getVariableType(String name) {
				Variable variable = script.getScript().getVariable(name);
				return (variable != null) ? variable.getType() : null;
			}
		}, condition);
		Properties args = compiler.getArgs();
		return new Conditional(condition.getModel(), compiler.getCompiledString(), args);
	}

	@SuppressWarnings("unchecked")
	private static Predicate<Map<String, Object>> compile(Conditional condition) throws Exception {
		StringBuilder src = new StringBuilder("public class " + CLASS_NAME + " implements java.util.function.Predicate<java.util.Map<String, Object>> {\n");
		// test() passes on, as they are, the exceptions the condition's calls throw (XPathUtil, XmlFrameworkUtil)
		src.append("public boolean test(java.util.Map<String, Object> args) {\n try { return eval(args); } catch (Exception e) { return pass(e); }\n}\n")
			.append("@SuppressWarnings(\"unchecked\") static <E extends Exception> boolean pass(Exception e) throws E { throw (E) e; }\n")
			.append("boolean eval(java.util.Map<String, Object> args) throws Exception {\n");
		for (String arg : condition.getArgs().stringPropertyNames()) {
			src.append("V ").append(arg).append(" = new V(args.get(\"").append(arg).append("\"));\n");
		}
		src.append(condition.getCode()).append("\n}\n");
		src.append("static final class V {\n final Object v;\n V(Object v) { this.v = v; }\n")
			.append(" public boolean isNull() { return v == null; }\n")
			.append(" public String stringValue() { return v == null ? \"\" : v.toString(); }\n")
			.append(" public int intValue() { return v instanceof Number ? ((Number) v).intValue() : Integer.parseInt(stringValue().trim()); }\n")
			.append(" public java.math.BigDecimal decimalValue() { return v instanceof java.math.BigDecimal ? (java.math.BigDecimal) v : new java.math.BigDecimal(stringValue().trim()); }\n")
			.append(" public boolean booleanValue() { return v instanceof Boolean ? (Boolean) v : Boolean.parseBoolean(stringValue().trim()); }\n")
			.append(" public Object xmlValue() { return v; }\n")
			.append(" public String toString() { return stringValue(); }\n}\n}\n");
		String source = src.toString();
		Predicate<Map<String, Object>> predicate = CACHE.get(source);
		if (predicate != null) {
			return predicate;
		}
		JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
		if (compiler == null) {
			throw new ScriptException(Messages.getString("ConditionEvaluator.noCompiler"));
		}
		final Map<String, ByteArrayOutputStream> classes = new HashMap<String, ByteArrayOutputStream>();
		StandardJavaFileManager standard = compiler.getStandardFileManager(null, null, null);
		ForwardingJavaFileManager<StandardJavaFileManager> fm = new ForwardingJavaFileManager<StandardJavaFileManager>(standard) {
			@Override
			public JavaFileObject getJavaFileForOutput(Location location, final String className, JavaFileObject.Kind kind, FileObject sibling) {
				return new SimpleJavaFileObject(URI.create("mem:///" + className + kind.extension), kind) {
					@Override
					public OutputStream openOutputStream() {
						ByteArrayOutputStream out = new ByteArrayOutputStream();
						classes.put(className, out);
						return out;
					}
				};
			}
		};
		JavaFileObject file = new SimpleJavaFileObject(URI.create("string:///" + CLASS_NAME + ".java"), JavaFileObject.Kind.SOURCE) {
			@Override
			public CharSequence getCharContent(boolean ignoreEncodingErrors) {
				return source;
			}
		};
		StringWriter log = new StringWriter();
		if (!compiler.getTask(log, fm, null, Arrays.asList("-classpath", System.getProperty("java.class.path"), "-proc:none"), null, Arrays.asList(file)).call()) {
			throw new ScriptException(Messages.getString("ConditionEvaluator.compileFailed", condition.getCode(), log));
		}
		ClassLoader loader = new ClassLoader(ConditionEvaluator.class.getClassLoader()) {
			@Override
			protected Class<?> findClass(String name) throws ClassNotFoundException {
				ByteArrayOutputStream out = classes.get(name);
				if (out == null) {
					throw new ClassNotFoundException(name);
				}
				return defineClass(name, out.toByteArray(), 0, out.size());
			}
		};
		predicate = (Predicate<Map<String, Object>>) loader.loadClass(CLASS_NAME).getDeclaredConstructor().newInstance();
		CACHE.put(source, predicate);
		return predicate;
	}
}
