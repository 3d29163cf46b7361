package com.wh.authserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.time.Clock;
import java.time.DayOfWeek;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.Period;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.Base64;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the real-name auth server, which can't be had here: a small HTTP server on
 * loopback that answers the auth SDK's methods by its own rules. It checks ID numbers (18
 * characters, a real birth date, the check digit), tells adults from minors by the birth date,
 * answers real-name support from its own setting, and gives minors play time on Friday, Saturday
 * and Sunday from 20:00 to 21:00 by its clock. Each reply is {"method": {code, msg, isSuccess,
 * results}}.
 */
public class AuthServer implements HttpHandler {

    private static final int[] WEIGHTS = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
    private static final String CHECK_DIGITS = "10X98765432";

    private final HttpServer server;
    private Clock clock = Clock.system(ZoneId.of("Asia/Shanghai"));
    private String realNameSupport = "need_auth";

    public AuthServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public void setClock(Clock clock) {
        this.clock = clock;
    }

    /**
     * "need_auth", or "no_need_auth" when the game asks for no real-name check.
     */
    public void setRealNameSupport(String realNameSupport) {
        this.realNameSupport = realNameSupport;
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int status = 200;
        String reply;
        try {
            JSONObject request = new JSONObject(read(exchange.getRequestBody()));
            String method = request.getString("method");
            reply = new JSONObject().put(method, answer(method, request.getJSONObject("params"),
                    exchange.getRemoteAddress().getAddress().getHostAddress())).toString();
        } catch (JSONException e) {
            status = 400;
            reply = "bad request: " + e.getMessage();
        }
        byte[] body = reply.getBytes("UTF-8");
        exchange.sendResponseHeaders(status, body.length);
        OutputStream os = exchange.getResponseBody();
        os.write(body);
        os.close();
    }

    private JSONObject answer(String method, JSONObject params, String callerAddress) throws JSONException {
        LocalDateTime now = LocalDateTime.now(clock);
        if (method.equals("v3.sdkCrack.getIp")) {
            return accept(callerAddress);
        } else if (method.equals("v3.sdkCrack.getGameAuth")) {
            return accept(new JSONObject()
                    .put("real_name_support", realNameSupport)
                    .put("tip_notice", "游客（未实名用户）请先完成实名认证，\n认证后方可进入游戏。")
                    .put("time_over_notice", "根据未成年人防沉迷规定，您仅可在\n周五、周六、周日20:00-21:00进行游戏。"));
        } else if (method.equals("v3.sdkCrack.addCrackAuth")) {
            boolean encoded = params.optBoolean("encode");
            String realName = decode(params.optString("real_name"), encoded).trim();
            LocalDate birthDate = birthDate(decode(params.optString("id_card_number"), encoded), now.toLocalDate());
            if (realName.isEmpty()) {
                return refuse(1001, "请输入真实姓名");
            }
            if (birthDate == null) {
                return refuse(1002, "身份证号码有误，请重新输入");
            }
            boolean adult = Period.between(birthDate, now.toLocalDate()).getYears() >= 18;
            return accept(new JSONObject().put("has_identity", true).put("is_adult", adult).toString());
        } else if (method.equals("v3.sdkCrack.getRemainTime")) {
            DayOfWeek day = now.getDayOfWeek();
            boolean playDay = day == DayOfWeek.FRIDAY || day == DayOfWeek.SATURDAY || day == DayOfWeek.SUNDAY;
            long surplus = playDay && now.getHour() == 20
                    ? Duration.between(now, now.withHour(21).withMinute(0).withSecond(0).withNano(0)).getSeconds()
                    : 0;
            return accept(new JSONObject().put("time_over", surplus <= 0).put("surplus_time", surplus));
        }
        return refuse(404, "unknown method: " + method);
    }

    private static String decode(String value, boolean encoded) {
        if (!encoded) {
            return value;
        }
        try {
            return new String(Base64.getDecoder().decode(value), "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }

    /**
     * The birth date of a valid ID number, or null when the number is not one.
     */
    private static LocalDate birthDate(String id, LocalDate today) {
        if (id.length() != 18 || !id.substring(0, 17).matches("[0-9]{17}")) {
            return null;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * WEIGHTS[i];
        }
        if (Character.toUpperCase(id.charAt(17)) != CHECK_DIGITS.charAt(sum % 11)) {
            return null;
        }
        try {
            LocalDate birthDate = LocalDate.parse(id.substring(6, 14), DateTimeFormatter.BASIC_ISO_DATE);
            return birthDate.isAfter(today) ? null : birthDate;
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    private static JSONObject accept(Object results) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "success").put("isSuccess", true).put("results", results);
    }

    private static JSONObject refuse(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg).put("isSuccess", false);
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = in.read(buffer)) != -1) {
            out.write(buffer, 0, read);
        }
        return out.toString("UTF-8");
    }
}
