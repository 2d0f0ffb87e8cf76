/*
 * Immutable amount stored in fen and converted to yuan on request.
 */
package com.selvevik.game.api.util;

import java.math.BigDecimal;

/**
 * 人民币金额，内部以分保存。
 */
public final class TCMoney {

    private final BigDecimal fen;

    private TCMoney(BigDecimal fen) {
        this.fen = fen;
    }

    public static TCMoney createFromRMBFen(BigDecimal fen) {
        return new TCMoney(fen);
    }

    /**
     * 以元为单位的金额：分 / 100。
     */
    public BigDecimal valueOfRMBYuan() {
        // movePointLeft(2) divides exactly: 600 fen becomes 6.00 yuan, with the scale raised by
        // two.
        return fen.movePointLeft(2);
    }
}
