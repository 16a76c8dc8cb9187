import java.io.File;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.fail;

/**
 * Starts the real MyMIDlet headless in MicroEmulator, presses keys through its canvas and reads
 * the text that the canvas paints.
 */
public abstract class Phone {

	protected MyMIDlet phone;

	/** Starts MyMIDlet as the phone does; "memory" gives a fresh record store, "file" keeps it. */
	protected MyMIDlet start(String recordStore) {
		Headless.main(new String[] { "--rms", recordStore, "--appclassloader", "system", "--resizableDevice", "240", "320", "MyMIDlet" });
		phone = (MyMIDlet) MIDletBridge.getCurrentMIDlet();
		return phone;
	}

	/** Deletes the file record stores that start("file") keeps between starts. */
	protected static void clearKeptStore() {
		delete(new File(System.getProperty("user.home"), ".microemulator"));
	}

	private static void delete(File file) {
		File[] children = file.listFiles();
		for (int i = 0; children != null && i < children.length; i++) {
			delete(children[i]);
		}
		file.delete();
	}

	@After
	public void stopPhone() {
		if (phone != null) {
			phone.myCanvas.stopThread();
		}
	}

	protected void key(int keyCode) {
		phone.myCanvas.keyPressed(keyCode);
	}

	protected void action(int gameAction) {
		key(phone.myCanvas.getKeyCode(gameAction));
	}

	protected void leftSoft() {
		key(-6);
	}

	protected void rightSoft() {
		key(-7);
	}

	/** All the text the canvas paints now, in paint order. */
	protected String screen() {
		TextGraphics g = new TextGraphics();
		phone.myCanvas.paint(g);
		return g.text.toString();
	}

	/** Waits up to 20 s for the screen to show the text, and returns the screen. */
	protected String waitFor(String text) throws InterruptedException {
		String shown = "";
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			shown = screen();
			if (shown.contains(text)) {
				return shown;
			}
		}
		fail("screen never showed \"" + text + "\"; it shows: " + shown);
		return shown;
	}

	/** From the start to the main menu: title, sponsor advert, and help on a first start. */
	protected String toMainMenu() throws InterruptedException {
		waitFor("ready - press any key");
		action(Canvas.FIRE);
		waitFor("visit sponsor");
		leftSoft();
		if (waitFor("main menu").contains("help and instructions")) {
			rightSoft();
		}
		return waitFor("listings (");
	}

	/** Picks item n (from 0) of the menu on screen. */
	protected void choose(int n) {
		for (int i = 0; i < n; i++) {
			action(Canvas.DOWN);
		}
		leftSoft();
	}

	/** Graphics that draws on an off-screen image and records each string drawn. */
	static class TextGraphics extends Graphics {

		final StringBuffer text = new StringBuffer();
		private final Graphics image = Image.createImage(240, 320).getGraphics();

		public void drawString(String str, int x, int y, int anchor) {
			text.append(str);
			image.drawString(str, x, y, anchor);
		}

		public void setFont(Font font) {
			image.setFont(font);
		}

		public Font getFont() {
			return image.getFont();
		}

		public void setColor(int rgb) {
			image.setColor(rgb);
		}

		public void fillRect(int x, int y, int width, int height) {
			image.fillRect(x, y, width, height);
		}

		public void fillRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
			image.fillRoundRect(x, y, width, height, arcWidth, arcHeight);
		}

		public void drawRoundRect(int x, int y, int width, int height, int arcWidth, int arcHeight) {
			image.drawRoundRect(x, y, width, height, arcWidth, arcHeight);
		}

		public void drawImage(Image img, int x, int y, int anchor) {
			image.drawImage(img, x, y, anchor);
		}

		public void drawRegion(Image src, int xSrc, int ySrc, int width, int height, int transform, int xDst, int yDst, int anchor) {
			image.drawRegion(src, xSrc, ySrc, width, height, transform, xDst, yDst, anchor);
		}
	}
}
