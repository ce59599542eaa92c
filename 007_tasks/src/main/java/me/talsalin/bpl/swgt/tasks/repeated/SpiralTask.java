package me.talsalin.bpl.swgt.tasks.repeated;

import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Visits positions in square rings around (cX, cZ), from ring startRadius (0 is the center) out to
 * maxR, taking steps positions per run.
 */
public abstract class SpiralTask extends RepeatedTask{
	final int cX;
	final int cZ;
	final int maxR;
	final int nTotal;
	final int steps;
	int x;
	int z;
	int r;
	int done = 0;
	public SpiralTask(Plugin plugin, CommandSender notify, long period, int centerX, int centerZ, int startRadius, int maxRadius, int steps) {
		super(plugin, notify, period);
		this.showProgress = true;
		cX = centerX;
		cZ = centerZ;
		maxR = maxRadius;
		r = startRadius;
		// Full square of side 2*maxR+1 less the rings inside startRadius; maxR 2 gives 25, the base
		// for progress, and 16 from startRadius 2.
		int side = 2 * maxR + 1;
		int inner = Math.max(2 * startRadius - 1, 0);
		nTotal = side * side - inner * inner;
		this.steps = steps;
		// The walk starts at the first position of ring startRadius: the center for 0.
		x = cX - r;
		z = cZ;
		this.taskName = "SpiralTask";
	}
	private final void step(){
		spiralAction(x, z);
		done ++;
		this.progress = (100 * done) / nTotal;
		// After the center, ring 1 starts at (cX-1, cZ).
		if ( r == 0){
			x = cX - 1;
			z = cZ;
			r = 1;
		}
		else{
			// A ring starts at (cX-r, cZ), goes to cZ-r, along +x to cX+r, along +z to cZ+r, back
			// along -x to cX-r, and closes at (cX-r, cZ+1): 8r positions.
			if ( x == cX - r){
				if ( z == cZ + 1){
					// Increase radius.
					r ++;
					// Set once the last position of ring maxR has been processed.
					if ( r > maxR){
						finished = true;
						return;
					}
					x = cX-r;
					z = cZ;
				}
				else{
					if (z == cZ - r){
						x ++; // step right.
					}
					else{
						// going down.
						z --;
					}
				}
			}
			else if ( x == cX+r){
				if ( z == cZ+r){
					x--;
				}
				else{
					z ++;
				}
			}
			else if ( z == cZ - r){
				if ( x==cX+r){
					z ++;
				}
				else{
					x ++;
				}
			}
			else if ( z == cZ + r){
				if ( x == cX -r){
					z --;
				}
				else{
					x --;
				}
			}
		}
	}
	@Override
	public final void action() {
		// With steps below 2, each run still takes exactly one step; none after the last position.
		step();
		for ( int i = 1; i < this.steps && !finished; i++){
			step();
		}
	}
	public abstract void spiralAction(int x, int z);

}
