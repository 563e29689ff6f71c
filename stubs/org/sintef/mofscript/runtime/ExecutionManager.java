// MOFScript replacement: see ParserUtil. Runs the parsed transformation's rule main on the source
// model, navigating it by EMF reflection.
package org.sintef.mofscript.runtime;

import java.io.File;
import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Stream;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.EStructuralFeature;

public class ExecutionManager {
	// The parsed form. An expression is a list of terms joined by "+": String literals and Navs, a
	// variable and the features that follow it, where a step that ends in "()" calls a rule.
	public record Rule(String type, String name, List<Object> body) {}
	public record FileStatement(List<Object> name) {}
	public record ForEach(Object source, String variable, String type, List<Object> body) {}
	public record Print(List<Object> expression) {}
	public record Nav(String variable, List<String> steps) {}

	private static final ExecutionManager INSTANCE = new ExecutionManager();
	private final List<EObject> sourceModels = new ArrayList<>();
	private List<Rule> rules;
	private ExecutionStack stack = new ExecutionStack();
	private File rootDirectory;
	private PrintWriter out;

	public static ExecutionManager getExecutionManager() {
		return INSTANCE;
	}

	// Types such as uml.Class match the source model's class names: no metamodel to look up.
	public void lookupAndAddSourceMetaModel(String name, String uri) {
	}

	public void setTransformation(List<Rule> rules) {
		this.rules = rules;
	}

	public void addSourceModel(EObject model) {
		sourceModels.add(model);
	}

	public void setRootDirectory(String directory) {
		rootDirectory = new File(directory);
	}

	// This replacement keeps no model of the files that it writes and no log.
	public void setUseFileModel(boolean use) {
	}

	public void setUseLog(boolean use) {
	}

	public ExecutionStack getExecutionStack() {
		return stack;
	}

	/** Runs main on the first source model; the transformation, models and listeners serve this run only. */
	public void executeTransformation() throws MofScriptExecutionException {
		try {
			if (rules == null || sourceModels.isEmpty() || sourceModels.get(0) == null)
				throw new MofScriptExecutionException("No transformation or source model to execute");
			call(sourceModels.get(0), "main");
		} finally {
			if (out != null)
				out.close();
			out = null;
			rules = null;
			sourceModels.clear();
			stack = new ExecutionStack();
		}
	}

	private void call(EObject self, String name) throws MofScriptExecutionException {
		for (Rule rule : rules) {
			if (rule.name().equals(name) && isA(self, rule.type())) {
				run(rule.body(), Map.of("self", self));
				return;
			}
		}
		throw new MofScriptExecutionException("No rule " + name + " for " + self.eClass().getName());
	}

	private void run(List<Object> body, Map<String, Object> variables) throws MofScriptExecutionException {
		for (Object statement : body) {
			if (statement instanceof FileStatement file) {
				open(text(file.name(), variables));
			} else if (statement instanceof Print print) {
				String text = text(print.expression(), variables);
				if (out == null)
					System.out.print(text);
				else
					out.print(text);
			} else {
				ForEach loop = (ForEach) statement;
				Object source = evaluate(loop.source(), variables);
				for (Object element : source instanceof Collection<?> c ? c : Collections.singletonList(source)) {
					if (isA(element, loop.type())) {
						Map<String, Object> inner = new HashMap<>(variables);
						inner.put(loop.variable(), element);
						run(loop.body(), inner);
					}
				}
			}
		}
	}

	private String text(List<Object> expression, Map<String, Object> variables) throws MofScriptExecutionException {
		StringBuilder text = new StringBuilder();
		for (Object term : expression) {
			Object value = evaluate(term, variables);
			text.append(value == null ? "" : value);
		}
		return text.toString();
	}

	private Object evaluate(Object term, Map<String, Object> variables) throws MofScriptExecutionException {
		if (!(term instanceof Nav nav))
			return term;
		if (!variables.containsKey(nav.variable()))
			throw new MofScriptExecutionException("Unknown variable " + nav.variable());
		Object value = variables.get(nav.variable());
		for (String step : nav.steps()) {
			if (!(value instanceof EObject object))
				throw new MofScriptExecutionException("Cannot navigate " + step + " from " + value);
			if (step.endsWith("()")) {
				call(object, step.substring(0, step.length() - 2));
				value = null;
				continue;
			}
			EStructuralFeature feature = object.eClass().getEStructuralFeature(step);
			if (feature == null)
				throw new MofScriptExecutionException("Unknown feature " + step + " of " + object.eClass().getName());
			value = object.eGet(feature);
		}
		return value;
	}

	private boolean isA(Object element, String type) {
		String name = type.substring(type.indexOf('.') + 1);
		EClass eClass = element instanceof EObject object ? object.eClass() : null;
		return eClass != null && Stream.concat(Stream.of(eClass), eClass.getEAllSuperTypes().stream())
				.anyMatch(c -> c.getName().equals(name));
	}

	private void open(String name) throws MofScriptExecutionException {
		if (out != null)
			out.close();
		File file = new File(rootDirectory, name);
		file.getParentFile().mkdirs();
		try {
			out = new PrintWriter(file, StandardCharsets.UTF_8);
		} catch (IOException e) {
			throw new MofScriptExecutionException("Cannot write " + file + ": " + e.getMessage());
		}
		for (ExecutionMessageListener listener : stack.listeners)
			listener.executionMessage("info", "Generating " + file);
	}
}
