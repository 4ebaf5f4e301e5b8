package com.example.soulphantomhud;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/**
 * The Soul Phantom's grimoire. Using it queues the transformation, which
 * TransformationHandler starts on the player's next tick.
 */
public class GrimoireItem extends Item {

    public GrimoireItem(Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        // Queued on the server side only
        if (!level.isClientSide()) {
            TransformationHandler.pendingTransform.put(player.getUUID(), true);
        }
        return InteractionResultHolder.success(player.getItemInHand(hand));
    }
}
