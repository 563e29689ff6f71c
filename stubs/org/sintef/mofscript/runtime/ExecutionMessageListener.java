// MOFScript replacement: see ParserUtil.
package org.sintef.mofscript.runtime;

public interface ExecutionMessageListener {
	void executionMessage(String type, String description);
}
