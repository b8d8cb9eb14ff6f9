// Stand-in for Foxablaze Ultimate's Veldora config: the settings of Veldora's skill.
package com.foxablazeultimate.config;

public class VeldoraConfig {
    public static class VeldoraSettings {
        /** The domain's storm turns the level's weather to thunder while it lasts. */
        public boolean domainThunderstormWeather = true;
    }
}
