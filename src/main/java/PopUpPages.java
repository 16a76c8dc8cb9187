/*
 * Draws one page of text at a time inside a rounded box under a title, using colours and a font
 * that have defaults and can be changed with setColours and setFont. The constructor copies the
 * given pages into the object's own array and starts at page 0. nextPage advances and reports when
 * the last page is reached, and resetPages returns to the first page. Box and text positions are
 * computed once from the screen size.
 */
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class PopUpPages {

	//graphics
	private int titleStrX_C;
	private int titleStrY_T;
	
	private int helpBoxX_L;
	private int helpBoxY_T;
	private int helpBoxWidth;
	private int helpBoxHeight;
	private int helpBoxArc;
	
	
	private int helpTextX_L;
	private int helpTextY_T;
	private int helpTextYOffset;
	private int helpTextWidth;
	
	//colours
	private int bkrdColour;
	private int textColour;
	private int titleColour;
	private int borderColour;
	
	private Font textFont;
	
	//strings
	private String titleStr;
	
	//variables
	private int NUM_PAGES;
	private int pageNum;
	private String[] pages;
	
	//constructor
	public PopUpPages( String[] newPages, String title )
	{
		bkrdColour = 0x00000000;
		textColour = 0x00ffffff;
		titleColour = 0x00ff0000;
		borderColour = 0x00ff0000;
		
		textFont = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL );
		
		titleStr = title;
		
		setGraphics();
		setStrings();
		
		pageNum = 0;
		
		// Fixed at construction, so nextPage's upper limit never changes afterwards.
		NUM_PAGES = newPages.length;
		
		pages = new String[NUM_PAGES];
		
		for ( int i = 0; i < NUM_PAGES; i++ )
		{
			// Copying element by element means later changes to the caller's array do not alter
			// what is shown.
			pages[i] = newPages[i];
		}
	}
	
	//setters
	public void setGraphics()
	{
		// On a 240x320 screen the box starts at (19, 32) and measures 201 by 224, after int
		// truncation.
		helpBoxX_L = (int)( MyCanvas.DEVICE_WIDTH * 0.08 );
		helpBoxY_T = (int)( MyCanvas.DEVICE_HEIGHT * 0.1 );
		helpBoxWidth = (int)( MyCanvas.DEVICE_WIDTH * 0.84 );
		helpBoxHeight = (int)(  MyCanvas.DEVICE_HEIGHT * 0.7 );
		helpBoxArc = 4;
		
		helpTextX_L = (int)( MyCanvas.DEVICE_WIDTH * 0.1 );
		helpTextY_T = (int)( MyCanvas.DEVICE_HEIGHT * 0.34 );
		helpTextYOffset = (int)(MyCanvas.DEVICE_HEIGHT * 0.07);
		helpTextWidth = (int)( MyCanvas.DEVICE_WIDTH * 0.8 );
		
		titleStrX_C = (int)( MyCanvas.DEVICE_WIDTH * 0.5 );
		titleStrY_T = (int)( MyCanvas.DEVICE_HEIGHT * 0.2 );
	}
	
	public void setStrings()
	{

	}
	
	public void setColours( int bkrdCol, int textCol, int titleCol, int borderCol )
	{
		bkrdColour = bkrdCol;
		textColour = textCol;
		titleColour = titleCol;
		borderColour = borderCol;
	}
	
	public void setFont( Font font )
	{
		textFont = font;
	}
	
	public void resetPages()
	{
		pageNum = 0;
	}
	
	/**
	 * Returns 0 after moving to the next page, or 1 when already on the last page, leaving pageNum
	 * unchanged. With three pages, successive calls return 0, 0, 1.
	 */
	public int nextPage()
	{
		if ( pageNum < (NUM_PAGES-1) )
		{
			pageNum++;
			return 0;
		}else
		{
		    return 1;
		}
	}
	
	//update functions
	public void threadUpdate()
	{
		//do nothing
	}
	
	public void actionKeyPressed( int action )
	{
		//do nothing
	}
	
	/**
	 * Order matters because later draws cover earlier ones: first the fill, then the border, the
	 * title and the page text.
	 */
	public void paint( final Graphics g )
	{
		g.setFont(textFont);
		
		g.setColor(bkrdColour);
		g.fillRoundRect(helpBoxX_L, helpBoxY_T, helpBoxWidth, helpBoxHeight, helpBoxArc, helpBoxArc);
		
		g.setColor(borderColour);
		g.drawRoundRect(helpBoxX_L, helpBoxY_T, helpBoxWidth, helpBoxHeight, helpBoxArc, helpBoxArc);
		
		g.setColor(titleColour);
		g.setFont(textFont);
		MyCanvas.CUSTOM_FONT.drawCustomString(g, titleStr, titleStrX_C, titleStrY_T, Graphics.HCENTER | Graphics.TOP);
		
		g.setFont(textFont);
		g.setColor(textColour);
		// Passes helpTextWidth and helpTextYOffset to the wrapping draw, so long pages flow over
		// several lines inside the box.
		MyCanvas.CUSTOM_FONT.drawCustomStringWrapped(g, pages[pageNum],  helpTextX_L,  helpTextY_T,  helpTextWidth, helpTextYOffset, Graphics.LEFT | Graphics.TOP);

	}
	
}
