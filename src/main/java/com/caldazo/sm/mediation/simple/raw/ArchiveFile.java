/*
 * Declares one accessor for the name of the archive that holds a data item.
 */
package com.caldazo.sm.mediation.simple.raw;

public interface ArchiveFile {

public String getArchiveName();

} // ArchiveFile
