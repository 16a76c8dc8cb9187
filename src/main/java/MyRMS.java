/*
 * Stores byte arrays in MIDP record stores in two ways. A held store under the fixed BLOG_ENTRY_DB
 * name is opened by openDatabase; writeDataToDatabase, getDataFromDatabase and closeDatabase use
 * the field it sets, so it must run first. Records there are appended and read back by ID.
 * writeData and getData instead take a store name, open and close it on each call, and keep one
 * record per store. Errors go to myMIDlet.handleException or are printed, and failed reads return
 * a new one-byte array.
 */
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;

public class MyRMS{

	private MyMIDlet myMIDlet;
	private RecordStore database;
	private final String BLOG_ENTRY_DB = "OTG_BLOG_ENTRIES";
	
	public MyRMS(MyMIDlet midlet){
		myMIDlet = midlet;
	}

	public void deleteAllRecords(){
		 // Deletes each store of this MIDlet suite; a store that fails to delete is skipped and
		 // the rest are still tried.
		 String[] strings = RecordStore.listRecordStores();
		 if(strings == null) return; // no record stores, nothing to delete
		 for(int i=0; i<strings.length; i++){
			 try{
				 RecordStore.deleteRecordStore(strings[i]);
			 }catch(RecordStoreException rse){
				 //if can't delete database, it's still open
			 }
		 }
	}
	
	public void deleteDatabase(){
		try{
			RecordStore.deleteRecordStore(BLOG_ENTRY_DB);
		}catch(RecordStoreException rse){
			myMIDlet.handleException("deleting database", rse);
		}
	}
	
	public void openDatabase(){
		try{
			// The true flag creates the store if it is missing, so a first run starts with an
			// empty store.
			database = RecordStore.openRecordStore(BLOG_ENTRY_DB, true);
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}
	}

	public void writeDataToDatabase(byte[] data){
		try{
			// addRecord returns the new record's ID, which is the index getDataFromDatabase
			// expects.
			int index = database.addRecord(data, 0, data.length);
			database.getRecordSize(index);
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}
	}
	
	//get data from database at specified index
	public byte[] getDataFromDatabase(int index){
		// Returned as it is when the record is null or any step throws, so callers get a one-byte
		// array rather than null.
		byte[] data = new byte[1];
			
		int ch;

		try{
			database.getRecordSize(index);
			byte[] b = database.getRecord(index); //get... returns byte array
			if(b == null){
				System.out.println("Null bytes from database");
				return data;
			}
			
			// The stream loop copies b byte by byte, so data ends up with the same bytes as the
			// record.
			ByteArrayInputStream bais = new ByteArrayInputStream(b); 
			DataInputStream dis = new DataInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			//read bytes from input stream
			while((ch = dis.read()) != -1){
				baos.write(ch);
			}

			data = baos.toByteArray(); //create byte array
			baos.close();
		}catch(InvalidRecordIDException iride){
			System.out.println("Invalid record ID!");
		}catch(RecordStoreException rse){
			System.out.println("RSE EX: "+rse);
		}catch(IOException ioe){
			System.out.println("IO EX: "+ioe);
		}catch(Exception e){
			System.out.println("EX: "+e);
		}

		return data; //return data
	}


	public void closeDatabase(){
		try{
			database.closeRecordStore();
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}
	}

	public void writeData(String database, byte[] data){

		RecordStore rs = null;

		try{
			// Deleting first drops older records, so after the add the store holds only this
			// record, with ID 1, the ID getData reads. A failed delete, as for a missing store, is
			// ignored.
			RecordStore.deleteRecordStore(database);
		}catch(RecordStoreException rse){
		}

		try{
			// If opening fails, the error is reported and nothing is written.
			rs = RecordStore.openRecordStore(database, true);
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
			return;
		}

		try{
			// add the record to the database
			rs.addRecord(data, 0, data.length);
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}

		// close the record store
		try{
			rs.closeRecordStore();
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}
	}
	
	public byte[] getData(String database){
			
		byte[] data = new byte[1];
		int ch;

		// open the record store
		RecordStore rs;
		try{
			rs = RecordStore.openRecordStore(database, true);
		}catch(RecordStoreException rse){
			return data;
		}
		try{
			byte[] b = rs.getRecord(1); //get... returns byte array
			if(b == null)
				return data;

			ByteArrayInputStream bais = new ByteArrayInputStream(b); 
			DataInputStream dis = new DataInputStream(bais);
			ByteArrayOutputStream baos = new ByteArrayOutputStream();

			//read bytes from input stream
			while((ch = dis.read()) != -1){
				baos.write(ch);
			}

			data = baos.toByteArray(); //create byte array
			baos.close();
		}catch(InvalidRecordIDException iride){
			// A store just created by the open above has no record 1, so this path closes it and
			// returns the one-byte default.
			try{
				rs.closeRecordStore();
				return data;
			}catch(RecordStoreException rse){
				myMIDlet.handleException(rse);
				return data;
			}
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}catch(IOException ioe){
			myMIDlet.handleException(ioe);
		}catch(Exception e){
			myMIDlet.handleException(e);
		}

		// After success or any other caught error, the store is still closed here before
		// returning.
		try{
			rs.closeRecordStore();
		}catch(RecordStoreException rse){
			myMIDlet.handleException(rse);
		}

		return data;
	}
}
