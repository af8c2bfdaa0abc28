/*
 * AlertDialog subclass with only a context constructor; MessageDialog builds dialogs on it.
 */
package com.hjq.base;

import android.app.AlertDialog;
import android.content.Context;

/**
 * 对话框基类
 */
public class BaseDialog extends AlertDialog {

    public BaseDialog(Context context) {
        super(context);
    }
}
