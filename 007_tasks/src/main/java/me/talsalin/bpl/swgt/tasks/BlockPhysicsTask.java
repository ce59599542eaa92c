/*
 * Contract for tasks tied to a target world, an id and block bounds.
 */
package me.talsalin.bpl.swgt.tasks;

public interface BlockPhysicsTask {

	public String getTargetWorldName();
	
	public boolean isWithinBounds(int x,int y,int z);
	
	public int getTaskId();
	
}
