/*
 * Handles incoming Firebase Cloud Messaging messages. A message whose data has a reportID is
 * turned into a local notification through PushNotifier, and tapping it leads to Startup. Any
 * other message is repackaged as an Intent and passed to LauncherLinker, which runs its service
 * only if isCloudMessageForFCC accepts the message. Results from the launcher come back through
 * recvLauncherResult.
 */
package m.client.android.app.service;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.pririra.launcher.LauncherLinker;
import com.pririra.launcher.LauncherListener;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import m.client.android.app.Startup;

import push.PushNotifier;

public class MyListenerService extends FirebaseMessagingService implements LauncherListener {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // 푸시 발송 시 웹 또는 앱에서 보내오는 노티일때
        if (remoteMessage.getData().size() > 0 && remoteMessage.getData().get("reportID") != null) {

            // 푸시메시지 내용 설정
            String newMsgBody = "";
            try{
                newMsgBody = remoteMessage.getData().get("body");
                // If body is missing, decoding throws and the map gets null. If the text has a
                // malformed escape, the raw undecoded body is kept.
                newMsgBody = URLDecoder.decode(newMsgBody, "UTF-8");
            }catch(Exception exp){
                exp.printStackTrace();
            }

            // Keys absent from the message are stored with null values.
            Map<String, String> push_data = new HashMap<String, String>();
            push_data.put("title", remoteMessage.getData().get("title"));
            push_data.put("body", newMsgBody);
            push_data.put("link", remoteMessage.getData().get("link"));
            push_data.put("imgUrl", remoteMessage.getData().get("imgUrl"));
            push_data.put("reportID", remoteMessage.getData().get("reportID"));
            push_data.put("pushYn", remoteMessage.getData().get("pushYn"));
            push_data.put("etc1", remoteMessage.getData().get("etc1"));
            push_data.put("etc2", remoteMessage.getData().get("etc2"));
            push_data.put("etc3", remoteMessage.getData().get("etc3"));
            push_data.put("etc4", remoteMessage.getData().get("etc4"));
            push_data.put("etc5", remoteMessage.getData().get("etc5"));

            // 푸시 노티 API 사용하는 부분
            PushNotifier pushNotifier = new PushNotifier(getBaseContext());
            pushNotifier.showNotification(push_data, Startup.class);
        } else {
            // RemoteMessage 데이터를 Intent로 변환 및 bundle 값 설정
            Intent serviceIntent = new Intent();
            // Copies every data pair into a string extra under the receive action, the form the
            // linker's check is given.
            serviceIntent.setAction("com.google.android.c2dm.intent.RECEIVE");
            Bundle bundle = new Bundle();

            for (Map.Entry<String, String> entry : remoteMessage.getData().entrySet()) {
                bundle.putString(entry.getKey(), entry.getValue());
            }
            serviceIntent.putExtras(bundle);

            // Passing this as the listener routes the linker's results to recvLauncherResult.
            LauncherLinker linker = new LauncherLinker(getApplicationContext(), this);

            // Pririra 대상 메시지인지 체크
            if (linker.isCloudMessageForFCC(serviceIntent)) {
                linker.runPririraService(serviceIntent);
            }
        }
    }

    @Override
    public void onNewToken(String s) {
        // The new token is only logged here; it is not stored or sent anywhere.
        super.onNewToken(s);
        Log.e("YYYM", "onNewToken");
    }

    @Override
    public void recvLauncherResult(int resultType, String recvData) {
        // Only result type -240 is logged; every other result is ignored.
        if (resultType == -240) {
            Log.e("YYYM", "MyListenerService_recvLauncherResult: "+resultType);
        }
    }

}
