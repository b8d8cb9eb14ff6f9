// Stand-in for Tensura's unique skill config.
package io.github.manasmods.tensura.config.ability.skill;

public class UniqueSkillConfig {
    public static class Bewilder {
        public int areaRadius = 10;
        public int areaRadiusMastered = 15;
        /** Share of a thrall's health the kill takes; the resisted share for a thrall the charm missed. */
        public float killHPMultiplier = 0.5F;
        public float killHPResistedMultiplier = 0.25F;
    }

    public static class Thrower {
        public float airThrowDamage = 10.0F;
        public float airThrowDamageMastered = 15.0F;
        public float itemThrowDamage = 20.0F;
        public float itemThrowDamageMastered = 30.0F;
    }

    public static class Sniper {
        /** Cooldowns of the skill, in ticks, for the magic and the physical bullet. */
        public int magicCooldown = 40;
        public int physicalCooldown = 20;
    }
}
