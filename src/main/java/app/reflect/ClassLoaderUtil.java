/*
 * Loads a class by name through the class loader of a given class, and returns null when the class
 * cannot be found.
 */
package app.reflect;

import java.security.AccessController;
import java.security.PrivilegedAction;

public class ClassLoaderUtil {
    public static Class<?> loadClassByName(Class<?> userClass, final String className) {
        try {
            ClassLoader classLoader = userClass.getClassLoader();
            // A null loader falls back to Class.forName inside a privileged action, where any
            // exception also yields null.
            return classLoader != null ? classLoader.loadClass(className) : (Class)AccessController.doPrivileged(new PrivilegedAction<Object>() {
                @Override
                public Object run() {
                    try {
                        return Class.forName(className);
                    } catch (Exception e) {
                        return null;
                    }
                }
            });
        } catch (ClassNotFoundException e) {
            return null;
        }
    }
}
