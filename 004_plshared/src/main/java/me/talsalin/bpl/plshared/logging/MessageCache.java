package me.talsalin.bpl.plshared.logging;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;

/**
 * Message cache limited by cost (cost per entry plus message length), oldest entries are released first.
 *
 */
public class MessageCache {
	/**
	 * Insertion order is eviction order: iteration starts at the oldest entry, and a re-added
	 * message moves to the end.
	 */
	LinkedHashSet<String> cache = new LinkedHashSet<String>();
	private int costUsed = 0;
	private int costEntry = 50;
	private int costMax = 50000;
	private Object lock = new Object();

	public MessageCache(int costEntry, int costMax){
		this.costEntry = costEntry;
		this.costMax = costMax;
	}
	
	public MessageCache(){
		
	}

	public void clear() {
		synchronized(lock){
			cache.clear();
			costUsed = 0;
		}
	}

	/**
	 * If already added, it will be moved to the end.
	 * @param msg
	 * @return If it had been added before.
	 */
	public boolean add(String msg) {
		boolean present = false;
		synchronized(lock){
			present = cache.remove(msg);
			if (present){
				cache.add(msg);
			}
			else{
				// Each entry costs costEntry plus its length. For example, with the default 50, a
				// 10-character message costs 60.
				int cost = costEntry+msg.length();
				if ( release(cost)){
					cache.add(msg);
					costUsed += cost;
				}
			}
		}
		return present;
	}

	private boolean release(int cost) {
		// A message costing more than costMax is never stored. add still returns false for it.
		if (cost>costMax) return false;
		else if (costMax-costUsed>cost) return true;
		// TODO: later: maybe something fruitful: age instead of order ?
		List<String> rem = new LinkedList<String>();
		int released = 0;
		// Drops the oldest entries until the cost they free reaches the requested cost.
		for (String entry : cache){
			rem.add(entry);
			released += costEntry+entry.length();
			if (released>=cost) break;
		}
		cache.removeAll(rem);
		costUsed = Math.max(0, costUsed - released);
		if (costMax - costUsed>=cost) return true;
		else return false;
	}

	public void setMaxSize(int maxSize) {
		costMax = maxSize;
	}
	




}
