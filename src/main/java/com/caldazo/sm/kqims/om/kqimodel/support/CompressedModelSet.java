/*
 * Stores a key and an array of KQI model values as one deflate-compressed byte array, and carries
 * that array through Java externalization. The model-taking constructor writes through an
 * ObjectOutputStream over a DeflaterOutputStream: the key as a long, the model count as an int,
 * then for each model its entity descriptor name followed by its own externalized form. getKey and
 * getModels inflate the same bytes and read that layout back. compressedData must be set by that
 * constructor or by readExternal before any other method is used.
 */
package com.caldazo.sm.kqims.om.kqimodel.support;

import com.caldazo.sm.kqims.om.kqimodel.CombinedKqiModelFactory;
import com.caldazo.sm.kqims.om.kqimodel.KqiModelValue;
import com.caldazo.sm.kqims.om.kqimodel.SimpleKqiModelFactory;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectInputStream;
import java.io.ObjectOutput;
import java.io.ObjectOutputStream;
import java.util.zip.Deflater;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

public class CompressedModelSet implements Externalizable
{
    private byte[] compressedData = null;
    
    /**
     * Public no-argument constructor required by Externalizable; readExternal then fills the data.
     */
    public CompressedModelSet() { }
    
    public CompressedModelSet(long key, KqiModelValue[] models) throws IOException
    {
        compress(key, models);
    }
    
    private void compress(long key, KqiModelValue[] models) throws IOException
    {
        ByteArrayOutputStream bout = null;
        DeflaterOutputStream gzout = null;
        ObjectOutputStream oout = null;
        
        try
        {
            bout = new ByteArrayOutputStream();
            // A Deflater with nowrap false writes a zlib header, which matches the Inflater(false)
            // used when reading.
            gzout = new DeflaterOutputStream(bout, new Deflater(Deflater.BEST_COMPRESSION, false));
            oout = new ObjectOutputStream(gzout);
        
            oout.writeLong(key);
            oout.writeInt(models.length);
        
            for (int i = 0; i < models.length; ++i)
            {
                try
                {
                    // The descriptor name is written before each model so getModels can pick the
                    // right factory. A failure getting it is rethrown as IOException with the same
                    // message.
                    oout.writeUTF(models[i].getEntityDescriptor().getName());
                    oout.flush();
                }
                catch (Exception e)
                {
                    throw new IOException(e.getMessage());
                }
    
                models[i].writeExternal(oout);
                oout.flush();
            }
        
            bout.flush();
            oout.flush();
            gzout.flush();
            // finish() writes the remaining compressed data; without it, the byte array taken next
            // would be truncated.
            gzout.finish();
        
            compressedData = bout.toByteArray();
        }
        finally
        {
            if (oout != null)
                oout.close();
            if (gzout != null)
                gzout.close();
            if (bout != null)
                bout.close();
        }
    }
    
    /**
     * Gets the key stored with the models.
     */
    public long getKey() throws Exception
    {
    	ByteArrayInputStream bin = null;
    	InflaterInputStream gzin = null;
    	ObjectInputStream oin = null;
    	
        try
        {
            bin = new ByteArrayInputStream(compressedData);
            Inflater inflater = new Inflater(false);
            gzin = new InflaterInputStream(bin, inflater);
            oin = new ObjectInputStream(gzin);
        
            // Only the stream header and the leading long are read; the models are not inflated.
            long key = oin.readLong();
            
            return key;
        }
        finally
        {
            if (oin != null)
                oin.close();
            if (gzin != null)
                gzin.close();
            if (bin != null)
                bin.close();
        }
    }

    /**
     * Decompress models.
     */
    public KqiModelValue[] getModels() throws Exception
    {
    	KqiModelValue[] models = null;
    	
        CombinedKqiModelFactory combinedFactory = new CombinedKqiModelFactory();
        SimpleKqiModelFactory simpleFactory = new SimpleKqiModelFactory();

        ByteArrayInputStream bin = null;
        InflaterInputStream gzin = null;
        ObjectInputStream oin = null;
        
        try
        {
            bin = new ByteArrayInputStream(compressedData);
            Inflater inflater = new Inflater(false);
            gzin = new InflaterInputStream(bin, inflater);
            oin = new ObjectInputStream(gzin);
        
            oin.readLong();
            int count = oin.readInt();
            models = new KqiModelValue[count];
        
            for (int i = 0; i < count; i++)
            {
                String descriptor = oin.readUTF();
        
                // Only the exact name "CombinedKqiModel" selects the combined factory; any other
                // name builds a simple model.
                if (descriptor.equals("CombinedKqiModel"))
                {
                    models[i] = (KqiModelValue) combinedFactory.makeEntityValue();
                }
                else
                {
                    models[i] = (KqiModelValue) simpleFactory.makeEntityValue();
                }
        
                // Each model reads its own fields, so it must consume exactly what its
                // writeExternal wrote, or the next descriptor is misread.
                models[i].readExternal(oin);
            }
            return models;
        }
        finally
        {
            if (oin != null)
                oin.close();
            if (gzin != null)
                gzin.close();
            if (bin != null)
                bin.close();
        }
    }

    /* Externalizable methods */
    
    public void writeExternal(ObjectOutput out) throws IOException
    {
        // Length-prefixed copy of the already compressed bytes; the models themselves are not
        // serialized again.
        out.writeInt(compressedData.length);
        out.write(compressedData);
    }

    public void readExternal(ObjectInput in) throws IOException
    {
        // Reads the length, then that many bytes one at a time into a fresh array.
        int size = in.readInt();
        int i = 0;
        compressedData = new byte[size];
        do
        {
            compressedData[i] = (byte) in.read();
        }
        while (++i != size);
    }

}
