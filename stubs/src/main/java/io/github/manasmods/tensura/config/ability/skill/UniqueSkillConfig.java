// Stand-in for Tensura's unique skill config: the values of the skills that read it.
package io.github.manasmods.tensura.config.ability.skill;

public class UniqueSkillConfig {
    public static class Bewilder {
        public int areaRadius = 8;
        public int areaRadiusMastered = 16;
        /** Share of a thrall's health the thrall kill takes, and the share of one that resists. */
        public float killHPMultiplier = 1.0F;
        public float killHPResistedMultiplier = 0.5F;
    }

    public static class Thrower {
        public float airThrowDamage = 10.0F;
        public float airThrowDamageMastered = 15.0F;
        public float itemThrowDamage = 20.0F;
        public float itemThrowDamageMastered = 30.0F;
    }

    public static class Sniper {
        /** Ticks of Sniper's own cooldown after a magic or a physical use. */
        public int magicCooldown = 100;
        public int physicalCooldown = 40;
    }
}
