/*
 * Callbacks a screen supplies for timed updates, key presses, key repeats and painting.
 */
import javax.microedition.lcdui.Graphics;

public interface MyScreen{

	public void screenUpdate();
	public void screenKeyPressed(int keyCode);
	public void screenKeyRepeated(int keyCode);
	public void screenPaint(Graphics g);
}
