// Stand-in for NeoForge's RegisterEvent: collects the game's entries by "modid:name".
package net.neoforged.neoforge.registries;

import java.util.Map;

import net.neoforged.bus.api.Event;

public class RegisterEvent extends Event {

    private final Map<String, Object> registry;

    public RegisterEvent(Map<String, Object> registry) {
        this.registry = registry;
    }

    public void register(String id, Object entry) {
        registry.put(id, entry);
    }
}
