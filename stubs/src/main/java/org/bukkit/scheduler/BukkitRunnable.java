// Stand-in for the Bukkit API: a task run by the server's scheduler.
package org.bukkit.scheduler;

import org.bukkit.plugin.java.JavaPlugin;

public abstract class BukkitRunnable implements Runnable {
	private boolean cancelled;

	/** Runs this task once, delay ticks from now (20 ticks a second), unless it is cancelled. */
	public BukkitTask runTaskLater(JavaPlugin plugin, long delay) {
		plugin.getServer().runTaskLater(() -> {
			if (!cancelled) {
				run();
			}
		}, delay);
		return this::cancel;
	}

	public void cancel() {
		cancelled = true;
	}
}
