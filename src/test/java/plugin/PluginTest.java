/*
 * Checks that DynamicCompilation.main prints "Hello world" by capturing standard output, and that
 * Messages returns a bundle entry or the key wrapped in exclamation marks.
 */
package plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class PluginTest {
	@Test
	public void dynamicCompilationRunsTheClassItGenerates() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream stdout = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			DynamicCompilation.main(new String[0]);
		} finally {
			// Restored in finally, so a failing main still leaves later tests printing to the real
			// console.
			System.setOut(stdout);
		}
		assertTrue(out.toString().contains("Hello world"));
	}

	@Test
	public void messagesGivesEntryOrMarkedKey() {
		assertEquals("CD2Formula Plug-in", Messages.getString("NewActionUML2Formula.title"));
		assertEquals("!missing!", Messages.getString("missing"));
	}
}
