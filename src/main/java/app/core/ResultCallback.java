package app.core;

import api.parse.SessionConfig;

public interface ResultCallback {

	public void onComplete();
	public void onFailure(SessionConfig order, String error);

}
