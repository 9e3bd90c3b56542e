/*
 * Reads and writes strings in a private preferences file through one editor, which is made in the
 * constructor and committed after each write. Under the key msgSeq the value is a comma list: the
 * day in yyyy-MM-dd form, then the message ids saved that day. Any other key simply stores the id.
 */
package app.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.text.SimpleDateFormat;
import java.util.Date;

public class PushPrefs {

	SharedPreferences prefs;
	SharedPreferences.Editor editor;
	
	public PushPrefs(Context context){
		
		prefs = context.getSharedPreferences("com.tigensoft", Context.MODE_PRIVATE);
		editor = prefs.edit();
	}
	
	public String getValue(String KEY){
		
		return prefs.getString(KEY, "");
	}
	
	public void saveMessage(String KEY, String msgId){
		
		if(KEY.equals("msgSeq")){
			
			long timeStamp = System.currentTimeMillis();
			Date date = new Date(timeStamp);
			// The day follows the device's default time zone, which therefore decides when the
			// list restarts.
			SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
			String sTime = formatter.format(date);
			
			Log.i("acmesoft.push","time : "+sTime);
			
			String beforeData = prefs.getString(KEY, "");
			
			if(!beforeData.equals("")){
				// The list grows only while its leading date is today. If the stored list starts
				// with today's date and ends in 7, id 9 is appended after it. On a later day the
				// list becomes that day's date followed by 9 alone.
				if(beforeData.split(",")[0].equals(sTime)){
					
					editor.putString(KEY, beforeData+","+msgId);
					
					Log.i("acmesoft.push","msgSeq Preference1 : "+beforeData+","+msgId);
				} else {
					
					editor.putString(KEY, sTime+","+msgId);
					
					Log.i("acmesoft.push","msgSeq Preference2 : "+sTime+","+msgId);
				}				
			} else {
				
				editor.putString(KEY, sTime+","+msgId);
				
				Log.i("acmesoft.push","msgSeq Preference3 : "+sTime+","+msgId);
			}
		} else {
			editor.putString(KEY, msgId);
		}
		
		editor.commit();
	}
}
