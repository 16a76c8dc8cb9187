import javax.microedition.lcdui.Graphics;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class StartUpTest extends Phone {

	@Test
	public void firstStartGoesFromTitleThroughSponsorAdvertToHelp() throws Exception {
		start("memory");
		waitFor("ready - press any key");
		action(javax.microedition.lcdui.Canvas.FIRE);
		String advert = waitFor("on the go is sponsored by:");
		assertTrue(!advert.contains("continue"));
		waitFor("continue");
		leftSoft();
		assertTrue(waitFor("help and instructions").contains("Eventguide On The Go!"));
	}

	/**
	 * A font strip of two glyphs, ' ' and '!', inked at columns 4-6 and 11-12: four clear columns, the
	 * clump size, part them. Wrapped text in it may hold a newline.
	 */
	@Test
	public void customFontMarksGlyphsTheClumpSizeApartAndWrapsNewlines() throws Exception {
		start("memory");
		waitFor("ready - press any key");
		MyCustomFont font = new MyCustomFont("test_font.png", 1, 4);
		assertEquals(4, font.charStartMarks[0]);
		assertEquals(7, font.charEndMarks[0]);
		assertEquals(11, font.charStartMarks[1]);
		assertEquals(13, font.charEndMarks[1]);
		font.drawCustomStringWrapped(new TextGraphics(), "! !\n!", 0, 0, 100, 10, Graphics.LEFT | Graphics.TOP);
	}
}
