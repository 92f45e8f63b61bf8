/*
 * Splits a string into a list of pieces, either on any of a set of delimiter characters, where
 * empty tokens are dropped, or on an exact key string, where empty inner pieces are kept.
 */
package com.caldazo.util;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class StringParser 
{

		public static List tokenize(String str, String delims){
		List ret = new ArrayList();
		StringTokenizer tok = new StringTokenizer(str, delims);
		while(tok.hasMoreTokens()){
			ret.add(tok.nextToken());
		}
		return ret;
	}
	

	public static List split(String str, String key){
		List ret = new ArrayList();
		int lkey = key.length();
		int i = 0;
		int j = 0;
		while ( (j = str.indexOf(key,i)) != -1){
			 ret.add(str.substring(i,j));
			 i = j + lkey; 
		}
		// Only a non-empty remainder is added, so "a,b," split on "," gives [a, b], while ",a"
		// gives ["", a].
		if ( i < str.length() ) ret.add(str.substring(i));
		return ret;
	}
}
