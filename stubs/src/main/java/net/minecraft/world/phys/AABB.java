// Stand-in for Minecraft's axis-aligned box.
package net.minecraft.world.phys;

/**
 * The six values are kept as given, while Minecraft's AABB constructor sorts each pair so that min
 * never exceeds max.
 */
public record AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
    public double distanceToSqr(Vec3 point) {
        double dx = Math.max(Math.max(minX - point.x(), point.x() - maxX), 0);
        double dy = Math.max(Math.max(minY - point.y(), point.y() - maxY), 0);
        double dz = Math.max(Math.max(minZ - point.z(), point.z() - maxZ), 0);
        return dx * dx + dy * dy + dz * dz;
    }

    public AABB inflate(double amount) {
        return new AABB(minX - amount, minY - amount, minZ - amount, maxX + amount, maxY + amount, maxZ + amount);
    }

    public boolean intersects(AABB other) {
        return minX < other.maxX && maxX > other.minX && minY < other.maxY && maxY > other.minY && minZ < other.maxZ && maxZ > other.minZ;
    }

    public boolean contains(Vec3 point) {
        return point.x() >= minX && point.x() < maxX && point.y() >= minY && point.y() < maxY && point.z() >= minZ && point.z() < maxZ;
    }
}
