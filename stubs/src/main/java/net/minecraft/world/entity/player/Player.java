// Stand-in for Minecraft's Player: a living entity (0.6 x 1.8 blocks) with items in its hands and
// its level's scoreboard.
package net.minecraft.world.entity.player;

import java.util.EnumMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.scores.Scoreboard;

public abstract class Player extends LivingEntity {

    private final Map<InteractionHand, ItemStack> hands = new EnumMap<>(InteractionHand.class);

    protected Player(Level level, UUID uuid, String name) {
        super(level, uuid, name, 0.6, 1.8);
    }

    public Scoreboard getScoreboard() {
        return level().getScoreboard();
    }

    /**
     * A hand that was never set gives null in this stub, unlike Minecraft, which returns
     * ItemStack.EMPTY.
     */
    public ItemStack getItemInHand(InteractionHand hand) {
        return hands.get(hand);
    }

    public void setItemInHand(InteractionHand hand, ItemStack stack) {
        hands.put(hand, stack);
    }
}
