// Stand-in for Mysticism's unique skill config: the values of the skills that read it.
package io.github.Memoires.mysticism.config.ability.skill;

public class UniqueMysticismSkillConfig {
    public static class Melancholy {
        public float airThrowDamage = 20.0F;
        public float airThrowDamageMastered = 30.0F;
        public float itemThrowDamage = 50.0F;
        public float itemThrowDamageMastered = 60.0F;
        public double itemThrowManipulation = 1.0;
        public double itemThrowDomination = 3.0;
    }
}
