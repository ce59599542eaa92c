package me.talsalin.bpl.trustcore.tracking.storage;

/**
 * Flags for indicating success or different kinds of failure.
 *
 */
public enum TransactionResolution {
	/** To be stored in a separate column.  */
	SUCCESS, 
	/**
	 *  Database could be ok, but an exception occurred after the transaction. To be stored in a separate column, indexed, for fetching incomplete ones. 
	 *  isSuccess returns true for this status.
	 * */
	SUCCESS_INCOMPLETE, // fetch these for a cleanup if unwanted.
	/** To be stored in a separate column, indexed, for fetching failures that are certainly unchanged on a database level.  */
	FAILURE_UNCHANGED, 
	/** To be stored in a separate column, indexed, for fetching potentially inconsistent DB ?. */
	FAILURE_INCONSISTENT,
	/**
	 * This takes care of situations, in which there might be an attempt to remove a master entry.
	 * To be stored in a separate column, indexed, for fetching not-found ones.
	 * */
	FAILURE_REMOVED,
	;
	/**
	 * Convenience method for checking status, for instance for bulk transfers.
	 * 
	 * @return
	 */
	public boolean isSuccess(){
		// Only these two count as success; a newly added constant is a failure unless it is listed
		// here.
		switch(this){
			case SUCCESS:
			case SUCCESS_INCOMPLETE:
				return true;
			default: return false;
		}
	}
}
