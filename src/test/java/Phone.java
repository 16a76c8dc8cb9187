import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.After;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import com.sun.net.httpserver.HttpServer;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Starts the real MyMIDlet headless in MicroEmulator, presses keys through its canvas and reads
 * the text that the canvas paints.
 */
public abstract class Phone {

	protected MyMIDlet phone;

	private HttpServer server;

	/** Starts MyMIDlet as the phone does; "memory" gives a fresh record store, "file" keeps it. */
	protected void start(String recordStore) {
		Headless.main(new String[] { "--rms", recordStore, "--appclassloader", "system", "--resizableDevice", "240", "320", "MyMIDlet" });
		phone = (MyMIDlet) MIDletBridge.getCurrentMIDlet();
	}

	private static final ByteArrayOutputStream OUTPUT = new ByteArrayOutputStream();

	static {
		final PrintStream out = System.out;
		System.setOut(new PrintStream(new OutputStream() {
			public void write(int b) {
				out.write(b);
				synchronized (OUTPUT) {
					OUTPUT.write(b);
				}
			}
		}, true));
	}

	/** What the program and the stand-ins have printed since the last call. */
	protected static String printed() {
		synchronized (OUTPUT) {
			String text = OUTPUT.toString();
			OUTPUT.reset();
			return text;
		}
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

	@After
	public void stopServer() {
		if (server != null) {
			server.stop(0);
		}
	}

	/**
	 * Starts the stand-in server on a feed.xml of these entries, the sample advert image and
	 * these advert URLs, as the phone's HTTP proxy.
	 */
	protected void serve(String adurls, String... entries) throws Exception {
		File data = Files.createTempDirectory("feed").toFile();
		Files.write(new File(data, "feed.xml").toPath(), String.join("\n", entries).getBytes("UTF-8"));
		Files.write(new File(data, "adurls.txt").toPath(), adurls.getBytes("UTF-8"));
		Files.copy(Paths.get("stubs/data/ad_composite.png"), new File(data, "ad_composite.png").toPath());
		server = FeedServer.start(0, data);
		proxy(server.getAddress().getPort());
	}

	/** Points the phone's HTTP connections at this port of this machine. */
	protected static void proxy(int port) {
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	/** A listing of the feed, in the categories flagged, dated days from today at 20:30. */
	protected static String listing(String title, String flags, int days, String location, String price) {
		String date = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() + days * 86400000L));
		return "<l><t>" + title + "</t><c>" + flags + "</c><d>" + date + " 20:30:00.000</d><o>" + location + "</o><p>" + price
				+ "</p><a>" + ABOUT + "</a></l>";
	}

	protected static String article(String title, String flags, String subtitle, String author) {
		return "<l><t>" + title + "</t><c>" + flags + "</c><s>" + subtitle + "</s><u>" + author + "</u><a>" + ABOUT + "</a></l>";
	}

	protected static final String ABOUT = "Doors open at eight, with support from two local bands who have been playing the small rooms"
			+ " of the city all year and are about to put out their first records. The main set starts at half past nine and runs"
			+ " until late, with a short break in the middle. Food is served from six, and the bar stays open until one in the"
			+ " morning for anyone who holds a ticket.<br/>Tickets on the door.";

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
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end; Thread.sleep(50)) {
			String shown = screen();
			if (shown.contains("listings (")) {
				return shown;
			}
			if (shown.contains("help and instructions")) {
				rightSoft();
			}
		}
		return waitFor("listings (");
	}

	/** From the main menu: ticks gigs listings and club articles on the update screen and updates. */
	protected void updateGigsListingsAndClubArticles() throws InterruptedException {
		choose(2);
		waitFor("Place an x in the sections to update.");
		action(Canvas.FIRE);
		action(Canvas.RIGHT);
		action(Canvas.DOWN);
		action(Canvas.FIRE);
		leftSoft();
	}

	/** Main menu item, then a category, through its sponsor advert. */
	protected void openCategory(int mainItem, String category, int n) throws InterruptedException {
		choose(mainItem);
		waitFor(category);
		choose(n);
		waitFor("visit sponsor");
		leftSoft();
	}

	/** Waits for the phone to destroy the MIDlet (notifyDestroyed). */
	protected void waitUntilDestroyed() throws InterruptedException {
		for (int i = 0; i < 100 && MIDletBridge.getCurrentMIDlet() == phone; i++) {
			Thread.sleep(50);
		}
		assertTrue(MIDletBridge.getCurrentMIDlet() != phone);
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
