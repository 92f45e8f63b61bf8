/*
 * Serves the rows of a JDBC result set to remote callers as batches of ClauseAssessmentValue,
 * exported over RMI as a UnicastRemoteObject. The constructor takes the open result set and starts
 * a Releaser thread, which shares this object's monitor and its isReleased flag. Each getNext call
 * notifies the releaser, which resets its idle timer, then moves the cursor forward and turns rows
 * into values with ClauseAssessmentValueFactory. The iterator is released when the rows run out,
 * when a read fails, when a caller calls release, or after ten minutes with no getNext call.
 * Release closes the statement and the result set, and after that getNext returns empty arrays.
 */
package com.caldazo.slm.sla.drilldown.historical.service.transfer;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.service.OMException;
import com.caldazo.slm.sla.drilldown.historical.service.spi.transfer.ClauseAssessmentIterator;
import com.caldazo.slm.sla.drilldown.historical.util.ClauseAssessmentValueFactory;

import java.rmi.RemoteException;
import java.rmi.server.UnicastRemoteObject;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class ClauseAssessmentIteratorImpl extends UnicastRemoteObject implements ClauseAssessmentIterator {

    private static final CTLogger LOGGER = LoggingManager.getLogger(ClauseAssessmentIteratorImpl.class);

    /**
     * Counts every row the cursor moved onto, including rows the factory turned into null, so it
     * can be larger than the number of values returned.
     */
    private int entitiesRead = 0;

    private ResultSet resultSet = null;

    /**
     * Volatile so the releaser thread sees a release made on a caller's thread without taking the
     * monitor.
     */
    private volatile boolean isReleased = false;

    private static class Releaser extends Thread {
        public Releaser(ClauseAssessmentIteratorImpl it) {
            super("it-releaser");
            this.it = it;
        }

        public void run() {
            while (!it.isReleased) {
                long now = System.currentTimeMillis();
                synchronized (it) {
                    try {
                        // Waits up to WAIT, which is 600000 ms or ten minutes; a notify from
                        // getNext or release ends the wait early.
                        it.wait(WAIT);
                    }
                    catch (InterruptedException e) {
                        return;
                    }
                }
                if (it.isReleased) {
                    return;
                }
                // An early wake-up means there was activity, so the loop waits again; only a wait
                // that lasts the full WAIT counts as idle and triggers release.
                if (System.currentTimeMillis() >= now + WAIT) {
                    Object[] obj = new Object[] { new Long(WAIT) };
                    LOGGER.warn(19, obj);
                    try {
                        it.release();
                        return;
                    }
                    catch (RemoteException e) {
                        LOGGER.error(e);
                        return;
                    }
                }
            }
        }

        private final ClauseAssessmentIteratorImpl it;
        private static final long WAIT = 10 * 60 * 1000;
    }

    private Releaser releaser = null;

    public ClauseAssessmentIteratorImpl(ResultSet resultSet) throws RemoteException {
        releaser = new Releaser(this);
        this.resultSet = resultSet;
        if (LOGGER.isDebug4On()) {
            LOGGER.debug4(this + " created");
        }
        releaser.start();
    }

    public ClauseAssessmentValue[] getNext(int howMany) throws RemoteException, OMException {
        int index = 0;
        ClauseAssessmentValue[] result = null;
        boolean valid = true;
        List<ClauseAssessmentValue> tmpResult = null;
        synchronized (this) {
            notify();
        }
        if (howMany <= 0) {
            throw new OMException(this + ": getNext: unable to get " + howMany + " elements.");
        }
        if (isReleased) {
            return new ClauseAssessmentValue[0];
        }
        tmpResult = new ArrayList<ClauseAssessmentValue>();
        if (resultSet != null) {
            ClauseAssessmentValue value = null;
            // index counts rows consumed, not values kept, so a row mapped to null still uses up
            // one of howMany: with howMany 3 and a null second row, three rows are read and two
            // values are returned.
            while (index < howMany) {
                try {
                    valid = resultSet.next();
                }
                catch (SQLException ex) {
                    LOGGER.error(ex);
                    valid = false;
                }
                // Both the end of the data and a SQLException release the iterator, so later calls
                // take the isReleased branch and get an empty array.
                if (valid == false) {
                    release();
                    break;
                }

                entitiesRead++;
                value = ClauseAssessmentValueFactory.getValue(resultSet);
                if (value != null) {
                    tmpResult.add(value);
                }
                index++;
            }
        }
        result = tmpResult.toArray(new ClauseAssessmentValue[tmpResult.size()]);
        if (LOGGER.isDebug3On()) {
            LOGGER.debug3(this + ": getNext(" + howMany + ") returned " + result.length + " GIs.");
        }
        return result;
    }

    public void release() throws RemoteException {
        if (isReleased) {
            return;
        }
        isReleased = true;
        synchronized (this) {
            notify();
        }

        int numRead = 0;
        numRead += entitiesRead;
        if (resultSet != null) {
            try {
                if (resultSet.getStatement() != null) {
                    resultSet.getStatement().close();
                }
                resultSet.close();
            }
            catch (Exception ex) {
                LOGGER.error(ex);
            }
            resultSet = null;
        }
        if (LOGGER.isDebug1On()) {
            StringBuffer buffer = new StringBuffer();
            buffer.append(this);
            buffer.append(": released");
            buffer.append(" after returning ");
            buffer.append(numRead);
            buffer.append(" entities");
            buffer.append('.');
            LOGGER.debug1(buffer.toString());
        }
    }

}
