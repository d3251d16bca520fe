// Stand-in for the Bukkit API: a few item names, enough for a drop list.
package org.bukkit;

public enum Material {
	APPLE, BREAD, COAL, COOKED_BEEF, DIAMOND, DIRT, EMERALD, GOLD_INGOT, IRON_INGOT, STONE;

	/** The material of that name, in any case; null for an unknown name. */
	public static Material matchMaterial(String name) {
		for (Material material : values()) {
			if (material.name().equalsIgnoreCase(name)) {
				return material;
			}
		}
		return null;
	}
}
