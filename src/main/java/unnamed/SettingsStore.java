/*
 * Keeps string settings in a Hashtable in memory and persists them in record 1 of one record
 * store. getInstance must be called before any static accessor, because they all read instance
 * directly; creating the instance loads the record into the table. Getters read only the table and
 * putters change only the table. flush writes the whole table back to record 1, so changes made
 * since the last flush are lost if it is never called. Booleans and ints are stored as text and
 * parsed on read.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

public final class SettingsStore 
{
	private static SettingsStore instance = null;

	public static final String getString(String key, String defval) {
		String pref = instance.lookup(key);
        // A missing key returns defval unchanged, which may itself be null.
        return pref == null ? defval : pref.toString();
    }

	public static final boolean getBoolean(String key, boolean defval) {
        String pref = instance.lookup(key);

        if (pref != null) {
        	// Only "true" or "1" read as true. Any other stored text, including "TRUE", reads as
        	// false.
        	return pref.equals("true") || pref.equals("1");
        } else {
        	return defval;
        }
    }

	public static final int getInt(String key, int defval) {
		String pref = instance.lookup(key);
		
        if (pref == null) {
        	return defval;
        } else {
        	// A non-numeric stored value throws NumberFormatException instead of falling back to
        	// defval.
        	return Integer.parseInt(pref);
        }
    }

	
	public static final void putString(String key, String value) {
    	instance.put(key, value);
    }

    public static final void putBoolean(String key, boolean value) {
    	instance.put(key, value ? "true" : "false");
    }

    public static final void putInt(String key, int value) {
    	instance.put(key, Integer.toString(value));
    }
    
    /**
     * Creates the single store on first call, under the class lock so two threads cannot each
     * build and load one.
     */
    public static synchronized SettingsStore getInstance() {
    	if (instance == null) instance = new SettingsStore("yourismo");
        return instance;
    }

    
    public static void flush() { instance.save(); }
    

	/**
	 * Holds String keys mapped to String values. It is the only copy the getters see between load
	 * and flush.
	 */
	private final Hashtable values = new Hashtable();
    //Hastable, jolle tallennetaan asetukset
    private final String storeName;
    
    private SettingsStore(String name)
    {
        storeName = name;
        // Loading in the constructor fills the table before getInstance returns.
        load();
    }
    
    private synchronized void load()
    {        
        RecordStore store = null;
        DataInputStream in = null;
        
        try
        {
            // The table is cleared first, so a failed open leaves it empty. A read that fails part
            // way keeps the pairs read before the error.
            values.clear();
            store = RecordStore.openRecordStore(storeName, true);
 
            // A new store gets an empty record, so record 1 exists for the setRecord call in save.
            // Reading an empty record yields null, which the check below skips.
            if(store.getNumRecords() == 0)
            	store.addRecord(null, 0, 0);
            else
            {
                byte[] record = store.getRecord(1);
                int numberOfItems;
 
                if (record != null)
                {
                    in = new DataInputStream(new ByteArrayInputStream(record));
                    // The record is an int count followed by that many pairs of UTF key and UTF
                    // value, the layout save writes.
                    numberOfItems = in.readInt();
 
                    while(numberOfItems-- > 0)
                    {
                        String key = in.readUTF();
                        String value = in.readUTF();
                        values.put(key, value);

                        new StringBuffer().append("Key: ").append(key).append(" Value: ").append(value).toString();
                    }
                }
            }

            if(in != null) 
            {
                try 
                {
                    in.close();
                } 
                catch (Exception e) 
                {
                    new StringBuffer().append("Can not close datainputstream... ").append(e.getMessage()).toString();
                }   
            }
            
            if(store != null) 
            	{
            	try{store.closeRecordStore();} catch (Exception e){new StringBuffer().append("Can not close RS... ").append(e.getMessage()).toString(); }
            	}
        }
        catch (Exception e)
        {
        }
        finally
        {
            if(in != null) 
            {
                try 
                {
                    in.close();
                } 
                catch (Exception e) 
                {
                    new StringBuffer().append("Can not close datainputstream... ").append(e.getMessage()).toString();
                }   
            }
            
            if(store != null) 
            	{
            	try{store.closeRecordStore();} catch (Exception e){}
            	}
        }
    }
    
    /**
     * Returns null for a key never stored; the public getters turn that into their default.
     */
    private synchronized String lookup(String key) 
    {
    
    	return (String)values.get(key);
    }
 
    /**
     * Tallentaa recordstoreen paljon value pareja.
     */
    private synchronized  void save()
    {
        // The table is serialized into a byte array first, then record 1 is replaced in one
        // setRecord call.
        RecordStore store = null;
        ByteArrayOutputStream bas = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bas);
 
        try
        {
            // If opening fails, store stays null and nothing is written below.
            store = RecordStore.openRecordStore(storeName, true);
        }
        catch(RecordStoreFullException e)
        {
            new StringBuffer().append("3").append(e.getMessage()).toString();
        }
        catch(RecordStoreNotFoundException e)
        {
            new StringBuffer().append("2").append(e.getMessage()).toString();
        }
        catch(RecordStoreException e)
        {
            new StringBuffer().append("1").append(e.getMessage()).toString();
        }
        try
        {
            // The count goes first so load knows how many pairs follow. For example, {"sound" ->
            // "true"} is written as 1, "sound", "true".
            out.writeInt(values.size());
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        
        Enumeration en = values.keys();
        String key = null;
        String value = null;
        String valueObj;
 
        while(en.hasMoreElements())
        {
            key = (String)en.nextElement();
            valueObj = values.get(key).toString(); 
            value = valueObj;
            try
            {

                out.writeUTF(key);
            }

            catch (IOException e)
            {
                new StringBuffer().append("e1").append(e.getMessage()).toString();

            }
            try
            {
                out.writeUTF(value);
            }
            catch (IOException e)
            {
                new StringBuffer().append("e2").append(e.getMessage()).toString();

            }
            new StringBuffer().append("RS: \"").append(key).append('"').append(" Value: ").append(value).toString();

        }
 
        byte[] raw = bas.toByteArray();
 
        try
        {
            // If record 1 does not exist, setRecord throws InvalidRecordIDException, which is
            // caught below, and the settings are not saved.
            if(store != null)
                store.setRecord(1, raw, 0, raw.length);
        }
        catch (RecordStoreNotOpenException e)
        {
            new StringBuffer().append("1").append(e.getMessage()).toString();

        }

            catch (InvalidRecordIDException e)
            {
                new StringBuffer().append("2").append(e.getMessage()).toString();

            }

            catch (RecordStoreFullException e)
            {
                e.getMessage();

            }
            catch (RecordStoreException e)
            {
                e.getMessage();

            }
            if(out != null)
            {
                try 
                {
                    out.close();
                }
                catch (Exception e) 
                {
                   new StringBuffer().append("exception").append(e.getMessage()).toString();
                }   
            }
            
            if(store != null) 
            	{
            	          
                        try {store.closeRecordStore();} catch (Exception e) {new StringBuffer().append("exception1").append(e.getMessage()).toString();  }

                

          	}
            
            
            if(out != null)
            {
                try 
                {
                    out.close();
                }
                catch (Exception e) 
                {
                   new StringBuffer().append("exception3").append(e.getMessage()).toString();  
                }   
            }
            
            if(store != null) 
            	{
                try {store.closeRecordStore();} catch (Exception e) {}
                }
             
            
            
            if(out != null)
            {
                try 
                {
                    out.close();
                }
                catch (Exception e) 
                {
                 new StringBuffer().append("exception6").append(e.getMessage()).toString(); 
                }   
            }
            
            if(store != null) 
            	{
            	
                try {store.closeRecordStore();} catch (Exception e) {}
                
          	}

    }
 
    /**
     * Rejects only the case where both arguments are null. A null key or value alone reaches
     * Hashtable.put, which throws NullPointerException.
     */
    private final synchronized boolean put(String key, String value)
    {
    	if (key == null && value == null) {
    		return false;
    	} else {
    		values.put(key, value);
    		return true;
    	}
    }
    
    
}
