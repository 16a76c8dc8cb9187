import javax.microedition.lcdui.Canvas;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertTrue;

public class KeptBetweenStartsTest extends Phone {

	@Before
	public void freshStore() {
		clearKeptStore();
	}

	/** Listings, ticks, the first-start flag and the counters come back at the next start. */
	@Test
	public void secondStartLoadsWhatTheFirstStored() throws Exception {
		serve("#a#b#c#d#e#f#g#",
				listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"),
				article("Ten Years of the Cellar", "010000", "A basement bar at ten", "by Sam Turner"),
				listing("Brass Monkeys", "100000", 2, "St Anne's Hall", "12.50"));
		start("file");
		toMainMenu();
		updateGigsListingsAndClubArticles();
		waitFor("Done! (3 new listings)");
		leftSoft();
		waitFor("listings (2)");
		openCategory(0, "gigs (2)", 0);
		stopPhone();

		start("file");
		assertTrue(waitFor("ready - press any key").contains("(loaded 3 of 3)"));
		action(Canvas.FIRE);
		waitFor("visit sponsor");
		leftSoft();
		String menu = waitFor("listings (2)");
		assertTrue(menu, menu.contains("articles (1)"));
		choose(2);
		waitFor("Place an x");
		printed();
		leftSoft();
		waitFor("Done! (3 new listings)");
		assertTrue(printed().contains("mobilefeed.php?gigslistings=1&clubarticles=1&stats_opened=2&stats_gigs=1&stats_club=0"));
	}

	/** Holding * deletes every record store and exits; the next start is a first start. */
	@Test
	public void holdingStarResetsToAFirstStart() throws Exception {
		start("file");
		toMainMenu();
		// A held key repeats: the second repeat finds no record store left.
		phone.myCanvas.keyRepeated(Canvas.KEY_STAR);
		phone.myCanvas.keyRepeated(Canvas.KEY_STAR);
		waitUntilDestroyed();
		start("file");
		waitFor("ready - press any key");
		action(Canvas.FIRE);
		waitFor("visit sponsor");
		leftSoft();
		waitFor("help and instructions");
	}
}
