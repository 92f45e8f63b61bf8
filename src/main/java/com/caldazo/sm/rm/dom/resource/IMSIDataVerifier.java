package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The class is responsible for verifying the format of an IMSI and provide the
 * accessor methods to set and get the IMSI elements.
 *
 */
public class IMSIDataVerifier {

    /**
     * The mobile country code size of the IMSI
     */
    public final static int IMSI_MCC_SIZE = 3;

    /**
     * The minimum mobile network code size of the IMSI
     */
    public final static int MIN_IMSI_MNC_SIZE = 2;

    /**
     * The maximum mobile network code size of the IMSI
     */
    public final static int MAX_IMSI_MNC_SIZE = 3;

    /**
     * maximum size of the MSIN
     */
    public final static int MAX_IMSI_MSIN_SIZE = 10;

    /**
     * The field separator.
     */
    public static final String FIELDSEPERATOR = "-";

    /**
     * The range separator.
     */
    public static final String RANGESEPERATOR = ":";

    /**
     * The wild card character.
     */
    public static final String WILDCARD = "*";

    /**
     * The mobile country code of the IMSI.
     */
    protected String mcc = null;

    /**
     * The mobile network code of the IMSI.
     */
    protected String mnc = null;

    /**
     * The mobile subscriber identification number of the IMSI.
     */
    protected String msin = null;

    /**
     * For logging
     */
    protected CTLogger category = null;

    /**
     * Creates a new <code>IMSIDataVerifier</code> object.
     */
    public IMSIDataVerifier() {
        // get the category
        this.category = LoggingManager.getLogger(getClass());
    }

    /**
     * Return the MCC of the IMSI.
     *
     * @return mcc of the IMSI.
     *
     * @throws OMIllegalStateException
     *             if the MCC is null or empty
     */
    public String getMCC() throws OMIllegalStateException {

        // check: MCC is set
        if ((this.mcc == null) || (this.mcc.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(167));
        }

        return this.mcc;
    }

    /**
     * Set the MCC of the IMSI.
     *
     * @param mcc
     *            of the IMSI.
     *
     * @throws OMIllegalArgumentException
     *             if the MCC is null, empty, not of length 3
     *             or does not contains only digits
     */
    public void setMCC(String mcc) throws OMIllegalArgumentException {

        // check: MCC is not null nor empty
        if ((mcc == null) || (mcc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(this.category
                    .error(179));
        }

        // Check the length of MCC if is equal with the max mcc
        if (mcc.length() != CellDataVerifier.MAX_MCC_SIZE) {
        	// verify mcc
            Object[] infoDetails = new Object[2];
            infoDetails[0] = mcc;
            infoDetails[1] = Integer.toString(IMSI_MCC_SIZE);
            throw new OMIllegalArgumentException(this.category
                    .error(180, infoDetails));
        }

        // MCC does not contain anything else except digits.
        try {
            // parseInt accepts a leading sign, so "+12" or "-12" passes this digit check.
            Integer.parseInt(mcc);
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = mcc;
            throw new OMIllegalArgumentException(this.category.error(
                    253, infoDetails));
        }

        this.mcc = mcc;
    }

    /**
     * Return the MNC of the IMSI.
     *
     * @return the MNC of the IMSI.
     *
     * @throws OMIllegalStateException
     *             if the MNC is null or empty
     */
    public String getMNC() throws OMIllegalStateException {

        // check: MNC is set
        if ((this.mnc == null) || (this.mnc.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(168));
        }

        return this.mnc;
    }

    /**
     * Set the mnc of the IMSI.
     *
     * @param mnc
     *            of the IMSI.
     *
     * @throws OMIllegalArgumentException
     *             if the MNC is null, empty, not in the range between 2 to 3
     *             or does not contains only digits
     */
    public void setMNC(String mnc) throws OMIllegalArgumentException {

        // check: mnc is not null nor empty
        if ((mnc == null) || (mnc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(this.category
                    .error(187));
        }

        int length = mnc.length();
        // Check the length of mnc is within the allowed range
        if ((length < CellDataVerifier.MIN_MNC_SIZE) || (length > CellDataVerifier.MAX_MNC_SIZE)) {
        	// verify mnc
            Object[] infoDetails = new Object[3];
            infoDetails[0] = mnc;
            infoDetails[1] = Integer.toString(MIN_IMSI_MNC_SIZE);
            infoDetails[2] = Integer.toString(MAX_IMSI_MNC_SIZE);
            throw new OMIllegalArgumentException(this.category.error(
                    188, infoDetails));
        }

        // MNC does not contain anything else than digits
        try {
            Integer.parseInt(mnc);
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = mnc;
            throw new OMIllegalArgumentException(this.category.error(
                    254, infoDetails));
        }

        this.mnc = mnc;
    }

    /**
     * Check that both MSINs are numbers and that this MSIN is not bigger than
     * the MSIN of the given upper bound.
     */
    public void isRangeOK(IMSIDataVerifier idv)
        throws OMIllegalArgumentException, OMIllegalStateException {
        long fromMSIN = 0;
        // check: from and to MSIN is a number
        try {
            // getMSIN throws OMIllegalStateException if this side's MSIN is unset, before any
            // parsing.
            fromMSIN = Long.parseLong(this.getMSIN());
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = this.getMSIN();
            throw new OMIllegalArgumentException(this.category.error(
                    579, infoDetails));
        }
        long toMSIN = 0;
        // check: from and to MSIN is a number
        try {
            toMSIN = Long.parseLong(idv.getMSIN());
        } catch (NumberFormatException nfe) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = idv.getMSIN();
            throw new OMIllegalArgumentException(this.category.error(
                    579, infoDetails));
        }

        // Numbers are compared as values, so "0099" is less than "100" even though leading zeros
        // differ.
        if (fromMSIN > toMSIN) {
            Object[] infoDetails = new Object[2];
            infoDetails[0] = this.msin;
            infoDetails[1] = idv.msin;
            throw new OMIllegalArgumentException(this.category.error(
                    577, infoDetails));
        }
    }
	
    /**
     * Return the MSIN of the IMSI.
     *
     * @return the MSIN of the IMSI.
     *
     * @throws OMIllegalStateException
     *             if the msin is null or empty
     */
    public String getMSIN() throws OMIllegalStateException {

        // check: MSIN is set
        if ((this.msin == null) || (this.msin.length() == 0)) {
            throw new OMIllegalStateException(this.category
                    .error(169));
        }

        return this.msin;
    }

    /**
     * Set the msin of the IMSI.
     *
     * @param msin
     *            of the IMSI.
     *
     * @throws OMIllegalArgumentException
     *             if the msin is null, empty or longer than 10
     */
    public void setMSIN(String msin) throws OMIllegalArgumentException {

        // check: msin is not null nor empty
        if ((msin == null) || (msin.trim().length() == 0)) {
            throw new OMIllegalArgumentException(this.category
                    .error(190));
        }

        // Check the length of msin
        if (msin.length() > IMSIDataVerifier.MAX_IMSI_MSIN_SIZE) {
            Object[] infoDetails = new Object[1];
            infoDetails[0] = Integer.toString(MAX_IMSI_MSIN_SIZE);

            throw new OMIllegalArgumentException(this.category.error(
                191,
                infoDetails));
        }

        this.msin = msin;
    }

    /**
     * Return the qualified <b>mcc-mnc-msin</b> of the IMSI.
     *
     * @return the qualified <b>mcc-mnc-msin</b><br>
     */
    public String getQualifiedIMSI() {
        StringBuilder qualifiedIMSI = new StringBuilder();
        qualifiedIMSI = qualifiedIMSI.append(this.mcc);
        qualifiedIMSI = qualifiedIMSI.append(FIELDSEPERATOR);
        qualifiedIMSI = qualifiedIMSI.append(this.mnc);
        qualifiedIMSI = qualifiedIMSI.append(FIELDSEPERATOR);
        qualifiedIMSI = qualifiedIMSI.append(this.msin);
        return qualifiedIMSI.toString().trim();
    }

	/**
	 * Parse an IMSI given as <b>mcc-mnc-msin</b>; for a range
	 * <b>from:to</b> both ends are verified and the lower end is kept.
	 */
	public void parse(String s) throws OMIllegalArgumentException {
        // For "from:to" the upper end is parsed first to validate it, then cleared, so only the
        // lower end remains stored.
        int index = s.indexOf(":");
        if (index >= 0) {
            this.parse(s.substring(index+1));
            // The range order (from <= to) is not checked here; isRangeOK does that.
            mcc = mnc = msin = null;
            this.parse(s.substring(0,index));
        } else {
            // Any further ':' in the upper part recurses again; for a single range, each end must
            // have exactly 3 dash-separated parts.
            String parts[] = s.split(FIELDSEPERATOR);
            if (parts.length != 3) {
                throw new OMIllegalArgumentException(category.error(1001,
                        new Object[] {s}));
            }
            this.setMCC(parts[0]);
            this.setMNC(parts[1]);
            this.setMSIN(parts[2]);
        }
	}

}
