package me.talsalin.bpl.trustcore.tracking.storage;

/**
 * Access to database context ids for storage access.
 *
 */
public interface DatabaseContext {
	
	/**
	 * Context id for storing fetched data.
	 * @return
	 */
	public Integer getContextId();
	
	/**
	 * The reference context id for storing fetched data. 
	 * @return
	 */
	public Integer getReferencedContextId();
}
