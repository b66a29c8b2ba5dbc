package com.galtafen.mod.worldgen;

import com.galtafen.mod.init.ModBlocks;
import com.mojang.serialization.Codec;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.BlockPos;
import net.minecraft.core.QuartPos;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.WorldGenLevel;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;
import net.minecraft.world.level.levelgen.feature.Feature;
import net.minecraft.world.level.levelgen.feature.FeaturePlaceContext;
import net.minecraft.world.level.levelgen.feature.configurations.NoneFeatureConfiguration;

/**
 * The crater engine. Craters are scattered deterministically over grids of seeded cells, one grid
 * per crater kind. Every crater comes out identically no matter which chunk is being generated,
 * so a chunk border never cuts a rim in half.
 * <p>
 * Each column is rebuilt between its original surface height and its crater-shaped target
 * height: blocks above the target become air, the gap below it is filled, and the top is capped.
 */
public class CraterFeature extends Feature<NoneFeatureConfiguration> {

	/** Outer edge of the ejecta blanket, in crater radii. */
	private static final float BLANKET = 2.4F;

	/** Which body's crater population and surface blocks are used. */
	public enum Body {
		MOON,
		MARS,
		VENUS
	}

	/**
	 * A crater family: cell size, spawn chance per cell, radius range and the power shaping the
	 * radius distribution, fraction of fresh craters, ray length range in radii, how many
	 * neighbouring cells are searched, and the hash salt.
	 */
	private record Kind(int cell, float chance, float minRadius, float maxRadius, float power, float fresh, float rayLength, float rayExtra, int range, int salt) {}

	/**
	 * All radii of the first kind are 40 or more, so every one of its craters is complex.
	 */
	private static final Kind[] MOON_KINDS = {
			new Kind(320, 0.50F, 60F, 110F, 1.6F, 0.15F, 2.6F, 1.6F, 2, 11),
			new Kind(160, 0.60F, 22F, 60F, 1.8F, 0.24F, 3.0F, 3.2F, 3, 12),
			new Kind(72, 0.55F, 10F, 22F, 1.5F, 0.30F, 2.5F, 2.0F, 2, 13),
			new Kind(32, 0.70F, 3F, 10F, 1.8F, 0.30F, 2.2F, 1.6F, 2, 14)
	};

	/** Mars: fewer fresh craters and no rays. */
	private static final Kind[] MARS_KINDS = {
			new Kind(384, 0.35F, 50F, 100F, 1.6F, 0.05F, 0F, 0F, 2, 21),
			new Kind(176, 0.45F, 18F, 50F, 1.8F, 0.10F, 0F, 0F, 3, 22),
			new Kind(80, 0.45F, 7F, 18F, 1.5F, 0.15F, 0F, 0F, 2, 23),
			new Kind(40, 0.50F, 3F, 7F, 1.8F, 0.20F, 0F, 0F, 2, 24)
	};

	/** Venus: two sparse kinds of large, mostly fresh craters, no rays. */
	private static final Kind[] VENUS_KINDS = {
			new Kind(1024, 0.45F, 26F, 60F, 1.6F, 0.85F, 0F, 0F, 1, 31),
			new Kind(448, 0.40F, 8F, 26F, 1.5F, 0.85F, 0F, 0F, 1, 32)
	};

	/** One crater: position, profile parameters, ray data and, for big craters, its reference plane. */
	private record Crater(double x, double z, float radius, float depth, float rim, boolean big, boolean fresh, boolean complex, float[] rays, float reference, float slopeX, float slopeZ) {
		float reach() {
			//outermost distance, in radii, reached by the blanket or any ray
			float reach = BLANKET;
			for (int i = 1; i < rays.length; i += 3) {
				reach = Math.max(reach, rays[i]);
			}
			return reach * radius;
		}

		Crater withReference(final float[] ref) {
			return new Crater(x, z, radius, depth, rim, big, fresh, complex, rays, ref[0], ref[1], ref[2]);
		}
	}

	private final Body body;

	public CraterFeature(final Codec<NoneFeatureConfiguration> codec, final Body body) {
		super(codec);
		this.body = body;
	}

	/** Hashes seed, coordinates and salt with a splitmix64-style finalizer. */
	static long mix(long seed, long x, long z, long salt) {
		long h = seed + x * -7046029254386353131L + z * -4417276706812531889L + salt * 1609587929392839161L;
		h = (h ^ h >>> 30) * -4658895280553007687L;
		h = (h ^ h >>> 27) * -7723592293110705685L;
		return h ^ h >>> 31;
	}

	/** Top 24 bits of the hash as a float in [0, 1). */
	static float unit(final long hash) {
		// 24 bits fit a float mantissa exactly, so the largest value, (2^24 - 1) / 2^24, stays
		// below 1.
		return (hash >>> 40) / (float) (1L << 24);
	}

	static float smoothstep(final float edge0, final float edge1, final float x) {
		final float t = Mth.clamp((x - edge0) / (edge1 - edge0), 0.0F, 1.0F);
		return t * t * (3.0F - 2.0F * t);
	}

	/** Seeded value noise on a unit lattice with smoothstep interpolation. */
	static float valueNoise(final long seed, final float x, final float z) {
		final int x0 = Mth.floor(x), z0 = Mth.floor(z);
		final float tx = smoothstep(0.0F, 1.0F, x - x0), tz = smoothstep(0.0F, 1.0F, z - z0);
		final float a = unit(mix(seed, x0, z0, 7)), b = unit(mix(seed, x0 + 1, z0, 7));
		final float c = unit(mix(seed, x0, z0 + 1, 7)), d = unit(mix(seed, x0 + 1, z0 + 1, 7));
		return Mth.lerp(tz, Mth.lerp(tx, a, b), Mth.lerp(tx, c, d));
	}

	/** Defines the kind's crater in its cell, or null if the kind's roll fails there. */
	private static Crater crater(final long seed, final Kind kind, final int cellX, final int cellZ, final Body body) {
		// Every chunk rebuilds the same crater from this cell seed, so the draws must stay in this
		// order (roll, x, z, radius, fresh, then degradation, Mars infill and rays); adding or
		// moving a draw shifts every crater in the world.
		final RandomSource random = RandomSource.create(mix(seed, cellX, cellZ, kind.salt()));
		if (random.nextFloat() > kind.chance()) return null;
		final double x = (cellX + random.nextDouble()) * kind.cell(), z = (cellZ + random.nextDouble()) * kind.cell();
		// A power above 1 skews radii towards minRadius. With a draw of 0.5 and power 1.6, 0.5^1.6
		// ≈ 0.33, giving 60 + 50 × 0.33 ≈ 76.5.
		final float radius = kind.minRadius() + (kind.maxRadius() - kind.minRadius()) * (float) Math.pow(random.nextFloat(), kind.power());
		final boolean fresh = random.nextFloat() < kind.fresh();
		//big craters are shaped against a reference plane; complex ones get a terraced floor and central peak
		final boolean big = radius >= 18;
		final boolean complex = radius >= 40;
		float rim = big ? 0.06F * radius + 1.5F : 0.12F * radius + 0.4F;
		// A radius of 40 gives rim 3.9 and depth 8.6; a radius of 10 gives rim 1.6 and depth 3.8.
		float depth = complex ? 0.14F * radius + 3.0F : (big ? 0.30F : 0.38F) * radius;
		if (!fresh) {
			//degraded craters get lower rims and shallower floors
			rim *= 0.55F + 0.45F * random.nextFloat();
			depth *= 0.50F + 0.50F * random.nextFloat();
		}
		if (body == Body.MARS) {
			//Mars craters are partly filled in
			final float infill = fresh ? 0.85F : 0.45F + 0.30F * random.nextFloat();
			depth *= infill;
			rim *= fresh ? 0.90F : 0.60F;
		}
		//rays: only fresh moon craters of radius 6+; each ray stores angle, length in radii and width
		float[] rays = new float[0];
		if (body == Body.MOON && fresh && radius >= 6) {
			// Nine to seventeen rays, three floats each.
			final int count = 9 + random.nextInt(9);
			rays = new float[count * 3];
			for (int i = 0; i < count; i++) {
				rays[i * 3] = random.nextFloat() * Mth.TWO_PI;
				rays[i * 3 + 1] = kind.rayLength() + random.nextFloat() * kind.rayExtra();
				rays[i * 3 + 2] = 1.2F + random.nextFloat() * (0.05F * radius + 1.5F);
			}
		}
		return new Crater(x, z, radius, depth, rim, big, fresh, complex, rays, 0, 0, 0);
	}

	/** Surface height from the chunk generator, independent of blocks already placed. */
	static float height(final ChunkGenerator generator, final WorldGenLevel level, final RandomState state, final double x, final double z) {
		// The base height comes from noise rather than placed blocks, so every chunk computes the
		// same value. The minus one turns the heightmap's first free y into the top block.
		return generator.getBaseHeight(Mth.floor(x), Mth.floor(z), Heightmap.Types.WORLD_SURFACE_WG, level, state) - 1;
	}

	/** Averaged centre height and slopes clamped to ±0.45, cached per (kind, cell). */
	private static float[] reference(final FeaturePlaceContext<?> context, final long seed, final Kind kind, final int cellX, final int cellZ, final Crater crater) {
		// The salt + 100 offset keeps this key apart from the cell seed used in crater().
		final long key = mix(seed, cellX, cellZ, kind.salt() + 100);
		final float[] cached = REFERENCES.get(key);
		if (cached != null) return cached;
		final WorldGenLevel level = context.level();
		final ChunkGenerator generator = context.chunkGenerator();
		final RandomState state = level.getLevel().getChunkSource().randomState();
		final float r = crater.radius() * 0.8F;
		final float c = height(generator, level, state, crater.x(), crater.z());
		final float e = height(generator, level, state, crater.x() + r, crater.z());
		final float w = height(generator, level, state, crater.x() - r, crater.z());
		final float s = height(generator, level, state, crater.x(), crater.z() + r);
		final float n = height(generator, level, state, crater.x(), crater.z() - r);
		// Slope is rise over 2r. For r = 40 and e - w = 48, that gives 0.6, clamped to 0.45.
		final float[] ref = {(c + e + w + s + n) / 5.0F, Mth.clamp((e - w) / (2.0F * r), -0.45F, 0.45F), Mth.clamp((s - n) / (2.0F * r), -0.45F, 0.45F)};
		// Entries are deterministic, so dropping the whole map only costs recomputation. It keeps
		// memory bounded while several generation threads share the map.
		if (REFERENCES.size() > 4096) REFERENCES.clear();
		REFERENCES.put(key, ref);
		return ref;
	}

	private static final Map<Long, float[]> REFERENCES = new ConcurrentHashMap<>();

	/**
	 * Collects the craters whose influence, including ray tails, reaches this chunk. On Mars,
	 * craters thinned out by {@link #sparse} are skipped.
	 */
	private static void gather(final FeaturePlaceContext<?> context, final List<Crater> out, final long seed, final int minX, final int minZ, final Kind kind, final Body body) {
		final int cellX = Math.floorDiv(minX + 8, kind.cell()), cellZ = Math.floorDiv(minZ + 8, kind.cell());
		// The search covers range cells on each side, so range times cell must exceed the largest
		// reach of the kind, or far-reaching craters get cut at chunk borders. For example, the
		// Moon 160 kind reaches at most 60 × (3.0 + 3.2) = 372 blocks, within 3 × 160 = 480.
		for (int i = -kind.range(); i <= kind.range(); i++) {
			for (int j = -kind.range(); j <= kind.range(); j++) {
				final Crater crater = crater(seed, kind, cellX + i, cellZ + j, body);
				if (crater == null) continue;
				// Gap between the crater centre and the chunk square around its centre, padded to
				// 9 so edge columns are never missed.
				final double dx = Math.max(Math.abs(crater.x() - (minX + 8)) - 9.0, 0.0);
				final double dz = Math.max(Math.abs(crater.z() - (minZ + 8)) - 9.0, 0.0);
				final float reach = crater.reach();
				if (dx * dx + dz * dz < reach * reach) {
					if (body == Body.MARS && sparse(context, crater, seed, kind, cellX + i, cellZ + j)) continue;
					out.add(crater.big() ? crater.withReference(reference(context, seed, kind, cellX + i, cellZ + j, crater)) : crater);
				}
			}
		}
	}

	/**
	 * Target height of this column after applying one crater. Between 1R and the blanket edge the
	 * ejecta blanket is added on top of the terrain; inside the rim the bowl profile is used. Big
	 * craters build their interior against the reference plane and never rise above the rimmed
	 * terrain.
	 */
	private static float shape(final Crater c, final float h, final double x, final double z, final float noise) {
		final double dx = x - c.x(), dz = z - c.z();
		final float d = (float) Math.sqrt(dx * dx + dz * dz) / c.radius();
		if (d >= BLANKET) return h;
		if (d >= 1F) {
			//blanket thickness falls off as d^-3.5, reaching zero at the blanket edge
			final float end = (float) Math.pow(BLANKET, -3.5);
			// Normalised so the thickness is 1 at d = 1 and 0 at the blanket edge. At d = 1.5,
			// (0.242 - 0.047) / 0.953 ≈ 0.205 of the rim height.
			final float blanket = ((float) Math.pow(d, -3.5) - end) / (1.0F - end);
			return h + c.rim() * blanket * Mth.lerp(smoothstep(1F, 1.3F, d), 1.0F, noise);
		}
		float profile;
		if (c.complex()) {
			//flat floor out to 0.42R, then three terraces up to the rim, plus a central peak inside 0.16R
			final float floor = 0.42F;
			if (d < floor) {
				profile = -c.depth();
			} else {
				final float s = (d - floor) / (1.0F - floor);
				final int step = (int) (s * 3.0F);
				// Step is 0 to 2, since d stays below 1. The fractional part is smoothed inside
				// each third to form flat treads joined by short risers.
				final float terrace = (step + smoothstep(0.15F, 0.85F, s * 3.0F - step)) / 3.0F;
				profile = -c.depth() + (c.depth() + c.rim()) * (float) Math.pow(Mth.lerp(0.65F, s, terrace), 1.3);
			}
			if (d < 0.16F) {
				// Max keeps the bowl wherever it is higher. The peak rises up to 0.55 × depth
				// above the floor at the centre.
				profile = Math.max(profile, -c.depth() * (1.0F - 0.55F * (float) Math.pow(1.0F - d / 0.16F, 1.2)));
			}
		} else {
			// Gives -depth at the centre and +rim at d = 1. For radius 10 at d = 0.5: -3.8 × 0.75
			// + 1.6 × 0.0625 ≈ -2.75.
			profile = -c.depth() * (1.0F - d * d) + c.rim() * d * d * d * d;
		}
		// Small craters are added to the current height, so they follow the terrain and earlier
		// craters.
		if (!c.big()) return h + profile;
		//the reference plane tilts with the surrounding slope towards the rim and carries noise near the centre
		final float tilt = smoothstep(0.35F, 0.95F, d);
		// The noise term is within ±0.9 blocks and fades out as the tilt takes over towards the
		// rim.
		final float reference = c.reference() + (c.slopeX() * (float) dx + c.slopeZ() * (float) dz) * tilt + (noise - 1.0F) * 6.0F * (1.0F - tilt);
		// Min caps the interior at the terrain plus a rim ramp starting at 0.82R, so a tilted
		// plane cannot lift the bowl above its surroundings.
		return Math.min(h + c.rim() * smoothstep(0.82F, 1.0F, d), reference + profile);
	}

	/**
	 * Whether a Mars crater is dropped: a seeded 40% are always kept, the rest are dropped where
	 * the biome under the crater centre is the Mars lowlands.
	 */
	private static boolean sparse(final FeaturePlaceContext<?> context, final Crater crater, final long seed, final Kind kind, final int cellX, final int cellZ) {
		// The salt + 200 roll is independent of placement; these craters are kept whatever the
		// biome.
		if (unit(mix(seed, cellX, cellZ, kind.salt() + 200)) < 0.4F) return false;
		final RandomState state = context.level().getLevel().getChunkSource().randomState();
		return context.chunkGenerator().getBiomeSource().getNoiseBiome(QuartPos.fromBlock(Mth.floor(crater.x())), QuartPos.fromBlock(64), QuartPos.fromBlock(Mth.floor(crater.z())), state.sampler()).is(ModDimensions.MARS_LOWLANDS);
	}

	/**
	 * Whether this column lies on the sand floor of a degraded Mars crater of radius 6+: out to
	 * 0.4-0.7R, with the edge jittered by noise.
	 */
	private static boolean duneFloor(final Crater c, final double x, final double z, final long seed) {
		if (c.fresh() || c.radius() < 6F) return false;
		final double dx = x - c.x(), dz = z - c.z();
		final float d = (float) Math.sqrt(dx * dx + dz * dz) / c.radius();
		return d < 0.40F + 0.30F * valueNoise(seed + 11, Mth.floor(x) / 5F, Mth.floor(z) / 5F);
	}

	/**
	 * Whether this column is covered by ejecta. Only fresh craters: a patchy blanket out to 1.9R,
	 * then thinning rays beyond it.
	 */
	private static boolean ejecta(final Crater c, final double x, final double z, final long seed) {
		if (!c.fresh()) return false;
		final double dx = x - c.x(), dz = z - c.z();
		final double distance = Math.sqrt(dx * dx + dz * dz);
		final float d = (float) distance / c.radius();
		final int bx = Mth.floor(x), bz = Mth.floor(z);
		if (d < 1.9F) {
			//noise blended with a per-column hash breaks the blanket into patches
			final float chance = d < 1F ? 0.94F : 1.0F - smoothstep(1.1F, 1.9F, d);
			return 0.75F * valueNoise(seed + 5, bx / 3.0F, bz / 3.0F) + 0.25F * unit(mix(seed, bx, bz, 5)) < chance;
		}
		final float angle = (float) Mth.atan2(dz, dx);
		for (int i = 0; i < c.rays().length; i += 3) {
			final float length = c.rays()[i + 1];
			// Here d is at least 1.9, and every ray length is at least 2.2, so length - 1 never
			// reaches zero below.
			if (d > length) continue;
			// Wrapping the difference into ±180° lets a ray near angle 0 match columns just below
			// 2π.
			final float delta = Mth.wrapDegrees((angle - c.rays()[i]) * Mth.RAD_TO_DEG) * Mth.DEG_TO_RAD;
			final float t = (d - 1.0F) / (length - 1.0F);
			final float width = c.rays()[i + 2] * (1.0F - t * 0.7F);
			// Angle times distance is the arc offset in blocks, compared with a width in blocks.
			// Hashing bx >> 1 and bz >> 1 fills 2×2 patches, with chance falling from 0.95 at the
			// rim to 0.40 at the tip.
			if (Math.abs(delta) * distance < width && unit(mix(seed, bx >> 1, bz >> 1, 6 + i)) < 0.95F - 0.55F * t) return true;
		}
		return false;
	}

	/**
	 * Extra boulder chance near a crater: between 0.75R and 1.7R, peaking at 1.15R, higher for
	 * fresh craters.
	 */
	private static float boulders(final Crater c, final double x, final double z) {
		final double dx = x - c.x(), dz = z - c.z();
		final float d = (float) Math.sqrt(dx * dx + dz * dz) / c.radius();
		if (d < 0.75F || d > 1.7F) return 0.0F;
		// Linear peak at 1.15R that would reach zero at 0.6R and 1.7R; fresh craters peak at 0.008
		// per column.
		return (c.fresh() ? 0.0080F : 0.0015F) * (1.0F - Math.abs(d - 1.15F) / 0.55F);
	}

	@Override
	public boolean place(final FeaturePlaceContext<NoneFeatureConfiguration> context) {
		final WorldGenLevel level = context.level();
		final long seed = level.getSeed();
		final ChunkPos chunk = new ChunkPos(context.origin());
		final int minX = chunk.getMinBlockX(), minZ = chunk.getMinBlockZ();
		final List<Crater> craters = new ArrayList<>();
		for (final Kind kind : body == Body.MARS ? MARS_KINDS : body == Body.VENUS ? VENUS_KINDS : MOON_KINDS) {
			gather(context, craters, seed, minX, minZ, kind, body);
		}
		//degraded craters first, fresh ones last so they are applied on top; larger before smaller
		craters.sort(Comparator.<Crater>comparingInt(c -> c.fresh() ? 1 : 0).thenComparingDouble(c -> -c.radius()));
		final int[] original = new int[256], target = new int[256];
		final boolean[] bright = new boolean[256];
		final float[] chance = new float[256];
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {
				final int x = minX + i, z = minZ + j, index = i * 16 + j;
				final int h = level.getHeight(Heightmap.Types.WORLD_SURFACE_WG, x, z) - 1;
				float height = h;
				final float noise = 0.85F + 0.3F * valueNoise(seed, x / 7.0F, z / 7.0F);
				float boulder = body == Body.MARS ? 0.0012F : 0.0006F;
				boolean lit = false;
				for (final Crater crater : craters) {
					height = shape(crater, height, x + 0.5, z + 0.5, noise);
					//Mars marks sand-filled crater floors, the other bodies mark ejecta
					lit |= body == Body.MARS ? duneFloor(crater, x + 0.5, z + 0.5, seed) : ejecta(crater, x + 0.5, z + 0.5, seed);
					boulder += boulders(crater, x + 0.5, z + 0.5);
				}
				original[index] = h;
				// Keeps at least six blocks above the build floor however deep the craters stack.
				target[index] = Math.max(level.getMinBuildHeight() + 6, Math.round(height));
				bright[index] = lit;
				chance[index] = boulder;
			}
		}
		final BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
		for (int i = 0; i < 16; i++) {
			for (int j = 0; j < 16; j++) {
				final int index = i * 16 + j, h1 = target[index];
				// Edge columns compare with themselves on the outside, so they only see neighbours
				// inside the chunk.
				final int slope = Math.max(Math.max(Math.abs(h1 - target[i > 0 ? index - 16 : index]), Math.abs(h1 - target[i < 15 ? index + 16 : index])), Math.max(Math.abs(h1 - target[j > 0 ? index - 1 : index]), Math.abs(h1 - target[j < 15 ? index + 1 : index])));
				final int x = minX + i, z = minZ + j;
				//rebuild the column between its original and target heights
				final BlockState rock = body == Body.MARS ? marsColumn(level, pos, x, z, original[index], h1, slope >= 3, bright[index]) : body == Body.VENUS ? venusColumn(level, pos, x, z, original[index], h1, slope >= 3, bright[index]) : moonColumn(level, pos, x, z, original[index], h1, slope >= 3, bright[index]);
				final long hash = mix(seed, x, z, 9);
				// Salt 9 decides whether a boulder appears and salt 10 its shape, so the two are
				// uncorrelated. Boulders sit only on columns with a slope below 2.
				if (slope < 2 && unit(hash) < chance[index]) {
					boulder(level, pos, x, h1 + 1, z, rock, mix(seed, x, z, 10));
				}
			}
		}
		return true;
	}

	/**
	 * Venus column rebuild: basalt fill, capped with regolith unless the column is steep or under
	 * ejecta, where it is capped with basalt.
	 */
	private static BlockState venusColumn(final WorldGenLevel level, final BlockPos.MutableBlockPos pos, final int x, final int z, final int h0, final int h1, final boolean steep, final boolean ejecta) {
		final BlockState rock = ModBlocks.VENUS_BASALT.get().defaultBlockState();
		final BlockState soil = ModBlocks.VENUS_REGOLITH.get().defaultBlockState();
		final BlockState cover = !steep && !ejecta ? soil : rock;
		if (h0 == h1) {
			//unchanged height: ejecta only swaps a regolith top for basalt
			if (ejecta && level.getBlockState(pos.set(x, h0, z)).is(soil.getBlock())) {
				level.setBlock(pos, rock, Block.UPDATE_CLIENTS);
			}
			return rock;
		}
		for (int y = h1 + 1; y <= h0; ++y) {
			// Flag 2 sends changes to clients without neighbour updates. Only one of these two
			// loops runs, depending on whether the column is lowered or raised.
			level.setBlock(pos.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		for (int y = h0 + 1; y < h1; ++y) {
			level.setBlock(pos.set(x, y, z), rock, Block.UPDATE_CLIENTS);
		}
		level.setBlock(pos.set(x, h1, z), cover, Block.UPDATE_CLIENTS);
		return rock;
	}

	private static boolean marsSoil(final BlockState state) {
		return state.is(ModBlocks.MARS_REGOLITH.get()) || state.is(ModBlocks.MARS_DUST.get()) || state.is(ModBlocks.MARS_SAND.get());
	}

	/**
	 * Mars column rebuild: keeps the original soil type where there was one, caps steep columns
	 * with basalt and crater dune floors with sand, and keeps two soil layers under gentle tops.
	 */
	private static BlockState marsColumn(final WorldGenLevel level, final BlockPos.MutableBlockPos pos, final int x, final int z, final int h0, final int h1, final boolean steep, final boolean dunes) {
		// Read before any block is changed, since the original top decides the soil.
		final BlockState top = level.getBlockState(pos.set(x, h0, z));
		final BlockState rock = ModBlocks.MARS_BASALT.get().defaultBlockState();
		// Sand is never reused as fill, so sand only appears where the dune cover puts it.
		final BlockState soil = marsSoil(top) && !top.is(ModBlocks.MARS_SAND.get()) ? top :
				ModBlocks.MARS_REGOLITH.get().defaultBlockState();
		final BlockState cover = steep ? rock : dunes ? ModBlocks.MARS_SAND.get().defaultBlockState() : soil;
		if (h0 == h1) {
			if (dunes && !steep && marsSoil(top)) {
				level.setBlock(pos, cover, Block.UPDATE_CLIENTS);
			}
			return rock;
		}
		for (int y = h1 + 1; y <= h0; ++y) {
			level.setBlock(pos.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		for (int y = h0 + 1; y < h1; ++y) {
			level.setBlock(pos.set(x, y, z), steep ? rock : soil, Block.UPDATE_CLIENTS);
		}
		level.setBlock(pos.set(x, h1, z), cover, Block.UPDATE_CLIENTS);
		if (!steep) {
			// The two blocks under a gentle top are forced to soil so rock does not show directly
			// below.
			for (int y = h1 - 1; y >= h1 - 2; --y) {
				if (!marsSoil(level.getBlockState(pos.set(x, y, z)))) {
					level.setBlock(pos, dunes ? cover : soil, Block.UPDATE_CLIENTS);
				}
			}
		}
		return rock;
	}

	/**
	 * Moon column rebuild: clears everything above the target, fills up to it, and caps the top.
	 * The materials follow whether the original top was mare or highland.
	 */
	private static BlockState moonColumn(final WorldGenLevel level, final BlockPos.MutableBlockPos pos, final int x, final int z, final int h0, final int h1, final boolean steep, final boolean lit) {
		final BlockState top = level.getBlockState(pos.set(x, h0, z));
		// Mare tops keep mare materials; everything else is treated as highland.
		final boolean mare = top.is(ModBlocks.MARE_REGOLITH.get()) || top.is(ModBlocks.MARE_BASALT.get());
		final BlockState rock = (mare ? ModBlocks.MARE_BASALT : ModBlocks.ANORTHOSITE).get().defaultBlockState();
		final BlockState soil = (mare ? ModBlocks.MARE_REGOLITH : ModBlocks.MOON_REGOLITH).get().defaultBlockState();
		final BlockState cover = steep ? rock : lit ? ModBlocks.EJECTA.get().defaultBlockState() : soil;
		if (h0 == h1) {
			//unchanged height: only a regolith top is swapped for ejecta
			if (lit && !steep && (top.is(ModBlocks.MOON_REGOLITH.get()) || top.is(ModBlocks.MARE_REGOLITH.get()))) {
				level.setBlock(pos, cover, Block.UPDATE_CLIENTS);
			}
			return rock;
		}
		for (int y = h1 + 1; y <= h0; ++y) {
			level.setBlock(pos.set(x, y, z), Blocks.AIR.defaultBlockState(), Block.UPDATE_CLIENTS);
		}
		for (int y = h0 + 1; y < h1; ++y) {
			level.setBlock(pos.set(x, y, z), steep ? rock : soil, Block.UPDATE_CLIENTS);
		}
		level.setBlock(pos.set(x, h1, z), cover, Block.UPDATE_CLIENTS);
		if (!steep) {
			//two layers of soil under a gentle top where rock was exposed
			for (int y = h1 - 1; y >= h1 - 2; --y) {
				if (level.getBlockState(pos.set(x, y, z)).is(rock.getBlock())) {
					level.setBlock(pos, soil, Block.UPDATE_CLIENTS);
				}
			}
		}
		return rock;
	}

	/**
	 * A boulder of one to six blocks, its size and direction taken from the hash, placed only
	 * into air resting on solid ground.
	 */
	private static void boulder(final WorldGenLevel level, final BlockPos.MutableBlockPos pos, final int x, final int y, final int z, final BlockState rock, final long hash) {
		// Levels 0-4 give one block, 5-7 two, 8 three and 9 six. Size comes from the top bits and
		// direction from the two low bits.
		final int kind = (int) (unit(hash) * 10);
		final int dx = (hash & 1) == 0 ? 1 : -1, dz = (hash & 2) == 0 ? 1 : -1;
		stone(level, pos, x, y, z, rock);
		if (kind >= 5) stone(level, pos, x + dx, y, z, rock);
		if (kind >= 8) stone(level, pos, x, y + 1, z, rock);
		if (kind == 9) {
			stone(level, pos, x, y, z + dz, rock);
			stone(level, pos, x + dx, y, z + dz, rock);
			stone(level, pos, x + dx, y + 1, z + dz, rock);
		}
	}

	private static void stone(final WorldGenLevel level, final BlockPos.MutableBlockPos pos, final int x, final int y, final int z, final BlockState rock) {
		// Each stone needs the block below to be non-empty, so raised stones depend on the ones
		// placed before them in boulder().
		if (level.isEmptyBlock(pos.set(x, y, z)) && !level.isEmptyBlock(pos.set(x, y - 1, z))) {
			level.setBlock(pos.set(x, y, z), rock, Block.UPDATE_CLIENTS);
		}
	}
}
