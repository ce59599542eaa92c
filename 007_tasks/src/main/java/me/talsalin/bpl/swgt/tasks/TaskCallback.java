/*
 * Single-method callback that receives a finished task's name.
 */
package me.talsalin.bpl.swgt.tasks;

public interface TaskCallback {

	public void onTaskFinish(String taskName);

}
