package com.caldazo.sm.sqm.util;

import com.caldazo.sm.shared.interfaces.tag.Tags;
import com.caldazo.util.Joiner;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Each tag is one bit of a BigInteger, bit i standing for reference position i, so Tags are only
 * comparable within one TagReference.
 */
final class TagsImpl implements Tags
{
    private final TagReference reference;
    private String display;
    /**
     * Grows as needed, so a reference is not limited to 32 or 64 tags.
     */
    private BigInteger bits;

    public TagsImpl(TagReference reference)
    {
        this.reference = reference;
        bits = new BigInteger(BigInteger.ZERO.toByteArray());
    }

    /* see com.caldazo.sm.shared.interfaces.tag.Tags#isEmpty()
    */    	
    public boolean isEmpty()
    {
    	
        int count = this.getTags().size();
		if (count == 0)
			return true;
		
		return false;
    }

    /* (non-Javadoc)
     * @see com.caldazo.sm.shared.interfaces.tag.Tags#compatible(com.caldazo.sm.shared.interfaces.tag.Tags)
     */
    public boolean compatible(Tags tags) {
    	// An empty Tags counts as compatible with anything, even another reference.
    	if (bits.equals(BigInteger.ZERO))
    		return true;
    	
        if (tags instanceof TagsImpl) {
            TagsImpl tagsimpl = ((TagsImpl) tags);
            // Identity is compared, not equality: two references with the same tags still differ.
            if (this.reference != tagsimpl.reference)
                throw new IllegalArgumentException("tags don't use compatible reference");
            // Compatible means at least one tag in common, e.g. bits 0101 and 0100 share bit 2.
            BigInteger result = bits.and(tagsimpl.bits);
            return !BigInteger.ZERO.equals(result);
        } else {
            for (Iterator iter = tags.iterator(); iter.hasNext();) {
				String element = (String) iter.next();
				// For other Tags types, a tag missing from this reference throws from includesTag
				// instead of being skipped.
				if (this.includesTag(element))
					 return true;
			}
            return false;
        }
    }

    /**
     * Returns whether the specific tag is one of the tags in this
     * instance.  This method only accesses tags present in this reference
     * of TagReference.  An IllegalArgumentException will be thrown
     * if the tag parameter is not in the refernce list.
     */
    public boolean includesTag(String tag)
    {
        int index = reference.getIndex(tag);
        if (index < 0)
            throw new IllegalArgumentException("No such tag \"" + tag + "\"");
        // Bits past the highest set one read as false, so tags added to the reference later read
        // as unset.
        return bits.testBit(index);
    }

    /**
     * Sets the status of a tag to true.  If 'tag' is not in the included
     * TgReference instance, setTag() will act as a no-op.  setTag will
     * return false if the tag does not exist in the reference so clients
     * can detect when they should add a tag or abort.
     */
    public boolean setTag(String tag)
    {
        int index = reference.getIndex(tag);
        if (index < 0)
            return false;
        bits = bits.setBit(index);
        // toString() caches its text; any change to bits must clear it.
        display = null; // cached string rep must now be invalid
        return true;
    }

    public Iterator iterator()
    {
        List tags = this.getTags();
        return tags.iterator();
    }

    // used by isEmpty(), iterator() and toString(); the list is rebuilt on every call.
    private List getTags()
    {
    	List array = new ArrayList();
			
  	int pos=0;
  	int numTags = reference.getNumTags();		
			// Walks reference order, so output follows the reference, not the order tags were set.
			for (int i=0;i<numTags;i++){
				String tag=reference.getTag(i);
				if (bits.testBit(i))
					array.add(pos++ ,tag);
			}
        return array;
    }
    
    /**
     * Returns the tags in a String representation.
     * The tags appear in the same sequence as in reference.
     * The output format is the tags delimitered by TagReference.SEPARATOR.
     */
    public String toString()
    {
        if (display == null)
        {
            Joiner joiner = new Joiner(TagReference.SEPARATOR);
            display = joiner.join(this.getTags());
        }
        return display;
    }

}
