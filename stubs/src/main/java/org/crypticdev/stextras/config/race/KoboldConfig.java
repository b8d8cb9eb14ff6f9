// Stand-in for ST Extras' Kobold race config: the body of each Kobold race.
package org.crypticdev.stextras.config.race;

public class KoboldConfig {
    public static class KoboldChieftain {
        public double maxHealth = 255.0;
        public double attack = 2.0;

        public double getMaxHealth() {
            return maxHealth;
        }

        public double getAttack() {
            return attack;
        }
    }
}
