package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;
import com.caldazo.slm.sla.common.spi.util.clause.ClauseProvisioningHelper;
import com.caldazo.slm.sla.common.spi.util.clause.RollupDetails;
import com.caldazo.slm.sla.common.spi.util.clause.server.BackEndRollupDetails;
import com.caldazo.slm.sla.common.spi.util.kqimodel.KqiModelCache;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.KqiUnitTypes;
import com.caldazo.sm.kqims.om.kqimodel.support.RollupFormula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tracks, per KQI model name, the unit, rollup formula and registered clauses, and sets or clears
 * compromise flag 2 when the model changes. All cache access is synchronized on this instance.
 */
public final class KMOMValidator extends ClauseValidator implements KqiModelCache.Observer
{
    
    private final Map<String, KqiCacheInfo> cache = new HashMap<String, KqiCacheInfo>();
    
    /**
     * Constructor of KMOMValidator; registers it as an observer of the KQI model cache.
     *
     */
    
    public KMOMValidator()
    {
        KqiModelCache cache = KqiModelCache.getInstance();

		// Registering in the constructor publishes this before subclass-free construction ends;
		// events can arrive as soon as add returns.
		cache.add(this);
        if (trace.isDebug4On())
            trace.debug4("Model validation activation completed");
    }
    
    /**
     * Event for KQI model creation
     *
     * @param mv
     *            a new KQI Model
     */
    public synchronized void onCreate(KqiModelValue mv)
    {
        String modelName = mv.getModelName();
        // Models without registered clauses are ignored.
        KqiCacheInfo info = cache.get(modelName);

        if (info == null)
            return;
        info.unit = mv.extractUnit();
        int nc = 0;
        for (int i = 0; i < info.clauses.size(); i++)
        {
            Clause slaClause = info.clauses.get(i);

            // Each clause is re-flagged against the new unit, so a clause whose unit differs stays
            // or becomes compromised.
            if (info.unit.equals(slaClause.getKqiModelUnit()))
            {
                slaClause.clearCompromised(2);
                nc++;
            }
            else
            {
                slaClause.setCompromised(2);
            }
        }
        if (trace.isDebug4On())
            trace.debug4("Model " + modelName + " restored " + nc + " clauses are no more compromised");
    }
    
    /**
     * Event for KQI model removal
     *
     * @param mv
     *            removed KQI Model
     */
    public synchronized void onDelete(KqiModelValue mv)
    {
        String modelName = mv.getModelName();
        KqiCacheInfo info = cache.get(modelName);

        if (info == null)
            return;
        if (trace.isDebug4On())
            trace.debug4("Model " + modelName + " removed: " + info.clauses.size() + " clauses are compromised");
        // A null unit marks the model as absent; validateClause then reports every clause of it as
        // invalid until onCreate restores the unit.
        info.unit = null;
        for (int i = 0; i < info.clauses.size(); i++)
        {
            Clause slaClause = info.clauses.get(i);

            slaClause.setCompromised(2);
        }
    }
    
    /**
     * Event for kqi model update
     *
     * @param mv
     *            updated KQI model
     */
    public synchronized void onUpdate(KqiModelValue mv)
    {
        String modelName = mv.getModelName();
        KqiCacheInfo info = cache.get(modelName);

        if (info == null)
            return;

        KqiUnitTypes unit = mv.extractUnit();

        // info.unit may be null after a delete, in which case any unit counts as a change. The
        // cached unit is updated here, so a later identical update skips the loop.
        if (!unit.equals(info.unit))
        {
            int nc = 0;

            for (int i = 0; i < info.clauses.size(); i++)
            {
                Clause slaClause = info.clauses.get(i);

                if (unit.equals(slaClause.getKqiModelUnit()))
                {
                    slaClause.clearCompromised(2);
                    nc++;
                }
                else
                {
                    slaClause.setCompromised(2);
                }
            }
            info.unit = unit;
        }

        RollupFormula formula = mv.extractRollupComputation();

        // True when exactly one formula is null or both are present and differ; the cached formula
        // is updated on each change, so the comparison is against the last value seen.
        if (formula == null && info.formula != null || formula != null
            && info.formula == null || formula != null
            && info.formula != null && !formula.equals(info.formula))
        {
            RollupDetails rollupDetails = new BackEndRollupDetails(mv);
            ClauseProvisioningHelper helper = new ClauseProvisioningHelper(
                    rollupDetails);

            for (Clause clause : info.clauses)
            {
                for (ClauseElement element : clause.getElements())
                    helper.setRollupLevelOn(element);
            }
            info.formula = formula;
        }
    }
    
    /**
     * Validate the KQI model name and unit of a clause
     *
     * @param result
     *            the validation result to populate
     * @param clause
     *            a sla clause
     * @param addToCache
     *            whether the clause is registered in the model cache
     */
    protected synchronized void validateClause(SlaValidationResult result, Clause clause, boolean addToCache)
    {
        String model = clause.getKqiModelName();
        KqiUnitTypes unit = clause.getKqiModelUnit();

	// A missing model name or unit fails before any cache lookup, so such clauses are never
	// registered.
	if(model == null || model.length() == 0) {
	    clause.setCompromised(2);
	    result.populate(clause.getName(), 1,
		    127, null);
	    return;
	}
	
        if (unit == null || unit.equals(KqiUnitTypes.INVALID))
        {
            clause.setCompromised(2);
            result.populate(clause.getName(), 1,
                137,
                null);
            return;
        }

        // When addToCache is false a new entry is built only for this check and dropped, and an
        // existing entry is left untouched.
        KqiCacheInfo info = cache.get(model);

        if (info != null)
        {
            // add the clause in the KQI's list of clauses

            if (addToCache)
                info.clauses.add(clause);
        }
        else
        {
            // retrieve the KQI case data

            KqiModelValue mv = KqiModelCache.getInstance().getKqiModel(model);

            // create a KQI case data information entry on our reverse cache

            info = new KqiCacheInfo(mv, clause);

            // add the new entry into the reverse cache

            if (addToCache)
                cache.put(model, info);
        }

        /*
         * Check that the KQI unit is valid
         */

        if (info.unit != null && unit.equals(info.unit))
            clause.clearCompromised(2);
        else
        {
            // the unit is not valid

            if (trace.isDebug4On())
            {
                if (info.unit == null)
                    trace.debug4("Model " + model + " not found");
                else
                    trace.debug4("Model " + model + " has wrong unit " + unit);
            }
            result.populate(clause.getName(),
                1,
                115, new Object[] {
                    unit.toString(), model});
            clause.setCompromised(2);
        }
    }
    
    protected synchronized void removeClause(Clause clause)
    {
        String modelName = clause.getKqiModelName();

        KqiCacheInfo info = cache.get(modelName);

        if (info != null)
        {
            // Removal relies on Clause equality; the entry is dropped once its last clause goes,
            // so a later validation rereads the model.
            info.clauses.remove(clause);
            if (info.clauses.isEmpty())
                cache.remove(modelName);
        }
    }
    
    static class KqiCacheInfo
    {
        private KqiUnitTypes unit;
        private RollupFormula formula;
        private final ArrayList<Clause> clauses = new ArrayList<Clause>();

        public KqiCacheInfo(KqiModelValue model, Clause clause)
        {
            // extract from the data available the useful informations
            // unit and clause collection

            unit = (model == null) ? null : model.extractUnit();
            formula = (model == null) ? null : model.extractRollupComputation();
            clauses.add(clause);
        }
    }

	public void rewoke() {
	}
}
