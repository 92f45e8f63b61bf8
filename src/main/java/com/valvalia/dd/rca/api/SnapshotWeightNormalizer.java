package com.valvalia.dd.rca.api;

/**
 * Defines an interface for normalizing weight values utilized by the
 * RCA algorithm when calculating a rank.  An SnapshotWeightNormalizer
 * facilitates the transformation of weight values into a normalized scale when
 * attempting to rank a collection of Rankable objects.
 */
public abstract class SnapshotWeightNormalizer {
	
	/**
	 * Answer a normalized value
	 * 
	 * @param value to be normalized
	 * 
	 * @return a normalized value
	 */
	public abstract double normalize(double value);
}
