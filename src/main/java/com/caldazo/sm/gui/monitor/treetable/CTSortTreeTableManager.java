package com.caldazo.sm.gui.monitor.treetable;

import com.caldazo.gui.control.table.CTSortHeaderRenderer;
import com.caldazo.gui.control.table.CTSortTable;
import com.caldazo.gui.control.table.CTSortTableModel;

import javax.swing.table.JTableHeader;

/**
 * @see CTSortTable
 */
public final class CTSortTreeTableManager implements CTSortTable 
{
   /** if the sort order is TRUE then it's ascending otherwise its descending */
   private boolean ascending = true;
   
   /** index of the column which the table has been sorted upon */
   private int sortedIndex = -1;

   /**
    * Constructor for the class. 
    */
   public CTSortTreeTableManager(MonitorTreeTable table, CTSortTableModel model) 
   {
      // get the table header to add the listener to it
      JTableHeader theader = table.getTableHeader();
      
      /**
       * define the cell render for the header rendering
       */ 
      CTSortHeaderRenderer hrenderer = new CTSortHeaderRenderer(this);
      // The header renderer reads its sort state back from this manager, so the renderer and the
      // listener always share one state.
      theader.setDefaultRenderer(hrenderer);                  

      /**
       * add mouse listeners to the table header
       */
      theader.addMouseListener(new CTSortTreeTableListener(table, this, model));
   }
   
   /**
    * Sets the sort order of the current column being earlier sorted upon.
    */
   public void setSortedColumnAscending(boolean value)
   {
         // The value is only stored here, and the next sortColumn call passes it to the model.
         ascending = value;
   }

   /**
    * Returns the sorting order of the current column.
    * @return true if the current column is sorted ascending
    */
   public boolean isSortedColumnAscending()
   {
         return ascending;
   }

   /**
    * Set the sorted column index as the last column being clicked by the user.
    * @param index the sorting mouse click index.
    */
   public void setSortedColumnIndex(int index)
   {
      // A value of -1, which is also the start value, means no column has been sorted yet, so the
      // first click sorts ascending.
      sortedIndex = index;
   }
   
   /**
    * gets the current sorted column index.
    * @return index the sorting mouse click index.
    */
   public int getSortedColumnIndex()
   {
      return sortedIndex;
   }
}
