package com.caldazo.sm.gui.monitor.sqm.query.browse.breakdown;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Worker that fetches the break down names from the cached KQI models and
 * passes them to the dialog.
 * 
 */
public final class BreakdownWorker extends Thread {

    /**
     * dialog to initialize
     */
    protected BreakdownDialog dialog = null;

    /**
     * 
     * @param dialog the dialog to initialize when searching is finished
     */
    protected BreakdownWorker(BreakdownDialog dialog) {
        super();
        setName("Breakdown thread");
        this.dialog = dialog;
        setPriority(Thread.NORM_PRIORITY);
    } // end constructor for BreakdownWorker

    public void run() {

        // Runs off the event dispatch thread; only the dialog update is handed back to it.
        List breakdownValues = BreakdownService.getBreakdownNames();

        try {
            // notify the dialog of the end of the research.
            SwingUtilities.invokeAndWait(new AddBreakdownValues(breakdownValues));
        } catch (Exception e) {
            // Failures are only printed, so the dialog then keeps its progress indicator running.
            e.printStackTrace();
        }
    } // end run

    /**
     * Internal class for thread-safe operations.
     */
    private class AddBreakdownValues implements Runnable {
        /**
         * breakdown values to put in the dialog
         */
        List breakdownValues = null;

        AddBreakdownValues(List result) {
            breakdownValues = result;
        } // end constructor for AddBreakdownValues

        public void run() {                        
            dialog.addBreakdowns(breakdownValues);
            
        } // end run
    } // end AddBreakdownValues
}
