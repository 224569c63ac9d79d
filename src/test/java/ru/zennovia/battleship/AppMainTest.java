/*
 * Drives the whole program in the emulator as a user would: it starts on the image screen, opens
 * the explorer over a temporary phone folder, walks down to a picture, adds it, then opens and
 * leaves a second explorer with Выход. Every step waits for the program to settle before the next
 * assertion, so the asserted screen is the one the step produced.
 */
package ru.zennovia.battleship;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static ru.zennovia.battleship.Emulator.*;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.ImageItem;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import ru.zennovia.file.FileBrowser2;

public class AppMainTest {
	@Rule
	public TemporaryFolder temp = new TemporaryFolder();

	/**
	 * Paints the screen into an off-screen image of the same size and reads the single pixel at
	 * its centre, masking off the alpha byte so the result compares with plain RGB values such as
	 * 0xFFFFFF or RED.
	 */
	private static int centre(ImageScreen screen) {
		Image shot = Image.createImage(screen.screenWidth, screen.screenHeight);
		screen.paint(shot.getGraphics());
		int rgb[] = new int[1];
		shot.getRGB(rgb, 0, 1, screen.screenWidth / 2, screen.screenHeight / 2, 1, 1);
		return rgb[0] & 0xFFFFFF;
	}

	@Test
	public void startsOnImageScreenAddsAPictureFromTheExplorerAndExits() throws Exception {
		AppMain app = start();
		assertSame(app.imageScreen, firstScreen);
		// No picture has been added yet, so the centre shows the white background fill.
		assertEquals(0xFFFFFF, centre(app.imageScreen));

		FileBrowser2 explorer = openExplorer(phone(temp.getRoot()));
		assertEquals("Explorer", explorer.getTitle());
		// The roots are the sub-folders a and b that phone() created, shown as these two names.
		assertArrayEquals(new String[] { "Phone", "StorageCard" }, rows(explorer));

		open(explorer, 0);
		assertSame(explorer, current());
		// Inside a root, row 0 is the back row and each entry follows as its full path.
		assertArrayEquals(new String[] { ". .", "/a/pics/" }, rows(explorer));
		open(explorer, 1);
		// notes.txt gets no row; the broken bad.png does, by its name
		assertArrayEquals(new String[] { ". .", "/a/pics/SHIP.PNG", "/a/pics/bad.png", "/a/pics/sea.png" }, rows(explorer));

		// Row 1 is SHIP.PNG, which sorts ahead of bad.png and sea.png because upper-case letters
		// come first; it is the 20-pixel red picture.
		open(explorer, 1);
		Form view = (Form) current();
		assertEquals("Просмотр", view.getTitle());
		assertEquals(20, ((ImageItem) view.get(0)).getImage().getWidth());
		command("Добавить");
		assertSame(app.imageScreen, current());
		// The 20×20 red picture is drawn centred, so it covers the centre pixel.
		assertEquals(RED, centre(app.imageScreen));

		// 5 opens a new explorer, and Выход returns from it
		press(Canvas.KEY_NUM5);
		// ImageScreen builds a new explorer on each press of 5, so this is not the first one.
		FileBrowser2 second = (FileBrowser2) current();
		assertTrue(second != explorer);
		command("Выход");
		assertSame(app.imageScreen, current());
	}
}
