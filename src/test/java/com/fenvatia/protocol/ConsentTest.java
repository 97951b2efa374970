/*
 * Walks the consent flow from StartActivity under Robolectric: the prompt activity with its two
 * links, the ok and cancel buttons, the two protocol texts opened from the links, and the
 * permission answers that lead to the game. Each test starts from a fresh StartActivity with no
 * agreement stored, so the prompt is the next activity it starts. Calls to System.exit are trapped
 * through TestSupport and their status checked.
 */
package com.fenvatia.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.widget.TextView;

import com.fenvatia.TestSupport;
import com.fenvatia.game.MyApplication;
import com.fenvatia.game.StartActivity;
import com.fenvatia.util.SharedInfoService;
import com.unity3d.player.R;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ConsentTest {
    private StartActivity start;

    @Before
    public void launchFresh() {
        // Without a stored agreement this launch queues the prompt, which prompt() then creates.
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
    }

    private Dialog_tips prompt() {
        return (Dialog_tips) TestSupport.launchNext(start);
    }

    /**
     * Consumes the next started activity, so each call sees one later start.
     */
    private void assertGameStarted() {
        assertEquals(UnityPlayerActivity.class.getName(),
                shadowOf(start).getNextStartedActivity().getComponent().getClassName());
    }

    private boolean agreed() {
        return SharedInfoService.getInstance(start).getIsAgreeProtocol();
    }

    @Test
    public void launchShowsPromptWithTwoLinksUntilAgreed() {
        // The prompt text carries exactly two clickable spans, the agreement name first and the
        // privacy name second, plus the storage permission wording.
        TextView content = prompt().findViewById(R.id.dialog_tips_content);
        Spanned text = (Spanned) content.getText();
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        assertEquals("《用户服务协议》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《隐私政策》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        assertTrue(text.toString().contains("存储权限"));

        // With the agreement stored, a new launch skips the prompt and starts the game directly.
        SharedInfoService.getInstance(start).setIsAgreeProtocl(true);
        start = Robolectric.buildActivity(StartActivity.class).setup().get();
        assertGameStarted();
    }

    @Test
    public void okStoresAgreementAndStartsGame() {
        Dialog_tips prompt = prompt();
        // Ok stores the agreement, finishes the prompt, and the game is started from
        // StartActivity.
        prompt.findViewById(R.id.ok).performClick();
        assertTrue(agreed());
        assertTrue(prompt.isFinishing());
        assertGameStarted();
    }

    @Test
    public void cancelEndsTheApp() {
        final Dialog_tips prompt = prompt();
        // Cancel exits with status 0 and stores nothing; StartActivity is finishing too.
        assertEquals(0, TestSupport.exitStatus(() -> prompt.findViewById(R.id.cancel).performClick()));
        assertFalse(agreed());
        assertTrue(start.isFinishing());
    }

    private ProtocolActivity openLink(int index) {
        TextView content = prompt().findViewById(R.id.dialog_tips_content);
        Spanned text = (Spanned) content.getText();
        // Clicking a span starts ProtocolActivity from the prompt, whose activity is the
        // TextView's context; index 0 opens the agreement, 1 the privacy text.
        text.getSpans(0, text.length(), ClickableSpan.class)[index].onClick(content);
        return (ProtocolActivity) TestSupport.launchNext((Activity) content.getContext());
    }

    private static String text(ProtocolDialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /**
     * The selected tab is marked by an UnderlineSpan on its label.
     */
    private static boolean underlined(ProtocolDialog dialog, int id) {
        CharSequence tab = ((TextView) dialog.findViewById(id)).getText();
        return tab instanceof Spanned && ((Spanned) tab).getSpans(0, tab.length(), UnderlineSpan.class).length > 0;
    }

    @Test
    public void firstLinkShowsUserAgreementAndSureCloses() {
        ProtocolActivity protocol = openLink(0);
        // ProtocolActivity shows the dialog itself, so the test takes the latest dialog from the
        // shadow registry.
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("应用用户服务协议声明", text(dialog, R.id.uniform_dialog_title));
        assertEquals("用户协议", text(dialog, R.id.txt_left_title));
        assertTrue(underlined(dialog, R.id.txt_left_title));
        assertEquals(start.getString(R.string.tapright), text(dialog, R.id.txt_right_title));
        // The centre text begins with the first line of the agreement text followed by its line
        // break.
        String firstLine = MyApplication.XieYi.split("\n")[0];
        assertTrue(text(dialog, R.id.center_content).startsWith(firstLine + "\n"));

        // The sure button only closes ProtocolActivity; the agreement is not stored.
        dialog.findViewById(R.id.content_sure).performClick();
        assertTrue(protocol.isFinishing());
        assertFalse(agreed());
    }

    @Test
    public void secondLinkShowsPrivacyAndCancelButtonEndsTheApp() {
        final ProtocolActivity protocol = openLink(1);
        final ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        assertEquals("应用隐私声明", text(dialog, R.id.uniform_dialog_title));
        assertEquals(start.getString(R.string.tapleft), text(dialog, R.id.txt_left_title));
        assertTrue(underlined(dialog, R.id.txt_right_title));
        assertTrue(text(dialog, R.id.center_content).startsWith(MyApplication.YinSi.split("\n")[0]));

        // The base dialog's cancel button dismisses before reporting, and the report ends the app
        // with status 0.
        assertEquals(0, TestSupport.exitStatus(() -> dialog.findViewById(R.id.dialog_cancel).performClick()));
        assertFalse(dialog.isShowing());
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void backKeyCancelsDialogAndClosesProtocol() {
        ProtocolActivity protocol = openLink(0);
        ProtocolDialog dialog = (ProtocolDialog) ShadowDialog.getLatestDialog();
        // The back key goes through cancel(), and ProtocolActivity is finishing afterwards.
        dialog.onBackPressed();
        assertFalse(dialog.isShowing());
        assertTrue(protocol.isFinishing());
    }

    @Test
    public void protocolReportsAgreementWhenStoredOrOnPermissionAnswer() {
        SharedInfoService.getInstance(start).setIsAgreeProtocl(true);
        // Drops the prompt start that the fresh launch queued.
        shadowOf(start).getNextStartedActivity();
        // With the agreement stored, ProtocolActivity finishes at once and the game starts.
        ProtocolActivity agreedProtocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertTrue(agreedProtocol.isFinishing());
        assertGameStarted();

        SharedInfoService.getInstance(start).setIsAgreeProtocl(false);
        ProtocolActivity protocol = Robolectric.buildActivity(ProtocolActivity.class).setup().get();
        assertFalse(protocol.isFinishing());
        // Without it, a permission answer, here a denial, finishes the screen and still starts the
        // game.
        protocol.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(protocol.isFinishing());
        assertGameStarted();
    }

    @Test
    public void startPermissionAnswerRecordsPhoneInfoAndStartsGame() {
        // Drops the queued prompt start, so the next start seen is the game's.
        shadowOf(start).getNextStartedActivity();
        start.onRequestPermissionsResult(0, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The answer records the first phone-info flag, read here under the raw file and key that
        // SharedInfoService uses.
        assertTrue(start.getSharedPreferences("shared_info", Context.MODE_PRIVATE).getBoolean("first_phone_info", false));
        assertTrue(start.isFinishing());
        assertGameStarted();
    }
}
