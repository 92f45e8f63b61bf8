/*
 * Forwards open, process and close to each pipe in array order. Every pipe gets the same row
 * array, so one pipe's edits are seen by the pipes after it.
 */
package com.caldazo.sm.mediation.bl;

import com.caldazo.sm.mediation.spi.pipe.Pipe;

/**
 * Forwards every call to all of its pipes.
 */
public class Dispatcher implements Pipe {

	private final Pipe[] pipes;

	public Dispatcher(Pipe[] pipes) {
		this.pipes = pipes;
	}

	public void close() {
		for (int i=0; i<pipes.length; i++) pipes[i].close();
	}

	public void open() {
		for (int i=0; i<pipes.length; i++) pipes[i].open();
	}

	public void process(Object[] dataRow) {
		for (int i=0; i<pipes.length; i++) pipes[i].process(dataRow);
	}
}
