// MOFScript replacement, written from this plug-in's calls. It parses the part of the language
// that the templates use, for ExecutionManager to run:
//   texttransformation Name (in uml:"metamodel URI")
//   uml.Type::rule () { statements }         main is the entry, run on the source model
//   file (expression)                        later output goes to that file under the root
//   expression                               prints it
//   navigation->forEach(v:uml.Type) { ... }  over the elements of that type or a subtype
// An expression joins 'text' and navigations such as self.name or c.rule() with +; // comments.
package org.sintef.mofscript.parser;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.sintef.mofscript.runtime.ExecutionManager;

public class ParserUtil {
	private static final Pattern TOKEN = Pattern.compile("\\s+|//[^\\n]*|'[^']*'|\"[^\"]*\"|->|::|\\w+|.", Pattern.DOTALL);
	private static ModelChecker checker = new ModelChecker();
	private final List<String> tokens = new ArrayList<>();
	private final List<Integer> lines = new ArrayList<>();
	private int position;

	public static ModelChecker getModelChecker() {
		return checker;
	}

	// The subset has no imports, so there is nothing to look up on the compile path.
	public void setCompilePath(String path) {
	}

	/** Parses the file afresh; when it has no errors and execute is set, ExecutionManager runs it next. */
	public void parse(File file, boolean execute) {
		checker = new ModelChecker();
		tokens.clear();
		lines.clear();
		position = 0;
		try {
			Matcher matcher = TOKEN.matcher(Files.readString(file.toPath()));
			for (int line = 1; matcher.find(); line += matcher.group().chars().filter(c -> c == '\n').count()) {
				if (!matcher.group().isBlank() && !matcher.group().startsWith("//")) {
					tokens.add(matcher.group());
					lines.add(line);
				}
			}
			expect("texttransformation");
			name();
			expect("(");
			expect("in");
			name();
			expect(":");
			if (!isLiteral())
				throw error("expected a metamodel URI");
			position++;
			expect(")");
			List<ExecutionManager.Rule> rules = new ArrayList<>();
			while (position < tokens.size()) {
				String type = type();
				expect("::");
				String name = name();
				expect("(");
				expect(")");
				rules.add(new ExecutionManager.Rule(type, name, block()));
			}
			if (execute)
				ExecutionManager.getExecutionManager().setTransformation(rules);
		} catch (IOException e) {
			checker.errors.add(new MofScriptParseError(0, "cannot read " + file + ": " + e));
		} catch (MofScriptParseError e) {
			checker.errors.add(e);
		}
	}

	private List<Object> block() {
		expect("{");
		List<Object> body = new ArrayList<>();
		while (!accept("}"))
			body.add(statement());
		return body;
	}

	/**
	 * Only file, print and forEach statements are recognised. MOFScript's if, while and var
	 * statements are not part of this subset.
	 */
	private Object statement() {
		if (peek(0).equals("file") && peek(1).equals("(")) {
			position += 2;
			ExecutionManager.FileStatement file = new ExecutionManager.FileStatement(expression(term()));
			expect(")");
			return file;
		}
		Object first = term();
		if (!accept("->"))
			return new ExecutionManager.Print(expression(first));
		expect("forEach");
		expect("(");
		String variable = name();
		expect(":");
		String type = type();
		expect(")");
		return new ExecutionManager.ForEach(first, variable, type, block());
	}

	private List<Object> expression(Object first) {
		List<Object> terms = new ArrayList<>(List.of(first));
		while (accept("+"))
			terms.add(term());
		return terms;
	}

	private Object term() {
		if (isLiteral()) {
			String literal = tokens.get(position++);
			return literal.substring(1, literal.length() - 1);
		}
		String variable = name();
		List<String> steps = new ArrayList<>();
		while (accept(".")) {
			String step = name();
			if (accept("(")) {
				expect(")");
				step += "()";
			}
			steps.add(step);
		}
		return new ExecutionManager.Nav(variable, steps);
	}

	private String type() {
		String metaModel = name();
		expect(".");
		return metaModel + "." + name();
	}

	private String name() {
		if (!peek(0).matches("\\w+"))
			throw error("expected a name");
		return tokens.get(position++);
	}

	private boolean isLiteral() {
		String token = peek(0);
		return token.length() > 1 && (token.charAt(0) == '\'' || token.charAt(0) == '"');
	}

	private String peek(int ahead) {
		return position + ahead < tokens.size() ? tokens.get(position + ahead) : "end of file";
	}

	private boolean accept(String token) {
		if (!peek(0).equals(token))
			return false;
		position++;
		return true;
	}

	private void expect(String token) {
		if (!accept(token))
			throw error("expected " + token);
	}

	private MofScriptParseError error(String message) {
		int line = lines.isEmpty() ? 0 : lines.get(Math.min(position, lines.size() - 1));
		return new MofScriptParseError(line, message + " but found " + peek(0));
	}
}
