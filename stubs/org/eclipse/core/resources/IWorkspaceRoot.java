// Eclipse workspace stand-in: see ResourcesPlugin.
package org.eclipse.core.resources;

import org.eclipse.core.runtime.IPath;

/**
 * Only two of the lookups that Eclipse's IWorkspaceRoot offers.
 */
public interface IWorkspaceRoot extends IResource {
	IProject getProject(String name);

	IFile getFile(IPath path);
}
