package cl.zj.nama.entity;

/**
 * The range of one beauty parameter: its default value, the neutral (standard) value, and the
 * lowest and highest values the slider maps to.
 */
public class AttributeRange {

    private double defaultValue;
    private double standardValue;
    private double minValue;
    private double maxValue;

    public AttributeRange(double defaultValue, double standardValue, double minValue, double maxValue) {
        this.defaultValue = defaultValue;
        this.standardValue = standardValue;
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    public double getDefaultValue() {
        return defaultValue;
    }

    public double getStandardValue() {
        return standardValue;
    }

    public double getMinValue() {
        return minValue;
    }

    public double getMaxValue() {
        return maxValue;
    }
}
