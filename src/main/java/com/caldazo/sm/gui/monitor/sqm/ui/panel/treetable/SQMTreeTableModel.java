/*
 * Tree table model for a root, category and KQI hierarchy built from KQI entities. addKQIEntities
 * files each entity under a category node found or created by category name, then adds a KQI node
 * unless one with the same entity key exists; getKQIEntities walks the same two levels back into a
 * flat list. A cap, 1000 by default, limits how many KQI nodes the tree holds.
 */
package com.caldazo.sm.gui.monitor.sqm.ui.panel.treetable;

import com.caldazo.sm.gui.monitor.sqm.entity.KQIEntity;
import com.caldazo.sm.gui.monitor.treetable.TreeTableEntityModel;

import java.util.ArrayList;
import java.util.List;

public class SQMTreeTableModel extends TreeTableEntityModel
{
    protected int max = 1000;

	public SQMTreeTableModel(Object root, String[] names)
	{
		super(root, names);
	}

    public int getMax()
	{
		return max;
	}

	public void setMax(int m)
	{
		max = m;
	}

    public Class getColumnClass(int index)
    {
		switch (index)
		{
			case 0:
			{
				return super.getColumnClass(0);
			}

			default:
			{
				return Object.class;
			}
		}
    }

    public boolean isSortable(int col)
    {
		return true;
    }

	public int addKQIEntities(List<KQIEntity> entities)
	{
		int size = entities.size();
		RootNode rt = (RootNode) root;
		int count = getKQICount();

        int added = 0;
        int ignored = 0;

		// The loop stops once the KQI count reaches max; with max 1000, 998 KQIs present and 5 new
		// entities, only 2 are inserted and the rest are not examined.
		for (int index = 0; (count < max) && (index < size); index++)
		{
			KQIEntity entity = entities.get(index);
			Object key = entity.getEntityKey();

			String cat = entity.getCategory();

			// Find appropriate category
			CategoryNode tmp = (CategoryNode) rt.getChildFromKey(cat);

			if (tmp == null)
			{
				tmp = new CategoryNode(cat);

				insertNodeInto(tmp, rt, rt.getChildCount());
			}

			KQINode node = (KQINode) tmp.getChildFromKey(key);

			if (node == null)
			{
				node = new KQINode(entity);
				insertNodeInto(node, tmp, tmp.getChildCount());

                added++;
                count++;
			}
            else
            {
                ignored++;
            }
		}

        // Returns only new insertions; entities whose key already exists under their category are
        // counted in ignored, which is not returned.
        return added;
	}

	public int getKQICount()
	{
		RootNode rt = (RootNode) root;

		return rt.getKQICount();
    }

    public List getKQIEntities()
    {
        List result = new ArrayList();
        SQMNode node = (SQMNode) root;
        int count = node.getChildCount();

        for (int categoryIdx = 0; categoryIdx < count; categoryIdx++)
        {
            CategoryNode cat = (CategoryNode) node.getChildAt(categoryIdx);
            int size = cat.getChildCount();
            for (int index = 0; index < size; index++)
            {
                KQINode tmp = (KQINode) cat.getChildAt(index);
                result.add(tmp.getKQIEntity());
            }
        }

        return result;
    }
}
