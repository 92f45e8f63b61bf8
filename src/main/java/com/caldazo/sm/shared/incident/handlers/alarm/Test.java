/*
 * Manual driver for alarm escalation. It sets system properties for the configuration root,
 * tracing and adapter name, then builds an incident keyed "Key1" whose AdapterAlarmHandler starts
 * at WARNING and escalates on every occurrence. After registering the incident with
 * AdapterIncidentManager, it reassesses it ten times, thirty seconds apart, and once more with the
 * problem marked cleared.
 */
package com.caldazo.sm.shared.incident.handlers.alarm;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sm.shared.incident.AdapterContext;
import com.caldazo.sm.shared.incident.AdapterIncident;
import com.caldazo.sm.shared.incident.AdapterIncidentCategory;
import com.caldazo.sm.shared.incident.AdapterIncidentManager;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentException;
import com.caldazo.sm.shared.interfaces.incident.exceptions.IncidentHandellingException;

import java.util.Date;

public class Test {

    private static void runTest() {
        
        // Set before any manager below is obtained.
        System.setProperty("com.caldazo.config.root", "file:C:/mSure/Configuration");
        System.setProperty("trace.console", "true");
        System.setProperty("trace.level", "debug4");
        System.setProperty("adapter.name", "ToolKit");
        System.setProperty("monitor.dummy", "true");
        System.setProperty("trace.basedir", "C:/mSure/trace");


        // An increment of 1 makes AdapterAlarmHandler.process move the severity one ordinal lower
        // on every non-clearing occurrence, until the next ordinal is missing or INDETERMINATE.
        AlarmHandlerDetails details = new AlarmHandlerDetails(
                PerceivedSeverity.WARNING,
                ProbableCause.ADAPTER_ERROR,
                EventType.PROCESSING_ERROR_ALARM,
                SpecificProblem.ERROR_PROCESSING,
                1);

        AdapterIncident troubleTicket = new AdapterIncident("An incident");
        troubleTicket.setDescription("Description");
        troubleTicket.setIncidentCategory(AdapterIncidentCategory.AdapterBroken);
        troubleTicket.setIncidentKey("Key1");
        AdapterAlarmHandler handler = new AdapterAlarmHandler(troubleTicket, details);
        // Links both ways: the handler received the incident in its constructor, and the incident
        // now holds the handler.
        troubleTicket.setIncidentHandler(handler);

        AdapterIncidentManager troubleTicketer = null;

        try {
            // On IncidentException only the stack trace is printed, and troubleTicketer stays null
            // for the calls that follow.
            troubleTicketer = AdapterIncidentManager.getInstance();
        }
        catch (IncidentException exception) {
            exception.printStackTrace();
        }

        troubleTicketer.reload();

        troubleTicketer.manage(troubleTicket);

        troubleTicketer.export();

        // One context serves all eleven reassessments. The setProblemCleared call after the loop
        // switches it, so the last call takes the clearing path, which publishes CLEARED only when
        // alarmCount is above zero.
        AdapterContext context = new AdapterContext(new Date());
        context.setAdapterName("THE Adapter");
        
        //Process 10 occurrances
        for (int i=0;i<10;i++) {

            try {
                troubleTicketer.reasses("Key1", context);
            }
            catch (IncidentHandellingException exception) {
                System.out.println("Error reassesing incident");
                exception.printStackTrace();
            }

            // Interruptions are ignored; ten rounds of 30000 ms take about five minutes.
            try{Thread.sleep(30000);}catch(Exception exc){}
        }

        context.setProblemCleared(true);

        try {
            troubleTicketer.reasses("Key1", context);
        }
        catch (IncidentHandellingException exception) {
            System.out.println("Error reassesing incident");
            exception.printStackTrace();
        }


    }


    public static void main (String [] args) {

        runTest();
    }
}
