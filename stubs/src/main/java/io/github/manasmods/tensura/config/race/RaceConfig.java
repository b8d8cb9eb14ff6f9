// Stand-in for Tensura's race config: the values a default race is built from.
package io.github.manasmods.tensura.config.race;

public class RaceConfig {
    public static class Default {
        private final double maxHealth;
        private final double attack;
        private final double attackSpeed;

        public Default(double maxHealth, double attack, double attackSpeed) {
            this.maxHealth = maxHealth;
            this.attack = attack;
            this.attackSpeed = attackSpeed;
        }

        public Default(double attackSpeed) {
            this(0.0, 0.0, attackSpeed);
        }

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }

        /** Attack-speed bonus of the race. */
        public double getAttackSpeed() {
            return attackSpeed;
        }
    }
}
