package me.talsalin.bpl.trustcore.tracking.storage;

/**
 * Any kind of transaction on tracking data.
 *
 */
public interface TrackingTransaction {
	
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
