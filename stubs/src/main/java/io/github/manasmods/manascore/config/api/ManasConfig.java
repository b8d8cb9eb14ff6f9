// Stand-in for ManasCore's config base: a config object whose public fields are its values.
package io.github.manasmods.manascore.config.api;

public abstract class ManasConfig {
}
