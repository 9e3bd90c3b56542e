/*
 * A WebView that carries per-page state: a name, a directory path, animation and orientation
 * codes, and a ParameterMap of page parameters, plus the manager that wired it up. All parameter
 * accessors delegate to the map, which initParameter must create first; the other accessors use it
 * without a null check. loadUrl can skip javascript: calls while an edit field is focused. After
 * each load it reapplies a transparent background and a layer type, chosen from the per-view
 * hardware flag or the configured acceleration mode.
 */
package m.client.android.library.core.customview;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.webkit.WebView;

import m.client.android.library.core.managers.WNInterfaceManager;

import app.config.AppConfig;
import app.config.ParameterMap;

import app.bridge.PageUtils;
import app.bridge.LogUtil;

public class MPWebView extends WebView
{
	private String name = "";
	private String filePath = "";
	private int animationType = 1;
	private int orientationType = 0;
	protected ParameterMap parameter = null;
	
	private Context context;
	
	private WNInterfaceManager wnInterfaceManager = null;
	
	private boolean hwAccelerateFlag = false;
	
	public MPWebView(Context context) {
		super(context);
		this.context = context;
		
	}
	
	/**
	 * A missing key yields an empty string instead of null.
	 */
	public String getParameterValue(String value)
	{
		String param = (String)parameter.get(value);
		return param == null ? "" : param;
	}
	
	/**
	 * The first call builds the map from the query data, and later calls merge more pairs into the
	 * same map.
	 */
	public void initParameter(String paramData)
	{
		if(parameter == null) parameter = new ParameterMap(paramData);
		else parameter.addQueryString(paramData);
	}
	
	public String getParameterData()
	{
		String param = parameter.toDetailedJson();
		return param == null ? "" : param;
	}
	
	public void addParameter(String key, String value)
	{
		parameter.put(key, value);
	}
	
	public void removeParameter(String key)
	{
		parameter.remove(key);
	}
	
	public void clearParameter()
	{
		parameter.clear();
	}

	public void loadParameterFile(String paramFile)
	{
		parameter.addQueryString(paramFile);
	}
	
	public int getAnimationType() 
	{
		return animationType;
	}
	
	public String getFilePath() 
	{
		return filePath;
	}
	
	public String getName() 
	{
		return name;
	}
	
	public int getOrientationType() 
	{
		return orientationType;
	}
	
	public ParameterMap getParameter() 
	{
		return parameter;
	}
	
	public WNInterfaceManager getWNInterfaceManager() 
	{
		return wnInterfaceManager;
	}
	
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	@Override
	public void loadUrl(final String url) {
		// The hit test is optional. If it throws NullPointerException it stays null, and the
		// keyboard check below then lets the URL load.
		HitTestResult hitTestResult = null;
		try {
			hitTestResult = getHitTestResult();
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		
		try {
			// When the keyboard is to be kept, javascript: URLs are skipped while an edit text is focused
            if(!AppConfig.getInstance().isKeepKeyboardEdittext()
            			|| 
            	!(url.startsWith("javascript:") 
            			&& hitTestResult != null
            			&& hitTestResult.getType() == WebView.HitTestResult.EDIT_TEXT_TYPE))
				super.loadUrl(url);
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		setBackgroundColor(0);
		
		// The per-view flag takes precedence over the configured mode. With the flag off and a
		// mode other than hardware or software, the layer type is left as it was.
		if (hwAccelerateFlag) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
            if (isHardwareAccelerated()) {
            	LogUtil.fileLog("MPWebView","on Hardware Accelerate");
			}
		} else {
			if(Build.VERSION.SDK_INT >= 11) {
				if (AppConfig.getInstance().getAccelerationMode().equals("hardware")) {
		        	setLayerType(View.LAYER_TYPE_HARDWARE, null);
		        } else if (AppConfig.getInstance().getAccelerationMode().equals("software")) {
		        	setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		        }
			}
		}
		
	}
	
	public void setAnimationType(int animationType) 
	{
		this.animationType = animationType;
	}
	
	public void setAnimationType(String animationType) 
	{
		this.animationType = PageUtils.parseAnimationType(animationType);
	}
	
	public void setFilePath(String filePath) 
	{ 
		// keep only the directory part of the path
		String[] arr = filePath.split("/");
		// For example, "www/html/main.html" has last segment "main.html", which is found at index
		// 9, so the stored path is "www/html/".
		this.filePath = filePath.substring(0,filePath.indexOf(arr[arr.length - 1]));
	}
	
	public void setHwAccelerateFlag(boolean flag) { hwAccelerateFlag = flag; }
	
	public void setName(String name) 
	{
		this.name = name;
	}
	
	public void setOrientationType(int orientationType) 
	{
		this.orientationType = orientationType;		
	}
	
	public void setOrientationType(String orientationType) 
	{
		setOrientationType(PageUtils.parseOrientation(orientationType));
	}
	
	public void setParameter(String key , String value) 
	{
		parameter.put(key, value);
	}
	
	public void setWNInterfaceManager(WNInterfaceManager wnInterfaceManager) 
	{
		this.wnInterfaceManager = wnInterfaceManager;
	}
	
	
}
