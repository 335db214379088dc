package com.melnenix.cognos;

import com.cognos.CAM_AAA.authentication.INamespaceFolder;

/**
 * A searchable container contained by the Namespace.
 */
public abstract class NamespaceFolder<T extends UiClass> extends UiClass implements INamespaceFolder, ISearchableContainer<T> {
	/**
	 * NamespaceFolder can't be instantiated directly.
	 * 
	 * @param theSearchPath
	 *            - The search path for this NamespaceFolder.
	 */
	public NamespaceFolder(String theSearchPath) {
		// Folder IDs take the "f:" prefix, so "Roles" becomes "f:Roles". Roles use "r:".
		super("f:" + theSearchPath);
	}

	@Override
	public boolean getHasChildren() {
		return true;
	}

	@Override
	public String getObjectClass() {
		return "namespaceFolder";
	}
}
