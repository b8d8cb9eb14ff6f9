// Stand-in for Mortal Cultivation's monkey race config: the base attack damage of each monkey race.
package com.mortal_cultivation.config.race;

public class MonkeyRaceConfig {
    public static class RedButtockedHorseMonkey {
        public double baseAttackDamage = 10.0;
    }

    public static class ImmortalApe {
        public double baseAttackDamage = 15.0;
    }

    public static class EnlightenedStoneMonkey {
        public double baseAttackDamage = 20.0;
    }

    public static class SixEaredMacaque {
        public double baseAttackDamage = 23.0;
    }

    public static class SunWukong {
        public double baseAttackDamage = 25.0;
    }

    public static class SoundwaveImmortalApe {
        public double baseAttackDamage = 27.0;
    }

    public static class CosmicMindApe {
        public double baseAttackDamage = 32.0;
    }

    public static class SunWukongHeavenlyEqual {
        public double baseAttackDamage = 35.0;
    }

    public static class SunWukongVictoriousBuddha {
        public double baseAttackDamage = 50.0;
    }
}
