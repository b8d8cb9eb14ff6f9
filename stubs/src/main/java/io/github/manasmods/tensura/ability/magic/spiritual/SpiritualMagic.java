// Stand-in for Tensura's spiritual magic: the ranks of the spirits it calls on.
package io.github.manasmods.tensura.ability.magic.spiritual;

public class SpiritualMagic {
    public enum SpiritLevel {
        LESSER(1),
        MEDIUM(2),
        GREATER(3),
        LORD(4);

        private final int id;

        SpiritLevel(int id) {
            this.id = id;
        }

        public int getId() {
            return id;
        }
    }
}
