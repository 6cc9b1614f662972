// Stand-in for Bukkit's MetadataValue (no registry serves the Bukkit API).
package org.bukkit.metadata;

public interface MetadataValue {
	boolean asBoolean();
}
