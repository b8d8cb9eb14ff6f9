// Stand-in for FTB Teams' ranks, lowest first.
package dev.ftb.mods.ftbteams.api;

public enum TeamRank {
    NONE,
    ALLY,
    INVITED,
    MEMBER,
    OFFICER,
    OWNER;

    public boolean isAtLeast(TeamRank rank) {
        return ordinal() >= rank.ordinal();
    }

    public boolean isMemberOrBetter() {
        return isAtLeast(MEMBER);
    }
}
