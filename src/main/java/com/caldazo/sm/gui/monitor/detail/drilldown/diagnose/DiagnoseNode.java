package com.caldazo.sm.gui.monitor.detail.drilldown.diagnose;

import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;

/**
 * extended DrillDownNode to include rank
 */
public class DiagnoseNode extends DrilldownNode
{
    
    /**
     * May be null; it is returned unchanged for the rank column.
     */
    private final Double rank; 
    /**
     * Column 9 matches the tenth header in DiagnosePanel, the rank column in the normal layout;
     * with DEBUG_DRILLDOWN set that column is labelled snapshot but still shows rank.
     */
    public static final int RANK_IDX = 9;

    
    
    /**
     * DiagnoseNode constructor
     * @param model
     * @param resourceNames
     * @param rollupUserLabel
     * @param value
     * @param snapshot
     * @param nodeType
     * @param accuracy
     * @param rank
     */
    public DiagnoseNode(String model, String[] resourceNames, String rollupUserLabel, Object value, Object snapshot, int nodeType, Float accuracy, Double rank)
    {
        super(model, resourceNames, rollupUserLabel, value, snapshot, nodeType, accuracy);
        this.rank = rank;
    }

    /**
     * get Rank
     * @return
     */
    public Double getRank()
    {
        return rank;
    }

    /**
     * Get value at
     */
    public Object getValueAt( int column )
    {
        // Only the rank column is handled here; every other column is left to DrilldownNode.
        if( column == RANK_IDX  )
        {
            return rank;
        }   
        
          return super.getValueAt( column );
    
    }

  
}
