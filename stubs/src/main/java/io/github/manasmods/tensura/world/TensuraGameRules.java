// Stand-in for Tensura's game rules.
package io.github.manasmods.tensura.world;

import net.minecraft.world.level.GameRules;

public final class TensuraGameRules {
    public static final GameRules.Key<GameRules.BooleanValue> TRULY_UNIQUE = GameRules.register("trulyUnique", GameRules.Category.MISC, GameRules.BooleanValue.create(false));

    public static final GameRules.Key<GameRules.IntegerValue> EP_GAIN_MULTIPLIER = GameRules.register("epGainMultiplier", GameRules.Category.PLAYER, GameRules.IntegerValue.create(1));
    public static final GameRules.Key<GameRules.IntegerValue> EP_DEATH_PENALTY = GameRules.register("epDeathPenalty", GameRules.Category.PLAYER, GameRules.IntegerValue.create(50));

    private TensuraGameRules() {
    }
}
