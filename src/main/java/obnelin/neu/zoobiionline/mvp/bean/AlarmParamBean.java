/*
 * Holds six integer values, each paired with a boolean flag that starts false. The flags are kept
 * apart from the values, so a value of 0 alone cannot show whether it was ever supplied, and only
 * the matching flag tells them apart. Setting a value never raises its flag, so a caller that
 * wants both must call both setters.
 */
package obnelin.neu.zoobiionline.mvp.bean;

public class AlarmParamBean {
    /**
     * All six values default to 0 and have no range check, so any int, negative ones included, is
     * stored as given.
     */
    private int shakeValue;
    private int speedValue;
    private int lowPowerValue;
    private int soundValue;
    private int outalarmValue;
    private int indicatorLightValue;

    /**
     * Each flag starts false and changes only through its own setter. For example,
     * setSpeedValue(30) leaves isSpeedSet false until setSpeedSet(true) is also called.
     */
    private boolean isShakeSet = false;
    private boolean isSpeedSet = false;
    private boolean isLowPowerSet = false;
    private boolean isSoundSet = false;
    private boolean isOutalarmSet = false;
    private boolean isIndicatorLightSet = false;

    public int getShakeValue() {
        return shakeValue;
    }

    /**
     * Stores the value alone and leaves isShakeSet unchanged.
     */
    public void setShakeValue(int shakeValue) {
        this.shakeValue = shakeValue;
    }

    public int getSpeedValue() {
        return speedValue;
    }

    public void setSpeedValue(int speedValue) {
        this.speedValue = speedValue;
    }

    public int getLowPowerValue() {
        return lowPowerValue;
    }

    public void setLowPowerValue(int lowPowerValue) {
        this.lowPowerValue = lowPowerValue;
    }

    public int getSoundValue() {
        return soundValue;
    }

    public void setSoundValue(int soundValue) {
        this.soundValue = soundValue;
    }

    public int getOutalarmValue() {
        return outalarmValue;
    }

    public void setOutalarmValue(int outalarmValue) {
        this.outalarmValue = outalarmValue;
    }

    public int getIndicatorLightValue() {
        return indicatorLightValue;
    }

    public void setIndicatorLightValue(int indicatorLightValue) {
        this.indicatorLightValue = indicatorLightValue;
    }

    public boolean isShakeSet() {
        return isShakeSet;
    }

    /**
     * Flag setters do not touch the stored values, so clearing a flag keeps the old number in
     * place.
     */
    public void setShakeSet(boolean shakeSet) {
        isShakeSet = shakeSet;
    }

    public boolean isSpeedSet() {
        return isSpeedSet;
    }

    public void setSpeedSet(boolean speedSet) {
        isSpeedSet = speedSet;
    }

    public boolean isLowPowerSet() {
        return isLowPowerSet;
    }

    public void setLowPowerSet(boolean lowPowerSet) {
        isLowPowerSet = lowPowerSet;
    }

    public boolean isSoundSet() {
        return isSoundSet;
    }

    public void setSoundSet(boolean soundSet) {
        isSoundSet = soundSet;
    }

    public boolean isOutalarmSet() {
        return isOutalarmSet;
    }

    public void setOutalarmSet(boolean outalarmSet) {
        isOutalarmSet = outalarmSet;
    }

    public boolean isIndicatorLightSet() {
        return isIndicatorLightSet;
    }

    public void setIndicatorLightSet(boolean indicatorLightSet) {
        isIndicatorLightSet = indicatorLightSet;
    }
}
