package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

import me.talsalin.bpl.trustcore.bukkit.task.flexible.FlexibleWorkerTask;

/**
 * Task for collecting all user names.
 *
 */
public class FetchNamesTask extends FlexibleWorkerTask<Collection<String>, FetchNameFeature>{
	
	/** The list of all names collected up until and not yet written to DB. */
	private Set<String> allNames = new LinkedHashSet<String>(40 * 1000);

	/**
	 * The digest feature is added after all given features, so it is the last step.
	 */
	public FetchNamesTask(Collection<FetchNameFeature> features) {
		super(features);
		// Add special final step.
		addFeature(new DigestNamesFeature(this));
		statusUpdatePrefix = "[TrustCore] Legacy name fetching: ";
	}

	@Override
	protected void feedResultAsync(final FetchNameFeature feature, final Collection<String> result) {
		feedResult(feature, result);
	}

	@Override
	protected void feedResultPrimaryThread(final FetchNameFeature feature, final Collection<String> result) {
		feedResult(feature, result);
	}
	
	/**
	 * Both threads funnel into this method; the set deduplicates exact-case names only.
	 */
	private void feedResult(final FetchNameFeature feature, final Collection<String> result) {
		if ( result == null || result.isEmpty()) return;
		final int oldSize = allNames.size();
		allNames.addAll(result);
		final int newNames = allNames.size() - oldSize;
		if ( !result.isEmpty()){
			sendStatusUpdate(feature, "Fetched "+result.size()+" this time, "
					+ newNames + " new, " +allNames.size()+" total.");
		}
	}
	
	/**
	 * Shift/Relay method to be used with the last task (see DigestNamesFeature).
	 * @return
	 */
	protected int getAllFeaturesCount(){
		// Shares featureLock with the worker so the count is consistent with feature removal.
		synchronized (featureLock){
			return featuresAsync.size() + featuresPrimaryThread.size();
		}
	}
	
	/**
	 * Relay / shift method for the last feature to collect all names.
	 * @return
	 */
	protected Collection<String> getAllNames() {
		return allNames;
	}
}
