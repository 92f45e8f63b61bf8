/*
 * Keeps a sorted set of category names with no duplicates. Every method first trims and
 * upper-cases its input and rejects null or empty names. After that, create, add and remove
 * quietly ignore any name that begins with '$', so such names are never stored. createCategory
 * fails on a duplicate, addCategory does not, and removeCategory fails on an unknown name.
 */
package com.caldazo.sm.kqims.om.kqimodel.sessions;

import com.caldazo.om.exceptions.CreateException;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.om.exceptions.ObjectNotFoundException;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

public final class CategorySet    
{
   /**
    * A normalised name starting with this character counts as hidden: the methods return without
    * storing or removing it and raise no error.
    */
   private final static char HIDDEN = '$'; 
   
   /**
    * TreeSet keeps the names in natural string order, so getCategories returns them sorted, for
    * example [ALPHA, BETA].
    */
   private final Set set = new TreeSet();

   public final void createCategory(String category) throws OMIllegalArgumentException, CreateException
   {
      if (category == null) 
      {
         throw new OMIllegalArgumentException("Invalid null category");
      }
      
      // Normalising makes " abc " and "ABC" the same entry; a name that is only spaces becomes
      // empty and is rejected below.
      category = category.trim().toUpperCase();
      
      if (category.length() == 0) 
      {
         throw new OMIllegalArgumentException("Invalid empty category");
      }
      
      if (category.charAt(0) == HIDDEN)
      {
         return;
      }
      
      if (set.contains(category))
      {
         throw new CreateException("Category already exist");
      }
      
      set.add(category);
   }
   
   public final void addCategory(String category) throws OMIllegalArgumentException, CreateException
   {
      if (category == null) 
      {
         throw new OMIllegalArgumentException("Invalid null category");
      }
      
      category = category.trim().toUpperCase();
      
      if (category.length() == 0) 
      {
         throw new OMIllegalArgumentException("Invalid empty category");
      }
      
      if (category.charAt(0) == HIDDEN)
      {
         return;
      }
      
      // Adding a name that is already present does nothing, unlike createCategory, which throws
      // CreateException.
      set.add(category);
   }

   /**
    * Only checks for null and empty after trimming. It does not look at the set and does not treat
    * '$' names in any special way.
    */
   public final void checkCategoryName(String category) throws OMIllegalStateException, OMIllegalArgumentException
   {
      if (category == null) 
      {
         throw new OMIllegalArgumentException("Invalid null category");
      }
      
      category = category.trim().toUpperCase();
      
      if (category.length() == 0) 
      {
         throw new OMIllegalArgumentException("Invalid empty category");
      }
      
      return;
   }

   public final void removeCategory(String category) throws OMIllegalStateException, OMIllegalArgumentException, ObjectNotFoundException
   {
      if (category == null) 
      {
         throw new OMIllegalArgumentException("Invalid null category");
      }
      
      category = category.trim().toUpperCase();
      
      if (category.length() == 0) 
      {
         throw new OMIllegalArgumentException("Invalid empty category");
      }
      
      // A hidden name returns before the existence check, so removing "$X" never throws
      // ObjectNotFoundException.
      if (category.charAt(0) == HIDDEN)
      {
         return;
      }
      
      if (!set.contains(category))
      {
         throw new ObjectNotFoundException("Category does not exist");
      }
      
      set.remove(category);
   }

   public final List getCategories()
   {
      // Returns a new list, so a caller who changes it does not change the set.
      return new ArrayList(set);
   }
}
