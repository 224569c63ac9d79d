/*
 * Checks FullScreenCanvas on its own: sizeChanged stores the new width and height each time but
 * calls onLayout only while resizeEnabled is true, and keyMatches, after mapKeyCode, accepts or
 * rejects given keys for given numbers.
 */
package ru.zennovia.gcanvas;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static ru.zennovia.gcanvas.FullScreenCanvas.keyMatches;

import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import ru.zennovia.battleship.Emulator;

public class FullScreenCanvasTest {
	/**
	 * Counts the calls of onLayout made by the canvas under test.
	 */
	private int layouts;

	@Test
	public void sizesFollowTheScreenAndKeysMatchTheirPlaces() throws Exception {
		Emulator.start();
		FullScreenCanvas canvas = new FullScreenCanvas() {
			public void onLayout() {
				layouts++;
			}
		};
		canvas.sizeChanged(100, 50);
		assertEquals(100, canvas.screenWidth);
		assertEquals(50, canvas.screenHeight);
		assertEquals(1, layouts);
		// With resizing off the size still follows, but onLayout is not called, so the count stays
		// 1.
		canvas.resizeEnabled = false;
		canvas.sizeChanged(120, 60);
		assertEquals(120, canvas.screenWidth);
		assertEquals(60, canvas.screenHeight);
		assertEquals(1, layouts);

		// Each number is tried with a key it accepts and one it rejects; soft keys are passed
		// negated.
		assertTrue(keyMatches(canvas.mapKeyCode(Canvas.KEY_NUM2), 100));
		assertFalse(keyMatches(canvas.mapKeyCode(Canvas.KEY_NUM8), 100));
		assertTrue(keyMatches(canvas.mapKeyCode(Canvas.KEY_NUM1), 1000));
		assertTrue(keyMatches(canvas.mapKeyCode(-FullScreenCanvas.leftSoftKey), 1000));
		assertFalse(keyMatches(canvas.mapKeyCode(-FullScreenCanvas.rightSoftKey), 1000));
		// ImageScreen opens the explorer on 10000: both 5 and FIRE match it, 6 does not.
		assertTrue(keyMatches(canvas.mapKeyCode(Canvas.KEY_NUM5), 10000));
		assertTrue(keyMatches(canvas.mapKeyCode(canvas.getKeyCode(Canvas.FIRE)), 10000));
		assertFalse(keyMatches(canvas.mapKeyCode(Canvas.KEY_NUM6), 10000));
		assertTrue(keyMatches(canvas.mapKeyCode(Canvas.KEY_POUND), 21));
		assertFalse(keyMatches(canvas.mapKeyCode(Canvas.KEY_STAR), 21));
		// LEFT, as the device maps it through getKeyCode, is rejected for 3.
		assertFalse(keyMatches(canvas.mapKeyCode(canvas.getKeyCode(Canvas.LEFT)), 3));
	}
}
