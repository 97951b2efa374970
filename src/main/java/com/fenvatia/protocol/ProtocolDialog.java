/*
 * Builds a dialog on ProtocolBaseDialog around a caller-supplied content view, which it places as
 * the centre view through the addContentView hook. In onCreate it reads the static click index to
 * choose either the agreement text and titles or the privacy ones. It turns newlines into HTML
 * breaks, renders the text, and sends confirm, cancel and sure taps to the registered
 * ProtocalDialogCallback.
 */
package com.fenvatia.protocol;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.fenvatia.game.MyApplication;
import com.fenvatia.util.SharedInfoService;
import com.unity3d.player.R;

public class ProtocolDialog extends ProtocolBaseDialog {
    private static final String TAG = "ProtocolBaseDialog";
    private View contentView;
    private TextView contentTv;
    private TextView titleV;
    private TextView leftTap;
    private TextView rightTap;
    private ProtocalDialogCallback mCallback;
    public interface ProtocalDialogCallback{
        void okCallback(boolean isNet);
        void cancelCallback();
        void SureCallBack();
    }

    public ProtocolDialog(Context context, String title, View contentView) {
        // The base receives null content; the real view is kept here and handed over in
        // addContentView.
        super(context, title, null);
        this.contentView = contentView;
    }

    @Override
    public void cancel() {
        super.cancel();
    }

    @Override
    protected void addContentView() {
        addCenterView(contentView);
    }

    public void setCallback(ProtocalDialogCallback callback){
        this.mCallback = callback;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The text view is looked up inside the supplied content view, because it belongs to that
        // inflated layout rather than the dialog's own layout.
        contentTv = contentView.findViewById(R.id.center_content);
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        titleV = findViewById(R.id.uniform_dialog_title);
        leftTap = findViewById(R.id.txt_left_title);
        rightTap = findViewById(R.id.txt_right_title);

        // Set by Dialog_tips before launch. Any value other than 2, such as 1 from the first link,
        // keeps the agreement defaults set just below.
        Integer idx = MyApplication.GetClickIdx();
        Log.i(TAG, "onCreate: GetClickIdx" + idx);
        String str = MyApplication.XieYi;
        leftTap.setText(Html.fromHtml("<u>用户协议</u>"));
        rightTap.setText(R.string.tapright);
        setTitle("应用用户服务协议声明");

        if(idx == 2){
            rightTap.setText(Html.fromHtml("<u>隐私协议</u>"));
            leftTap.setText(R.string.tapleft);
            setTitle("应用隐私声明");
            str = MyApplication.YinSi;
        }

        // Html.fromHtml treats a newline as plain whitespace, so each one becomes a break tag; for
        // example "a\nb" becomes "a<br />b", which keeps the two lines apart.
        String html = str.replace("\n", "<br />");
        contentTv.setText(Html.fromHtml(html));

        setOnclickListener(new BaseDialogClickListener() {
            @Override
            public void performConfirm(View v) {
                SharedInfoService.getInstance(mContext);
                // Callbacks are optional for confirm and cancel, so a dialog without setCallback
                // ignores those buttons.
                if(mCallback != null){
                    mCallback.okCallback(false);
                }
            }

            @Override
            public void performCancel(View v) {
                if (mCallback != null) {
                    mCallback.cancelCallback();
                }
            }
        });
        findViewById(R.id.content_sure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In ProtocolActivity this callback just finishes the activity.
                mCallback.SureCallBack();
            }
        });
    }

    @Override
    public void setContent(String content) {
        if (contentTv != null) {
            // Scrolls back to the top so replaced text starts from its first line. If setContent
            // is called before onCreate, contentTv is still null and the call only logs.
            contentTv.scrollTo(0, 0);
            String html = content.replace("\n", "<br />");
            contentTv.setText(Html.fromHtml(html));
        } else {
            Log.d(TAG, "contentTv ==null");
        }
    }
}
