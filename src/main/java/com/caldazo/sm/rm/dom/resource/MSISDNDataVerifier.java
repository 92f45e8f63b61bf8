/*
 * Holds one MSISDN as country code, national destination code and subscriber number, checking each
 * part as it is set. parse splits a "CC-NDC-SN" string, or a "CC-NDC-SN:CC-NDC-SN" range, and
 * stores the parts through the setters. The getters throw until their field holds a non-empty
 * value. isRangeOK compares this subscriber number with another instance's, and getQualifiedMSISDN
 * joins the three fields with the field separator.
 */
package com.caldazo.sm.rm.dom.resource;

import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;

public class MSISDNDataVerifier {

	public final static String FIELDSEPERATOR = "-";
	public final static String RANGESEPERATOR = ":";
	public final static String WILDCARD = "*";

	protected String cc, ndc, sn;
	protected CTLogger category;

	public final static int CC_MIN_LENGTH = 1,
							CC_MAX_LENGTH = 3,
							MSISDN_MAX_LENGTH = 15;

	
	public MSISDNDataVerifier() {
	    this.cc = null;
        this.ndc = null;
        this.sn = null;
        this.category = LoggingManager.getLogger(getClass());
    }

	public String getCC() throws OMIllegalStateException {
        if (this.cc != null && !this.cc.equals("")) {
            return this.cc;
        }
        throw new OMIllegalStateException(this.category.error(192));
    }

	/**
	 * Rejects null or blank input first, then a trimmed length outside 1 to 3, then text that
	 * Integer.parseInt rejects. For example, "44" is stored, "4a" fails with error 261 and "1234"
	 * fails with 332.
	 */
	public void setCC(String cc) throws OMIllegalArgumentException {
		if (cc == null || cc.trim().equals("")) {
			throw new OMIllegalArgumentException(this.category.error(204));
		}
		int length = cc.trim().length();
		if (length < CC_MIN_LENGTH || length > CC_MAX_LENGTH) {
			throw new OMIllegalArgumentException(this.category.error(332));
		}
		else {
			try {
				/* parsing the string to check anything than digit present */
				Integer.parseInt(cc);
			}
			catch (NumberFormatException nfe) {
				throw new OMIllegalArgumentException(this.category.error(261));
			}
			this.cc = cc;
		}
	}

	public String getNDC() throws OMIllegalStateException {
		if (this.ndc != null && !this.ndc.equals("")) {
			return this.ndc;
		}
		throw new OMIllegalStateException(this.category.error(193));
	}

	/**
	 * Runs the same checks as setCC, bounded by the same CC length constants, but raises its own
	 * error codes; on any failure the previous value is kept.
	 */
	public void setNDC(String ndc) throws OMIllegalArgumentException {
		if (ndc == null || ndc.trim().equals("")) {
			throw new OMIllegalArgumentException(this.category.error(205));
		}
		int length = ndc.trim().length();
		if (length < CC_MIN_LENGTH || length > CC_MAX_LENGTH) {
			throw new OMIllegalArgumentException(this.category.error(331));
		}
		else {
			try {
				/* parsing the string to check anything than digit present */
				Integer.parseInt(ndc);
			}
			catch (NumberFormatException nfe) {
				throw new OMIllegalArgumentException(this.category.error(262));
			}
			this.ndc = ndc;
		}
	}

	public String getSN() throws OMIllegalStateException {
		if (this.sn != null && !this.sn.equals("")) {
			return this.sn;
		}
		throw new OMIllegalStateException(this.category.error(194));
	}

	/**
	 * Only null or blank input is rejected here; parse adds the total length check and isRangeOK
	 * the numeric check.
	 */
	public void setSN(String sn) throws OMIllegalArgumentException {
		if (sn == null || sn.trim().equals("")) {
			throw new OMIllegalArgumentException(this.category.error(206));
		}
		else {
			this.sn = sn;
		}
	}

	/**
	 * Returns normally only when both subscriber numbers parse as longs and this one is not
	 * greater than rhs's; equal values pass. The comparison is numeric, so "0100" against "99"
	 * fails with error 578 because 100 > 99.
	 */
	public void isRangeOK(MSISDNDataVerifier rhs) throws OMIllegalArgumentException, OMIllegalStateException {
		long left = 0;
		long right = 0;
		try {
			left = Long.parseLong(this.getSN());
		} catch (NumberFormatException nfe) {
			throw new OMIllegalArgumentException(
					category.error(
							580,
							new Object[] {this.getSN()}));
		}
		try {
			right = Long.parseLong(rhs.getSN());
		} catch (NumberFormatException nfe) {
			throw new OMIllegalArgumentException(
					category.error(
							580,
							new Object[] {rhs.getSN()}));
		}
		if (left > right) {
			throw new OMIllegalArgumentException(
					category.error(
							578,
							new Object[] {sn, rhs.sn}));
		}
	}

	public String getQualifiedMSISDN() {
		StringBuilder sf = new StringBuilder();
		sf.append(cc);
		sf.append(FIELDSEPERATOR);
		sf.append(ndc);
		sf.append(FIELDSEPERATOR);
		sf.append(sn);
		return sf.toString().trim();
	}

	public void parse(String msisdn) throws OMIllegalArgumentException {
		/* 
		 * format is CC-NDC-SN or a range CC-NDC-SN:CC-NDC-SN
		 */
		String[] parts = null;
		// For a range, the right side is parsed first only to validate it; the fields are then
		// cleared and the left side is parsed, so the object ends up holding the left endpoint.
		int idx = msisdn.indexOf(RANGESEPERATOR);
		if (idx >= 0) {
			parse(msisdn.substring(idx + 1));
			cc = ndc = sn = null;
			parse(msisdn.substring(0, idx));
		}
		else {
			// split drops trailing empty strings, so "44-20-" yields two parts and error 1004,
			// while "44--123" yields an empty middle part that setNDC rejects.
			parts = msisdn.split(FIELDSEPERATOR);
			if (parts.length != 3) {
				throw new OMIllegalArgumentException(
						category.error(1004, new Object[] { msisdn }));
			}
			setCC(parts[0]);		    
			setNDC(parts[1]);
			setSN(parts[2]);
			// This runs after the setters have stored the parts, so a failure here leaves the
			// fields set. "44-20-12345678901" totals 2+2+11=15 and passes; one more digit fails.
			if (cc.length() + ndc.length() + sn.length() > MSISDN_MAX_LENGTH) {
				throw new OMIllegalArgumentException(category.error(1077, 
                    new Object[] { Integer.valueOf(MSISDN_MAX_LENGTH)}));
			}
		}		
	}
}
