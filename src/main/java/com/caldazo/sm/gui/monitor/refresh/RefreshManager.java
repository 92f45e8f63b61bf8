package com.caldazo.sm.gui.monitor.refresh;

import com.caldazo.sm.gui.monitor.util.Trace;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.SwingUtilities;
import javax.swing.Timer;

/**
 * Refresh manager.<br> Manage the pull refresh mechanism, for all GUI
 * components.
 */
public final class RefreshManager implements ActionListener {

    /**
     * The eager instance is created when the class loads and starts its timer at once, so
     * getInstance only creates another one if this field is later set to null.
     */
    private static RefreshManager instance = new RefreshManager();
    private ArrayList listeners = new ArrayList(20);
    private Timer timer = null;

    /** Creates a new RefreshManager. */
    public RefreshManager() {
        // refresh every 7 seconds
        timer = new Timer(7000, this);
        // The Swing timer fires actionPerformed on the event dispatch thread, so the listener list
        // is only read and changed on that thread.
        timer.start();
    }

    /**
     * Timer event receiver.
     *
     * @param event the event.
     */
    public void actionPerformed(ActionEvent event) {
        refresh();
    }

    /**
     * Get singleton instance.
     *
     * @return a reference to the only instance of the refresh manager.
     */
    public static RefreshManager getInstance() {
        // This check is not synchronized, so it relies on callers coming from one thread, normally
        // the event dispatch thread.
        if (instance == null) {
            if (Trace.isDebug1On()) {
                Trace.debug1("Creating refresh manager.");
            }
            instance = new RefreshManager();
        }
        return instance;
    }

    /** Fires all refresh request to all registered listeners. */
    private void refresh() {
        // notify listeners
        Iterator tableIterator = listeners.iterator();
        RefreshListener listener = null;
        // A listener that calls register or unregister from inside its refresh changes the list
        // while it is being iterated, and the iterator then throws
        // ConcurrentModificationException.
        while (tableIterator.hasNext()) {
            listener = (RefreshListener) tableIterator.next();
            listener.refresh();
        }
    }

    /** Clear the refresh manager when everything is reset from the ui. */
    public void cleanup() {
        if (Trace.isDebug1On()) {
            Trace.debug1("Cleaning up the refreshManager.");
        }
        // After cleanup the timer stays stopped until the next register call starts it again.
        timer.stop();
        listeners.clear();
    }

    /**
     * Register a new refresh listener.<br> Fires a refresh of the new listener
     * on the event dispatch thread.
     *
     * @param listener
     * the listener.
     */
    public void register(final RefreshListener listener) {
        // Registration runs only on the event dispatch thread, so the list is never touched by two
        // threads at once and the first refresh happens on that thread.
        if (SwingUtilities.isEventDispatchThread()) {
            // start if not already Running
            if (!timer.isRunning()) {
                timer.start();
            }
            // A null listener or one already in the list is ignored, so no listener is refreshed
            // twice per tick, but the timer is still restarted.
            if (listener != null && !listeners.contains(listener)) {
                listeners.add(listener);
                listener.refresh();
            }
        } else {
            try {
                // invokeAndWait blocks the caller until the registration is done, so the listener
                // is in the list when register returns.
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        register(listener);
                    }
                });
            } catch (InterruptedException e) {
                // If interrupted, the registration may not have happened and the error is only
                // traced.
                Trace.error(e);
            } catch (InvocationTargetException e) {
                Trace.error(e);
            }
        }
    }

    /**
     * Unregister a listener.<br> We can't be sure an registered component has
     * unregistered itself just by checking for null listener and removing that
     * listener (they might never have registered to the manger and make a call
     * to the manager to unregister).<br> Always ensure the BD component
     * unregister itself in @see cleanup method.
     *
     * @param listener the RefreshListener.
     */
    public void unregister(final RefreshListener listener) {
        // Removing a listener that was never registered does nothing and logs nothing.
        if (SwingUtilities.isEventDispatchThread()) {
            if (listeners.contains(listener)) {
                if (Trace.isDebug2On()) {
                    Trace.debug2("unregistering refresh listener:" + listener);
                }
                listeners.remove(listener);
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        unregister(listener);
                    }
                });
            } catch (InterruptedException e) {
                Trace.error(e);
            } catch (InvocationTargetException e) {
                Trace.error(e);
            }
        }
    }

    /** Fire a refresh of all components. */
    public static void fireRefreshEvent() {
        // fireRefreshEvent never creates the manager; refresh is skipped when no instance exists.
        if (SwingUtilities.isEventDispatchThread()) {
            if (instance != null) {
                instance.refresh();
            }
        } else {
            try {
                SwingUtilities.invokeAndWait(new Runnable() {
                    public void run() {
                        fireRefreshEvent();
                    }
                });
            } catch (InterruptedException e) {
                Trace.error(e);
            } catch (InvocationTargetException e) {
                Trace.error(e);
            }
        }

    }
}
