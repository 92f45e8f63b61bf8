package com.caldazo.sm.combiner.server;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.sm.combiner.computation.ComputationEngine;
import com.caldazo.sm.combiner.shared.exceptions.CombinerException;
import com.caldazo.sm.combiner.shared.exceptions.ComputationException;
import com.caldazo.sm.kqims.om.kqimodel.support.AggregationAlgorithm;
import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.TimeIntervalDetails;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorClass;
import com.caldazo.sm.shared.interfaces.indicator.IndicatorSnapshot;
import com.caldazo.sm.shared.interfaces.resource.Resource;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/////////////////////////////////////////////////////////////////////////////////////////
/**
 *  This is  the TemporalSnapshotContainer class. The class provides a container
 *  for managing/aggregating the collection of Snapshots with
 *  the same ComputedResource, ordering them by time, and 
 *  having the ability to apply an aggregation algorithm to itself.
 */
public final class TemporalSnapshotContainer {

   private static final CTLogger category = LoggingManager.getLogger(TemporalSnapshotContainer.class);
   private static final java.util.Date EPOCH_ZERO = new java.util.Date(0);

   /// The collection of IndicatorSnapshot objects, ordered by end date.
   private SortedMap snapshots = new TreeMap();

   /// The model for this snapshot container.
   private IndicatorClass model = null;

   /// The Id of this snapshot container.
   private ResourceIdentifier id = null;

   /// Temporally-aware flag.
   private boolean isTemporallyAware = true;

    /**
     * Default constructor
     */

   private TemporalSnapshotContainer()
   {

   }

    /***
    * Constructor.  Creates a temporally-aware TemporalSnapshotContainer.
    * The secondaryResource is not set.
    * @param model the object's class information.
    * @param resource primary resource for this instance.
    */
   public TemporalSnapshotContainer(IndicatorClass model, Resource resource)
   {
      this(model, resource, null, true);
   }

   /***
    * Constructor.
    * @param model the object's class information.
    * @param primaryResource primary resource for this instance.
    * @param secondaryResource secondary resource for this instance.
    * @param isTemporallyAware true for a temporally-aware TemporalSnapshotContainer
    * where snapshots are sorted according to their time-interval, the last being most
    * recent.
    */
   public TemporalSnapshotContainer(IndicatorClass model, Resource primaryResource, Resource secondaryResource, boolean isTemporallyAware)
   {
      this.model = model;
      this.isTemporallyAware = isTemporallyAware;
      this.id = new CombinedResourceIdentifier(primaryResource, secondaryResource);
   }

    /***
    * Creates the object from an external source.
    * @param in the input source.
    * @param model the snapshot class.
    * @exception CombinerException if the algorithm fails to reconstruct the object.
    */
   public final static TemporalSnapshotContainer reconstruct(ObjectInput in, IndicatorClass model)
      throws CombinerException
   {
      // Uses the private constructor because the id and the snapshots are read from the stream.
      // The model is set first because readExternal passes it to every reconstructed snapshot.
      TemporalSnapshotContainer result = new TemporalSnapshotContainer();
      result.model = model;
      try
      {
         result.readExternal(in);
      }
      catch(ClassNotFoundException e)
      {
         // A missing class is rethrown as an unchecked error, so callers only have to handle
         // CombinerException.
         throw new NoClassDefFoundError("Failed to reconstruct TemporalSnapshotContainer: " + e.getMessage());
      }
      catch(IOException e)
      {
         throw new CombinerException("Failed to reconstruct TemporalSnapshotContainer: " + e.getMessage());
      }
      return result;
   }

    /***
    * Writes the object to an external source.
    * @param out the output source.
    * @exception IOException if the algorithm fails to write any data.
    */
   public synchronized void writeExternal(ObjectOutput out)
      throws IOException
   {
      //
      // Save the container properties.
      //
      out.writeBoolean(isTemporallyAware);
      // The stream layout is the flag, the identifier, a count, then that many snapshots.
      // readExternal reads the same fields in the same order, so both methods must change
      // together.
      id.writeExternal(out);

      //
      // Save the container snapshots.
      //
      int size = size();
      // The count is taken once and the loop runs exactly that many times, so the number written
      // always matches the number of snapshot records that follow it.
      out.writeInt(size);
      Iterator i = iterator();
      IndicatorSnapshot snapshot;
      for(int index = 0; index < size; index++)
      {
         snapshot = (IndicatorSnapshot)i.next();
         snapshot.writeExternal(out);
      }
   }

    /***
    * Creates the object from an external source.
    * The object's model must be set before calling this method.
    * @param in the input source.
    * @exception IOException if the algorithm fails to read any data.
    * @exception ClassNotFoundException if the algorithm fails to create an instance.
    * @exception CombinerException if the algorithm fails to reconstruct the object.
    */
   public synchronized void readExternal(ObjectInput in)
      throws IOException, ClassNotFoundException, CombinerException
   {
      //
      // Load the container properties.
      //
      isTemporallyAware = in.readBoolean();
      try
      {
         // This must run before the snapshots are read, because every reconstructed snapshot
         // receives this id.
         id = CombinedResourceIdentifier.reconstruct(in);
      }
      catch(CombinerException e)
      {
         category.error(47);
         //
         // Can't reconstruct snapshot because of missing ID.
         // Read remaining snapshots so that we can then throw
         // an error (the exception we should also throw).
         //
         int size = in.readInt();
         // The remaining snapshot records are still consumed, so the stream stays positioned after
         // this container's data even though loading fails.
         for(int index = 0; index < size; index++)
            CombinerSnapshot.reconstructDummy(in, model, id);
         throw new CombinerException("Unable to load CombinedResourceIdentifier");
      }

      //
      // Load the container snapshots.
      //
      int size = in.readInt();
      IndicatorSnapshot snapshot;
      for(int index = 0; index < size; index++)
      {
         snapshot = CombinerSnapshot.reconstruct(in, model, id);
         this.put(snapshot);
      }
   }

    /***
    * Add a snapshot to the current container.
    * A snapshot could be rejected if, for example, another snapshot already
    * exists for the specified period or if the snapshot is older then the
    * most recent one and the container is not temporally aware.
    * @param snapshot IndicatorSnapshot object to be added to the current
    * container.
    * @return true if the snapshot was added.
    */

   ///TODO: should the ones in memory be overwritten with the new ones???
   /// That's a case that should only change on a reprocessing

   public final synchronized boolean put(IndicatorSnapshot snapshot)
   {
       // Retrieve the end date of the current snapshot of indicators
       java.util.Date endDate = snapshot.getTimeInterval().getEnd();
       // The end time in milliseconds orders the keys and decides whether the container accepts
       // the snapshot.
       long endD = endDate.getTime();

       //The key k is an object the TreeMap will need to order the insertion
       //of the new snapshot of indicators.
       //The name of the resource it's not neccessary if we get it from the snapshot
       //but if the snapshot is a dummy we must get it from ID (it was an old snapshot)

       KeyWrapper k = null;

       // A snapshot without an indicator takes its resource name from the container's primary
       // resource. Otherwise the name comes from the indicator's resource.
       if (snapshot.getIndicator() != null){
           k =  new KeyWrapper (endD,endDate,snapshot.getIndicator().getResource().getName());
       }
        else
        {
            k =  new KeyWrapper (endD,endDate,id.getPrimaryResource().getName());
        }

       // A non-temporally-aware container holds at most one snapshot. An older snapshot is
       // rejected. An equal or newer one replaces everything. For example, with a stored end of
       // 10:00, a new end of 09:59 returns false, while a new end of 10:00 or 10:01 clears the map
       // and is then stored.
       if( !this.isTemporallyAware)
       {
           //this container is not temporally aware and new snapshots that
           //are OLDER than the most recent snapshot should not be added, returns false
           //if the new snapshot is younger then delete all others from the set

           //but first let's see if the map is not empty
           if (snapshots.size() != 0)
           {
                //get the last element in the set
               KeyWrapper latest = (KeyWrapper) snapshots.lastKey();
               //reject snapshots older than the most recent one
               if (latest.d > endD)
                   return false;
               //make all the objects in the container disappear
               snapshots.clear();
           }
       }

       try
       {
           // An existing entry is never overwritten. A duplicate key leaves the stored snapshot in
           // place and returns false.
           if(!snapshots.containsKey(k))
           {
               snapshots.put(k,snapshot);
           }
            else   // a snapshot with the same key is already stored
           {
               return false;
           }
       } catch (Exception e) {
           // A failure while storing is only logged, and the method still goes on to return true.
           Object params[] = {e.getMessage()};
           category.warn(46,params);
       }
       return true;
   }

    /**
     * Retrieves the latest snapshot for this resource.
     *
     * @return the latest snapshot for this resource or null if no snapshot exists.
     */
   public final synchronized IndicatorSnapshot getMostRecent()
   {
       // An empty container returns null rather than letting lastKey throw NoSuchElementException.
       if (snapshots.size() == 0)
           return null;
       //get the last element in the set (last will be the most recent)
       KeyWrapper latest = (KeyWrapper) snapshots.lastKey();
       //return the Indicator Snapshot from that KeyWrapper
       return (IndicatorSnapshot) snapshots.get(latest);
   }


   /**
    * Retrieves the latest snapshot whose end date lies between the
    * from date and the to date (inclusive). A null from date means no lower bound.
    *
    * @param from the lower bound, or null.
    * @param to the upper bound.
    * @return  Indicator Snapshot or null if no snapshot exists.
    */
   public final synchronized IndicatorSnapshot getMostPreviousSnapshot(java.util.Date from, java.util.Date to)
   {
	  // A null upper bound yields null rather than a range. Only the lower bound may be null.
	  if (to == null) {
		  if (category.isDebug4On()) {
			  category.debug4("TemporalSnapshotContainer.getMostPreviousSnapshot: Invalid date range (NULL)!");
		  }
		  return null;
	  }
	  
	  long toD = to.getTime();
	  SortedMap previousSnapshots = null;
	  IndicatorSnapshot snapshot = null;
	  
	  //Here we are putting the logic of what do we choose in an unique method 
	  //inside the container to avoid any possible future change of SortedMap 
	  //implementation (remember we are working with only one indicator -of one
	  //object- here!)
	  if (from == null) {
		  // Get all snapshots before to date.
		  previousSnapshots = this.snapshots.headMap(new KeyWrapper(toD + 1, null));
	  }
	  else
	  {
		  // A reversed range yields null. Equal from and to dates are allowed and select snapshots
		  // ending exactly at that instant.
		  if (from.after(to)) {
			  if (category.isDebug4On()) {
				  category.debug4("TemporalSnapshotContainer.getMostPreviousSnapshot: Invalid date range (Incorrect Order): "+from+" is after "+to+"!");
			  }
			  return null;
		  }
		  // subMap and headMap exclude their upper key, so adding one millisecond to the upper
		  // bound includes snapshots ending exactly at to. For example, to = 12:00:00.000 gives a
		  // bound of 12:00:00.001.
		  previousSnapshots = this.snapshots.subMap(new KeyWrapper (from, null), new KeyWrapper(toD + 1, null));
	  }
      // The last key of the sub-range is the latest end date inside the requested range.
      if (previousSnapshots != null && previousSnapshots.size()>0)
      {
    	  //Now get the Indicator Snapshot with the LAST Date in that range.
    	  snapshot = (IndicatorSnapshot)previousSnapshots.get(previousSnapshots.lastKey());
      }
      if (snapshot == null) { 
    	  if (category.isDebug4On()) {
		      String message = "TemporalSnapshotConatiner.getMostPreviousSnapshot(date) There are NO previous snapshots within the range: "+
		      		from+" and "+to;
		      category.debug4(message);
    	  }
	      return null;
      }
      else
      {
    	  if (category.isDebug4On()) {
		      String message = "TemporalSnapshotConatiner.getMostPreviousSnapshot(from, to) from date: "+from+
		      		" to date: "+to+", RETURNING a snapshot with the interval : "+snapshot.getTimeInterval();
		      category.debug4(message);
    	  }
	      return snapshot;
      }
  
   }

    /***
    * Retrieves the resource identifier for this snapshot container.
    * @return the resource identifier.
    */

   public final ResourceIdentifier getResourceIdentifier()
   {
      return this.id;
   }

    /***
    * Retrieves an iterator for this snapshot container.
    * @return an iterator (as described above) of IndicatorSnapshot
    * @see IndicatorSnapshot
    */
   public final synchronized Iterator iterator()
   {
      // This returns a live view in end-date order. Callers iterate outside the lock, and removal
      // through it changes the container.
      return snapshots.values().iterator();
   }

    /***
    * Retrieves the size of the container.
    * @return the size.
    */
   public final synchronized int size()
   {
      return (snapshots.size());
   }

    /***
    * Retrieves an array of IndicatorSnapshot objects.
    * @return the snapshots ordered by end date.
    * @see IndicatorSnapshot
    */
   public final synchronized IndicatorSnapshot[] toSnapshotArray()
   {
      IndicatorSnapshot[] result = new IndicatorSnapshot[snapshots.size()];
      // The values are copied into a new array in end-date order, so callers get a snapshot of the
      // contents that later puts do not affect.
      return (IndicatorSnapshot[])snapshots.values().toArray(result);
   }

    /***
   * Computes the aggregation algorithm for an indicator from a set of IndicatorSnapshot
    * objects within the specified TemporalSnapshotContainer. Each one of them could belong
    * to the same or different ComputedResource.
   * The valid algorithms are the ones defined by AggregationAlgorithm.
    * @return IndicatorSnapshot value, or null if the container is empty
    * @see IndicatorSnapshot
   * @see	AggregationAlgorithm
    */
   public final IndicatorSnapshot aggregate(AggregationAlgorithm alg)
      throws CombinerException
   {
      // The array is taken once under the container lock, so every algorithm works on the same
      // consistent set even though this method itself is not synchronized.
      IndicatorSnapshot[] snaps = this.toSnapshotArray();
      if (snaps.length == 0)
      {
          // An empty container returns null without calling the engine, so no algorithm ever
          // receives an empty array.
          Object[] contextData = {model.getName()};
         category.trace(57, contextData);
         return null; //if there are no Indicators just retuns null!!!
      } else if (AggregationAlgorithm.LastValue == alg) {
            return ComputationEngine.valuesLastValue(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.Sum == alg) {
            return ComputationEngine.valuesSum(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.Product == alg) {
            return ComputationEngine.valuesProduct(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.Mean == alg) {
            return ComputationEngine.valuesMean(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.Min == alg) {
            return ComputationEngine.valuesMin(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.Max == alg) {
            return ComputationEngine.valuesMax(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.WMean == alg) {
            return ComputationEngine.wmean(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.WCMean == alg) {
            return ComputationEngine.wcmean(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.OWMean == alg) {
            return ComputationEngine.owmean(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.OWCMean == alg) {
          return ComputationEngine.owcmean(model.getName(), this.id, this.getTimeInterval(), snaps);
      } else if (AggregationAlgorithm.NotApplicable == alg) {
          // NotApplicable gets its own exception type so callers can tell it apart from an unknown
          // algorithm value.
          throw new ComputationException("ResourceSnapshotContainer: Failed to apply aggregation algorithm! The algorithm is Not Applicable.");
      } else {
          throw new CombinerException("Invalid RESOURCE algorithm type");
      }
   }


    /***
    * Retrieves the time interval of the container
    * (start set to earliest date, end set to latest date).
    * @return the time interval.
    */
   public final synchronized TimeInterval getTimeInterval()
   {
      java.util.Date start = null, end = null;

      //verify that the container is not empty

      if (snapshots.size() != 0){
         //get the first and last dates of the snapshots

         KeyWrapper w = (KeyWrapper) snapshots.firstKey();
         // The start comes from the earliest-ending snapshot's own start. The end is the latest
         // key's date.
         IndicatorSnapshot snap = (IndicatorSnapshot) snapshots.get(w);

         start = snap.getTimeInterval().getStart();
         end = ((KeyWrapper)this.snapshots.lastKey()).date;
      }
      else {
          //empty container: start now and end at the epoch
          start = new java.util.Date();
          // An empty container reports a start of now and an end of the epoch, so its start is
          // later than its end.
          end = EPOCH_ZERO;
      }
      return new TimeIntervalDetails(start, end);
   }

    /***
    * Retrieves an array of IndicatorSnapshot objects for a specified moment.
    * @param interval the interval to filter the results.
    * @return array of IndicatorSnapshot objects.
    * @see TimeInterval
    */
   public final synchronized IndicatorSnapshot[] getSnapshots(TimeInterval interval)
   {
           List lresult = new ArrayList();
           // The subMap only bounds end dates. Its lower key is the interval start and its upper
           // key is one millisecond past the interval end, so ends equal to either bound are
           // included.
           long endD = interval.getEnd().getTime();

           //So we have to handle here the filtering out of every
    		//snapshot that is not within the request time interval
    		//This means: the start date of the snapshot must be after
    		//or equal the start date of the TimeInterval requested and
    		//the end date of the snapshot must be before
    		//or equal to the end date of the TimeInterval requested

           //the subMap narrows the candidates to the snapshots whose end date
           //lies within the requested range
           SortedMap partialSnapshots = this.snapshots.subMap(
                   new KeyWrapper (interval.getStart(), null),
                   new KeyWrapper (endD + 1, null));

           //partialSnapshots IS A VIEW INTO THE CONTAINER !!!

           Iterator it = partialSnapshots.values().iterator();
           // The count is read before iterating and the loop runs exactly that many steps over the
           // view.
           int count = partialSnapshots.size();

          for(int i=0;i < count;i++)
          {
                   IndicatorSnapshot snapshot = (IndicatorSnapshot)it.next();
                   // The within check also applies the start date. For example, with a 10:00–11:00
                   // request, a 09:30–10:15 snapshot passes the subMap but is dropped here.
                   if (snapshot.getTimeInterval().within(interval))
                         lresult.add(snapshot);
            }

           IndicatorSnapshot[] iresult = new IndicatorSnapshot[lresult.size()];

           return (IndicatorSnapshot[])lresult.toArray(iresult);

   }


    /***
    * Removes all snapshots from the current container.
    */
   public final synchronized void clear()
   {
      //clean the internal structure
      snapshots.clear();
   }

    /***
    * Removes all snapshots from the current container
    * that are timed before the specified date.
    * @param date the date.
    */
   public final synchronized void trim(java.util.Date date)
   {
       //Take advantage that the collection is ordered by time
       //get the first element in the iterator
       Iterator i = iterator();
       // Because snapshots are ordered by end date, the loop stops at the first one not older than
       // the date. Everything after it is newer and is kept.
       int count = size();
       //removes the oldest one till we find a new one in the line
       for(int index = 0; index < count; index++)
       {
          IndicatorSnapshot snapshot = (IndicatorSnapshot)i.next();
           // A snapshot ending exactly at the date is kept, because before is strict.
           if (snapshot.getTimeInterval().getEnd().before(date))
            {
                //needed to go like this cause of the iterator thing
                //otherwise it could be another operation
                i.remove();

            }
            else
               break;
       }
   }

    /***
    * Sets the model for this class.
    * @param model the model.
    */
   public void setModel(IndicatorClass model)
   {
      this.model = model;
      CombinerSnapshot snapshot;
      Iterator it = snapshots.values().iterator();
      // Every stored snapshot is cast to CombinerSnapshot and given the new model, so the
      // container and its snapshots share one model.
      for(int index = 0; index < this.size(); index++)
      {
          snapshot = (CombinerSnapshot)it.next();
          snapshot.setModel(model);
       }
   }

}
