// MOFScript replacement: see ParserUtil.
package org.sintef.mofscript.runtime;

public class MofScriptExecutionException extends Exception {
	public MofScriptExecutionException(String message) {
		super(message);
	}
}
