/*
 * Shows a sponsor advert cut from one tall image whose 130-pixel slices are the frames of a
 * sprite, one per category plus one. setIndex picks the frame and the matching entry in
 * MyMIDlet.adurls. startSequence records a start time. screenUpdate enables the soft keys once
 * 1700 ms have passed, and only then do the keys close the advert or open the sponsor link. The
 * image comes from downloaded bytes, or from a bundled resource if those are null or fail to
 * decode.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyAdvertScreen implements MyScreen {

    private MyMIDlet myMIDlet;
    private Image adImage;
    private Sprite adImageSprite;
    private int adHeight;
    private int adImageX_C;
    private int adImageY_B;
    private int topStrX_C;
    private int topStrY_T;
    private int topStrWidth;
    private int topStrYOffset;
    /***Screen text begin***/
    private String softLeftStr;
    private String softRightStr;
    private String topStr;
    /**
     * Milliseconds after startSequence before the soft keys appear and respond.
     */
    private final int sponsorOptionsDelayMillis = 1700;
    private long sponsorOptionsDate;
    private boolean sponsorGiveOptions;
    private int adIndex;


    public MyAdvertScreen(MyMIDlet midlet) {
        myMIDlet = midlet;
        adIndex = 0;
        setGraphics();
        setStrings();
        setSprite();

    }

    public void setGraphics() {
        // Height in pixels of one advert slice in the unscaled image.
        adHeight = 130;
        adImageX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
        // The bottom of the advert sits 2% of the screen height above the soft-key background.
        adImageY_B = (int) (MyCanvas.DEVICE_HEIGHT - MyCanvas.softKeyBkrdImage.getHeight() - MyCanvas.DEVICE_HEIGHT * 0.02);
        topStrX_C = (int) (MyCanvas.DEVICE_WIDTH * 0.5);
        topStrY_T = (int) (MyCanvas.topLogoImage.getHeight() + MyCanvas.DEVICE_HEIGHT * 0.03);
        topStrWidth = (int) (MyCanvas.DEVICE_WIDTH * 0.9);
        topStrYOffset = (int) (MyCanvas.DEVICE_HEIGHT * 0.09);
    }
    /**
     * (internal) Sets the text for the screen.
     */
    public void setStrings() {
        softLeftStr = "continue";
        // Only a width of exactly 240 gets the long label; every other width gets the short one.
        if(MyCanvas.DEVICE_WIDTH == 240)
        {
        softRightStr = "visit sponsor";
        }
        else
        {
        softRightStr = "sponsor";
        }
        topStr = "on the go is sponsored by:";
    }

    public void setSprite() {

        try {

            // Null bytes are thrown so they take the same fallback path as a decoding failure.
            if (myMIDlet.advertImageBytes == null) {
                throw new Exception("null ad bytes");
            }
            adImage = MyCanvas.makeImageFromBytes(myMIDlet.advertImageBytes);
        } catch (Exception e) {
            System.out.println("reverting to resource ad image" + e);
            adImage = MyCanvas.loadImage("ad_composite.png");
        }

        // Integer division: a 650-pixel image gives 650 / 130 = 5 frames, and leftover rows are
        // dropped.
        int numAds = adImage.getHeight() / adHeight;
        System.out.println("Calculated num ads as " + adImage.getHeight() + " / " + adHeight + " = " + numAds);
        // A mismatch is only logged; the frame count still comes from the image height.
        if (numAds != MyMIDlet.categoryStrings.length + 1) {
            System.out.println("WARNING! Ads in image doesn't match #categories+1(" + numAds + "!=" + (MyMIDlet.categoryStrings.length + 1) + ")");
        }

        // Rescaling happens before the sprite is cut, so frame sizes come from the rescaled image.
        adImage = MyCanvas.tryRescale(adImage, 1.0, 1, numAds);

        adImageSprite = MyCanvas.loadSpriteFromImage(adImage, 1, numAds);
        System.out.println("Sprite frame w: " + adImageSprite.getWidth() + " h: " + adImageSprite.getHeight());

        // Bottom-centre reference pixel, so the next line sets where the advert's bottom centre
        // lands.
        adImageSprite.defineReferencePixel(adImageSprite.getWidth() / 2, adImageSprite.getHeight());
        adImageSprite.setRefPixelPosition(adImageX_C, adImageY_B);

    }

    public void setIndex(int index) {
        System.out.println("Choosing advert sprite: " + index);
        // Clamps high values to the last frame. For example, with 4 categories an index of 7
        // becomes 4.
        if (index >= MyMIDlet.categoryStrings.length + 1) {
            index = MyMIDlet.categoryStrings.length;
            System.out.println("Was too high so fixing it to " + index);

        }
        this.adIndex = index;
        adImageSprite.setFrame(this.adIndex);
        myMIDlet.saveUserStatVariables();
    }

    public void startSequence() {
        // Must be called before the screen is shown. Otherwise the start time stays 0 and the
        // options appear at once.
        sponsorOptionsDate = new java.util.Date().getTime(); //milisec start time
        sponsorGiveOptions = false;
    }

    /**
     * Method that is called by the associated display thread sleep. Only
     * invoked when this <code>MyScreen</code> has been set as the current
     * screen.
     */
    public void screenUpdate() {
        long sponsorWaitMillis = new java.util.Date().getTime() - sponsorOptionsDate;
        // For example, 1500 ms after start the keys stay hidden; at 1800 ms they show.
        if (sponsorWaitMillis > sponsorOptionsDelayMillis) {
            sponsorGiveOptions = true;

           
        } else {
            sponsorGiveOptions = false;
        }
    }
/**
     * Provides a key pressed event.
     *
     * @param keyCode a key code identifying the pressed key.
     */
    public void screenKeyPressed(int keyCode) {
        // Both keys do nothing until the delay has passed.
        if (keyCode == MyCanvas.LEFT_SOFT_BUTTON && sponsorGiveOptions) {
            myMIDlet.closeAdvert(adIndex);
        } else if (keyCode == MyCanvas.RIGHT_SOFT_BUTTON && sponsorGiveOptions) {
            // Uses the same index as the sprite frame, so the link matches the advert shown.
            myMIDlet.goToWAPBrowser(MyMIDlet.adurls[adIndex]);
        }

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

        g.setColor(MyCanvas.BACKGROUND_COLOR);
        g.fillRect(0, 0, MyCanvas.DEVICE_WIDTH, MyCanvas.DEVICE_HEIGHT);
        MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, topStr, topStrX_C, topStrY_T, topStrWidth, topStrYOffset, Graphics.TOP | Graphics.HCENTER);

        adImageSprite.paint(g);

        // Drawn after the advert so the logo overlaps it.
        g.drawImage(MyCanvas.topLogoImage, MyCanvas.logoImageX_C, MyCanvas.logoImageY_T, Graphics.TOP | Graphics.HCENTER);
        //soft keys
        g.drawImage(MyCanvas.softKeyBkrdImage, 0, MyCanvas.DEVICE_HEIGHT, Graphics.BOTTOM | Graphics.LEFT);

        // The labels appear together with the keys becoming active.
        if (sponsorGiveOptions) {
            MyCanvas.CUSTOM_FONT.drawCustomString(g, softLeftStr, MyCanvas.LEFT_SOFT_STR_X_L, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.LEFT);
            MyCanvas.CUSTOM_FONT.drawCustomString(g, softRightStr, MyCanvas.RIGHT_SOFT_STR_X_R, MyCanvas.SOFT_STR_Y_B, Graphics.BOTTOM | Graphics.RIGHT);

        }

        if (MyCanvas.DEVICE_WIDTH >= 240) {
            //Tape images
            g.drawImage(MyCanvas.tapeRightImage, (int) (MyCanvas.DEVICE_WIDTH * 0.95), (int) (MyCanvas.DEVICE_HEIGHT * 0.95), Graphics.BOTTOM | Graphics.RIGHT);
            g.drawImage(MyCanvas.tapeLeftImage, (int) (MyCanvas.DEVICE_WIDTH * 0.05), (int) (MyCanvas.DEVICE_HEIGHT * 0.95), Graphics.BOTTOM | Graphics.LEFT);
        }
    }
}
