package plugin.popup.actions;

import org.eclipse.core.resources.IFile;
import org.eclipse.core.resources.IResource;
import org.eclipse.core.runtime.IPath;
import org.eclipse.jface.action.IAction;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.TreeSelection;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.ui.IObjectActionDelegate;
import org.eclipse.ui.IWorkbenchPart;

public class NewActionUML2Formula implements IObjectActionDelegate {

	ISelection fileSelection; 
	String inputFilePathString;
	String proyectoDestino;
	String fileName;
	IFile treeViewerFile; //the selected file in the Tree

	public void setActivePart(IAction action, IWorkbenchPart targetPart) {

	}

	/**
	 * Relies on selectionChanged having already set the path fields and the selected file.
	 */
	public void run(IAction action) {

		// The new shell serves only as parent of the information dialog.
		Shell shell = new Shell();
	

		ClassDiagramToFormula s = new ClassDiagramToFormula();
		boolean executed = s.test(proyectoDestino,fileName);
		
		try {
			//refresh the project of the selected file so that the generated files show up
			treeViewerFile.getProject().refreshLocal(IResource.DEPTH_INFINITE, null);
		} catch (Exception e) {
			System.out.println("Error" + e);
		}


		MessageDialog.openInformation(
				shell,
				"CD2Formula Plug-in",
				"The transformation of " + fileName +
				(executed ? " to Formula was executed." : " to Formula failed.")
		);
		shell.dispose();



	}

	public void selectionChanged(IAction action, ISelection selection) {
		this.fileSelection = selection;
		
		
		if (selection instanceof TreeSelection) {
			//get the input file for the model transformation

			TreeSelection ts = (TreeSelection) selection;
			// The first selected element must be an IFile; anything else throws
			// ClassCastException.
			treeViewerFile = (IFile)ts.getFirstElement();

			//get the input file path
			IPath inputFilePath = treeViewerFile.getWorkspace().getRoot().getLocation();
			System.out.println("dfgdfgsdfg"+inputFilePath.toString());
			// The file system path, e.g. "/ws/proj/src/m.uml", also outside the workspace folder.
			inputFilePath = treeViewerFile.getLocation();
			inputFilePathString = inputFilePath.toString();
			
			fileName = inputFilePath.lastSegment();
			
			// Keeps the trailing slash, e.g. "/ws/proj/src/", so test can append fileName
			// directly.
			proyectoDestino = inputFilePathString.substring(0,inputFilePathString.length()-fileName.length());
			
			
		}		
	}

}
