package com.chad.tensurarebalanced.skillnumbers.obtain;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/**
 * One way to obtain skills: the ids it grants, what kind of way it is, its text, the skill ids it
 * needs first and free-form flags.
 */
public record ObtainRoute(String id, List<String> grants, Kind kind, String text, List<String> needs, Set<String> flags) {

    /** The ways the obtain section names: a price, a race, a skill, a conversion, or another way. */
    public enum Kind {
        PRICE("Price"),
        RACE("Race"),
        SKILL("Skill"),
        CONVERSION("Conversion"),
        OTHER("Other");

        private final String label;

        Kind(String label) {
            this.label = label;
        }

        public String label() {
            return label;
        }

        /** A missing or unknown kind reads as OTHER, so the route still shows. */
        public static Kind parse(String name) {
            for (Kind kind : values()) {
                if (kind.name().equals(name == null ? null : name.toUpperCase(Locale.ROOT))) {
                    return kind;
                }
            }
            return OTHER;
        }
    }
}
