// Stand-in for No Game No Life's Dragonia race config: the body of each Dragonia race.
package com.github.b4ndithelps.tennogamenolife.config.race;

public class DragoniaRaceConfig {
    public static class LesserDragonia {
        public double maxHealth = 80.0;
        public double attack = 3.0;

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }
    }
}
