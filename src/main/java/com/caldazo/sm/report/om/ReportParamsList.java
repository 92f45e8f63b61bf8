package com.caldazo.sm.report.om;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.support.common.marshal.StringMarshallableDefault;

import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

/**
 * Ordered list of report parameter strings, each expected in the form "name=value".
 */
public class ReportParamsList extends StringMarshallableDefault
{
	protected Vector reportparamsList = null;
	
	 private static final long serialVersionUID = -3555804764175068903L;
	
//
	 // CONSTRUCTORS
	 //
	 
	 public ReportParamsList(){
		 // Vector keeps insertion order, and getParamValue depends on that order.
		 reportparamsList = new Vector();
	 }
	 
	 /**
	  * Nulls are rejected so that the String casts in writeExternal and the toString calls in
	  * getParamValue never see null.
	  */
	 public void addReportParam(String reportparam)throws OMIllegalArgumentException, OMIllegalStateException{
		 if(null == reportparam)
			 throw new OMIllegalArgumentException();
		 reportparamsList.add(reportparam);
	 }
	 
	 public Vector getReportParamsList(){
		 // Returns the live internal Vector; changes made through it change this list directly.
		 return reportparamsList;
	 }
	 
	 /**
	  * Returns value of paramName if it exists.
	  * Returns empty string if paramName not found.
	  */
	 public String getParamValue( String paramname ) throws OMIllegalArgumentException, OMIllegalStateException{
		 if ( null == paramname )
			 throw new OMIllegalArgumentException();	
		 
		 // An empty string is returned when no parameter matches.
		 String paramvalue = new String();
		 Enumeration reportparamsarray = reportparamsList.elements();
		 boolean found = false;
		 
		 while( reportparamsarray.hasMoreElements() ){
			 // Once a match is found, the remaining elements are never taken from the enumeration,
			 // so the loop never ends. Only a match on the last element lets it finish.
			 if( !found ){	//just so it doesn't enter next if when last element has been matched
				 String currentreportparam = reportparamsarray.nextElement().toString();
				 // The name must be followed directly by '=', so a name "t" does not match
				 // "time=5", and a parameter equal to the name alone, with no '=', is skipped.
				 if( currentreportparam.startsWith( paramname + "=" ) ){
					//now to extract the value till \n or EOF. Search for end boundary
					 //TODO: more accurate to search for boundary with space instead of = which might conflict. 
					 //Or search for quotes instead.
					paramvalue = currentreportparam.substring( paramname.length() + 1 ); // the +1 is to ignore the "="
				     found = true;
				 }
				 continue;
			 }
			found = false;
		 }
		 return paramvalue;	
		 //TODO: still have to consider auto-\n as start/end?
	 }
	
	 
	 protected void writeExternal(ObjectOutput out) throws IOException
	 {
		 Iterator iter = reportparamsList.iterator();
		 // Count first, then each string, which is the order readExternal reads them.
		 out.writeInt(reportparamsList.size());
		 while (iter.hasNext()) 
		 {
		 	String param = (String) iter.next();
		    out.writeUTF(param);
		 }
	 }
	
	 /**
	 * Read string and create instances
	 * @param in ObjectInput instance
	 * @exception IOException if I/O exception occurs
	 * @exception ClassNotFoundException if class not found
	 */
	 protected void readExternal(ObjectInput in)
	         throws IOException, ClassNotFoundException
	 {
	 	// Appends to the existing contents, so reading into a list that is not empty keeps the old
	 	// entries. A negative count reads nothing.
	 	int size = in.readInt();
	 	for (int i=0;i < size;i++)
	 	{
	 		String param = in.readUTF();
	 		reportparamsList.add(param);
	 	}
	 }
	

}
