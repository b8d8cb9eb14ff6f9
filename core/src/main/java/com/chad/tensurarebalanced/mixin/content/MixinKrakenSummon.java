/*
 * Adds ContentSummon to the listed summon entity classes. An entity counts as a summon exactly
 * when its shadowed getOwnerUUID returns non-null, so a summon without an owner is not treated as
 * one. @Pseudo lets the mixin load without the targets at compile time.
 */
package com.chad.tensurarebalanced.mixin.content;

import com.chad.tensurarebalanced.content.ContentSummon;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = {
        "net.unusual.block_factorys_bosses.entity.boss.kraken.summons.PirateRookEntity",
        "net.unusual.block_factorys_bosses.entity.boss.kraken.summons.CrossbowPirateEntity",
        "net.unusual.block_factorys_bosses.entity.boss.kraken.summons.GhostTentacleEntity"
}, remap = false)
public abstract class MixinKrakenSummon implements ContentSummon {
    @Shadow(remap = false)
    public abstract UUID getOwnerUUID();

    @Override
    public boolean trb$isContentSummon() {
        return getOwnerUUID() != null;
    }
}
