// Stand-in for No Game No Life's Dwarf race config: the body of each Dwarf race.
package com.github.b4ndithelps.tennogamenolife.config.race;

public class DwarfRaceConfig {
    public static class VeiguDorauvuniru {
        public double maxHealth = 80.0;
        public double attack = 3.0;

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }
    }

    public static class RoniDorauvuniru {
        public double maxHealth = 160.0;
        public double attack = 5.0;

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }
    }

    public static class Ocain {
        public double maxHealth = 280.0;
        public double attack = 7.0;

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }
    }
}
