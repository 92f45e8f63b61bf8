/*
 * Immutable bundle of the settings that an AdapterAlarmHandler copies when it is built: default
 * severity, probable cause, event type, specific problem and escalation step. The constructor sets
 * every field once, and the getters only read them.
 */
package com.caldazo.sm.shared.incident.handlers.alarm;

import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;

    public class AlarmHandlerDetails
    {

        //The probabilit cause
        private ProbableCause cause = null;
        //The event type
        private EventType type = null;
        //The default perceived severity
        private PerceivedSeverity defaultSeverity = null;
        private SpecificProblem problem = null;
        
        //The number of alarms that will cause an escalation to occur
        private int severityIncrement = -1;


        public AlarmHandlerDetails (
                PerceivedSeverity defaultSeverity,
                ProbableCause cause,
                EventType type,
                SpecificProblem problem,
                int severityIncrement) {

            this.defaultSeverity = defaultSeverity;
            this.severityIncrement = severityIncrement;
            
            this.cause =cause;
            this.problem = problem;
            this.type = type;
        }    

        public PerceivedSeverity getDefaultSeverity() {
            return defaultSeverity;
        }

        /**
         * AdapterAlarmHandler compares this with its running occurrence count by equality. With 3,
         * the third, sixth and ninth non-clearing occurrences each try to move the severity one
         * ordinal lower.
         */
        public int getSeverityIncrement() {
            return severityIncrement;
        }


        public ProbableCause getCause() {
            return cause;
        }

        public EventType getType() {
            return type;
        }
        
        
        /**
         * May be null. AdapterAlarmHandler then puts ERROR_PROCESSING in its alarms and writes
         * NOT_SPECIFIED when it is externalized.
         */
        public SpecificProblem getSpecificProblem() {
            return problem;
        }
    }
