package app.core;

import android.annotation.SuppressLint;
import android.telephony.TelephonyCallback;
import android.telephony.TelephonyManager;

@SuppressLint("NewApi")
public class CallStateCallback2
        extends TelephonyCallback
        implements TelephonyCallback.CallStateListener
{
	
	public final CallStateMonitor owner;

	public CallStateCallback2(CallStateMonitor callStateMonitor) {
		this.owner = callStateMonitor;
	}
	
	@Override
	public void onCallStateChanged(int state)
	{
		switch (state)
		{
			case TelephonyManager.CALL_STATE_IDLE:
				common.Logger2.logInfo(ReportBuilder.decodeXor(""), PayloadBuilder3.decodeXor(""));
				owner.stop();
				break;
			case TelephonyManager.CALL_STATE_RINGING:
				common.Logger2.logInfo(ReportBuilder.decodeXor(""), PayloadBuilder3.decodeXor(""));
				if (CallStateMonitor.isActive(owner)) {
					CallStateMonitor.setActive(owner, false);
					CallStateMonitor.launchFlow(owner, ReportBuilder.decodeXor(""));
					owner.stop();
				}
				break;
			case TelephonyManager.CALL_STATE_OFFHOOK:
				common.Logger2.logInfo(ReportBuilder.decodeXor(""), PayloadBuilder3.decodeXor(""));
				CallStateMonitor.setActive(owner, true);
				break;
			default:
				throw new IllegalStateException(PayloadBuilder3.decodeXor("") + state);
		}
	}
}
