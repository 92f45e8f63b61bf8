/*
 * Checks two things for a clause: that all its elements share one resource type, and that each
 * element's type matches the type behind the clause's KQI model. The model's type is found in two
 * steps: the KQI model validator gives a resource type key, and the resource type validator turns
 * that key into a type. Each check sets or clears a compromise flag and adds a message to the
 * result when it fails.
 */
package com.caldazo.slm.sla.common.spi.util.validation;

import com.caldazo.slm.sla.common.spi.transfer.Clause;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElement;
import com.caldazo.slm.sla.common.spi.transfer.ClauseElementIterator;
import com.caldazo.slm.sla.common.spi.transfer.validation.SlaValidationResult;

import java.util.HashSet;
import java.util.Iterator;

public class ClauseResourceTypeValidator extends ClauseValidator
{

    private final KMOMValidator kmValidator;

    private final RTOMValidator rtValidator;

    public ClauseResourceTypeValidator(RTOMValidator rtValidator, KMOMValidator kmValidator)
    {
        this.rtValidator = rtValidator;
        this.kmValidator = kmValidator;
    }

    protected void validateClause(SlaValidationResult result, Clause clause, boolean addToCache)
    {

        // The set drops duplicates, so more than one entry means at least two distinct types; a
        // null resource type counts as its own entry.
        HashSet types = new HashSet();
        ClauseElementIterator it = clause.getElementIterator();

        ClauseElement element = null;
        while ((element = it.next()) != null)
        {
            types.add(element.getResourceType());
        }

        if (types.size() > 1)
        {

            StringBuffer buffer = new StringBuffer();
            Iterator typesIt = types.iterator();
            // A size above one means both next() calls find an entry; types A and B give "A, B",
            // in set order.
            buffer.append(typesIt.next());
            while (typesIt.hasNext())
            {
                buffer.append(", ").append(typesIt.next());
            }

            clause.setCompromised(13);
            result.populate(clause.getName(), 1, 139, new String[] { buffer.toString() });
        }
        else
        {
            // Clearing the flag drops a mark left by an earlier validation that failed.
            clause.clearCompromised(13);
        }

        String kqiModelRT = null;
        if (clause.getKqiModelName() != null)
        {
            String rtKey = kmValidator.getResourceTypeFK(clause.getKqiModelName());
            kqiModelRT = rtValidator.getResourceType(rtKey);
        }

        if (kqiModelRT != null)
        {
            // only loop over the elements if there is something to compare to
            it = clause.getElementIterator();
            element = null;
            while ((element = it.next()) != null)
            {
                // Calling equals on the model type means an element with a null type counts as a
                // mismatch, and each mismatching element gets its own message.
                if (!kqiModelRT.equals(element.getResourceType()))
                {
                    element.setCompromised(18);
                    result.populate(clause.getName(), 1, 140, new String[] { element.getResourceType(), kqiModelRT });
                }
                else
                {
                    element.clearCompromised(18);
                }
            }
        }
    }

    protected void removeClause(Clause clause)
    {
    }

    public void rewoke()
    {
    }
}
