package com.caldazo.slm.alarm.active.spi.transfer;

import java.io.Serializable;

/**
 * Whether, and by whom, an alarm was acknowledged or terminated.
 */
public interface AlarmAcknowledgementStatus extends Serializable {

    /**
     * The acknowledgement states, with the value the SNMP traps carry.
     */
    enum State {
        /**
         * The oid values go into the SNMP traps, so they must stay 1, 2 and 3 whatever the order
         * of the constants.
         */
        UNACKNOWLEDGED(1), ACKNOWLEDGED(2), TERMINATED(3);

        private final int oid;

        State(int oid) {
            this.oid = oid;
        }

        public int getOid() {
            return oid;
        }
    }

    State getStatus();

    /**
     * @return the operator who acknowledged or terminated the alarm, "" if none
     */
    String getUserIdentity();

    boolean isOperatorAcknowledged();

    boolean isOperatorTerminated();
}
