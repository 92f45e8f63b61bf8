/*
 * Saves one SMAuditExportCache as a Java-serialized object in a fixed folder, in a file named
 * after the given name plus ".cache", and reads it back. Errors in either direction are printed to
 * the standard error stream and never rethrown, so callers see at most a missing file or a null
 * result. The same name must be used for saveData and getData to reach the same file.
 */
package com.caldazo.sm.slm.audit.manager.export;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SMAuditExportCachePersistence {
	
    private String name;
    
    private SMAuditExportCache cache;
    
    /**
     * Ends with a separator because file names are appended to it directly.
     */
    private static final String path = "/appl/sa/tmp/";
    
    public SMAuditExportCachePersistence() {}
    
    public SMAuditExportCachePersistence(String name, SMAuditExportCache cache) {
    	this.name = name;
    	this.cache = cache;
    }
    
    public void saveData() {
    	
    	// mkdir creates only the last folder level, so the parent folders must already exist for
    	// the save to succeed.
    	File file = new File(path);
    	if (!file.exists()) {
    		file.mkdir();
    	}
    	
	    FileOutputStream f_out = null;
	    
	    
	    try {
			// Opening the stream this way overwrites any cache file already saved under this name.
			f_out = new FileOutputStream(path + name + ".cache");
		} catch (FileNotFoundException e) {
			if (f_out != null) {
				try {
					f_out.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			e.printStackTrace();
			return;
		}
	    
	    ObjectOutputStream obj_out = null;
	    try
	    {
	        // f_out is open here, since a failed open returns above; a failed header write returns
	        // below, so writeObject only runs on an open stream.
	        obj_out = new ObjectOutputStream (f_out);
	    }
	    catch(IOException ioException)
	    {
	    	if (obj_out != null) {
	    		try {
					obj_out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	ioException.printStackTrace();
	    	try {
	    		f_out.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	return;
	    }
	    
	    try {
			// Closing obj_out in the finally block also closes the file stream beneath it.
			obj_out.writeObject(this.cache);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (obj_out != null) {
				try {
					obj_out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	    
    }
    
    public SMAuditExportCache getData() {
    	SMAuditExportCache _cache = null;
    	
    	File file = new File(path + name + ".cache");
    	// If no file has been saved yet, there is no cached data, and this is reported as null.
    	if (!file.exists()) return null;
    	
	    FileInputStream f_in = null;
	    
	    try {
			f_in = new FileInputStream(path + name + ".cache");
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	    
	    ObjectInputStream obj_in = null;
	    try
	    {
	        obj_in = new ObjectInputStream (f_in);
	    }
	    catch(IOException ioException)
	    {
	    	if (obj_in != null) {
	    		try {
					obj_in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
	    	}
	    	ioException.printStackTrace();
	    	try {
	    		f_in.close();
	    	} catch (IOException e) {
	    		e.printStackTrace();
	    	}
	    	return null;
	    }
	    
	    Object obj = null;
	    
	    try {
	    	obj = obj_in.readObject();		    	
		} catch (IOException e) {
			if (obj != null) {
				try {
					obj_in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
			
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} finally {
			if (obj_in != null) {
				try {
					obj_in.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
			}
		}
	    
	    // Null is returned when reading failed or when the file held an object of some other type.
	    if (obj instanceof SMAuditExportCache) {
	    	_cache = (SMAuditExportCache)obj;
	    }
	    
        return _cache;
    }
    
}
