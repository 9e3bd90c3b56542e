/*
 * Sends a JSON request built from PayData to the "PayOn" sub-path and turns the reply into a
 * result object. InData is filled once from PayData and the shared terminal values in
 * PayData.Info, then serialized with the inherited gson. Both sendMessage overloads set the
 * inherited sam flag to true before posting. One overload hands the reply to the inherited typed
 * postMessage and turns any failure into an Exception carrying the C199 message. The other parses
 * the reply itself, copies it into an OutData the caller supplies, and reports failure as C199 in
 * that object instead of throwing.
 */
package com.velderia.cellfiegw.credit;

import com.velderia.cellfiegw.GatewayListener;
import com.velderia.cellfiegw.proxy.HostMessage;
import com.velderia.cellfiegw.proxy.PayData;
import com.velderia.cellfiegw.proxy.TransType;
import com.velderia.cellfiegw.proxy.Utils;
import com.velderia.network.HttpPostHandler;

public class PayOn extends HttpPostHandler {
    /**
     * Passed as the only element of the path array in every post from this class.
     */
    final String SUB_PATH = "PayOn";

    /**
     * Leaves listener unset; only the two-argument constructor supplies one.
     */
    public PayOn(boolean outLog) {
        super();
        this.outLog = outLog;
    }
    public PayOn(boolean outLog, GatewayListener listener) {
        super();
        this.outLog = outLog;
        this.listener = listener;
    }

    /**
     * The caught exception is not attached, so callers see only the C199 message and lose the
     * original cause and stack.
     */
    public void sendMessage(PayOn.InData inData) throws Exception {
        try {
            this.sam = true;
            postMessage(gson.toJson(inData), new String[]{SUB_PATH}, PayOn.OutData.class);
        } catch (Exception e) {
            throw new Exception(HostMessage.C199.getMessage());
        }
    }

    /**
     * POST로 데이터 전송
     */
    public void sendMessage(PayOn.InData inData, PayOn.OutData outData) {
        // Nothing escapes from this method: a post error, unparsable JSON, or a null parse result
        // (the getter calls on it then throw) all end with outData's result code set to C199.
        try {
            this.sam = true;
            String response = postMessage(gson.toJson(inData), new String[]{SUB_PATH});
            OutData result = gson.fromJson(response, OutData.class);
            // Copies field by field into the caller's object instead of replacing it, so the
            // caller keeps its own reference and reads the reply's values through it.
            outData.setOutResultCode(result.getOutResultCode());
            outData.outVanRespCode = result.getOutVanRespCode();
            outData.outVanRespMsg = result.getOutVanRespMsg();
            outData.outSCode = result.getOutSCode();
            outData.outKey0 = result.getOutKey0();
            outData.outKey12 = result.getOutKey12();
        } catch (Exception e) {
            outData.setOutResultCode(HostMessage.C199);
        }
    }

    /**
     * Request body serialized by gson.toJson in sendMessage.
     */
    public static class InData {
        String inCatID;
        String inTranCode;
        int inTotAmt;
        String inTranDate;
        String inTranTime;
        String inTermName;
        String inTermOS;
        /**
         * The constructor never sets inCSN; it stays null unless setInCSN is called.
         */
        String inCSN;


        /**
         * 미래확장을 위한 예약된 변수
         */
        String rfu1;
        String rfu2;
        String rfu3;
        String rfu4;
        String rfu5;

        public InData(PayData payData) {
            this.inCatID = payData.getInStoreCatId();
            this.inTranCode = TransType.valueOfNumber(payData.getInPayType()).getCode(); // 거래유형
            this.inTotAmt = payData.getInTotalAmount(); // 입력한 금액
            // Date and time come from two separate getDateTime calls, the flag choosing which part
            // is returned.
            this.inTranDate = Utils.getDateTime(true);
            this.inTranTime = Utils.getDateTime(false);
            this.inTermName = PayData.Info.termName; // 단말기명
            this.inTermOS = PayData.Info.termOS; // 단말기OS
            // A reserved value is copied only when PayData has one; otherwise the field keeps its
            // default of null.
            if (payData.getRFU1() != null) this.rfu1 = payData.getRFU1();
            if (payData.getRFU2() != null) this.rfu2 = payData.getRFU2();
            if (payData.getRFU3() != null) this.rfu3 = payData.getRFU3();
            if (payData.getRFU4() != null) this.rfu4 = payData.getRFU4();
            if (payData.getRFU5() != null) this.rfu5 = payData.getRFU5();
        }

        public void setInTranDate(String inTranDate) {
            this.inTranDate = inTranDate;
        }

        public void setInTranCode(String inTranCode) {
            this.inTranCode = inTranCode;
        }

        public void setInTranTime(String inTranTime) {
            this.inTranTime = inTranTime;
        }

        public void setInTotAmt(int inTotAmt) {
            this.inTotAmt = inTotAmt;
        }

        public void setInCatID(String inCatID) {
            this.inCatID = inCatID;
        }

        public void setInTermName(String inTermName) {
            this.inTermName = inTermName;
        }

        public void setInTermOS(String inTermOS) {
            this.inTermOS = inTermOS;
        }

        public void setInCSN(String inCSN) {
            this.inCSN = inCSN;
        }

        public void setRfu1(String rfu1) {
            this.rfu1 = rfu1;
        }

        public void setRfu2(String rfu2) {
            this.rfu2 = rfu2;
        }

        public void setRfu3(String rfu3) {
            this.rfu3 = rfu3;
        }

        public void setRfu4(String rfu4) {
            this.rfu4 = rfu4;
        }

        public void setRfu5(String rfu5) {
            this.rfu5 = rfu5;
        }
    }

    /**
     * Reply object filled from the response JSON; outVanRespCode is an int here, unlike the String
     * in Payments.OutData.
     */
    public static class OutData {
        /** 응답코드 */
        HostMessage outResultCode;
        /** 밴사 응답코드 */
        int outVanRespCode;
        /** 밴사 응답메시지 */
        String outVanRespMsg;
        /** S_code */
        String outSCode;
        String outKey0;
        String outKey12;

        /**
         * OutData 기본생성자
         */
        public OutData() {}

        /**
         * OutData 생성자
         */
        public OutData(HostMessage resultCode) {
            // Builds a status-only result, with every other field left at null or 0.
            this.outResultCode = resultCode;
        }

        public String getOutKey0() {
            return outKey0;
        }

        public String getOutKey12() {
            return outKey12;
        }

        public HostMessage getOutResultCode() {
            return outResultCode;
        }

        public String getOutSCode() {
            return outSCode;
        }

        public int getOutVanRespCode() {
            return outVanRespCode;
        }

        public String getOutVanRespMsg() {
            return outVanRespMsg;
        }

        public void setOutResultCode(HostMessage outResultCode) {
            this.outResultCode = outResultCode;
        }
    }
}
