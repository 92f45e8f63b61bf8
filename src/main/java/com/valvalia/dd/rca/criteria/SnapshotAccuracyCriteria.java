/*
 * Ranks a snapshot by its accuracy. visit reads the snapshot's accuracy percentage and stores it
 * as a fraction. calculateRank wraps that fraction in a NormalizedRank, or in a
 * NormalizedWeightedRank that also carries the weight given at construction. visit or setAccuracy
 * must precede calculateRank; otherwise the rank value is 0.0.
 */
package com.valvalia.dd.rca.criteria;

import com.valvalia.dd.rca.api.RankableDDSnapshot;
import com.valvalia.rca.api.criteria.AbstractCriteria;
import com.valvalia.rca.api.rank.NormalizedRank;
import com.valvalia.rca.api.rank.NormalizedWeightedRank;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.Rankable;

public class SnapshotAccuracyCriteria extends AbstractCriteria
{
	// -- Private Definitions --------------------------------
	private double accuracy	=	0.0;
	private double weight	=   1.0;
	// -- Constructor ----------------------------------------
	public SnapshotAccuracyCriteria  (){}
	public SnapshotAccuracyCriteria  (double weight)
	{
		this.weight = weight;
	}

	// -- Method Definitions ---------------------------------
	public void setAccuracy (double accuracy)
	{
		this.accuracy = accuracy;
	}
  
	public void visit (Rankable rankable)
	{
		// safety first!
		if(rankable == null){
			throw new IllegalArgumentException("Rankable is NULL");
		}

		RankableDDSnapshot rankableSnapshot = (RankableDDSnapshot)rankable;

		// Converts a percentage to a fraction: an accuracy of 85 becomes 0.85.
		accuracy =	rankableSnapshot.getAccuracy()/100.0;
    
	}
	
  	public Rank calculateRank (boolean weighted)
  	{
    		Rank result = null;
    		// The weight affects only the weighted rank; the unweighted rank uses accuracy alone.
    		if (weighted)
    		{
      			Rank weightedRank = new NormalizedWeightedRank ();
      			((NormalizedWeightedRank)weightedRank).setWeight (weight);
      			((NormalizedWeightedRank)weightedRank).setValue (accuracy);
      			result = weightedRank;
    		}
    		else
    		{
      			Rank rank = new NormalizedRank (accuracy);
      			result = rank;
    		}
    		return (result);
  	}
  
	public String toString ()
	{
	  	return "Accuracy";
	}
}
