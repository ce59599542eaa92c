package me.talsalin.bpl.trustcore.tracking.storage;

/**
 * Name fetching from a storage backend.
 *
 */
public interface FetchNamesTransaction {
	
	/**
	 * A resolution is a failure if resolution.isSuccess() returns false. This will be 
	 * stored in the main data table.
	 * @param resolution
	 */
	public void setTransactionResolution(TransactionResolution resolution);

	/**
	 * Access resolution value. Do not overwrite.
	 * @return
	 */
	public TransactionResolution getResolution();
}
