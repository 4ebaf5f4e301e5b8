// Stand-in for Minecraft's ObjectiveCriteria: DUMMY objectives change only when set.
package net.minecraft.world.scores.criteria;

public class ObjectiveCriteria {

    public static final ObjectiveCriteria DUMMY = new ObjectiveCriteria();

    public enum RenderType {
        INTEGER
    }
}
