package com.caldazo.slm.sla.eval.monitor;

/**
 * The evaluator used while the SLA manager restores the SLAs at start-up: it gathers them, and
 * hands them over to the evaluator used from then on.
 */
public class SlaBuilder extends SlaEvaluator
{
    SlaBuilder()
    {
        // The builder starts with an empty map that keeps insertion order.
        super(newMap());
    }

    /** Ends the start-up: returns the evaluator of the SLAs gathered, subscribed to the KQI values. */
    public synchronized SlaEvaluator initialisationComplete()
    {
        LOGGER.debug1("SlaBuilder: " + slas.size() + " sla versions restored for evaluation");
        // The map is handed over, not copied, so both evaluators share it. Only the returned
        // evaluator subscribes to KQI values.
        SlaEvaluator evaluator = new SlaEvaluator(slas);
        evaluator.subscribe();
        return evaluator;
    }
}
