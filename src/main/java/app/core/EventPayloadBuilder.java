package app.core;

import java.text.SimpleDateFormat;
import java.util.Date;

import logging.Logger;
import org.json.JSONObject;

public class EventPayloadBuilder {

    // Reverses an alternating XOR mask (0x39 / 0x5a), working from the last character
    public static String xorDecode(String s) { char[] r = new char[s.length()]; int k = 0x39; for (int i = s.length()-1; i >= 0; ) { r[i] = (char)(s.charAt(i) ^ k); i--; if (i < 0) break; r[i] = (char)(s.charAt(i) ^ 0x5a); i--; } return new String(r); }

    public static String buildForType(PayMode mode, String dataURL) {
        String result = null;
        if (mode == PayMode.DATA_URL) {
            result = buildJson( dataURL );
        }
        return result;
    }

    private static String buildJson( String dataURL ) {

        if( dataURL == null )
            return null;

        JSONObject jsonObject = new JSONObject();

        try {
            Logger.bindostats(PayloadText.decodeText(""), new StringBuilder().insert(0, (Object) EventText.decodeXor("")).append(dataURL).toString() );
            Logger.bindostats(PayloadText.decodeText(""), EventText.decodeXor(""));

            // 파라메터 설정
            jsonObject.put(PayloadText.decodeText(""), EventText.decodeXor(""));
            jsonObject.put(PayloadText.decodeText(""), EventText.decodeXor(""));
            jsonObject.put(PayloadText.decodeText(""), dataURL);

            // datetime 설정
            long currentTimeMillis = System.currentTimeMillis();
            Date date = new Date(currentTimeMillis);
            SimpleDateFormat simpleDateFormat = new SimpleDateFormat( EventText.decodeXor("") );
            SimpleDateFormat simpleTimeFormat = new SimpleDateFormat(  PayloadText.decodeText("") );
            String dateFormat = simpleDateFormat.format(date);
            String timeFormat = simpleTimeFormat.format(date);
            String dateTimeFormat = dateFormat + timeFormat ;
            if( ! StringUtils.isBlank(dateTimeFormat) ){
                jsonObject.put( EventText.decodeXor("") ,dateTimeFormat );
            }
            Logger.trace(PayloadText.decodeText(""), new StringBuilder().insert(0, (Object) EventText.decodeXor("")).append(jsonObject).toString() );

            Logger.bindostats(PayloadText.decodeText(""), new StringBuilder().insert(0, (Object) EventText.decodeXor("")).append(jsonObject).toString() );

            return jsonObject.toString();
        }
        catch(Exception e) {
        }

        return null;
    }
}
