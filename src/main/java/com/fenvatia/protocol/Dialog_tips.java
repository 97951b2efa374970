/*
 * Shows a consent prompt whose two linked phrases open ProtocolActivity, after first storing a
 * static click index that ProtocolDialog later reads to pick which document to show. The cancel
 * button closes the screen and reports refusal through DialogTipsUtil. The OK button closes the
 * screen, saves the agreement flag in SharedInfoService and reports acceptance. ProtocolActivity
 * checks that saved flag on its next start.
 */
package com.fenvatia.protocol;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fenvatia.game.MyApplication;
import com.fenvatia.util.DialogTipsUtil;
import com.fenvatia.util.SharedInfoService;
import com.unity3d.player.R;

public class Dialog_tips extends AppCompatActivity {
    /**
     * Taken from the application object in onCreate. Both button listeners call it, so it must be
     * set before either button can be tapped.
     */
    private DialogTipsUtil mDialogTipsUtil;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_tips);
        MyApplication mApplication = (MyApplication) getApplication();
        mDialogTipsUtil = mApplication.GetDialogTipsUtil();

        TextView tv_content = findViewById(R.id.dialog_tips_content);

        // The spans below use fixed offsets into this text: 42–50 covers 《用户服务协议》 and 51–57 covers
        // 《隐私政策》, end exclusive. Any edit to the text means recounting them.
        SpannableStringBuilder builder = new SpannableStringBuilder();
        //加载提示文字
        builder.append("欢迎下载本游戏，我们非常重视个人信息和隐私保护。请在使用我们的服务前，详细阅读并同意《用户服务协议》和《隐私政策》。\n" +
                "为了提供完整的游戏体验，我们会向您申请必要的权限和信息，您可选择同意或拒绝权限申请，如果拒绝可能会导致部分游戏体验异常。权限和信息包括：\n" +
                "存储权限：实现账号、图片、游戏资源的缓存和使用\n" +
                "设备信息：读取设备唯一标识用于保护账号安全");
        //点击效果
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Index 1 leaves ProtocolDialog on its default agreement text and titles. The
                // index must be stored before startActivity, because the dialog reads it in its
                // own onCreate.
                MyApplication.SetClickIdx(1);
                Intent intent = new Intent(Dialog_tips.this, ProtocolActivity.class);
                startActivity(intent);
            }
        };
        ClickableSpan clickableSpan2 = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Index 2 is the only value that switches ProtocolDialog to the privacy text,
                // labels and title.
                MyApplication.SetClickIdx(2);
                Intent intent = new Intent(Dialog_tips.this, ProtocolActivity.class);
                startActivity(intent);
            }
        };
        //设置被点击文字的范围
        builder.setSpan(clickableSpan,42,50,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(clickableSpan2,51,57,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        // The text is set again after the colour spans and movement method are added, and that
        // later call decides what is finally shown.
        tv_content.setText(builder);

        //设置前景色
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.parseColor("#0000FF"));
        // The colour covers the same ranges as the clickable spans, so only the two linked titles
        // appear blue.
        builder.setSpan(foregroundColorSpan,42,50,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(new ForegroundColorSpan(Color.parseColor("#0000FF")),51,57,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        //点击链接
        tv_content.setMovementMethod(LinkMovementMethod.getInstance());
        // Setting the text after setMovementMethod makes the links respond to taps. Without
        // LinkMovementMethod, a ClickableSpan does not receive clicks.
        tv_content.setText(builder);

        findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // finish() only schedules the close, so this callback still runs in the same
                // click.
                mDialogTipsUtil.TipsDisagree();
            }
        });

        findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                // The flag is saved before TipsAgree, so ProtocolActivity.initProtocol skips the
                // dialog next time and goes straight to enterSplash.
                SharedInfoService.getInstance(Dialog_tips.this).setIsAgreeProtocl(true);
                mDialogTipsUtil.TipsAgree();
            }
        });
    }
    @Override
    protected void onStart() {
        super.onStart();
        // These lifecycle overrides only log and then defer to the superclass.
        Log.i("TAG", "onStart: ");
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("TAG", "onDestroy: ");
    }
    @Override
    protected void onPause() {
        super.onPause();
        Log.i("TAG", "onPause: ");
    }
}
