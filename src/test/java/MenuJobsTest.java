/*
 * Checks the main menu's side jobs: help scrolling, the sponsor link, send-to-a-friend and exit.
 * It catches what MicroEmulator's Message reports through a listener that is added before each
 * test. lastMessage and shown poll up to 100 times at 50 ms, about 5 s, because the MIDlet acts on
 * its own threads.
 */
import java.lang.reflect.Field;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.Before;
import org.junit.Test;
import org.microemu.app.ui.Message;
import org.microemu.app.ui.MessageListener;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MenuJobsTest extends Phone {

	/** What MicroEmulator's Message reports, such as the platform requests a MIDlet makes. */
	private final Vector messages = new Vector();

	@Before
	public void listen() {
		Message.addListener(new MessageListener() {
			public void showMessage(int level, String title, String text, Throwable throwable) {
				messages.addElement(text);
			}
		});
	}

	/**
	 * Returns "" if nothing arrives within about 5 s, and otherwise the latest text, not the
	 * first.
	 */
	private String lastMessage() throws InterruptedException {
		for (int i = 0; i < 100 && messages.isEmpty(); i++) {
			Thread.sleep(50);
		}
		return messages.isEmpty() ? "" : (String) messages.lastElement();
	}

	/** The phone's current screen, once it is of this type. */
	private Displayable shown(Class type) throws InterruptedException {
		// Returns whatever is current even if the type never shows up, so a wrong type makes the
		// caller's cast fail.
		for (int i = 0; i < 100 && !type.isInstance(phone.display.getCurrent()); i++) {
			Thread.sleep(50);
		}
		return phone.display.getCurrent();
	}

	@Test
	public void helpScrollsToItsEndAndOkReturnsToTheMainMenu() throws Exception {
		start("memory");
		waitFor("ready - press any key");
		action(Canvas.FIRE);
		waitFor("visit sponsor");
		leftSoft();
		String top = waitFor("scroll down for more...");
		// One press down must change the screen, and one press up must bring back exactly the top.
		action(Canvas.DOWN);
		String scrolled = screen();
		assertFalse(scrolled.equals(top));
		action(Canvas.UP);
		assertEquals(top, screen());
		// Two hundred presses go past the end; the screen stays at the end and drops its scroll
		// hint.
		for (int i = 0; i < 200; i++) {
			action(Canvas.DOWN);
		}
		String end = screen();
		assertTrue(end, end.contains("Brightwater Press & Tinroof Games 2008") && !end.contains("scroll down for more..."));
		action(Canvas.UP);
		assertTrue(screen().contains("scroll down for more..."));
		rightSoft();
		// A fresh "memory" store has no entries, so the menu reads listings (0).
		waitFor("listings (0)");
	}

	/** A category's advert hands that category's sponsor URL to the phone once the options show. */
	@Test
	public void visitSponsorAsksThePhoneToOpenTheCategorysAdvertUrl() throws Exception {
		start("memory");
		toMainMenu();
		choose(0);
		waitFor("arts (0)");
		choose(2);
		waitFor("on the go is sponsored by:");
		rightSoft();
		waitFor("visit sponsor");
		// The first right soft key only shows the options, so no URL has been handed over yet.
		assertTrue(messages.isEmpty());
		rightSoft();
		assertEquals("MIDlet requests that the device handle the following URL: " + MyMIDlet.adurls[3], lastMessage());
		assertEquals("http://www.sponsor4.example", MyMIDlet.adurls[3]);
	}

	@Test
	public void sendToAFriendRequestsAnSmsOrSendsItToTheTypedNumber() throws Exception {
		start("memory");
		toMainMenu();
		choose(3);
		// Choosing item 3 at once asks the device to handle an sms: URL whose body is the menu
		// screen's message.
		assertEquals("MIDlet requests that the device handle the following URL: sms:;body=" + phone.menuScreen.txtMessage, lastMessage());

		// where the phone can't handle the sms: request, the text box takes the number
		phone.menuScreen.showSTAFTextBox();
		TextBox box = (TextBox) shown(TextBox.class);
		// okCommand is private, so it is read by reflection and passed to commandAction, as
		// pressing OK would do.
		Field ok = MyMenuScreen.class.getDeclaredField("okCommand");
		ok.setAccessible(true);
		box.setString("01234567890");
		// Clears the output, so the next assertion sees only this send.
		printed();
		phone.menuScreen.commandAction((Command) ok.get(phone.menuScreen), box);
		assertTrue(printed().contains("SMS to 01234567890: " + phone.menuScreen.txtMessage));
		assertTrue(shown(MyCanvas.class) == phone.myCanvas);

		phone.menuScreen.showSTAFTextBox();
		box = (TextBox) shown(TextBox.class);
		// With an empty number the send fails, and the failure shows on the canvas.
		box.setString("");
		phone.menuScreen.commandAction((Command) ok.get(phone.menuScreen), box);
		waitFor("Could not send the SMS message.");
	}

	@Test
	public void exitMenuReturnsOrExitsThroughTheOutro() throws Exception {
		start("memory");
		toMainMenu();
		// Right soft opens the exit menu; right soft again, or item 1, goes back to the menu, and
		// item 0 ends the MIDlet.
		rightSoft();
		waitFor("don't exit");
		rightSoft();
		waitFor("listings (0)");
		rightSoft();
		waitFor("don't exit");
		choose(1);
		waitFor("listings (0)");
		rightSoft();
		waitFor("don't exit");
		choose(0);
		waitUntilDestroyed();
	}
}
