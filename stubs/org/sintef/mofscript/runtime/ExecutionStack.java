// MOFScript replacement: see ParserUtil.
package org.sintef.mofscript.runtime;

import java.util.ArrayList;
import java.util.List;

public class ExecutionStack {
	final List<ExecutionMessageListener> listeners = new ArrayList<>();

	public void addOutputMessageListener(ExecutionMessageListener listener) {
		listeners.add(listener);
	}
}
