// Stand-in for Tensura's ability base.
package io.github.manasmods.tensura.ability;

import io.github.manasmods.manascore.skill.api.ManasSkill;

public class TensuraSkill extends ManasSkill {
}
