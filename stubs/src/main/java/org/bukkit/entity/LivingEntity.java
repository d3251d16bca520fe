// Stand-in for the Bukkit API: only the members that TorleNix calls.
package org.bukkit.entity;

public class LivingEntity extends Entity {
	private boolean customNameVisible, silent;

	public void setCustomName(String name) {
		customName = name;
	}

	public void setCustomNameVisible(boolean visible) {
		customNameVisible = visible;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}
}
