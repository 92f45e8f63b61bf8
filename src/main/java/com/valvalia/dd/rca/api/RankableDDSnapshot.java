package com.valvalia.dd.rca.api;

import com.caldazo.sm.kqims.om.kqimodel.support.KqiOperatorTypes;
import com.valvalia.rca.spi.rank.Rank;
import com.valvalia.rca.spi.rank.Rankable;

import java.io.Serializable;
import java.util.Date;

/**
 * Implementation of the Rankable interface for providing RCA support for DrillDown
 * operations.
 */
public class RankableDDSnapshot implements Rankable, Serializable {

    /** Serialization constant **/
    private static final long serialVersionUID = 7526471155622776147L;

    //--------------------------------------------------------
    // Fields
    //--------------------------------------------------------

    private String snapshotID = null;
    private String pkuid = null;

    private double value = 0;
    private String modelName = null;
    private Date startTime = null;
    private Date endTime = null;
    private double accuracy = 0;
    private double sloViolation = 0;
    private double sloWarning = 0;
	private KqiOperatorTypes operator = null;

    /** The root snapshot rankable object **/
    private Rankable rootSnapshot = null;

    /** The rank value for this snapshot **/
    private Rank rank = null;

    /**
     * Construct a RankableDDSnapshot
     *
     */
    public RankableDDSnapshot() {}

    /**
     * Construct a RankableDDSnapshot with its owning rootSnapshot
     *
     * @param rootSnapshot the root snapshot
     */
    public RankableDDSnapshot(Rankable rootSnapshot) {
        this.rootSnapshot = rootSnapshot;
    }

    //--------------------------------------------------------
    // Accessors
    //--------------------------------------------------------

    /**
     * Answer the snapshots value
     * @return the value of the snapshot
     */
    public double getValue() {
        return this.value;
    }


    /**
     * Answer the snapshots modelName
     * @return the modelName of the snapshot
     */
    public String getModelName() {
        return this.modelName;
    }


    /**
     * Answer the snapshot start time
     *
     * @return the start time of the snapshot
     */
    public Date getStartTime() {
        return this.startTime;
    }


    /**
     * Answer the snapshot end time
     *
     * @return the end time of the snapshot
     */
    public Date getEndTime() {
        return this.endTime;
    }

    /**
     * Answer the unique id
     *
     * @return the unique id
     */
    public String getID() {
        return this.pkuid;
    }

    /**
     * Set the unique id
     * @param pkuid the unique id
     */
    public void setID(String pkuid) {
        this.pkuid = pkuid;
    }

    /**
     * Answer the accuracy of the snapshot
     *
     * @return the accuracy of the snapshot
     */
    public double getAccuracy() {
        return this.accuracy;
    }

    /**
     * Answer the SLO Violation ratio of the snapshot
     * @return the SLO violation of the snapshot
     */
    public double getSLOViolation() {
        return this.sloViolation;
    }

    /**
     * Answer the SLO Warning ratio of the snapshot
     * @return the SLO warning of the snapshot
     */
    public double getSLOWarning() {
        return this.sloWarning;
    }

    /**
     * Answer the root snapshot
     *
     * @return the root snapshot
     */
    public Rankable getRootSnapshot() {
        return this.rootSnapshot;
    }

    /**
     * Set the snapshots value
     * @param value
     */
    public void setValue(double value) {
        this.value = value;
    }

    /**
     * Set the snapshots modelName
     * @param modelName
     */
    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    /**
     * Set the snapshot start time
     *
     * @param startTime the start time of the snapshot
     */
    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    /**
     * Set the snapshot end time
     *
     * @param endTime the end time of the snapshot
     */
    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    /**
     * Set the accuracy of the snapshot
     *
     * @param percent the accuracy of the snapshot
     */
    public void setAccuracy(double percent) {
        this.accuracy = percent;
    }

    /**
     * Set the SLO Violation ratio of the snapshot
     *
     * @param percent the SLO violation ratio
     */
    public void setSloViolation(double percent) {
        this.sloViolation = percent;
    }

    /**
     * Set the SLO Warning ratio of the snapshot
     *
     * @param percent the SLO Warning ratio
     */
    public void setSloWarning(double percent) {
        this.sloWarning = percent;
    }

    /**
     * Set the root snapshot
     *
     * @param rootSnapshot the root snapshot
     */
    public void setRootSnapshot(Rankable rootSnapshot) {
        this.rootSnapshot = rootSnapshot;
    }

    /**
     * Answer the snapshot id
     *
     * @return the snapshot id
     */
    public String getSnapshotID() {
        return this.snapshotID;
    }

    /**
     * Set the snapshot id
     * @param snapshotID is the unique identifier of the snapshot
     */
    public void setSnapshotID(String snapshotID) {
        this.snapshotID = snapshotID;
    }

    /**
     * Answer the rank value for this Rankable instance
     *
     * @return the rank value for this Rankable instance
     */
    public Rank getRank() {
        return rank;
    }

    /**
     * Set the rank value for this Rankable instance
     *
     * @param rank the rank value for this Rankable instance
     */
    public void setRank(Rank rank) {
        this.rank = rank;
    }

    /**
     * A comparison of this object with the specified object that allows
     * sorting or ordering of Rankable objects, based on their rank values.
     *
     * @param   o is the Object to be compared
     * @return  <ul>
     *          <li>a negative integer, zero, or a positive integer
     *           as this object is less than, equal to, or greater than
     *           the specified object.</li>
     *          </ul>
     *
     * @see com.valvalia.rca.spi.rank.Rankable#compareTo(java.lang.Object)
     */
    public int compareTo(Object o) {
        Rankable that = (Rankable) o;
       // Ordering is delegated entirely to the Rank objects, so both this snapshot and the
       // compared one must have a rank set first; a null rank here throws NullPointerException,
       // and a non-Rankable argument throws ClassCastException.
       return rank.compareTo(that.getRank());
    }

    /**
     * Answer the snapshot operator
     * @return KqiOperatorTypes operator
     */
	public KqiOperatorTypes getOperator() {
		return operator;
	}

	/**
	 * set the snapshot operator.
	 * @param operator
	 */
	public void setOperator(KqiOperatorTypes operator) {
		this.operator = operator;
	}

	/* (non-Javadoc)
     * @see java.lang.Object#toString()
     */
    public String toString() {
    	return modelName;
    }

}
