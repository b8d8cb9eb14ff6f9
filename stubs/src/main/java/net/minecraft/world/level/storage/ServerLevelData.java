// Stand-in for Minecraft's server level data (the interface and the level data behind it): the
// weather, and the ticks until it changes.
package net.minecraft.world.level.storage;

public class ServerLevelData {
    private boolean raining;
    private boolean thundering;
    private int clearWeatherTime;
    private int rainTime;
    private int thunderTime;

    public boolean isRaining() {
        return raining;
    }

    public void setRaining(boolean raining) {
        this.raining = raining;
    }

    public boolean isThundering() {
        return thundering;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }

    public int getClearWeatherTime() {
        return clearWeatherTime;
    }

    public void setClearWeatherTime(int time) {
        clearWeatherTime = time;
    }

    public int getRainTime() {
        return rainTime;
    }

    public void setRainTime(int time) {
        rainTime = time;
    }

    public int getThunderTime() {
        return thunderTime;
    }

    public void setThunderTime(int time) {
        thunderTime = time;
    }
}
