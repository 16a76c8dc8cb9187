/*
 * Runs a timed sequence of full-screen splash images, with splashNum indexing both the image and
 * background arrays. screenUpdate calls nextSplash once more than SPLASH_DURATION ms have passed
 * since timeSplashStarted. If startSequence never sets that time it stays 0, and the first update
 * advances at once. The intro steps through the first three images to the title, which stays until
 * setLoadingDone has run and a key press calls closeSplash. setToOutro jumps to the last image,
 * and its next timeout exits the MIDlet.
 */
import java.util.Date;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class MySplashScreen implements MyScreen{
	
	private MyMIDlet myMIDlet;
	
	private int splashNum;
	private boolean loadingDone;
	
	private Image[] splashImages;
	private int[] splashBkrdColors;
	
	private static final int INTRO_MP=0;
	private static final int INTRO_CSM=1;
	private static final int INTRO_BL=2;
	private static final int INTRO_TITLE=3;
	private static final int OUTRO_DEVELOPER=4;
	private final int TOTAL_SPLASH_IMAGES = 5;
	private final int SPLASH_DURATION;
	
	private long timeSplashStarted;
	
	private int pressStrX_C;
	private int pressStrY_T;
	private int pressStrWidth;
	private int pressStrYOffset;
	private int loadingStatStrY_B;
	
	//constructor
	public MySplashScreen(MyMIDlet midlet){
		
		myMIDlet = midlet;
		
		setGraphics();
		setStrings();
		
		// At 1500 ms per image, the three images before the title take about 4.5 s in total.
		SPLASH_DURATION = 1500;
		
		loadingDone = false;
		splashNum=0;
		
		int SPLASH_MAX_WIDTH_RATIO = 1;
		
		splashImages = new Image[TOTAL_SPLASH_IMAGES];
		splashImages[INTRO_MP] = MyCanvas.loadImage("mp_logo.png");
		splashImages[INTRO_CSM] = MyCanvas.loadImage("splash_csm.png");
		splashImages[INTRO_BL] = MyCanvas.loadImage("splash_bl.png");
		splashImages[INTRO_TITLE] = MyCanvas.loadImage("splash_otg.png");
		// The outro shows the same picture as the title.
		splashImages[OUTRO_DEVELOPER] = MyCanvas.loadImage("splash_otg.png");
		
		//rescale
		for(int i=0; i<TOTAL_SPLASH_IMAGES; i++){
			splashImages[i] = MyCanvas.tryRescale(splashImages[i], SPLASH_MAX_WIDTH_RATIO);
		}

		//set splash background colours
		splashBkrdColors = new int[TOTAL_SPLASH_IMAGES];
		for(int i=0; i<TOTAL_SPLASH_IMAGES; i++) splashBkrdColors[i] = 0xFEFDFE;
	}
	
	public void setToOutro(){
		splashNum = OUTRO_DEVELOPER;
	}
		
	public void setGraphics(){
		// Layout is fractions of the screen, truncated by the int cast. On a 240 by 320 screen the
		// text centre is x 120, width 216, top y 246, line step 22 and the count's bottom y 313.
		pressStrX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
		pressStrY_T = (int) (MyCanvas.DEVICE_HEIGHT * 0.77);
		pressStrWidth = (int) (MyCanvas.DEVICE_WIDTH * 0.9);
		pressStrYOffset = (int) (MyCanvas.DEVICE_HEIGHT * 0.07);
		loadingStatStrY_B = (int) (MyCanvas.DEVICE_HEIGHT * 0.98);
	}
	
	public void setStrings(){
	}

	public void startSequence(){
		timeSplashStarted = new Date().getTime();
	}
	
	public void nextSplash(){
		switch(splashNum){
			// Time never moves past the title; only closeSplash leaves it.
			case INTRO_TITLE: //only move on when loading done
				break;
			case OUTRO_DEVELOPER: //when finished, exit app
				myMIDlet.exit();
				break;
			default: //otherwise, move on by one
				splashNum++;
				break;
		}
		// The timer restarts even when the stage is unchanged, so at the title this runs again
		// every 1500 ms with no effect.
		timeSplashStarted = new Date().getTime();
	}
	
	public void setLoadingDone(){
		loadingDone = true;
	}
	
	public void closeSplash(){
		myMIDlet.splashFinished();
	}
	
	public void screenUpdate(){
		long millis = new Date().getTime() - timeSplashStarted;
		
		if(millis > SPLASH_DURATION){
			nextSplash();
		}
	}
	/**
	 * Only the title stage reacts to keys; earlier images and the outro ignore them, as do presses
	 * before setLoadingDone.
	 */
	public void screenKeyPressed(int keyCode){
		//get game action
		int action = myMIDlet.myCanvas.getGameAction(keyCode);
		
		//on the title screen, once loading is done, any key or direction closes the splash
		if(splashNum == INTRO_TITLE && loadingDone && (keyCode == MyCanvas.LEFT_SOFT_BUTTON || keyCode == MyCanvas.RIGHT_SOFT_BUTTON ||
			(keyCode >= '0' && keyCode <= '9') || keyCode == '#' || keyCode == '*' || action == Canvas.FIRE || action == Canvas.DOWN || action == Canvas.LEFT || action == Canvas.UP || action == Canvas.RIGHT)){

				closeSplash();
		}

	}
	/**
	 * Held keys have no effect on the splash.
	 */
	public void screenKeyRepeated(int keyCode){}
		
	public void screenPaint(Graphics g){
		
		// splashNum only takes values from 0 to 4, the range both arrays cover.
		g.setColor(splashBkrdColors[splashNum]);
		g.fillRect(0, 0, MyCanvas.DEVICE_WIDTH, MyCanvas.DEVICE_HEIGHT);
		g.drawImage(splashImages[splashNum], MyCanvas.DEVICE_WIDTH/2, MyCanvas.DEVICE_HEIGHT/2, Graphics.HCENTER|Graphics.VCENTER);
		
		if(splashNum == INTRO_TITLE){
			//write info
			if(loadingDone){
				MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, "ready - press any key", pressStrX_C, pressStrY_T, pressStrWidth, pressStrYOffset, Graphics.HCENTER|Graphics.TOP);
			}else{
				MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, "loading listings from memory", pressStrX_C, pressStrY_T, pressStrWidth, pressStrYOffset, Graphics.HCENTER|Graphics.TOP);
			}
			// The count is drawn only when a positive total is set, and adds listings and articles
			// loaded so far.
			if(MyMIDlet.numberOfBlogsToLoad > 0) MyCanvas.CUSTOM_FONT.drawCustomString(g, "(loaded "+(MyMIDlet.numTotalListings+MyMIDlet.numTotalArticles)+" of "+MyMIDlet.numberOfBlogsToLoad+")", pressStrX_C, loadingStatStrY_B, Graphics.HCENTER|Graphics.BOTTOM);
		}
	}
}
