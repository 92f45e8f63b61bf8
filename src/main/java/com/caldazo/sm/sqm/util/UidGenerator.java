package com.caldazo.sm.sqm.util;

import com.caldazo.db.persist.uid.HiLoKeyGenerator;
import com.caldazo.lang.CTStringBuffer;
import com.caldazo.persist.uid.KeyGenerator;

public final class UidGenerator implements KeyGenerator {
	private String high = null;
	private int low=0;
	private static final char SEPARATOR = ':';
	public static final String UID_GENERATOR_CLIENTID = "AdapterUidGenerator";
	
	private static UidGenerator instance = new UidGenerator();
	
	private HiLoKeyGenerator keyGenerator = null;
	
	/**
	 * One buffer per thread, reused for each key so no new buffer is created per call.
	 */
	private static final ThreadLocal computationBuffer = new ThreadLocal();
	
	private UidGenerator() { 
 		keyGenerator = new HiLoKeyGenerator();
		initHighLow();
	}
	
	public static UidGenerator getInstance() { 
		return instance; 
	}	
	
	
	private synchronized void initHighLow() {
		// hilo[0] is the high part, hilo[1] the low value last handed out.
		int[]hilo =keyGenerator.loadHiLoData(UID_GENERATOR_CLIENTID);
		high=String.valueOf(hilo[0])+SEPARATOR;
		low=hilo[1];

	}		
	

	public final Object generateKey() {
		CTStringBuffer cb =(CTStringBuffer) computationBuffer.get();
		String theHigh;
		int theLow;
		
		synchronized (this) {
			// ++low would overflow past Integer.MAX_VALUE, so a new high/low pair is loaded first.
			if(low>=Integer.MAX_VALUE){
		        //We must re-init High/Low via the db.
				initHighLow();
			}
			theHigh=high;
			// Read under the lock so the high and low of one key always come from the same pair.
			theLow=++low;		
		}


		
		// Reuse the thread's buffer where possible.
			if(cb==null){
				// a.) Create a buffer, 
				cb = new CTStringBuffer ();
				// b.) store buffer in the threadbuffer
				computationBuffer.set(cb);
			}
			else{
				//empty the stringbuffer
				cb.setLength(0);
			}
			
			//append the current high-value-string ie "high:" before the low-string
			cb.append(theHigh);
			cb.append(Integer.toString(theLow));			

		// A key looks like "high:low", e.g. "12:345".
		return cb.toString();
	}
	
	
	   public synchronized void release() {
	        //Here we must store the low and high values in the DB thru the keyGenerator
	        try{
	        	
	        	// Strips the trailing ':' so the high part parses back to an int.
	        	String hi=high.substring(0, high.indexOf(SEPARATOR));
	            keyGenerator.saveHiLoData(UID_GENERATOR_CLIENTID, Integer.parseInt(hi), low);
	        }catch (Exception e){
	            // Failure to save is only printed; release() does not throw.
	            e.printStackTrace();
	        }

	    }
}
