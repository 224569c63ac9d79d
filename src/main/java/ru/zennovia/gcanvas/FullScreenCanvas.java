/*
 * Gives a full-screen Canvas that keeps its current width and height, calling onLayout after a
 * size change while resizeEnabled is true. mapKeyCode turns a key code into a packed number whose
 * decimal digits mark groups, and keyMatches tests such a number against one group by digit
 * position.
 */
package ru.zennovia.gcanvas;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class FullScreenCanvas extends Canvas {
	public int screenHeight, screenWidth;
	/**
	 * Soft-key codes are compared by absolute value, so -21 and 21 both map to the left soft key.
	 */
	public static int leftSoftKey = 21, rightSoftKey = 22;
	public boolean resizeEnabled = true;

	public FullScreenCanvas() {
		//Устанавливаем полноэкранный режим
		setFullScreenMode(true);
		screenHeight = getHeight();
		screenWidth = getWidth();
	}
	public void onLayout(){
	}

	protected void paint(Graphics g) {
	}

	protected void sizeChanged(int w, int h) {
		screenWidth = w;
		screenHeight = h;
		if (resizeEnabled) {
			onLayout();
		}
	}
	
	public final int mapKeyCode(int keyCode) {
		int key = 0;
	
	
		if (Math.abs(keyCode) == Math.abs(leftSoftKey)) {
				key = 11000; 
		} else if (Math.abs(keyCode) == Math.abs(rightSoftKey)) {
				key = 12000;
		} else if (keyCode == KEY_NUM0) {
			key = 10;
		} else if (keyCode == KEY_NUM1) {
			key = 1011;
		} else if (keyCode == KEY_NUM2) {
			// Example: 2 gives 112, whose hundreds digit 1 makes keyMatches(112, 100) true, as for
			// UP.
			key = 112;
		} else if (keyCode == KEY_NUM3) {
			key = 2013;
		} else if (keyCode == KEY_NUM4) {
			key = 314;
		} else if (keyCode == KEY_NUM5) {
			key = 10015;
		} else if (keyCode == KEY_NUM6) {
			key = 416;
		} else if (keyCode == KEY_NUM7) {
			key = 17;
		} else if (keyCode == KEY_NUM8) {
			key = 218;
		} else if (keyCode == KEY_NUM9) {
			key = 19;
		} else if (keyCode == KEY_STAR) {
			key = 20;
		} else if (keyCode == KEY_POUND) {
			key = 21;
		} else {
			// Any other game action stays as getGameAction returned it.
			key = getGameAction(keyCode);
			switch (key) {
				case LEFT:
					key = 300;
					break;
				case RIGHT:
					key = 400;
					break;
				case UP:
					key = 100;
					break;
				case DOWN:
					key = 200;
					break;
				case FIRE:
					key = 10000;
					break;
			}
		}
	
		return key;
	}
	
	
	/**
	 * The size of mappedKey picks the digit to compare: keyMatches(10015, 10000) is true because
	 * 10015 / 10000 is 1; values under 10 always give false.
	 */
	public static boolean keyMatches(int k, int mappedKey) {
		if (mappedKey >= 10000) {
					return (k / 10000 == mappedKey / 10000);
				} else if (mappedKey >= 1000) {
					return ((k / 1000) % 10 == mappedKey / 1000);
				} else if (mappedKey >= 100) {
					return ((k / 100) % 10 == mappedKey / 100);
				} else if (mappedKey >= 10) {
					return (k % 100 == mappedKey);
				}
				return false;
	}
}
