import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class MyCustomFont{
	
	public Image fontImage;
	
	public int[] charStartMarks;
	public int[] charEndMarks;
	public int NUM_CHARS;
	private int CHAR_GAP=0;
	private int MIN_CLUMP_SIZE=5;
	private final int SPACE_CHAR = ' ';
	private boolean dontUse = false;

	public MyCustomFont(String filename, int gap, int clumpSize){
		CHAR_GAP = gap;
		MIN_CLUMP_SIZE = clumpSize;
		
		try{
			fontImage = Image.createImage("/graphics/"+filename);
			setFontMarks();
			
			// A zero first end mark means no glyph was found in the strip, so system font drawing
			// is used instead.
			if(charEndMarks[0] == 0) dontUse = true;
			// Screens narrower than 240 pixels always fall back to the system font.
			if(MyCanvas.DEVICE_WIDTH < 240) dontUse = true;
		}catch(IOException ex){
			System.out.println("Error reading font file");
			MyCanvas.ERROR_TEXT.addElement("font file io error");
		}catch(ArrayIndexOutOfBoundsException e){
			System.out.println("Array Error setting font marks: "+e);
			MyCanvas.ERROR_TEXT.addElement("font file array error");
		}catch(Exception ex){
			System.out.println("Error setting font marks: "+ex);
			MyCanvas.ERROR_TEXT.addElement("font file error "+ex);
		}
	}
	
	public void setFontMarks() throws ArrayIndexOutOfBoundsException{
		
		//---set all custom mapped chars to be clear of border pixels---
		final int cols = fontImage.getWidth();
		final int rows = fontImage.getHeight();
		final int numPixels = rows*cols;
		final int[] fontImageRGB = new int[numPixels];
		int col, i, j, pixelNum;
		int clearColumnClump=0, markIndex=0;
		boolean clearColumn;
		
		//get rgb
		fontImage.getRGB(fontImageRGB, 0, fontImage.getWidth(), 0, 0, cols, rows);
		
		// Mark slots are indexed by character code minus 32; more glyphs than this in the strip
		// overflow the arrays and throw.
		NUM_CHARS = 300;
		charStartMarks = new int[NUM_CHARS];
		charEndMarks = new int[NUM_CHARS];
		
		//find clear columns
		for(i=0; i<cols; i++){
			clearColumn = true;
			for(j=0; j<rows; j++){
				pixelNum = j*cols+i;
				col = fontImageRGB[pixelNum];
				// Pixels in these five near-white shades count as background and become fully
				// transparent; anything else marks the column as part of a glyph.
				if(col == 0xFFF5F5F5 || col == 0xFFF7F7F7 || col == 0xFFF7F3F7 || col == 0xFFEFF3EF || col == 0xFFEFF7EF){
					fontImageRGB[pixelNum] = 0;
				}else{
					clearColumn = false;
					// Magenta is made transparent too but still counts as ink, so it can reserve
					// width in a glyph without being drawn.
					if(col == 0xFFFF00FF){
						fontImageRGB[pixelNum] = 0; //change pink to blank
					}
				}
			}
			
			if(clearColumn){
				clearColumnClump++;
				// A glyph closes at its MIN_CLUMP_SIZE-th clear column, the same run that lets the
				// next glyph start, and only if a start was recorded; a start at column 0 reads as
				// unset, so the first glyph must not touch the left edge.
				if(clearColumnClump >= MIN_CLUMP_SIZE && charStartMarks[markIndex] > 0){
					// The end is set back to the first clear column after the glyph. With clump 5,
					// ink ending at column 19 gives clear columns 20..24, and this fires at i=24
					// giving 20.
					charEndMarks[markIndex] = i-MIN_CLUMP_SIZE+1;
					markIndex++;
				}
			}else{
				// A new glyph starts only after a run of clear columns, so gaps narrower than
				// MIN_CLUMP_SIZE stay inside one glyph.
				if(clearColumnClump >= MIN_CLUMP_SIZE){
					charStartMarks[markIndex] = i;
				}
				clearColumnClump = 0;
			}
		}
		
		for(pixelNum = cols*(rows-1); pixelNum < numPixels; pixelNum++){
		}
		
		// The rebuilt image keeps alpha, so cleared pixels draw as transparent.
		fontImage = Image.createRGBImage(fontImageRGB, cols, rows, true);
	}

	public int getStringWidth(String str){
		int strWidth = 0, i, value, start, end;
		
		if(dontUse) return MyCanvas.SOFT_KEYS_TEXT_FONT.stringWidth(str);
		for(i=0; i<str.length(); i++){
			// Characters below space give a negative index and throw; codes beyond the marked
			// glyphs give width 0 from unset marks.
			value = str.charAt(i)-SPACE_CHAR;
			start = charStartMarks[value];
			end = charEndMarks[value];
			// The gap is added after every character, including the last, so the result is
			// CHAR_GAP wider than the drawn ink.
			strWidth += end-start+CHAR_GAP;
		}
		return strWidth;
	}
	
	public Image manipulateImage(Image image, int colour){
		int width = image.getWidth();
		int height = image.getHeight();
		int numPixels = width*height;
		int[] newFontRGB = new int[numPixels];
		int aValue;
		
		image.getRGB(newFontRGB, 0, width, 0, 0, width, height);
		
		for(int i=0; i<numPixels; i++){
			// Any pixel that is not fully transparent takes the given colour exactly, alpha
			// included, so partial transparency is lost.
			aValue = (newFontRGB[i]>>24 & 0xFF);
			if(aValue != 0) newFontRGB[i] = colour;
		}
		return Image.createRGBImage(newFontRGB, width, height, true);
	}

	public void drawCustomString(Graphics g, String s, int x, int y, int anchor){
		if(dontUse){
			g.setColor(0x000000);
			g.setFont(MyCanvas.SOFT_KEYS_TEXT_FONT);
			g.drawString(s, x, y, anchor);
			return;
		}
		
		int length = s.length();
		int value, start, end, charWidth, charX = 0, i, stringWidth = 0, newAnchor;
		
		try{
			//set x to drawn point based on anchor
			switch(anchor){
				case Graphics.LEFT|Graphics.BOTTOM://left align not needed
				case Graphics.LEFT|Graphics.TOP:
					break;
				case Graphics.RIGHT|Graphics.BOTTOM:
					// Glyphs go right to left from x, each placed with the right anchor at x minus
					// the width drawn so far.
					for(i=length-1; i>=0; i--){
						value = s.charAt(i)-SPACE_CHAR;
						start = charStartMarks[value];
						end = charEndMarks[value];
						charWidth = end-start;
						
						g.drawRegion(fontImage, start, 0, charWidth, fontImage.getHeight(), Sprite.TRANS_NONE, x-charX, y, anchor);
						charX += charWidth + CHAR_GAP;
					}
					return;
				
				case Graphics.RIGHT|Graphics.TOP:
					for(i=length-1; i>=0; i--){
						value = s.charAt(i)-SPACE_CHAR;
						start = charStartMarks[value];
						end = charEndMarks[value];
						charWidth = end-start;
						g.drawRegion(fontImage, start, 0, charWidth, fontImage.getHeight(), Sprite.TRANS_NONE, x-charX, y, anchor);
						charX += charWidth + CHAR_GAP;
					}
					return;
					
				case Graphics.HCENTER|Graphics.BOTTOM: //work out char string width
				case Graphics.HCENTER|Graphics.TOP:
					// The HCENTER bit is cleared and LEFT set, so each glyph is drawn
					// left-anchored from x minus half the string width.
					newAnchor = (anchor^Graphics.HCENTER)|Graphics.LEFT;
					
					for(i=0; i<length; i++){
						value = s.charAt(i)-SPACE_CHAR;
						start = charStartMarks[value];
						end = charEndMarks[value];
						stringWidth += end-start+CHAR_GAP;
					}
					// Half of the width including trailing gap. For two glyphs of 6 and 8 with gap
					// 2, this is (8+10)/2 = 9.
					stringWidth /= 2;
					
					for(i=0; i<length; i++){
						value = s.charAt(i)-SPACE_CHAR;
						start = charStartMarks[value];
						end = charEndMarks[value];
						charWidth = end-start;
						g.drawRegion(fontImage, start, 0, charWidth, fontImage.getHeight(), Sprite.TRANS_NONE, x+charX-stringWidth, y, newAnchor);
						charX += charWidth + CHAR_GAP;
					}
					return;
					
				default:
					// The exception is caught below, so an unsupported anchor draws nothing and
					// only prints a message.
					throw new Exception("Bad anchor for custom string: "+s);
			}
			
			for(i=0; i<length; i++){
				value = s.charAt(i)-SPACE_CHAR;
				start = charStartMarks[value];
				end = charEndMarks[value];
				charWidth = end-start;
				g.drawRegion(fontImage, start, 0, charWidth, fontImage.getHeight(), Sprite.TRANS_NONE, x+charX, y, anchor);
				charX += charWidth + CHAR_GAP;
			}
		}catch(Exception e){
			System.out.println("error drawing custom string");
		}
	}
	
	public void drawCustomStringWrapped(Graphics g, String str, int x, int y, int width, int yoffset, int anchor){
		if(dontUse){
			g.setColor(0x000000);
			g.setFont(MyCanvas.SOFT_KEYS_TEXT_FONT);
			MyCanvas.drawStringWrapped(g, str, x, y, width, yoffset, anchor);
			return;
		}
		
		String word = "";
		String line = "";
		char c;
		int wordLength = 0;
		int lineLength = 0;
		int i, value, start, end;
		int length = str.length();
		int lineNum = 0;
		
		for(i=0; i<length; i++){
			c = str.charAt(i);
			// Newlines, tabs and other control characters have no glyph; they break words as a space.
			if(c < ' ') c = ' ';
			word = word + c;
			
			value = c-SPACE_CHAR;
			start = charStartMarks[value];
			end = charEndMarks[value];
			wordLength += end-start+CHAR_GAP;

			// A word is committed at each space, or at the end; the space stays at the word's end,
			// so measured lines include trailing spaces.
			if(c == ' ' || i == length-1){ // line break always before first char in word
				lineLength += wordLength;
				// If adding the word overflows, the line before it is drawn and the word starts
				// the next line; a first word wider than width stays on the first line.
				if(lineLength > width && line.length() > 0){ //draw line and clear it
					//draw line
					if(anchor == (Graphics.HCENTER|Graphics.TOP)){
						// Centring uses the line width without the word that just overflowed.
						drawCustomString(g, line, x-(lineLength-wordLength)/2, y+yoffset*lineNum, Graphics.LEFT|Graphics.TOP);
					}else{
						drawCustomString(g, line, x, y+yoffset*lineNum, Graphics.LEFT|Graphics.TOP);
					}
					line = word;
					word = "";
					lineLength = wordLength;
					wordLength = 0;
					lineNum++;
				}else{ //write no lines, just add word to current line
					line = line+word;
					word = "";
					wordLength = 0;
				}
			}
		}
		if(anchor == (Graphics.HCENTER|Graphics.TOP)){
			drawCustomString(g, line, x-(lineLength)/2, y+yoffset*lineNum, Graphics.LEFT|Graphics.TOP);
		}else{
			drawCustomString(g, line, x, y+yoffset*lineNum, Graphics.LEFT|Graphics.TOP);
		}
	}
	
	public void printMarks(){
		// Fixed to 134 entries, covering codes 32 to 165.
		for(int i=0; i<134; i++){ 
			MyCanvas.ERROR_TEXT.addElement(i+":\t"+(char)(i+SPACE_CHAR)+":\t"+charStartMarks[i]+"->"+charEndMarks[i]);
			System.out.println(i+":\t"+(char)(i+SPACE_CHAR)+":\t"+charStartMarks[i]+"->"+charEndMarks[i]);
		}
	}
}
