// Stand-in for Tensura Skill Books' random book categories.
package com.sjyueluo.tensura_skill_books.catalog;

public enum SkillCategory {
    ALL,
    COMMON,
    EXTRA,
    UNIQUE,
    RESISTANCE
}
