package com.caldazo.sm.mediation.transformer;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

import java.util.ArrayList;

/**
 * A Splitter is a transformer that splits the flow of DataRows into 1 or more pipes.
 * Every output pipe except the first receives a copy of the data row.
 * <BR><BR>
 * Attach one or more output pipes.

 *<pre><CODE>
 *    Splitter splitter = new Splitter();
 *    splitter.addOutput ( obc_pipe );
 *    splitter.addOutput ( trash_pipe );
 *    splitter.open();
 *    while ( ... )
 *    {
 *       splitter.process ( datarow );
 *    }
 *    splitter.close();
 *
 * </CODE></PRE>
 *
 */

public class Splitter implements com.caldazo.sm.mediation.spi.transformer.Splitter
{
	ArrayList outputPipes = new ArrayList(5);

	public Splitter() {
	}

	public void removeOutput ( Pipe output )
	{
		outputPipes.remove ( output );
	}

	public void setOutput( Pipe output )
	{
		if ( output != null )
		{
			// Replacing the outputs closes the current pipes first.
			close();
			outputPipes.clear();
			outputPipes.add ( output );
		}
	}

	public void addOutput( Pipe output )
	{
		if ( output != null ) {
			// Duplicate pipes are ignored, so a pipe gets each row once.
			if ( ! outputPipes.contains(output) ) {
				outputPipes.add( output );
			}
		}
	}

	public void open()
	{
		for ( int i = outputPipes.size()-1; i >= 0 ; i-- ) {
			((Pipe) outputPipes.get(i)).open();
		}
	}

	public void process( Object[] dataRow )
	{

		// Pipes after the first get shallow copies, so they may change array slots independently
		// but share the field objects.
		for ( int i = outputPipes.size()-1; i > 0; i-- )
		{
			Object[] newRow = new Object[ dataRow.length ];
			System.arraycopy(dataRow,0,newRow,0,dataRow.length);
			( (Pipe) outputPipes.get(i) ).process( newRow );
		}

		// The first pipe receives the original array last, so its changes cannot leak into the
		// copies.
		if ( outputPipes.size() > 0 ) {
			( (Pipe) outputPipes.get( 0 ) ).process( dataRow );
		}
	}

	public void close()
	{
		for ( int i = outputPipes.size()-1; i >= 0 ; i-- ) {
			((Pipe) outputPipes.get(i)).close();
		}
	}
}
