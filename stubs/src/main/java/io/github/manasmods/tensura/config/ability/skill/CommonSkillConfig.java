// Stand-in for Tensura's common skill config.
package io.github.manasmods.tensura.config.ability.skill;

public class CommonSkillConfig {
    public static class VoiceCannon {
        public double magiculeCost;
        public int cannonDamage;
        public int cannonDamageMastered;
        /** Seconds. */
        public int cannonCooldown;

        public VoiceCannon() {
            magiculeCost = 1000.0D;
            cannonDamage = 20;
            cannonDamageMastered = 30;
            cannonCooldown = 10;
        }
    }
}
