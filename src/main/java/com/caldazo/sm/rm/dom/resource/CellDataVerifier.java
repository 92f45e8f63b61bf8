package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

/**
 * The class is responsible for verifying the format of cell data and provide
 * the accessor methods to set and get the cell elements.
 *
 */
public class CellDataVerifier {

    /**
     * The minimum size of MCC.
     */
    public static final int  MIN_MCC_SIZE = 2;

    /**
     * The maximum size of MCC.
     */
    public static final int  MAX_MCC_SIZE = 3;

    /**
     * The minimum size of MNC.
     */
    public final static int MIN_MNC_SIZE = 2;

    /**
     * The maximum size of MNC.
     */
    public final static int MAX_MNC_SIZE = 3;

    /**
     * The maximum size of LAC.
     */
    public final static int MAX_LAC_SIZE = 4;

    /**
     * The minimum size of LAC.
     */
    public final static int MIN_LAC_SIZE = 3;

    /**
     * The maximum size of CI.
     */
    public final static int MAX_CI_SIZE = 4;

    /**
     * The minimum size of CI.
     */
    public final static int MIN_CI_SIZE = 3;

    /**
     * The field separator.
     */
    public static final String FIELDSEPERATOR = "-";

    /**
     * The mobile country code of the PLMN.
     */
    private String mcc = null;

    /**
     * The mobile network code of the PLMN.
     */
    private String mnc = null;

    /**
     * The location area code of the cell.
     */
    private String lac = null;

    /**
     * The cell identity of the cell.
     */
    private String ci = null;

    /**
     * This attribute represents the logger for the class.
     */
    private final CTLogger category;

    /**
     * Creates a new CellDataVerifier object.
     */
    public CellDataVerifier() {
        // get the category
        category = LoggingManager.getLogger(getClass());
    }

    /**
     * Return the MCC of the PLMN.
     *
     * @return mcc of the PLMN.
     *
     * @throws OMIllegalStateException
     *             if the MCC is null or empty
     */
    public String getMCC() throws OMIllegalStateException {

        // check: MCC is set
        if ((this.mcc == null) || (this.mcc.length() == 0)) {
            // verify mcc
            throw new OMIllegalStateException(category
                    .error(421));
        }
        return this.mcc;
    }

    /**
     * Set the MCC of the PLMN.
     *
     * @param mcc
     *            of the PLMN.
     *
     * @throws OMIllegalArgumentException
     *             if the MCC is null, empty or its length is not in the range
     *             between 2 and 3
     */
    public void setMCC(String mcc) throws OMIllegalArgumentException {

        // check: MCC not null nor empty
        if ((mcc == null) || (mcc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(category
                .error(422));
        }

        // Check the length of MCC is within the allowed range
        if ((mcc.length() < CellDataVerifier.MIN_MCC_SIZE) || (mcc.length() > CellDataVerifier.MAX_MCC_SIZE)) {
        	// verify mcc
            Object[] infoDetails = new Object[3];
            infoDetails[0] = mcc;
            infoDetails[1] = Integer.toString(MIN_MCC_SIZE);
            infoDetails[2] = Integer.toString(MAX_MCC_SIZE);
            throw new OMIllegalArgumentException(category
                    .error(433, infoDetails));
        }

        this.mcc = mcc;
    }

    /**
     * Return the MNC of the PLMN.
     *
     * @return the MNC
     *
     * @throws OMIllegalStateException
     *             if the MNC is null or empty
     */
    public String getMNC() throws OMIllegalStateException {
        // check: MNC is set
        if ((this.mnc == null) || (this.mnc.length() == 0)) {
            throw new OMIllegalStateException(category
                    .error(423));
        }

        return this.mnc;
    }

    /**
     * Set the mnc of the PLMN.
     *
     * @param mnc
     *            the mnc of the PLMN
     *
     * @throws OMIllegalArgumentException
     *             if the MNC is null, empty or its length is not in the range
     *             between 2 and 3
     */
    public void setMNC(String mnc) throws OMIllegalArgumentException {

        // check: mnc is not null nor empty
        if ((mnc == null) || (mnc.trim().length() == 0)) {
            throw new OMIllegalArgumentException(category
                    .error(425));
        }

        int length = mnc.length();
        // Check the length of mnc is within the allowed range
        if ((length < CellDataVerifier.MIN_MNC_SIZE) || (length > CellDataVerifier.MAX_MNC_SIZE)) {
        	// verify mnc
            Object[] infoDetails = new Object[3];
            infoDetails[0] = mnc;
            infoDetails[1] = Integer.toString(MIN_MNC_SIZE);
            infoDetails[2] = Integer.toString(MAX_MNC_SIZE);
            throw new OMIllegalArgumentException(category
                    .error(424, infoDetails));
        }

        this.mnc = mnc;
    }

    /**
     * Return the LAC of the cell.
     *
     * @return LAC of the cell
     *
     * @throws OMIllegalStateException
     *             if the LAC is null or empty
     */
    public String getLAC() throws OMIllegalStateException {
        // check: LAC is set
        if ((this.lac == null) || (this.lac.length() == 0)) {
            // LAC is missing
            throw new OMIllegalStateException(category
                    .error(426));
        }

        return this.lac;
    }

    /**
     * Set the lac of the cell.
     *
     * @param lac
     *            the lac od the cell
     *
     * @throws OMIllegalArgumentException
     *             if the lac is null, empty or its length is not in the range
     *             between 3 and 4
     */
    public void setLAC(String lac) throws OMIllegalArgumentException {

        // check: lac is not null nor empty
        if ((lac == null) || (lac.trim().length() == 0)) {
            throw new OMIllegalArgumentException(category
                    .error(427));
        }

        // Check the length of lac is within the allowed range
        if ((lac.length() < CellDataVerifier.MIN_LAC_SIZE) || (lac.length() > CellDataVerifier.MAX_LAC_SIZE)) {
        	// verify lac
            Object[] infoDetails = new Object[3];
            infoDetails[0] = lac;
            infoDetails[1] = Integer.toString(MIN_LAC_SIZE);
            infoDetails[2] = Integer.toString(MAX_LAC_SIZE);
            throw new OMIllegalArgumentException(category
                    .error(428, infoDetails));
        }

        this.lac = lac;
    }

    /**
     * Return the ci of the cell.
     *
     * @return ci of the cell
     *
     * @throws OMIllegalStateException
     *             if the CI is null or empty
     */
    public String getCI() throws OMIllegalStateException {
        // check: CI is set
        if ((this.ci == null) || (this.ci.length() == 0)) {
            // CI is missing
            throw new OMIllegalStateException(category
                    .error(429));
        }

        return this.ci;
    }

    /**
     * Set the CI of the cell.
     *
     * @param ci
     *            the CI of the cell
     *
     * @throws OMIllegalArgumentException
     *             if the CI is null, empty or its length is not in the range
     *             between 3 and 4
     */
    public void setCI(String ci) throws OMIllegalArgumentException {

        // check: CI is not null nor empty
        if ((ci == null) || (ci.trim().length() == 0)) {
            throw new OMIllegalArgumentException(category
                    .error(430));
        }

        // Check the length of CI
        if ((ci.length() < CellDataVerifier.MIN_CI_SIZE)  || (ci.length() > CellDataVerifier.MAX_CI_SIZE)) {
        	// verify ci
            Object[] infoDetails = new Object[3];
            infoDetails[0] = ci;
            infoDetails[1] = Integer.toString(MIN_CI_SIZE);
            infoDetails[2] = Integer.toString(MAX_CI_SIZE);
            throw new OMIllegalArgumentException(category
                    .error(431, infoDetails));
        }

        this.ci = ci;
    }

    /**
     * Return the qualified <b>mcc-mnc-lac-ci</b> of the cell.
     *
     * @return the qualified <b>mcc-mnc-lac-ci<br>
     */
    public String getQualifiedCell() {
        // Fields that were never set are appended as "null" instead of throwing, unlike the
        // getters.
        StringBuilder qualifiedCell = new StringBuilder();
        qualifiedCell = qualifiedCell.append(this.mcc);
        qualifiedCell = qualifiedCell.append(FIELDSEPERATOR);
        qualifiedCell = qualifiedCell.append(this.mnc);
        qualifiedCell = qualifiedCell.append(FIELDSEPERATOR);
        qualifiedCell = qualifiedCell.append(this.lac);
        qualifiedCell = qualifiedCell.append(FIELDSEPERATOR);
        qualifiedCell = qualifiedCell.append(this.ci);
        return qualifiedCell.toString().trim();
    }

	/**
	 * Parse a cell given as <b>mcc-mnc-lac-ci</b> and set its elements.
	 */
	public void parse(String s) throws OMIllegalArgumentException {
        // split drops trailing empty strings, so "1-2-3-" gives 3 parts and is rejected; a null
        // input throws NullPointerException.
        String parts[] = s.split(FIELDSEPERATOR);
        if (parts.length != 4) {
            throw new OMIllegalArgumentException(category.error(1000,
                    new Object[] {s}));
        }
        // Fields are set in order, so if a later field is invalid, the earlier ones have already
        // been changed.
        this.setMCC(parts[0]);
        this.setMNC(parts[1]);
        this.setLAC(parts[2]);
        this.setCI(parts[3]);
	}
}
