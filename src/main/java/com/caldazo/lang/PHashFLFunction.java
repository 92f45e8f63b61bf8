package com.caldazo.lang;

/**
  * Perfect hash function over a fixed list of keys. The hash of a key is its
  * length plus the codes of its first character and of a character chosen
  * by the key length.
  */
public final class PHashFLFunction implements PHashFunction {
	/**
	 * Fixed serial version keeps serialized instances compatible.
	 */
	private static final long serialVersionUID = -1111111111111333333L;

	private final int size;
	private final int[] codes;
	final String[] keys;
	final int[] lengthMap;

	public int size() {
		return size;
	}
	
	public int hashCode(String key) {
		int length = key.length();
		// Example: with length 3, the characters at 0 and lengthMap[3] give 3 + codes[c0] +
		// codes[c]. Characters must lie inside codes, and lengthMap must cover the length.
		return length + codes[key.charAt(0)] + codes[key.charAt(lengthMap[length])];
	}

	/**
	 * The arrays are stored without copying.
	 */
	PHashFLFunction(String[] keys, int[] codes, int size, int[] lengthMap) {
		this.keys = keys;
		this.codes = codes;
		this.size = size;
		this.lengthMap = lengthMap;
	}

	public String[] keys() {
		return keys;	
	}
}
