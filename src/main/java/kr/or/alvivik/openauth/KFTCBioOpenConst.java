package kr.or.alvivik.openauth;

/** Marker of the open authentication screens (their data keys are written where used). */
public interface KFTCBioOpenConst {
}
