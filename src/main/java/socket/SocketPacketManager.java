/*
 * Process-wide registry of pending socket packets, keyed by integer id and kept in insertion
 * order. The single instance is created lazily under a class lock. Entries can be removed one at a
 * time, or in bulk for every packet owned by one activity, after which the remaining ids are
 * logged.
 */
package socket;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

import m.client.android.library.core.view.AbstractActivity;

import app.bridge.LogUtil;

public class SocketPacketManager {
    private final String TAG = "SOCKET_PACKET_MANAGER";

    private static SocketPacketManager instance = null;

    private static Integer nextId = 0;

    public static SocketPacketManager getInstance() {
        if (instance == null) {
            synchronized (SocketPacketManager.class) {
                if (instance == null) {
                    instance = new SocketPacketManager();
                }
            }
        }
        return instance;
    }

    private SocketPacketManager() {
        packetInfos = new LinkedHashMap<Integer, Object>();
    }


    /**
     * Insertion-ordered, so logged ids appear in the order they were added. Each value must be a
     * LinkedList whose element 5 is an AbstractActivity, or the bulk removal's casts fail.
     */
    Map<Integer/*key or id*/, Object/*packet Object*/> packetInfos = null;


    public void printPacketInfos () {
        StringBuffer sf = new StringBuffer();

        for (Integer key : packetInfos.keySet()) {
            sf.append(key).append(",");
        }

        LogUtil.info(TAG, "// CTEST Package info seq[" + sf + "]");
    }

    public boolean removePacketInfo(Integer id) {
        // Returns false both when no entry exists and when the id was mapped to null.
        boolean result = packetInfos.remove(id) != null;
        return result;
    }

    public void removePacketInfoByClassId(Integer srcId) {
        LogUtil.info(TAG, ">> removePacketInfoByClassId start[" + srcId + "]");
        // Matching ids are collected first and removed in a second loop, because removing from a
        // LinkedHashMap while iterating its keySet would trigger its fail-fast
        // ConcurrentModificationException.
        LinkedList listIds = new LinkedList();
        for (Integer key : packetInfos.keySet()) {
            LinkedList info = (LinkedList) packetInfos.get(key);
            // element 5 of a packet info is the activity that owns the packet
            AbstractActivity activity = (AbstractActivity) info.get(5);
            LogUtil.info(TAG, ">> removePacketInfoByClassId srcId[" + srcId + "]" + ", desId[" + activity.getActivityId() + "]");
            if (activity.getActivityId() == srcId) {
                listIds.add(key);
            }
        }

        for (Object key : listIds) {
            Integer packetId = (Integer) key;
            removePacketInfo(packetId);
            LogUtil.info(TAG, ">> removePacketInfoByClassId removed!!![" + packetId + "]");
        }

        printPacketInfos();
    }
}
