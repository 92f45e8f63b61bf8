/*
 * Gives the reflection base class its description of the simple KQI model entity, passing
 * SimpleKqiModelContent and BeanEntityBase. getName returns "SimpleKqiModel", the second name in
 * KqiModelEventSession.ENTITY_TYPES.
 */
package com.caldazo.sm.kqims.om.kqimodel.reflection;

import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.support.reflection.EntityDescriptorBase;

import java.beans.IntrospectionException;

public class SimpleKqiModelDescriptor extends EntityDescriptorBase 
{
   /**
    * Stays null until the first constructor call, which looks up the class by name and stores it
    * for later instances.
    */
   static Class class$com$caldazo$sm$kqims$om$kqimodel$SimpleKqiModelContent;
   static Class class$com$caldazo$om$support$common$BeanEntityBase;

   public SimpleKqiModelDescriptor()
      throws IntrospectionException, OMIllegalArgumentException 
   {
      // Each ternary reuses the cached Class or resolves it now, so Class.forName runs once per
      // class as long as the lookup succeeds.
      super(
        (class$com$caldazo$sm$kqims$om$kqimodel$SimpleKqiModelContent != null
         ? class$com$caldazo$sm$kqims$om$kqimodel$SimpleKqiModelContent
         : (class$com$caldazo$sm$kqims$om$kqimodel$SimpleKqiModelContent = 
          classForName("com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelContent"))),
        (class$com$caldazo$om$support$common$BeanEntityBase != null
         ? class$com$caldazo$om$support$common$BeanEntityBase
         : (class$com$caldazo$om$support$common$BeanEntityBase = 
          classForName("com.caldazo.om.support.common.BeanEntityBase"))));
   }                       

   public String getName() 
   {
      return "SimpleKqiModel";
   }
   
   /**
    * A missing class comes out as NoClassDefFoundError with the lookup failure attached as its
    * cause.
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
