package app.core;

/**
 * Owner of an info push's phone state binding ({@link PhoneStateBinding}).
 */
public class InfoPushManager {
}
