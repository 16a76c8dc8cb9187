/*
 * Turns one XML-encoded entry into public string fields, and while doing so registers the caller's
 * index in the shared MyMIDlet index vectors. The constructor parses the bytes with a pull parser,
 * then chooses a path from the parsed subtitle. An entry without a subtitle is treated as a dated
 * listing and filed by category and day of week; an entry with one is treated as an article and
 * filed by category only. Both paths also raise MyMIDlet's running totals, so constructing the
 * same bytes twice files the index twice. BlogScrollScreen reads the parsed fields directly.
 */
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Calendar;
import java.util.Date;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

//class establishing basic format of a blog article
public class BlogEntry {
	
	//fields of the entry
	public String category = "", title = "", aboutTxt = "", datetime = "", location = "", price = "", subtitle = "", author = "";
	/**
	 * The raw XML as given to the constructor, held by reference.
	 */
	public byte[] entryBytes; 
	/**
	 * True when the entry had no subtitle, meaning it was filed as a day listing rather than an
	 * article.
	 */
	public boolean listing;
	int counter = 0;
	
	//creates calendar and metro entries out of string and byte array
	public BlogEntry(byte[] byteArray, int index) {
		entryBytes = byteArray;
		
		// The decoded and converted text is only used for the log line; parsing below works on the
		// raw bytes.
		String s = new String(entryBytes);
		s = makePlainText(s);
		System.out.println("LOADED:"+s);
		
		// Parsing must run before the branch below, because the listing/article decision and the
		// category flags both come from parsed fields.
		parseEntryFromBytes(entryBytes);
		
		//differentiates between if entry is a metro article with metro listings, or a calendar listing
		if (subtitle.length() == 0) {
			// Fields default to empty, so an entry that never contained an s element also lands
			// here.
			listing = true;
			changeCounters(index); //for search...
		}
		else {
			listing = false;
			changeArticleCounters(index);
		}
		
		printEntry();
	}
	
	//adds entries to listings vector - says u have such and such viewing at such and such date, 
	//adds entry to array which holds <category> <day> <viewing etc..> entries
	//which user sees when dayscreen viewed
	public void changeCounters(int index) {
		
		//increments global total listing counter
		MyMIDlet.numTotalListings++;
		
		// Both calendars are cut back to midnight so the subtraction counts whole days whatever
		// the listing's time of day.
		Calendar listingCal = MyMIDlet.getCalendarFromStringFormat(datetime);
		listingCal.set(Calendar.HOUR_OF_DAY, 0);
		listingCal.set(Calendar.MINUTE, 0);
		listingCal.set(Calendar.SECOND, 0);
		listingCal.set(Calendar.MILLISECOND, 0);
		
		Calendar todayStartCal = Calendar.getInstance();
		todayStartCal.setTime(new Date()); //set calendar's date/time to current day/now
		todayStartCal.set(Calendar.HOUR_OF_DAY, 0);
		todayStartCal.set(Calendar.MINUTE, 0);
		todayStartCal.set(Calendar.SECOND, 0);
		todayStartCal.set(Calendar.MILLISECOND, 0);
		
		long listingDayStartTime = listingCal.getTime().getTime();
		long todayStartTime = todayStartCal.getTime().getTime();
		long dayDifference = (listingDayStartTime - todayStartTime); //in milliseconds
		long millisInDay = 24*60*60*1000;
		// Example: a listing at 20:00 the day after tomorrow, with the time now 09:00. Both become
		// midnight, the difference is 2 * 86,400,000 ms, and daysSinceToday is 2; the division
		// rounds to the nearest day, so a 23- or 25-hour day at a clock change still counts as one.
		int daysSinceToday = (int) Math.floor((dayDifference + millisInDay/2) / (double) millisInDay);
		
		// Past listings give negative offsets and listings a week or more ahead give 7 or more;
		// both are counted in the total above but filed in no day slot.
		if (daysSinceToday >= 0 && daysSinceToday <= 6) { //if occurs today or in next 6 days, save it
			// Maps the offset onto a weekday slot, wrapping from today. With currentDayOfWeekIndex
			// 5 and daysSinceToday 2, (2+5)%7 = 0.
			int dayIndex = (daysSinceToday + MyMIDlet.currentDayOfWeekIndex) % 7;
			for (int i = 0 ; i < MyMIDlet.categoryStrings.length ; i++) { // check through the categories
				// category is read as a flag string, one character per category in the order of
				// categoryStrings. It must be at least that long or charAt throws, and any
				// character other than '1' means the entry is not in that category.
				char ch = category.charAt(i);
				if (ch == '1') { // if true (1) then access array and add index to this vector
					// The index is stored as a String, so readers must parse it back. An entry
					// flagged in several categories is added to several vectors for the same day.
					MyMIDlet.entryTypeIndexes[i][dayIndex].addElement(""+index);
				}
			}
		}
	}
	
	
	//article related counter: adds story indices to arrays, for random news story screen
	public void changeArticleCounters(int index) {
		// Articles have no date filter: every one is counted and filed under each category flagged
		// '1', by the same flag-string rule as changeCounters.
		MyMIDlet.numTotalArticles++;

		for (int i = 0 ; i < MyMIDlet.categoryStrings.length ; i++) { // check through the categories
			char ch = category.charAt(i);
			if (ch == '1') { // if true (1) then access array and add index to this vector
				MyMIDlet.categoryArticleIndexes[i].addElement(""+index);
			}
		}
		
	}
	
	//walks through the text and replaces html entities (like &lt; &gt;) with plain characters (&gt; -> >).
	//each check compares a 3 character window, followed by the last 3 characters appended unchanged
	public String makePlainText(String s) {
		// Builds the result by string concatenation, one character per loop step. The loop stops
		// three characters short of the end and the final substring appends those last three, so
		// input shorter than three characters makes substring get a negative index and throw.
		String newString = "";
		
		for (int pointer = 0; pointer < s.length()-3; pointer++) {
			String test = s.substring(pointer, pointer+3);
			
			if (test.equals("&lt;")) { //handle the &lt;
				newString = newString + "<";
				pointer+=3;
			}
			else if (test.equals("&gt;")) { //handle the &gt;
				newString = newString + ">";
				pointer+=3;
			}
			else if (test.equals("&rsquo;")) { //handle the just normal right quotation mark
				newString = newString + "'";
				pointer+=6;
			}
			else if (test.equals("&lsquo;")) { //handle the just normal apostrophe
				newString = newString + "'";
				pointer+=6;
			}
			else if (test.equals("&iuml;")) { //handle the just normal 'i'
				newString = newString + "i";
				pointer+=5;
			}
			else if (test.equals("&ndash;")) { //handle the just normal '-'
				newString = newString + "-";
				pointer+=6;
			}
			else if (test.equals("&nbsp;")) { //handle the just normal ' '
				newString = newString + " ";
				pointer+=5;
			}
			else if (test.equals("&pound;")) { //handle the just normal British pound
				newString = newString + "\u00a3";
				pointer+=6;
			}
			else if (test.equals("&eacute;")) { //handle the just normal 'e'
				newString = newString + "e";
				pointer+=7;
			}
			else if (test.equals("&ldquo;")) { //handle the just normal '"' - inverted
				newString = newString + "\"";
				pointer+=6;
			}
			else if (test.equals("&hellip;")) { //handle the just normal '...'
				newString = newString + "...";
				pointer+=7;
			}
			else if (test.equals("&rdquo;")) { //handle the just normal '\"'
				newString = newString + "\"";
				pointer+=6;
			}
			else {
				// The default path copies one character and advances by one.
				newString = newString + test.charAt(0);
			}
		}
		newString = newString + s.substring(s.length()-3);
		
		return newString;
	}
	
	//parses the entry xml into the fields of this entry
	public void parseEntryFromBytes(byte[] rawBytes){
		
		// The reader is built without a charset, so the bytes are decoded with the platform
		// default.
		InputStream is = new ByteArrayInputStream(rawBytes);
		InputStreamReader isr = new InputStreamReader(is);
		KXmlParser parser = new KXmlParser();
		
		try{
		parser.setFeature (KXmlParser.FEATURE_PROCESS_NAMESPACES, true);
		// Relaxed mode lets kXML accept markup that is not well-formed XML; if either feature
		// cannot be set, the error is only logged and parsing continues.
		parser.setFeature("http://xmlpull.org/v1/doc/features.html#relaxed", true);
		}
		catch(XmlPullParserException e){
			System.out.println("Couldn't set feature"+e);
		}
		
		try{
		parser.setInput(isr);
		}
		catch(Exception e){
			System.out.println("error setting pbe input"+e);
		}
		

		// temporary holders to stop the controller from forgetting what is going on
		boolean grabbingContent = false;
		String name = "";
		
		boolean DEBUG = false;
		
	
		try{    
			parser.next();
			
			if(DEBUG)
			System.out.println("START");
			while(parser.getEventType() != XmlPullParser.END_DOCUMENT){
				
			// Text and other unnamed events report a null name. Mapping them to the sentinel
			// "NULL" lets the string comparisons below run without a null check.
			if(parser.getName() != null)
				name = parser.getName();
			else
				name = "NULL";
							
					// Each single-value element follows the same steps: advance onto its text,
					// copy the text into the field (an empty element gives ""), then advance onto
					// the end tag, which the next pass skips through the final else branch.
					if(name.equalsIgnoreCase("t") && parser.getEventType() == XmlPullParser.START_TAG){
							parser.next();
							title = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
							if(DEBUG)
								System.out.println("TITLE:"+title);
							parser.next();
					}
					else if(name.equalsIgnoreCase("c") && parser.getEventType() == XmlPullParser.START_TAG){
						parser.next();
						category = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
						if(DEBUG)
							System.out.println("CATEGORY:"+category);
						parser.next();
					}				
					else if(name.equalsIgnoreCase("d") && parser.getEventType() == XmlPullParser.START_TAG){
						parser.next();
						datetime = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
						if(DEBUG)
							System.out.println("DATETIME:"+datetime);
						parser.next();
					}
					else if(name.equalsIgnoreCase("o") && parser.getEventType() == XmlPullParser.START_TAG){
						parser.next();
						location = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
						if(DEBUG)
							System.out.println("LOCATION:"+location);
						parser.next();
					}
					
					else if(name.equalsIgnoreCase("p") && parser.getEventType() == XmlPullParser.START_TAG){
								parser.next();
								price = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
							if(DEBUG)
								System.out.println("PRICE:"+price);
							parser.next();
						}
					
					else if(name.equalsIgnoreCase("s") && parser.getEventType() == XmlPullParser.START_TAG){
								parser.next();
								subtitle = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
							if(DEBUG)
								System.out.println("SUBTITLE:"+subtitle);
							parser.next();
						}
					
					else if(name.equalsIgnoreCase("u") && parser.getEventType() == XmlPullParser.START_TAG){
								parser.next();
								author = (parser.getEventType() == XmlPullParser.TEXT ? parser.getText() : "");
							if(DEBUG)
								System.out.println("AUTHOR:"+author);
							parser.next();
						}					
					
					else if(name.equalsIgnoreCase("a") && parser.getEventType() == XmlPullParser.START_TAG){
						// Only the flag is set here. The element's text arrives as separate
						// unnamed events handled by the NULL branch, so text split by inner tags
						// is joined in order.
						grabbingContent = true;
						if(DEBUG)
							System.out.println("ABOUT START");
						parser.next();
					}
					else if(name.equalsIgnoreCase("a") && parser.getEventType() == XmlPullParser.END_TAG){
							grabbingContent = false;
							if(DEBUG)
								System.out.println("ABOUT END");
							parser.next();
						}
					
					else if(name.equalsIgnoreCase("NULL")){
						// Text outside the a element is dropped, including whitespace between
						// tags.
						if(grabbingContent){
								aboutTxt += parser.getText();
							if(DEBUG)
								System.out.println("DESCRIPTION:"+parser.getText()+":END");
						}
						else
							if(DEBUG)
								System.out.println("NOTHING (not grabbing)");
						parser.next();
					}
					else if(name.equalsIgnoreCase("l") && parser.getEventType() == XmlPullParser.END_TAG){
						if(DEBUG)			
							System.out.println("END");
						if(DEBUG)			
							System.out.println("BROKEN");
						// The closing l tag ends the loop normally; anything after it in the bytes
						// is never read.
						break;
					}
					else if(name.equalsIgnoreCase("br") && parser.getEventType() == XmlPullParser.END_TAG && grabbingContent){
						// A br end tag inside the a element becomes a newline in aboutTxt; br tags
						// elsewhere fall through to the ignore branch.
						aboutTxt += "\n";
						if(DEBUG)
							System.out.println("BREAKLINE");	
						parser.next();
					}
					else{
						if(DEBUG)
							System.out.println("IGNORING");
						// Every other event, including end tags of the single-value elements, is
						// skipped by one step.
						parser.next();
						if(DEBUG)
							System.out.println("IGNORING 2");
					}
				}//END OF WHILE
			}
			
			catch(Exception e){
				// Any exception ends parsing. Fields already filled keep their values and the rest
				// stay at their empty defaults, so a partial entry is still classified and filed
				// by the constructor.
				System.out.println(name+" pbe "+parser.getText()+": "+e);
			}
	}
	
	//prints out detailed version of blog entry
	public void printEntry() {
		// Logs every field to standard output; the constructor calls it last.
		System.out.print("\nBlog Entry:");
		if (listing)
			System.out.println("LISTING");
		else
			System.out.println("ARTICLE");
		System.out.println("Title: "+title);
		System.out.println("Category: "+category);
		System.out.println("Location: "+location);
		System.out.println("Price: "+price);
		System.out.println("Datetime: "+datetime);
		System.out.println("Subtitle: "+subtitle);
		System.out.println("Author: "+author);
		System.out.println("About:"+aboutTxt);
	}
}
