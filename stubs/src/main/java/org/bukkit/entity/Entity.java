// Stand-in for the Bukkit API: only the members that TorleNix calls.
package org.bukkit.entity;

import org.bukkit.Location;
import org.bukkit.World;

public class Entity {
	protected String customName;
	private Location location;
	private boolean dead;

	/** The custom name when set, else the type's name. */
	public String getName() {
		return customName != null ? customName : getClass().getSimpleName();
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.getWorld();
	}

	public boolean teleport(Location location) {
		this.location = location;
		return true;
	}

	public void remove() {
		dead = true;
	}

	public boolean isDead() {
		return dead;
	}
}
