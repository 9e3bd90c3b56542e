package res;

/** Resource ids of the fingerprint dialog (com.seltavel.landetia.fingerprint). */
public final class AnimRes {
    public static final int vibrate_anim = com.idongbusmart.R.anim.vibrate_anim;
}
