/*
 * Lists the two supported file suffixes; getTempExtension prefixes ".temp", so ZIP gives
 * ".temp.zip", while toString returns the bare suffix.
 */
package lottie.network;

public enum FileExtension {
    JSON(".json"),
    ZIP(".zip");

    public final String extension;

    FileExtension(String extension) {
        this.extension = extension;
    }

    /** 선택한 확장자의 임시 확장자 반환 **/
    public String getTempExtension(){
        return ".temp" + extension;
    }

    @Override
    public String toString() {
        return extension;
    }
}
