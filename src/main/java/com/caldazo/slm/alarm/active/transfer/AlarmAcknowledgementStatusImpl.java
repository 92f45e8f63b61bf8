/*
 * Holds an immutable acknowledgement state together with the identity of the operator who set it.
 */
package com.caldazo.slm.alarm.active.transfer;

import com.caldazo.slm.alarm.active.spi.transfer.AlarmAcknowledgementStatus;

/**
 * An acknowledgement status; a new alarm is unacknowledged.
 */
public class AlarmAcknowledgementStatusImpl implements AlarmAcknowledgementStatus {

    private static final long serialVersionUID = 1L;

    private final State status;

    private final String userIdentity;

    /**
     * A new alarm is UNACKNOWLEDGED, with the empty user identity "" that the interface uses for
     * no operator.
     */
    public AlarmAcknowledgementStatusImpl() {
        this(State.UNACKNOWLEDGED, "");
    }

    public AlarmAcknowledgementStatusImpl(State status, String userIdentity) {
        this.status = status;
        this.userIdentity = userIdentity;
    }

    public State getStatus() {
        return status;
    }

    public String getUserIdentity() {
        return userIdentity;
    }

    /**
     * Only ACKNOWLEDGED counts here; a TERMINATED status gives false and is reported by
     * isOperatorTerminated instead.
     */
    public boolean isOperatorAcknowledged() {
        return status == State.ACKNOWLEDGED;
    }

    public boolean isOperatorTerminated() {
        return status == State.TERMINATED;
    }
}
