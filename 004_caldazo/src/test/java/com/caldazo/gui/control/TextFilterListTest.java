package com.caldazo.gui.control;

import static org.junit.Assert.assertEquals;

import ca.odell.glazedlists.BasicEventList;
import ca.odell.glazedlists.EventList;
import ca.odell.glazedlists.SortedList;
import ca.odell.glazedlists.TextFilterable;
import ca.odell.glazedlists.swing.TextFilterList;
import java.util.List;
import org.junit.Test;

// The screens' choosers filter through the old-name TextFilterList (stubs/), which sits in a package
// of the served glazedlists jar: it must load beside the jar's classes.
public class TextFilterListTest
{
    @Test
    public void filtersBesideTheServedClasses()
    {
        EventList list = new BasicEventList();
        list.add(new Entry("alpha"));
        list.add(new Entry("beta"));
        TextFilterList filteredList = new TextFilterList(new SortedList(list));
        filteredList.getFilterEdit().setText("bet");
        assertEquals(1, filteredList.size());
        assertEquals("beta", filteredList.get(0).toString());
    }

    private static class Entry implements TextFilterable, Comparable
    {
        private final String name;

        Entry(String name)
        {
            this.name = name;
        }

        public void getFilterStrings(List baseList)
        {
            baseList.add(name);
        }

        public int compareTo(Object other)
        {
            return name.compareTo(((Entry) other).name);
        }

        public String toString()
        {
            return name;
        }
    }
}
