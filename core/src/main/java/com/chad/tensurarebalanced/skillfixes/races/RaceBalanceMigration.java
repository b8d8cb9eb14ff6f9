package com.chad.tensurarebalanced.skillfixes.races;

/** How a saved race modifier follows a race template whose amount was rebalanced. */
public final class RaceBalanceMigration {

    private RaceBalanceMigration() {}

    /**
     * A saved amount still at the previous template amount moves to the current one. Any other
     * amount, one migrated at an earlier login included, stays, so running this at every login
     * changes a modifier only once.
     */
    public static double amount(double savedAmount, double previousTemplate, double currentTemplate) {
        return savedAmount == previousTemplate ? currentTemplate : savedAmount;
    }
}
