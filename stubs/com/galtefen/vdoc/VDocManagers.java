// Stand-in for the platform's managers. Not the platform's code.
package com.galtefen.vdoc;

public final class VDocManagers {

	private static final DirectoryManager DIRECTORY_MANAGER = new DirectoryManager();

	private VDocManagers() {
	}

	public static DirectoryManager getDirectoryManager() {
		return DIRECTORY_MANAGER;
	}
}
