package me.talsalin.bpl.trustcore.bukkit.legacy.fetchnames;

import java.util.Collection;

import me.talsalin.bpl.trustcore.bukkit.task.flexible.FlexibleFeature;

/**
 * Feature providing collections of user names.<br>
 * Some features must be run in the primary thread, others may run asynchronously.
 *
 */
public interface FetchNameFeature extends FlexibleFeature<Collection<String>>{

}
