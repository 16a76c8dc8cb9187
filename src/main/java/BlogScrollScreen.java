/*
 * Shows a full-screen, line-scrolled text view with a highlighted title, in one of three layouts:
 * a plain title and body string, a dated listing with location, date and price, or an article with
 * subtitle and author. Each constructor sets the mode flags first, then computes positions in
 * setGraphics and soft-key labels in setStrings. It then wraps the body into lines at those
 * positions, collapses repeated blank lines and sets the visible window in setScrollParams. Key
 * presses move scrollTopLineIndex within the window bounds and refresh the "more" hint, and
 * screenPaint draws only the lines from that index onward.
 */
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class BlogScrollScreen implements MyScreen {
	//general stuff
	private MyMIDlet myMIDlet; 
	private MyCanvas myCanvas;
	
	//text scrolling stuff
	private int scrollTopLineIndex, scrollLinesShown; // index of scrollTextLineVector that is top one shown
	/**
	 * Holds one wrapped line per element. Paint and key handling index it directly, so
	 * scrollTopLineIndex + scrollLinesShown must never exceed its size.
	 */
	private Vector scrollTextLinesVector;
	
	//position stuff
	private int scrollTextX_L, scrollTextY_T, scrollTextWidth, scrollTextYOffset;
	private int titleStrX_L, titleStrY_T, titleBoxXDiff, titleBoxYDiff, titleBoxWidth, titleBoxHeight;
	private int locationStrX_L, locationStrY_T, dateStrX_L, dateStrY_T, priceStrX_L, priceStrY_T;
	private int moreStrX_R, moreStrY_B; 
	private int subtitleY_T, subtitleWidth, subtitleYOffset;
	private int authorY_T;
	
	//strings
	private String softLeftStr, softRightStr, titleStr, niceDateStr;
	private String moreTxt, moreStr;
	private String endTxt, okTxt, backTxt, priceTxt;
	
	//fonts
	private Font scrollFont, infoFont; 
	
	//blog entry object
	private BlogEntry entry;
	
	//stuff for if viewing scrolly screen because from calendar
	boolean first = false;
	/**
	 * Checked before scrolling and painting: while it is true the right soft key only closes the
	 * popup and the arrow keys do nothing.
	 */
	private boolean showingCalAlert = false;
	private PopUpPages calAlertPages;
	
	/**
	 * showingListingOrArticle selects the entry-based layout, and showingListing then picks
	 * listing over article. Both must be set before setGraphics and setStrings run, since both
	 * methods read them.
	 */
	boolean showingListingOrArticle, showingListing;
	
	/**
	 * Plain mode: s is the body text and t the title, shown as given.
	 */
	public BlogScrollScreen(MyMIDlet m, String s, String t) {
		myMIDlet = m;
		myCanvas = myMIDlet.myCanvas;
		
		showingListingOrArticle = false;
		
		//just in case
		scrollFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		
		// Screens exactly 240 pixels wide use bold for the info font; all others use plain.
		if (myMIDlet.myCanvas.DEVICE_WIDTH == 240)
			infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		else
			infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		setGraphics();
		setStrings();
		
		titleStr = t;
		
		//getting divided into lines
		scrollTextLinesVector = myCanvas.wrapTextIntoLines(scrollFont, s, 
				scrollTextX_L, scrollTextY_T, scrollTextWidth, scrollTextYOffset);
		
		//removes duplicate blank lines
		boolean lastLineWasZero = false;
		// Collapses runs of blank lines to one. After a removal the index steps back, so the
		// element that shifted into slot i is checked too. Example: a, "", " ", "", b becomes a,
		// "", b.
		for (int i = 0 ; i < scrollTextLinesVector.size() ; i++) {
			String line = (String) scrollTextLinesVector.elementAt(i);
			if (line.length() == 0 || line.equals(" ")) { // blank line
				if (lastLineWasZero) { //remove this one, it's the second blank line
					scrollTextLinesVector.removeElementAt(i);
					i--;
				}
				lastLineWasZero = true;
			}// end of blank line stuff
			else  
				lastLineWasZero = false;
		}
		
		// This must follow the wrapping and cleanup, because it caps the visible line count at the
		// final vector size.
		setScrollParams(); //makes sure ok to see anything at all, possibly
	}
	
	//or use this class for if viewing from the blog story stuff
	public BlogScrollScreen(MyMIDlet m, BlogEntry e, boolean showingListing) {
		myMIDlet = m;
		myCanvas = myMIDlet.myCanvas;
		showingListingOrArticle = true;
		this.showingListing = showingListing;
		entry = e;
		
		//just in case
		scrollFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		if (myMIDlet.myCanvas.DEVICE_WIDTH == 240)
			infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
		else
			infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
		
		
		// Articles always use the plain info font, overriding the width-based choice.
		if (showingListingOrArticle && !this.showingListing)
			infoFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			
		
		setGraphics();
		setStrings();
		// The entry title is lowercased here, while the plain-mode title is used unchanged.
		titleStr = entry.title.toLowerCase();
		// The formatted date is only computed for listings; it stays null for articles, which
		// never paint it.
		if (this.showingListing)
			niceDateStr =  MyMIDlet.niceDateStrFromFormat(entry.datetime);

		//getting divided into lines
		scrollTextLinesVector = myCanvas.wrapTextIntoLines(scrollFont, entry.aboutTxt, 
				scrollTextX_L, scrollTextY_T, scrollTextWidth, scrollTextYOffset);
		
		//removes duplicate blank lines
		boolean lastLineWasZero = false;
		for (int i = 0 ; i < scrollTextLinesVector.size() ; i++) {
			String line = (String) scrollTextLinesVector.elementAt(i);
			if (line.length() == 0 || line.equals(" ")) { // blank line
				if (lastLineWasZero) { //remove this one, it's the second blank line
					scrollTextLinesVector.removeElementAt(i);
					i--;
				}
				lastLineWasZero = true;
			}// end of blank line stuff
			else  
				lastLineWasZero = false;
		}
		
		setScrollParams(); //makes sure ok to see anything at all, possibly
	}
	
	//parameters used for positioning and scrolling of the window
	public void setScrollParams() {
		// Rebuilding the parameters always returns the view to the first line.
		scrollTopLineIndex = 0;//index of scrollTextLineVector that is top one shown
		
		
		// Sets the visible line counts per layout. Plain text gets the most, which matches its
		// body starting higher in setGraphics. For example, a non-square phone that is not 240
		// wide shows 5 lines for a listing, 4 for an article and 8 for plain text.
		if (myMIDlet.myCanvas.DEVICE_WIDTH == 240) { // width is 240
			scrollLinesShown = 6;
			if (!showingListingOrArticle)
				scrollLinesShown = 8;
		} else if (!MyCanvas.SQUARE_PHONE) { 
			scrollLinesShown = 5;
			if (!showingListingOrArticle)
				scrollLinesShown = 8;
		} else {
			scrollLinesShown = 3;
			if (!showingListingOrArticle)
				scrollLinesShown = 7;
		}
			
		
		if (showingListingOrArticle && !showingListing)
			scrollLinesShown--;
			
		
		
		// Short texts shrink the window to their line count. This keeps the paint loop inside the
		// vector and makes the down-key limit zero.
		if (scrollLinesShown > scrollTextLinesVector.size())
			scrollLinesShown = scrollTextLinesVector.size();
		
		changeMoreStr(); //which filter matters for "more..." string
	}
	
	//changes text in more str, depending on where in scrolling you are
	public void changeMoreStr() {
		// The hint shows while lines remain below the window. With 20 lines, 5 shown and top index
		// 15, 15+5 is not below 20, so the empty end text is shown instead.
		if (scrollTopLineIndex+scrollLinesShown < scrollTextLinesVector.size())
			moreStr = moreTxt;
		else
			moreStr = endTxt;
	}

	/**
	 * Every position is a fraction of the device size, stacked downward from the logo height. At
	 * 240 wide, titleStrX_L is 7, and the title box starts at 3 and is 234 wide, leaving 3 pixels
	 * on each side.
	 */
	public void setGraphics() {
		//preset positions
		titleStrX_L = (int) (myCanvas.DEVICE_WIDTH * 0.03);
		titleStrY_T = myMIDlet.myCanvas.topLogoImage.getHeight()+2;
		titleBoxXDiff = (int) (myCanvas.DEVICE_WIDTH * 0.02); //for a bit of margin
		titleBoxYDiff = myMIDlet.myCanvas.DEVICE_HEIGHT*(0);
		titleBoxWidth = myCanvas.DEVICE_WIDTH - (titleStrX_L-titleBoxXDiff)*2;
		titleBoxHeight = (int) (myMIDlet.myCanvas.DEVICE_HEIGHT * 0.07);
		
		
		//initialize location and price
		locationStrX_L = titleStrX_L;
		locationStrY_T = (int) (titleStrY_T + myMIDlet.myCanvas.DEVICE_HEIGHT * 0.08);
		dateStrX_L = titleStrX_L;
		dateStrY_T = (int) (locationStrY_T + myMIDlet.myCanvas.DEVICE_HEIGHT * 0.07);
		priceStrX_L = titleStrX_L;
		priceStrY_T = (int) (dateStrY_T + myMIDlet.myCanvas.DEVICE_HEIGHT * 0.07);
		
		moreStrX_R = (int) (myCanvas.DEVICE_WIDTH*.99);
		moreStrY_B = myCanvas.MAIN_AREA_BOTTOM+2;
		
		// Articles reuse the location row for the subtitle, and the author row sits three subtitle
		// line-heights below it, leaving that space for the wrapped subtitle.
		subtitleY_T = locationStrY_T;
		subtitleWidth = (int) (myCanvas.DEVICE_WIDTH - locationStrX_L*1.1);
		subtitleYOffset = (int) (myCanvas.DEVICE_HEIGHT * 0.05);
		
		authorY_T = subtitleY_T + (subtitleYOffset*3);
		
		
		//position of scrolling text
		//initialize scroll text
		scrollTextX_L = titleStrX_L;
		// By default the body starts below the price row, which suits listings; plain text and
		// articles override it.
		scrollTextY_T = (int) (priceStrY_T + myCanvas.DEVICE_HEIGHT * 0.07);
		if (!showingListingOrArticle) //if just viewing some random string
			scrollTextY_T = (int) (myCanvas.DEVICE_HEIGHT * 0.32);
		else if (!showingListing) {//if viewing an article
			scrollTextY_T = (int) (authorY_T + myMIDlet.myCanvas.DEVICE_HEIGHT * 0.07);
		}
		// Keeps the left margin on the left and twice that on the right; at 240 wide this gives
		// 240 - 21 = 219.
		scrollTextWidth = myCanvas.DEVICE_WIDTH - scrollTextX_L*3;
		scrollTextYOffset = (int) (myCanvas.DEVICE_HEIGHT * 0.06);
	}
	
	//strings
	public void setStrings() {
		moreTxt = "scroll down for more...";
		// Because the end text is empty, the hint disappears once the last line is visible.
		endTxt = "";
		okTxt = "Ok";
		backTxt = "back";
		priceTxt = "price";
		
		softLeftStr = "";
		if (showingListingOrArticle)
			softRightStr = backTxt;
		else
			softRightStr = okTxt;
	}
	
	public void screenUpdate() { }

	public void screenKeyPressed(int keyCode) {
		// The soft key is compared by raw key code and the arrows by game action, so the device's
		// key mapping decides which physical keys scroll.
		int action = myCanvas.getGameAction(keyCode);
		//return to previous screen, unless showing calendar alert, in which case close it
		if (keyCode == myCanvas.RIGHT_SOFT_BUTTON) {
			if (showingCalAlert) {
				showingCalAlert = false;
			}
			else if (showingListingOrArticle) {
				// Each of the three modes leaves for a different menu.
				if (showingListing)
					myMIDlet.showMenu(MyMenuScreen.LISTINGS_MENU);
				else
					myMIDlet.showMenu(MyMenuScreen.ARTICLES_MENU);
			}
			else 
				myMIDlet.showMenu(MyMenuScreen.MAIN_MENU);
			return;
		} else if (action == Canvas.UP
				&& !showingCalAlert) {
			if (scrollTopLineIndex > 0) {
				scrollTopLineIndex--;
			}
			changeMoreStr();
			return;
		} else if (action == Canvas.DOWN
				&& !showingCalAlert) {
			
			// The top index is capped at size minus shown, so the last line ends at the bottom of
			// the window and never beyond it.
			if (scrollTopLineIndex < scrollTextLinesVector.size() - scrollLinesShown)
				scrollTopLineIndex++;
			changeMoreStr();
			return;
		}
	}
	
	/**
	 * Held arrow keys scroll the same way as single presses; the soft key does not repeat.
	 */
	public void screenKeyRepeated(int keyCode) {
		int action = myCanvas.getGameAction(keyCode);
		if (action == Canvas.UP
				&& !showingCalAlert) {
			if (scrollTopLineIndex > 0) {
				scrollTopLineIndex--;
			}
			changeMoreStr();
		}
		else if (action == Canvas.DOWN
				&& !showingCalAlert) {
			if (scrollTopLineIndex < scrollTextLinesVector.size() - scrollLinesShown)
				scrollTopLineIndex++;
			changeMoreStr();
		} 
	}
	
	//paints this fancy scrolling text window
	public void screenPaint(Graphics g) {
		g.setColor(myCanvas.BACKGROUND_COLOR);
		g.fillRect(0,0,myCanvas.DEVICE_WIDTH,myCanvas.DEVICE_HEIGHT);
		
		g.drawImage(myCanvas.topLogoImage, myCanvas.logoImageX_C, myCanvas.logoImageY_T, Graphics.HCENTER | Graphics.TOP);
		
		if (!showingCalAlert) {
			//writes scroll text first: paints lines of text according to position in text (determined by scrollTopLineIndex)
			g.setFont(scrollFont);
			g.setColor(0x000000);
			// Draws the window of lines starting at scrollTopLineIndex, each scrollTextYOffset
			// below the previous. The limits kept by setScrollParams and the key handlers keep
			// elementAt in range.
			for (int i = 0 ; i < scrollLinesShown ; i++) {
				g.drawString(scrollTextLinesVector.elementAt(i+scrollTopLineIndex)+"", scrollTextX_L, scrollTextY_T + (i*scrollTextYOffset),
						Graphics.LEFT | Graphics.TOP);
			}
			
			//then "more..." text
			g.setFont(infoFont);
			g.setColor(myCanvas.SY_RED);
			g.drawString(moreStr, moreStrX_R, moreStrY_B, Graphics.RIGHT | Graphics.BOTTOM);
			
			//CUSTOM FONT!
			g.setColor(myCanvas.SY_YELLOW);
			// The yellow box is filled first so the custom-font title is drawn on top of it.
			g.fillRect(titleStrX_L-titleBoxXDiff, titleStrY_T-titleBoxYDiff, titleBoxWidth, titleBoxHeight);
			myCanvas.CUSTOM_FONT.drawCustomString(g, titleStr, titleStrX_L, titleStrY_T, Graphics.LEFT | Graphics.TOP);

			
			if (showingListingOrArticle) { //if part of blog stuff (not something halfway through in cal)
				g.setFont(infoFont);
				g.setColor(myCanvas.SY_RED);
				if (showingListing) { // if we know we're viewing event listing from main calendar
					g.drawString("@ "+entry.location, locationStrX_L, locationStrY_T, Graphics.LEFT | Graphics.TOP);
					g.drawString(niceDateStr, dateStrX_L, dateStrY_T, Graphics.LEFT | Graphics.TOP);
					g.drawString(priceTxt+": "+entry.price, priceStrX_L, priceStrY_T, Graphics.LEFT | Graphics.TOP);
				}
				else {
					// The subtitle may wrap across several lines, unlike the single-line listing
					// rows.
					myCanvas.drawStringWrapped(g, entry.subtitle, locationStrX_L, subtitleY_T, subtitleWidth, subtitleYOffset, Graphics.LEFT | Graphics.TOP);
					g.drawString(entry.author, dateStrX_L, authorY_T, Graphics.LEFT | Graphics.TOP);
				}
			}
		}
		else { //if showing popup window
			calAlertPages.paint(g); //does the drawing of the popup window
		}
		
		//then the soft buttons
		g.drawImage(myCanvas.softKeyBkrdImage, 0, myCanvas.DEVICE_HEIGHT, Graphics.LEFT | Graphics.BOTTOM);
		// Soft-key labels are drawn in every mode, over the soft-key background image.
		myCanvas.CUSTOM_FONT.drawCustomString(g, softLeftStr, myCanvas.LEFT_SOFT_STR_X_L, myCanvas.SOFT_STR_Y_B, Graphics.LEFT | Graphics.BOTTOM);
		myCanvas.CUSTOM_FONT.drawCustomString(g, softRightStr, myCanvas.RIGHT_SOFT_STR_X_R, myCanvas.SOFT_STR_Y_B, Graphics.RIGHT | Graphics.BOTTOM);
		
		// The tape images are only drawn on screens at least 240 pixels wide.
		if (myCanvas.DEVICE_WIDTH >= 240) {
			g.drawImage(myCanvas.tapeRightImage, (int) (myCanvas.DEVICE_WIDTH*.95), (int) (myCanvas.DEVICE_HEIGHT*.95), Graphics.RIGHT | Graphics.BOTTOM);
			g.drawImage(myCanvas.tapeLeftImage, (int) (myCanvas.DEVICE_WIDTH*.05), (int) (myCanvas.DEVICE_HEIGHT*.95), Graphics.LEFT | Graphics.BOTTOM);
		}
		
	}
}
