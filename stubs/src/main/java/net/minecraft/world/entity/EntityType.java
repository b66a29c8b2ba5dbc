// Stand-in for Minecraft: EntityType, an entity kind with its factory, size and flags, registered by id.
package net.minecraft.world.entity;

import java.util.Optional;
import java.util.function.Function;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class EntityType<T extends Entity> {
	/**
	 * Minecraft also gives items a tracking range of 6 and an update interval of 20; here they
	 * keep the builder defaults of 5 and 3.
	 */
	public static final EntityType<ItemEntity> ITEM = vanilla("item", Builder.<ItemEntity>of(ItemEntity::new, MobCategory.MISC).sized(0.25F, 0.25F));
	/**
	 * In Minecraft the player type also cannot be summoned and has a tracking range of 32 and an
	 * update interval of 2; this stub leaves it summonable with 5 and 3.
	 */
	public static final EntityType<Player> PLAYER = vanilla("player", Builder.<Player>createNothing(MobCategory.MISC).noSave().sized(0.6F, 1.8F).eyeHeight(1.62F));
	public static final EntityType<Mob> ENDER_DRAGON = vanilla("ender_dragon", Builder.<Mob>createNothing(MobCategory.MONSTER).fireImmune().sized(16.0F, 8.0F));
	public static final EntityType<Mob> IRON_GOLEM = vanilla("iron_golem", Builder.<Mob>createNothing(MobCategory.MISC).sized(1.4F, 2.7F));
	public static final EntityType<Mob> WITHER = vanilla("wither", Builder.<Mob>createNothing(MobCategory.MONSTER).fireImmune().sized(0.9F, 3.5F));

	private final EntityFactory<T> factory;
	private final MobCategory category;
	private final EntityDimensions dimensions;
	private final boolean fireImmune;
	private final boolean canSummon;
	private final boolean canSerialize;
	private final int clientTrackingRange;
	private final int updateInterval;

	EntityType(EntityFactory<T> factory, MobCategory category, EntityDimensions dimensions, boolean fireImmune, boolean canSummon,
			boolean canSerialize, int clientTrackingRange, int updateInterval) {
		this.factory = factory;
		this.category = category;
		this.dimensions = dimensions;
		this.fireImmune = fireImmune;
		this.canSummon = canSummon;
		this.canSerialize = canSerialize;
		this.clientTrackingRange = clientTrackingRange;
		this.updateInterval = updateInterval;
	}

	private static <T extends Entity> EntityType<T> vanilla(String name, Builder<T> builder) {
		EntityType<T> type = builder.build(name);
		BuiltInRegistries.ENTITY_TYPE.register(ResourceKey.create(Registries.ENTITY_TYPE, ResourceLocation.withDefaultNamespace(name)), type);
		return type;
	}

	public static ResourceLocation getKey(EntityType<?> type) {
		return BuiltInRegistries.ENTITY_TYPE.getKey(type);
	}

	public static Optional<EntityType<?>> by(CompoundTag tag) {
		return BuiltInRegistries.ENTITY_TYPE.getOptional(ResourceLocation.tryParse(tag.getString("id")));
	}

	public static Optional<Entity> create(CompoundTag tag, Level level) {
		return by(tag).map(type -> type.create(level)).map(entity -> {
			entity.load(tag);
			return entity;
		});
	}

	// Creates the entity saved in the tag and its saved passengers, seated on it.
	public static Entity loadEntityRecursive(CompoundTag tag, Level level, Function<Entity, Entity> onLoaded) {
		// Minecraft catches a runtime exception thrown while loading the entity, logs it and
		// yields no entity; in this stub such an exception reaches the caller.
		Entity entity = create(tag, level).map(onLoaded).orElse(null);
		if (entity == null) return null;
		if (tag.contains("Passengers", Tag.TAG_LIST)) {
			ListTag passengers = tag.getList("Passengers", Tag.TAG_COMPOUND);
			for (int i = 0; i < passengers.size(); i++) {
				Entity passenger = loadEntityRecursive(passengers.getCompound(i), level, onLoaded);
				if (passenger != null) passenger.startRiding(entity, true);
			}
		}
		return entity;
	}

	public T create(Level level) {
		return factory == null ? null : factory.create(this, level);
	}

	public EntityDimensions getDimensions() {
		return dimensions;
	}

	public float getWidth() {
		return dimensions.width();
	}

	public float getHeight() {
		return dimensions.height();
	}

	public boolean fireImmune() {
		return fireImmune;
	}

	public boolean canSummon() {
		return canSummon;
	}

	public boolean canSerialize() {
		return canSerialize;
	}

	public int clientTrackingRange() {
		return clientTrackingRange;
	}

	public int updateInterval() {
		return updateInterval;
	}

	public boolean is(TagKey<EntityType<?>> tag) {
		return BuiltInRegistries.ENTITY_TYPE.wrapAsHolder(this).is(tag);
	}

	public String getDescriptionId() {
		ResourceLocation id = getKey(this);
		// An unregistered type gets entity.unregistered here, where Minecraft gives
		// entity.unregistered_sadface.
		return id == null ? "entity.unregistered" : "entity." + id.getNamespace() + "." + id.getPath().replace('/', '.');
	}

	public Component getDescription() {
		return Component.translatable(getDescriptionId());
	}

	public String toShortString() {
		ResourceLocation id = getKey(this);
		return id == null ? "unregistered" : id.getPath();
	}

	@Override
	public String toString() {
		ResourceLocation id = getKey(this);
		return id == null ? "unregistered_entity_type" : id.toString();
	}

	// The type parameter is raw so that a constructor reference of a class with several
	// constructors still fixes T from the constructed class.
	@FunctionalInterface
	public interface EntityFactory<T extends Entity> {
		@SuppressWarnings("rawtypes")
		T create(EntityType type, Level level);
	}

	public static class Builder<T extends Entity> {
		private final EntityFactory<T> factory;
		private final MobCategory category;
		private EntityDimensions dimensions = EntityDimensions.scalable(0.6F, 1.8F);
		private boolean fireImmune;
		private boolean canSummon = true;
		private boolean serialize = true;
		private int clientTrackingRange = 5;
		private int updateInterval = 3;

		private Builder(EntityFactory<T> factory, MobCategory category) {
			this.factory = factory;
			this.category = category;
		}

		public static <T extends Entity> Builder<T> of(EntityFactory<T> factory, MobCategory category) {
			return new Builder<>(factory, category);
		}

		public static <T extends Entity> Builder<T> createNothing(MobCategory category) {
			return new Builder<>(null, category);
		}

		public Builder<T> sized(float width, float height) {
			this.dimensions = EntityDimensions.scalable(width, height);
			return this;
		}

		public Builder<T> eyeHeight(float eyeHeight) {
			this.dimensions = dimensions.withEyeHeight(eyeHeight);
			return this;
		}

		public Builder<T> fireImmune() {
			this.fireImmune = true;
			return this;
		}

		public Builder<T> noSummon() {
			this.canSummon = false;
			return this;
		}

		public Builder<T> noSave() {
			this.serialize = false;
			return this;
		}

		public Builder<T> clientTrackingRange(int range) {
			this.clientTrackingRange = range;
			return this;
		}

		public Builder<T> updateInterval(int interval) {
			this.updateInterval = interval;
			return this;
		}

		public EntityType<T> build(String name) {
			return new EntityType<>(factory, category, dimensions, fireImmune, canSummon, serialize, clientTrackingRange, updateInterval);
		}
	}
}
