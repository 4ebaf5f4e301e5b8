// Stand-in for Minecraft's AABB: an axis-aligned box.
package net.minecraft.world.phys;

import java.util.Optional;

public class AABB {

    private final double[] min;
    private final double[] max;

    public AABB(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) {
        this.min = new double[] {minX, minY, minZ};
        this.max = new double[] {maxX, maxY, maxZ};
    }

    public AABB inflate(double amount) {
        return new AABB(min[0] - amount, min[1] - amount, min[2] - amount,
                max[0] + amount, max[1] + amount, max[2] + amount);
    }

    public boolean intersects(AABB other) {
        for (int i = 0; i < 3; i++) {
            if (min[i] >= other.max[i] || max[i] <= other.min[i]) return false;
        }
        return true;
    }

    /** The point where the segment from -> to enters this box, or empty when it misses. */
    public Optional<Vec3> clip(Vec3 from, Vec3 to) {
        double[] start = {from.x(), from.y(), from.z()};
        double[] step = {to.x() - from.x(), to.y() - from.y(), to.z() - from.z()};
        // A segment that starts inside the box gives its start point in this stub, since enter
        // stays 0; Minecraft's clip gives empty there.
        double enter = 0;
        double exit = 1;
        for (int i = 0; i < 3; i++) {
            if (step[i] == 0) {
                if (start[i] < min[i] || start[i] > max[i]) return Optional.empty();
                continue;
            }
            double t1 = (min[i] - start[i]) / step[i];
            double t2 = (max[i] - start[i]) / step[i];
            enter = Math.max(enter, Math.min(t1, t2));
            exit = Math.min(exit, Math.max(t1, t2));
        }
        return enter <= exit ? Optional.of(from.add(to.subtract(from).scale(enter))) : Optional.empty();
    }
}
