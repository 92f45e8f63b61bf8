package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.sm.shared.interfaces.tag.TagsCreator;
import com.caldazo.util.FastTokenizer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Manages a set of tag values, and can create Tags instances out of them.
 * All tags are case-insensitive.
 */
public final class TagReference implements TagsCreator
{

		/**
		 * Shared reference returned by getDefault(); built with the no-argument constructor, so it
		 * accepts new tags as createTags() meets them.
		 */
		private static final TagsCreator instance = new TagReference();
		
		/**
		 * The default separator. The value is "|".
		 */
		public static final String SEPARATOR="|";		

    /**
     * Position i holds the tag with its case as given; tagIndexes maps the lower-cased, trimmed
     * form back to i.
     */
    private final List tags = new ArrayList();
    private final Map tagIndexes = new HashMap();
				
    /**
     * if false, setTag() is only allowed to set pre-defined tags,
     * to ensure consistency between TagReferences.
     */
    public final boolean allowAdditions;

    /**
     * An empty reference that grows: createTags() adds every unknown tag it parses.
     */
    public TagReference()   {
        allowAdditions = true;
    }
    
    /**
     * Loads tags from a string in the default format.
     */
    public TagReference(String tagString) {
        // References built from a string or list are fixed; unknown tags make createTags() stop
        // early.
        FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
        List tagList = tokenizer.parse(tagString);
        populateCaches(tagList);
        allowAdditions = false;
    }

    /**
     * Loads tags from a list.  The order of 'tags' is retained:
     * getTag(i) will return the i'th tag from the iterator.
     */
    public TagReference(List tagList ) {
        populateCaches(tagList);
        allowAdditions = false;
    }

    private void populateCaches(List tagList) {
        for (int i=0; i<tagList.size(); ++i) {
            String tag = (String) tagList.get(i);
            populateCaches(tag, i);
        }
    }

    private String populateCaches(String tag, int pos) {
        // Only the key is trimmed and lower-cased, so getIndex("  FOO ") finds "foo", but getTag()
        // still returns the text as given, spaces included.
        String key = tag.toLowerCase().trim(); // trimmed key
        // the tag itself is stored to preserve the case of tags passed in
        tags.add(pos, tag);
        // A duplicate key points at its last position; the earlier position stays in the list and
        // is still counted by getNumTags().
        tagIndexes.put(key, new Integer(pos));
        return key;
    }

    /**
     * Returns the tag in the specified position in the original list.
     */
    public String getTag(int index) {
        return (String) tags.get(index);
    }

    /**
     * Returns the position of the tag in the original list.  If the tag
     * was not in the list, the return value is -1.
     */
    public int getIndex(String tag) {
    	// Must normalise the same way as populateCaches, or a lookup in another case would miss.
    	String key = tag.toLowerCase().trim();
        Integer index = (Integer) tagIndexes.get(key);
        if (index==null)
            return -1;
        return index.intValue();
    }

    public int getNumTags() {
        return tags.size();
    }

    public Iterator iterator() {
        // Returns a copy so callers cannot change the reference through the iterator.
        List copy = new ArrayList(tags);
        return copy.iterator();
    }

    /**
     * Parses the tag list at 'tagList' and creates a Tags instance for that
     * TagReference instance.  If 'allowAdditions' is enabled for this reference,
     * any tags parsed which don't already exist will be added to the table.
     */
    public Tags createTags(String tagList) {
    		// A null string gives an empty Tags rather than an exception.
    		List tags = null;
        if (tagList != null) {
            FastTokenizer tokenizer = new FastTokenizer(SEPARATOR);
            tags = tokenizer.parse(tagList);
        } else tags = Collections.EMPTY_LIST;
        return createTags(tags);
    }

		/**
		 * Creates a Tags instance from a List of String tag values.
		 */
		public Tags createTags(List tagList) {
    		TagsImpl tags = new TagsImpl(this);
        int len = tagList.size();
        for (int i=0; i<len; ++i) {
            String tag = (String) tagList.get(i);
            // Adding happens before setTag so that, when additions are allowed, setTag always
            // finds the tag.
            if (allowAdditions && getIndex( tag ) < 0) {
                populateCaches( tag, this.tags.size() );
            }
            // Stops at the first unknown tag; tags before it stay set and the partial Tags is
            // still returned.
            if (!tags.setTag(tag))  // fail if tag not in reference
                break;
        }
        return tags;
    }    
    
    /**
     * With on=true every tag in the reference is set; with false the result is empty.
     */
    public Tags createTags(boolean on) {
        TagsImpl tags = new TagsImpl(this);
        if (!on) return tags;
        
        Iterator iter = this.tags.iterator();
        while (iter.hasNext()) {
            String tag = (String) iter.next();
            tags.setTag(tag);
        }
        
        return tags;
    }
    
    public static TagsCreator getDefault()
    {
    	return instance;
    }
}
