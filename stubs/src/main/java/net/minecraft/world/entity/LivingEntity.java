// Stand-in for Minecraft: LivingEntity, an entity with health, attributes, effects, equipment and item use.
package net.minecraft.world.entity;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.Holder;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageType;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraft.util.Mth;
import net.minecraft.core.BlockPos;
import net.neoforged.neoforge.common.NeoForgeMod;

public abstract class LivingEntity extends Entity {
	private final Map<Holder<Attribute>, AttributeInstance> attributes = new HashMap<>();
	private final Map<Holder<MobEffect>, MobEffectInstance> activeEffects = new HashMap<>();
	private final Map<EquipmentSlot, ItemStack> equipment = new EnumMap<>(EquipmentSlot.class);
	private float health;
	private float lastHurt;
	private boolean dead;
	public int deathTime;
	private boolean fallFlying;
	public float yBodyRot;
	public float yBodyRotO;
	public float yHeadRot;
	public float yHeadRotO;
	protected ItemStack useItem = ItemStack.EMPTY;
	protected int useItemRemaining;
	private InteractionHand usedHand = InteractionHand.MAIN_HAND;

	protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
		super(type, level);
		this.health = getMaxHealth();
	}

	// ---- attributes and effects

	public AttributeInstance getAttribute(Holder<Attribute> attribute) {
		// Minecraft gives null for an attribute the entity's type does not have; this stub makes
		// an instance for any attribute on first request.
		return attributes.computeIfAbsent(attribute, AttributeInstance::new);
	}

	public double getAttributeValue(Holder<Attribute> attribute) {
		return getAttribute(attribute).getValue();
	}

	public boolean addEffect(MobEffectInstance effect) {
		MobEffectInstance old = activeEffects.get(effect.getEffect());
		if (old != null && old.getAmplifier() > effect.getAmplifier()) return false;
		if (old != null && old.getAmplifier() == effect.getAmplifier() && old.getDuration() >= effect.getDuration()) return false;
		activeEffects.put(effect.getEffect(), effect);
		return true;
	}

	public boolean hasEffect(Holder<MobEffect> effect) {
		return activeEffects.containsKey(effect);
	}

	public MobEffectInstance getEffect(Holder<MobEffect> effect) {
		return activeEffects.get(effect);
	}

	// ---- health

	public float getHealth() {
		return health;
	}

	public void setHealth(float health) {
		this.health = Math.max(0.0F, Math.min(health, getMaxHealth()));
	}

	public float getMaxHealth() {
		return (float) getAttributeValue(Attributes.MAX_HEALTH);
	}

	public boolean isDeadOrDying() {
		return health <= 0.0F;
	}

	@Override
	public boolean isAlive() {
		return !isRemoved() && health > 0.0F;
	}

	@Override
	public boolean hurt(DamageSource source, float amount) {
		// Unlike Minecraft, no armour, absorption, resistance or shield reduces the amount; it
		// comes off health as given.
		if (level().isClientSide || isDeadOrDying() || amount <= 0.0F) return false;
		if (invulnerableTime > 10) {
			if (amount <= lastHurt) return false;
			setHealth(health - (amount - lastHurt));
		} else {
			setHealth(health - amount);
			invulnerableTime = 20;
		}
		lastHurt = amount;
		lastDamageSource = source;
		if (isDeadOrDying()) die(source);
		return true;
	}

	private DamageSource lastDamageSource;

	// The source of the last damage taken (null before any).
	public DamageSource getLastDamageSource() {
		return lastDamageSource;
	}

	public void die(DamageSource source) {
		// Minecraft's death also drops loot, credits the killer and notifies the level; this stub
		// only sets the flag.
		dead = true;
	}

	@Override
	public boolean isPickable() {
		return !isRemoved();
	}

	// Without block ray casts, sight is limited only by level and the 128-block range.
	public boolean hasLineOfSight(Entity other) {
		return other.level() == level() && other.getEyePosition().distanceToSqr(getEyePosition()) <= 128.0 * 128.0;
	}

	public boolean canBreatheUnderwater() {
		// Always false here, where Minecraft checks the entity's type against a tag of types that
		// breathe under water.
		return false;
	}

	public boolean isFallFlying() {
		// Nothing in this stub sets the flag, so it stays false, where Minecraft reads it from a
		// synched entity flag.
		return fallFlying;
	}

	@Override
	public void setYHeadRot(float yHeadRot) {
		this.yHeadRot = yHeadRot;
	}

	public BlockPos getBlockPosBelowThatAffectsMyMovement() {
		return BlockPos.containing(getX(), getBoundingBox().minY - 0.5000001, getZ());
	}

	// Turns the walking input by the entity's yaw, adds it to the motion and moves; slippery ground gives less grip.
	public Vec3 handleRelativeFrictionAndCalculateMovement(Vec3 input, float friction) {
		float speed = onGround() ? 0.1F * Math.min(1.0F, 0.6F / Math.max(friction, 0.01F)) : 0.02F;
		Vec3 motion = getDeltaMovement();
		double length = input.lengthSqr();
		if (length > 1.0E-7) {
			Vec3 in = (length > 1.0 ? input.normalize() : input).scale(speed);
			float sin = Mth.sin(getYRot() * Mth.DEG_TO_RAD);
			float cos = Mth.cos(getYRot() * Mth.DEG_TO_RAD);
			motion = motion.add(in.x * cos - in.z * sin, in.y, in.z * cos + in.x * sin);
		}
		setDeltaMovement(motion);
		move(motion);
		return getDeltaMovement();
	}

	// ---- equipment

	public ItemStack getItemBySlot(EquipmentSlot slot) {
		return equipment.getOrDefault(slot, ItemStack.EMPTY);
	}

	public void setItemSlot(EquipmentSlot slot, ItemStack stack) {
		equipment.put(slot, stack);
	}

	public ItemStack getItemInHand(InteractionHand hand) {
		return getItemBySlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
	}

	public void setItemInHand(InteractionHand hand, ItemStack stack) {
		setItemSlot(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND, stack);
	}

	public ItemStack getMainHandItem() {
		return getItemInHand(InteractionHand.MAIN_HAND);
	}

	public ItemStack getOffhandItem() {
		return getItemInHand(InteractionHand.OFF_HAND);
	}

	public HumanoidArm getMainArm() {
		// Abstract in Minecraft; this stub always gives the right arm.
		return HumanoidArm.RIGHT;
	}

	// ---- item use

	public void startUsingItem(InteractionHand hand) {
		ItemStack stack = getItemInHand(hand);
		if (stack.isEmpty() || isUsingItem()) return;
		useItem = stack;
		useItemRemaining = stack.getItem().getUseDuration(stack, this);
		usedHand = hand;
	}

	public boolean isUsingItem() {
		return !useItem.isEmpty();
	}

	public ItemStack getUseItem() {
		return useItem;
	}

	public InteractionHand getUsedItemHand() {
		return usedHand;
	}

	public int getTicksUsingItem() {
		return isUsingItem() ? useItem.getItem().getUseDuration(useItem, this) - useItemRemaining : 0;
	}

	public void releaseUsingItem() {
		if (!useItem.isEmpty()) {
			ItemStack stack = useItem;
			stack.getItem().releaseUsing(stack, level(), this, useItemRemaining);
		}
		stopUsingItem();
	}

	public void stopUsingItem() {
		if (!useItem.isEmpty()) {
			ItemStack stack = useItem;
			useItem = ItemStack.EMPTY;
			stack.getItem().onStopUsing(stack, this, useItemRemaining);
		}
		useItemRemaining = 0;
	}

	// With the eyes under water the air runs down a point a tick, and each time it reaches -20 the entity drowns a little;
	// out of water it refills.
	@Override
	public void baseTick() {
		super.baseTick();
		if (isAlive() && isEyeInFluidType(NeoForgeMod.WATER_TYPE.value()) && !canBreatheUnderwater()) {
			setAirSupply(getAirSupply() - 1);
			if (getAirSupply() <= -20) {
				setAirSupply(0);
				hurt(new DamageSource(Holder.direct(new DamageType("drown", 0.0F))), 2.0F);
			}
		} else if (isAlive() && getAirSupply() < getMaxAirSupply()) {
			setAirSupply(Math.min(getAirSupply() + 4, getMaxAirSupply()));
		}
		// A dead mob lies for a second, then is removed; players wait for their respawn instead.
		if (isDeadOrDying() && !(this instanceof Player) && ++deathTime >= 20 && !level().isClientSide) remove(RemovalReason.KILLED);
	}

	@Override
	public void tick() {
		super.tick();
		yBodyRotO = yBodyRot;
		yHeadRotO = yHeadRot;
		activeEffects.values().removeIf(effect -> !effect.tick());
		if (isUsingItem()) {
			if (getItemInHand(usedHand) != useItem) {
				stopUsingItem();
			} else {
				useItem.getItem().onUseTick(level(), this, useItem, useItemRemaining);
				if (--useItemRemaining <= 0) stopUsingItem();
			}
		}
	}

	@Override
	protected void addAdditionalSaveData(CompoundTag tag) {
		// Minecraft also saves effects, attributes, hurt and death times and more; this stub
		// writes only the health.
		tag.putFloat("Health", health);
	}

	@Override
	protected void readAdditionalSaveData(CompoundTag tag) {
		if (tag.contains("Health")) setHealth(tag.getFloat("Health"));
	}

	@Override
	protected void defineSynchedData(net.minecraft.network.syncher.SynchedEntityData.Builder builder) {
	}
}
