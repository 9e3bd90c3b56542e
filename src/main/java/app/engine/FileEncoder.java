/*
 * Contract for writing a value of type T to a file under given Options, returning a success flag.
 */
package app.engine;

import java.io.File;

public interface FileEncoder<T> {


    boolean encode(T data, File file, Options options);
}
