package com.caldazo.sm.sqm.shared.interfaces.batch;

import com.caldazo.sm.sqm.batch.BatchData;

public interface BatchCommitActor {

	/**
	 * Notifies the {@link BatchCommitActor} to commit all changes made within the scope of the {@link BatchData} object passed
	 * 
	 * @param batch
	 *            The {@link BatchData}
	 * @throws BatchException
	 *             if the commit has been unsuccessful
	 */
	public void saveBatch(BatchData batch) throws BatchException;

	/**
	 * Counterpart of saveBatch for discarding changes made within the same batch.
	 */
	public void undoBatch(BatchData batch) throws BatchException;
}
