package com.pelvinia.sportpartner.event;

public class OrderParams {
    public final Long targetId;
    public final Long groupId;
    public final Integer kind;
    public final Long orderId;
    public final String content;

    /**
     * Kind 1, with no group id.
     */
    public static OrderParams create(Long targetId, Long orderId, String content) {
        return new OrderParams(targetId, null, 1, orderId, content);
    }

    /**
     * Kind 2, which carries a group id.
     */
    public static OrderParams create(Long targetId, Long groupId, Long orderId, String content) {
        return new OrderParams(targetId, groupId, 2, orderId, content);
    }

    /**
     * Private, so kind is only ever 1 or 2, as set by the two factories.
     */
    private OrderParams(Long targetId, Long groupId, Integer kind, Long orderId, String content) {
        this.targetId = targetId;
        this.groupId = groupId;
        this.kind = kind;
        this.orderId = orderId;
        this.content = content;
    }
}
