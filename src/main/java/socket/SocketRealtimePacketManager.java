/*
 * Process-wide map of realtime packet entries keyed by string and backed by a ConcurrentHashMap;
 * entries are removed by matching their value.
 */
package socket;

import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class SocketRealtimePacketManager {
    private final String TAG = "SOCKET_REALTIME_PACKET_MANAGER";

    private static SocketRealtimePacketManager instance = null;

    public static SocketRealtimePacketManager getInstance() {
        if (instance == null) {
            synchronized (SocketRealtimePacketManager.class) {
                if (instance == null) {
                    instance = new SocketRealtimePacketManager();
                }
            }
        }
        return instance;
    }

    public SocketRealtimePacketManager() {
        packetInfos = new ConcurrentHashMap<String, Object>();
    }


    private Map<String, Object> packetInfos = null;

    public void removePacketInfo(Object obj) {
        if (packetInfos != null) {
            // Removing from a ConcurrentHashMap while iterating its key set is allowed, since its
            // iterators never throw ConcurrentModificationException. Every key whose value equals
            // obj is removed, and a null obj throws NullPointerException as soon as any entry
            // exists.
            Iterator<String> i = packetInfos.keySet().iterator();

            while (i.hasNext()) {
                String key = i.next();
                Map map = (Map) packetInfos.get(key);
                if (obj.equals(map)) {
                    packetInfos.remove(key);
                }
            }
        }
    }

}
