/*
 * Shows a request to update the advert images and runs that download on a background thread while
 * animating a loading sprite. The left soft key (or FIRE) starts MyLoader, whose run calls
 * downloadAds; downloadAds gets a status code from myMIDlet.getAdUpdates, shows an alert for
 * negative codes, then swaps the soft-key labels. The loader thread and the key and paint calls
 * share loadingAds, success and the static MyMIDlet.loadingStatusStr and webLoadInterrupted
 * fields. success decides what is painted and what the left key does: 0 means the download is
 * done; any other value means it has not yet succeeded.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyAdUpdateScreen implements MyScreen {

    private MyMIDlet myMIDlet;

    private int messageStrX_C;
    private int messageStrY_T;
    private int messageStrWidth;
    private int messageStrYOffset;
    private int paperX_L,  paperY_T,  paperWidth,  paperHeight;
    private int loadImageX_C;
    private int loadImageY_C;
    private int loadingStatusStrX_C;
    private int loadingStatusStrY_B;
    /*Screen vars end*/
    /***Screen text begin***/
    private String messageTxt;
    private String cancelTxt;
    private String continueTxt;
    private String mainMenuTxt;
    private String getAdsTxt;
    private String softLeftStr;
    private String softRightStr;
    /*Screen text end*/
    /** Counts how many screen updates*/
    private int counter;
    /**
     * Number of screenUpdate calls per sprite frame. For example, a FRAME_DURATION of 50 ms gives
     * 200 / 50 = 4, so the spinner steps about every 200 ms. The value must be positive for the
     * modulo in screenUpdate.
     */
    public final int loadingSpriteDelay = (int) (200L / MyCanvas.FRAME_DURATION);

    /* Images */
    private Sprite loadingSprite;
    private Image updateSuccessImage;
    private boolean loadingAds;
    /**
     * Kept only as a reference; nothing joins or stops this thread.
     */
    private Thread loaderThread;
    /**
     * Status of the last download: 0 is success, negative values are error codes from
     * getAdUpdates, and 1 means not yet tried.
     */
    private int success;

    public MyAdUpdateScreen(MyMIDlet midlet) {
        myMIDlet = midlet;

        setGraphics();
        setStrings();

        // Starts non-zero so the screen paints the request message and the left key starts a
        // download.
        success = 1;

        if (MyCanvas.DEVICE_WIDTH >= 240) {
            updateSuccessImage = MyCanvas.loadImage("found_image.png");
        } else {
            updateSuccessImage = MyCanvas.loadImage("found_image_small.png");
        }

        if (MyCanvas.DEVICE_WIDTH >= 240) {
            loadingSprite = MyCanvas.loadSprite("loading.png", 4, 1);
        } else {
            loadingSprite = MyCanvas.loadSprite("loading_small.png", 4, 1);
        }
        // With the reference pixel at the frame centre, the next line centres the spinner on the
        // load-image point.
        loadingSprite.defineReferencePixel(loadingSprite.getWidth() / 2, loadingSprite.getHeight() / 2);
        loadingSprite.setRefPixelPosition(loadImageX_C, loadImageY_C);
    }

    public void setGraphics() {
        messageStrX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
        messageStrY_T = (int) (MyCanvas.MAIN_AREA_TOP + MyCanvas.DEVICE_HEIGHT * 0.03);
        messageStrWidth = (int) (MyCanvas.DEVICE_WIDTH * 0.9);
        messageStrYOffset = (int) (MyCanvas.DEVICE_HEIGHT * 0.08);
        paperX_L = 0;
        paperY_T = 0;
        paperWidth = MyCanvas.DEVICE_WIDTH;
        paperHeight = MyCanvas.DEVICE_HEIGHT;
        loadImageX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
        loadImageY_C = (int) (MyCanvas.DEVICE_HEIGHT * 0.6);

        loadingStatusStrX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
        // The bottom of the status text sits on the top edge of the soft-key background.
        loadingStatusStrY_B = MyCanvas.DEVICE_HEIGHT - MyCanvas.softKeyBkrdImage.getHeight();
    }

    public void setStrings() {

        cancelTxt = "cancel";
        continueTxt = "continue";
        getAdsTxt = "get ads";
        mainMenuTxt = "main menu";
        softLeftStr = getAdsTxt;
        softRightStr = cancelTxt;
        messageTxt = "To continue to get free Bristol Listings, please update the advert images.";

        // Clears the status string painted under the spinner, so text from an earlier run does not
        // show.
        MyMIDlet.loadingStatusStr = "";
    }

    public void downloadAds() {
        // Clears a cancel request left over from an earlier run, since the right key sets this
        // flag while loading.
        MyMIDlet.webLoadInterrupted = false;
        loadingAds = true;
        // With the left label blank and loadingAds true, the left key does nothing, so a second
        // loader thread cannot start.
        softLeftStr = "";
        softRightStr = cancelTxt;
        success = 1;
        // Blocks on the loader thread until the update finishes, fails or is cancelled.
        success = myMIDlet.getAdUpdates();

        String alertTitle = "advert update";
        // Each known negative code gets its own one-page alert. For example, -3 shows the URL
        // message, and every code from -5 down shares the last message. A positive non-zero code
        // shows no alert but still counts as a failure below.
        if (success == -1) {
            String[] pages = {"Download was cancelled."};
            myMIDlet.myCanvas.showPagesAlert(pages, alertTitle, MyCanvas.AD_UPDATE_SCREEN);
        } else if (success == -2) {
            String[] pages = {"Sorry - Could not obtain infomation from web."};
            myMIDlet.myCanvas.showPagesAlert(pages, alertTitle, MyCanvas.AD_UPDATE_SCREEN);
        } else if (success == -3) {
            String[] pages = {"Sorry - The URL was not accepted."};
            myMIDlet.myCanvas.showPagesAlert(pages, alertTitle, MyCanvas.AD_UPDATE_SCREEN);
        } else if (success == -4) {
            String[] pages = {"Sorry - Could not find the adverts. Please make sure that any network content modifiers are turned off."};
            myMIDlet.myCanvas.showPagesAlert(pages, alertTitle, MyCanvas.AD_UPDATE_SCREEN);
        } else if (success <= -5) {
            String[] pages = {"Sorry...Could not find any adverts. Please make sure that any network content modifiers are turned off."};
            myMIDlet.myCanvas.showPagesAlert(pages, alertTitle, MyCanvas.AD_UPDATE_SCREEN);
        }
        // Runs whatever the outcome, before loading ends.
        myMIDlet.getAdURLs();

        // Cleared only after the alert and URL fetch. Until then the left key stays inert and the
        // right key still acts as cancel.
        loadingAds = false;
        if (success == 0) {
            MyMIDlet.loadingStatusStr = "Done! Press Continue";
            // On success the left key label becomes continue. On failure success stays non-zero,
            // so the same key restarts the loader as "Try Again".
            softLeftStr = continueTxt;
        } else {
            MyMIDlet.loadingStatusStr = "Downloading failed";
            softLeftStr = "Try Again";
        }
        // Matches the key handler: once loadingAds is false, the right key goes to the main menu.
        softRightStr = mainMenuTxt;
    }

    public void startLoaderThread() {
        // Set before the thread starts, so a second key press cannot start another one.
        loadingAds = true;
        loaderThread = new Thread(new MyLoader());
        loaderThread.start();
    }

    /**
     * Method that is called by the associated display thread sleep. Only
     * invoked when this <code>MyScreen</code> has been set as the current
     * screen.
     */
    public void screenUpdate() {
        counter++;
        //Updates images involving sprites or other animations
        if (loadingAds) {
            // With a delay of 4, the frame advances when counter reaches 4, 8, 12 and so on.
            if (counter % loadingSpriteDelay == 0) {
                loadingSprite.nextFrame();
            }
        }
    }

    /**
     * Provides a key pressed event.
     *
     * @param keyCode a key code identifying the pressed key.
     */
    public void screenKeyPressed(int keyCode) {
        int action = myMIDlet.myCanvas.getGameAction(keyCode);
        //The fire key acts as the left soft key
        if (action == Canvas.FIRE) {
            // FIRE is remapped so the rest of the handler treats it exactly as the left soft key.
            keyCode = MyCanvas.LEFT_SOFT_BUTTON;
            action = myMIDlet.myCanvas.getGameAction(keyCode);
        }
        //Left
        if (keyCode == MyCanvas.LEFT_SOFT_BUTTON) {
            // Ignored while a download runs, so only one loader thread exists at a time.
            if (!loadingAds) {
                if (success == 0) {
                    //Continue
                    myMIDlet.showUpdateScreen();
                } else {
                    //Get Ads
                    startLoaderThread();
                }
            }
            //Right
        } else if (keyCode == MyCanvas.RIGHT_SOFT_BUTTON) {
            // During loading this only raises the shared interrupt flag. loadingAds stays true
            // until downloadAds returns.
            if (loadingAds) {
                //Cancel
                MyMIDlet.webLoadInterrupted = true;
            } else {
                //Main Menu
                myMIDlet.showMenu(MyMenuScreen.MAIN_MENU);
            }

        }//end right
    }

    /**
     * Provides a key repeated event.
     *
     * @param keyCode a key code identifying the pressed key.
     */
    public void screenKeyRepeated(int keyCode) {
    }

    /**
     * Paints the current <code>MyScreen</code> on the currently active MyCanvas
     * <code>Graphics</code> device.
     *
     * @param g shared for painting the screen on a <code>MyCanvas</code>.
     */
    public void screenPaint(Graphics g) {

        g.setColor(0xFFFFFF);
        // White fill over the whole screen, erasing the previous frame.
        g.fillRect(paperX_L, paperY_T, paperWidth, paperHeight);

        //Painting the logo and banner
        g.drawImage(MyCanvas.topLogoImage, MyCanvas.logoImageX_C, MyCanvas.logoImageY_T, Graphics.TOP | Graphics.HCENTER);
        g.drawImage(MyCanvas.bannerImage, MyCanvas.bannerImage_X_C, MyCanvas.bannerImageY_T, Graphics.TOP | Graphics.HCENTER);

        // Three states: the request message before a download, the spinner with status during one,
        // and the success image with status after it succeeds. A failed download returns to the
        // message with the "Try Again" label.
        if (success != 0) {

            if (!loadingAds) {
                //Painting the update request message
                MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, messageTxt, messageStrX_C, messageStrY_T, messageStrWidth, messageStrYOffset, Graphics.TOP | Graphics.HCENTER);
            } else {
                loadingSprite.paint(g);
                MyCanvas.CUSTOM_FONT.drawCustomString(g, MyMIDlet.loadingStatusStr, loadingStatusStrX_C, loadingStatusStrY_B, Graphics.BOTTOM | Graphics.HCENTER);
            }
        } else if (success == 0) {
            // Drawn at the same centre point the spinner used.
            g.drawImage(updateSuccessImage, loadImageX_C, loadImageY_C, Graphics.VCENTER | Graphics.HCENTER);
            MyCanvas.CUSTOM_FONT.drawCustomString(g, MyMIDlet.loadingStatusStr, loadingStatusStrX_C, loadingStatusStrY_B, Graphics.BOTTOM | Graphics.HCENTER);
        }

        //soft keys
        g.drawImage(MyCanvas.softKeyBkrdImage, 0, MyCanvas.DEVICE_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);
        // The labels come from the current strings, so the left label is blank while loading.
        MyCanvas.CUSTOM_FONT.drawCustomString(g, softLeftStr, MyCanvas.LEFT_SOFT_STR_X_L, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.LEFT);
        MyCanvas.CUSTOM_FONT.drawCustomString(g, softRightStr, MyCanvas.RIGHT_SOFT_STR_X_R, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.RIGHT);


        // The tape decorations appear only on screens at least 240 pixels wide.
        if (MyCanvas.DEVICE_WIDTH >= 240) {
            //Tape images
            g.drawImage(MyCanvas.tapeRightImage, (int) (MyCanvas.DEVICE_WIDTH * 0.95), (int) (MyCanvas.DEVICE_HEIGHT * 0.95), Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(MyCanvas.tapeLeftImage, (int) (MyCanvas.DEVICE_WIDTH * 0.05), (int) (MyCanvas.DEVICE_HEIGHT * 0.95), Graphics.BOTTOM | Graphics.LEFT);
        }
    }

    /**
     * An inner class, so run can call downloadAds on the enclosing screen from the loader thread.
     */
    public class MyLoader implements Runnable {

        public void run() {
            downloadAds();
        }
    }//end MyLoader inner class
}
