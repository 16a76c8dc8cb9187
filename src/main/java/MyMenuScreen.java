/*
 * Runs the card-style menus of the MIDlet: the main menu, exit confirmation, categories, days,
 * listings and articles. setMenu fills itemStrs and itemChoices for one menu from the MIDlet's
 * static index tables and resets the scroll window. screenKeyPressed turns the chosen item's code
 * into an action or a changeMenu call. changeMenu only records the target, so screenUpdate slides
 * the items off screen before it calls setMenu. screenPaint draws the selection, menuTop and
 * menuBottom window that the key handlers move. Send-to-a-friend first tries a platform sms:
 * request and falls back to a phone-number TextBox whose OK command sends the text through a
 * MessageConnection.
 */
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;
import javax.wireless.messaging.MessageConnection;
import javax.wireless.messaging.TextMessage;

/**
 * Serves as one of the canvas's screens and as the command listener for the phone-number TextBox.
 */
public class MyMenuScreen implements MyScreen,CommandListener{

	private MyMIDlet myMIDlet;
	private MyCanvas myCanvas;

	/**
	 * Index into itemStrs and itemChoices of the highlighted row.
	 */
	private int selection;
	/**
	 * Item count of the current menu. An empty listings or articles menu does not assign it, so it
	 * keeps the previous menu's count.
	 */
	private int size;
	
	public int menuNum;
	private String[] itemStrs;
	private String[] locationStrs;
	private int[] itemChoices;
	
	/**
	 * MENU_MAX is how many rows fit on screen. menuTop and menuBottom are the inclusive indices of
	 * the first and last visible item.
	 */
	private int MENU_MAX;
	private int menuTop;
	private int menuBottom;
	
	public static final int MAIN_MENU=1;
	public static final int EXIT_MENU=2;
	public static final int LISTINGS_MENU=3;
	
	public static final int LISTINGS_DAY_MENU=4;
	
	public static final int CATEGORIES_MENU=5;
	
	public static final int ARTICLES_MENU=6;
	
	
	/**
	 * Fixed items use small codes. Generated items use a base plus their list position. The switch
	 * in screenKeyPressed tests the fixed codes first, so a generated code equal to one of them
	 * (for example CATEGORIES_ONE+30 equals EXIT_YES) would be caught by that case. More than ten
	 * categories would also reach the day range at 20.
	 */
	public final int MAIN_LISTINGS=1;
	public final int MAIN_ARTICLES=2;
	public final int MAIN_STAF=3;
	public final int MAIN_HELP=4;
	public final int MAIN_EXIT=5;
	public final int MAIN_UPDATE=6;
	public final int CATEGORIES_ONE=10;
	
	public final int LISTING_DAY_ONE=20;
	
	//first listing- the rest follow on from it
	public final int LISTING_ONE=1000;
	
	public final int ARTICLE_ONE=2000;
	
	public final int EXIT_YES=40;
	public final int EXIT_NO=41;
	/**
	 * Order must match the itemStrs indices filled in setMenu for MAIN_MENU; index 2 is update and
	 * index 3 is send to a friend.
	 */
	private int[] MAIN_CHOICES = new int[]{MAIN_LISTINGS, MAIN_ARTICLES, MAIN_UPDATE, MAIN_STAF, MAIN_HELP, MAIN_EXIT};
	private int[] EXIT_CHOICES = new int[]{EXIT_YES, EXIT_NO};
	private int[] LISTINGS_CHOICES;
	
	private int[] CATEGORIES_CHOICES;
	private int[] LISTINGS_DAY_CHOICES;
	private int[] ARTICLES_CHOICES;
	
	//menu item layout
	private int menuItemX_L;
	private int menuItemY_T;
	private int menuItemOffsetY;
	private int noBlogStrX_C;
	private int noBlogStrY_T;
	private int noBlogStrWidth;
	private int noBlogStrYOffset;

	private int arrowImageX_L;
	private int arrowUpImageY_T;
	private int arrowDownImageY_B;
	
	private int paperX_L;
	private int paperY_T;
	private int paperWidth;
	private int paperHeight;
	
	private int mainMenuItemBoxHeight;
	private int mainMenuItemBoxWidth;
	private int mainMenuItemBoxX_Diff;
	private int mainMenuItemBoxY_Diff;
	
	private int listingsMenuBoxHeight;
	private int listingsMenuBoxX_Diff;
	private int listingsMenuBoxY_Diff;
	private int listingsMenuTitleBoxWidth;
	private int listingsMenuLocationBoxWidth;
	private int listingsMenuTitleItemX_L;
	private int listingsMenuLocationItemX_L;
	private int listingsMenuItemOffsetY;
	private int listingsMenuArticleTitleBoxWidth;
	private Font listingsFont;
	
	//wipe settings
	private  int menuWipeOffset;
	private  int menuItemMoved;
	private  int menuItemStartPos;
	public  int menuToSet;
	private  boolean newMenu;
	
	//softkey strings
	private String softLeftStr;
	private String softRightStr;
	
	//constant strings
	private String noListingsTxt;
	private String noArticlesTxt;
	private String viewTxt;
	private String updateTxt;
	private String mainMenuTitleTxt;
	private String selectTxt;
	private String continueTxt;
	private String backTxt;
	
	//staf textbox
	private TextBox STAFTextBox;
	private Command okCommand;
	private Command cancelCommand;
	private String lastEntry="";
	
	//listings menu
	private boolean noBlogs;
	/**
	 * Index 0 is Sunday. The same index is used for currentDayOfWeekIndex and for the second
	 * dimension of entryTypeIndexes.
	 */
	private String[] dayStrings={"sunday","monday","tuesday","wednesday","thursday","friday","saturday"};
    private int dayIndex;
    private int categoryIndex;//current category for use in listings/articles
    
    /**
     * Set by the main menu choice. It picks which counts the categories menu shows and which
     * empty-list message is painted.
     */
    boolean chosenListings;//otherwise articles category
	
	/**
	 * Holds indexes into blogVector for the open listings or articles menu; row i maps to element
	 * i.
	 */
	private Vector listingIndexVector;

	public String txtMessage="Hey! You must get 'On the Go'- complete listings for Bristol's gigs, club nights and loads more! It's amazing! " +
	"Text Bristol to 55555";
	
	/**
	 * myCanvas is read from the midlet, so the MIDlet must create its canvas before this screen.
	 */
	public MyMenuScreen(MyMIDlet midlet){
		
		myMIDlet=midlet;
		myCanvas=myMIDlet.myCanvas;
		
		if (MyCanvas.DEVICE_WIDTH==240)
			listingsFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_MEDIUM);
		else
			listingsFont=Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
		
		// Must follow the font choice, because setGraphics sizes the list boxes from
		// listingsFont's height.
		setGraphics();
		setStrings();

		
		okCommand = new Command("Ok", Command.OK, 0);
		cancelCommand = new Command("Cancel", Command.CANCEL, 0);
	}

	/**
	 * Derives all positions as fractions of the screen size. For example, at width 240 menuItemX_L
	 * is 96.
	 */
	public void setGraphics(){
		
		menuItemX_L=(int)(MyCanvas.DEVICE_WIDTH*0.4);
		menuItemY_T=(int)(MyCanvas.MAIN_AREA_TOP+MyCanvas.DEVICE_HEIGHT*0.02);

		menuItemOffsetY=(int)(MyCanvas.DEVICE_HEIGHT*0.09);
		
		arrowImageX_L=MyCanvas.DEVICE_WIDTH*0;
		arrowUpImageY_T=menuItemY_T;
		arrowDownImageY_B=MyCanvas.MAIN_AREA_BOTTOM;
		
		//wipe offset
		int frames=(int)(300/MyCanvas.FRAME_DURATION);//wipe takes 300 ms
		menuWipeOffset=MyCanvas.DEVICE_WIDTH/frames;
		// Starts items about 10% of the width off the left edge (-24 at width 240), so the
		// slide-in begins off screen.
		menuItemStartPos=(int)(MyCanvas.DEVICE_WIDTH*-0.1);
		menuItemMoved=menuItemStartPos;
		
		//noBlogs string
		noBlogStrX_C=(int)(MyCanvas.DEVICE_WIDTH*0.5);
		noBlogStrY_T=menuItemY_T;
		noBlogStrWidth=(int)(MyCanvas.DEVICE_WIDTH*0.92);
		noBlogStrYOffset=(int)(MyCanvas.DEVICE_HEIGHT*0.09);
		
		paperX_L=0;
		paperY_T=0;
		paperWidth=MyCanvas.DEVICE_WIDTH;
		paperHeight=MyCanvas.DEVICE_HEIGHT;
		
		// Spans from the item column to 1% short of the right edge: 240-96-2.4 truncates to 141.
		mainMenuItemBoxWidth=(int)(MyCanvas.DEVICE_WIDTH-menuItemX_L-MyCanvas.DEVICE_WIDTH*0.01);
		mainMenuItemBoxHeight=(int)(MyCanvas.DEVICE_HEIGHT*0.07);
	
		mainMenuItemBoxX_Diff=(int)(MyCanvas.DEVICE_WIDTH*0.02);
		mainMenuItemBoxY_Diff=(int)(MyCanvas.DEVICE_HEIGHT*0);
		
		listingsMenuTitleItemX_L=(int)(MyCanvas.DEVICE_WIDTH*0.35);
		listingsMenuLocationItemX_L=(int)(MyCanvas.DEVICE_WIDTH*0.06);

		listingsMenuBoxX_Diff=(int)(MyCanvas.DEVICE_WIDTH*0.01);
		listingsMenuBoxY_Diff=(int)(MyCanvas.DEVICE_HEIGHT*0.005);
	
		listingsMenuTitleBoxWidth=(int)(MyCanvas.DEVICE_WIDTH-listingsMenuTitleItemX_L-MyCanvas.DEVICE_WIDTH*0.03);
		// Fills the gap left of the title column minus eight box margins. At width 240 that is
		// 84-2*8=68.
		listingsMenuLocationBoxWidth=listingsMenuTitleItemX_L-listingsMenuBoxX_Diff*8;
		listingsMenuArticleTitleBoxWidth=(int)(MyCanvas.DEVICE_WIDTH*0.97);
		
		// Pads the font height by listingsMenuBoxY_Diff above and below. Rows then step by 95% of
		// that height, so neighbouring boxes overlap slightly.
		listingsMenuBoxHeight=listingsFont.getHeight()+2*listingsMenuBoxY_Diff;//higher than font height
		listingsMenuItemOffsetY=(int)(listingsMenuBoxHeight*0.95);
	}
	public void setStrings(){
		
		selectTxt="select";
		continueTxt="continue";
		backTxt="back";
		updateTxt="update";
		mainMenuTitleTxt="main menu";
		noListingsTxt="No listings for this section/day. You may need to update and get the coming week's listings.";
		noArticlesTxt="Sorry no articles for this section. You may need to update the application.";
		viewTxt="details";
	}
	/**
	 * Rebuilds the item labels and choice codes for menuNum. It then puts the window back at the
	 * top and starts the slide-in.
	 */
	public void setMenu(int menuNum){
		
		this.menuNum=menuNum;
		noBlogs=false;
		
		// The default row count per screen type. The listings and articles cases raise it because
		// their rows use the smaller listings font.
		if (MyCanvas.DEVICE_WIDTH==240)
			MENU_MAX=5;
		else if (!MyCanvas.SQUARE_PHONE)
			MENU_MAX=4;
		else
			MENU_MAX=3;
		
		try{
		switch(this.menuNum){
		
		case MAIN_MENU:
			size=MAIN_CHOICES.length;
			itemChoices=MAIN_CHOICES;
			itemStrs=new String[size];
			// Totals are read when the menu is built, so later changes show only after the next
			// setMenu.
			itemStrs[0]="listings ("+MyMIDlet.numTotalListings+")";
			itemStrs[1]="articles ("+MyMIDlet.numTotalArticles+")";
			itemStrs[2]="update";
			if (MyCanvas.DEVICE_WIDTH==240)
				itemStrs[3]="send to a friend";
			else
				itemStrs[3]="send to friend";
			itemStrs[4]="help";
			itemStrs[5]="exit";

			softLeftStr=selectTxt;
			softRightStr="exit";
			
			break;
			
		case EXIT_MENU:
			size=EXIT_CHOICES.length;
			itemChoices=EXIT_CHOICES;
			itemStrs=new String[size];
			itemStrs[0]="exit";
			itemStrs[1]="don't exit";
			
			softLeftStr=selectTxt;
			softRightStr=mainMenuTitleTxt;
			break;
		
		case LISTINGS_MENU:
			
			if (MyCanvas.DEVICE_WIDTH==240)
				MENU_MAX=7;
			else if (!MyCanvas.SQUARE_PHONE)
				MENU_MAX=5;
			else
				MENU_MAX=3;
			
			// Indexed by [category][day]. Both indices were stored by earlier choices in
			// screenKeyPressed.
			listingIndexVector=MyMIDlet.entryTypeIndexes[categoryIndex][dayIndex];
			// An empty list sets noBlogs and leaves itemStrs and itemChoices from the previous
			// menu. The left soft key becomes update.
			if (listingIndexVector==null || listingIndexVector.size()==0){
				noBlogs=true;
				
				softLeftStr=updateTxt;
				softRightStr = backTxt;
				
			}else{
				noBlogs=false;
				size=listingIndexVector.size();
				LISTINGS_CHOICES=new int[size];
				itemStrs=new String[size];
				locationStrs=new String[size];
				for (int i=0; i<listingIndexVector.size();i++){
					// The element is converted through its string form, so each element must print
					// as a decimal index into blogVector.
					int entryIndex=Integer.parseInt(""+listingIndexVector.elementAt(i));
					BlogEntry b=(BlogEntry)myMIDlet.blogVector.elementAt(entryIndex);
					itemStrs[i]=b.title.toUpperCase();
					// Shortened to fit the location box; see makeLocationStr.
					locationStrs[i]=makeLocationStr(b.location).toUpperCase();
					// The third entry gets code 1002. screenKeyPressed subtracts LISTING_ONE to
					// recover row 2.
					LISTINGS_CHOICES[i]=LISTING_ONE+i;
				}

				itemChoices=LISTINGS_CHOICES;
				softLeftStr=viewTxt;
				softRightStr = backTxt;
			}
			break;
			

		case ARTICLES_MENU:
			if (MyCanvas.DEVICE_WIDTH==240)
				MENU_MAX=7;
			else if (!MyCanvas.SQUARE_PHONE)
				MENU_MAX=5;
			else
				MENU_MAX=3;
			
			listingIndexVector=MyMIDlet.categoryArticleIndexes[categoryIndex];
			if (listingIndexVector==null || listingIndexVector.size()==0){
				noBlogs=true;
				softLeftStr=updateTxt;
				softRightStr=backTxt;
				
			}else{
				noBlogs=false;
				size=listingIndexVector.size();
				ARTICLES_CHOICES=new int[size];
				itemStrs=new String[size];
				for (int i=0; i<listingIndexVector.size();i++){
					int entryIndex=Integer.parseInt(""+listingIndexVector.elementAt(i));
					BlogEntry b=(BlogEntry)myMIDlet.blogVector.elementAt(entryIndex);
					itemStrs[i]=b.title.toUpperCase();
					ARTICLES_CHOICES[i]=ARTICLE_ONE+i;
				}
				
				itemChoices=ARTICLES_CHOICES;
				softLeftStr=viewTxt;
				softRightStr = backTxt;
			}
			break;
			
		case CATEGORIES_MENU:

			size=MyMIDlet.categoryStrings.length;
			CATEGORIES_CHOICES=new int[size];
			for (int i=0; i<size;i++)
				CATEGORIES_CHOICES[i]=CATEGORIES_ONE+i;
			itemChoices=CATEGORIES_CHOICES;
			itemStrs=new String[size];
			// Counts come from listings or articles depending on chosenListings.
			for (int i=0; i<MyMIDlet.categoryStrings.length;i++)
			{
				if (chosenListings)
					itemStrs[i]=MyMIDlet.categoryStrings[i]+" ("+MyMIDlet.getNumCategoryListings(i)+")";  
				else{
					itemStrs[i]=MyMIDlet.categoryStrings[i]+" ("+MyMIDlet.getNumCategoryArticles(i)+")";  
				}
			}
			
			softLeftStr=continueTxt;
			softRightStr = mainMenuTitleTxt;

			break;

		case LISTINGS_DAY_MENU:
			
			size=dayStrings.length;
			LISTINGS_DAY_CHOICES=new int[size];
			for (int i=0; i<size;i++)
				LISTINGS_DAY_CHOICES[i]=LISTING_DAY_ONE+i;
			itemChoices=LISTINGS_DAY_CHOICES;
			itemStrs=new String[size];
			for (int i=0; i<dayStrings.length;i++){
				// Rotates the week so the list starts today. With currentDayOfWeekIndex 5, row 0
				// is friday and row 2 is (2+5)%7=0, sunday. size() is called directly here, so
				// every day's vector for the category must exist.
				int day=(i+MyMIDlet.currentDayOfWeekIndex)%dayStrings.length;//show days of current week from current day of week onwards
				itemStrs[i]=dayStrings[day]+" ("+MyMIDlet.entryTypeIndexes[categoryIndex][day].size()+")";
			}
			
			// Row 0 is always the current day, so it is relabelled "today" with the same count.
			int day=(MyMIDlet.currentDayOfWeekIndex)%dayStrings.length;
			itemStrs[0]="today ("+MyMIDlet.entryTypeIndexes[categoryIndex][day].size()+")";
			
			softLeftStr=continueTxt;
			softRightStr=backTxt;					
			
			break;
			
		}
		}catch(ArrayIndexOutOfBoundsException e){
			// An index out of range, such as categoryIndex beyond a table, is reported. The window
			// and slide state below are still reset.
			myMIDlet.handleException("setmenu", e);
		}
		
		// With MENU_MAX 5 and two exit items, menuBottom is clamped to 1. A size of zero gives -1,
		// and the paint loops then draw nothing.
		menuTop=0;
		menuBottom=MENU_MAX-1;
		if (menuBottom>size-1)
			menuBottom=size-1;
		
		selection=0;
		// Tells screenUpdate to slide the new items in from menuItemStartPos.
		newMenu=true;
		menuItemMoved=menuItemStartPos;
	}
	
	/**
	 * Drops one character at a time from the end until the text is narrower than 80% of the
	 * location box (54 px when the box is 68). It never cuts below six characters. Text of five
	 * characters or fewer is returned as is.
	 */
	public String makeLocationStr(String location){
		//trim letters from the end until the string fits 80% of the location box
		
		String s=location;
		for (int i=location.length(); i>5; i--){
			
			s=location.substring(0,i);
			if (listingsFont.stringWidth(s) < (int)(listingsMenuLocationBoxWidth*0.8))
				break;
		}
		
		return s;
	}
	/**
	 * Only records the target and turns on slide-out. menuNum stays the old menu until
	 * screenUpdate calls setMenu, so keys pressed during the slide still act on the old menu.
	 */
	public void changeMenu(int menuNum){
		newMenu=false;
		menuToSet=menuNum;
	}
	/**
	 * Asks the platform to open its own messaging app with the body already filled in. Any
	 * exception falls back to the in-app TextBox.
	 */
	public void showSTAF(){
		//fall back to the text box if the platform can't handle the sms: request
		try {
			myMIDlet.platformRequest("sms:;body="+txtMessage);
		}catch (Exception e){
			showSTAFTextBox();
		}
	}
	public void showSTAFTextBox(){
		// A new box is built on each call, prefilled with the last number typed, limited to 25
		// characters with the phone-number constraint. The two commands are shared across boxes.
		STAFTextBox = new TextBox("Enter your friend's phone number", lastEntry, 25, TextField.PHONENUMBER);
		STAFTextBox .setCommandListener(this);
		STAFTextBox .addCommand(okCommand);
		STAFTextBox .addCommand(cancelCommand);
		
		myMIDlet.display.setCurrent(STAFTextBox);	
	}

	/**
	 * Moves items right by menuWipeOffset on each call. A new menu stops at its rest column. An
	 * old menu keeps going until it passes 110% of the width, and then setMenu swaps in menuToSet
	 * and restarts the slide-in.
	 */
	public void screenUpdate(){
		//wipe code
		menuItemMoved+=menuWipeOffset;
		if (newMenu){
			if (menuItemMoved>menuItemX_L)
				menuItemMoved=menuItemX_L;
		}else{
			if (menuItemMoved>MyCanvas.DEVICE_WIDTH*1.1)
				setMenu(menuToSet);//go to requested menu
		}
	}
		
	//menu key presses
	public void screenKeyPressed(int keyCode){
		// FIRE is treated as the left soft key, so the centre key selects too.
		int action=myCanvas.getGameAction(keyCode);
		if (action==Canvas.FIRE){
			keyCode=MyCanvas.LEFT_SOFT_BUTTON;
			action=myCanvas.getGameAction(keyCode);
		}
		
		if (keyCode==MyCanvas.LEFT_SOFT_BUTTON){
			// Read before the empty check below. For an empty list it indexes the previous menu's
			// codes.
			int choice=itemChoices[selection];
			
			// On an empty listings or articles menu, the left key leads to the update screen
			// whatever choice was read.
			if ((menuNum==LISTINGS_MENU||menuNum==ARTICLES_MENU) && noBlogs){
				myMIDlet.showUpdateScreen();
				return;
			}
			switch (choice){
			//things not dependent on other selections
			case MAIN_LISTINGS:
				chosenListings=true;
				changeMenu(CATEGORIES_MENU);
				break;
			case MAIN_ARTICLES:
				chosenListings=false;
				changeMenu(CATEGORIES_MENU);
				break;
			case MAIN_UPDATE:
				if (myMIDlet.needAdvertUpdate)
					myMIDlet.showAdUpdateScreen();
				else
					myMIDlet.showUpdateScreen();
				break;
			case MAIN_STAF:
				showSTAF();
				break;
			case MAIN_HELP:
				myMIDlet.showHelp();
				break;
			case MAIN_EXIT:
				changeMenu(EXIT_MENU);
				break;
			case EXIT_YES:
				myMIDlet.showOutro();
				break;
			case EXIT_NO:
				changeMenu(MAIN_MENU);
				break;

			default:
				//things dependent on other selections/interactions
				if (choice >=LISTING_ONE && choice < LISTING_ONE+size){
					// Turns the code back into a row, then the row into a blogVector index through
					// listingIndexVector.
					int indexChoice=choice-LISTING_ONE;
				
					int entriesIndex=Integer.parseInt(""+listingIndexVector.elementAt(indexChoice));

					myMIDlet.showBlog(entriesIndex, true); 
				}
				if (choice >=ARTICLE_ONE && choice < ARTICLE_ONE+size){
					int indexChoice=choice-ARTICLE_ONE;
					int entriesIndex=Integer.parseInt(""+listingIndexVector.elementAt(indexChoice));//Articles indexes
					
					myMIDlet.showBlog(entriesIndex, false); 
				}			
				else if (choice >=LISTING_DAY_ONE && choice < LISTING_DAY_ONE+size){
					// Undoes the rotation made in setMenu, so row 0 maps back to the current
					// weekday.
					dayIndex=(choice-LISTING_DAY_ONE+MyMIDlet.currentDayOfWeekIndex)%dayStrings.length;
					changeMenu(LISTINGS_MENU);
				}else if (choice >=CATEGORIES_ONE && choice < CATEGORIES_ONE+size){					
					// Stores the category for the day and article menus that follow. Stats slot 0
					// is not a category, so category i counts in slot 1+i and showAdvert gets that
					// same slot.
					categoryIndex=choice-CATEGORIES_ONE;
					MyMIDlet.USER_STATS[1+categoryIndex]++;
					
					myMIDlet.showAdvert(1+categoryIndex);//categories line up with STATS index
				}
				break;
			}
			
		}else if (keyCode==MyCanvas.RIGHT_SOFT_BUTTON){
			
			
			//special cases
			switch(menuNum){
			case MAIN_MENU:
				changeMenu(EXIT_MENU);
				break;
			case EXIT_MENU:
				changeMenu(MAIN_MENU);
				break;
			case LISTINGS_MENU:
				changeMenu(LISTINGS_DAY_MENU);
				break;
			case LISTINGS_DAY_MENU:
				changeMenu(CATEGORIES_MENU);
				break;
			case CATEGORIES_MENU:
				changeMenu(MAIN_MENU);
				break;
			case ARTICLES_MENU:
				changeMenu(CATEGORIES_MENU);
				break;
			}
			
		}else if (action==Canvas.UP){
			// The selection stops at 0. Moving above menuTop shifts the whole window up one row.
			if (selection>0)
				selection--;
			if (selection<menuTop){
				menuBottom--;
				menuTop--;
			}
		}else if (action==Canvas.DOWN){
			// The selection stops at the last item. Passing menuBottom shifts the window down one
			// row.
			if (selection<size-1)
				selection++;
			if (selection>menuBottom){
				menuBottom++;
				menuTop++;
			}
		}
		
	}
	//menu key repeats
	public void screenKeyRepeated(int keyCode) {
		int action=myCanvas.getGameAction(keyCode);
		if (action==Canvas.UP){
			if (selection>0)
				selection--;
			if (selection<menuTop){
				menuBottom--;
				menuTop--;
			}
		}else if (action==Canvas.DOWN){
			if (selection<size-1)
				selection++;
			if (selection>menuBottom){
				menuBottom++;
				menuTop++;
			}
		}
	}
	/**
	 * Paints the background, logo and banner, then either the wrapped empty-list message or the
	 * visible rows. Last it paints the soft key bar, and on screens at least 240 wide the tape
	 * images.
	 */
	public void screenPaint(Graphics g){
		
		g.setColor(0xffffff);
		g.fillRect(paperX_L, paperY_T, paperWidth, paperHeight);
		
		g.drawImage(MyCanvas.topLogoImage, MyCanvas.logoImageX_C, MyCanvas.logoImageY_T, Graphics.TOP | Graphics.HCENTER);
		g.drawImage(MyCanvas.bannerImage, MyCanvas.bannerImage_X_C, MyCanvas.bannerImageY_T, Graphics.TOP | Graphics.HCENTER);
	
		if (noBlogs){
			if (chosenListings)
				MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g,noListingsTxt, noBlogStrX_C, noBlogStrY_T,noBlogStrWidth, noBlogStrYOffset,Graphics.TOP | Graphics.HCENTER);
			else
				MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g,noArticlesTxt, noBlogStrX_C, noBlogStrY_T,noBlogStrWidth, noBlogStrYOffset,Graphics.TOP | Graphics.HCENTER);
		}
		else{			
		try{
		//draw the menu items	
		switch(menuNum){
		
		case LISTINGS_MENU:
			int x;
			int y;
			int boxX;
			int boxY;
			
			for (int i=menuTop; i<=menuBottom;i++){
				
				g.setColor(MyCanvas.SY_YELLOW);
				
				x=listingsMenuTitleItemX_L;				
				int locationX=listingsMenuLocationItemX_L;
				// Rows are placed relative to menuTop, so the first visible row sits at the top
				// whatever the scroll. With menuTop 3, item 4 is drawn in the second row.
				y=menuItemY_T+(i-menuTop)*listingsMenuItemOffsetY;

				int titleBoxX=x-listingsMenuBoxX_Diff;
				boxX=locationX-listingsMenuBoxX_Diff;
				boxY=y-listingsMenuBoxY_Diff;
				// The location box is filled on every row. The title box is filled only for the
				// selected row.
				g.setColor(MyCanvas.SY_ORANGE);
				g.fillRect(boxX, boxY, listingsMenuLocationBoxWidth, listingsMenuBoxHeight);
				
				if (i==selection){
					
					g.setColor(MyCanvas.SY_YELLOW);
					g.fillRect(titleBoxX, boxY, listingsMenuTitleBoxWidth, listingsMenuBoxHeight);
				}

				g.setColor(0);
				g.setFont(listingsFont);
				g.drawString(itemStrs[i], listingsMenuTitleItemX_L, y, Graphics.TOP | Graphics.LEFT );
				g.drawString(locationStrs[i], listingsMenuLocationItemX_L, y, Graphics.TOP | Graphics.LEFT );
				
				
			}
			
			// Arrows show only when items lie above or below the visible window.
			if (menuTop>0)
				g.drawImage(MyCanvas.arrowUpImage, arrowImageX_L, arrowUpImageY_T, Graphics.TOP | Graphics.LEFT);
			if (menuBottom<size-1)
			   g.drawImage(MyCanvas.arrowDownImage, arrowImageX_L, arrowDownImageY_B, Graphics.BOTTOM | Graphics.LEFT);						
			break;
		case ARTICLES_MENU:
			
			for (int i=menuTop; i<=menuBottom;i++){
				
				g.setColor(MyCanvas.SY_YELLOW);
				
				x=listingsMenuLocationItemX_L;
				y=menuItemY_T+(i-menuTop)*listingsMenuItemOffsetY;

				
				boxX=x-listingsMenuBoxX_Diff;
				boxY=y-listingsMenuBoxY_Diff;
				
				if (i==selection){
					
					g.setColor(MyCanvas.SY_YELLOW);
					g.fillRect(boxX, boxY, listingsMenuArticleTitleBoxWidth, listingsMenuBoxHeight);
				}

				g.setColor(0);
				g.setFont(listingsFont);
				g.drawString(itemStrs[i], listingsMenuLocationItemX_L, y, Graphics.TOP | Graphics.LEFT );
				
				
			}
			
			if (menuTop>0)
				g.drawImage(MyCanvas.arrowUpImage, arrowImageX_L, arrowUpImageY_T, Graphics.TOP | Graphics.LEFT);
			if (menuBottom<size-1)
			   g.drawImage(MyCanvas.arrowDownImage, arrowImageX_L, arrowDownImageY_B, Graphics.BOTTOM | Graphics.LEFT);						
			break;
	
		// Main, exit, categories and day menus draw at menuItemMoved, so the slide applies only to
		// them. The list menus use fixed columns.
		default:	 
			
			for (int i=menuTop; i<=menuBottom;i++){
				
				g.setColor(MyCanvas.SY_YELLOW);
				
				x=menuItemMoved;
				y=menuItemY_T+(i-menuTop)*menuItemOffsetY;
				
				boxX=x-mainMenuItemBoxX_Diff;
				boxY=y-mainMenuItemBoxY_Diff;
				
				if (i==selection){
					
					// Two grey rectangles offset 4 and 3 pixels sit behind the selected box as a
					// shadow.
					g.setColor(0xaaaaaa);
					g.fillRect(boxX+4, boxY+4, mainMenuItemBoxWidth, mainMenuItemBoxHeight);
					g.setColor(0x444444);
					g.fillRect(boxX+3, boxY+3, mainMenuItemBoxWidth, mainMenuItemBoxHeight);
					g.setColor(0xf7e39c);
					g.fillRect(boxX, boxY, mainMenuItemBoxWidth, mainMenuItemBoxHeight);
				}else{
					g.setColor(MyCanvas.SY_YELLOW);	
					g.fillRect(boxX, boxY, mainMenuItemBoxWidth, mainMenuItemBoxHeight);
				}
				
				MyCanvas.CUSTOM_FONT.drawCustomString(g, itemStrs[i], x, y, Graphics.TOP | Graphics.LEFT );
			}
			
			// The arrows are right-aligned two margins left of the moving items, so they slide
			// with them.
			int arrowImageX_R=menuItemMoved-2*mainMenuItemBoxX_Diff;
			
			if (menuTop>0)
				g.drawImage(MyCanvas.arrowUpImage, arrowImageX_R, arrowUpImageY_T, Graphics.TOP | Graphics.RIGHT);
			if (menuBottom<size-1)
			   g.drawImage(MyCanvas.arrowDownImage, arrowImageX_R, arrowDownImageY_B, Graphics.BOTTOM | Graphics.RIGHT);						
			break;
		}
	}catch (ArrayIndexOutOfBoundsException aioe){
	}
	}
	
		//softkey text
		g.drawImage(MyCanvas.softKeyBkrdImage, 0, MyCanvas.DEVICE_HEIGHT,Graphics.BOTTOM | Graphics.LEFT );

		MyCanvas.CUSTOM_FONT.drawCustomString(g,softLeftStr, MyCanvas.LEFT_SOFT_STR_X_L, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.LEFT);
		MyCanvas.CUSTOM_FONT.drawCustomString(g,softRightStr, MyCanvas.RIGHT_SOFT_STR_X_R, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.RIGHT );
	
		if (MyCanvas.DEVICE_WIDTH>=240){
			g.drawImage(MyCanvas.tapeRightImage, (int)(MyCanvas.DEVICE_WIDTH*0.95),(int)(MyCanvas.DEVICE_HEIGHT*0.95), Graphics.BOTTOM | Graphics.RIGHT);
			g.drawImage(MyCanvas.tapeLeftImage,(int)(MyCanvas.DEVICE_WIDTH*0.05),(int)(MyCanvas.DEVICE_HEIGHT*0.95), Graphics.BOTTOM | Graphics.LEFT);
		}		
		
		
	}
		/**
		 * Reacts only to the phone-number box. The text is kept as lastEntry on OK and on Cancel
		 * alike, so the next box opens prefilled. Afterwards the canvas is shown again.
		 */
		public void commandAction(Command c, Displayable d) {
			if (d==STAFTextBox ) {
				lastEntry=STAFTextBox.getString();
				if (c == okCommand) {
					String number=STAFTextBox.getString();
					try{
						sendSMSMessage(txtMessage,number);
					}catch(Exception e){
						String[] pages={  "Could not send the SMS message."};
						// A failed send shows an alert that returns to the menu screen.
						myCanvas.showPagesAlert(pages,"SMS Error",MyCanvas.MENU_SCREEN);
					}
				}
				myMIDlet.display.setCurrent(myMIDlet.myCanvas);
			}
		}
		
		public void sendSMSMessage(String message,String number) throws Exception{
			String address="sms://"+number;
			MessageConnection smsconn = (MessageConnection)Connector.open(address);

			try{
				TextMessage txtmessage = (TextMessage)smsconn.newMessage(MessageConnection.TEXT_MESSAGE);

				txtmessage.setAddress(address);
				txtmessage.setPayloadText(message);

				smsconn.send(txtmessage);
			}finally{
				if(smsconn!=null){
					smsconn.close();
				}
			}
			
		}
}
