/*
 * Builds SENAlarmImpl alarms through one shared factory instance, either from field values or from
 * serialized bytes. The two field-based makeSEN overloads differ only in where the event time
 * comes from, and both pass every value to the SENAlarmImpl constructor. That constructor throws
 * SENException on a null event type, event source, system identifier class, system identifier,
 * probable cause, specific problem, perceived severity or additional information. The byte form
 * wraps ClassNotFoundException and IOException from decoding in SENException, so callers handle
 * one checked exception type.
 */
package com.caldazo.sen;

import com.caldazo.sen.param.AdditionalInformation;
import com.caldazo.sen.param.EventSourceId;
import com.caldazo.sen.param.EventType;
import com.caldazo.sen.param.PerceivedSeverity;
import com.caldazo.sen.param.ProbableCause;
import com.caldazo.sen.param.SpecificProblem;
import com.caldazo.sen.param.SystemIdClass;
import com.caldazo.sen.spi.SEN;

import java.io.IOException;

/**
 * This class represents a factory of SENAlarm
 */
public class SENAlarmFactory implements SENFactory {
    /**
     * This class attribute represents the single instance of this factory.
     */
    private static final SENAlarmFactory instance = new SENAlarmFactory();

    /**
     * This class method returns an instance of this SEN factory.
     * 
     * @return the factory instance.
     */
    public static SENAlarmFactory getSENAlarmFactory() {
        // The instance is created once when the class is loaded, so every call returns the same
        // object without locking.
        return instance;
    }

    /**
     * Creates a SEN alarm stamped with the current time.
     */
    public SEN makeSEN(final EventType eventType,
                       final EventSourceId eventSourceId,
                       final SystemIdClass systemIdClass,
                       final String systemId,
                       final String subSystemId,
                       final ProbableCause probableCause,
                       final SpecificProblem specificProblem,
                       final PerceivedSeverity perceivedSeverity,
                       final AdditionalInformation additionalInfo,
                       final String additionalText,
                       final int timezone) throws SENException {
        // The event time is System.currentTimeMillis() at the moment of the call; subSystemId and
        // additionalText may be null because the constructor checks neither.
        return new SENAlarmImpl(System.currentTimeMillis(),
                                eventType,
                                eventSourceId,
                                systemIdClass,
                                systemId,
                                subSystemId,
                                probableCause,
                                specificProblem,
                                perceivedSeverity,
                                additionalInfo,
                                additionalText,
                                timezone);
    }

    /**
     * Creates a SEN alarm with the given event time.
     */
    public SEN makeSEN(final long eventTime,
                       final EventType eventType,
                       final EventSourceId eventSourceId,
                       final SystemIdClass systemIdClass,
                       final String systemId,
                       final String subSystemId,
                       final ProbableCause probableCause,
                       final SpecificProblem specificProblem,
                       final PerceivedSeverity perceivedSeverity,
                       final AdditionalInformation additionalInfo,
                       final String additionalText,
                       final int timezone) throws SENException {
        // The caller's eventTime is stored as given with no range check, so a value such as -1L
        // passes through unchanged.
        return new SENAlarmImpl(eventTime,
                                eventType,
                                eventSourceId,
                                systemIdClass,
                                systemId,
                                subSystemId,
                                probableCause,
                                specificProblem,
                                perceivedSeverity,
                                additionalInfo,
                                additionalText,
                                timezone);
    }

    /**
     * @see SENFactory#makeSEN(byte[])
     */
    public SEN makeSEN(final byte[] bytes) throws SENException {
        SENAlarmImpl sen = null;
        try {
            // Any runtime exception thrown while decoding is not caught here and reaches the
            // caller unwrapped.
            sen = new SENAlarmImpl(bytes);
        } catch (final ClassNotFoundException e) {
            // SENException(Throwable) keeps the original exception as its cause, so the decoding
            // failure stays visible in the stack trace.
            throw new SENException(e);
        } catch (final IOException e) {
            throw new SENException(e);
        }

        // Reached only when decoding succeeded, so the returned value is never null.
        return sen;
    }
}
