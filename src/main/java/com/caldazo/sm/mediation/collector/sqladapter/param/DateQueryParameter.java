/*
 * Keeps the latest date seen for one query parameter. updateRow raises the value only when a row's
 * date at the parameter's column is later and marks it modified, while setValue copies a caller's
 * time into a Timestamp the parameter owns.
 */
package com.caldazo.sm.mediation.collector.sqladapter.param;

import com.caldazo.sm.mediation.collector.sqladapter.QueryParameter;

import java.sql.Timestamp;
import java.util.Date;

/**
* Date implementation of query parameter.
*/

public final class DateQueryParameter  extends QueryParameter
{
  protected void updateRow( Object[] row) 
  {
    if ( row [ index] == null)
      return;
    
    if (!( row [index] instanceof Date))
      throw new java.lang.RuntimeException("Parameter "+name+" required DATE to process");

    Date newDate = (Date) row [index];
    // A row date of 10:05 against a held 10:00 compares greater, so the row's Date object becomes
    // the value; an equal or earlier date leaves it unchanged.
    if ( newDate.compareTo( (Date) value) > 0 )
    {
      isModified = true;
      value = newDate;
    }
  }

  public void setValue( Object object)
  {
    if (!(object instanceof Date))
      throw new ClassCastException("Date parameter expected");

    // Copy the time into our own value rather than keeping the caller's object
    Date date = (Date) object;

    // The first call creates the Timestamp and later calls reuse it.
    if (value == null)
      value = new Timestamp(0L);

    Date val = (Date) value;
    val.setTime( date.getTime());
  }
}
