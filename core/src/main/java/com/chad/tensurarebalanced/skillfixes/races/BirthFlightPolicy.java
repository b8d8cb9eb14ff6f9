package com.chad.tensurarebalanced.skillfixes.races;

/**
 * The birth-flight minimum: survival players of a race born with flight may not fly until they
 * reach {@link RaceBalanceRules#directAbilityFlightMinimum}.
 *
 * <p>The rule itself is {@link RaceBalanceRules#blockBirthFlight}. It is applied where flight
 * starts, by the birth-flight mixins on each race's ability activation and on
 * {@code DefaultRace#canActivateAbility}, which cancel before any state changes.
 */
public final class BirthFlightPolicy {

    private BirthFlightPolicy() {
    }

    /**
     * Kept so the core's start-up list stays one call per module. No listener is added: a game
     * event cannot tell race-ability flight from flight another skill or mod grants, so taking
     * flight away here would also end flight the minimum does not cover.
     */
    public static void register() {
    }
}
