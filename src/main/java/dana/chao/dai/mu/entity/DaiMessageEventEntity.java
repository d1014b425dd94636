package dana.chao.dai.mu.entity;

/** An EventBus message: "goLogin" or "outLogin". */
public class DaiMessageEventEntity {
    private final String message;

    public DaiMessageEventEntity(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
