package com.caldazo.slm.sla.common.ui.validate;

import com.caldazo.gui.desktop.CTDesktopFrame;
import com.caldazo.gui.desktop.CTDesktopToolkit;
import com.caldazo.gui.dialog.async.AbstractAsyncTask;
import com.caldazo.gui.dialog.async.AsyncTaskSyncWorker;
import com.caldazo.gui.util.CTUILocalResource;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.slm.sla.common.ui.validate.treetable.SlaBaseValidateNode;

import java.util.List;

import javax.swing.SwingUtilities;

/**
 * This class is the entry point for Sla validation
 * processing.
 * <p/>
 * It builds and executes an async task which runs the Sla
 * validation in its run() method. The actual validation is
 * performed by performTask(), which returns a result code.
 * <p/>
 * On success the validation results are passed to the result
 * dialog for the Sla type, which is shown if there are any results.
 */
public final class Validator {

    /**
     * The class logger
     */
    private static CTLogger logger = LoggingManager.getLogger(Validator.class);

    /**
     * singleton instance
     */
    private static Validator instance = null;

    /**
     * Local resources for this class.
     */
    private static CTUILocalResource bundle = ValidateBundle.getUILocalResource();

    /**
     * Creates a new validation task and starts it in an asynchronous
     * worker with a wait window.
     *
     * @param service The service which contains the validate method.
     * @param slaNodes The slaNodes to validate.
     * @param slaType The current slaType; one result dialog is kept
     *                   per type.
     */
    public static void startThread(Validate service, SlaBaseValidateNode[] slaNodes, Class slaType) {

        try {
            /*
             * Get the minimum time the asynchronous wait
             * window will be displayed for.
             */
            long minDisplay = bundle.loadInt("validate.dialog.async.mintime");
            String message = bundle.loadString("validate.dialog.async.message");
            // The task is an inner class, so it needs a Validator instance as its outer object.
            AsyncValidateTask validateTask = getInstance().new AsyncValidateTask(service, slaNodes, slaType, minDisplay, message);

            CTDesktopFrame parent = CTDesktopToolkit.getDesktopToolkit().getDesktopFrame();
            AsyncTaskSyncWorker worker = new AsyncTaskSyncWorker(parent, validateTask);
            worker.setTitle(bundle.loadString("validate.dialog.async.title"));

            worker.start();
        } catch (Exception e) {
            logger.error(e);

        }
    }

    public static Validator getInstance() {
        if (instance == null) {
            instance = new Validator();
        }
        return instance;
    }

    class AsyncValidateTask extends AbstractAsyncTask {

        /**
         * The dialog used to display SLA validation results.
         * <p>
         * Is obtained from the ValidateResultDialogFactory
         * for the SLA type.
         */
        private ValidateResultDialogFactory dialog;

        /**
         * List of Sla validation results returned
         * from the Validate process.
         */
        private List validateResult;

        /**
         * The service performing the validation.
         */
        private Validate service;

        /**
         * An array of Sla base object selected for validation.
         */
        private SlaBaseValidateNode[] slaNodes;

        private Class slaType;

        /* Minimum number of milliseconds the wait dialog
        * will be displayed on the screen.
        */
        private long minDisplay = 0;

        /**
         * Creates a new instance of an Asynchronous task for
         * validating one or more Sla's.
         * <p/>
         * @param service The service which contains the validate method
         * @param slaNodes The SLA base objects to validate
         * @param slaType The type of SLA, used to select the result dialog
         * @param minDisplay The minimum time in milliseconds that the wait
         *                   window will be displayed
         * @param text The message shown in the wait window
         */
        public AsyncValidateTask(Validate service, SlaBaseValidateNode[] slaNodes, Class slaType, long minDisplay, String text) {

            // The third argument is passed as-is to the base task.
            super(false, true, 2);

            this.service = service;
            this.slaNodes = slaNodes;
            this.slaType = slaType;
            this.minDisplay = minDisplay;
            this.text = text;
        }

        /**
         * Run the validation process in its own thread
         * and moniter it's progress.
         */
        public void run() {

            long startTime = System.currentTimeMillis();
            long executionTime;

            // Stays 12 if the task was cancelled before starting, which matches neither the 11 nor
            // 13 branch.
            int status = 12;

            // 10: cancelled, 11: ok
            if (taskResult != 10) {

                status = performTask();
            }

            if (taskResult == 10) {
                notifyTaskCancelled();
            } else if (status == 11) {

                taskResult = 11;
                /*
                 * Check to see whether the minimum amount
                 * of time for which the window should be
                 * displayed has completed. If not sleep
                 * for the remaining period.
                 *
                 */
                executionTime = System.currentTimeMillis() - startTime;
                // Keeps the wait window up for at least minDisplay milliseconds so short
                // validations don't just flash it.
                if (executionTime < minDisplay) {
                    try {
                        Thread.sleep(minDisplay - executionTime);
                    } catch (InterruptedException ie) { }
                }

                notifyTaskFinished();

                // The dialog is built and updated on the event thread because Swing components
                // must be touched there.
                SwingUtilities.invokeLater(new Runnable() {
                    public void run() {
                        dialog = ValidateResultDialogFactory.getInstance(slaType);
                        dialog.updateDialog(validateResult, slaNodes);
                        // Checked after update, which may clear the list when every result failed,
                        // so the dialog is then not shown.
                        if (validateResult != null && validateResult.size() != 0) {
                            dialog.show();
                        }
                    }
                });


                /*
                 * Should never happen, but included for completeness of run() method
                 */
            } else if (status == 13) {
                taskResult = status;
                notifyTaskFinished();
            }
        }

        /**
         * Performs the validation through the service.
         * <p/>
         * @return the result code of the task.
         */
        public int performTask() {

            notifyTaskProgress();

            // Clears the previous list before replacing it; a caller still holding that list sees
            // it emptied.
            if (validateResult != null) {
                validateResult.clear();
                }

            validateResult = service.validateSlaBase(slaNodes);
           
            
            return 11;
        }

    }
}
