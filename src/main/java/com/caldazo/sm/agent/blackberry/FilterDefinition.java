/*
 * Builds the named group filters from an XML file by SAX parsing. One element handler per element
 * name is registered with the broker: the filter handler opens a Filter and stores it by name, and
 * the group handler adds patterns to the filter that is open. The two handlers share
 * currentFilter, so a group must sit inside a filter. After the constructor returns, getFilter
 * hands out the parsed filters by name.
 */
package com.caldazo.sm.agent.blackberry;

import com.caldazo.xml.common.ParsingException;
import com.caldazo.xml.sax.GenericSAXBroker;
import com.caldazo.xml.sax.GenericSAXElement;
import com.caldazo.xml.sax.util.XMLReader;

import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.PatternSyntaxException;

import org.xml.sax.Attributes;

/**
 * The named filters of an XML file ("file:" path or class path resource):
 * <pre>
 * &lt;filters&gt;
 *   &lt;filter name="username" default="Other"&gt;
 *     &lt;group name="Sales" match="s.*"/&gt;
 *   &lt;/filter&gt;
 * &lt;/filters&gt;
 * </pre>
 * A group's match is a regular expression over the whole value.
 */
public class FilterDefinition {

    /**
     * A second filter with the same name replaces the first.
     */
    Map filters = new HashMap();
    Filter currentFilter;

    public FilterDefinition(String filterFilename) throws ParsingException {
        GenericSAXBroker broker = new GenericSAXBroker();
        broker.addGenericSAXElement(new FilterReader());
        broker.addGenericSAXElement(new GroupReader());
        try {
            XMLReader.parse(filterFilename, broker);
        } catch (FileNotFoundException ex) {
            throw new ParsingException("File not found: " + filterFilename);
        }
    }

    public Filter getFilter(String name) throws ParsingException {
        Filter filter = (Filter)filters.get(name);
        if (filter == null) {
            throw new ParsingException("No filter named " + name);
        }
        return filter;
    }

    class FilterReader extends GenericSAXElement {

        FilterReader() {
            super("filter");
        }

        public void handleStart(GenericSAXBroker saxBroker, Attributes attr) throws ParsingException {
            String name = attr.getValue("name");
            if (name == null) {
                throw new ParsingException("Filter with no name");
            }
            // A missing default attribute gives a null default, so unmatched values are returned
            // unchanged.
            currentFilter = new Filter(attr.getValue("default"));
            filters.put(name, currentFilter);
        }

        public void handleEnd(GenericSAXBroker saxBroker, String text) {
            // Cleared so a group after this closing tag is rejected.
            currentFilter = null;
        }
    }

    class GroupReader extends GenericSAXElement {

        GroupReader() {
            super("group");
        }

        public void handleStart(GenericSAXBroker saxBroker, Attributes attr) throws ParsingException {
            String name = attr.getValue("name");
            String match = attr.getValue("match");
            if (currentFilter == null || name == null || match == null) {
                throw new ParsingException("Group needs a name and a match inside a filter");
            }
            try {
                // Groups keep document order and the first match wins: with default "Other" and
                // group "Sales" matching "s.*", "sam" gives Sales and "bob" gives Other.
                currentFilter.addGroup(name, match);
            } catch (PatternSyntaxException ex) {
                throw new ParsingException(ex);
            }
        }
    }
}
