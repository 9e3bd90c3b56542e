/*
 * Mutable holder for an int mode and five byte arrays named raw, minutiae, feature, image and
 * sample data, each with a matching setter and getter. Setters keep the caller's array reference
 * and getters return that same reference, so a change to the array through either side is seen by
 * both.
 */
package taltefen;

public class BioDataHolder {
    private int mode;
    private byte[] rawData;
    private byte[] minutiae;
    private byte[] featureData;
    private byte[] imageData;
    private byte[] sampleData;

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setRawData(byte[] rawData) {
        this.rawData = rawData;
    }

    public byte[] getRawData() {
        return rawData;
    }

    public void setMinutiae(byte[] minutiae) {
        this.minutiae = minutiae;
    }

    public byte[] getMinutiae() {
        return minutiae;
    }

    public void setFeatureData(byte[] featureData) {
        this.featureData = featureData;
    }

    public byte[] getFeatureData() {
        return featureData;
    }

    public void setImageData(byte[] imageData) {
        this.imageData = imageData;
    }

    public byte[] getImageData() {
        return imageData;
    }

    public void setSampleData(byte[] sampleData) {
        this.sampleData = sampleData;
    }

    public byte[] getSampleData() {
        return sampleData;
    }

    public int getMode() {
        return mode;
    }
}
