// Eclipse workspace stand-in: see ResourcesPlugin.
package org.eclipse.core.resources;

/**
 * Declares no methods of its own, unlike Eclipse's IFile, which has getContents, create and
 * others.
 */
public interface IFile extends IResource {
}
