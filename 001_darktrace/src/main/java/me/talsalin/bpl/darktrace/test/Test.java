/*
 * Supplies the standard stress test, which returns a freshly created StressTestResult.
 */
package me.talsalin.bpl.darktrace.test;

public class Test {

	/**
	 * Standard stress test.
	 * @return
	 */
	public static StressTestResult stdStressTest(){
		StressTestResult result = new StressTestResult();

		return result;
	}
	
}
