import org.junit.Test;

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
}
