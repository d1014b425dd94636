package dana.chao.dai.mu.config;

/**
 * The server's addresses. The base address is the system property {@code dai.server}, by default
 * the server replacement on this machine.
 */
public class DaiConstantValue {
    public static final String BASE_URL = System.getProperty("dai.server", "http://127.0.0.1:8765/");
    public static final String FCMTOKEN = BASE_URL + "user/pushToken";
    public static final String USER_BEHAVIOR = BASE_URL + "user/behavior";
    public static final String GATE_WAY = BASE_URL + "user/gateWay";
    public static final String FB_LOGIN = BASE_URL + "user/fbLogin";
}
