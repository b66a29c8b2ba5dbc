// Stand-in for Minecraft: Direction, the six block faces with their axes, steps and rotations.
package net.minecraft.core;

import java.util.Arrays;
import java.util.Iterator;
import java.util.Locale;
import java.util.stream.Stream;
import net.minecraft.util.StringRepresentable;
import org.jetbrains.annotations.Nullable;

public enum Direction implements StringRepresentable {
	DOWN(Axis.Y, 0, -1, 0, -1),
	UP(Axis.Y, 0, 1, 0, -1),
	NORTH(Axis.Z, 0, 0, -1, 2),
	SOUTH(Axis.Z, 0, 0, 1, 0),
	WEST(Axis.X, -1, 0, 0, 1),
	EAST(Axis.X, 1, 0, 0, 3);

	private final Axis axis;
	private final int stepX;
	private final int stepY;
	private final int stepZ;
	private final int data2d;

	Direction(Axis axis, int stepX, int stepY, int stepZ, int data2d) {
		this.axis = axis;
		this.stepX = stepX;
		this.stepY = stepY;
		this.stepZ = stepZ;
		this.data2d = data2d;
	}

	public Axis getAxis() {
		return axis;
	}

	public int getStepX() {
		return stepX;
	}

	public int getStepY() {
		return stepY;
	}

	public int getStepZ() {
		return stepZ;
	}

	// The unit step as a position (Minecraft's Vec3i; BlockPos stands in for it here).
	public BlockPos getNormal() {
		return new BlockPos(stepX, stepY, stepZ);
	}

	public int get2DDataValue() {
		return data2d;
	}

	public float toYRot() {
		return (data2d & 3) * 90.0F;
	}

	public Direction getOpposite() {
		return switch (this) {
			case DOWN -> UP;
			case UP -> DOWN;
			case NORTH -> SOUTH;
			case SOUTH -> NORTH;
			case WEST -> EAST;
			case EAST -> WEST;
		};
	}

	// Clockwise seen from above: north, east, south, west.
	public Direction getClockWise() {
		return switch (this) {
			case NORTH -> EAST;
			case EAST -> SOUTH;
			case SOUTH -> WEST;
			case WEST -> NORTH;
			default -> throw new IllegalStateException("Unable to get Y-rotated facing of " + this);
		};
	}

	public Direction getCounterClockWise() {
		return switch (this) {
			case NORTH -> WEST;
			case WEST -> SOUTH;
			case SOUTH -> EAST;
			case EAST -> NORTH;
			default -> throw new IllegalStateException("Unable to get CCW facing of " + this);
		};
	}

	public String getName() {
		return name().toLowerCase(Locale.ROOT);
	}

	public String getSerializedName() {
		return getName();
	}

	@Nullable
	public static Direction byName(@Nullable String name) {
		for (Direction d : values()) {
			if (d.getName().equals(name)) {
				return d;
			}
		}
		return null;
	}

	@Override
	public String toString() {
		return getName();
	}

	public enum Axis implements StringRepresentable {
		X,
		Y,
		Z;

		public boolean isHorizontal() {
			return this != Y;
		}

		public String getName() {
			return name().toLowerCase(Locale.ROOT);
		}

		public String getSerializedName() {
			return getName();
		}

		@Override
		public String toString() {
			return getName();
		}
	}

	public enum Plane implements Iterable<Direction> {
		HORIZONTAL(NORTH, EAST, SOUTH, WEST),
		VERTICAL(UP, DOWN);

		private final Direction[] faces;

		Plane(Direction... faces) {
			this.faces = faces;
		}

		public Stream<Direction> stream() {
			return Arrays.stream(faces);
		}

		@Override
		public Iterator<Direction> iterator() {
			return Arrays.asList(faces).iterator();
		}
	}
}
