import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Each store is used as a single slot holding only record 1.
 */
public class RecordStoreUtil {

	//saveRecord
	//***************************************************
	//PURPOSE: saves data to a record store
	//PARAMS:
	//		data: byte array containing data to be saved
	//		recordStoreName: name of record store to save to
	public static void saveRecord(byte[] data, String recordStoreName) 
	throws RecordStoreException
	{
			// The first attempt overwrites record 1. On a new, empty store setRecord throws
			// InvalidRecordIDException, and addRecord then creates the first record, which RMS
			// numbers 1.
			RecordStore rs = null;
		
			try
			{
				rs = RecordStore.openRecordStore(recordStoreName, true);
				rs.setRecord(1, data, 0, data.length);
				rs.closeRecordStore();
				
			}
			catch(InvalidRecordIDException mre)
			{
				try
				{
					// The store is still open from the failed setRecord. RMS counts opens, so the
					// close in finally balances that earlier open.
					rs = RecordStore.openRecordStore(recordStoreName, true);
					rs.addRecord(data, 0, data.length);
					rs.closeRecordStore();				
				}
				catch(RecordStoreFullException rsfe)
				{
					// Listed RMS failures are rewrapped with the store name. Other
					// RecordStoreExceptions propagate unchanged.
					throw new RecordStoreException("RecordStore full trying to save "+recordStoreName+"\n\n"+rsfe.toString());
				}
				catch(RecordStoreNotFoundException rsnfe)
				{
					throw new RecordStoreException("RecordStore not found trying to save "+recordStoreName+"\n\n"+rsnfe.toString());
				}
				catch(RecordStoreNotOpenException rsnoe)
				{
					throw new RecordStoreException("RecordStore not open trying to save "+recordStoreName+"\n\n"+rsnoe.toString());
				}
				finally
				{
					try
					{
						rs.closeRecordStore();
					}
					catch(Exception ex){ex.printStackTrace();}
				}	
			}
			catch(RecordStoreFullException rsfe)
			{
				throw new RecordStoreException("RecordStore full trying to update "+recordStoreName+"\n\n"+rsfe.toString());
			}
			catch(RecordStoreNotFoundException rsnfe)
			{
				throw new RecordStoreException("RecordStore not found trying to update "+recordStoreName+"\n\n"+rsnfe.toString());
			}
			catch(RecordStoreNotOpenException rsnoe)
			{
				throw new RecordStoreException("RecordStore not open trying to update "+recordStoreName+"\n\n"+rsnoe.toString());
			}
		
	}//saveRecord
	
	//saveUTF
	//***************************************************
	//PURPOSE: saves a string to record store
	//PARAMS:
	//		str: data to be saved
	//		recordStoreName: name of RecordStore to save to
	public static void saveUTF(String str, String recordStoreName) 
		throws IOException, RecordStoreException
	{
		
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		
		DataOutputStream dos = new DataOutputStream(baos);

		try {
			// writeUTF adds a 2-byte length prefix and throws UTFDataFormatException above 65535
			// encoded bytes.
			dos.writeUTF(str);
			saveRecord(baos.toByteArray(),recordStoreName);
		}catch(RecordStoreException rs){throw rs;}
		catch(IOException e) {throw e;}
		
	}
	
	//loadRecord
	//***************************************************
	//PURPOSE: returns byte array containing the first record of the recordstore
	//PARAMS:
	//		recordStoreName: name of RecordStore to load from
	public static byte[] loadRecord(String recordStoreName) throws RecordStoreException
	{

		RecordStore rs = null;
		byte[] data = null;
		
		
		try
		{
			// Opening with create set means loading a missing store creates it empty and returns
			// null.
			rs = RecordStore.openRecordStore(recordStoreName, true);
			
			if(rs.getNumRecords() > 0)
			{
				// Only record 1 is read. If it had been deleted, getRecord throws
				// InvalidRecordIDException.
				data = rs.getRecord(1);
			}
			rs.closeRecordStore();
			return data;
		}
		catch(RecordStoreException mre)
		{
			try
			{
				// store is null when it could not be opened
				if(rs != null)
					rs.closeRecordStore();
			}
			catch(RecordStoreException rsnoe)
			{throw rsnoe;}

			throw mre;
		}		
		
	}//loadRecord
	
	//exists
	//***************************************************
	//PURPOSE: Returns true if RecordStore with [recordStoreName] is found
	//PARAMS:
	//		recordStoreName: name of RecordStore to search for
	public static boolean exists(String recordStoreName)
	{	
		// listRecordStores() returns null when the suite owns no stores.
		String[] recordList = RecordStore.listRecordStores();
				
		if(recordList == null)
			return false;	
			
		for(int i=0;i < recordList.length; i++ ) {
			if(recordList[i].equals(recordStoreName))  {
				return true;
			}//if
		}//for		
		
		return false;
		
	}//exists
	
	//readUTF
	//***************************************************
	//PURPOSE: read string from byte array
	//PARAMS:
	//		data: byte array
	public static String readUTF(byte[] data) throws IOException
	{
		// A null record reads as an empty string. Only the first UTF string in the data is read.
		if(data == null)
			return "";

		
		String str = "";
		
		DataInputStream dis = new DataInputStream(new ByteArrayInputStream(data));
		
		try {
			str = dis.readUTF();
		}
		catch(IOException e) {
			throw e;
		}
		
		return str;
		
	}
	
}//RecordStoreUtil
