package dana.chao.dai.mu.entity;

/** The body of a non-200 answer. */
public class DaiCodeEntity {
    public String errorMsg;
}
