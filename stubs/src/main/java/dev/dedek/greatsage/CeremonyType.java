// Stand-in for Great Sage's ceremony kinds.
package dev.dedek.greatsage;

public enum CeremonyType {
    DEMON_LORD,
    HERO
}
