// MOFScript replacement: see ParserUtil.
package org.sintef.mofscript.parser;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ModelChecker {
	final List<MofScriptParseError> errors = new ArrayList<>();

	public int getErrorCount() {
		return errors.size();
	}

	public Iterator<MofScriptParseError> getErrors() {
		return errors.iterator();
	}
}
