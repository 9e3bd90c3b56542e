package com.velderia.velderix.entry.dukpt;

public enum DukptResponseCode {
    C000(0, "정상"),
    C601(601, "키 다운로드 실패"),
    C602(602, "상호인증 시작 실패"),
    C603(603, "IPEK 요청 실패"),
    C604(604, "상호인증 종료 실패"),
    C606(606, "암호키 생성 실패"),
    C607(607, "카드 데이터 암호화 실패");

    private final int code;
    private final String message;

    DukptResponseCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
