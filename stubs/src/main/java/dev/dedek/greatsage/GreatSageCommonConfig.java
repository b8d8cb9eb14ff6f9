// Stand-in for Great Sage's common config: whether a ceremony gives shields (on by default).
package dev.dedek.greatsage;

import java.util.EnumSet;
import java.util.Set;

public final class GreatSageCommonConfig {
    public static final Set<CeremonyType> SHIELDED = EnumSet.allOf(CeremonyType.class);

    private GreatSageCommonConfig() {
    }

    public static boolean ceremonyShields(CeremonyType type) {
        return SHIELDED.contains(type);
    }
}
