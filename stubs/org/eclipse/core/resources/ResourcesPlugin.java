// Stand-in for Eclipse's ResourcesPlugin, which needs a running Eclipse platform. The workspace
// root is the folder named by the system property "workspace" (default: the current folder); a
// project is a folder directly under it, and a resource's path is "/project/...".
package org.eclipse.core.resources;

import org.eclipse.core.runtime.Path;

public final class ResourcesPlugin {
	private ResourcesPlugin() {
	}

	public static IWorkspace getWorkspace() {
		// Builds a new workspace on each call, whereas Eclipse returns one shared workspace.
		return () -> new WorkspaceResource(Path.ROOT);
	}
}
