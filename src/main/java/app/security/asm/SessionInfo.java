/*
 * Declares an empty Serializable type, so instances can go through Java serialization.
 */
package app.security.asm;

import java.io.Serializable;

public class SessionInfo implements Serializable {
}
