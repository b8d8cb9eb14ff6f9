// Stand-in for NeoForge's pack finder event: mods add built-in packs from their own jar.
package net.neoforged.neoforge.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.PackType;
import net.minecraft.server.packs.repository.Pack;
import net.minecraft.server.packs.repository.PackSource;
import net.neoforged.bus.api.Event;

public class AddPackFindersEvent extends Event {
    private final PackType packType;
    private final List<Pack> packs = new ArrayList<>();

    public AddPackFindersEvent(PackType packType) {
        this.packType = packType;
    }

    public PackType getPackType() {
        return packType;
    }

    public List<Pack> packs() {
        return List.copyOf(packs);
    }

    public void addPackFinders(ResourceLocation packLocation, PackType packType, Component packName, PackSource source,
                               boolean alwaysActive, Pack.Position position) {
        // Only records the pack; NeoForge builds it from that folder of the mod file and adds a
        // repository source.
        if (packType == this.packType) packs.add(new Pack(packLocation, packType, packName, source, alwaysActive, position));
    }
}
