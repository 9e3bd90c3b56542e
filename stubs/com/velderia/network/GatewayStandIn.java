// Stand-in for the Velderia payment gateway (PayOn, payments, dukpt/keydn, dukpt/ipek) and the
// pay screens' config host (GET /config): a small HTTP server on loopback that answers each
// request from its content. It holds the private half of assets/PublicKey.pem (a key pair made
// for this project) and a base derivation key (BDK) of its own. Cards are issued through
// issueCard: their MIFARE keys and S-code are derived from the CSN under a card master key.
package com.velderia.network;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.Mac;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class GatewayStandIn {
    private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQDXueIlu/0TeATD7Qk6xLOWHxFAAtuLuwjBI22CqAykoj/2+ocpeUuGoM866EaDzazJFZ2j4y1zw9w0GJVJO8w5epX5GIb71wf+b+H0AHVaw9xXcrtpLUOOdJUQBF/Q1eSXVi1IQiGUZJUuDoHPMjmDsXMjeQQRfMF5xWpbtSlOfXUAXRhRpUCjZ/KDXG6KPRXU2jVbyPQfg0md+zewXKkT+fhkIyIZSkLbmCNSdj0vepI3bcqOjErk57yYHOpz/pkREdZVdzJW9pTh5AUTlVEJwM1SFJ1zMFtQ2oMFYjcqa6UvOWULJiaJX+mQIbhW16tqtMZffaQITIheauJe8MdxAgMBAAECggEABVzqZZhBECMXcTx7EoIx2b1Pezkm9pgRfWWxUwJ1AAHFl9D+G7aXfVMRm8wK9rtd/IjESL780ggwOP5UdcPeDZ7BzDXDI08i9H0ZD60UPcupNmZUiOaWa5vz2bhWHnW2z1lV2lpEhfEjMUgsi3da7S5z55GaW4nvsGSLQpjkHD6f/1AYcPSN+shJH0mktWVn9ewqk2hb90XolyT1PYVcfSuhaXnquMXxAsUlrUp2/fMSB6BhWpHo0R9o7U5rvoQsgFeXTc4o0GKCmF2RBN6xSo4MAwigVc2Xtm3PbFLXulFjj0Sx3FNjgLDFnvNIcqp88soe+4GPtE1Vad7fZhvN7QKBgQD3AibTgljr/MOEOxiMqnCx8F1tO7d4ggsZ3vs/53ewfYvimnA9XWsx0riYO4is70cnOm+eNZTKfsz0DB/U8SLtA797VjOIw2w4SewTzbkLP+nLBvNrThAhRiJd00Qx1xCsxUJT7rlXK+wjmSfAUERRBHM5YT3M0pY7FOSSPL23HQKBgQDflDcDtjKce9yofIwBIunBm1Mamwfg8QqwqTDaSZDd8xPDW5RNE3G9XswRXWCdbHYzS33/42ThTVxWR/nu/EqP4mlP+aca+eW8B2LEnpChMqFM1nrlopBz3IUuP7TQ2+uMArE+H/XkNhaCKyhqgEfp+Gm7j74ZTasIjRV0ADpdZQKBgEeutSvOeRXLHcZjDAXOdLP+6G4J1X3AZ45TeqCaAM8UMCNL5GS6lqA34eAz7r8ZFZIZ0EiejhaR49KzLg2zCQq1er1FT+FRrTdMpJk+q4PLQYLs+nlahy3Q16pY5EJ+glVRTaVj8x+MHJRcHwAdiyXj37h4MuIc/wIYVxjlTb01AoGAF9fJiibK/O8kl/84OwLLJO94jFTOIUnzVuWkJRNFVLYQfHvus82ICqbqYkuv+vnPHSdG15wbbP+AAl+Iotja5r9Bddrs3C6cNlIfUVKLn/UzSGtzDbwpZYG13jnDAacCVpsO5c4ovd6axeTuWXU2thfcxrjMkAw9WhsZl5ZSoxUCgYAgozl2Yx8TRP4ugemPR7qyb3KKfuqo2bmYsdXvo/mNk6T/Mm4j7DXNOwbuOUbFDJWKb9CpCfqZFSAg8O+gsfZd3FOlyeSuZdRCbzvXxyxQWSmCk04Xu/6xXInKhDnJuav8EiZ1BNS/vRTThjXBAkq+v1QJcYXGjKLWE2dxObp08g==";

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final SecureRandom random = new SecureRandom();
    private final byte[] bdk = new byte[16];
    private final byte[] cardMasterKey = new byte[16];
    private final Map<String, byte[]> pendingRandom = new HashMap<>();
    private final Map<String, Integer> balances = new HashMap<>();
    private int authNo;
    private String config = "{}";

    public GatewayStandIn() throws IOException {
        random.nextBytes(bdk);
        random.nextBytes(cardMasterKey);
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", this::handle);
    }

    /** Starts the server and points HttpPostHandler's settings at it; returns its base URL. */
    public String start() {
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        System.setProperty(HttpPostHandler.PROD_PROPERTY, base);
        System.setProperty(HttpPostHandler.DEV_PROPERTY, base);
        return base;
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void setConfig(String json) {
        config = json;
    }

    /** Issues a card (CSN hex) with a balance; returns its sector 0 and sector 12 keys. */
    public synchronized byte[][] issueCard(String csn, int balance) throws Exception {
        balances.put(csn.toUpperCase(), balance);
        return new byte[][]{Arrays.copyOf(derive(cardMasterKey, "K0" + csn.toUpperCase()), 6),
                Arrays.copyOf(derive(cardMasterKey, "K12" + csn.toUpperCase()), 6)};
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String reply;
        try {
            if (path.endsWith("/config")) {
                synchronized (this) { reply = config; }
            } else {
                JsonObject in = gson.fromJson(new String(body, StandardCharsets.UTF_8), JsonObject.class);
                JsonObject out;
                synchronized (this) {
                    if (path.endsWith("/dukpt/keydn")) out = keydn(in);
                    else if (path.endsWith("/dukpt/ipek")) out = ipek(in);
                    else if (path.endsWith("/PayOn")) out = payOn(in);
                    else if (path.endsWith("/payments")) out = payments(in);
                    else out = result("100");
                }
                reply = gson.toJson(out);
            }
        } catch (Exception e) {
            reply = gson.toJson(result("100"));
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json; charset=UTF-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private JsonObject keydn(JsonObject in) throws Exception {
        String catId = str(in, "inCatID");
        if (catId.isEmpty()) return dukpt(result("200"), 601, "CAT ID 없음");
        byte[] rnd = new byte[32];
        random.nextBytes(rnd);
        pendingRandom.put(catId, rnd);
        Signature signer = Signature.getInstance("SHA256withRSA");
        signer.initSign(privateKey());
        signer.update(rnd);
        JsonObject out = dukpt(result("200"), 0, "정상");
        out.addProperty("outRandomData", b64(rnd));
        out.addProperty("outHashData", b64(MessageDigest.getInstance("SHA-256").digest(rnd)));
        out.addProperty("outSignValue", b64(signer.sign()));
        return out;
    }

    private JsonObject ipek(JsonObject in) throws Exception {
        byte[] expected = pendingRandom.remove(str(in, "inCatID"));
        Cipher rsa = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsa.init(Cipher.DECRYPT_MODE, privateKey());
        byte[] block = rsa.doFinal(Base64.getMimeDecoder().decode(str(in, "inEnc")));
        if (expected == null || block.length != 16 + expected.length
                || !Arrays.equals(Arrays.copyOfRange(block, 16, block.length), expected)) {
            return dukpt(result("200"), 603, "상호인증 실패");
        }
        byte[] ksn = Base64.getMimeDecoder().decode(str(in, "inKsn"));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(block, 0, 16, "AES"), new IvParameterSpec(new byte[16]));
        JsonObject out = dukpt(result("200"), 0, "정상");
        out.addProperty("outEnc", b64(aes.doFinal(ipekOf(ksn))));
        return out;
    }

    private JsonObject payOn(JsonObject in) throws Exception {
        String csn = str(in, "inCSN").toUpperCase();
        if (!balances.containsKey(csn)) return van(result("100"), "8100", "미등록 카드");
        JsonObject out = result("200");
        out.addProperty("outVanRespCode", 0);
        out.addProperty("outVanRespMsg", "정상");
        out.addProperty("outSCode", sCode(csn));
        out.addProperty("outKey0", hex(Arrays.copyOf(derive(cardMasterKey, "K0" + csn), 6)));
        out.addProperty("outKey12", hex(Arrays.copyOf(derive(cardMasterKey, "K12" + csn), 6)));
        return out;
    }

    /** Decrypts the card data under the DUKPT key of the KSN and checks the card. */
    private JsonObject payments(JsonObject in) throws Exception {
        byte[] ksn = Base64.getMimeDecoder().decode(str(in, "inKsn"));
        Cipher aes = Cipher.getInstance("AES/CBC/PKCS5Padding");
        aes.init(Cipher.DECRYPT_MODE, new SecretKeySpec(Arrays.copyOf(hmac(ipekOf(ksn), ksn), 16), "AES"), new IvParameterSpec(new byte[16]));
        String card;
        try {
            card = new String(aes.doFinal(Base64.getMimeDecoder().decode(chars(in, "inCardNo"))), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return van(result("100"), "8001", "카드 데이터 복호화 실패");
        }
        String[] parts = card.split("=");
        int amount = in.get("inTotAmt").getAsInt();
        String cardNum;
        if (parts.length == 4) {
            Integer balance = balances.get(parts[0]);
            if (balance == null || !parts[3].equals(sCode(parts[0]))) return van(result("100"), "8100", "카드 인증 실패");
            if (balance < amount) return van(result("100"), "5100", "잔액 부족");
            balances.put(parts[0], balance - amount);
            cardNum = parts[0];
        } else if (parts.length == 2 && luhn(parts[0])) {
            cardNum = parts[0];
        } else {
            return van(result("100"), "8037", "카드번호 오류");
        }
        String tranId = str(in, "inTranid");
        byte[] payOnNum = String.format("%08d%08d", ++authNo, random.nextInt(100000000)).getBytes(StandardCharsets.US_ASCII);
        SecretKeySpec kCode = new SecretKeySpec(tranId.substring(4).getBytes(StandardCharsets.UTF_8), "AES");
        Cipher ecb = Cipher.getInstance("AES/ECB/PKCS5Padding");
        ecb.init(Cipher.ENCRYPT_MODE, kCode);
        String cipherB64 = b64(ecb.doFinal(payOnNum));
        Mac mac = Mac.getInstance("HmacMD5");
        mac.init(kCode);
        String value = cipherB64 + "." + b64(mac.doFinal(cipherB64.getBytes(StandardCharsets.UTF_8)));

        JsonObject out = van(result("200"), "0000", "정상승인");
        out.addProperty("outAuthNo", String.format("%08d", authNo));
        out.addProperty("outAuthDate", new SimpleDateFormat("yyyyMMdd").format(new Date()));
        out.addProperty("outIssuerCode", "01");
        out.addProperty("outIssuerName", "PAYON");
        out.addProperty("outAccepterCode", "01");
        out.addProperty("outAccepterName", "PAYON");
        out.addProperty("outMerchantRegNo", str(in, "inBusinessNo"));
        out.addProperty("outCardNum", cardNum.substring(0, Math.min(6, cardNum.length())) + "******");
        out.add("outPayOnNum", gson.toJsonTree(value.toCharArray()));
        return out;
    }

    private byte[] ipekOf(byte[] ksn) throws Exception {
        byte[] base = ksn.clone();
        base[7] = base[8] = base[9] = 0;
        return Arrays.copyOf(hmac(bdk, base), 16);
    }

    private String sCode(String csn) throws Exception {
        return hex(Arrays.copyOf(derive(cardMasterKey, "S" + csn), 4));
    }

    private static boolean luhn(String number) {
        if (!number.matches("\\d{13,19}")) return false;
        int sum = 0;
        for (int i = 0; i < number.length(); i++) {
            int d = number.charAt(number.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static byte[] derive(byte[] key, String label) throws Exception {
        return hmac(key, label.getBytes(StandardCharsets.UTF_8));
    }

    private static byte[] hmac(byte[] key, byte[] data) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(key, "HmacSHA256"));
        return mac.doFinal(data);
    }

    private static PrivateKey privateKey() throws Exception {
        return KeyFactory.getInstance("RSA").generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(PRIVATE_KEY)));
    }

    private static JsonObject result(String code) {
        JsonObject out = new JsonObject();
        out.addProperty("outResultCode", code);
        return out;
    }

    private static JsonObject dukpt(JsonObject out, int code, String msg) {
        out.addProperty("outDukptRespCode", code);
        out.addProperty("outDukptRespMsg", msg);
        return out;
    }

    private static JsonObject van(JsonObject out, String code, String msg) {
        out.addProperty("outVanRespCode", code);
        out.addProperty("outVanRespMsg", msg);
        return out;
    }

    private static String str(JsonObject in, String key) {
        return in.has(key) && !in.get(key).isJsonNull() ? in.get(key).getAsString() : "";
    }

    private static String chars(JsonObject in, String key) {
        StringBuilder sb = new StringBuilder();
        if (in.has(key) && in.get(key).isJsonArray()) in.getAsJsonArray(key).forEach(c -> sb.append(c.getAsString()));
        return sb.toString();
    }

    private static String b64(byte[] bytes) {
        return Base64.getEncoder().encodeToString(bytes);
    }

    private static String hex(byte[] bytes) {
        StringBuilder sb = new StringBuilder();
        for (byte b : bytes) sb.append(String.format("%02X", b));
        return sb.toString();
    }
}
