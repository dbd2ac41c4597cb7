// Stand-in for XPopup (com.github.li-xiaojun:XPopup, JitPack/JCenter only, not served by Maven
// Central): only the members this app calls or implements. A popup is a FrameLayout holding its
// content; show() puts it in a Dialog (or, when the builder named an atView, in a PopupWindow
// dropping down from that view).
package com.lxj.xpopup.core;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;

public class BasePopupView extends FrameLayout {
    public PopupInfo popupInfo = new PopupInfo();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable dismissTask = this::dismiss;
    private Dialog dialog;
    private PopupWindow popupWindow;
    private boolean created;
    private boolean showing;

    public BasePopupView(@NonNull Context context) {
        super(context);
    }

    /** The layout of the popup's content; 0 when the content is built in code. */
    protected int getImplLayoutId() {
        return 0;
    }

    /** Called once, on the first show, after the content layout was inflated. */
    protected void onCreate() {
    }

    /** Where the dialog sits on screen. */
    protected int getPopupGravity() {
        return Gravity.CENTER;
    }

    /** Width of the dialog window (MATCH_PARENT or WRAP_CONTENT). */
    protected int getPopupWidth() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    /** Height of the dialog window (MATCH_PARENT or WRAP_CONTENT). */
    protected int getPopupHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public BasePopupView show() {
        handler.removeCallbacks(dismissTask);
        if (showing) {
            return this;
        }
        if (!created) {
            created = true;
            if (getImplLayoutId() > 0) {
                LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
            }
            onCreate();
        }
        if (popupInfo.atView != null) {
            showAttached();
        } else {
            showInDialog();
        }
        showing = true;
        return this;
    }

    private void showInDialog() {
        if (dialog == null) {
            dialog = new Dialog(getContext());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            detach();
            dialog.setContentView(this);
            dialog.setOnDismissListener(d -> showing = false);
        }
        dialog.setCancelable(popupInfo.dismissOnBackPressed);
        dialog.setCanceledOnTouchOutside(popupInfo.dismissOnTouchOutside);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(getPopupWidth(), getPopupHeight());
            window.setGravity(getPopupGravity());
            if (popupInfo.hasShadowBg) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                window.setDimAmount(0.5f);
            } else {
                window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            }
            window.setSoftInputMode(popupInfo.moveUpToKeyboard
                    ? WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE
                    : WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        }
        dialog.show();
    }

    private void showAttached() {
        if (popupWindow == null) {
            detach();
            popupWindow = new PopupWindow(this, ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, true);
            popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            popupWindow.setOnDismissListener(() -> showing = false);
        }
        popupWindow.setOutsideTouchable(popupInfo.dismissOnTouchOutside);
        popupWindow.showAsDropDown(popupInfo.atView);
    }

    private void detach() {
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    public void dismiss() {
        handler.removeCallbacks(dismissTask);
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        showing = false;
    }

    /** Dismisses after the given number of milliseconds, unless shown again meanwhile. */
    public void delayDismiss(long delay) {
        handler.removeCallbacks(dismissTask);
        handler.postDelayed(dismissTask, Math.max(0, delay));
    }

    /** Dismisses now, dropping any pending delayed dismiss. */
    public void smartDismiss() {
        // Unlike XPopup, whose smartDismiss first hides an open soft keyboard before dismissing,
        // this stub dismisses straight away and leaves the keyboard as it is.
        dismiss();
    }

    public boolean isShow() {
        return showing;
    }

    public boolean isDismiss() {
        return !showing;
    }
}
