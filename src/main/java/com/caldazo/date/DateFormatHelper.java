/*
 * Looks up month numbers from the locale's short month names, using the symbols inherited from
 * DateFormatSymbols for the given locale or the JVM default. Failures become
 * CTIllegalArgumentException built from the class logger's error codes.
 */
package com.caldazo.date;

import com.caldazo.lang.CTIllegalArgumentException;
import com.caldazo.log.manager.LoggingManager;
import com.caldazo.log.spi.CTLogger;

import java.text.DateFormatSymbols;
import java.util.Locale;

public final class DateFormatHelper
extends DateFormatSymbols
{

	private static final long serialVersionUID = 8391492636176891351L;
	private static CTLogger logger = LoggingManager.getLogger(DateFormatHelper.class$com$caldazo$date$DateFormatHelper == null ? (DateFormatHelper.class$com$caldazo$date$DateFormatHelper = class$("com.caldazo.date.DateFormatHelper")) : DateFormatHelper.class$com$caldazo$date$DateFormatHelper);

	public DateFormatHelper()
	{
		this(Locale.getDefault());
	}

	public DateFormatHelper(Locale locale)
	{
		super(locale);
	}

	/**
	 * Compares the text case-insensitively with each short month name in order and returns the
	 * index plus one. With English symbols, "mar" matches "Mar" at index 2 and returns 3. Null
	 * throws with code 1, and no match throws with code 2 and the text as its argument.
	 */
	public int getShortMonthNumber(String month)
	throws CTIllegalArgumentException
	{
		if(month == null)
		{
			throw new CTIllegalArgumentException(logger.error(1));
		} else
		{
			String shortMonths[] = super.getShortMonths();
			for(int index = 0; index < shortMonths.length; index++)
			{
				if(shortMonths[index].equalsIgnoreCase(month))
				{
					return index + 1;
				}
			}

			Object arguments[] = {
				month
			};
			throw new CTIllegalArgumentException(logger.error(2, arguments));
		}
	}

	static Class class$(String className)
	{
		Class type;
		try
		{
			type = Class.forName(className);
		}
		catch(ClassNotFoundException exception)
		{
			throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(exception);
		}
		return type;
	}

	static Class class$com$caldazo$date$DateFormatHelper;

}
