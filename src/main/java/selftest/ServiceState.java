/*
 * Keeps one shared mode value, starting at 1230, that subclasses read, set and check; only 1230
 * and 1240 count as valid.
 */
package selftest;

public abstract class ServiceState{
    
    
    private static int mode = 1230;
    
    
    protected static final int getMode(){
        return mode;
    }
    
    protected static final boolean isModeValid(){
        if(mode != 1230 && mode != 1240){
            return false;
        }
     
        return true;
    }
    
    protected static final  synchronized void setMode(int NewMode){
        mode = NewMode;
    }

}
