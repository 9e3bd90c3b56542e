package app.core;

public class InstanceHolder
{
	private static final ExecutorManager instance = new ExecutorManager();
	
	private InstanceHolder() {}
	
	public static ExecutorManager getInstance() { return InstanceHolder.instance; }
}
