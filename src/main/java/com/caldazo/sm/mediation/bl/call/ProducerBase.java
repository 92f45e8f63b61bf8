/*
 * Adds an output pipe and output relation to the callable defaults; open and close go to the pipe,
 * a NullPipe until setOutput replaces it.
 */
package com.caldazo.sm.mediation.bl.call;

import com.caldazo.sm.mediation.spi.pipe.NullPipe;
import com.caldazo.sm.mediation.spi.pipe.Pipe;
import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

public class ProducerBase extends CallableBase implements BLProducer {

	protected Pipe pipe = new NullPipe();

	protected RelationDefinition outputRelation;

	public void setOutput(Pipe pipe) {
		this.pipe = pipe;		
	}

	public void setOutputRelation(RelationDefinition relation) {
		this.outputRelation=relation;
		
	}

	public void close() {
		pipe.close();
		
	}

	public void open() {
		pipe.open();
		
	}
	
	
}
