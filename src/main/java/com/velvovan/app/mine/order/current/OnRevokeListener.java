/*
 * Callback a row uses to ask for an order's revocation by id and position.
 */
package com.velvovan.app.mine.order.current;

public interface OnRevokeListener {
    void onRevoke(String orderId, int position);
}
