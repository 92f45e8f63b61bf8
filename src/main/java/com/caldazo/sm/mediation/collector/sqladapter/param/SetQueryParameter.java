package com.caldazo.sm.mediation.collector.sqladapter.param;

import com.caldazo.jdbc.type.dictionary.TypeException;
import com.caldazo.sm.mediation.collector.sqladapter.QueryParameter;

/**
* Set type of query parameter.
* This class takes in an set of terms and joins them
* together to form a sub clause of the WHERE clause.    
* <p>
* e.g. the values {"12345678", "44444444"} for parameter serialno
* resolve as 
* </p>
* <pre>
*      serialno=12345678 OR serialno=44444444
* </pre>
*/

public final class SetQueryParameter  extends QueryParameter
{
  String operator = "OR";

  /**
  * Take an array of objects and create a where clause from it.
  */
  public final void setValue(  Object object)
  {
    // Elements are appended through their string form without quoting. For example, name serialno
    // with {"12345678", "44444444"} gives "serialno=12345678 OR serialno=44444444".
    if (!(object instanceof Object[]))
      throw new ClassCastException( "Set expected");

    // Note this has no initialisation stage as it  has no connection to the db
    Object[] set = (Object[]) object;
    value = "";
    StringBuffer s = new StringBuffer();

    // An empty set leaves value as "", not null, so getStringValue then returns an empty string
    // rather than 1=1.
    if (set.length == 0)
      return;
    
    s.append( name);
    s.append( "=");
    s.append( set[0]);

    for (int i = 1; i < set.length; i++)
    {
      s.append( ' ');
      s.append( operator);
      s.append( ' ');
      s.append( name);
      s.append( '=');
      s.append( set[i]);
    }

    value = s.toString();
  }

  protected void save() {} // Not needed

  protected void initialize() throws TypeException
  {
    isInitialised = true;
  }


  /**
  * @return the joined terms, or 1=1 if no value is set
  */
  protected String getStringValue()
  {
    // 1=1 is returned only while setValue has never been called.
    return (value == null)?"1=1":(String) value;
  }
}
