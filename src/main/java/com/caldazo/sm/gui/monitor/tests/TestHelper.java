/*
 * Returns profile names in rotation from a static counter: person, department, company, repeating.
 */
package com.caldazo.sm.gui.monitor.tests;

public class TestHelper {

	private static int profile = 0;
	
	public static String getProfile()
	{
		profile++;
		int t= profile % 3;
		switch(t)
		{
			case 0:
				return "company";
			case 1 : 
				return "person";
			case 2 : 
				return "department";
		}
		return "Not specified";
	}
	
	
}
