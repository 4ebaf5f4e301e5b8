// Stand-in for Minecraft's ResourceKey: the id of a registered thing, such as a dimension.
package net.minecraft.resources;

public final class ResourceKey<T> {

    private final String location;

    private ResourceKey(String location) {
        this.location = location;
    }

    public static <T> ResourceKey<T> create(String location) {
        return new ResourceKey<>(location);
    }

    @Override
    public String toString() {
        return location;
    }
}
