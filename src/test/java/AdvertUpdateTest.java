import java.io.File;

import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class AdvertUpdateTest extends Phone {

	@Before
	public void freshStore() {
		clearKeptStore();
	}

	/** The month of the adverts runs from the first start, so a later start keeps its date. */
	@Test
	public void laterStartReadsBackTheFirstStartsAdvertDate() throws Exception {
		start("file");
		waitFor("ready - press any key");
		long firstDate = phone.adLoadDate;
		stopPhone();
		Thread.sleep(50);
		start("file");
		waitFor("ready - press any key");
		assertEquals(firstDate, phone.adLoadDate);
	}

	/** With the adverts a month old and these advert URLs served, "update" asks for new adverts and gets them. */
	private void getAdvertsOnceAMonthOld(String adurls) throws Exception {
		serve(adurls, listing("Night Owls", "100000", 0, "The Harbour Rooms", "8.00"));
		start("file");
		waitFor("ready - press any key");
		phone.adLoadDate = System.currentTimeMillis() - 2147483647L - 60000;
		phone.saveAdvertLoadDate();
		stopPhone();
		start("file");
		toMainMenu();
		assertTrue(phone.needAdvertUpdate);
		choose(2);
		waitFor("please update the advert images");
		leftSoft();
		waitFor("Done! Press Continue");
	}

	/** Adverts a month old: "update" asks for new ones, downloads and stores them, then goes on. */
	@Test
	public void updateFetchesAndStoresAdvertsOnceAMonthOld() throws Exception {
		getAdvertsOnceAMonthOld("#http://ad0.example#http://ad1.example#http://ad2.example#http://ad3.example#http://ad4.example#http://ad5.example#http://ad6.example#");
		assertEquals(new File("stubs/data/ad_composite.png").length(), phone.myRMS.getData("OTG_ADVERT_IMAGE_BYTES").length);
		assertEquals("http://ad3.example", MyMIDlet.adurls[3]);
		assertFalse(phone.needAdvertUpdate);
		leftSoft();
		waitFor("Place an x");
		stopPhone();
		start("file");
		toMainMenu();
		assertFalse(phone.needAdvertUpdate);
		assertEquals(new File("stubs/data/ad_composite.png").length(), phone.advertImageBytes.length);
		assertEquals("http://ad6.example", MyMIDlet.adurls[6]);
	}

	/** A list with fewer advert URLs than adverts leaves the URLs the phone had. */
	@Test
	public void shortAdvertUrlListKeepsTheUrlsBefore() throws Exception {
		getAdvertsOnceAMonthOld("#http://ad0.example#http://ad1.example#");
		assertEquals("http://sponsor1.example/pubs.htm", MyMIDlet.adurls[0]);
		assertEquals("http://www.sponsor7.example/", MyMIDlet.adurls[6]);
		leftSoft();
		waitFor("Place an x");
	}
}
