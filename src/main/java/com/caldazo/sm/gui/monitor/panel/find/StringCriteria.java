package com.caldazo.sm.gui.monitor.panel.find;

/**
 * This class is the container of the criteria value to search.
 * 
 *
 */
public class StringCriteria {
	/**
	 * Set through the constructor; a null value makes matches and isIdentical throw.
	 */
	public String string = null;
	public boolean matchCase = false;
	public boolean substring = false;
	public boolean subSet = false;
	/**
	 * Options only apply once explicitly set, so matching defaults to a whole-word,
	 * case-insensitive comparison.
	 */
	public boolean caseSet = false;

	public StringCriteria(String str) {
		super();
		string = str;
	}

	public void setMatchCase(boolean b) {
		matchCase = b;
		caseSet = true;
	}

	public void setSubstring(boolean b) {
		substring = b;
		subSet = true;
	}

	/**
	 * Indicates if the given pattern word matches the criteria.
	 * 
	 * @param pattern
	 *            the pattern word than could match.
	 * 
	 * @return TRUE if the pattern matches the criteria, FALSE other.
	 */
	public boolean matches(String pattern) {
		if (pattern == null) {
			return false;
		}

		// A lone "*" matches every non-null value whatever the options.
		if (string.equals("*")) {
			return true;
		}

		if (substring && subSet) {
			if (matchCase && caseSet) {
				return (pattern.indexOf(string) != -1);
			} else {
				// Both sides are lowercased, so "Abc" contains "b" and "B" alike.
				String patternl = pattern.toLowerCase();
				String stringl = string.toLowerCase();
				return (patternl.indexOf(stringl) != -1);
			}
		} else {
			if (matchCase && caseSet) {
				return string.equals(pattern);
			} else {
				return string.equalsIgnoreCase(pattern);
			}
		}
	}

	/**
	 * Indicates if the given criteria is identitical to this one.
	 * 
	 * @param cr
	 * 
	 * @return TRUE if all the attributes are identical to this criteria, FALSE other.
	 */
	public boolean isIdentical(StringCriteria cr) {
		return string.equals(cr.string) && caseSet == cr.caseSet
				&& matchCase == cr.matchCase && subSet == cr.subSet
				&& substring == cr.substring;
	}

	/**
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buffer = new StringBuffer();
		buffer.append("text:").append(string);
		buffer.append(" matchcase:").append(matchCase);
		buffer.append(" substring=").append(substring);
		return buffer.toString();
	}
}
