/*
 * Shows a popup with copy, delete and cancel actions for one list row and dims the host window
 * while it is open. Each showPopup call inflates a fresh window bound to the given position. Copy
 * and delete are forwarded to the PopupActionListener, and every action dismisses the window. The
 * dismiss listener restores full window opacity whichever way the popup closes.
 */
package com.velvovan.app.mine.address.list;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.velvovan.app.R;

public class AddressPopupMenu {

    private Activity activity;
    private PopupActionListener listener;

    public AddressPopupMenu(Activity activity, PopupActionListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Changes the alpha of the whole activity window. At exactly 1.0 the dim flag is cleared; any
     * other value sets it. setAttributes then applies both the alpha and the flag change.
     */
    private void setWindowAlpha(float alpha) {
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        if (alpha == 1.0f) {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        } else {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        }
        activity.getWindow().setAttributes(layoutParams);
    }

    public void showPopup(View parent, final int position) {
        View view = View.inflate(activity, R.layout.mine_popup_address, null);
        // Full width, height wrapped to its content; the last argument makes it focusable.
        final PopupWindow popupWindow = new PopupWindow(view, RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        view.findViewById(R.id.tv_copy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismissal, and dismissal then triggers the alpha reset.
                listener.copyAddress(position);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.deleteAddress(position);
                popupWindow.dismiss();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        // Dimension resources are converted to pixels and truncated to int. They are negated
        // below, so the popup is shifted left and up from its default drop-down spot under the
        // anchor.
        int xOff = (int) activity.getResources().getDimension(R.dimen.dp_20);
        int yOff = (int) activity.getResources().getDimension(R.dimen.dp_94);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // With outside touch enabled, a tap outside dismisses the popup, which also runs
        // PopupDismissListener.
        popupWindow.setOutsideTouchable(true);
        // Clipping is off, so the popup may extend past the screen edges when the negative offsets
        // push it beyond the anchor.
        popupWindow.setClippingEnabled(false);
        popupWindow.setOnDismissListener(new PopupDismissListener());
        popupWindow.setAnimationStyle(android.R.style.Animation_Activity);
        popupWindow.showAsDropDown(parent, -xOff, -yOff);
        // Dimming starts after the popup is shown; every dismissal path restores it through
        // PopupDismissListener.
        setWindowAlpha(0.5f);
    }

    private class PopupDismissListener implements PopupWindow.OnDismissListener {

        @Override
        public void onDismiss() {
            setWindowAlpha(1.0f);
        }
    }

    /**
     * Implemented by AddressListFragment; positions are list indexes taken from the row that
     * opened the popup.
     */
    public interface PopupActionListener {

        void copyAddress(int position);

        void deleteAddress(int position);
    }
}
