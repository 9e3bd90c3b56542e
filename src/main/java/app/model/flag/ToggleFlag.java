package app.model.flag;

/**
 * The field is package-private and not final, so same-package code can change it.
 */
public class ToggleFlag {
    /** 활성 여부 **/
    boolean enabled;

    /**
     * ToggleFlag 설정
     *
     * @param enabled 활성화 플래그
     * */
    public ToggleFlag(boolean enabled){
        this.enabled = enabled;
    }

}
