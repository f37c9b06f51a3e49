/*
 * Non-cancelable message dialog with a single confirm button. Subclasses pass a different layout,
 * which must still hold the confirm button. setConfirmButton returns the dialog so calls can be
 * chained.
 */
package com.obratix.android.uo.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.obratix.android.proxy.R;

/**
 * 一段文字和一个确认按钮的提示框，不可取消
 */
public class CustomDialog extends Dialog {

    /**
     * Called after the dialog has already closed.
     */
    public interface OnConfirmClickListener {
        void doConfirm();
    }

    public CustomDialog(Activity activity) {
        this(activity, R.layout.obratix_dialog);
    }

    /**
     * @param layout 含有按钮 obratix_dialog_confirm 的布局
     */
    protected CustomDialog(Activity activity, int layout) {
        super(activity);
        setContentView(layout);
        // Back presses and outside taps do not close it.
        setCancelable(false);
    }

    public void setContent(String content) {
        ((TextView) findViewById(R.id.obratix_dialog_content)).setText(content);
    }

    /**
     * 点击按钮先关闭提示框，再回调 doConfirm
     */
    public CustomDialog setConfirmButton(String text, final OnConfirmClickListener listener) {
        Button button = findViewById(R.id.obratix_dialog_confirm);
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing before the callback means doConfirm runs with this dialog already gone.
                dismiss();
                listener.doConfirm();
            }
        });
        return this;
    }
}
