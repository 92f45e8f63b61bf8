/*
 * Holds the output and trash pipes that filter subclasses forward accepted and rejected rows to;
 * both start null until a setter replaces them.
 */
package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.transformer.Filter;

/**
 * Base class for Filter implemementations.
 */
public abstract class FilterImpl implements Filter
{
    protected Pipe trashPipe = null;
    protected Pipe outputPipe = null;

    public void setTrash( Pipe trash )
    {
        this.trashPipe = trash;
    }

    public void setOutput( Pipe output )
    {
        this.outputPipe = output;
    }
}
