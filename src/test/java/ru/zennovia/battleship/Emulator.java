package ru.zennovia.battleship;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.List;

import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

import ru.zennovia.file.FileBrowser2;

/** Runs the MIDlet in MicroEmulator, in this JVM and headless, and drives it as a user would. */
public final class Emulator {
	public static final int RED = 0xFF0000, BLUE = 0x0000FF, GREEN = 0x00FF00;
	/** What the display showed once the MIDlet had started. */
	public static Displayable firstScreen;

	public static synchronized AppMain start() throws Exception {
		if (AppMain.instance == null) {
			System.setProperty("java.awt.headless", "true");
			Headless.main(new String[] { "--rms", "memory", "--appclassloader", "system", AppMain.class.getName() });
			waitUntil("the MIDlet starts", () -> AppMain.instance != null && AppMain.instance.imageScreen != null);
			settle();
			firstScreen = current();
		}
		return AppMain.instance;
	}

	/**
	 * The phone's file system: a/pics/ with two pictures, a text file and a broken picture, and b/ with one picture.
	 */
	public static File phone(File dir) throws IOException {
		File pics = new File(dir, "a/pics"), b = new File(dir, "b");
		pics.mkdirs();
		b.mkdirs();
		picture(new File(pics, "sea.png"), "png", BLUE);
		picture(new File(pics, "SHIP.PNG"), "png", RED);
		picture(new File(b, "boat.jpg"), "jpg", GREEN);
		Files.write(new File(pics, "notes.txt").toPath(), "notes".getBytes("UTF-8"));
		Files.write(new File(pics, "bad.png").toPath(), "no picture".getBytes("UTF-8"));
		return dir;
	}

	private static void picture(File file, String format, int rgb) throws IOException {
		BufferedImage image = new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = image.createGraphics();
		g.setColor(new Color(rgb));
		g.fillRect(0, 0, 20, 20);
		ImageIO.write(image, format, file);
	}

	/** Shows the image screen, with phoneRoot as the phone's file system, and presses FIRE there. */
	public static FileBrowser2 openExplorer(File phoneRoot) throws Exception {
		AppMain app = start();
		System.setProperty("phone.root", phoneRoot.getPath());
		app.display.setCurrent(app.imageScreen);
		settle();
		press(app.imageScreen.getKeyCode(Canvas.FIRE));
		return (FileBrowser2) current();
	}

	public static void press(int keyCode) throws Exception {
		display().keyPressed(keyCode);
		settle();
	}

	/** Selects a row of the list and opens it. */
	public static void open(List list, int row) throws Exception {
		list.setSelectedIndex(row, true);
		display().commandAction(List.SELECT_COMMAND, list);
		settle();
	}

	/** Presses the command of the shown screen that has this label. */
	public static void command(String label) throws Exception {
		Vector commands = display().getCurrentUI().getCommandsUI();
		for (int i = 0; i < commands.size(); i++) {
			Command command = ((CommandUI) commands.elementAt(i)).getCommand();
			if (command.getLabel().equals(label)) {
				display().commandAction(command, current());
				settle();
				return;
			}
		}
		fail("no command " + label + " on " + current());
	}

	public static String[] rows(List list) {
		String rows[] = new String[list.size()];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = list.getString(i);
		}
		return rows;
	}

	public static Displayable current() {
		return display().getCurrent();
	}

	private static DisplayAccess display() {
		return MIDletBridge.getMIDletAccess(AppMain.instance).getDisplayAccess();
	}

	/** Waits, at most 20 seconds, until the condition holds. */
	public static void waitUntil(String what, BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 20000;
		while (!condition.getAsBoolean()) {
			assertTrue("timed out: " + what, System.currentTimeMillis() < deadline);
			Thread.sleep(20);
		}
	}

	/** Waits, bounded, until FileBrowser2 has no thread at work and the display's events are done. */
	public static void settle() throws Exception {
		long deadline = System.currentTimeMillis() + 10000;
		int quiet = 0;
		while (quiet < 3) {
			assertTrue("the program did not settle", System.currentTimeMillis() < deadline);
			CountDownLatch done = new CountDownLatch(1);
			AppMain.instance.display.callSerially(done::countDown);
			assertTrue("the display's events hang", done.await(10, TimeUnit.SECONDS));
			quiet = browserAtWork() ? 0 : quiet + 1;
			Thread.sleep(30);
		}
	}

	private static boolean browserAtWork() {
		for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
			for (StackTraceElement frame : stack) {
				if (frame.getClassName().equals(FileBrowser2.class.getName()) && frame.getMethodName().equals("run")) {
					return true;
				}
			}
		}
		return false;
	}
}
