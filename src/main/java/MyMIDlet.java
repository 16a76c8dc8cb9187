/*
 * Runs a MIDP application that shows downloaded event listings and articles, sponsor adverts and a
 * help text on one canvas, switching what it draws through setCanvasScreen. The constructor builds
 * the canvas, the storage helper and the splash sequence; startApp then starts a thread whose run
 * method reads stored state back through MyRMS while raising a progress value, and finally tells
 * the splash screen loading is done. Download methods fetch bytes through the canvas, return 0 or
 * a negative code, parse the bytes and on success write the result back to storage. Static tables
 * of per-category index vectors and counters are shared with the other screens.
 */
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

/**
 * Acts as the MIDlet and also as the Runnable for the loading thread started from startApp.
 */
public class MyMIDlet extends MIDlet implements Runnable
{
	public Display display;
	public MyCanvas myCanvas;
	public MySplashScreen splashScreen;
	public MyMenuScreen menuScreen;
	public BlogScrollScreen blogScreen;
	public MyAdvertScreen advertScreen;
	public MyUpdateScreen updateScreen;
	public MyAdUpdateScreen adUpdateScreen;
	
	public MyRMS myRMS;
	
	/**
	 * Shared marker text for record entries.
	 */
	public static final String BLANK_RECORD_ENTRY = "BLANK";

	private boolean paused = false;

	private final String FIRST_INV_DB = "OTG_FIRST_INV";
	private final String NUMBER_OF_BLOGS_DB = "OTG_NUMBER_BLOGS";	
	private final String ADVERT_IMAGE_BYTES_DB = "OTG_ADVERT_IMAGE_BYTES";
	private final String UPDATE_SELECTIONS_DB = "OTG_UPDATE_SELECTIONS";
	private final String ADVERTS_LOAD_DATE_DB = "OTG_ADVERTS_LOAD_DATE";
	private final String ADVERT_URLS_DB = "OTG_ADVERT_URLS";
	private final String USER_STATS_DB = "OTG_USER_STATS";

	private int loadingProgress;
	/**
	 * Polled on every byte by parseBytesIntoListings, so setting it cancels a parse part way
	 * through.
	 */
	public static boolean webLoadInterrupted = false;
	private boolean firstInvocation;
	public boolean firstHelp;
	public String scheduleString;

	public static final int SPLASH_SPONSOR_AD_INDEX = 0;
	public static final int CAT_ONE_SPONSOR_AD_INDEX = 1;

	public byte[] advertImageBytes;
	
	public final String adImageURL = "http://eventguide.example/ad_composite.png";

	/**
	 * One URL for the splash advert at index 0 plus one per category, so categoryStrings.length +
	 * 1 entries.
	 */
	public static String[] adurls;

	/**
	 * Two flags per category, stored as a string of '1' and '0' characters.
	 */
	public boolean[] updateSelections;

	public static final String categoryStrings[] = { "gigs", "club", "arts","cinema","stage","kids" };

	public Vector blogVector;
	/**
	 * Indexed by category and then by one of seven columns, matching the 0–6 range of
	 * currentDayOfWeekIndex.
	 */
	public static Vector[][] entryTypeIndexes;
	public static Vector[] categoryArticleIndexes;

	public static int numberOfBlogsToLoad;
	public static int currentDayOfWeekIndex;

	public static int numTotalListings;
	public static int numTotalArticles;

	public static String loadingStatusStr = "";
	
	/**
	 * Index 0 counts application opens; index i+1 counts use of categoryStrings[i], the layout
	 * appendUserStatsToURL sends.
	 */
	public static int USER_STATS[] ;

	public long adLoadDate;
	
	public MyMIDlet() 
	{
		display = Display.getDisplay(this);
		paused = false;
		loadingProgress = 1;
		// Allocated before anything else, since loadUserStatVariables and appendUserStatsToURL
		// index it directly.
		USER_STATS = new int[1 + categoryStrings.length];
		myCanvas = new MyCanvas(this);
		
		// The static index vectors must exist before any screen asks for category counts.
		resetListingCounters();

		setDayOfWeek();
		display.setCurrent(myCanvas);
		myCanvas.setCanvasScreen(MyCanvas.PRE_SPLASH_SCREEN);
		
		// Storage is created before the loading thread starts, because run reads every stored
		// value through it.
		myRMS = new MyRMS(this);
		
		myCanvas.startThread();
		// Creates splashScreen here, so it is already set when run calls setLoadingDone at the end
		// of loading.
		showIntro();
		
	}

	protected void startApp() 
	{
    	// Only the first start launches loading; a resume after pauseApp just clears the flag, so
    	// the data is not loaded twice.
    	if (!paused)
		{
    		Thread loadingThread = new Thread(this);
			loadingThread.start();

		}
		else
		{
			paused = false;
		}
	}

	protected void pauseApp() 
	{
		paused = true;
	}

	protected void destroyApp(boolean bln) 
	{
	}

	/**
	 * Loads stored state in a fixed order while loadingProgress climbs from 10 to 100 for the
	 * splash screen to poll through getLoadingProgress.
	 */
	public void run()
	{
		loadingProgress = 10;

		loadAdvertLoadDate();
		// Needs adLoadDate from the line before to decide needAdvertUpdate.
		checkAdvertLoadDate();

		loadingProgress = 20;

		menuScreen = new MyMenuScreen(this);

		loadingProgress = 30;

		loadIsFirstInvocation();
		
		loadUserStatVariables();
		
		loadingProgress = 40;
		loadBlogEntries();

		// Fills adurls; any later parseBytesToAdvertURLs sizes its result from this array, so this
		// must come first.
		loadAdvertURLs();
		
		// Counted after the stored counters are read, so the open count builds on the saved value
		// rather than starting from zero.
		USER_STATS[0]++;

		loadingProgress = 50;
		loadAdvertImageBytes();

		loadingProgress = 60;

		// Built after loadAdvertImageBytes so the advert screen can use the stored image bytes.
		advertScreen = new MyAdvertScreen(this);

		loadingProgress = 70;
		loadUpdateSelections();

		loadingProgress = 100;

		splashScreen.setLoadingDone();
	}
	

	/**
	 * Sets needAdvertUpdate when at least Integer.MAX_VALUE milliseconds (about 24.8 days) have
	 * passed since adLoadDate; a fresh load gives a difference near 0 and so false.
	 */
	public void checkAdvertLoadDate()
	{
		long now = new Date().getTime();

		try
		{
		
			long diff = now - adLoadDate;
						
			long monthDuration = Integer.MAX_VALUE;
		
			if (diff >= monthDuration)
				needAdvertUpdate = true;
			else
				needAdvertUpdate = false;
		}
		catch (Exception e)
		{
			needAdvertUpdate = true;			
		}
	}


	public boolean needAdvertUpdate;

	public void showIntro()
	{
		splashScreen = new MySplashScreen(this);
		splashScreen.startSequence();
		myCanvas.setCanvasScreen(MyCanvas.SPLASH_SCREEN);
	}

	public void showOutro()
	{
		splashScreen.setToOutro();
		splashScreen.startSequence();
		myCanvas.setCanvasScreen(MyCanvas.SPLASH_SCREEN);
	}

	public void showMenu(int menu)
	{
		menuScreen.setMenu(menu);
		myCanvas.setCanvasScreen(MyCanvas.MENU_SCREEN);
	}

	public void showBlog(int index, boolean listing)
	{
		// The index selects from blogVector; listing tells the scroll screen whether the entry is
		// a listing or an article.
		blogScreen = new BlogScrollScreen(this, (BlogEntry) blogVector.elementAt(index), listing);
		myCanvas.setCanvasScreen(MyCanvas.BLOG_SCREEN);
	}


	public void showHelp()
	{
		String text = "";
		
		text += "Eventguide On The Go!";
		text += " \n \n";
		text += "Welcome to Eventguide On The Go, the incredible mobile phone entertainment listings application made specifically with you, yes you, fabulous, diary juggling, mobile phone wielding, party loving you, in mind!";
		text += " \n \n";
		text += "It's the only place to find out about every gig, every club night, all cinema, theatre, comedy and art events going on any time, anywhere in Bristol, and you can get it all instantly on your phone!";
		text += " \n \n";
		text += "On The Go is provided by the lovely people at Brightwater Press UK in  partnership with the tech-tastic games bods at Tinroof Games, all for your entertainment and diary busting pleasure. This wizzy little gadget will revolutionise your life. Are you sure you're ready for it?";
		text += " \n \n";
		text += "Right let's get started; it's all easy to use stuff:";
		text += " \n \n";
		text += "Use up and down to navigate and scroll through menus. Use the soft keys to make choices – what could be simpler than that?";
		text += " \n \n \n";
		text += "Before you start to browse listings information you have to 'update' the information onto your phone.";
		text += " \n \n";
		text += "You have to update your listings every 7 days. To do this, simply highlight and put a cross into the section you would like to update (eg. Gigs or Art) - choose all of them if you like, go crazy!";
		text += " \n \n";
		text += "Remember we don’t charge you to update, we want you to enjoy yourselves and share the love. Please remember though that your phone company will charge you their standard rate to update your listings.";
		text += " \n \n";
		text += "You can update whenever you want, and each download will give you full information for the next 7 days. Make sure your phone is set to the right date and time!";
		text += " \n \n";
		text += "All reviews and articles are taken from www.eventguide.example. Us pogo-jumping, popcorn-loving, moshpit-skanking, theatre-happy, stage-diving loons are out and about in Bristol town nigh-on every night and so the more frequently you update your application, the more access you get to brand spanking new reviews of last night’s shenanigans! Don’t get left behind!";
		text += " \n \n \n";
		text += "Finally, if you’ve got any feedback, improvements or problems then get in touch...we don’t bite!";
		text += " \n \n";
		text += "Troubleshooting";
		text += " \n \n";
		text += "Make sure your phone is set to the right date and time";
		text += " \n \n";
		text += "VODAFONE users: If you're having problems updating the application, please turn your content modification settings to off by going to: Vodafone live! > My Account > Web Preferences and then select 'Do not adapt any sites'";
		text += " \n \n";
		text += "iPhone users - Hold your horses you are next! You can still use www.eventguide.example on your phone - we are in the process of making this more user friendly for you.";
		text += " \n \n";
		text += "Missing your event? Simply log onto www.eventguide.example and add it in, it will automatically make it onto Eventguide On the Go.";
		text += " \n \n";
		text += "Missing your favourite venue? Trust me, we have chased them to submit their listings information, but a helpful nudge would not go amiss. Tell them you want them 'On the Go' - it's completely free, there is really no excuse!";
		text += " \n \n";
		text += "If you want to reset the app's stored data, hold down the * key for a few seconds";
		text += " \n \n";
		text += "For further help please e-mail: support@tinroof.example";
		text += " \n \n";
		text += "© Brightwater Press & Tinroof Games 2008";	
		
		// Reuses the blog scroll screen to show the help text with its own title.
		blogScreen = new BlogScrollScreen(this, text, "help and instructions");
		myCanvas.setCanvasScreen(MyCanvas.BLOG_SCREEN);
	}

	public void showAdvert(int advertIndex)
	{
		advertScreen.setIndex(advertIndex);
		advertScreen.startSequence();
		myCanvas.setCanvasScreen(MyCanvas.ADVERT_SCREEN);
	}

	public void closeAdvert(int advertIndex)
	{
		// The splash sponsor advert leads to help on the first run and to the main menu
		// afterwards; any other advert returns to the day menu or the articles menu, depending on
		// which the menu screen last chose.
		switch (advertIndex)
		{
		case SPLASH_SPONSOR_AD_INDEX:
			
			if (firstInvocation)
			{
				firstHelp = true;
				showHelp();
			}
			else
			{
				showMenu(MyMenuScreen.MAIN_MENU);
			}
			break;
		default:
			if (menuScreen.chosenListings)
				showMenu(MyMenuScreen.LISTINGS_DAY_MENU);
			else
				showMenu(MyMenuScreen.ARTICLES_MENU);
			break;
		
		}
	}

	public void showUpdateScreen()
	{
		updateScreen = new MyUpdateScreen(this);
		myCanvas.setCanvasScreen(MyCanvas.UPDATE_SCREEN);
	}

	public void showAdUpdateScreen()
	{
		adUpdateScreen = new MyAdUpdateScreen(this);
		myCanvas.setCanvasScreen(MyCanvas.AD_UPDATE_SCREEN);
	}

	public void splashFinished()
	{
		showAdvert(SPLASH_SPONSOR_AD_INDEX);
	}

	public int getLoadingProgress()
	{
		return loadingProgress;
	}

	public void exit()
	{
		// Stops the canvas thread before the MIDlet tells the platform it is finished.
		myCanvas.stopThread();
		destroyApp(true);
		notifyDestroyed();

	}

	
	/**
	 * Adds up the sizes of the seven vectors in this category's row.
	 */
	public static int getNumCategoryListings(int catIndex)
	{
		int num = 0;
		for (int i=0; i<7;i++)
			num+=entryTypeIndexes[catIndex][i].size();
		
		return num;
	}
	
	public static int getNumCategoryArticles(int catIndex)
	{
		return categoryArticleIndexes[catIndex].size();
	}


	/**
	 * Replaces every index vector with an empty one and zeroes both totals; callers run it before
	 * building a new set of entries.
	 */
	public void resetListingCounters()
	{
		numTotalListings = 0;
		numTotalArticles = 0;
		categoryArticleIndexes = new Vector[categoryStrings.length];
		entryTypeIndexes = new Vector[categoryStrings.length][7];
		for (int i=0;i<categoryStrings.length;i++)
		{
			categoryArticleIndexes[i] = new Vector();
			for (int j=0;j<7;j++)
			{
				entryTypeIndexes[i][j] = new Vector();
			}
		}
	}


	public static void setDayOfWeek()
	{
		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());
		
		// Calendar.SUNDAY is 1, so the index runs from 0 for Sunday to 6 for Saturday.
		currentDayOfWeekIndex = cal.get(Calendar.DAY_OF_WEEK) - 1;
	}



	/**
	 * Adds the open count and then one counter per category, e.g.
	 * "&stats_opened=3&stats_gigs=0..." with a stats_ pair for each category name.
	 */
	public String appendUserStatsToURL(String url)
	{
		url += "&stats_opened=" + USER_STATS[0];
		
		for (int i=0;i<categoryStrings.length;i++)
		{
			url += "&stats_"+categoryStrings[i]+"=" + USER_STATS[i+1];
		}
		
		return url;	
		
	}


	/**
	 * Returns 0 on success, -1 for no bytes, -2 for an I/O error, -3 for a bad argument and -4 for
	 * a short reply or too few separators.
	 */
	public int getAdURLs()
	{
		byte[] b = {1};

		try
		{
			b = myCanvas.getBytesFromURL("http://tinroof.example/game_jars/suityourself/adurls.txt");

			if (b == null)
			{
				return -1;
			}

			// Parsing happens before the length check, so a reply that parses but is under 5 bytes
			// has already replaced adurls while the URLs are not saved.
			parseBytesToAdvertURLs(b);
			
		}
		catch (IOException ioe)
		{
			return -2;
		}catch (IllegalArgumentException iae)
		{
			return -3;
		}catch (IndexOutOfBoundsException ioobe)
		{
			return -4;
		}


		if (b.length < 5)
		{
			return -4;
		}

		// Stored in the same '#'-separated form so loadAdvertURLs can parse it on the next start.
		saveAdvertURLs();
		
		return 0;


	}
	
	
	/**
	 * Reads the '#'-separated advert URLs, one per category plus the splash advert. Too few
	 * separators throw IndexOutOfBoundsException and leave adurls as it was.
	 */
	public void parseBytesToAdvertURLs(byte[] bytes)
	{
		String s = new String(bytes);
		String[] urls = new String[adurls.length];
		
		System.out.println("URLS:"+s);
		
		int beginIndex = 0;
		int endIndex = 0;
		
		for (int i=0;i<categoryStrings.length+1;i++)
		{
			// Each pass starts at the '#' that ended the last URL, so "#a#b#" yields "a" (between
			// 0 and 2) and then "b" (between 2 and 4); seven URLs need eight '#'.
			beginIndex = s.indexOf("#",endIndex);
			endIndex = s.indexOf("#",endIndex+1);
			
			System.out.println("BI:"+beginIndex+" EI:"+endIndex);
			
			urls[i] = s.substring(beginIndex+1, endIndex);
		
			System.out.println("AD URL: "+urls[i]);
		}	
		adurls = urls;
	}
	
	
	/**
	 * Return codes: 0 stored, -1 no bytes, -2 I/O error, -3 bad argument, -4 under 1000 bytes, -5
	 * failure while applying or saving the image.
	 */
	public int getAdUpdates()
	{

		byte[] b = {1};

		try
		{

			loadingStatusStr = "downloading ads";
			
			b = myCanvas.getBytesFromURL(adImageURL);
			
			if (b == null)
			{
				return -1;
			}
		}
		catch (IOException ioe)
		{
			return -2;
		}catch (IllegalArgumentException iae)
		{
			return -3;
		}


		if (b.length < 1000)
		{
			return -4;
		}
		
		try
		{
			advertImageBytes = b;
			advertScreen.setSprite();
			// Sets the download time before saving it; the following checkAdvertLoadDate then sees
			// a difference near zero and clears needAdvertUpdate.
			adLoadDate = new Date().getTime();
			saveAdvertImageBytes();
			saveAdvertLoadDate();
			checkAdvertLoadDate();
			return 0;
		}
		catch (Exception e)
		{
			return -5;
		}
	}

		
	/**
	 * Return codes: 0 parsed and stored, -1 no bytes or cancelled, -2 I/O error, -3 bad argument,
	 * -4 under 500 bytes, -5 nothing parsed.
	 */
	public int getBlogEntries(String url)
	{

		url = appendUserStatsToURL(url);
				
		System.out.println(url);

		byte[] b = {1};

		try
		{

			loadingStatusStr = "downloading data";
			
			b = myCanvas.getBytesFromURL(url);
			
			if (b == null)
			{
				return -1;
			}
			
			System.out.println("Have got "+b.length+" bytes");
		}
		catch (IOException ioe)
		{
			return -2;
		}catch (IllegalArgumentException iae)
		{
			return -3;
		}


		if (b.length < 500)
		{
			return -4;
		}
		
		// Whole kilobytes by integer division, e.g. 23500 bytes shows as "23kb".
		loadingStatusStr = "downloaded "+(b.length/1000)+"kb";
		// The old entries are dropped here; when nothing parses, storage still holds the previous
		// set for the next start.
		blogVector = new Vector();

		parseBytesIntoListings(b);
	
		// A cancelled parse stores nothing and brings back the entries stored before.
		if (webLoadInterrupted)
		{
			loadBlogEntries();
			return -1;
		}

		if (blogVector.size() <= 0)
		{
			return -5;
		}
	
		saveBlogEntries();
		return 0;

	}


	/**
	 * Slides a window over the bytes and cuts out each run from the start of "<l>" through the end
	 * of "</l>", tags included, as one BlogEntry.
	 */
	public void parseBytesIntoListings(byte[] bytes)
	{

		String LISTING_START = "<l>";
		String LISTING_END = "</l>";

		String beginSearch = "";
		String endSearch = "";
		
		int beginIndex = 0;
		int endIndex = 0;
		
		byte[] listingBytes;
		
		int m;
		BlogEntry newEntry;
		
		// Zeroes the totals, so the first entry is numbered from 0 on each parse.
		resetListingCounters();
		
		// create listing
		for (int i=0;i<=bytes.length;i++)
		{
			if (webLoadInterrupted)
			{
				System.out.println("user cancelled load during listing creation");
				break;
			}
					
			try
			{
				// Both windows end just before i; until i reaches 4 the longer one starts before
				// the array, the String constructor throws and the catch skips that step.
				beginSearch = new String(bytes,i-LISTING_START.length(),LISTING_START.length());
				endSearch = new String(bytes,i-LISTING_END.length(),LISTING_END.length());
			}
			catch (Exception e)
			{
				continue;
			}
			
				
			if (beginSearch.equals(LISTING_START))
			{
				
				// E.g. in "x<l>ab</l>", at i=4 the window holds bytes 1..3, so beginIndex=1.
				beginIndex = i - LISTING_START.length();
				
			}
			else if (endSearch.equals(LISTING_END))
			{
				
				// Continuing the example, at i=10 the window holds bytes 6..9, so endIndex=10 and
				// the copied listing is the 9 bytes "<l>ab</l>".
				endIndex = i;
				
				listingBytes = new byte[endIndex - beginIndex];
			
				for (m=0;m<endIndex-beginIndex;m++)
				{
					listingBytes[m] = bytes[beginIndex+m];
				}

				// The running total numTotalListings+numTotalArticles is passed as the entry's
				// number.
				newEntry = new BlogEntry(listingBytes, numTotalListings+numTotalArticles);

				blogVector.addElement(newEntry);
				
				loadingStatusStr = (numTotalListings+numTotalArticles)+" items created";
				
			}		
		}
		
	
	}

	
	
	public void saveBlogEntries()
	{
		BlogEntry entry;
		int i;

		byte[] data;
		
		
		System.out.println("Saving num blogs as "+blogVector.size());
		
		// The count goes to its own record first, so loadBlogEntries knows how many entry records
		// to read.
		data = (""+blogVector.size()).getBytes();
		
		myRMS.writeData(NUMBER_OF_BLOGS_DB, data);
		
		// loadBlogEntries reads entries as record ids 1 up to the saved count, so they are written
		// in order into an emptied store.
		myRMS.deleteDatabase();
		myRMS.openDatabase();
		
		for (i=0;i<blogVector.size();i++)
		{
			entry = (BlogEntry)blogVector.elementAt(i);
			data = entry.entryBytes;
			myRMS.writeDataToDatabase(data);
			
			// The shown position i starts at 0.
			loadingStatusStr = "Saving to phone ("+i+"/"+(numTotalListings+numTotalArticles)+")";
				
		}
		
		myRMS.closeDatabase();
	}

	public void loadBlogEntries()
	{
			int recordNumber = 1;
			byte[] data;
			BlogEntry entry;
			
			numberOfBlogsToLoad = 0;
			
			
			data = myRMS.getData(NUMBER_OF_BLOGS_DB);
			String s = new String(data);
			System.out.println("Loaded num blogs as "+s);
				
			try
			{
				// A missing or unreadable count becomes 0, so no entry records are read.
				numberOfBlogsToLoad = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				System.out.println("bad numOfBlogs. Setting to zero");
				numberOfBlogsToLoad = 0;
			}
			
			blogVector = new Vector();

			resetListingCounters();
			
			myRMS.openDatabase();
			
			System.out.println("Opened database!");
			
			// record ids start at 1
			while (recordNumber < (numberOfBlogsToLoad+1))
			{
				data = myRMS.getDataFromDatabase(recordNumber);
				// Empty or one-byte records are skipped, but recordNumber-1 still gives later
				// entries their stored position.
				if (data != null && data.length > 1)
				{
					entry = new BlogEntry(data, recordNumber-1);
					blogVector.addElement(entry);
				}
				recordNumber++;
			}
			
			myRMS.closeDatabase();
			
	}
	
	
	public void loadAdvertImageBytes()
	{
		advertImageBytes = myRMS.getData(ADVERT_IMAGE_BYTES_DB);
	}
	

	public void saveAdvertImageBytes()
	{
		myRMS.writeData(ADVERT_IMAGE_BYTES_DB, advertImageBytes);
	}
	
	public void loadAdvertLoadDate()
	{
		byte[] data = myRMS.getData(ADVERTS_LOAD_DATE_DB);
		
		try
		{
			adLoadDate = Long.parseLong(new String(data));
		}
		catch (NumberFormatException nfe)
		{
			// A missing or unreadable date becomes now and is saved, so the advert age counts from
			// this first start.
			adLoadDate = new Date().getTime();
			saveAdvertLoadDate();
		}
	}
	
	public void saveAdvertLoadDate()
	{
		byte[] data = (""+adLoadDate).getBytes();	
		myRMS.writeData(ADVERTS_LOAD_DATE_DB, data);
	}
	
	public void loadAdvertURLs()
	{
			adurls = new String[categoryStrings.length + 1];
		
			byte[] data = myRMS.getData(ADVERT_URLS_DB);
			
			System.out.println("adurl db bytes:"+data.length);
			
			// A one-byte record is taken as no stored URLs, so the built-in set is used and saved
			// in the '#' form.
			if (data.length == 1)
			{
				System.out.println("Not found ad url bytes. Making default");
				adurls[0] = "http://sponsor1.example/pubs.htm";
				adurls[1] = "http://sponsor2.example";
				adurls[2] = "http://tinroof.example/game_jars/suityourself/adverts/sponsor3";
				adurls[3] = "http://www.sponsor4.example";
				adurls[4] = "http://www.sponsor5.example/";
				adurls[5] = "http://www.sponsor6.example/";
				adurls[6] = "http://www.sponsor7.example/";
				
				saveAdvertURLs();
			}
			else
			{
				parseBytesToAdvertURLs(data);	
			}
	}
	
	public void saveAdvertURLs()
	{
		String s = "";
		
		// Writes "#u0#u1...#u6#", the shape parseBytesToAdvertURLs expects: one more '#' than
		// URLs.
		for (int i=0;i<categoryStrings.length+1;i++)
		{
			s += "#"+adurls[i];
		}
		
		s += "#";
		
		System.out.println("Saving ad urls string:"+s);
		
		byte[] data = s.getBytes();

		myRMS.writeData(ADVERT_URLS_DB, data);
		
	}
	
	public void loadUserStatVariables()
	{
		for (int i=0;i<USER_STATS.length;i++)
		{
			// Each counter has its own key, the name with its index appended: USER_STATS_DB+"0" up
			// to USER_STATS_DB+"6".
			byte[] data = myRMS.getData(USER_STATS_DB+i);

			String s = new String(data);
			
			try
			{
				USER_STATS[i] = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				// A missing or unreadable counter starts again at 0.
				USER_STATS[i] = 0;
			}
		}
	}
	
	public void saveUserStatVariables()
	{
		for (int i=0;i<USER_STATS.length;i++)
		{
			String s = ""+USER_STATS[i];
			byte[] data = s.getBytes();
			
			myRMS.writeData(USER_STATS_DB+i, data);
			
		}
		
	}
	
	
	public void loadIsFirstInvocation()
	{
		byte[] data = myRMS.getData(FIRST_INV_DB);
		
		
		String fString = new String(data);
		
		// The marker is written after every read, so only a start with no marker counts as the
		// first run.
		if (fString.equals("FIRST"))
		{
			firstInvocation = false;
		}
		else
		{
			firstInvocation = true;
		}
		
	
		data = "FIRST".getBytes();
	
		myRMS.writeData(FIRST_INV_DB, data);
	}


	public void loadUpdateSelections()
	{
		byte[] data = myRMS.getData(UPDATE_SELECTIONS_DB);

		String s = new String(data);
		
		// Twelve flags for six categories; characters past the end of the stored string make
		// charAt throw and the flag false, e.g. "101" sets only flags 0 and 2.
		updateSelections = new boolean[2*categoryStrings.length];

		for (int i=0;i<updateSelections.length;i++)
		{
			try
			{
				char ch = s.charAt(i);

				if (ch == '1')
				{
					updateSelections[i] = true;
				}
				else
				{
					updateSelections[i] = false;
				}
			}
			catch (Exception e)
			{
				updateSelections[i] = false;
			}
		}
	}

	public void saveUpdateSelections()
	{
		String s = "";

		for (int i=0;i<updateSelections.length;i++)
		{
			if (updateSelections[i])
			{
				s += "1";
			}
			else
			{
				s+="0";
			}
		}


		byte[] data = s.getBytes();

		myRMS.writeData(UPDATE_SELECTIONS_DB, data);
	}
	
	
	public void deleteAllData()
	{
		myRMS.deleteAllRecords();
	}
	
	
	/**
	 * platformRequest asks the phone to open the URL; if it throws, an alert explains and returns
	 * to the menu screen.
	 */
	public void goToWAPBrowser(String url)
	{
		try
		{
			platformRequest(url);
		}
		catch (Exception e)
		{
				
			String[] pages = {"Sorry, can not open phone browser."};

			myCanvas.showPagesAlert(pages, "Sorry!", MyCanvas.MENU_SCREEN);


		}

	}
	
	
	/**
	 * Reads fixed positions: a four-digit year at 0–3, month at 5–6, day 8–9, hour 11–12, minute
	 * 14–15, second 17–18, milliseconds 20–22; the separator characters are not checked.
	 */
	public static Calendar getCalendarFromStringFormat(String dateStr)
	{
		Calendar cal = Calendar.getInstance();
	
		try
		{
		
			int years = Integer.parseInt(dateStr.substring(0, 4));
			// Calendar months count from 0, so a stored month 1 becomes 0.
			int months = (Integer.parseInt(dateStr.substring(5, 7)) -1);
			int days = Integer.parseInt(dateStr.substring(8, 10));
			int hours = Integer.parseInt(dateStr.substring(11, 13));
			int minutes = Integer.parseInt(dateStr.substring(14, 16));
			int seconds = Integer.parseInt(dateStr.substring(17, 19));
			int millis = Integer.parseInt(dateStr.substring(20, 23));
			
			cal.set(Calendar.YEAR, years);
			cal.set(Calendar.MONTH, months);
			cal.set(Calendar.DAY_OF_MONTH, days);
			cal.set(Calendar.HOUR_OF_DAY, hours);
			cal.set(Calendar.MINUTE, minutes);
			cal.set(Calendar.SECOND, seconds);
			cal.set(Calendar.MILLISECOND, millis);
						
		}
		catch (Exception e)
		{
			System.out.println("Error making cal from datestr "+dateStr);
			cal.setTime(new Date());
		}
		
		return cal;
		
	}
	
	/**
	 * Formats as dd/MM/yy HH:mm, taking the last two digits of the four-digit year.
	 */
	public static String niceDateStrFromFormat(String dateTime)
	{
		Calendar c = getCalendarFromStringFormat(dateTime);
		
		String dateStr = "";
		
		dateStr += padNumber(2,c.get(Calendar.DATE)) + "/";
		dateStr += padNumber(2,c.get(Calendar.MONTH)+1) + "/";
		dateStr += (""+c.get(Calendar.YEAR)).substring(2,4) + " ";
		dateStr += padNumber(2,c.get(Calendar.HOUR_OF_DAY)) + ":";
		dateStr += padNumber(2,c.get(Calendar.MINUTE));

		return dateStr;
	}
	
	/**
	 * Left-pads with zeros: padNumber(2, 7) gives "07", while padNumber(2, 123) returns "123"
	 * unchanged.
	 */
	public static String padNumber(int length, int num)
	{
		String str = ""+num;
		
		int numZeroes = length - str.length();
		
		if (numZeroes < 1)
			return str;
		
		for (int i=0; i<numZeroes;i++)
			str = "0" + str;
		
		return str;
	}
	


	/**
	 * Records the error text in MyCanvas.ERROR_TEXT and shows an alert that stays until the user
	 * dismisses it, then returns to the canvas.
	 */
	public void handleException(String where, Exception e)
	{
		MyCanvas.ERROR_TEXT.addElement(where + "," + e);
		
		Alert a = new Alert(where+" Exception",e.toString(),null,null);
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a, myCanvas);

	}
	
	/**
	 * Same as the two-argument form but stores the exception itself and uses a plain title.
	 */
	public void handleException(Exception e)
	{
		MyCanvas.ERROR_TEXT.addElement(e);

		Alert a = new Alert(" Exception",e.toString(),null,null);
		a.setTimeout(Alert.FOREVER);
		display.setCurrent(a, myCanvas);
	}
	
	public class BlogSaver implements Runnable
	{
		public void run() 
		{
		}
	}
	
}
