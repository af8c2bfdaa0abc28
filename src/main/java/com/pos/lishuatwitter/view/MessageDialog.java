/*
 * Builds a two-button BaseDialog fluently. Each setter changes the same dialog at once and returns
 * the builder, and show displays the dialog and returns it. The listener is read only when a
 * button is clicked, so setListener may come before or after setConfirm and setCancel. With no
 * listener set, a click only closes the dialog.
 */
package com.pos.lishuatwitter.view;

import android.content.Context;
import android.content.DialogInterface;

import com.hjq.base.BaseDialog;

/**
 * 消息对话框：确定、取消两个按钮
 */
public final class MessageDialog {

    public static final class Builder {
        private final BaseDialog mDialog;
        private OnListener mListener;

        public Builder(Context context) {
            mDialog = new BaseDialog(context);
        }

        public Builder setTitle(CharSequence text) {
            mDialog.setTitle(text);
            return this;
        }

        public Builder setMessage(CharSequence text) {
            mDialog.setMessage(text);
            return this;
        }

        public Builder setConfirm(CharSequence text) {
            // The listener receives mDialog itself rather than the DialogInterface passed to the
            // click handler.
            mDialog.setButton(DialogInterface.BUTTON_POSITIVE, text, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onConfirm(mDialog);
                }
            });
            return this;
        }

        public Builder setCancel(CharSequence text) {
            mDialog.setButton(DialogInterface.BUTTON_NEGATIVE, text, (dialog, which) -> {
                if (mListener != null) {
                    mListener.onCancel(mDialog);
                }
            });
            return this;
        }

        public Builder setListener(OnListener listener) {
            mListener = listener;
            return this;
        }

        /**
         * The builder holds a single dialog, so calling show again shows that same instance.
         */
        public BaseDialog show() {
            mDialog.show();
            return mDialog;
        }
    }

    public interface OnListener {

        /**
         * 点击确定时回调
         */
        void onConfirm(BaseDialog dialog);

        /**
         * 点击取消时回调
         */
        void onCancel(BaseDialog dialog);
    }
}
