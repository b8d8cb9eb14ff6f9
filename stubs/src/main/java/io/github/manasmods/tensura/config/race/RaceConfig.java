// Stand-in for Tensura's race config: the values a default race is built from.
package io.github.manasmods.tensura.config.race;

public class RaceConfig {
    public static class Default {
        private final double attackSpeed;

        public Default(double attackSpeed) {
            this.attackSpeed = attackSpeed;
        }

        /** Attack-speed bonus of the race. */
        public double getAttackSpeed() {
            return attackSpeed;
        }
    }
}
