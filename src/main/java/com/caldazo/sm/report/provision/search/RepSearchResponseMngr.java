/*
 * Creates a RepSearchResponseGen for each search and hands it the association and report caches
 * this manager was built with. One factory method creates the response file for the search id
 * through makeSearchResponseFile and opens a writer on it through FileManager. The other wraps a
 * file and a writer that the caller already holds.
 */
package com.caldazo.sm.report.provision.search;

import com.caldazo.provision.core.agent.search.SearchResponseGenerator;
import com.caldazo.provision.core.agent.search.SearchResponseManager;
import com.caldazo.provision.core.spi.ProvisioningRequest;
import com.caldazo.provision.core.util.FileManager;
import com.caldazo.sm.report.provision.cache.AssociationCache;
import com.caldazo.sm.report.provision.cache.ReportCache;

import java.io.File;
import java.io.FileWriter;

public class RepSearchResponseMngr  extends SearchResponseManager {
	
	private final AssociationCache assocCache;
	private final ReportCache reportCache;

	public RepSearchResponseMngr(ProvisioningRequest request, AssociationCache assocCache, ReportCache reportCache) 
	{
		super(request);
		this.assocCache = assocCache;
		this.reportCache = reportCache;
	}

	public SearchResponseGenerator makeSearchResponseGenerator
	( 
			String searchId 
	)
	{
		FileManager manager = FileManager.getFileManager();
		File file = makeSearchResponseFile(searchId);
		FileWriter writer = manager.makeFileWriter(file);
		return new RepSearchResponseGen(file, writer, searchId, this.assocCache, this.reportCache);
	}

	public SearchResponseGenerator makeSearchResponseGenerator
	( 
	 final File responseFile,
	 final FileWriter writer, 
	 final String searchId 
	)
	{
		// No file or writer is opened here; the ones passed in are used as they are.
		return new RepSearchResponseGen
		(
		 responseFile, 
		 writer, 
		 searchId,
		 this.assocCache,
		 this.reportCache
		);
	}
}
