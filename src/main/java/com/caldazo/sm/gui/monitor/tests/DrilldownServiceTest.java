/*
 * Builds a list of 200 generated DrilldownNode children, without using the node passed in. Node i
 * takes its model and resource names and numeric values from i, and its class from i%3. Each node
 * spans the last 1000 seconds up to the current time.
 */
package com.caldazo.sm.gui.monitor.tests;

import com.caldazo.sm.gui.monitor.detail.drilldown.treetable.DrilldownNode;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/** *
 *   <b>Description:</b><br>
 *
 *   This class is designed to compute result for drilldown.<br>
 *   It create a drilldown node list.
 *
 */
 
 public class DrilldownServiceTest
{
    
    
    static public Object createChildren(DrilldownNode node)
    {
        int max = 200;
        List nodes = new ArrayList ();

        for (int i=0; i < max; i++)
        {
            DrilldownNode tmp = new DrilldownNode("model_"+i,new String [] {"Resource_"+i},"Resource_"+i,new Integer(i),new Float(i),i%3,new Float(100));
            // Every third node is combined, starting with node 1: nodes 1, 4, 7 and so on.
            tmp.setCombined(i%3 == 1);
            tmp.setStartTime(new Date (System.currentTimeMillis()-1000000));
            tmp.setEndTime(new Date (System.currentTimeMillis()));
            tmp.setTimeZone(new Integer (1));
            nodes.add(tmp);
        }
        return nodes;
    }
}
