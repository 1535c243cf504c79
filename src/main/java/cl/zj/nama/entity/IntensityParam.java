/*
 * Pairs a parameter key with an intensity value, and the key-only constructor leaves the intensity
 * at its default of 0.4.
 */
package cl.zj.nama.entity;

public class IntensityParam {

    private String key;
    private double intensity = 0.4;

    public IntensityParam(String key) {
        this.key = key;
    }

    public IntensityParam(String key, double intensity) {
        this.key = key;
        this.intensity = intensity;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public double getIntensity() {
        return intensity;
    }

    public void setIntensity(double intensity) {
        this.intensity = intensity;
    }

}
