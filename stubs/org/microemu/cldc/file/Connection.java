/*
 * Part of the stand-in for the Motorola phone's file API: MicroEmulator opens a URL of scheme
 * "file" through this class, which hands back a com.motorola.io.FileConnection.
 */
package org.microemu.cldc.file;

import java.io.IOException;

import org.microemu.microedition.io.ConnectionImplementation;

import com.motorola.io.FileConnection;

public class Connection implements ConnectionImplementation {

	/**
	 * name is "file://" followed by the path on the phone, e.g. "file:///a/pics/ship.png".
	 */
	public javax.microedition.io.Connection openConnection(String name, int mode, boolean timeouts) throws IOException {
		return new FileConnection(name.substring("file://".length()));
	}
}
