/*
 * Shows a grid of tick boxes, with one column for listings, one for articles and a row per
 * category. The user moves a cursor over the grid, toggles boxes, and then downloads the chosen
 * sections on a background thread. Selections live in the MIDlet's updateSelections array: the
 * first categoryStrings.length entries form the listings column and the next as many form the
 * articles column. Key presses move currentSelection and call changeSprites to refresh the tick
 * frames. The left soft key saves the selections and starts BlogLoader, whose downloadBlog builds
 * a query, calls getBlogEntries and turns the result code into an alert or status text.
 * screenPaint chooses what to draw from success and loadingBlogs together.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyUpdateScreen implements MyScreen {

	//references
	private MyMIDlet myMIDlet;
	
	/**
	 * One sprite per tick box. Index i sits in column i / categoryStrings.length and row i %
	 * categoryStrings.length, the same indexing updateSelections uses.
	 */
	private Sprite[] tickSprites;

	//graphics
	private int tickSpriteTopLeftX_L;
	private int tickSpriteTopLeftY_T;
	private int tickSpriteXGap;
	private int tickSpriteYGap;
	
	private int categoryStrX_L;
	private int categoryStrY_T;
	private int categoryStrYGap;

	private int listingsStrX_L;
	private int listingsStrY_T;	
	private int articlesStrX_L;
	private int articlesStrY_T;

	private int paperX_L;
	private int paperY_T;
	private int paperWidth;
	private int paperHeight;
	
	private int loadImageX_C;
	private int loadImageY_C;

	private int loadingStatusStrX_C;
	private int loadingStatusStrY_B;

	private int messageX_C;
	private int messageY_T;
	private int messageWidth;
	private int messageYOffset;
	
	//strings
	private String updateTxt;
	private String mainMenuTxt;
	private String cancelTxt;
	private String continueTxt;
	
	private String listingsStr;
	private String articlesStr;

	private String softLeftStr;
	private String softRightStr;

	private String messageStr;
	
	//vars
	private int currentSelection;
	private int counter;
	
	/**
	 * This is 200 divided by the canvas frame duration, truncated. screenUpdate advances the
	 * loading animation only when counter is a multiple of it.
	 */
	public final int loadingSpriteDelay = (int)(200 / MyCanvas.FRAME_DURATION);

	private Sprite loadingSprite;
	
	private Image updateSuccessImage;
	
	/**
	 * Set on the UI side in startBlogLoaderThread and cleared by the loader thread at the end of
	 * downloadBlog. Key handling, screenUpdate and screenPaint all read it.
	 */
	private boolean loadingBlogs;
	
	private Thread blogLoaderThread;
	
	private final String urlBase = "http://www.cityfeed.example/mobilefeed.php";
	private final String articlesURLTxt = "articles";
	private final String listingsURLTxt = "listings";

	/**
	 * Holds the result code from getBlogEntries: 0 means done and negative values pick an error
	 * message.
	 */
	private int success;
	
	public MyUpdateScreen(MyMIDlet midlet)
	{
		myMIDlet = midlet;
		setGraphics();
		setStrings();
		// Any nonzero value keeps screenPaint on the selection grid and makes the left soft key
		// start a download rather than leave the screen.
		success = 1;
		
		//initialize updateSuccessImage
		if ( MyCanvas.DEVICE_WIDTH >= 240 )
		{
			updateSuccessImage = MyCanvas.loadImage("found_image.png");
		}else
		{
			updateSuccessImage = MyCanvas.loadImage("found_image_small.png");
		}
		
		
		//initialize the tick sprites
		tickSprites = new Sprite[2 * myMIDlet.categoryStrings.length];
		
		for ( int i = 0; i < tickSprites.length; i++ )
		{
			if ( MyCanvas.DEVICE_WIDTH >= 240 )
			{
				tickSprites[i] = MyCanvas.loadSprite("tick_sprite.png", 4, 1);
			}else
			{
				tickSprites[i] = MyCanvas.loadSprite("ticks_small.png", 4, 1);
			}
			
			// Relies on setGraphics having run above. Example with 5 categories: i = 7 gives
			// column 1 and row 2, so the sprite goes to tickSpriteTopLeftX_L + tickSpriteXGap and
			// tickSpriteTopLeftY_T + 2 * tickSpriteYGap.
			tickSprites[i].setRefPixelPosition(tickSpriteTopLeftX_L + tickSpriteXGap*(i / myMIDlet.categoryStrings.length), tickSpriteTopLeftY_T + tickSpriteYGap*(i  % myMIDlet.categoryStrings.length));
		}
		
        if ( MyCanvas.DEVICE_WIDTH >= 240 )
		{
        	loadingSprite = MyCanvas.loadSprite("loading.png", 4, 1);
		}else
		{
			loadingSprite = MyCanvas.loadSprite("loading_small.png", 4, 1);
		}

        // Moves the reference pixel to the frame centre, so the next line positions the middle of
        // the animation at the load-image centre point.
        loadingSprite.defineReferencePixel(loadingSprite.getWidth()/2, loadingSprite.getHeight()/2);
		loadingSprite.setRefPixelPosition(loadImageX_C, loadImageY_C);

		
		currentSelection = 0;
		// Sets the initial frames so that box 0 shows the cursor.
		changeSprites();

	}
	
	//set the position where graphics will be drawn
	//set graphics parameters
	public void setGraphics()
	{
		// All positions are fractions of the screen size, so the layout scales with the device.
		listingsStrX_L = (int)( MyCanvas.DEVICE_WIDTH * 0.38 );
		listingsStrY_T = MyCanvas.topLogoImage.getHeight() + 2;
		articlesStrX_L = (int)( MyCanvas.DEVICE_WIDTH * 0.68 );
		articlesStrY_T = listingsStrY_T;
		
		categoryStrX_L = (int)( MyCanvas.DEVICE_WIDTH * 0.1 );
		categoryStrY_T = (int) ( listingsStrY_T + MyCanvas.DEVICE_HEIGHT * 0.09 );
		categoryStrYGap = (int)(MyCanvas.DEVICE_HEIGHT * 0.07);
		
		tickSpriteTopLeftX_L = (int)( listingsStrX_L + MyCanvas.DEVICE_WIDTH * 0.06 );
		tickSpriteTopLeftY_T = (int) ( categoryStrY_T - MyCanvas.DEVICE_HEIGHT * 0.02 );
		tickSpriteXGap = (int)( MyCanvas.DEVICE_WIDTH * 0.32 );
		tickSpriteYGap = categoryStrYGap;
		
		paperX_L = 0;
		paperY_T = 0;
		paperWidth =  MyCanvas.DEVICE_WIDTH;
		paperHeight = MyCanvas.DEVICE_HEIGHT;
		
		//loadImage
		loadImageX_C =  (int)( MyCanvas.DEVICE_WIDTH * 0.5 );
		loadImageY_C = (int)( MyCanvas.DEVICE_HEIGHT * 0.6 );
		
		//loading status string
		loadingStatusStrX_C = (int)( MyCanvas.DEVICE_WIDTH * 0.5 );
		// The bottom edge of the status text rests on the top of the soft-key background.
		loadingStatusStrY_B = MyCanvas.DEVICE_HEIGHT - MyCanvas.softKeyBkrdImage.getHeight();
		
		//message
		messageX_C = (int)( MyCanvas.DEVICE_WIDTH * 0.5 );
		// Places the hint message below the last category row, with a small extra gap based on the
		// screen width.
		messageY_T = (int)( categoryStrY_T + categoryStrYGap*myMIDlet.categoryStrings.length + MyCanvas.DEVICE_WIDTH * 0.02 );
		messageWidth = (int)( MyCanvas.DEVICE_WIDTH * 0.95 );
		messageYOffset = (int)( MyCanvas.DEVICE_HEIGHT * 0.07 );
	}
	
	//set string values
	public void setStrings()
	{
		cancelTxt = "cancel";
		updateTxt = "update";
		continueTxt = "continue";
		mainMenuTxt = "main menu";
		listingsStr = "listings";
		articlesStr = "articles";
		
		softLeftStr = updateTxt;
		softRightStr = mainMenuTxt;
		// Clears the status text shared through the MIDlet, so an earlier run's result is not
		// shown.
		myMIDlet.loadingStatusStr = "";
		
		messageStr = "Place an x in the sections to update.";
	}
	
	/**
	 * Picks each sprite's frame from whether its box is selected and whether the cursor is on it.
	 * Unselected boxes get 0, or 1 under the cursor; selected boxes get 2, or 3 under the cursor.
	 */
	public void changeSprites()
	{
		for ( int i = 0; i < tickSprites.length; i++ )
		{
			if ( myMIDlet.updateSelections[i] == true )
			{
				if ( i == currentSelection )
				{
					tickSprites[i].setFrame(3);
				}else
				{
					tickSprites[i].setFrame(2);
				}
			}else
			{
				if ( i == currentSelection )
				{
					tickSprites[i].setFrame(1);
				}else
				{
					tickSprites[i].setFrame(0);
				}
			}
		}
	}
	
	/**
	 * Runs on the loader thread and blocks until getBlogEntries returns. Before the call it leaves
	 * only cancel available; afterwards it reports the outcome and restores the soft keys.
	 */
	public void downloadBlog()
	{
		MyMIDlet.webLoadInterrupted = false;
		loadingBlogs = true;
		
		softLeftStr = "";
		softRightStr = cancelTxt;
		
		success = 1;
		
		String urlAddition = "?";
		
		for ( int i = 0; i < myMIDlet.updateSelections.length; i++ )
		{
			if ( myMIDlet.updateSelections[i] == true )
			{
				if ( i > 0 )
				{
					urlAddition = urlAddition + "&";
				}
				
				if ( i < myMIDlet.categoryStrings.length )
				{
					// Each selected box adds its lowercased category name plus the column word and
					// "=1". Example: categories Food and Music with indices 0 and 3 selected give
					// "?foodlistings=1&musicarticles=1".
					urlAddition = urlAddition + myMIDlet.categoryStrings[i % myMIDlet.categoryStrings.length].toLowerCase() + listingsURLTxt + "=" + "1";
				}else
				{
					urlAddition = urlAddition + myMIDlet.categoryStrings[i % myMIDlet.categoryStrings.length].toLowerCase() + articlesURLTxt + "=" + "1";
				}
				
			}
		}
		// Prints the full request to the console.
		System.out.println(urlBase + urlAddition);
		// While this call blocks, the right soft key can set webLoadInterrupted. A result of -1 is
		// reported to the user as a cancelled download.
		success = myMIDlet.getBlogEntries(urlBase + urlAddition);
		
		String alertTitle = "update error";
		
		// Each negative code shows a one-page alert that returns to UPDATE_SCREEN. Codes -5 and
		// below share one message, and 0 or positive codes show no alert.
		if ( success == -1 )
		{
			final String[] pages = new String[] {"Download was cancelled."};
			myMIDlet.myCanvas.showPagesAlert( pages, alertTitle, MyCanvas.UPDATE_SCREEN );
		}else if ( success == -2 )
		{
			final String[] pages = new String[] {"Sorry - Could not obtain infomation from web."};
			myMIDlet.myCanvas.showPagesAlert( pages, alertTitle, MyCanvas.UPDATE_SCREEN );
		}else if ( success == -3 )
		{
			final String[] pages = new String[] {"Sorry - The URL was not accepted."};
			myMIDlet.myCanvas.showPagesAlert( pages, alertTitle, MyCanvas.UPDATE_SCREEN );
		}else if ( success == -4 )
		{
			final String[] pages = new String[] {"Sorry - Could not find any entries. Please make sure that any network content modifiers are turned off."};
			myMIDlet.myCanvas.showPagesAlert( pages, alertTitle, MyCanvas.UPDATE_SCREEN );
		}else if ( success <= -5 )
		{
			final String[] pages = new String[] {"Sorry...Could not find any entries. Please make sure that any network content modifiers are turned off."};
			myMIDlet.myCanvas.showPagesAlert( pages, alertTitle, MyCanvas.UPDATE_SCREEN );
		}
		// Cleared before the status text changes, so from now on screenPaint stops drawing the
		// loading animation.
		loadingBlogs = false;
		
		// On success the status shows the sum of listings and articles, and the left key becomes
		// continue, which opens the main menu. On failure the left key offers update again.
		if ( success == 0 )
		{
			myMIDlet.loadingStatusStr = "Done! (" + (MyMIDlet.numTotalListings + MyMIDlet.numTotalArticles) + " new listings)";
			softLeftStr = continueTxt;
		}else
		{
			myMIDlet.loadingStatusStr = "Downloading failed";
			softLeftStr = updateTxt;
		}
		
		softRightStr = mainMenuTxt;
	}
	
	public void startBlogLoaderThread()
	{
		// Set before the thread starts, so a second key press cannot start another one.
		loadingBlogs = true;
		// Running downloadBlog on its own thread lets this call return while the download blocks.
		blogLoaderThread = new Thread( new BlogLoader() );
		blogLoaderThread.start();
	}
	
	/**
	 * Runnable wrapper that lets a plain Thread call the enclosing screen's downloadBlog.
	 */
	public class BlogLoader implements Runnable //inner class
    {
    	public void run()
    	{
        	downloadBlog();    	
    	}
    }
	

	/**
	 * counter grows on every call, but the loading sprite steps only while loading. For example,
	 * with a delay of 4 it steps at counter values 4, 8 and 12.
	 */
	public void screenUpdate() {
		
		counter++;
		
		if ( loadingBlogs == true )
		{
			if ( counter % loadingSpriteDelay == 0 )
			{
				loadingSprite.nextFrame();
			}
		}
		
	}

	public void screenKeyPressed(int keyCode) {

		
		
		int action = myMIDlet.myCanvas.getGameAction(keyCode);
		
		// The left soft key does nothing during a download. After a success it opens the main
		// menu; otherwise it stores the selections and starts a new download.
		if ( keyCode == MyCanvas.LEFT_SOFT_BUTTON )
        {
			if ( loadingBlogs == false )
			{
				if ( success == 0 )
				{
					myMIDlet.showMenu(MyMenuScreen.MAIN_MENU);
				}else
				{
					myMIDlet.saveUpdateSelections();
					startBlogLoaderThread();
				}
			}
        	
        }else if ( keyCode == MyCanvas.RIGHT_SOFT_BUTTON )
        {
        	
        	// During a download the right key only raises the interrupt flag, and downloadBlog
        	// restores the keys once getBlogEntries returns.
        	if ( loadingBlogs == true )
        	{
        		MyMIDlet.webLoadInterrupted = true;
			}else
			{
				myMIDlet.showMenu(MyMenuScreen.MAIN_MENU);
			}
        	
        }else if ( action == Canvas.LEFT )
        {
        	
        	// Left and right jump between columns by one column length and keep the row. With 5
        	// categories, LEFT from 7 (articles, row 2) gives 2, while LEFT in column 0 does
        	// nothing.
        	if ( (currentSelection / myMIDlet.categoryStrings.length) != 0 )
        	{
        	   currentSelection -= myMIDlet.categoryStrings.length;
        	   changeSprites();
        	}
        	
        }else if ( action == Canvas.RIGHT )
        {
        	
        	if ( (currentSelection / myMIDlet.categoryStrings.length) != 1 )
        	{
        		currentSelection += myMIDlet.categoryStrings.length;
        		changeSprites();
        	}
        	
        }else if ( action == Canvas.UP )
        {
        	
        	// Up and down move within a column and stop at the first and last rows, which are
        	// found from the index modulo the category count.
        	if ( (currentSelection % myMIDlet.categoryStrings.length) != 0 )
        	{
        	    currentSelection --;
        	    changeSprites();
        	}
        	
        }else if ( action == Canvas.DOWN )
        {
        	
        	if ( (currentSelection % myMIDlet.categoryStrings.length) != myMIDlet.categoryStrings.length - 1 )
        	{
        	   currentSelection ++;
        	   changeSprites();
        	}
        	
        }else if ( action == Canvas.FIRE )
        {
        	// Fire flips the box under the cursor in the shared selections, then refreshes the
        	// frames.
        	if ( myMIDlet.updateSelections[currentSelection] == true )
        	{
        		myMIDlet.updateSelections[currentSelection] = false;
        	}else
        	{
        	    myMIDlet.updateSelections[currentSelection] = true;
        	}
        	changeSprites();
        	
        }
		
	}

	public void screenKeyRepeated(int keyCode) {
		
	}

	/**
	 * Background and logo come first. Next comes one body: the grid and hint while idle and not
	 * yet successful, the animation and status while loading, or the success image and status when
	 * success is 0. Soft keys and, on wide screens, tape images are drawn last on top.
	 */
	public void screenPaint(Graphics g) {
		
		g.setColor(0x00ffffff);
	    g.fillRect(paperX_L, paperY_T, paperWidth, paperHeight);
		
	    g.drawImage(MyCanvas.topLogoImage, MyCanvas.logoImageX_C, MyCanvas.logoImageY_T, Graphics.TOP | Graphics.HCENTER);
	    
	    // After a failed download success is negative, so the grid is drawn again for another
	    // attempt.
	    if ( success != 0 )
	    {
		    if ( loadingBlogs == false )
		    {
			    for ( int i = 0; i < myMIDlet.categoryStrings.length; i++ )
			    {
			    	MyCanvas.CUSTOM_FONT.drawCustomString(g, myMIDlet.categoryStrings[i], categoryStrX_L, categoryStrY_T + categoryStrYGap*i, Graphics.TOP | Graphics.LEFT);
			    }
			    
			    MyCanvas.CUSTOM_FONT.drawCustomString(g, listingsStr, listingsStrX_L, listingsStrY_T, Graphics.TOP | Graphics.LEFT);
			    MyCanvas.CUSTOM_FONT.drawCustomString(g, articlesStr, articlesStrX_L, articlesStrY_T, Graphics.TOP | Graphics.LEFT);
			    
			    for ( int i = 0; i < tickSprites.length; i++ )
			    {
			    	tickSprites[i].paint(g);
			    }
		
			    MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, messageStr, messageX_C, messageY_T,  messageWidth, messageYOffset, Graphics.TOP | Graphics.HCENTER);
			    
		    }else
		    {
		    	loadingSprite.paint(g);
		    	MyCanvas.CUSTOM_FONT.drawCustomString(g, myMIDlet.loadingStatusStr, loadingStatusStrX_C, loadingStatusStrY_B, Graphics.BOTTOM | Graphics.HCENTER);
		    }
	    }else
	    {
	    	if ( success == 0 )
	    	{
	    	   g.drawImage(updateSuccessImage, loadImageX_C, loadImageY_C, Graphics.VCENTER | Graphics.HCENTER);
	    	   MyCanvas.CUSTOM_FONT.drawCustomString(g, myMIDlet.loadingStatusStr, loadingStatusStrX_C, loadingStatusStrY_B, Graphics.BOTTOM | Graphics.HCENTER);
	    	}
	    }
	    
	    //soft buttons
	    g.drawImage(MyCanvas.softKeyBkrdImage, 0, MyCanvas.DEVICE_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
	    MyCanvas.CUSTOM_FONT.drawCustomString(g, softLeftStr, MyCanvas.LEFT_SOFT_STR_X_L, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.LEFT);
	    MyCanvas.CUSTOM_FONT.drawCustomString(g, softRightStr, MyCanvas.RIGHT_SOFT_STR_X_R, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.RIGHT);
	    
	    //tape decoration
        if ( MyCanvas.DEVICE_WIDTH >= 240 )
        {
		    g.drawImage(MyCanvas.tapeRightImage, (int)( MyCanvas.DEVICE_WIDTH * 0.95 ), (int) ( MyCanvas.DEVICE_HEIGHT * 0.95 ), Graphics.BOTTOM | Graphics.RIGHT);
		    g.drawImage(MyCanvas.tapeLeftImage, (int)( MyCanvas.DEVICE_WIDTH * 0.05 ), (int) ( MyCanvas.DEVICE_HEIGHT * 0.95 ), Graphics.BOTTOM | Graphics.LEFT);  
        }

	}

}
