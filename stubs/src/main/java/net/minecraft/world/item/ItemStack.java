// Stand-in for Minecraft's ItemStack: an item held in a hand.
package net.minecraft.world.item;

public record ItemStack(Item item) {
}
