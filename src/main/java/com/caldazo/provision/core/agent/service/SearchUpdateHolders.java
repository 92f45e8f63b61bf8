/*
 * Collects SearchUpdateHolder outcomes into a success list and a failure list, chosen by the flag
 * given with each add, in the order they were added. Both getters hand out the live lists rather
 * than copies, so a later clear empties what callers already hold.
 */
package com.caldazo.provision.core.agent.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Outcomes of the changes of a search update, gathered until its response is written.
 */
public class SearchUpdateHolders
{
    private final List<SearchUpdateHolder> successes = new ArrayList<SearchUpdateHolder>();
    private final List<SearchUpdateHolder> failures = new ArrayList<SearchUpdateHolder>();

    /**
     * The holder is added as given: duplicates and null are not rejected.
     */
    public void addSearchUpdateHolder(boolean success, SearchUpdateHolder holder)
    {
        (success ? successes : failures).add(holder);
    }

    public List<SearchUpdateHolder> getSuccesses()
    {
        return successes;
    }

    public List<SearchUpdateHolder> getFailures()
    {
        return failures;
    }

    public boolean isEmpty()
    {
        return successes.isEmpty() && failures.isEmpty();
    }

    /**
     * Empties both lists in place, so lists already obtained from the getters become empty too.
     */
    public void clear()
    {
        successes.clear();
        failures.clear();
    }
}
