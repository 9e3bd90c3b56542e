package contract;

import app.config.ParameterMap;

/** A screen that holds the parameters it was opened with. */
public interface ParameterHolder {
	ParameterMap getParameters();
}
