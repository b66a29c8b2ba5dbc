// Stand-in for Minecraft: DeltaTracker, the partial tick of the frame being drawn.
package net.minecraft.client;

public interface DeltaTracker {
	float getGameTimeDeltaPartialTick(boolean runsNormally);

	// The client's frame timer: the host sets the partial tick each frame.
	class Timer implements DeltaTracker {
		private float partialTick;

		@Override
		public float getGameTimeDeltaPartialTick(boolean runsNormally) {
			return partialTick;
		}
	}
}
