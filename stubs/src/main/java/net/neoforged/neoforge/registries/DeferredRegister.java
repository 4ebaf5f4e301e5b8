// Stand-in for NeoForge's DeferredRegister: entries are made when the game posts RegisterEvent on
// the mod bus.
package net.neoforged.neoforge.registries;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.minecraft.world.item.Item;
import net.neoforged.bus.api.IEventBus;

public class DeferredRegister<T> {

    private final String namespace;
    private final Map<String, Supplier<? extends T>> factories = new LinkedHashMap<>();
    private final Map<String, T> entries = new HashMap<>();

    private DeferredRegister(String namespace) {
        this.namespace = namespace;
    }

    public static DeferredRegister<Item> createItems(String modid) {
        return new DeferredRegister<>(modid);
    }

    public Supplier<T> register(String name, Supplier<? extends T> factory) {
        factories.put(name, factory);
        // This stub gives null until RegisterEvent has run; NeoForge's DeferredHolder throws when
        // it is read before it is bound.
        return () -> entries.get(name);
    }

    public void register(IEventBus bus) {
        bus.addListener(RegisterEvent.class, event -> factories.forEach((name, factory) -> {
            T entry = factory.get();
            entries.put(name, entry);
            event.register(namespace + ":" + name, entry);
        }));
    }
}
