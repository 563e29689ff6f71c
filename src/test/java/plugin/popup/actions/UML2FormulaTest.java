/*
 * Runs the UML2Formula popup action on a copy of the Library.uml sample in a temporary workspace
 * and checks the dialog message and the files it writes. runAction starts the action through
 * RunPopupAction while a display timer collects and closes the dialog. The last two tests call
 * ClassDiagramToFormula directly, for a diagram outside the workspace and for invalid Java source.
 */
package plugin.popup.actions;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import example.RunPopupAction;

public class UML2FormulaTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/** Copies the sample diagram to folder/sample/src, which it returns. */
	private Path copySample(File folder) throws Exception {
		// When the folder is the temporary root, which runAction makes the workspace, "sample" is
		// the project and the file's workspace path is /sample/src/Library.uml.
		Path src = Files.createDirectories(folder.toPath().resolve("sample/src"));
		Files.copy(Path.of("stubs/workspace/sample/src/Library.uml"), src.resolve("Library.uml"));
		return src;
	}

	/** Runs the action on temp's /sample/src/Library.uml; returns the dialogs' messages. */
	private List<String> runAction() throws Exception {
		List<String> dialogs = new ArrayList<>();
		// Queued before the action starts. About 500 ms later it collects the non-empty labels of
		// every shell that has a title and closes that shell, so the test reads the dialog's
		// message without a user.
		Display.getDefault().timerExec(500, () -> {
			for (Shell shell : Display.getDefault().getShells()) {
				if (!shell.getText().isEmpty()) {
					for (Control control : shell.getChildren())
						if (control instanceof Label label && !label.getText().isEmpty())
							dialogs.add(label.getText());
					shell.close();
				}
			}
		});
		RunPopupAction.main(new String[] { temp.getRoot().getPath(), "/sample/src/Library.uml" });
		return dialogs;
	}

	@Test
	public void popupActionWritesWindowsAndFormulaThenShowsDialog() throws Exception {
		Path src = copySample(temp.getRoot());
		assertEquals(List.of("The transformation of Library.uml to Formula was executed."), runAction());
		String book = Files.readString(src.resolve("swing/BookWindow.java"));
		assertTrue(book.contains("class BookWindow extends JFrame") && book.contains("super(\"Book\")")
				&& book.contains("new JLabel(\"author\")"));
		new ClassDiagramToFormula().compileJavaFile(src + "/swing/BookWindow.java");
		assertTrue(Files.exists(src.resolve("swing/BookWindow.class")));
		// Each UML class becomes a Formula constructor over its attributes, and Book's author
		// attribute refers to the Author type.
		assertEquals("domain Library {\n  Author ::= new (id: Integer, name: String).\n"
				+ "  Book ::= new (id: Integer, title: String, pages: Integer, author: Author).\n}\n",
				Files.readString(src.resolve("OutputFormulaFile/Library.4ml")));
	}

	@Test
	public void failedFormulaTransformationIsNotShownAsExecuted() throws Exception {
		Path uml = copySample(temp.getRoot()).resolve("Library.uml");
		// Dropping type="Author" leaves Book's author attribute untyped, which the test expects to
		// make the Formula step fail and the dialog say so.
		Files.writeString(uml, Files.readString(uml).replace(" type=\"Author\"", ""));
		assertEquals(List.of("The transformation of Library.uml to Formula failed."), runAction());
	}

	@Test
	public void diagramOutsideTheWorkspaceIsStillTransformed() throws Exception {
		// The workspace is an empty folder, so the sample copied into the sibling folder
		// "elsewhere" lies outside it. The property stays set afterwards, but runAction sets it
		// again itself.
		System.setProperty("workspace", temp.newFolder("workspace").getPath());
		Path src = copySample(temp.newFolder("elsewhere"));
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		PrintStream stderr = System.err;
		System.setErr(new PrintStream(err, true));
		try {
			new ClassDiagramToFormula().test(src + "/", "Library.uml");
		} finally {
			System.setErr(stderr);
		}
		// The workspace lookup is expected to report a CoreException on standard error, while both
		// outputs are still written next to the diagram.
		assertTrue(err.toString().contains("CoreException"));
		assertTrue(Files.exists(src.resolve("swing/BookWindow.java")));
		assertTrue(Files.exists(src.resolve("OutputFormulaFile/Library.4ml")));
	}

	@Test
	public void compileJavaFileWritesNoClassForInvalidSource() throws Exception {
		// The initializer has no expression, so the source cannot compile, and compileJavaFile is
		// expected to write no class rather than throw.
		Files.writeString(temp.getRoot().toPath().resolve("Bad.java"), "class Bad { int x = ; }");
		new ClassDiagramToFormula().compileJavaFile(temp.getRoot() + "/Bad.java");
		assertFalse(new File(temp.getRoot(), "Bad.class").exists());
	}
}
