// Stand-in for Mekanism: Frequency, a named channel owned by a player under a security mode.
package mekanism.common.lib.frequency;

import java.util.UUID;
import mekanism.api.security.SecurityMode;
import org.jetbrains.annotations.Nullable;

public abstract class Frequency {
	private final FrequencyType<?> type;
	private final String name;
	private final SecurityMode security;
	@Nullable
	private final UUID owner;
	@Nullable
	private String ownerName;
	private boolean removed;

	protected Frequency(FrequencyType<?> type, String name, SecurityMode security, @Nullable UUID owner) {
		this.type = type;
		this.name = name;
		this.security = security;
		this.owner = owner;
	}

	public FrequencyType<?> getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	/** The name, which is what identifies a frequency within its security mode and owner. */
	public Object getKey() {
		return name;
	}

	public SecurityMode getSecurity() {
		return security;
	}

	@Nullable
	public UUID getOwner() {
		return owner;
	}

	@Nullable
	public String getOwnerName() {
		return ownerName;
	}

	public void setOwnerName(@Nullable String ownerName) {
		this.ownerName = ownerName;
	}

	/** A frequency is valid while it has not been removed. */
	public boolean isValid() {
		return !removed;
	}

	public boolean isRemoved() {
		return removed;
	}

	public void onRemove() {
		removed = true;
	}

	public record FrequencyIdentity(Object key, SecurityMode securityMode, @Nullable UUID ownerUUID) {
	}
}
