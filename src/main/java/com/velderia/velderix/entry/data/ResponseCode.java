package com.velderia.velderix.entry.data;

public enum ResponseCode {
    C100(100, "결제 실패"),
    C105(105, "카드 데이터 길이 오류"),
    C108(108, "PayOn 인증 실패"),
    C109(109, "카드 읽기 실패"),
    C113(113, "보안 하드웨어 미지원"),
    C114(114, "무결성 검증 실패"),
    C119(119, "재시도 횟수 초과"),
    C120(120, "카드 인식 실패"),
    C200(200, "정상"),
    C201(201, "카드 대기"),
    C202(202, "카드 인식"),
    C203(203, "결제 요청"),
    C600(600, "키 다운로드 실패"),
    C601(601, "카드 데이터 암호화 실패"),
    C602(602, "키 다운로드 필요"),
    C701(701, "망취소"),
    C702(702, "망취소 요청"),
    C800(800, "NFC 꺼짐");

    private final int code;
    private final String message;

    ResponseCode(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static ResponseCode valueOfCode(int code) {
        for (ResponseCode value : values()) {
            if (value.code == code) return value;
        }
        return null;
    }
}
