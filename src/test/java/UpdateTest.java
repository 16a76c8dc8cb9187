/*
 * Tests the update screen against FeedServer: which ticked categories are fetched and counted,
 * cancelling in the middle of a download, parsing an entry that is cut short, and the two failure
 * messages. serve writes a fresh feed and makes the server the phone's HTTP proxy, so the phone's
 * own URLs reach it.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UpdateTest extends Phone {

	/** Update screen: tick gigs listings and club articles, download, and count them. */
	@Test
	public void updateDownloadsTheTickedCategoriesAndCountsThem() throws Exception {
		// Brass Monkeys has an empty s element, which element() reads as "", so it stays a
		// listing. It is sent once, because feed stops at its first matching flag. Winter Prints
		// is arts only, so it is dropped.
		serve("#a#b#c#d#e#f#g#",
				listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"),
				listing("Brass Monkeys", "110000", 2, "St Anne's Hall", "12.50").replace("<a>", "<s></s><a>"),
				listing("Winter Prints", "001000", 1, "Old Mill Gallery", "free"),
				article("Ten Years of the Cellar", "010000", "A basement bar at ten", "by Sam Turner"));
		start("memory");
		toMainMenu();
		updateGigsListingsAndClubArticles();
		// 3 is two gigs listings plus the one club article.
		waitFor("Done! (3 new listings)");
		leftSoft();
		String menu = waitFor("listings (2)");
		assertTrue(menu, menu.contains("articles (1)"));
	}

	/** Cancelling while the entries are read keeps the ones stored before, on the phone and in the menu. */
	@Test
	public void cancelWhileReadingKeepsTheStoredEntries() throws Exception {
		serve("#a#b#c#d#e#f#g#", listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"),
				listing("Brass Monkeys", "100000", 2, "St Anne's Hall", "12.50"));
		start("memory");
		toMainMenu();
		updateGigsListingsAndClubArticles();
		waitFor("Done! (2 new listings)");
		leftSoft();
		waitFor("listings (2)");
		// The field holds only one server, and the @After step stops only the last, so the first
		// one is stopped here.
		stopServer();
		// Four hundred articles keep the download running long enough to cancel it while "items
		// created" shows.
		String[] articles = new String[400];
		for (int i = 0; i < articles.length; i++) {
			articles[i] = article("Club Night " + i, "010000", "A basement bar at ten", "by Sam Turner");
		}
		serve("#a#b#c#d#e#f#g#", articles);
		choose(2);
		waitFor("Place an x");
		// The ticks from the first update still stand, so pressing update at once starts a
		// download.
		leftSoft();
		waitFor("items created");
		rightSoft();
		waitFor("Download was cancelled.");
		assertEquals("2", new String(phone.myRMS.getData("OTG_NUMBER_BLOGS")));
		action(Canvas.FIRE);
		rightSoft();
		String menu = waitFor("listings (2)");
		// None of the cancelled articles are counted.
		assertTrue(menu, menu.contains("articles (0)"));
	}

	/** Entry bytes without their l tags are read to their end. */
	@Test(timeout = 30000)
	public void entryWithoutItsEndTagIsReadToItsEnd() throws Exception {
		start("memory");
		waitFor("ready - press any key");
		String entry = listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00");
		// substring(3) drops the opening l tag, and cutting at the a tag drops both the about text
		// and the closing tag; the timeout stops a read that never ends.
		assertEquals("The Harbour Rooms", new BlogEntry(entry.substring(3, entry.indexOf("<a>")).getBytes(), 0).location);
	}

	@Test
	public void nothingTickedFindsNoEntries() throws Exception {
		serve("#a#b#c#d#e#f#g#", listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"));
		start("memory");
		toMainMenu();
		choose(2);
		waitFor("Place an x");
		leftSoft();
		// With no category ticked, the query asks for nothing, so the feed comes back empty.
		waitFor("Could not find any entries");
		action(Canvas.FIRE);
		waitFor("Place an x");
	}

	@Test
	public void noServerCouldNotObtainInformation() throws Exception {
		// Nothing listens on port 1, so every HTTP connection fails.
		proxy(1);
		start("memory");
		toMainMenu();
		choose(2);
		waitFor("Place an x");
		// Ticks gigs listings, so the update does make a request.
		action(Canvas.FIRE);
		leftSoft();
		waitFor("Could not obtain infomation from web");
	}
}
