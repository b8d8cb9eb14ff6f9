// Stand-in for Tensura's magic elements.
package io.github.manasmods.tensura.ability.magic;

public enum Element {
    FLAME,
    WATER,
    WIND,
    EARTH,
    LIGHT,
    DARKNESS
}
