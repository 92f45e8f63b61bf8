package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;

/**
 * This class is responsible for verifying the IPv4 data of
 * a subnetwork, optionally followed by a subnet mask.
 *
 */
public class IPAddressDataVerifier {

    /**
     * The field separator.
     */
    public static final String FIELDSEPERATOR = "\\.";

    /**
     * The subnet separator
     */
    public static final String SUBNET_SEPARATOR = "  ";

    /**
     * The default logger
     */
    private static final CTLogger LOGGER = LoggingManager.getLogger(IPAddressDataVerifier.class);

    /**
     * This is the first octet of the IP.
     */
    private int firstOctet = 0;

    /**
     * This is the second octet of the IP.
     */
    private int secondOctet = 0;

    /**
     * This is the third octet of the IP.
     */
    private int thirdOctet = 0;

    /**
     * This is the fourth octet of the IP.
     */
    private int fourthOctet = 0;

    /**
     * This is the subnetMask if such a mask could be set.
     */
    private IPAddressDataVerifier subnetMask = null;

    public void setFirstOctet(String octetStr) throws OMIllegalArgumentException {
        this.firstOctet = setOctet(octetStr);
    }

    public void setSecondOctet(String octetStr) throws OMIllegalArgumentException {
        this.secondOctet = setOctet(octetStr);
    }

    public void setThirdOctet(String octetStr) throws OMIllegalArgumentException {
        this.thirdOctet = setOctet(octetStr);
    }

    public void setFourthOctet(String octetStr) throws OMIllegalArgumentException {
        this.fourthOctet = setOctet(octetStr);
    }

    /**
     * Accepts 0 to 255; parseInt allows a sign, so "+5" passes.
     */
    private int setOctet(String octetStr) throws OMIllegalArgumentException {
        int octet;
        try {
            octet = Integer.parseInt(octetStr);
            if ((octet < 0) || (octet > 255))
                throw new OMIllegalArgumentException(LOGGER.error(1002, new Object[] {octetStr}));
        } catch (NumberFormatException e) {
            throw new OMIllegalArgumentException(LOGGER.error(1002, new Object[] {octetStr}));
        }
        return octet;
    }

    public boolean hasSubnetMask() {
        return (subnetMask != null);
    }

    @Override
    public String toString() {
        StringBuilder buff = new StringBuilder();
        //returns octet1.octet2.octet3.octet4
        buff.append(firstOctet).append(".").append(secondOctet).append(".")
            .append(thirdOctet).append(".").append(fourthOctet);
        if (this.hasSubnetMask()) {
            //returns the subnet mask if any
            buff.append(SUBNET_SEPARATOR).append(subnetMask.toString());
        }
        return buff.toString();
    }

	public void parse(String s) throws OMIllegalArgumentException {
		//priority to subnet if set.
        String ipaddress = s;
        // The mask is split off and parsed first, so an invalid mask fails before the address is
        // read.
        int index = s.indexOf(SUBNET_SEPARATOR);
        if (index >= 0) {
            // A previous mask is replaced only when one is present; parsing a plain address keeps
            // any old mask.
            subnetMask = new IPAddressDataVerifier();
            subnetMask.parse(s.substring(index+SUBNET_SEPARATOR.length()));
            ipaddress = s.substring(0,index);
        }
        // split drops trailing empties, so "1.2.3." gives 3 parts and is rejected.
        String parts[] = ipaddress.split(FIELDSEPERATOR);
        if (parts.length != 4) {
            throw new OMIllegalArgumentException(LOGGER.error(1003, new Object[] {ipaddress}));
        }
        this.setFirstOctet(parts[0]);
        this.setSecondOctet(parts[1]);
        this.setThirdOctet(parts[2]);
        this.setFourthOctet(parts[3]);
	}

}
