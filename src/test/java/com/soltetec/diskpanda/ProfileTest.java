package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The account screen's profile (as settings or the account pane's avatar open it): the nickname. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileTest extends ProgramTest {

    /** Signs in and renames the user on the account screen; returns the screen. */
    private static Activity rename(String name, String password, String newName) throws Exception {
        ProgramRunner.signIn(name, password);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llUsername).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etContent);
        assertEquals(name, input.getText().toString());
        input.setText(newName);
        dialog.findViewById(R.id.tvConfirm).performClick();
        return info;
    }

    @Test
    public void changeNickname() throws Exception {
        String uid = server.addUser("lynx", "lynx@example.com", "pine-cone");
        Activity info = rename("lynx", "pine-cone", "Snow Lynx");
        TextView shown = info.findViewById(R.id.tvUsername);
        assertTrue(waitFor(() -> "Snow Lynx".equals(shown.getText().toString())));
        assertEquals("Snow Lynx", server.user(uid).get("username"));
        assertEquals("Snow Lynx", UserDataHelper.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void takenNicknameIsRefused() throws Exception {
        server.addUser("puma", "puma@example.com", "rock-ledge");
        String uid = server.addUser("cougar", "cougar@example.com", "high-ridge");
        Activity info = rename("cougar", "high-ridge", "puma");
        assertTrue(waitFor(() -> "Update nickname failed:User name already exists"
                .equals(ShadowToast.getTextOfLatestToast())));
        assertEquals("cougar", server.user(uid).get("username"));
        assertEquals("cougar", ((TextView) info.findViewById(R.id.tvUsername)).getText().toString());
    }
}
