/*
 * Reads naming details out of persistence records and alias strings. parse splits a dotted context
 * name into a context part and a process block part, and stores them with the context column name
 * in instance fields that the three no-argument getters return, so parse must run before those
 * getters mean anything. The alias extractors keep no state: the resource variable is the first
 * comma token, and each marked value (WEIGHT, ACC, BRT) runs from its marker to the nearest other
 * marker or to the end of the string.
 */
package com.caldazo.sm.kqims.om.kqimodel.provision.simple.processor.util;

import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.support.PersistenceInfo;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;

public final class PersistenceInfoReader 
{
   /**
    * Static, so one tokenizer is shared by every instance of the reader.
    */
   private static FastTokenizer commaTokenizer = new FastTokenizer(",");
   
   private static FastTokenizer fullStopTokenizer = new FastTokenizer(".");
   
   /**
    * These three fields stay null until the first parse call and are overwritten by each later
    * one.
    */
   private String contextName=null;
   private String processBlockName=null;
   private String expression=null;
   
   
   public PersistenceInfoReader()
   {
   }
   
   public void parse(PersistenceInfo info)
   {
      // Default values.
      this.contextName="UNKNOWN";
      this.processBlockName="UNKNOWN";
      this.expression=null;
      
      String qualifiedName=info.getContextName();
      if (qualifiedName!=null)
      {
         // A name with more than two dot-separated parts keeps only the first two tokens; zero
         // tokens leaves both parts at UNKNOWN.
         ArrayList tokens=fullStopTokenizer.parse(qualifiedName);
         
         if (tokens.size()==1)
         {
            contextName=(String)tokens.get(0);
         }
         else if (tokens.size()>1)
         {
            contextName=(String)tokens.get(0);
            processBlockName=(String)tokens.get(1);
         }
      }
      
      this.expression=info.getContextColumnName();
   }
   
   public String extractContextName()
   {
      return this.contextName;
   }
   
   public String extractProcessBlockName()
   {
      return this.processBlockName;
   }
   
   public String extractExpression()
   {
      return this.expression;
   }
   
   public String extractResourceVariable(SimpleKqiModelValue info)
   {
      String resolvedAliases=info.getResolvedAliases();
      return extractResourceVariable(resolvedAliases);
   }
   
   public String extractResourceVariable(String resolvedAliases)
   {
      if (resolvedAliases==null)
      {
         return null;
      }
      
      // The resource variable is the text before the first comma, so "R1,WEIGHT=2" gives "R1".
      ArrayList tokens=commaTokenizer.parse(resolvedAliases);
      return (String)tokens.get(0);
   }
   
   public String extractWeightExpression(SimpleKqiModelValue info)
   {
      String resolvedAliases=info.getResolvedAliases();
      return extractWeightExpression(resolvedAliases);
   }
   
   public String extractWeightExpression(String resolvedAliases)
   {
      if (resolvedAliases==null)
      {
         return null;
      }
      
      int weightIndex=resolvedAliases.indexOf(",WEIGHT=");
      if (weightIndex==-1)
      {
         return null;
      }
      
      // 8 is the length of ",WEIGHT=", so the index now points at the value: in
      // "R,WEIGHT=0.5,ACC=9" it moves from 1 to 9, ",ACC=" is found at 12, and the result is
      // "0.5".
      weightIndex+=8;
      
      // Takes whichever of the two markers appears first after the value. If ",BRT=" and ",ACC="
      // both follow, the value runs up to the nearer marker.
      int ndx=nearer(resolvedAliases.indexOf(",BRT=",weightIndex), resolvedAliases.indexOf(",ACC=",weightIndex));
      // A marker found after the value start can never be at 0, so only -1 (no later marker) fails
      // this test and the value then runs to the end of the string.
      return (ndx > 0)?resolvedAliases.substring(weightIndex,ndx):resolvedAliases.substring(weightIndex);
   }
   
   public String extractAccuracyExpression(SimpleKqiModelValue info)
   {
      String resolvedAliases=info.getResolvedAliases();
      return extractAccuracyExpression(resolvedAliases);
   }
   
   public String extractAccuracyExpression(String resolvedAliases)
   {
      if (resolvedAliases==null)
      {
         return null;
      }
      
      int accIndex=resolvedAliases.indexOf(",ACC=");
      if (accIndex==-1)
      {
         return null;
      }
      
      // 5 is the length of ",ACC=", which moves the index past the marker to the start of the
      // value.
      accIndex+=5;
      
      int ndx=nearer(resolvedAliases.indexOf(",BRT=",accIndex),resolvedAliases.indexOf(",WEIGHT=",accIndex));
      return (ndx > 0)?resolvedAliases.substring(accIndex,ndx):resolvedAliases.substring(accIndex);
   }
   
   public String extractBreakdownResourceVariable(SimpleKqiModelValue info)
   {
      String resolvedAliases=info.getResolvedAliases();
      return extractBreakdownResourceVariable(resolvedAliases);
   }
   
   public String extractBreakdownResourceVariable(String resolvedAliases)
   {
      if (resolvedAliases==null)
      {
         return null;
      }
      
      int brIndex=resolvedAliases.indexOf(",BRT=");
      if (brIndex==-1)
      {
         return null;
      }

      // 5 is the length of ",BRT=". The value then stops at whichever of ",ACC=" or ",WEIGHT="
      // comes first after it.
      brIndex+=5;

      int ndx=nearer(resolvedAliases.indexOf(",ACC=",brIndex),resolvedAliases.indexOf(",WEIGHT=",brIndex));
      return (ndx > 0)?resolvedAliases.substring(brIndex,ndx):resolvedAliases.substring(brIndex);
   }
   
   /**
    * Returns the smaller of two indexOf results while ignoring a missing (-1) one, so
    * nearer(-1,7)=7 and nearer(12,7)=7; it gives -1 only when both are missing.
    */
   private static int nearer(int a, int b)
   {
      if (a<0)
      {
         return b;
      }
      if (b<0)
      {
         return a;
      }
      return Math.min(a,b);
   }
}
