/*
 * Bukkit plugin that keeps players from dying in fights. A task that runs every tick refills each
 * living player's health. A damage listener cuts player hits down to a small amount, or to nothing
 * when the hit would be lethal.
 */
package me.talsalin.bpl.fighthelper;

import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class FightHelper extends JavaPlugin implements Listener{
	
final Location useLoc = new Location(null,0,0,0);
	
	public void onDisable() {
		this.getLogger().info(getDescription().getFullName()+" is disabled.");
	}

	public void onEnable() {
		this.getServer().getPluginManager().registerEvents(this, this);

		// Delay 1 and period 1 run the task on every server tick from the next one, on the main
		// thread.
		this.getServer().getScheduler().scheduleSyncRepeatingTask(this, new Runnable(){ // always heal players

			public void run() {
				for ( Player p : getServer().getOnlinePlayers()){
					// The health > 0 check skips players whose health already reached zero, so
					// they are not refilled mid-death.
					if ( !p.isDead() && p.getHealth()<p.getMaxHealth() && p.getHealth()>0) p.setHealth(p.getMaxHealth());
				}
			}
			
		}, 1, 1);
		this.getLogger().info(getDescription().getFullName()+" is enabled.");
	}

	/*
	 * Limit damage to players to at most 1, and to none if it would be lethal.
	 * Void and suicide damage are left untouched.
	 */
	@EventHandler(priority = EventPriority.HIGHEST, ignoreCancelled = true)
	public void onDamage(EntityDamageEvent event){
		switch ( event.getCause()){
		case VOID:
		case SUICIDE:
			// allow
			return;
		default:
			if ( event.getEntity() instanceof Player){
				int allowedDamage = 1;
				// Example: 5 damage against 3 health counts as lethal and sets 0; 5 damage against
				// 20 health sets 1.
				if ( event.getFinalDamage() >= ((Player) event.getEntity()).getHealth()) allowedDamage = 0;
				// Math.min keeps hits smaller than the cap unchanged, so 0.5 stays 0.5.
				event.setDamage(Math.min(event.getFinalDamage(), allowedDamage));
			}
		}
	}

}
