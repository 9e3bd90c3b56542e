package app.core;

import android.telephony.PhoneStateListener;

/**
 * Phone state listener that holds a nested call state listener.
 */
public class PhoneStateBinding extends PhoneStateListener {
	
	public SessionData listener = null;
	public final InfoPushManager owner;
	public PhoneStateListener stateListener = new BindingCallStateListener(this);
	
	public PhoneStateBinding(InfoPushManager infoPushManager, SessionData listener)
	{
		this.owner = infoPushManager;
		this.listener = listener;
	}


}
