package com.caldazo.task.persistent;

import com.caldazo.lang.CTStringBuffer;
import com.caldazo.persist.AbstractBusinessKeyGenerator;
import com.caldazo.persist.PersistenceException;
import com.caldazo.persist.util.Content;
import com.caldazo.persist.util.PersistentContent;
import com.caldazo.util.FastTokenizer;

import java.sql.Timestamp;
import java.util.ArrayList;

/**
 * This class is the implementation of the {@link com.caldazo.persist.AbstractBusinessKeyGenerator
 * BusinessKeyGenerator}
 * abstract class.  The key is composed of producerid '|' creationtime.
 */
public final class TaskPersistentKey
    extends AbstractBusinessKeyGenerator
{
    /**
       Default empty Constructor. This
       constructor sets the fields for the TaskPersistent.
     */
    public TaskPersistentKey()
    {
        // Order matters: reverse() puts the producer id under field 0 and the creation time under
        // field 1.
        super.fields.add("PRODUCERID");
        super.fields.add("CREATIONTIME");
    }

    /**
     * The generate method generates the unique key for the TaskPersistent
     *
     * @param data contains the producerid and creationtime
     * @return String a key of the form producerid|creationtime
     * @throws PersistenceException
     */
    public Object generate(Content data)
                    throws PersistenceException
    {
        if (data == null)
        {
            throw new PersistenceException("The persistent key Content data is null");
        }

        CTStringBuffer buffer = new CTStringBuffer();

        // A missing field is appended as whatever CTStringBuffer makes of null; the key is
        // "producerid|creationtime".
        buffer.append((Object)data.get("PRODUCERID"));
        buffer.append("|");
        // The Timestamp's toString() form is written here, so reverse() can parse it back with
        // Timestamp.valueOf.
        buffer.append((Object)data.get("CREATIONTIME"));

        return buffer.toString();
    }

    /**
     *  The reverse method generates the fields of the TaskPersistent from a key.
     *  @param key that is a unique persistent
     *  @return Content a block of data holding producerid and creationtime, empty if the key has not two parts
     *  @throws PersistenceException
     */
    public Content reverse(Object key)
                    throws PersistenceException
    {
        if (key == null)
        {
            throw new PersistenceException("The key is null");
        }

        FastTokenizer tokenizer = new FastTokenizer("|");

        // The cast assumes the key is a String; any other type throws ClassCastException.
        ArrayList result = tokenizer.parse((String)key);

        int size = result.size();

        Content content = new PersistentContent();

        String producerId = null;
        String creationTime = null;

        // Only a key splitting into exactly two parts is decoded; otherwise an empty Content is
        // returned, for example when a producer id itself contains "|".
        if (size == 2)
        {
            producerId = (String)result.get(0); //  key=producerid
            creationTime = (String)result.get(1); //  value=creationtime

            content.put(super.get(0),
                        producerId);
            // Timestamp.valueOf throws IllegalArgumentException if the second part is not in the
            // timestamp escape format.
            content.put(super.get(1),
                        Timestamp.valueOf(creationTime));
        }

        return content;
    }
}
