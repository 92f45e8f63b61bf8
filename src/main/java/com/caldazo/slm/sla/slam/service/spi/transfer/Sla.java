package com.caldazo.slm.sla.slam.service.spi.transfer;

import com.caldazo.log.spi.CTLogger;
import com.caldazo.provision.core.spi.Provisionable;
import com.caldazo.provision.core.spi.ProvisionableElement;
import com.caldazo.service.spi.transfer.EntityKey;
import com.caldazo.service.spi.transfer.EntityValue;
import com.caldazo.slm.sla.common.provision.processor.DateFormatter;
import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.Info;
import com.caldazo.slm.sla.common.spi.transfer.SlaBase;
import com.caldazo.slm.sla.common.spi.transfer.SlaEditionScope;
import com.caldazo.slm.sla.common.spi.transfer.SlaView;
import com.caldazo.slm.sla.common.spi.transfer.State;
import com.caldazo.slm.sla.common.spi.util.VariableResolver;
import com.caldazo.slm.sla.common.spi.util.validation.StateNotifier;
import com.caldazo.slm.sla.slam.provision.processor.SLAAttributeMapper;
import com.caldazo.slm.sla.slam.service.EntityKeyFactory;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.ActionList;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.AlarmAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.EmailAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SlaAction;
import com.caldazo.slm.sla.slam.service.spi.transfer.action.SnmpAction;
import com.caldazo.slm.sla.slam.util.conf.GracePeriodConf;
import com.caldazo.slm.slat.spec.service.spi.transfer.SLAT;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.xml.sax.SAXException;

/**
 * Data transfer object to represent SLAs in the Service Level Manager.
 * 
 * High level structure of and SLA is as follows: <br>
 * <br>
 * <table align="center" cellpadding="5">
 * <tr>
 * <td>Sla Name and Customer Name: <br>
 * </td>
 * </tr>
 * <tr>
 * <td>This is a key column and must be unique.</td>
 * </tr>
 * <tr>
 * <td>Sla Description:</td>
 * <td></td>
 * <td>Info:</td>
 * </tr>
 * <tr>
 * <td>Supplier Name: <br>
 * Trial period: <br>
 * Contract period:</td>
 * </tr>
 * <tr>
 * <td>Actions</td>
 * <td></td>
 * </tr>
 * <tr>
 * <td>actionItem</td>
 * </tr>
 * <tr>
 * <td>Threshold</td>
 * </tr>
 * <tr>
 * <td>Threshold items</td>
 * </tr>
 * <tr>
 * <td>Default schedule</td>
 * </tr>
 * <tr>
 * </tr>
 * <tr>
 * <td>Clause</td>
 * <td></td>
 * <td>Clause Info</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>Clause items</td>
 * <td>Item Info</td>
 * </tr>
 * <tr>
 * <td>Schedule</td>
 * </tr>
 * <tr>
 * <td></td>
 * <td>Schedule item</td>
 * </tr>
 * </table>
 * 
 */
public class Sla extends SlaBase implements Provisionable {
    /**
     * Externalized form: base fields, then versionId, actions, lifecycle ordinal, lifecycle modif
     * time, state, evalStart, evalEnd and package name, in this exact order; readExternal and
     * writeExternal must stay in step.
     */
    private static final long serialVersionUID = 5740477678699288272L;
    private final ActionList actions = new ActionList();
    /**
     * -1 means unset; equals, hashCode and setVersionId all treat -1 as "no version id yet".
     */
    private long versionId = -1;
    private Lifecycle lifecycle = com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.UNDER_DEFINITION;
    private Date lifecycleModifTime = null;
    private State state = null;
    /**
     * Read once from GracePeriodConf when the class loads and added to the end of the period for a
     * TERMINATING SLA in getDeadline.
     */
    private static final long GRACE_PERIOD;

    /**
     * The value for the convenience SLA attribute SLA_LIFECYCLE_ATTR which mirrors the lifecycle field of SLA.
     * 
     */
    public static final int SLA_LIFECYCLE_ATTR = 1;

    /**
     * The value for the convenience SLA attribute SLA_NAME_ATTR which mirrors the name field of SLA.
     * 
     */
    public static final int SLA_NAME_ATTR = 2;

    static {
        // A failure in GracePeriodConf here fails class initialization, so every later use of Sla
        // also fails.
        final GracePeriodConf conf = new GracePeriodConf();
        GRACE_PERIOD = conf.getGracePeriod();
    }

    private Date evalStart;
    private Date evalEnd;

    private StateNotifier validationListener = null;

    /**
     * Instantiate a new instance.
     */
    public Sla() {
        super(EntityKeyFactory.getEntityKeyFactory());
    }

    /**
     * Instantiate a new instance from an existing SLA.
     * 
     * @param that
     */
    public Sla(final Sla that) {
        super(that, EntityKeyFactory.getEntityKeyFactory());
        // The copy records the SLA it was built from as its source entity.
        this.getSlaInfo().setSourceEntity(that.getEntityKey());
        if (that.getActionList() != null) {
            // Each action is rebuilt through the constructor of its concrete type so the two SLAs
            // do not share action objects. An action that is none of the three known types is
            // silently dropped.
            for (final Iterator iter = that.getActionList().iterator(); iter.hasNext();) {
                final SlaAction element = (SlaAction) iter.next();
                SlaAction action = null;
                if (element instanceof AlarmAction) {
                    action = new AlarmAction((AlarmAction) element);
                    this.addAction(action);
                }
                if (element instanceof EmailAction) {
                    action = new EmailAction((EmailAction) element);
                    this.addAction(action);
                }
                if (element instanceof SnmpAction) {
                    action = new SnmpAction((SnmpAction) element);
                    this.addAction(action);
                }
            }
        }
        // A copied SLA always starts limited to variable edits, whatever scope the source had.
        this.setSlaEditionScope(SlaEditionScope.VARIABLES_ONLY);
    }

    /**
     * Instantiate a new instance from an SLAT.
     * 
     * @param that
     */
    public Sla(final SLAT that) {
        // An SLA built from an SLAT keeps the SLAT's edition scope and points back at the SLAT as
        // its source entity.
        super(that, EntityKeyFactory.getEntityKeyFactory());
        this.getSlaInfo().setSourceEntity(that.getEntityKey());
        this.setSlaEditionScope(that.getSlaEditionScope());
        if (getScheduleList() != null) {
            // Schedule ids belong to the SLAT; they are stripped so the new SLA's schedules get
            // their own ids.
            getScheduleList().stripIds();
        }
    }

    /**
     * Instantiate setting the view param
     * 
     * @param view
     */
    public Sla(final SlaView view) {
        super(view, EntityKeyFactory.getEntityKeyFactory());
    }

    /**
     * Creates a new version of this Sla, copying its identity and modification details.
     * 
     * @return the new Sla version
     */
    public Sla createVersion() {
        // The copy constructor gives a new entity key and VARIABLES_ONLY scope; the identity and
        // audit fields are then copied back so the version belongs to the same SLA. The modify
        // time becomes the current time.
        final Sla newSlaVersion = new Sla(this);
        newSlaVersion.setName(this.getName());
        newSlaVersion.setCustomer(this.getCustomer());
        newSlaVersion.setContainer(this.getContainer());
        newSlaVersion.setId(this.getId());
        newSlaVersion.setCreateTime(this.getCreateTime());
        newSlaVersion.setCreator(this.getCreator());
        newSlaVersion.setModifier(this.getModifier());
        newSlaVersion.setModifyReason(this.getModifyReason());
        newSlaVersion.setModifyTime(System.currentTimeMillis());
        return newSlaVersion;
    }

    /**
     * @see com.caldazo.service.spi.transfer.EntityValue#merge(com.caldazo.service.spi.transfer.EntityValue)
     */
    public void merge(final EntityValue o) {
        final Sla that = (Sla) o;
        // Merging is allowed only between versions of the same SLA id; versionId and the base
        // fields are then taken from the other SLA.
        if (this.id != that.id) {
            throw new IllegalArgumentException("Illegal to merge sla " + that + " into sla " + this);
        }
        this.versionId = that.versionId;
        super.merge(that);
    }

    /**
     * Creates a copy of this SLA restricted to the supplied view.
     * 
     * @param v
     *            the view
     * @return the restricted copy
     */
    public Sla makeView(final SlaView v) {
        // Only the parts selected by the view are copied. Lifecycle data (view 1), definition
        // (view 3), and actions with default schedule (view 7) are skipped otherwise, so they keep
        // their defaults in the clone.
        final Sla clone = new Sla(v);
        clone.id = this.id;
        super.makeView(clone);
        if (v.containsView(1)) {
            clone.versionId = versionId;
            clone.lifecycle = lifecycle;
            clone.lifecycleModifTime = lifecycleModifTime;
            clone.state = state;
        }
        if (v.containsView(3)) {
            clone.definition = this.definition;
        }
        if (v.containsView(7)) {
            // The clone holds the same action objects, not copies.
            clone.actions.addAll(this.actions);
            clone.defaultSchedule = this.defaultSchedule;
        }
        return clone;
    }

    /**
     * Factory method to create an SLA specific clause.
     * 
     * @return SlaClause
     */
    public Clause makeClause() {
        return new SlaClause();
    }

    /**
     * Factory method to create an SLA specific clause based upon a base clause.
     * 
     * @return SlaClause
     * @param clause
     */
    public Clause makeClause(final Clause clause, final VariableResolver variables) {
        // The cast selects the SlaClause copy constructor when the source is already an SlaClause;
        // either way the copy is tied back to this SLA for compromise tracking.
        final SlaClause copy = new SlaClause(clause instanceof SlaClause ? (SlaClause) clause : clause, variables);
        copy.setCompromisable(this);
        return copy;
    }

    /**
     * Merges clauses of this SLA with the clauses in an SLA from the cache.
     * 
     * @param that
     *            the sla from the cache
     * @param trace
     *            the trace to use
     */
    public void mergeWith(final Sla that, final CTLogger trace) {
        // Copies runtime state from this SLA onto the cached one; clause definitions in the cache
        // stay as they are. A null cache entry is ignored.
        if (that == null) {
            return;
        }
        // The SLA state is always copied, even when the cached view holds no definition.
        that.state = this.state;
        if (that.view.containsDefinition()) {
            final List thatClauses = that.getClauses();
            SlaClause thatClause = null;
            for (final Iterator clauses = getClauses().iterator(); clauses.hasNext();) {
                final SlaClause clause = (SlaClause) clauses.next();
                // Clauses are matched through List.indexOf, so the match depends on
                // SlaClause/Clause equals, not object identity.
                final int index = thatClauses.indexOf(clause);
                if (index == -1) {
                    if (trace.isDebug1On()) {
                        trace.debug1("Clause " + clause.getId() + " was not found in cache");
                    }
                    continue;
                }
                thatClause = (SlaClause) thatClauses.get(index);
                thatClause.setCompromised(clause.getCompromised());
                // Walks the cached clause's elements and copies each one's state, compromise flags
                // and rollup level from the matching element here.
                final Iterator<ClauseElement> thatElements = thatClause.iterator(true);
                while (thatElements.hasNext()) {
                    final ClauseElement thatElement = thatElements.next();
                    final ClauseElement element = clause.findClauseElement(thatElement);
                    if (element == null) {
                        if (trace.isDebug1On()) {
                            trace.debug1("Element " + thatElement.getId() + " was not found in cache");
                        }
                        continue;
                    }
                    thatElement.setState(element.getState());
                    thatElement.setCompromised(element.getCompromised());
                    thatElement.setRollupLevel(element.getRollupLevel());

                    // Every matched element must end with a rollup level; a null here aborts the
                    // merge part way, leaving earlier clauses already updated.
                    if (thatElement.getRollupLevel() == null) {
                        throw new IllegalStateException();
                    }
                }
            }
        }
    }

    /**
     * Adds the SLA action to the list of actions.
     * 
     * @param action
     *            the action to be added
     */
    public void addAction(final SlaAction action) {
        actions.addAction(action);
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#addClause(com.caldazo.slm.sla.common.spi.transfer.Clause)
     */
    public void addClause(final Clause clause) {
        // Only SLA-specific clauses may be added, so each one can carry the SLA's edition scope.
        if (!(clause instanceof SlaClause)) {
            throw new ClassCastException();
        }
        super.addClause(clause);
        ((SlaClause) clause).setSlaEditConstraint(this.slaEditionScope);
    }

    /**
     * Compares this SLA with another one by version id, lifecycle and base values.
     * 
     * @param that
     * @return
     */
    public boolean equals(final Sla that) {
        // When either SLA has a version id set, they are equal exactly when the version ids match,
        // no matter what else differs. Otherwise the lifecycle and the base values must match.
        if (this.versionId != -1 || that.versionId != -1) {
            return this.versionId == that.versionId;
        }
        if (!this.lifecycle.equals(that.lifecycle)) {
            return false;
        }
        return super.equals(that);
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#equals(java.lang.Object)
     */
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Sla)) {
            return false;
        }
        return equals((Sla) o);
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#hashCode()
     */
    public int hashCode() {
        // When a version id is set the hash depends only on it, matching the equals shortcut; the
        // long is folded to an int the same way as Long.hashCode.
        if (this.versionId != -1) {
            return (int) (this.versionId ^ (this.versionId >>> 32));
        }
        return this.lifecycle.hashCode() + super.hashCode();
    }

    /**
     * @return the list of SLA actions
     */
    public ActionList getActionList() {
        return this.actions;
    }

    /**
     * @return the contractual period
     */
    public Period getContractualPeriod() {
        return getSlaInfo().getContractualPeriod();
    }

    /**
     * Gets the customer name for this SLA
     * 
     * @return String the customer name for this SLA
     */
    public String getCustomer() {
        return getSlaInfo().getCustomer();
    }

    /**
     * @return the deadline in millis when an sla transitions to a different state, or Long.MAX_VALUE if a monitored
     *         period never ends
     */
    public long getDeadline() {
        // Trial lifecycles use the trial period and all others the contractual period. A pending
        // SLA's deadline is the start time, a monitored one's is the end time, where 0 means no
        // end, and a terminating one's is end time plus GRACE_PERIOD. For example, an end of 1000
        // with a grace period of 500 gives 1500. Any other lifecycle throws.
        final Period period = lifecycle.isTrial() ? getSlaInfo().getTrialPeriod() : getSlaInfo().getContractualPeriod();
        if (lifecycle.isPending()) {
            return period.getStartTime();
        }
        if (lifecycle.isMonitored()) {
            return period.getEndTime() == 0 ? Long.MAX_VALUE : period.getEndTime();
        }
        if (lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TERMINATING)) {
            return period.getEndTime() + GRACE_PERIOD;
        }
        throw new IllegalStateException("Deadline not supported for lifecycle " + lifecycle + ". " + this);
    }

    /**
     * @return the lifecycle of this SLA
     */
    public Lifecycle getLifecycle() {
        return lifecycle;
    }

    /**
     * @return the modif time or null if unspecified
     */
    public Date getLifecycleModifTime() {
        // Returns a copy so callers cannot change the stored date.
        return lifecycleModifTime == null ? null : (Date) lifecycleModifTime.clone();
    }

    /**
     * @return the source entity or SLAT key.
     */
    public EntityKey getSourceEntity() {
        return getSlaInfo().getSourceEntity();
    }

    /**
     * @return the state
     */
    public State getState() {
        return state;
    }

    /**
     * Gets the supplier name for this SLA
     * 
     * @return String the supplier name for this SLA
     */
    public String getSupplier() {
        return getSlaInfo().getSupplier();
    }

    /**
     * @return the sla trial period
     */
    public Period getTrialPeriod() {
        return getSlaInfo().getTrialPeriod();
    }

    /**
     * @return the version counter
     */
    public int getVersionCounter() {
        return getSlaInfo().getVersionCounter();
    }

    /**
     * @return the unique version id or -1 if not set
     */
    public long getVersionId() {
        return versionId;
    }

    /**
     * @return true iff the lifecycle is <code>Lifecycle.UNDER_DEFINITION</code>
     */
    public boolean isActivatable() {
        return this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.UNDER_DEFINITION);
    }

    /**
     * @return true iff the lifecycle is <code>Lifecycle.UNDER_DEFINITION</code> or <code>Lifecycle.TERMINATED</code>
     */
    public boolean isDeletable() {
        return this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.UNDER_DEFINITION)
                || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TERMINATED);
    }

    /**
     * Checks if an sla is more interesting than another one at the supplied context. An sla is more interesting than another one iff:
     * <ul>
     * <li> they have the same id, and </li>
     * <li> both are TERMINATED and the version count of the first sla is greater, or otherwise the lifecycle of the
     * first sla is more interesting than that of the other one at the context </li>
     * </ul>
     * 
     * @param context
     *            the context
     * @param that
     *            the other sla
     * @return true iff this sla is more interesting than the other one at the supplied context
     */
    public boolean isMoreInteresting(final int context, final Sla that) {
        // SLAs with different ids are never compared as more interesting. Two TERMINATED versions
        // are ranked by version counter, and any other pair by the lifecycle ranking for the
        // context.
        if (this.id != that.id) {
            return false;
        }
        if (this.lifecycle.equals(that.lifecycle) && this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TERMINATED)) {
            return this.getVersionCounter() > that.getVersionCounter();
        }
        return this.lifecycle.isMoreInteresting(context, that.lifecycle);
    }

    /**
     * Checks if an sla is more recent than another one. An sla is more recent than another one iff:
     * <ul>
     * <li> they have the same name, and </li>
     * <li> the lifecycle of the first sla is MONITORED, or </li>
     * <li> the lifecycle of the other one is MONITORED, or </li>
     * <li> the version count of the first sla is greater than that of the other one
     * </ul>
     * 
     * @param that
     *            the other sla
     * @return true iff this sla is more recent than the other one
     */
    public boolean isMoreRecent(final Sla that) {
        // Names compare without regard to case. A MONITORED SLA on either side makes this return
        // true, so two MONITORED SLAs with the same name are each more recent than the other.
        if (!this.info.getName().equalsIgnoreCase(that.info.getName())) {
            return false;
        }
        if (this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.MONITORED)) {
            return true;
        }
        if (that.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.MONITORED)) {
            return true;
        }
        return this.getVersionCounter() > that.getVersionCounter();
    }

    /**
     * @return true iff the lifecycle is one of <code>Lifecycle.MONITORED</code>, <code>Lifecycle.TMONITORED</code>, <code>Lifecycle.TPENDING</code>, <code>Lifecycle.PENDING</code> or <code>Lifecycle.TERMINATING</code>
     */
    public boolean isTerminatable() {
        return this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.MONITORED) || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TMONITORED)
                || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TPENDING) || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.PENDING)
                || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TERMINATING);
    }

    public boolean canUpdateVars() {
        // FULL_ACCESS and VARIABLES_ONLY may edit variable values; only FULL_ACCESS may create or
        // delete variables or clauses.
        if (this.getSlaEditionScope().equals(SlaEditionScope.FULL_ACCESS) || this.getSlaEditionScope().equals(SlaEditionScope.VARIABLES_ONLY)) {
            return true;
        }
        return false;
    }

    public boolean canCreateDeleteVars() {
        if (this.getSlaEditionScope().equals(SlaEditionScope.FULL_ACCESS)) {
            return true;
        }
        return false;
    }

    public boolean canCreateClause() {
        if (this.getSlaEditionScope().equals(SlaEditionScope.FULL_ACCESS)) {
            return true;
        }
        return false;
    }

    /**
     * @return true iff the lifecycle is <code>Lifecycle.TMONITORED</code> or <code>Lifecycle.TPENDING</code>
     */
    public boolean isTrial() {
        return this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TMONITORED) || this.lifecycle.equals(com.caldazo.slm.sla.slam.service.spi.transfer.Lifecycle.TPENDING);
    }

    /**
     * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
     */
    public void readExternal(final ObjectInput in) throws IOException, ClassNotFoundException {
        super.readExternal(in);
        versionId = in.readLong();
        actions.readExternal(in);
        // The lifecycle is stored by ordinal, so the ordinals of existing lifecycles must not
        // change or stored data will read back as the wrong lifecycle.
        lifecycle = (Lifecycle) Lifecycle.getEnumeration(in.readInt());
        lifecycleModifTime = (Date) readObject(in);
        state = (State) readObject(in);
        long t = in.readLong();
        // Times of 0 or less are read back as null, matching writeExternal, which writes a null
        // date as 0. A date at or before the epoch therefore does not survive the round trip.
        this.evalStart = t > 0 ? new Date(t) : null;
        t = in.readLong();
        this.evalEnd = t > 0 ? new Date(t) : null;
        setPackageName(in.readUTF());
        // An empty package name is written for null, so an empty name is read back as null.
        if (getPackageName().length() == 0) {
            setPackageName(null);
        }
    }

    /**
     * Clears the compromised state and notifies the validation listener, if any.
     */
    public void clearCompromised() {
        super.clearCompromised();
        // The listener, if one is set, is told about every change to the compromised state,
        // including one that clears it.
        if (validationListener != null) {
            validationListener.onValidationChange(this);
        }
    }

    /**
     * Sets the compromised state and notifies the validation listener, if any.
     * 
     * @param bitset
     *            State
     */
    public void setCompromised(final int bitset) {
        super.setCompromised(bitset);
        if (validationListener != null) {
            validationListener.onValidationChange(this);
        }
    }

    /**
     * Sets the compromised listener for this SLA
     * 
     * @param compromisedListener
     */
    public void setCompromisedListener(final StateNotifier compromisedListener) {
        validationListener = compromisedListener;
    }

    /**
     * Sets the contractual period for this SLA
     * 
     * @param period
     *            Period
     */
    public void setContractualPeriod(final Period period) {
        getSlaInfo().setContractualPeriod(period);
    }

    /**
     * Sets the customer name for this SLA
     * 
     * @param customerName
     */
    public void setCustomer(final String customerName) {
        getSlaInfo().setCustomer(customerName);
    }

    /**
     * Sets the lifecycle of this SLA
     * 
     * @param lifecycle
     */
    public synchronized void setLifecycle(final Lifecycle lifecycle) {
        // This is the only synchronized method; the getters and other setters read and write
        // lifecycle without a lock.
        this.lifecycle = lifecycle;
    }

    /**
     * Sets the lifecycle modif time.
     * 
     * @param modifTime
     *            the modif time
     */
    public void setLifecycleModifTime(final Date modifTime) {
        // A null argument is ignored, so this setter cannot clear the time once it is set.
        if (modifTime != null) {
            lifecycleModifTime = (Date) modifTime.clone();
        }
    }

    /**
     * Sets the most recent modifier of this SLA
     * 
     * @param modifier
     */
    public void setModifier(final String modifier) {
        getSlaInfo().setModifier(modifier);
    }

    /**
     * @param sourceEntity
     *            SLAT key.
     */
    public void setSourceEntity(final EntityKey sourceEntity) {
        getSlaInfo().setSourceEntity(sourceEntity);
    }

    /**
     * @param state
     *            the state to set
     */
    public void setState(final State state) {
        this.state = state;
    }

    /**
     * Sets the supplier name for this SLA
     * 
     * @param supplierName
     */
    public void setSupplier(final String supplierName) {
        getSlaInfo().setSupplier(supplierName);
    }

    /**
     * Sets the trial period for this SLA
     * 
     * @param period
     *            Period
     */
    public void setTrialPeriod(final Period period) {
        getSlaInfo().setTrialPeriod(period);
    }

    /**
     * Sets the version counter for this SLA
     * 
     * @param versionCounter
     *            the version counter
     */
    public void setVersionCounter(final int versionCounter) {
        getSlaInfo().setVersionCounter(versionCounter);
    }

    /**
     * @param versionId
     *            the unique version id to set, allowed only once
     */
    public void setVersionId(final long versionId) {
        // The version id can be set only once; a repeat call throws even when it passes the same
        // value.
        if (this.versionId != -1) {
            throw new IllegalStateException("Version id already set: " + this.versionId + ", " + versionId);
        }
        this.versionId = versionId;
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#toString()
     */
    public String toString() {
        final StringBuilder buffer = new StringBuilder();
        buffer.append('[');
        buffer.append(super.toString());
        buffer.append(", lifecycle=").append(this.lifecycle);
        buffer.append(", versionId=").append(this.versionId);
        buffer.append(", isTrial=").append(this.isTrial());
        buffer.append(']');
        return buffer.toString();
    }

    /**
     * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
     */
    public void writeExternal(final ObjectOutput out) throws IOException {
        super.writeExternal(out);
        out.writeLong(versionId);
        actions.writeExternal(out);
        out.writeInt(lifecycle.getOrdinal());
        writeObject(out, lifecycleModifTime);
        writeObject(out, state);
        out.writeLong(evalStart == null ? 0 : evalStart.getTime());
        out.writeLong(evalEnd == null ? 0 : evalEnd.getTime());
        out.writeUTF(getPackageName() == null ? "" : getPackageName());
    }

    /**
     * Returns the value of SLA attribute for the supplied criteria.
     * 
     * @param filterCriteria
     * @return String
     */
    public final String getFilterAttributeValue(final SlaFilter.SlaFilterCriteria filterCriteria) {
        if (filterCriteria == null) {
            return null;
        }
        if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.CUSTOMER_NAME)) {
            return getCustomer();
        } else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.SLA_NAME)) {
            return getName();
        } else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.ENTITY_KEY)) {
            // Return the string representation of the primary key
            final Object primaryKey = getEntityKey().getPrimaryKey();
            return primaryKey != null ? primaryKey.toString() : null;
        } else if (filterCriteria.equals(SlaFilter.SlaFilterCriteria.SLA_VERSION)) {
            // The version filter compares against the counter as a decimal string.
            return new Integer(getVersionCounter()).toString();
        } else {
            // Any other criteria fails at once rather than matching nothing.
            throw new IllegalArgumentException("Unsupported filterCriteria: " + filterCriteria);
        }
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#copyInfo(com.caldazo.slm.sla.common.spi.transfer.Info)
     */
    protected Info copyInfo(final Info that) {
        return new SlaInfo(that);
    }

    /**
     * @see com.caldazo.slm.sla.common.spi.transfer.SlaBase#makeInfo()
     */
    protected Info makeInfo() {
        return new SlaInfo();
    }

    /**
     * Returns super.info as SlaInfo, failing if the current view carries no info.
     * 
     * @return SlaInfo
     */
    private SlaInfo getSlaInfo() {
        // Every SlaInfo-backed accessor goes through here and throws when the current view carries
        // no info.
        if (super.info == null) {
            throw new UnsupportedOperationException("Operation unsupported in the current view: " + super.view);
        }
        return (SlaInfo) super.info;
    }

    /**
     * Gets the evalEnd
     * 
     * @return java.util.Date
     */
    public Date getEvalEnd() {
        return evalEnd;
    }

    /**
     * Method assignEvalStart. Sets the evalStart, no if / else verification required
     * 
     * @param evalStart
     *            the date to set
     */
    public void assignEvalStart(final Date evalStart) {
        this.evalStart = evalStart;
    }

    /**
     * Method assignEvalEnd. Sets the evalEnd, no if / else verification required
     * 
     * @param evalEnd
     *            the date to set
     */
    public void assignEvalEnd(final Date evalEnd) {
        this.evalEnd = evalEnd;
    }

    /**
     * Sets the evalEnd unless the current one is later
     * 
     * @param evalEnd
     *            The date to set
     */
    public void setEvalEnd(final Date evalEnd) {
        // Only extends the evaluation window: a later current end is kept. A null argument is
        // stored when no end is set yet, and throws from Date.after once one is set.
        if (this.evalEnd != null && this.evalEnd.after(evalEnd)) {
            return;
        }
        this.evalEnd = evalEnd;
    }

    /**
     * @return java.util.Date
     */
    public Date getEvalStart() {
        return evalStart;
    }

    /**
     * Sets the evalStart unless the current one is earlier
     * 
     * @param date
     *            The date to set
     */
    public void setEvalStart(final Date date) {
        // Only extends the evaluation window: an earlier current start is kept.
        if (this.evalStart != null && this.evalStart.before(date)) {
            return;
        }
        this.evalStart = date;
    }

    public boolean isSla() {
        return true;
    }

    public void appendKeyXmlAttributes(final ProvisionableElement document) throws SAXException {
        final ProvisionableElement keyElement = document.startElement("key");
        keyElement.attribute("customer", this.getCustomer(), false);
        keyElement.attribute("name", this.getName(), false);
        keyElement.attribute("versionNumber", Integer.toString(this.getVersionCounter()), false);
        // The key identifies an SLA by customer, name, version counter and lifecycle.
        keyElement.attribute("lifecycle", SLAAttributeMapper.getInstance().getLifecycle(this.getLifecycle()), false);
        keyElement.endElement();
    }

    /**
     * @see com.caldazo.provision.core.spi.Provisionable#appendXML(com.caldazo.provision.core.spi.ProvisionableElement)
     */
    public void appendXML(final ProvisionableElement document) throws SAXException {
        final ProvisionableElement slaElement = document.startElement("sla");
        appendCommonXmlAttributes(slaElement);
        slaElement.attribute("supplier", this.getSupplier(), false);
        if (this.lifecycleModifTime != null) {
            slaElement.attribute("lifecycleUpdateTime", DateFormatter.formatDateString(this.getLifecycleModifTime().getTime()), false);
        }
        appendKeyXmlAttributes(slaElement);
        if (this.getContractualPeriod() != null) {
            final ProvisionableElement contractualElement = slaElement.startElement("contractualPeriod");

            contractualElement.attribute("startDate", DateFormatter.formatDateString(this.getContractualPeriod().getStartTime()), false);
            final long contractualEnd = this.getContractualPeriod().getEndTime();
            // An end time of 0 means the period never ends and is written as "Never".
            if (contractualEnd == 0) {
                contractualElement.attribute("endDate", "Never", false);
            } else {
                contractualElement.attribute("endDate", DateFormatter.formatDateString(this.getContractualPeriod().getEndTime()), false);
            }
            contractualElement.endElement();
        }
        if (this.getTrialPeriod() != null) {
            final ProvisionableElement trialElement = slaElement.startElement("trialPeriod");
            trialElement.attribute("startDate", DateFormatter.formatDateString(this.getTrialPeriod().getStartTime()), false);
            final long trialEnd = this.getTrialPeriod().getEndTime();
            if (trialEnd == 0) {
                trialElement.attribute("endDate", "Never", false);
            } else {
                trialElement.attribute("endDate", DateFormatter.formatDateString(this.getTrialPeriod().getEndTime()), false);
            }
            trialElement.endElement();
        }
        if (!actions.isEmpty()) {
            final ProvisionableElement actionsElement = slaElement.startElement("actions");
            for (final SlaAction action : actions) {
                action.appendXML(actionsElement);
            }
            actionsElement.endElement();
        }
        // Threshold, schedule and clauses are appended after the key, periods and actions, so they
        // keep that order in the XML.
        appendThresholdXml(slaElement);
        appendScheduleXml(slaElement);
        appendClausesXml(slaElement);
        slaElement.endElement();
    }

}
