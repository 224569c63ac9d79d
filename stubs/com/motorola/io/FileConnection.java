/*
 * Stand-in for the Motorola phone's file API (com.motorola.io), which no registry serves.
 * A path on the phone, "/root/folder/name", is that file under the folder named by the system
 * property phone.root (the folder "phone" if it is not set).
 */
package com.motorola.io;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.Vector;

import javax.microedition.io.Connection;

public class FileConnection implements Connection {
	private final String path;
	private final File file;

	public FileConnection(String path) {
		this.path = path;
		this.file = phoneFile(path);
	}

	static File phoneFile(String path) {
		return new File(System.getProperty("phone.root", "phone"), path);
	}

	/**
	 * The entries of dir in name order, each written prefix + name, folders ending in '/'.
	 */
	static String[] entries(File dir, String prefix, boolean foldersOnly) {
		String names[] = dir.list();
		if (names == null) {
			return new String[0];
		}
		Arrays.sort(names);
		Vector found = new Vector();
		for (int i = 0; i < names.length; i++) {
			boolean folder = new File(dir, names[i]).isDirectory();
			if (folder || !foldersOnly) {
				found.addElement(prefix + names[i] + (folder ? "/" : ""));
			}
		}
		String result[] = new String[found.size()];
		found.copyInto(result);
		return result;
	}

	public boolean exists() {
		return file.exists();
	}

	public boolean isDirectory() {
		return file.isDirectory();
	}

	/**
	 * Each entry as its full path from the root, folders ending in '/', in name order.
	 */
	public String[] list() throws IOException {
		return entries(file, path.endsWith("/") ? path : path + "/", false);
	}

	public long fileSize() throws IOException {
		return file.length();
	}

	public InputStream openInputStream() throws IOException {
		return new FileInputStream(file);
	}

	public void close() throws IOException {
	}
}
