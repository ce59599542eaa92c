/*
 * Base for work that the Bukkit scheduler runs on the main thread every period ticks once register
 * is called, with action supplying one slice of work per run. run guards each slice against
 * exceptions and sends throttled progress messages to the notify sender. When finished is set or
 * the task has been cancelled, run unschedules it, reports completion and calls the callback with
 * its key. A taskId of -1 marks a task that is no longer scheduled.
 */
package me.talsalin.bpl.swgt.tasks.repeated;

import me.talsalin.bpl.swgt.tasks.TaskCallback;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.plugin.Plugin;

/**
 * Override methods if necessary ! (register & cancel).
 *
 */
public abstract class RepeatedTask implements Runnable {
	Plugin plugin;
	long period;
	int taskId;
	boolean finished = false;
	String finishMessage = ChatColor.YELLOW+" finished.";
	String taskName = "";
	String callBackKey = null;
	TaskCallback callback = null;
	int progress = 0; // In percent.
	boolean showProgress = false;
	long tsNotify=0;
	/**
	 * Minimum gap in milliseconds between progress messages, compared against tsNotify in run.
	 */
	long durNotify = 10000;
	public CommandSender notify = null;
	public RepeatedTask( Plugin plugin, CommandSender notify, long period){
		this.plugin = plugin;
		this.notify = notify;
		this.period = period;
		this.tsNotify = System.currentTimeMillis();
	}
	@Override
	public final void run() {
		if (this.taskId==-1) return;
		long ts = System.currentTimeMillis();
		if (!finished){
			try{
				action();
			}
			catch (Throwable t){
				String msg = "swgt - Abort task ("+this.taskName+") due to an unexpected exception: "+t.getMessage();
				Bukkit.getServer().getLogger().warning(msg);
				t.printStackTrace();
				if ( notify != null) sendNotify(msg);
				cancel();
			}
		}
		if ( showProgress && notify != null && ts> this.tsNotify + this.durNotify){
			tsNotify = ts;
			try{
				notifyProgress();
			}
			catch( Throwable t){
				// ignore.
			}
		}
		// Keeps running while work remains and the task is still scheduled; the cancel below does
		// nothing if it already ran.
		if (!finished && taskId != -1) return;
		cancel();
		if (finished && notify != null && finishMessage != null) sendNotify( taskName+finishMessage);
		if ( callback != null) callback.onTaskFinish(this.callBackKey);
	}
	public void notifyProgress(){
		sendNotify(taskName+ChatColor.YELLOW+" Progress: "+this.progress+"%");
	}
	public void sendNotify(String msg){
		if ( notify != null){
			try{
				notify.sendMessage(msg);
			}
			catch (Throwable t){
				// ignore.
			}
		}
	}
	public abstract void action();
	public boolean register(){
		taskId = Bukkit.getServer().getScheduler().scheduleSyncRepeatingTask(this.plugin, this, 0, period);
		if (taskId != -1){
			return true;
		}
		else return false;
	}
	public void cancel(){
		if (taskId==-1) return;
		Bukkit.getServer().getScheduler().cancelTask(taskId);
		taskId = -1;
	}
	public String getTaskName() {
		return this.taskName;
	}
	public int getTaskId() {
		return this.taskId;
	}
	public void setCallback( TaskCallback callback, String key){
		this.callback = callback;
		callBackKey = key;
	}
	public boolean hasCallback(){
		if ( this.callback != null) return true;
		else return false;
	}
	public boolean isFinished() {
		return this.finished;
	}
}
