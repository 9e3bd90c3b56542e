package api.parse;

/**
 * A parsed detail reply of the launcher server: four values.
 */
public class SessionConfig {

    private String firstValue;
    private String secondValue;
    private String thirdValue;
    private String fourthValue;

    public void setFirstValue(String firstValue) {
        this.firstValue = firstValue;
    }

    public void setSecondValue(String secondValue) {
        this.secondValue = secondValue;
    }

    public void setThirdValue(String thirdValue) {
        this.thirdValue = thirdValue;
    }

    public void setFourthValue(String fourthValue) {
        this.fourthValue = fourthValue;
    }
}
