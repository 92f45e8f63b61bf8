package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The class is responsible for verifying the format of an MSISDN and provide
 * the accessor methods to set and get the MSISDN elements.
 *
 */
public class MSISDNDataVerifier {

    /**
     * The field separator.
     */
    public static final String FIELDSEPERATOR = "-";

    /**
     * The range seperator.
     */
    public static final String RANGESEPERATOR = ":";

    /**
     * The wild card character.
     */
    public static final String WILDCARD = "*";

    /**
     * The country code of the MSISDN.
     */
    protected String cc = null;

    /**
     * The national destination code of the MSISDN.
     */
    protected String ndc = null;

    /**
     * The subscriber number of the MSISDN.
     */
    protected String sn = null;

    /**
     * For logging
     */
    protected CTLogger category = null;

    /**
     * Length constraints.
     */
    public static final int CC_MIN_LENGTH = 1;
    public static final int CC_MAX_LENGTH = 3;
    public static final int MSISDN_MAX_LENGTH = 15;

    /**
     * Creates a new <code>MSISDNDataVerifier</code> object.
     */
    public MSISDNDataVerifier() {
        // get the category
        this.category = LoggingManager.getLogger(getClass());
    }

    /**
     * Return the cc of the MSISDN.
     *
     * @return cc of the MSISDN.
     *
     * @throws OMIllegalStateException
     *             if the CC is null or empty
     */
    public String getCC() throws OMIllegalStateException {

        // check: cc is set
        if ((this.cc == null) || (this.cc.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(192));
        }

        return this.cc;
    }

    /**
     * Set the cc of the MSISDN.
     *
     * @param cc
     *            of the MSISDN.
     *
     * @throws OMIllegalArgumentException
     *             if the cc is null, or empty, the length outside of the
     *             limit or does not contain only digits
     */
    public void setCC(String cc) throws OMIllegalArgumentException {

        // check: cc is not null nor empty
        if ((cc == null) || (cc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(this.category
                    .error(204));
        }
        
        // Length uses the trimmed value but parseInt uses the original, so padded input fails the
        // digit check.
        int length = cc.trim().length();
        if ((length < CC_MIN_LENGTH) || (length > CC_MAX_LENGTH)) {
            throw new OMIllegalArgumentException(category
                    .error(332));
        }
        try {
            Integer.parseInt(cc);
        } catch (NumberFormatException nfe) {
            throw new OMIllegalArgumentException(this.category.error(261));
        }

        this.cc = cc;
    }

    /**
     * Return the ndc of the MSISDN.
     *
     * @return the NDC of the MSISDN.
     *
     * @throws OMIllegalStateException
     *             if the NDC is null or empty
     */
    public String getNDC() throws OMIllegalStateException {

        // check: ndc is set
        if ((this.ndc == null) || (this.ndc.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(193));
        }

        return this.ndc;
    }

    /**
     * Set the ndc of the MSISDN.
     *
     * @param ndc
     *            of the MSISDN.
     *
     * @throws OMIllegalArgumentException
     *             if the ndc is null, empty, length is outside of the range
     *             or does not contain only digits
     */
    public void setNDC(String ndc) throws OMIllegalArgumentException {

        // check: ndc is not null nor empty
        if ((ndc == null) || (ndc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(this.category
                    .error(205));
        }
        
        int length = ndc.trim().length();
        // NDC reuses the CC limits of 1 to 3 characters.
        if ((length < CC_MIN_LENGTH) || (length > CC_MAX_LENGTH)) {
            throw new OMIllegalArgumentException(category
                    .error(331));
        }			
        
        try {
            Integer.parseInt(ndc);
        } catch (NumberFormatException nfe) {
            throw new OMIllegalArgumentException(this.category.error(262));
        }

        this.ndc = ndc;
    }

    /**
     * Return the sn of the MSISDN.
     *
     * @return the SN of the MSISDN.
     *
     * @throws OMIllegalStateException
     *             if the SN is null or empty
     */
    public String getSN() throws OMIllegalStateException {

        // check: sn is set
        if ((this.sn == null) || (this.sn.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(194));
        }

        return this.sn;
    }

    /**
     * Set the sn of the MSISDN.
     *
     * @param sn
     *            of the MSISDN.
     *
     * @throws OMIllegalArgumentException
     *             if the SN is null or empty
     */
    public void setSN(String sn) throws OMIllegalArgumentException {

        // check: sn is not null nor empty
        if ((sn == null) || (sn.trim().length() == 0)) {
            // SN digits are checked only in isRangeOK.
            throw new OMIllegalArgumentException(this.category
                    .error(206));
        }

        this.sn = sn;
    }

    /**
     * Check that both SNs are numbers and that this SN is not bigger than
     * the SN of the given upper bound.
     */
    public void isRangeOK(MSISDNDataVerifier mdv)
        throws OMIllegalArgumentException, OMIllegalStateException {

        long fromSN = 0;
        long toSN = 0;

        // check: from and to MSISDN is a number
        try {
            fromSN = Long.parseLong(this.getSN());
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = this.getSN();
            throw new OMIllegalArgumentException(this.category.error(
                    580,
                    infoDetails));
        }

        // check: from and to MSISDN is a number
        try {
            toSN = Long.parseLong(mdv.getSN());
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = mdv.getSN();
            throw new OMIllegalArgumentException(this.category.error(
                    580,
                    infoDetails));
        }

        // The comparison is numeric, so leading zeros in the SN are ignored.
        if(fromSN > toSN) {
            Object[] infoDetails = new Object[2];

            infoDetails[0] = this.sn;
            infoDetails[1] = mdv.sn;

            throw new OMIllegalArgumentException(this.category.error(
                        578,
                    infoDetails));
        }
    }
	
    /**
     * Return the qualified <b>cc-ndc-sn</b> of the MSISDN.
     *
     * @return the qualified <b>cc-ndc-sn</b><br>
     */
    public String getQualifiedMSISDN() {
        StringBuilder qualifiedMSISDN = new StringBuilder();
        qualifiedMSISDN = qualifiedMSISDN.append(this.cc);
        qualifiedMSISDN = qualifiedMSISDN.append(FIELDSEPERATOR);
        qualifiedMSISDN = qualifiedMSISDN.append(this.ndc);
        qualifiedMSISDN = qualifiedMSISDN.append(FIELDSEPERATOR);
        qualifiedMSISDN = qualifiedMSISDN.append(this.sn);
        return qualifiedMSISDN.toString().trim();
    }

	/**
	 * Parse an MSISDN given as <b>cc-ndc-sn</b>; for a range
	 * <b>from:to</b> both ends are verified and the lower end is kept.
	 */
	public void parse(String s) throws OMIllegalArgumentException {
        int index = s.indexOf(":");
        if (index >= 0) {
            // The upper end is checked, then cleared; only the lower end stays stored.
            this.parse(s.substring(index+1));
            cc = ndc = sn = null;
            this.parse(s.substring(0,index));
        } else {
            String parts[] = s.split(FIELDSEPERATOR);
            if (parts.length != 3) {
                throw new OMIllegalArgumentException(category.error(1004,
                        new Object[] {s}));
            }
            this.setCC(parts[0]);
            this.setNDC(parts[1]);
            this.setSN(parts[2]);
            // The total digit count cc+ndc+sn must not exceed 15; for 3+3+10 = 16 the input is
            // rejected with no message.
            if ((cc.length() + ndc.length() + sn.length()) > MSISDN_MAX_LENGTH)
                throw new OMIllegalArgumentException();
        }
	}
	
}
