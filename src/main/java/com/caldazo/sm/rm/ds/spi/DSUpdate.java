/*
 * Value object describing one data source update: the adapter name, the data source type, a start
 * and end date, and a processed date. It serialises itself by hand through Externalizable, so
 * instances can travel as JMS object messages between DSUpdateSender and DSUpdateReceiver.
 * Equality and hashing use the adapter, the type and the two range dates, and leave out the
 * processed date.
 */
package com.caldazo.sm.rm.ds.spi;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Date;

/**
 * Externalizable deserialisation needs the public no-argument constructor, which this class gets
 * by declaring none.
 */
public class DSUpdate implements Externalizable {
    static final long serialVersionUID = -6564437810299240940L;
    
    private String  adapterName;
    private String  dataSourceTypeName;
    private Date    start;
    private Date    end;
    private Date    processed;


    public String getAdapterName() {
        return adapterName;
    }


    public void setAdapterName(String adapterName) {
        this.adapterName = adapterName;
    }


    public String getDataSourceTypeName() {
        return dataSourceTypeName;
    }


    public void setDataSourceTypeName(String dsTypeName) {
        this.dataSourceTypeName = dsTypeName;
    }


    public Date getEnd() {
        return end;
    }


    public void setEnd(Date endDate) {
        this.end = endDate;
    }


    public Date getStart() {
        return start;
    }


    public void setStart(Date startDate) {
        this.start = startDate;
    }


    public Date getProcessed() {
        return  processed;
    }


    public void setProcessed(Date processed) {
        this.processed  =   processed;
    }


    @Override
    public void readExternal(ObjectInput inStream) throws IOException,
            ClassNotFoundException {

        // Fields must be read in exactly the order writeExternal writes them: two UTF strings,
        // then start, end and processed as epoch milliseconds.
        this.adapterName        =   inStream.readUTF();
        this.dataSourceTypeName =   inStream.readUTF();
        this.start              =   new java.util.Date(inStream.readLong());
        this.end                =   new java.util.Date(inStream.readLong());
        this.processed          =   new java.util.Date(inStream.readLong());
    }


    @Override
    public void writeExternal(ObjectOutput outStream) throws IOException {

        // All five fields must be non-null here: writeUTF and getTime are called on them directly.
        // A date at 1000 ms is written as the long 1000 and read back as new Date(1000).
        outStream.writeUTF(this.adapterName);
        outStream.writeUTF(this.dataSourceTypeName);
        outStream.writeLong(this.start.getTime());
        outStream.writeLong(this.end.getTime());
        outStream.writeLong(this.processed.getTime());
    }


    @Override
    public String toString() {
        // Produces text in the form adapter:type:[start,end]:processed.
        StringBuilder   s   =   new StringBuilder();

        s.append(adapterName);
        s.append(":");
        s.append(dataSourceTypeName);
        s.append(":[");
        s.append(this.start);
        s.append(",");
        s.append(this.end);
        s.append("]:");
        s.append(this.processed);

        return  s.toString();
    }
    
    
    @Override
    public int hashCode() {
        final   int PRIME   =   31;
        // Combines the same four fields that equals compares, so equal objects hash alike even
        // when their processed dates differ.
        int result  =   adapterName.hashCode();
        result  =   PRIME * result + dataSourceTypeName.hashCode();
        result  =   PRIME * result + end.hashCode();
        result  =   PRIME * result + start.hashCode();
        return  result;
    }
    
    
    @Override
    public boolean equals(Object obj)
    {
        if (this  == obj) {
            return  true;
        }
        if  (obj == null) {
            return  false;
        }
        if  (getClass() != obj.getClass()) {
            return  false;
        }
        
        final   DSUpdate    other   =   (DSUpdate) obj;
        // Two updates with the same adapter, type, start and end are equal even when their
        // processed dates differ.
        return  (adapterName.equals(other.adapterName)) &&
                (dataSourceTypeName.equals(other.dataSourceTypeName)) &&
                (start.equals(other.start)) &&
                (end.equals(other.end));
    }
}
