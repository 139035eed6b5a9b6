// Stand-in for Minecraft's Entity: something with a level, a position and an id.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import java.util.UUID;
import java.util.concurrent.atomic.AtomicLong;

public abstract class Entity {
    private static final AtomicLong NEXT_ID = new AtomicLong();
    protected Level level;
    /**
     * The ids count up under fixed high bits, so they repeat from run to run, while Minecraft
     * gives each entity a random UUID.
     */
    protected UUID uuid = new UUID(0x5354414E44L, NEXT_ID.incrementAndGet());
    private Vec3 position = Vec3.ZERO;
    private boolean shiftKeyDown;

    protected Entity(Level level) { this.level = level; }

    public Level level() { return level; }
    public void setLevel(Level level) { this.level = level; }
    public UUID getUUID() { return uuid; }
    public void setPos(double x, double y, double z) { position = new Vec3(x, y, z); }
    public double getX() { return position.x; }
    public double getY() { return position.y; }
    public double getZ() { return position.z; }
    public double distanceToSqr(Vec3 v) { return position.distanceToSqr(v); }
    public boolean isShiftKeyDown() { return shiftKeyDown; }
    public void setShiftKeyDown(boolean down) { shiftKeyDown = down; }
}
