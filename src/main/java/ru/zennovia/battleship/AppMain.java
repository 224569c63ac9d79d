package ru.zennovia.battleship;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * The program's start: shows the image screen, from which the explorer is opened.
 */
public class AppMain extends MIDlet {
	public static AppMain instance;
	public Display display;
	public ImageScreen imageScreen;

	protected void startApp() {
		instance = this;
		display = Display.getDisplay(this);
		// Экран картинки создаём один раз
		if (imageScreen == null) {
			imageScreen = new ImageScreen();
		}
		display.setCurrent(imageScreen);
	}

	protected void pauseApp() {
	}

	protected void destroyApp(boolean unconditional) {
	}
}
