/*
 * Formats a PDU as one line for console and tree display. The line shows the PDU type and request
 * ID, then either trap fields, with the enterprise OID and specific trap translated through the
 * shared OidTranslator, or the error status and index for every other PDU type.
 */
package com.caldazo.snmp.tools;

import org.snmp4j.PDU;
import org.snmp4j.PDUv1;

public final class PduUtil {

    //--------------------------------------------
    //
    // Instance data
    //
    //--------------------------------------------
    private static final OidTranslator translator = OidTranslator.getOidTranslator();


    //--------------------------------------------
    //
    // Private Constructors
    //
    //--------------------------------------------

    /** Avoid instances. */
    private PduUtil() {}

    //--------------------------------------------
    //
    // Public Static API
    //
    //--------------------------------------------

    public static String toString(final PDU pdu)
    {
        StringBuffer buf = new StringBuffer();
        buf.append(PDU.getTypeString(pdu.getType()));
        buf.append("[requestID=");
        buf.append(pdu.getRequestID());
        // Only PDUs whose type equals -92 take this branch, and such a PDU must be a PDUv1 or the
        // cast throws ClassCastException.
        if (pdu.getType() == -92) {
            PDUv1 v1pdu = (PDUv1) pdu;
            buf.append(", timestamp=");
            buf.append(v1pdu.getTimestamp());
            buf.append(", enterprise=");
            buf.append(translator.translateOid(v1pdu.getEnterprise().toString()));
            buf.append(", genericTrap=");
            buf.append(v1pdu.getGenericTrap());
            buf.append(", specificTrap=");
            buf.append(translator.translateTrapType(v1pdu.getSpecificTrap()));
        } else {
            // Shows the status text followed by its numeric code in brackets, then the index, e.g.
            // ", errorStatus=<text>(0), errorIndex=0".
            buf.append(", errorStatus=");
            buf.append(pdu.getErrorStatusText());
            buf.append('(');
            buf.append(pdu.getErrorStatus());
            buf.append(')');
            buf.append(", errorIndex=");
            buf.append(pdu.getErrorIndex());
        }
        buf.append(']');
        return buf.toString();
    }

}
