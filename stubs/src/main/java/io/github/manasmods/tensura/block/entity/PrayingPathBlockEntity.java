// Stand-in for Tensura's praying path: praying there grants the spirit of an element up to the
// path's rank.
package io.github.manasmods.tensura.block.entity;

import io.github.manasmods.tensura.ability.magic.Element;
import io.github.manasmods.tensura.ability.magic.spiritual.SpiritualMagic;
import io.github.manasmods.tensura.storage.TensuraStorages;
import io.github.manasmods.tensura.storage.spirit.SpiritStorage;

import net.minecraft.world.entity.player.Player;

public class PrayingPathBlockEntity {
    public static void grantSpiritMagic(Player player, Element element, SpiritualMagic.SpiritLevel minimumLevel) {
        SpiritStorage spirits = TensuraStorages.getSpiritFrom(player);
        if (spirits.getSpiritLevelId(element) < minimumLevel.getId()) spirits.setSpiritLevelId(element, minimumLevel.getId());
    }
}
