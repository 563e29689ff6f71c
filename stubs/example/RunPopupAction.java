// Example that does Eclipse's part of starting the plug-in, as no registry serves the Eclipse IDE:
// it creates the action that plugin.xml contributes for the file and hands it a TreeSelection.
// Arguments: the workspace folder and a .uml file's workspace path, such as /sample/src/Library.uml.
package example;

import java.io.File;

import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.ResourcesPlugin;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.viewers.TreePath;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.ui.IObjectActionDelegate;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

public class RunPopupAction {
	public static void main(String[] args) throws Exception {
		System.setProperty("workspace", args[0]);
		IFile file = ResourcesPlugin.getWorkspace().getRoot().getFile(IPath.fromOSString(args[1]));
		NodeList contributions = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new File("plugin.xml"))
				.getElementsByTagName("objectContribution");
		for (int i = 0; i < contributions.getLength(); i++) {
			Element contribution = (Element) contributions.item(i);
			if (!args[1].matches(".*/" + contribution.getAttribute("nameFilter").replace(".", "\\.").replace("*", ".*")))
				continue;
			Element action = (Element) contribution.getElementsByTagName("action").item(0);
			IObjectActionDelegate delegate = (IObjectActionDelegate) Class.forName(action.getAttribute("class"))
					.getDeclaredConstructor().newInstance();
			IAction iAction = new Action(action.getAttribute("label")) {
			};
			// Passes null as the part, whereas Eclipse hands an object contribution's delegate the
			// active workbench part.
			delegate.setActivePart(iAction, null);
			delegate.selectionChanged(iAction, new TreeSelection(new TreePath(new Object[] { file })));
			delegate.run(iAction);
		}
	}
}
