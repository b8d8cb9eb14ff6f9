/*
 * Adds ContentSummon to the listed entity classes. An entity counts as a summon exactly when its
 * shadowed getOwnerUUID returns a non-null UUID. @Pseudo lets the mixin load even when those
 * target classes are absent at compile time, and the mixin is then skipped for any class that is
 * not found.
 */
package com.chad.tensurarebalanced.mixin.content;

import com.chad.tensurarebalanced.content.ContentSummon;

import java.util.UUID;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Pseudo;
import org.spongepowered.asm.mixin.Shadow;

@Pseudo
@Mixin(targets = {
        "com.ratrod.archaion.entities.Brave",
        "com.ratrod.archaion.entities.DeepslateSentinel",
        "com.ratrod.archaion.entities.Haunter",
        "com.ratrod.archaion.entities.Slated",
        "com.ratrod.archaion.entities.Wight"
}, remap = false)
public abstract class MixinArchaicSummon implements ContentSummon {
    @Shadow(remap = false)
    public abstract UUID getOwnerUUID();

    @Override
    public boolean trb$isContentSummon() {
        return getOwnerUUID() != null;
    }
}
