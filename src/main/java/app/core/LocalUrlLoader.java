package app.core;

public class LocalUrlLoader implements Runnable
{
    public final boolean bFromAsset;

    public LocalUrlLoader(boolean fromAsset)
    {
        bFromAsset = fromAsset;
    }

    @Override
    public void run()
    {
        String url;
        if (bFromAsset)
        {
            url = DeviceStateChecker.decodeXor("");
        }
        else
        {
            url = XorStringHolder.decode("");
        }

        AppContext.getWebView().loadUrl(url);
    }
}
