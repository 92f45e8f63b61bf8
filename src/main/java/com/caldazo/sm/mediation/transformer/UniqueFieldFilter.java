package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.transformer.StatefullFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Filter that ensures that only one value for the specified field is propagated.
 * 
 * Two different modes of operation may be specified:
 * - Propagate the duplicate row identified first
 * - Propagate the duplicate row identified last
 *   
 * Identified duplicates may be propagated to a trash pipe.
 *
 */

public class UniqueFieldFilter implements StatefullFilter {

	Pipe				 outputPipe = null;
	Pipe				 trashPipe = null;
	ArrayList		 	 fields = new ArrayList(10);
	HashMap              map    = new HashMap(); 
	ArrayList            buffer = null;
	boolean              first;

	/**
	 * Constructor.
	 * @param firstOut flag to define the behaviour. Setting the flag
	 * will make the filter propagate the first occurence of the unique
	 * fields, in case of not set, the last.
	 */

	public UniqueFieldFilter(boolean firstOut) {
		first = firstOut;

		if (!this.first) {
			this.buffer   	   = new ArrayList(1000);			
		}
	}

	/**
	 * Add a field to be monitored.
	 * 
	 * Each record will be checked for duplicates, based on
	 * the values in fields monitored.
	 *
	 */

	public void monitorField(int index) {
		Integer ind = new Integer(index);
		// Duplicate indexes are ignored so a field is not concatenated twice into the key.
		if (!fields.contains(ind)) {
			fields.add(ind);
		}
	}

	public void setOutput(Pipe pipe) {
		outputPipe = pipe;
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void open() {
		if (!first) {
			buffer.clear();
		}
		map.clear();
		if (outputPipe != null) outputPipe.open();
		if (trashPipe != null) trashPipe.open();
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void process(Object[] dataRow) {

		// Key starts as null, so concatenation yields a "null" prefix; each value is prefixed
		// with its length, so "a"+"bc" and "ab"+"c" give different keys.
		String  key  = null;
		Iterator it   = fields.listIterator();
		     
		while (it.hasNext()) {
           String value = String.valueOf(dataRow[((Integer)it.next()).intValue()]);
           key = key + value.length() + ":" + value;
		}
		     		  
		boolean contains = this.map.containsKey(key);
		
		if (!contains ) {
			// In last-out mode the stored value is the buffer slot of the first occurrence; in
			// first-out mode it is unused.
			map.put(key, new Integer(buffer == null ? 0 : buffer.size()));
		}
		     		  
		if (!first)  {
		   if (contains) {
              // The newer row replaces the older one in its original slot, so output keeps
              // first-seen order but last-seen content.
              int pos = ((Integer)map.get(key)).intValue();
              if (trashPipe != null) {
                 trashPipe.process((Object[])buffer.get(pos));
              }
			  buffer.set(pos, dataRow);
		   } else {
		     buffer.add(dataRow);
		   }
		} else {
		  if (contains) {
		  	if (trashPipe != null) {
		  	   trashPipe.process(dataRow);
		  	}
		  } else {
		     if (outputPipe != null) {
		     	outputPipe.process(dataRow);
		     }
		  }
		}
	}

	/**
	 * {@inheritDoc}
	 * 
	 */
	public void close() {
		if (outputPipe != null) {
		   // In last-out mode nothing reaches the output until close, which emits the buffered
		   // survivors.
		   if (!first) {
		      Iterator it = buffer.listIterator();
		      while (it.hasNext()) {
		      	outputPipe.process((Object[])it.next());
		      }
		   }
		   outputPipe.close();
		}
		if (trashPipe != null) trashPipe.close();
		if (buffer != null) buffer.clear();
		map.clear();
	}

	public void setTrash(Pipe pipe) {
		trashPipe   = pipe; 
	}
}
