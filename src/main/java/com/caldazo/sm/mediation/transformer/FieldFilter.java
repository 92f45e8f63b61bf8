/*
 * Sends each data row to the output pipe or to the trash pipe by testing it against an ordered
 * list of criteria, each bound to one field index of the relation. Criteria can be added by field
 * name, which is resolved through the relation, so setRelation must come first. They can also be
 * added by index, and setTimeInterval builds a date-range criterion the same way. open opens both
 * pipes and resets the counters, and close closes them.
 */
package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.TimeInterval;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;
import com.caldazo.sm.mediation.spi.transformer.SimpleFilter;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Date;

/**
 * A simple field filter implementation.
 *
 */
public class FieldFilter extends FilterImpl implements SimpleFilter
{
    protected RelationDefinition relation;

    /**
     * Counts of rows forwarded and rejected since the last open.
     */
    private int passed = 0;
    private int rejected = 0;

    /**
     * Criteria are tested in the order they were added, each pairing a field index with its test.
     */
    ArrayList criterias = new ArrayList(5);

    class CritItem
    {
        int field;
        SimpleFilter.Criteria crit;
    }

    public FieldFilter()
    {
    }

    public void setRelation( RelationDefinition relation )
    {
        this.relation = relation;
    }

    public void open()
    {
        if (outputPipe != null) {
            outputPipe.open();
        }

        if (trashPipe != null) {
            trashPipe.open();
        }

        passed = 0;
        rejected = 0;
    }

    public void process( Object[] dataRow )
    {
        for (int i = 0; i < criterias.size(); i++)
        {
            CritItem critItem = (CritItem) criterias.get(i);

            // The first criterion that refuses the field stops the loop and rejects the row; if no
            // trash pipe is set, the row is simply dropped. With no criteria, every row passes.
            if ( ! critItem.crit.allow( dataRow[ critItem.field ] ) )
            {
                if (trashPipe != null) {
                    trashPipe.process(dataRow);
                }
                rejected++;
                return;
            }
        }

        passed++;

        if (outputPipe != null) {
            outputPipe.process(dataRow);
        }
    }

    public void close()
    {
        if (outputPipe != null) {
            outputPipe.close();
        }

        if (trashPipe != null) {
            trashPipe.close();
        }
    }

    public void addFilterCriteria( SimpleFilter.Criteria criteria,
                                   String field )
    {
        // A negative index means the name is unknown, so it is refused here instead of being
        // stored as an index.
        int fieldIndex = relation.lookupIndex( field );
        if ( fieldIndex < 0 ) {
            throw new IllegalArgumentException( "Relation field not found: "+field );
        }
        addFilterCriteria( criteria, fieldIndex );
    }

    public void addFilterCriteria( SimpleFilter.Criteria criteria,
                                   int fieldIndex )
    {
        // The index is not range-checked here, so an index beyond the row length fails only when
        // process reads the row.
        CritItem critItem = new CritItem();
        critItem.crit = criteria;
        critItem.field = fieldIndex;
        criterias.add( critItem );
    }

    public void clearAllFilterCriteria()
    {
        criterias.clear();
    }

    public void setTimeInterval( String dateField,
                                 TimeInterval timeInterval )
    {
        // A null field name adds no criterion, so no time limit applies.
        if (dateField == null) {
            return;
        }

        int fieldIndex = relation.lookupIndex( dateField );
        if ( fieldIndex < 0 ) {
            throw new IllegalArgumentException( "Relation field not found: "+dateField );
        }

        // The field must accept TIMESTAMP or DATE, which lets allow cast its value to Date.
        if ( ! ( relation.isAcceptableType( fieldIndex, Types.TIMESTAMP ) ||
                 relation.isAcceptableType( fieldIndex, Types.DATE ) ) )
        {
            throw new IllegalArgumentException( "Relation field is not a date: "+dateField );
        }

        Criteria criteria = new TimeIntervalFilterCriteria( timeInterval );
        addFilterCriteria( criteria, dateField );
    }

    public String toString()
    {
        StringBuffer desc = new StringBuffer();

        for (int i = 0; i < criterias.size(); i++)
        {
            CritItem critItem = (CritItem) criterias.get(i);
            desc.append( "[" );
            desc.append( relation.getFieldName( critItem.field ) );
            desc.append( " " );
            desc.append( critItem.crit );
            desc.append( "]" );
        }

        return desc.toString();
    }

    private class TimeIntervalFilterCriteria implements Criteria
    {
        private long startTime;
        private long endTime;

        public TimeIntervalFilterCriteria( TimeInterval timeInterval )
        {
            // The bounds are read once as milliseconds, so later changes to the interval are not
            // seen.
            startTime = timeInterval.getStart().getTime();
            endTime = timeInterval.getEnd().getTime();
        }

        public boolean allow(Object value)
        {
            // A row with no date is rejected.
            if ( value == null ) {
                // value must not be null
                return false;
            }

            // value is a date here
            Date date = (Date) value;

            long millis = date.getTime();
            // The range is half-open: with start 1000 and end 2000, a value of 1000 passes and
            // 2000 is rejected.
            return (millis >= startTime && millis < endTime );
        }

        public String toString()
        {
            return "between " + startTime + " and " + endTime;
        }
    }
}
