/*
 * Extends the imported SDK helper, adding one static SessionInfo field shared by all callers.
 */
package app.security.asm;

import com.raon.fido.sw.asm.api.ASMAccessDlgSDKHelper;

public class AppSecurityAsmHelper extends ASMAccessDlgSDKHelper {
    public static SessionInfo sessionInfo;
}
