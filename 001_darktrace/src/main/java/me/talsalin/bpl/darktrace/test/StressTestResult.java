package me.talsalin.bpl.darktrace.test;

import java.util.LinkedList;
import java.util.List;

/**
 * A class to hold results from the stress test.
 *
 */
public class StressTestResult {

	/**
	 * Lines to send to chat.
	 * @return
	 */
	public List<String> formatForChat(){
		// Returns an empty list; callers get no lines until results are collected.
		List<String> res = new LinkedList<String>();
		

		return res;
	}
	
}
