/*
 * Acts as the application's single full-screen MIDP canvas. The constructor sizes a layout area
 * from the device screen, loads shared images and fonts, and sets layout, colour and key constants
 * as public static fields, so those fields hold nothing useful until it has run. startThread
 * begins a loop that, about every FRAME_DURATION milliseconds, updates the screen object of
 * myMIDlet chosen by canvasScreen and then repaints it. paint and key presses go to that same
 * screen object, and a pop-up alert can cover any screen until the next key press. Static helpers
 * load, split and rescale images, wrap text to a width, and download a URL into a byte array.
 */
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.io.Connection;
import javax.microedition.io.Connector;
import javax.microedition.io.ContentConnection;
import javax.microedition.io.InputConnection;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

public class MyCanvas extends Canvas implements Runnable
{
    // main MIDlet
    private MyMIDlet myMIDlet;
    /**
     * Selects which screen object of myMIDlet receives updates, paints and key presses; it starts
     * as PRE_SPLASH_SCREEN, and a value outside the constants below makes run, paint and
     * keyPressed skip every screen.
     */
    private int canvasScreen; // screen being shown
    
    // *** Graphics/screen constants ***
    public static long FRAME_DURATION = 50;
    public static final int IMAGES_FOR_WIDTH = 240;
    /**
     * Marks the one thread whose run loop may continue; replacing or clearing it makes any other
     * looping thread exit at its next check.
     */
    private Thread mostRecent;      // thread which is running
    // identify types of canvasScreen, for Splash screen etc
    public static final int PRE_SPLASH_SCREEN = -1;
    public static final int SPLASH_SCREEN     =  0;
    public static final int MENU_SCREEN       =  1;
    public static final int BLOG_SCREEN       =  2;
    public static final int ADVERT_SCREEN     =  3;
    public static final int UPDATE_SCREEN     =  4;
    public static final int AD_UPDATE_SCREEN  =  5;
    // Display dimensions 
    public static int DEVICE_WIDTH;  
    public static int DEVICE_HEIGHT; 
    public static int BOX_ARC;
    // Soft strings
    public static int LEFT_SOFT_STR_X_L;  // left soft key string, top left
    public static int RIGHT_SOFT_STR_X_R; // right soft key string, top right
    public static int SOFT_STR_Y_B;       // y value, bottom
    public static int SOFT_KEY_BKRD_HEIGHT;
    // Images upper
    public static int logoImageX_C;  // X-cordinate of top logo image, centred
    public static int logoImageY_T;  // Y-cordinate, top
    public static int bannerImage_X_C;  // X-cordinate of banner image, centred
    public static int bannerImageY_T;  // Y-cordinate, top
    /**
     * MAIN_AREA_TOP and MAIN_AREA_BOTTOM bound the band between the logo plus banner and the soft
     * key background; both are set in setGraphicsConstants.
     */
    public static int MAIN_AREA_TOP;
    public static int MAIN_AREA_BOTTOM;
    public static boolean SQUARE_PHONE;
    // Colours and fonts 
    public static int SOFT_KEYS_TEXT_COLOR;
    public static int DEFAULT_TEXT_COLOR; 
    public static int BACKGROUND_COLOR;
    public static int SOFT_KEY_BACKGROUND_COLOR;
    public static int HIGHLIGHT_COLOR;
    public static int MENU_TEXT_COLOR;
    public static int SY_YELLOW;
    public static int SY_ORANGE;
    public static int SY_RED;
    public static Font TITLE_TEXT_FONT;
    public static Font DEFAULT_TEXT_FONT;
    public static Font SOFT_KEYS_TEXT_FONT;
    // Load fonts
    public static MyCustomFont CUSTOM_FONT;
    
    // Soft key and delete key constants
    public static int LEFT_SOFT_BUTTON;
    public static int RIGHT_SOFT_BUTTON;
    public static int DELETE_BUTTON;
    
    // error text
    public static Vector ERROR_TEXT;   
    
    // Arrow graphics
    public static Image arrowDownImage;
    public static Image arrowUpImage;
    public static Image softKeyBkrdImage;
    public static Image topLogoImage;
    public static Image bannerImage;

    // Small ad images
    public static Image tapeRightImage;
    public static Image tapeLeftImage;
    
    /**
     * Pop-up drawn over the current screen while alertShowing is true; alertReturnScreen is the
     * screen that the closing key press switches to.
     */
    private PopUpPages alertPages;
    private boolean alertShowing;
    private int alertReturnScreen;

    // for waiting message
    private String dotsStr;
    private int counter;
    private final int dotWait;
    
    public static String catS;
	
    public MyCanvas(MyMIDlet midlet)
    { 
        catS = "";
        setFullScreenMode(true);
        
        // From here on DEVICE_WIDTH and DEVICE_HEIGHT hold the layout size after the adjustments
        // below, which can differ from getWidth and getHeight.
        DEVICE_HEIGHT = getHeight(); 
        DEVICE_WIDTH = getWidth(); 
        
        // stuff for waiting screen
        counter = 0;
        dotsStr = ".";
        // With FRAME_DURATION at 50 this is 500 / 50 = 10, so the waiting dots change every 10
        // frames, about twice a second.
        dotWait = (int)(500 / FRAME_DURATION); // number of frames between dot updates
        
        // A 176 by 144 screen is laid out as if it were 176 by 208; only the stored height
        // changes, not the real canvas.
        if (DEVICE_WIDTH == 176 && DEVICE_HEIGHT == 144) {
	    DEVICE_HEIGHT = 208;
	}
	
        // Rescale screen dimensions
        if (DEVICE_WIDTH > 240 || DEVICE_HEIGHT > 320) {
            if (DEVICE_WIDTH > DEVICE_HEIGHT) {
                DEVICE_WIDTH = (int)(DEVICE_HEIGHT * 0.75);
            } else {
                DEVICE_HEIGHT = (int)(DEVICE_WIDTH * 1.33);
            }
        }
        System.out.println(DEVICE_WIDTH + " " + DEVICE_HEIGHT);
        
        SQUARE_PHONE = false;
        // For example 176 by 208 gives about 0.85 and is not square, while 240 by 240 gives 1.0
        // and is.
        if ((double)DEVICE_WIDTH / DEVICE_HEIGHT >= 0.9) SQUARE_PHONE = true;
        
        // application main MIDlet set
        myMIDlet = midlet;
        // waiting screen status
        canvasScreen = PRE_SPLASH_SCREEN;
        
        ERROR_TEXT = new Vector();
        
        // *** load images ***
        if (DEVICE_WIDTH >= 240) CUSTOM_FONT = new MyCustomFont("sy_font_black_18.png", 1,4);
        else CUSTOM_FONT = new MyCustomFont("sy_font_black_10.png", 1,4);
        
        // As with the custom font, a layout width of 240 or more selects the larger arrow images.
        if (DEVICE_WIDTH >= 240) {
            arrowUpImage = MyCanvas.loadImage("up_arrow.png");
            arrowDownImage = MyCanvas.loadImage("down_arrow.png");
        } else {
            arrowUpImage = MyCanvas.loadImage("up_arrow_small.png");
            arrowDownImage = MyCanvas.loadImage("down_arrow_small.png");
        }

        // small ad images
        tapeRightImage = loadImage("sticky-right.png");
        // With maxScaleFactor 1 these images only shrink, and only when the layout width is below
        // 240.
        tapeRightImage = MyCanvas.tryRescale(tapeRightImage, 1);
        // The left tape is the right tape flipped horizontally.
        tapeLeftImage  = Image.createImage(tapeRightImage, 0, 0,tapeRightImage.getWidth(), tapeRightImage.getHeight(), Sprite.TRANS_MIRROR);

        softKeyBkrdImage = loadImage("soft_key_bkrd2.png");
        softKeyBkrdImage = MyCanvas.tryRescale(softKeyBkrdImage,1); 
        topLogoImage = loadImage("top_logo.png");
        topLogoImage = MyCanvas.tryRescale(topLogoImage,1); 
        bannerImage = loadImage("banner_main.png");
        bannerImage = MyCanvas.tryRescale(bannerImage,1); 

        // These calls must follow the image loading, since setGraphicsConstants reads the heights
        // of topLogoImage, bannerImage and softKeyBkrdImage; setKeyConstants needs myMIDlet, which
        // is already set.
        setGraphicsConstants();
        setKeyConstants();
        setColoursAndFonts();
    }
    
    // set graphics constants
    public void setGraphicsConstants() {
  
        // For a 240 by 320 layout: left x is 4, right x is 236, the text bottom y is 313, BOX_ARC
        // is 8 and the soft key band is 22 pixels high.
        LEFT_SOFT_STR_X_L  = (int)(DEVICE_WIDTH  *  0.02);        // x coord for left soft key text, left justified text
        SOFT_STR_Y_B       = (int)(DEVICE_HEIGHT  *  0.98);       // y coord for soft key text, bottom justified text
        RIGHT_SOFT_STR_X_R = DEVICE_WIDTH - LEFT_SOFT_STR_X_L;
        
        BOX_ARC = DEVICE_WIDTH / 30;

        SOFT_KEY_BKRD_HEIGHT = (int)(DEVICE_HEIGHT * 0.07);
        logoImageX_C = (int)(DEVICE_WIDTH  * 0.50);           // X coord for top logo  image, centre justified text
        logoImageY_T = 0;                                     // Y coord for top logo  image, top justified text
        bannerImage_X_C   = (int)(DEVICE_WIDTH  * 0.50);      // X coord for banner image, centre justified text
        // The banner sits directly under the logo. MAIN_AREA_BOTTOM is where the soft key
        // background begins, for example 320 - 30 = 290 for a 30 pixel tall background.
        bannerImageY_T = topLogoImage.getHeight() + logoImageY_T;  // Y coord for banner image, top justified text
        MAIN_AREA_TOP = topLogoImage.getHeight() + bannerImage.getHeight();
        MAIN_AREA_BOTTOM = DEVICE_HEIGHT - softKeyBkrdImage.getHeight();
    }

    // set colours, fonts
    public void setColoursAndFonts() {
        
        // *** Colours, fonts ***
        SOFT_KEYS_TEXT_COLOR      = 0x000000;
        // Colours are 24-bit 0xRRGGBB values as taken by Graphics.setColor.
        DEFAULT_TEXT_COLOR        = 0x000000; 
        BACKGROUND_COLOR          = 0xf9f8f9;
        SOFT_KEY_BACKGROUND_COLOR = 0xbbbbbb;
        HIGHLIGHT_COLOR           = 0xff0000;
        MENU_TEXT_COLOR           = 0x000000;
        SY_RED     = 0xf4001a;
        SY_ORANGE  = 0xff9000;
        SY_YELLOW  = 0xffcd1b;
        SOFT_KEYS_TEXT_FONT = Font.getFont(  Font.FACE_SYSTEM,  Font.STYLE_PLAIN,  Font.SIZE_SMALL);
        DEFAULT_TEXT_FONT   = Font.getFont(  Font.FACE_SYSTEM,  Font.STYLE_PLAIN,  Font.SIZE_MEDIUM);
        TITLE_TEXT_FONT     = Font.getFont(  Font.FACE_SYSTEM,  Font.STYLE_BOLD ,  Font.SIZE_MEDIUM);
    } 

    // set soft key button codes
    public void setKeyConstants() {
        // find device soft button keys, if they exists, otherwise use defaults
        String propertyString = myMIDlet.getAppProperty("LEFT_SOFT_KEY");
        // Key codes come from application properties when present, and missing ones fall back to
        // -6, -7 or -8; a value that is not an integer makes Integer.parseInt throw
        // NumberFormatException out of the constructor.
        if (propertyString != null) LEFT_SOFT_BUTTON = Integer.parseInt(propertyString);
        else LEFT_SOFT_BUTTON  = -6;
        propertyString = myMIDlet.getAppProperty("RIGHT_SOFT_KEY");
        if (propertyString != null) RIGHT_SOFT_BUTTON = Integer.parseInt(propertyString);
        else RIGHT_SOFT_BUTTON = -7;
        propertyString = myMIDlet.getAppProperty("DELETE_KEY");
        if (propertyString != null) DELETE_BUTTON = Integer.parseInt(propertyString);
        else DELETE_BUTTON = -8;
    }
    
    // set screen to be shown
    public void setCanvasScreen(int screen) {
        // Changing screen also closes any pop-up alert, because paint and keyPressed both check
        // alertShowing.
        alertShowing = false;
        canvasScreen = screen;
    }

    public static Image loadImage(String filename) {
        // Images are read as resources under /graphics/ in the application package; on IOException
        // the caller gets null, not an exception.
        String filepath = "/graphics/" + filename;
        try {
            return Image.createImage(filepath);
        } catch (IOException e) {
            System.out.println("Unable to load image " + filepath);
            return null;
        }
    }
   
    // Load sprite of image, with cols columns, rows rows
    public static Sprite loadSprite(String filename, int cols, int rows) 
    {
	Image image = loadImage(filename);
        try {
            // Frame size is the integer quotient. An image whose sides are not exact multiples of
            // cols and rows, such as 100 pixels over 3 columns giving 33, makes the Sprite
            // constructor throw IllegalArgumentException, and null is returned.
            return new Sprite(image, image.getWidth() / cols, image.getHeight() / rows);
        } catch (IllegalArgumentException e) {
            System.out.println("Unable to load sprite " + filename + " of size " + image.getWidth() + " x " + image.getHeight());
            return null;
        }
    }
    
    public static Sprite loadSpriteFromImage(Image image, int cols, int rows) 
    {
	try {
            System.out.println("Image w: " + image.getWidth() + " h: " + image.getHeight());
            // Same split as loadSprite, but for an image already in memory, such as one from the
            // tryRescale overload that keeps sides divisible by given numbers.
            int fw = image.getWidth()  / cols;
            int fh = image.getHeight() / rows;
            System.out.println("Frame w: " + fw + " h: " + fh);
            return new Sprite(image, fw, fh);
        } catch (IllegalArgumentException e) {
            System.out.println("Unable to load sprite with image of size " + image.getWidth()+ " x " + image.getHeight());
            return null;
        }
    }

    public static Image makeImageFromBytes(byte[] data) throws Exception { 
        // Decodes the whole array as one image; data that cannot be decoded makes
        // Image.createImage throw.
        return Image.createImage(data,0,data.length);
    }

    // draw string with word wrappinging
    public static int drawStringWrapped(Graphics g, String str, int x, int y, int width, int yoffset, int anchor)
    {
        // Holds the index of the line being drawn, so the return value is the number of lines
        // minus one; an empty str draws an empty line and returns 0.
        int lineNum = 0; // counter for line number to write
            
        String word = "";
        String line = "";
        int wordLength = 0;
        int lineLength = 0;
        int length = str.length();
        for (int i = 0; i < length; i++) {
        char c = str.charAt(i);
           word += c;
            // A word closes at a space, which stays at its end, or at the last character, so the
            // final word is measured too. Only the TOP | HCENTER anchor centres a line, by moving
            // x left by half the width of that line; any other anchor draws left-aligned at x.
            if (c == ' ' || i == length-1) {
                // get length of a word
                wordLength = g.getFont().stringWidth(word);
                lineLength += wordLength;
                // When the word would overflow, the line built so far is drawn without it, and the
                // word starts the next line. A first word wider than width stays on the first line.
                if (lineLength > width && line.length() > 0) {
                    // print out
                    if (anchor == (Graphics.TOP | Graphics.HCENTER)) g.drawString(line, x-(lineLength-wordLength) / 2, y + yoffset * lineNum, Graphics.TOP | Graphics.LEFT);
                    else                            g.drawString(line, x,                              y + yoffset * lineNum, Graphics.TOP | Graphics.LEFT);
                    // reset 
                    line = word;
                    word = "";
                    // The new line's width restarts from the carried word alone.
                    lineLength = g.getFont().stringWidth(line);
                    wordLength = 0;
                    lineNum++;
                } else {
                    line += word;
                    word = "";
                }
            }
        }
        
        // print out   
        if (anchor == (Graphics.TOP | Graphics.HCENTER)) g.drawString(line, x-lineLength/2, y + yoffset * lineNum, Graphics.TOP | Graphics.LEFT);
        else                            g.drawString(line, x,              y + yoffset * lineNum, Graphics.TOP | Graphics.LEFT);
        
        return(lineNum);
    }
    
    public static Vector wrapTextIntoLines(Font font,String str,int x,int y,int width,int yoffset) 
    {
        // Returns the wrapped lines without drawing them; the vector always has at least one
        // element, which is empty for an empty str.
        Vector lineVector = new Vector();
        
        String word = "";
        String line = "";
        int wordWidth = 0;
        int lineWidth = 0;
        char c;
        int strLength = str.length();
        
        for (int i=0; i < strLength; i++) {
            
            c = str.charAt(i);

            // Ordinary characters gather into word; a space, a newline or the last character
            // closes it, and that closing character c is measured together with the word.
            if (c != ' ' && c != '\n' && i != strLength-1) {
                
                word += c;
                
            } else {
                
                wordWidth = font.stringWidth(word+c);
                lineWidth += wordWidth;

                // On overflow the line so far is stored and the closed word starts the next line,
                // while c begins the following word so no character is lost. For width 100 and
                // 'aaa bbb ccc' with widths 40, 40 and 30, the last 'c' brings the width to 110,
                // so 'aaa bbb ' is stored and the final add gives 'ccc'.
                if (lineWidth > width && line.length() > 0) {
                    // add current line, not including last word
                    lineVector.addElement(line);
                    // reset 
                    line = word;
                    word = c + "";
                    lineWidth = font.stringWidth(line);
                    wordWidth = 0;
                } else if (c == '\n') {
                    // When the word fits, a newline ends the line without the newline character
                    // itself being stored; a newline right after another stores an empty line.
                    lineVector.addElement(line+word);
                    // reset
                    line = "";
                    word = "";
                    lineWidth = 0;
                    wordWidth = 0;
                } else {
                    // The word and its closing character join the line; for the last character of
                    // str, this is how it gets into the text.
                    line += word + c;
                    word = "";
                }
            }
        }
        
        // add last line (plus last word)
        lineVector.addElement(line + word);
        
        return(lineVector);
    }

    
    // *** Threading ***
    
    public void startThread() 
    {
	// Each call makes the new thread the only one allowed to loop; a thread started earlier ends
	// after its current frame.
	mostRecent = new Thread(this);
	mostRecent.start(); 
    }
    
    public void run() 
    {  
        Thread thisThread = Thread.currentThread();
        // The loop ends once stopThread clears mostRecent or a later startThread replaces it.
        while (mostRecent == thisThread) {
	
            long frameStartTime = System.currentTimeMillis();

            // Update and paint screens
            try {
                // A NullPointerException from a screen update, such as from a screen field of
                // myMIDlet that is still null, is swallowed, so the frame is still painted and the
                // loop keeps running.
                switch (canvasScreen) {
                case PRE_SPLASH_SCREEN:
                    // for waiting screen
                    counter++;
                    // The dots cycle '.', '..', '...', '.', one step every dotWait frames.
                    if (counter % dotWait == 0) {
                        dotsStr += "."; 
                        if (dotsStr.length() > 3) dotsStr = ".";
                    }
                    break;
                case SPLASH_SCREEN:
                    myMIDlet.splashScreen.screenUpdate();
                    break;
                case MENU_SCREEN:
                    myMIDlet.menuScreen.screenUpdate();
                    break;
                case BLOG_SCREEN:
                    myMIDlet.blogScreen.screenUpdate();    
                    break;  
                case ADVERT_SCREEN:
                    myMIDlet.advertScreen.screenUpdate();    
                    break;  
                case UPDATE_SCREEN:
                    myMIDlet.updateScreen.screenUpdate();    
                    break;  
                case AD_UPDATE_SCREEN:
                    myMIDlet.adUpdateScreen.screenUpdate();    
                    break;  
                }
            } catch (NullPointerException e) {
            }

            repaint();
            // serviceRepaints blocks until the pending paint has finished, so the frame time
            // measured below includes painting.
            serviceRepaints();
  
            // sleep
            long time = System.currentTimeMillis() - frameStartTime;
            try { 
	       // The rest of the frame is slept: a frame that took 30 ms sleeps 20 ms. At 49 ms or
	       // more only a yield is done, so slow frames run back to back.
	       long slptime = FRAME_DURATION - time;
		if (slptime > 1) {
		    Thread.sleep(slptime);
		} else {
		    Thread.yield();
		}

            } catch(Exception e) { }
        }
    }
    
    public void stopThread() 
    {
       // The running loop notices this at its next check, so it finishes the frame in progress
       // first.
       mostRecent=null; 
    }
    
    // *** Keys ***
    
    public void keyPressed(int keyCode)
    {
        int action = getGameAction(keyCode);
    
        // device specific left/right key codes
        if (keyCode == 57345) {
            keyCode = LEFT_SOFT_BUTTON;
            action = getGameAction(keyCode);
        } else 
        if (keyCode == 57346) {
            keyCode = RIGHT_SOFT_BUTTON;
            action = getGameAction(keyCode);
        }
        // if using game A/D keys, use LEFT_SOFT_KEY/RIGHT_SOFT_KEY equivalent
        else 
        if (action == Canvas.GAME_A) {
            keyCode = LEFT_SOFT_BUTTON;
            action = getGameAction(keyCode);
        } else
        if (action == Canvas.GAME_D) {
            keyCode = RIGHT_SOFT_BUTTON;
            action = getGameAction(keyCode);
        }
        
        // While an alert is showing, any key closes it and returns to alertReturnScreen; that key
        // is not passed to any screen.
        if (alertShowing) {
            setCanvasScreen(alertReturnScreen);
            alertShowing = false;
        } else {
            switch (canvasScreen) {
            case SPLASH_SCREEN:
                myMIDlet.splashScreen.screenKeyPressed(keyCode);
                break;
            case MENU_SCREEN:
                myMIDlet.menuScreen.screenKeyPressed(keyCode);
                break;
            case BLOG_SCREEN:
                myMIDlet.blogScreen.screenKeyPressed(keyCode);
                break;  
            case ADVERT_SCREEN:
                myMIDlet.advertScreen.screenKeyPressed(keyCode);
                break;  
            case UPDATE_SCREEN:
                myMIDlet.updateScreen.screenKeyPressed(keyCode);
                break;  
            case AD_UPDATE_SCREEN:
                myMIDlet.adUpdateScreen.screenKeyPressed(keyCode);
                break;  
            }
        } 
    }
  
    public void keyRepeated(int keyCode)
    {
        // Repeats are not remapped and reach the screen even while an alert is showing.
        switch (canvasScreen) {
        case SPLASH_SCREEN:
            myMIDlet.splashScreen.screenKeyRepeated(keyCode);
            break;
        case MENU_SCREEN:
            myMIDlet.menuScreen.screenKeyRepeated(keyCode);
            break;
        case BLOG_SCREEN:
            myMIDlet.blogScreen.screenKeyRepeated(keyCode);
            break;  
        case ADVERT_SCREEN:
            myMIDlet.advertScreen.screenKeyRepeated(keyCode);
            break;  
        case UPDATE_SCREEN:
            myMIDlet.updateScreen.screenKeyRepeated(keyCode);
            break; 
        case AD_UPDATE_SCREEN:
            myMIDlet.adUpdateScreen.screenKeyRepeated(keyCode);
            break;
        }
        // for any screen debug instructions, for keys repeated
        if (keyCode == Canvas.KEY_STAR) { 
            myMIDlet.deleteAllData();
            myMIDlet.showOutro();
        }
    }
    
    // *** Pop-up boxes for 'ok' ***
    
    public void showPagesAlert(String[] pages, String title, int alertReturnScreen)
    { 
        // The alert covers the current screen, which keeps being updated and painted beneath it
        // because canvasScreen is unchanged.
        alertPages = new PopUpPages(pages, title);
        alertPages.setColours(BACKGROUND_COLOR, DEFAULT_TEXT_COLOR, HIGHLIGHT_COLOR, HIGHLIGHT_COLOR);

        this.alertReturnScreen = alertReturnScreen;
        alertShowing = true;
    }
  
    // *** Painting ***
    
    public void paint(Graphics g)
    {
        
        try { // for accessing null objects
            
            // Swallowing a NullPointerException from a screen's paint still lets the alert below
            // be drawn in the same call.
            switch (canvasScreen) {
            case PRE_SPLASH_SCREEN:
                // The waiting screen fills only the layout area; on 240 by 320 its text starts at
                // (48, 96).
                g.setColor(0x000000);
                g.fillRect(0, 0, DEVICE_WIDTH, DEVICE_HEIGHT);
                g.setColor(0xffffff);
                
                g.drawString("Please Wait"+dotsStr,
                (int)(DEVICE_WIDTH  * 0.2),
                (int)(DEVICE_HEIGHT  * 0.3),
                    Graphics.TOP | Graphics.LEFT);
            
                break;
            case SPLASH_SCREEN:
                myMIDlet.splashScreen.screenPaint(g);  
                break;
            case MENU_SCREEN:
                myMIDlet.menuScreen.screenPaint(g);   
                break;
            case BLOG_SCREEN:
                myMIDlet.blogScreen.screenPaint(g);  
                break;  
            case ADVERT_SCREEN:
                myMIDlet.advertScreen.screenPaint(g);  
                break;  
            case UPDATE_SCREEN:
                myMIDlet.updateScreen.screenPaint(g);  
                break;  
            case AD_UPDATE_SCREEN:
                myMIDlet.adUpdateScreen.screenPaint(g);  
                break;  
            }
         } catch (NullPointerException e) {
        } 
      
        // Alert box always painted last, over screen
        if (alertShowing) {
            // The soft key background is anchored by its bottom edge at DEVICE_HEIGHT, and 'OK'
            // sits at the left soft key position, though any key closes the alert.
            alertPages.paint(g);
            g.drawImage(MyCanvas.softKeyBkrdImage,0,DEVICE_HEIGHT,Graphics.BOTTOM | Graphics.LEFT);
            CUSTOM_FONT.drawCustomString(g,"OK",LEFT_SOFT_STR_X_L,SOFT_STR_Y_B,Graphics.BOTTOM | Graphics.LEFT);
        }
    }
    
    // *** Image resizing routines ***

    // attempt rescale image, maxScaleFactor is maximum factor to scale by
    public static Image tryRescale(Image image, double maxScaleFactor) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        // The scale is the layout width over 240 and is applied only when below maxScaleFactor. At
        // width 176 it is about 0.733, so a 60 by 30 image becomes 44 by 22. At 240 or wider with
        // maxScaleFactor 1, the same image object is returned.
        double rescaleFactor = DEVICE_WIDTH/240.;
        if (rescaleFactor < maxScaleFactor) {
            int newWidth  = (int)(imageWidth  * rescaleFactor);
            int newHeight = (int)(imageHeight * rescaleFactor);
            return (rescaleImage(image, newWidth, newHeight));
        } else return (image);
    }
    
    // attempt rescale image, maxScaleFactor is maximum factor to scale by
    // also ensures rescaled image width/height are divisible by widthDiv/heightDiv
    public static Image tryRescale(Image image, double maxScaleFactor, int widthDiv, int heightDiv) {
        int imageWidth = image.getWidth();
        int imageHeight = image.getHeight();
        double rescaleFactor = DEVICE_WIDTH/240.;
        if (rescaleFactor < maxScaleFactor) {
            // Each side is truncated, then lowered to the nearest multiple of its divisor: at
            // width 176 a 96 pixel wide image gives 70, and widthDiv 3 lowers it to 69, which
            // splits into three 23 pixel frames.
            int newWidth  = (int)(imageWidth  * rescaleFactor);
            while (newWidth % widthDiv != 0) newWidth--;
            int newHeight = (int)(imageHeight * rescaleFactor);
            while (newHeight % heightDiv != 0) newHeight--;
            System.out.println("resizing image ("+imageWidth+", "+imageHeight+") -> ("+newWidth+", "+newHeight+")");
            return (rescaleImage(image, newWidth, newHeight));
        } else return (image);
    }
  
    // get a new (sacled) image
    public static Image rescaleImage(Image image, int width, int height) {
        int sourceWidth = image.getWidth();
        int sourceHeight= image.getHeight();
        // A new mutable image starts all white with no transparency, so transparent source pixels
        // come out white.
        Image newImage = Image.createImage(width, height);
        Graphics newImageG = newImage.getGraphics();
        int sourceX;
        int sourceY;
        // Nearest-neighbour scaling: for each target pixel the clip is limited to that one pixel,
        // and the whole source is drawn shifted so source pixel (sourceX, sourceY) lands on it.
        // With a 240 wide source and width 176, target x 100 takes source x 136; each target pixel
        // costs one drawImage.
        for (int x = 0; x < width; x++) {
            for (int y = 0; y < height; y++) {
                newImageG.setClip(x, y, 1, 1);
                sourceX = (x * sourceWidth)  / width;
                sourceY = (y * sourceHeight) / height;
                newImageG.drawImage(image, x - sourceX, y - sourceY, Graphics.TOP | Graphics.LEFT);
            } 
        }   
        // Returns an immutable copy of the scaled image.
        return Image.createImage(newImage);
    }

    // methods don't do anything
    public void hideNotify(){}
    public void showNotify(){}
    
    public byte[] getBytesFromURL(String url) throws IOException { 
    
            ByteArrayOutputStream bStrm = null; 
            
            ContentConnection connection = null; 
            try { 
                // If the platform refuses the connection with SecurityException, null is returned
                // instead of an exception.
                connection = (ContentConnection)Connector.open(url); 
            } catch (SecurityException e) { 
                return null;
            }

            DataInputStream iStrm  = null; 
            
            try { 
                iStrm = connection.openDataInputStream(); 

                // Open up a byte array stream to collect data from the server 
                bStrm = new ByteArrayOutputStream(); 
                // Read data from the server into the byte array stream 
                int   ch; 
                // Bytes are read one at a time so webLoadInterrupted is checked between them; when
                // it is set, null is returned and the finally block still closes everything.
                while ((ch = iStrm.read()) != -1) {
                    
                    if (MyMIDlet.webLoadInterrupted) {
                        System.out.println("user cancelled load");
                        return null;
                    }
                    
                    bStrm.write(ch); 
                        
                    // Every 5000 bytes the shared status string is updated; after 15000 bytes it
                    // reads 'downloaded 15kb'.
                    if (bStrm.size() % 5000 == 0) {
                        MyMIDlet.loadingStatusStr = "downloaded " + (bStrm.size()/1000) + "kb";
                    } 
                } 

                // Get byte array from the byte array stream 
                byte[] data = bStrm.toByteArray(); 
                
                // close streams
                bStrm.close(); 
                
                return(data);

            } finally { 
                if (iStrm  != null) iStrm.close(); 
                if (connection != null) connection.close(); 
                if (bStrm  != null) bStrm.close(); 
            } 
    } 

}
