// Stand-in for Minecraft's entity: type, level, position, age, fire, removal and persistent data.
package net.minecraft.world.entity;

import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

public abstract class Entity {
    private static final AtomicInteger IDS = new AtomicInteger();

    public int tickCount;
    public int invulnerableTime;
    public boolean isInPowderSnow;
    private int ticksFrozen;
    private final EntityType<?> type;
    private final int id = IDS.incrementAndGet();
    private Level level;
    private UUID uuid = UUID.randomUUID();
    private final CompoundTag persistentData = new CompoundTag();
    private double x;
    private double y;
    private double z;
    private int remainingFireTicks;
    private boolean inLava;
    private RemovalReason removalReason;
    private String team;
    private final RandomSource random = RandomSource.create();
    private boolean shiftKeyDown;
    private boolean silent;
    private Vec3 deltaMovement = Vec3.ZERO;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
    }

    public EntityType<?> getType() {
        return type;
    }

    public int getId() {
        return id;
    }

    public Level level() {
        return level;
    }

    public void setLevel(Level level) {
        this.level = level;
    }

    public UUID getUUID() {
        return uuid;
    }

    public void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public Component getName() {
        // Minecraft gives the custom name or the type's translated name, but this stub gives the
        // type's string form as a literal.
        return Component.literal(String.valueOf(type));
    }

    public Component getDisplayName() {
        return getName();
    }

    public CompoundTag getPersistentData() {
        return persistentData;
    }

    public MinecraftServer getServer() {
        return level == null ? null : level.getServer();
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vec3 getDeltaMovement() {
        return deltaMovement;
    }

    public void setDeltaMovement(Vec3 motion) {
        deltaMovement = motion;
    }

    /** Moves the entity to the position; the host has a single level, so it stays in it. */
    public boolean teleportTo(ServerLevel level, double x, double y, double z, Set<RelativeMovement> relative, float yRot, float xRot) {
        setPos(x, y, z);
        return true;
    }

    public int getBlockX() {
        return (int) Math.floor(x);
    }

    public int getBlockY() {
        return (int) Math.floor(y);
    }

    public int getBlockZ() {
        return (int) Math.floor(z);
    }

    /** The stand-in's entities do not turn: they face south, level. */
    public float getYRot() {
        return 0.0F;
    }

    public float getXRot() {
        return 0.0F;
    }

    public Vec3 position() {
        return new Vec3(x, y, z);
    }

    public BlockPos blockPosition() {
        return BlockPos.containing(x, y, z);
    }

    public AABB getBoundingBox() {
        // A fixed 0.6 by 1.8 box for every entity, where Minecraft sizes it from the type and
        // pose.
        return new AABB(x - 0.3, y, z - 0.3, x + 0.3, y + 1.8, z + 0.3);
    }

    public Vec3 getEyePosition() {
        // A fixed eye height of 1.62 for every entity, unlike Minecraft's per-type height.
        return new Vec3(x, y + 1.62, z);
    }

    public double distanceToSqr(Entity other) {
        double dx = x - other.x, dy = y - other.y, dz = z - other.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public double distanceToSqr(double x, double y, double z) {
        double dx = this.x - x, dy = this.y - y, dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    public boolean isSilent() {
        return silent;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    public boolean isSpectator() {
        return false;
    }

    public boolean isShiftKeyDown() {
        return shiftKeyDown;
    }

    public void setShiftKeyDown(boolean shiftKeyDown) {
        this.shiftKeyDown = shiftKeyDown;
    }

    public boolean isInLava() {
        return inLava;
    }

    public void setInLava(boolean inLava) {
        this.inLava = inLava;
    }

    public int getRemainingFireTicks() {
        return remainingFireTicks;
    }

    public void setRemainingFireTicks(int ticks) {
        remainingFireTicks = ticks;
    }

    /** Allied through a shared team. */
    public boolean isAlliedTo(Entity other) {
        return team != null && team.equals(other.team);
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public DamageSources damageSources() {
        return level.damageSources();
    }

    public boolean canFreeze() {
        // Always true here, while Minecraft leaves out types tagged as freeze immune.
        return true;
    }

    public int getTicksFrozen() {
        return ticksFrozen;
    }

    public void setTicksFrozen(int ticks) {
        ticksFrozen = ticks;
    }

    public int getTicksRequiredToFreeze() {
        return 140;
    }

    public boolean isFullyFrozen() {
        return ticksFrozen >= getTicksRequiredToFreeze();
    }

    public boolean hurt(DamageSource source, float amount) {
        return false;
    }

    public boolean isAlive() {
        return removalReason == null;
    }

    public boolean isInvulnerable() {
        return false;
    }

    public boolean isRemoved() {
        return removalReason != null;
    }

    public RemovalReason getRemovalReason() {
        return removalReason;
    }

    public void remove(RemovalReason reason) {
        if (removalReason != null) return;
        removalReason = reason;
        if (level != null) level.removeEntity(this);
    }

    public void discard() {
        remove(RemovalReason.DISCARDED);
    }

    public void tick() {
        // Minecraft counts tickCount in the level and checks blocks while moving, but here tick
        // does both, so an override that skips super loses them.
        tickCount++;
        baseTick();
        checkInsideBlocks();
    }

    /** The block the entity is in acts on it, and so does the block it stands on. */
    protected void checkInsideBlocks() {
        // Minecraft checks every block the box touches and calls stepOn while moving on the
        // ground; here only the feet block and the one 0.2 below count, each tick.
        BlockPos pos = blockPosition();
        level.getBlockState(pos).entityInside(level, pos, this);
        BlockPos below = BlockPos.containing(x, y - 0.2, z);
        BlockState floor = level.getBlockState(below);
        floor.getBlock().stepOn(level, below, floor, this);
    }

    public void igniteForSeconds(float seconds) {
        igniteForTicks((int) Math.floor(seconds * 20.0F));
    }

    /** Sets the entity alight for at least this many ticks. */
    public void igniteForTicks(int ticks) {
        if (remainingFireTicks < ticks) setRemainingFireTicks(ticks);
    }

    public boolean isOnFire() {
        return remainingFireTicks > 0;
    }

    /** Struck by lightning: set alight and hurt. */
    public void thunderHit(ServerLevel level, LightningBolt lightning) {
        igniteForSeconds(8.0F);
        hurt(damageSources().lightningBolt(), 5.0F);
    }

    public SoundSource getSoundSource() {
        return SoundSource.NEUTRAL;
    }

    public void playSound(SoundEvent sound, float volume, float pitch) {
        if (!isSilent()) level.playSound(null, x, y, z, sound, getSoundSource(), volume, pitch);
    }

    /**
     * Fire and lava: in lava the entity takes lava damage; outside lava a burning entity takes a
     * fire hit whenever its remaining fire ticks are a multiple of 20, while the fire burns down.
     */
    public void baseTick() {
        if (level.isClientSide()) return;
        // Unlike Minecraft, lava hurts here without setting the entity alight, and no fire
        // immunity spares it from lava or fire.
        if (inLava) hurt(damageSources().lava(), 4.0F);
        if (remainingFireTicks > 0) {
            if (remainingFireTicks % 20 == 0 && !inLava) hurt(damageSources().onFire(), 1.0F);
            remainingFireTicks--;
        }
    }

    /** Loads the entity from its saved data. */
    public void load(CompoundTag tag) {
        // Minecraft first reads position, motion, UUID, fire and the other base fields, but this
        // stub reads only the subclass's data.
        readAdditionalSaveData(tag);
    }

    protected void readAdditionalSaveData(CompoundTag tag) {
    }

    public RandomSource getRandom() {
        return random;
    }

    public enum RemovalReason {
        KILLED,
        DISCARDED,
        UNLOADED_TO_CHUNK,
        UNLOADED_WITH_PLAYER,
        CHANGED_DIMENSION;

        /** Killed or discarded entities are gone; unloaded or moved ones live on elsewhere. */
        public boolean shouldDestroy() {
            return this == KILLED || this == DISCARDED;
        }
    }
}
