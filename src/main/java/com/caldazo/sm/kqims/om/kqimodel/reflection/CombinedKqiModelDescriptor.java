/*
 * Describes the combined KQI model entity to the reflection base class. It passes the content
 * class and BeanEntityBase to the base constructor, and getName gives "CombinedKqiModel", which
 * matches an entry in KqiModelEventSession.ENTITY_TYPES.
 */
package com.caldazo.sm.kqims.om.kqimodel.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.reflection.EntityDescriptorBase;

import java.beans.IntrospectionException;

public class CombinedKqiModelDescriptor extends EntityDescriptorBase 
{
   /**
    * Cached Class references start as null and are filled on first construction, after which later
    * constructions reuse them.
    */
   static Class class$com$caldazo$sm$kqims$om$kqimodel$CombinedKqiModelContent;
   static Class class$com$caldazo$om$support$common$BeanEntityBase;
   
   public CombinedKqiModelDescriptor()
      throws IntrospectionException, OMIllegalArgumentException 
   {
      // Each argument uses the cached Class if there is one, and otherwise loads it by name and
      // stores it in the same expression.
      super(
        (class$com$caldazo$sm$kqims$om$kqimodel$CombinedKqiModelContent != null
         ? class$com$caldazo$sm$kqims$om$kqimodel$CombinedKqiModelContent
         : (class$com$caldazo$sm$kqims$om$kqimodel$CombinedKqiModelContent = 
          classForName("com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelContent"))),
        (class$com$caldazo$om$support$common$BeanEntityBase != null
         ? class$com$caldazo$om$support$common$BeanEntityBase
         : (class$com$caldazo$om$support$common$BeanEntityBase = 
          classForName("com.caldazo.om.support.common.BeanEntityBase"))));
   }                       

   public String getName() 
   {
      return "CombinedKqiModel";
   }
   
   /**
    * Turns the checked ClassNotFoundException into an unchecked NoClassDefFoundError that keeps
    * the cause, so the constructor does not have to declare it.
    */
   static Class classForName(String className) 
   {
      try 
      {
         return Class.forName(className);
      } 
      catch (ClassNotFoundException e) 
      {
         throw (NoClassDefFoundError) new NoClassDefFoundError().initCause(e);
      }
   }
}
