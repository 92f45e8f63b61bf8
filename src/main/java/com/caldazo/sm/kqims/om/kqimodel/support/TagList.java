/*
 * Stores, for each TagEnum kind, its tag values as one comma-joined string, in an array indexed by
 * ordinal. setTag appends values, getTags splits them on commas, and clearTags empties one kind.
 * marshal writes each non-empty slot as name=value, joined by "|", using the TagEnum's string form
 * as the name. unmarshal rebuilds the whole array from that form, resolving names without regard
 * to case. toString returns the marshalled form.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.om.common.marshal.StringMarshallable;
import com.caldazo.om.exceptions.OMIllegalArgumentException;
import com.caldazo.om.exceptions.OMIllegalStateException;
import com.caldazo.util.FastTokenizer;

import java.io.Serializable;
import java.util.ArrayList;

public class TagList implements Serializable, StringMarshallable {

    private static final long serialVersionUID = 7981817925421228177L;

    private static final String ROLE_SEPERATOR = "|";

    private static final String TAG_SEPERATOR = ",";

    private static final String EQUALS = "=";

    private String[] tags = null;

    public TagList() {
        super();
        // One slot per TagEnum ordinal, so adding a kind to TagEnum resizes this array
        // automatically.
        tags = new String[TagEnum.getEnumSize()];
    }

    /**
     * Returns the raw comma-joined string, or null if nothing is set for that kind.
     */
    public String getTag(TagEnum tag) {
        return tags[tag.getOrdinal()];
    }

    public String[] getTags(TagEnum tag) {

        if (tag == null)
            return null;
        FastTokenizer tagTokenizer = new FastTokenizer(TAG_SEPERATOR);

        String tags = this.tags[tag.getOrdinal()];

        // Returns an empty array when nothing is set, and null only when tag itself is null.
        if (tags == null) return new String[0];

        return (String[]) tagTokenizer.parse(tags).toArray(new String[0]);
    }

    /**
     * Appends with a comma: setTag(KI, "a") then setTag(KI, "b") stores "a,b". A value that itself
     * contains a comma comes back as several values from getTags. A null tag or value is ignored.
     */
    public void setTag(TagEnum tag, String tagValue) {
        if (tag != null && tagValue != null) {
            int index = tag.getOrdinal();
            if (tags[index] == null) {
                tags[index] = tagValue;
            } else {
                tags[index] = tags[index] + TAG_SEPERATOR;
                tags[index] = tags[index] + tagValue;
            }
        }
    }

    /**
     * Appends each of the given values to the tag.
     */
    public void setTag(TagEnum tag, String[] tagValues) {
        // A null array is ignored, and null elements are skipped by the single-value setTag.
        if (tag != null && tagValues != null) {
            for (int i = 0; i < tagValues.length; i++) {
                setTag(tag, tagValues[i]);
            }
        }
    }

    public void clearTags(TagEnum tag) {
        tags[tag.getOrdinal()] = null;
    }

    /**
     * @see com.caldazo.om.common.marshal.StringMarshallable#marshal()
     */
    public String marshal() throws OMIllegalStateException {
        StringBuffer output = new StringBuffer();
        // For example, slot 0 holding "a,b" and slot 1 null produce the TagEnum(0) string, then
        // "=a,b", then a trailing "|" that is removed below.
        for (int i = 0; i < tags.length; i++) {
            if (tags[i] != null) {
                output.append(TagEnum.getTagEnum(i).toString());
                output.append(EQUALS);
                output.append(tags[i]);
                output.append(ROLE_SEPERATOR);
            }
        }
        // delete trailing separator
        if (output.length() > 0) output.deleteCharAt(output.length() - 1);

        String marshalledObj = output.toString();

        // Returns null rather than an empty string when no slot is set.
        if (marshalledObj == null || marshalledObj.length() == 0) return null;
        return marshalledObj;
    }

    /**
     * @see com.caldazo.om.common.marshal.StringMarshallable#unmarshal(java.lang.String)
     */
    public Object unmarshal(String obj)
        throws OMIllegalStateException,
            OMIllegalArgumentException {
        if (obj == null)
            throw new OMIllegalArgumentException("Argument cannot be null");

        FastTokenizer seperatorTokenizer = new FastTokenizer(ROLE_SEPERATOR);
        FastTokenizer equalTokenizer = new FastTokenizer(EQUALS);

        ArrayList nameValues = seperatorTokenizer.parse(obj);
        ArrayList nameValue = null;
        TagEnum tagEnum = null;
        String name = null;
        String value = null;
        // Replaces the whole array, so tags set earlier are dropped even for kinds that do not
        // appear in the input.
        tags = new String[TagEnum.getEnumSize()];
        for (int i = 0; i < nameValues.size(); i++) {
            nameValue = equalTokenizer.parse((String) nameValues.get(i));
            // An entry that does not split on "=" into exactly two parts, for example a value
            // containing "=", is dropped; unknown names are also ignored.
            if (nameValue != null && nameValue.size() == 2) {
                name = (String) nameValue.get(0);
                value = (String) nameValue.get(1);
                tagEnum = TagEnum.getTagEnum(name);
                if (tagEnum != null) tags[tagEnum.getOrdinal()] = value;
            }
        }
        return this;
    }

    /**
     * Returns null when no tags are set or when marshal throws.
     */
    public String toString() {
        try {
            return this.marshal();
        } catch (Exception e) {

        }
        return null;
    }
}
