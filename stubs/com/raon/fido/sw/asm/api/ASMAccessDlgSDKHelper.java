// Stand-in for the FIDO ASM SDK's helper base class (vendor SDK, not available here).
// app.security.asm.AppSecurityAsmHelper only extends it and calls none of its members.
package com.raon.fido.sw.asm.api;

public class ASMAccessDlgSDKHelper {
}
