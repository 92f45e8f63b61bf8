/*
 * Measures how old a snapshot is relative to its root snapshot, on top of the TemporalDiffCriteria
 * base. visit sets the base's from and to dates from the two start times. It also derives a
 * periodicity unit code and a window size from the root's KQI model. getInflectionPoint turns
 * inflectionMultiple windows into seconds, and getDecayConditioner returns the configured value or
 * a default for the unit code. The window fields are 0 until visit runs, so the getters need it
 * first unless the five-argument constructor was used.
 */
package com.valvalia.dd.rca.criteria;

import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiPeriodicityUnits;
import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.dd.rca.api.RootRankableDDSnapshot;
import com.valvalia.rca.api.criteria.TemporalDiffCriteria;
import com.valvalia.rca.spi.rank.Rankable;

import java.util.Date;

public class SnapshotAgeCriteria extends TemporalDiffCriteria
{
  // -- Constants ------------------------------------------
  private static final int DEFAULT_WINDOW_UNIT_SIZE = 1;

  // -- Private Definitions --------------------------------
  private double inflectionMultiple	= 0;
  /**
   * Holds a periodicity unit code; the getters map codes 0 to 4 and send any other code to their
   * default branch.
   */
  private int    windowType		= 0;
  private int    windowUnitSize	        = 0;
  private double decayConditioner       = 0;
  // -- Constructor ----------------------------------------
  public SnapshotAgeCriteria (){}
  public SnapshotAgeCriteria (double inflectionMultiple, double decayConditioner)
  {
    this.inflectionMultiple = inflectionMultiple;
    this.decayConditioner = decayConditioner;

  }
  public SnapshotAgeCriteria (double inflectionMultiple, double decayConditioner, double weight)
  {
	  this(inflectionMultiple, decayConditioner);
	  super.weight = weight;
  }
	  
  /**
   * This constructor sets the window fields directly and leaves decayConditioner at 0, so the
   * unit-based default applies.
   */
  public SnapshotAgeCriteria (Date rootStartTime, Date snapshotStartTime, int windowType, int windowUnitSize, int inflectionMultiple)
  {
    super (snapshotStartTime, rootStartTime);
    this.inflectionMultiple = inflectionMultiple;
    this.windowType		    = windowType;
    this.windowUnitSize	    = windowUnitSize;
  }
  
  // -- Method Definitions ---------------------------------
  public void visit (Rankable rankable)
  {
    // safety first!
    if (rankable == null) {
      throw new IllegalArgumentException ("Rankable is NULL");
    }

    RankableDDSnapshot rankableSnapshot = (RankableDDSnapshot)rankable;
    // The root snapshot must be a RootRankableDDSnapshot, or the cast throws ClassCastException.
    RootRankableDDSnapshot rootRankableSnapshot = (RootRankableDDSnapshot)rankableSnapshot.getRootSnapshot ();
    
    // The age runs from the snapshot's start time to its root's start time.
    super.fromDate = rankableSnapshot.getStartTime ();
    super.toDate = rootRankableSnapshot.getStartTime ();

    try {
    	// Without a periodicity unit no window can be sized, so visit fails and names the model.
    	if (rootRankableSnapshot.getPeriodicityUnit() == null) {
    		throw new RuntimeException ("PeriodicityUnit is NULL for model=" + rootRankableSnapshot.getModelName ());
    	}
    	else {
        	windowType = rootRankableSnapshot.getPeriodicityUnit();
    	} 
    	
    	if (rootRankableSnapshot.isPeriodicity ()) {
    		// window type codes of the KQI model
    		switch (rootRankableSnapshot.getKqiModelValue ().getWindowType()) {
    			// Window types 0 and 1 keep the periodicity unit and multiply window size by
    			// periodicity, for example 2 * 15 = 30 units.
    			case 0: 
				case 1: 
		    		
			    	if (rootRankableSnapshot.getWindowSize () == null) {
			    		throw new RuntimeException ("WindowSize is NULL for model=" + rootRankableSnapshot.getModelName ());
			    	}
			    	else if (rootRankableSnapshot.getPeriodicity () == null) {
			    		throw new RuntimeException ("Periodicity is NULL for model=" + rootRankableSnapshot.getModelName ());
			    	}
			    	else {
			    		windowUnitSize = rootRankableSnapshot.getWindowSize ().intValue() * rootRankableSnapshot.getPeriodicity ().intValue();
			    	}    			
    				break;
				// Types 2, 3 and 4 replace the unit with the MONTH, WEEK or DAY code and use a
				// window of one unit.
				case 2: 
		    		this.windowType = KqiPeriodicityUnits.MONTH.toInteger(); 
		    		this.windowUnitSize = 1;
		    		break;
				case 3: 
		    		this.windowType = KqiPeriodicityUnits.WEEK.toInteger();
		    		this.windowUnitSize = 1;
					break;
				case 4: 
		    		this.windowType = KqiPeriodicityUnits.DAY.toInteger();
		    		this.windowUnitSize = 1;
					break;
    			// Unknown window types keep the periodicity unit with a one-unit window.
    			default: 
    				windowUnitSize = DEFAULT_WINDOW_UNIT_SIZE;
    				break;
    		}    		
    	}
    	else {
    		windowUnitSize = DEFAULT_WINDOW_UNIT_SIZE;
    	}
    } catch (OMIllegalStateException e) {
    	throw new RuntimeException (e.getMessage());
    }
  }
  
  public void setDecayConditioner(double decayConditioner)
  {
	  this.decayConditioner = decayConditioner;  
  }
  public double getDecayConditioner(){
	  // Any nonzero configured value wins; 0 means "use the default for windowType", for example
	  // 0.005 for code 1.
	  if(decayConditioner != 0){
		  return decayConditioner;
	  }

    // default per periodicity unit code
    switch (windowType){
	  	case 0: return 0.05;
	  	case 1: return 0.005;
	  	case 2: return 0.00005;
	  	case 3: return 0.000005;
	  	default: return 0.0005;
    }
  }
  public double getInflectionPoint(){

    // seconds per periodicity unit code
    switch (windowType){
  	// For example, code 1 with windowUnitSize 30 and multiple 2 gives 3600 * 30 * 2 = 216000. The
  	// first product is int arithmetic, so with code 4 a windowUnitSize above 801 overflows before
  	// the conversion to double.
  	case 0: return 60*windowUnitSize*inflectionMultiple;
  	case 1: return 3600*windowUnitSize*inflectionMultiple;
  	case 2: return 86400*windowUnitSize*inflectionMultiple;
  	case 3: return 604800*windowUnitSize*inflectionMultiple;
  	case 4: return 2678400*windowUnitSize*inflectionMultiple;
  	default: return 86400*windowUnitSize*inflectionMultiple;
    }


  }

  public String toString (){
	  return "Age";
  }
}
