/*
 * Checks browsing of downloaded entries by driving the MIDlet through the Phone helpers. Each test
 * serves feed entries, downloads gigs listings and club articles through the update screen, then
 * walks the menus by key presses and matches the painted text. update has to come before
 * openCategory, because the categories stay empty until the download.
 */
import javax.microedition.lcdui.Canvas;

import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class BrowseTest extends Phone {

	/** Downloads the entries through the update screen's keys and returns to the main menu. */
	private void update(String... entries) throws Exception {
		// The first argument becomes adurls.txt and the entries become feed.xml for the server.
		serve("#a#b#c#d#e#f#g#", entries);
		start("memory");
		toMainMenu();
		updateGigsListingsAndClubArticles();
		waitFor("Done!");
		leftSoft();
		waitFor("listings (");
	}

	/** Category menu, its sponsor advert, the day menu, a day's listings and their details. */
	@Test
	public void listingDetailsShowLocationDateAndPrice() throws Exception {
		String tickets = "www.stanneshall.example/whats-on/brass-monkeys/tickets-and-prices";
		update(listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"),
				listing("Brass Monkeys", "100000", 2, "St Anne's Hall", "12.50").replace("on the door.", "at " + tickets),
				listing("Deep Cellar", "010000", 2, "The Cellar", "5.00"));
		// Deep Cellar is a club listing, and club listings are not ticked, so the server drops it;
		// only the two gigs listings count.
		openCategory(0, "gigs (2)", 0);
		String days = waitFor("today (1)");
		// Night Owls is dated today, so the day menu shows one item for today and zero for days
		// with nothing on.
		assertTrue(days, days.contains("(1)") && days.contains("(0)"));
		// Item 2 is two days ahead, where Brass Monkeys is dated.
		choose(2);
		waitFor("BRASS MONKEYS");
		leftSoft();
		String details = waitFor("brass monkeys");
		// The expected date is worked out as listing() works it out: now plus 2 × 86400000 ms, but
		// printed dd/MM/yy.
		String date = new java.text.SimpleDateFormat("dd/MM/yy").format(new java.util.Date(System.currentTimeMillis() + 2 * 86400000L));
		assertTrue(details, details.contains("@ St Anne's Hall") && details.contains(date + " 20:30") && details.contains("price: 12.50"));
		assertTrue(details, details.contains("Doors open at eight"));
		// Twenty presses reach the end of the about text, where the tickets URL took the place of
		// "on the door.".
		for (int i = 0; i < 20; i++) {
			action(Canvas.DOWN);
		}
		assertTrue(screen().contains(tickets));
		rightSoft();
		waitFor("BRASS MONKEYS");
		rightSoft();
		waitFor("today (1)");
	}

	@Test
	public void articleShowsSubtitleAuthorAndText() throws Exception {
		update(listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"),
				article("Ten Years of the Cellar", "010000", "A basement bar at ten", "by Sam Turner"),
				listing("Brass Monkeys", "100000", 2, "St Anne's Hall", "12.50"));
		// Main item 1 holds the articles, and club is item 1 there; the two listings don't count
		// toward it.
		openCategory(1, "club (1)", 1);
		waitFor("TEN YEARS OF THE CELLAR");
		leftSoft();
		String article = waitFor("ten years of the cellar");
		assertTrue(article, article.contains("A basement bar at ten") && article.contains("by Sam Turner") && article.contains("Doors open at eight"));
		rightSoft();
		waitFor("TEN YEARS OF THE CELLAR");
	}

	/** A day without listings says so, and its left soft key opens the update screen. */
	@Test
	public void emptyDayOffersTheUpdateScreen() throws Exception {
		// Brass Monkeys is three days ahead, so day item 1 has no listings.
		update(listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"), listing("Brass Monkeys", "100000", 3, "St Anne's Hall", "12.50"));
		openCategory(0, "gigs (2)", 0);
		waitFor("today (1)");
		choose(1);
		waitFor("No listings for this section/day");
		leftSoft();
		waitFor("Place an x");
	}
}
