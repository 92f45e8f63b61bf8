package com.caldazo.slm.sla.common.spi.transfer;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The <code>ClauseElementIterator</code> is an iterator for the elements of a Clause.
 * It recurses into any sub-elements and returns only the elements without sub-elements.
 */
final class ClauseElementIterator implements Iterator<ClauseElement>
{
   /** The iterator for the elements */
   private Iterator<ClauseElement> iterator;

   /** Stack of Iterators used to keep track of the Iterators as level of recursion into child elements goes deeper */
   private final List<Iterator<ClauseElement>> stack;


   /**
    * Create a new iterator
    * @param elements the elements to iterate
    */
   ClauseElementIterator(List<ClauseElement> elements)
   {
      stack       = new ArrayList<Iterator<ClauseElement>>(3);

      iterator = elements.iterator();
   }

   /* (non-Javadoc)
    * @See java.util.Iterator#remove()
    */
   public void remove()
   {
      throw new UnsupportedOperationException();
   }


   /* (non-Javadoc)
    * @See java.util.Iterator#hasNext()
    */
   public boolean hasNext()
   {
      // Pops back up through finished levels until one still has items or the stack is empty.
      while (!iterator.hasNext())
      {
         if (stack.size() == 0)
         {
            return false;
         }

         iterator = stack.remove(stack.size() - 1);
      }

      return iterator.hasNext();
   }


   /* (non-Javadoc)
    * @See java.util.Iterator#next()
    */
   public ClauseElement next()
   {
      while (true)
      {
         ClauseElement element = iterator.next();
         // This is the part that iterates into sub-clause elements
         if (element.getSubElements().isEmpty())
         {
            return element;
         }else{
       
         stack.add(iterator);
         iterator = element.getSubElements().iterator();
         }			 
         
      }
   }

}
