package com.caldazo.util;

import java.math.BigInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringSorter 
{
	/**
	 * Compares the text before the first digit run case-insensitively, then that number by value,
	 * then the rest, e.g. "file9" sorts before "file10".
	 */
	public static int getValueForSorting(String aname, String bname)
	{
		String reg = "[0-9]+";
		
		Pattern a = Pattern.compile(reg);
		Matcher ma = a.matcher(aname);
		
		Pattern b = Pattern.compile(reg);
		Matcher mb = b.matcher(bname);
		
		if (ma.find() == true && mb.find() == true)
		{ 
			int index00 = ma.start();
			int index01 = ma.end();

			int index10 = mb.start();
			int index11 = mb.end();

			//search morceau d'entiers 
			String part00 = aname.substring(0,index00);
			String part01 = aname.substring(index00,index01);

			String part02  = "";
			if (aname.length() != index01)
			{
				part02 = aname.substring(index01);
			}

			// b
			String part10 = bname.substring(0,index10);
			String part11 = bname.substring(index10,index11);
			
			String part12  = "";
			if (bname.length() != index11)
			{
				part12 = bname.substring(index11);
			}

			// Digit runs of any length, e.g. "99999999999", are compared by their exact value.
			BigInteger tmp0 = new BigInteger(part01);
			BigInteger tmp1 = new BigInteger(part11);

			int v0 = part00.toLowerCase().compareTo(part10.toLowerCase());

			int v1 = tmp0.compareTo(tmp1);

			// The rest is compared as plain text, so only the first number in each name is
			// compared by value.
			int v2 = part02.toLowerCase().compareTo(part12.toLowerCase());

			// Si les chaines partie0 sont differents, on les tries
			// puis si les valeurs numeriques sont differents alors on les trie
			// puis si les chaines part2 on les compare
			// il faut faire cela car "1000".compareTo("999"); crée une erreur

			if (v0 != 0)
			{
				return v0;
			}
			if (v1 != 0)
			{
				return v1;
			}

			return v2;
		}
		else
		{
			// Default sort
			return aname.toLowerCase().compareTo(bname.toLowerCase());
		}
	}
}
