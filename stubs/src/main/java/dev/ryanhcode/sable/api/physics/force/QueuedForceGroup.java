// Stand-in for Sable: QueuedForceGroup, the forces of one group queued on a sub-level.
package dev.ryanhcode.sable.api.physics.force;

public class QueuedForceGroup {
	private final ForceGroup group;
	private final ForceTotal total = new ForceTotal();

	public QueuedForceGroup(ForceGroup group) {
		this.group = group;
	}

	public ForceTotal getForceTotal() {
		return total;
	}
}
