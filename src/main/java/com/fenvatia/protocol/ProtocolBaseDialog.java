/*
 * Builds a titled dialog from one layout: onCreate inflates it, shows the title and lets the
 * subclass fill the centre through addCenterView. The buttons are wired only when
 * setOnclickListener runs after that layout exists. The cancel button dismisses and then reports,
 * while cancel(), which the back key also goes through, reports to the close listener.
 */
package com.fenvatia.protocol;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.unity3d.player.R;

/**
 * A dialog with a title, two tab labels, a centre filled by addContentView() and two buttons
 * (confirm, cancel) reported to a BaseDialogClickListener. cancel() also tells the
 * ICloseDlgListener. The content string is not shown by the base: a subclass shows its content in
 * addContentView() and setContent().
 */
public abstract class ProtocolBaseDialog extends Dialog {
    protected Context mContext;
    private final CharSequence mTitle;
    private ICloseDlgListener mCloseDlgListener;

    public interface BaseDialogClickListener {
        void performConfirm(View v);

        void performCancel(View v);
    }

    /**
     * The content argument is dropped here; a subclass hands it to setContent itself.
     */
    public ProtocolBaseDialog(Context context, String title, String content) {
        super(context);
        mContext = context;
        mTitle = title;
    }

    protected abstract void addContentView();

    public abstract void setContent(String content);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The layout must be set before setTitle and addContentView, since both find their views
        // in it by id.
        setContentView(R.layout.protocol_base_dialog);
        setTitle(mTitle);
        addContentView();
    }

    protected void addCenterView(View view) {
        ((ViewGroup) findViewById(R.id.dialog_center)).addView(view);
    }

    /**
     * Call only after onCreate, or the buttons are not found; confirm leaves the dialog open,
     * cancel dismisses it before reporting.
     */
    public void setOnclickListener(final BaseDialogClickListener listener) {
        findViewById(R.id.dialog_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.performConfirm(v);
            }
        });
        findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.performCancel(v);
            }
        });
    }

    public void setICloseDlgListener(ICloseDlgListener listener) {
        mCloseDlgListener = listener;
    }

    /**
     * Writes into the layout's own title view, not the window title, so it needs the layout
     * already set.
     */
    @Override
    public void setTitle(CharSequence title) {
        ((TextView) findViewById(R.id.uniform_dialog_title)).setText(title);
    }

    /**
     * Dismiss alone, as the cancel button uses it, does not reach the close listener; only this
     * path does.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (mCloseDlgListener != null) {
            mCloseDlgListener.onCloseDlg();
        }
    }
}
