/*
 * Adds two delete listeners that both veto: one with a message-less RemoteException, one with a
 * VetoDeleteException that has a message. The string from fireVetoableDelete must carry both: the
 * bare exception's class name at the start and the message at the end.
 */
package com.caldazo.sm.rm.dom.veto;

import static org.junit.Assert.assertTrue;

import com.caldazo.sm.rm.dom.technology.TechnologyCategoryKey;

import java.rmi.RemoteException;

import org.junit.Test;

/**
 * Every listener's veto is collected, also one vetoing with an exception that has no message.
 */
public class VetoableDeleteManagerTest {

    @Test
    public void aVetoWithoutMessageIsReportedWithTheOthers() throws Exception {
        VetoableDeleteManager manager = new VetoableDeleteManager();
        manager.addVetoableDeleteListener(new VetoableDeleteListener() {
            public void vetoableDelete(VetoableDeleteEvent event) throws RemoteException {
                throw new RemoteException();
            }
        });
        manager.addVetoableDeleteListener(new VetoableDeleteListener() {
            public void vetoableDelete(VetoableDeleteEvent event) throws RemoteException {
                throw new VetoDeleteException("SLA: still in use");
            }
        });
        // A TechnologyCategoryKey built with no arguments is enough here, since neither listener
        // reads the event.
        String responses = manager.fireVetoableDelete(new VetoableDeleteEvent(new TechnologyCategoryKey()));
        // The response string doubles as the assertion message, so a failure shows everything that
        // was collected.
        assertTrue(responses, responses.startsWith("java.rmi.RemoteException") && responses.endsWith(" still in use"));
    }
}
