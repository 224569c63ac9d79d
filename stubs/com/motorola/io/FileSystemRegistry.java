/*
 * Stand-in for the Motorola phone's file API (com.motorola.io), which no registry serves.
 * The phone's roots are the sub-folders of the folder named by the system property phone.root.
 */
package com.motorola.io;

import java.io.File;

public class FileSystemRegistry {

	/**
	 * One root per sub-folder of phone.root, in name order, each written "/name/"; none if the
	 * folder is missing.
	 */
	public static String[] listRoots() {
		return FileConnection.entries(FileConnection.phoneFile("/"), "/", true);
	}
}
