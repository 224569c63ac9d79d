package ru.zennovia.battleship;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import ru.zennovia.file.FileBrowser2;
import ru.zennovia.gcanvas.FullScreenCanvas;

/**
 * Draws the picture chosen in the explorer at the centre of the screen; FIRE or 5 opens the explorer.
 */
public class ImageScreen extends FullScreenCanvas {
	private Image image;

	public void setImageData(byte data[]) {
		image = Image.createImage(data, 0, data.length);
		repaint();
	}

	protected void paint(Graphics g) {
		// очищаем экран
		g.setColor(0xFFFFFF);
		g.fillRect(0, 0, screenWidth, screenHeight);
		if (image != null) {
			g.drawImage(image, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);
		}
		g.setColor(0x000000);
		g.drawString("5 - выбрать картинку", screenWidth / 2, 0, Graphics.HCENTER | Graphics.TOP);
	}

	protected void keyPressed(int keyCode) {
		if (keyMatches(mapKeyCode(keyCode), 10000)) {
			// Каждый раз новый Explorer: Выход оставляет старый без display
			Display display = AppMain.instance.display;
			display.setCurrent(new FileBrowser2(display, this));
		}
	}
}
