package com.caldazo.sm.mediation.spi.pipe;

import java.io.File;

import com.caldazo.sm.mediation.spi.relation.RelationDefinition;

/**
 * A pipe that writes its rows to a file.
 */
public interface FileWriter extends Pipe {

	File getFile();

	/**
	 * Not java.io.FileWriter; mind the clash of simple names when importing.
	 */
	void setRelation(RelationDefinition relation);
}
