// Eclipse workspace stand-in: see ResourcesPlugin.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Declares just two of the many methods of Eclipse's IProject.
 */
public interface IProject extends IResource {
	void open(IProgressMonitor monitor) throws CoreException;

	IFolder getFolder(String path);
}
