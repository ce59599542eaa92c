package me.talsalin.bpl.trustcore.tracking.storage;

/**
 * Interface for providing a tracking backend.
 *
 */
public interface TrackingBackend {

	
}
