// Eclipse workspace stand-in: every kind of resource is a workspace path; see ResourcesPlugin.
package org.eclipse.core.resources;

import java.io.File;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IPath;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Status;

/**
 * One class serves as root, project, folder and file, so every lookup takes any path without the
 * resource-type checks that Eclipse's separate resource kinds make.
 */
class WorkspaceResource implements IWorkspaceRoot, IProject, IFolder, IFile {
	private final IPath path;

	WorkspaceResource(IPath path) {
		this.path = path.makeAbsolute();
	}

	public IPath getLocation() {
		return IPath.fromOSString(new File(System.getProperty("workspace", ".")).getAbsolutePath()).append(path);
	}

	public IProject getProject() {
		return new WorkspaceResource(path.uptoSegment(1));
	}

	public IWorkspace getWorkspace() {
		return ResourcesPlugin.getWorkspace();
	}

	// The files are the file system's own: there is nothing to sync.
	public void refreshLocal(int depth, IProgressMonitor monitor) {
	}

	public void open(IProgressMonitor monitor) throws CoreException {
		if (!getLocation().toFile().isDirectory())
			throw new CoreException(Status.error("Resource '" + path + "' does not exist."));
	}

	public IFolder getFolder(String folder) {
		return new WorkspaceResource(path.append(folder));
	}

	public IProject getProject(String name) {
		return new WorkspaceResource(Path.ROOT.append(name));
	}

	public IFile getFile(IPath file) {
		return new WorkspaceResource(file);
	}
}
