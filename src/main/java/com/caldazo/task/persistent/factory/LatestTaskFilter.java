package com.caldazo.task.persistent.factory;

import com.caldazo.persist.relational.filter.FilterSQL;

/**
 * Filter matching the task rows of one producer whose PERIODENDTIME equals that producer's
 * greatest PERIODENDTIME; ties on that time yield several rows.
 */
public final class LatestTaskFilter extends FilterSQL
{
    /** The SQL statement */
    private String sql = null;

    /**
     * Constructor.
     * @param taskProducer the producer whose latest task is selected.
     */
    public LatestTaskFilter(String taskProducer)
    {
        super();
        // Quotes are doubled so the producer id stays a single SQL literal.
        String producer = (null == taskProducer)
            ? null : taskProducer.replace("'", "''");
        // The producer appears twice, in the subquery and in the outer condition, so both must
        // carry the same escaped value; a null producer is appended as the text null.
        sql = new StringBuffer(
                "PERIODENDTIME=(select max(PERIODENDTIME) from ADP_TASKS where PRODUCERID='")
                .append(producer)
                .append("')").append(" and ")
                .append("PRODUCERID")
                .append("='")
                .append(producer)
                .append("'").toString();
    }

    /**
     * Gets the SQL statement corresponding to this filter.
     * @return the SQL statement.
     */
    public final String format()
    {
        if (category.isDebug4On())
        {
            category.debug4(new StringBuffer("Formatting statement: ")
                .append(sql).toString());
        }
        // The statement is built once in the constructor, so every call returns the same text.
        return sql;
    }
}
