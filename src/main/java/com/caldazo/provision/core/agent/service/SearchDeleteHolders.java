/*
 * Sorts SearchDeleteHolder outcomes into a success list and a failure list by the flag given with
 * each add, and keeps the order of adding within each list. The getters return the lists
 * themselves, so callers see later adds and clear calls.
 */
package com.caldazo.provision.core.agent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcomes of the deletes of a search delete, gathered until its response is written.
 */
public class SearchDeleteHolders
{
    private final List<SearchDeleteHolder> successes = new ArrayList<SearchDeleteHolder>();
    private final List<SearchDeleteHolder> failures = new ArrayList<SearchDeleteHolder>();

    /**
     * Only the flag decides the list; a duplicate or a null holder is stored as given.
     */
    public void addSearchDeleteHolder(boolean success, SearchDeleteHolder holder)
    {
        (success ? successes : failures).add(holder);
    }

    public List<SearchDeleteHolder> getSuccesses()
    {
        return successes;
    }

    public List<SearchDeleteHolder> getFailures()
    {
        return failures;
    }

    /**
     * True only when neither list holds anything, for example after clear.
     */
    public boolean isEmpty()
    {
        return successes.isEmpty() && failures.isEmpty();
    }

    public void clear()
    {
        successes.clear();
        failures.clear();
    }
}
