// Stand-in for Minecraft's NumberFormat: how an objective's scores are shown (the default when null).
package net.minecraft.network.chat.numbers;

public interface NumberFormat {
}
