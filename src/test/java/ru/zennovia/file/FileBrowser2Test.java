/*
 * Checks navigation and failure handling of the explorer over the folders built by Emulator.phone:
 * climbing with the back row up to the roots, returning from a picture view with Назад, and
 * recovering after a file that is not a picture. Each test gets its own explorer over a fresh
 * temporary folder.
 */
package ru.zennovia.file;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static ru.zennovia.battleship.Emulator.*;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileBrowser2Test {
	private static final String ROOTS[] = { "Phone", "StorageCard" };
	/**
	 * Rows of /a/pics/: notes.txt gets none, and names sort with upper case first.
	 */
	private static final String PICS[] = { ". .", "/a/pics/SHIP.PNG", "/a/pics/bad.png", "/a/pics/sea.png" };

	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	@Test
	public void backRowClimbsToTheRootsAndBackCommandReturnsToTheFolder() throws Exception {
		FileBrowser2 explorer = openExplorer(phone(temp.getRoot()));
		open(explorer, 0);
		open(explorer, 1);
		assertArrayEquals(PICS, rows(explorer));
		open(explorer, 0);
		assertArrayEquals(new String[] { ". .", "/a/pics/" }, rows(explorer));
		// The back row at the top of a root leads to the roots list, still in the same explorer.
		open(explorer, 0);
		assertArrayEquals(ROOTS, rows(explorer));
		assertSame(explorer, current());

		// Row 1 of the roots is b, which holds only boat.jpg.
		open(explorer, 1);
		assertArrayEquals(new String[] { ". .", "/b/boat.jpg" }, rows(explorer));
		open(explorer, 1);
		assertEquals("Просмотр", ((Form) current()).getTitle());
		// Назад returns to the explorer with the folder list unchanged.
		command("Назад");
		assertSame(explorer, current());
		assertArrayEquals(new String[] { ". .", "/b/boat.jpg" }, rows(explorer));
	}

	@Test
	public void aFileThatIsNoPictureShowsAnAlertAndTheListStaysUsable() throws Exception {
		FileBrowser2 explorer = openExplorer(phone(temp.getRoot()));
		open(explorer, 0);
		open(explorer, 1);
		// Row 2 is bad.png, text under a picture's name.
		open(explorer, 2);
		assertEquals("Невозможно открыть", ((Alert) current()).getString());

		// No key is pressed, so the alert must close by itself within the 20-second wait; row 3,
		// sea.png, still opens afterwards.
		waitUntil("the alert returns to the list", () -> current() == explorer);
		assertArrayEquals(PICS, rows(explorer));
		open(explorer, 3);
		assertEquals("Просмотр", ((Form) current()).getTitle());
	}
}
