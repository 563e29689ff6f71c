// MOFScript replacement: see ParserUtil.
package org.sintef.mofscript.parser;

public class MofScriptParseError extends RuntimeException {
	private final int line;

	public MofScriptParseError(int line, String message) {
		super(message);
		this.line = line;
	}

	@Override
	public String toString() {
		return "line " + line + ": " + getMessage();
	}
}
