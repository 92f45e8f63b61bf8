package com.caldazo.slm.sla.eval.monitor;

/**
 * Sets up the evaluation module for the SLA manager.
 */
public class SlaInitialisation
{
    /** The builder that gathers the SLAs restored at start-up. */
    public SlaBuilder getSlaBuilder()
    {
        // Each call returns a new builder with its own empty map.
        return new SlaBuilder();
    }
}
