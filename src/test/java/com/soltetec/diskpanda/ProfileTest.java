/*
 * Drives the user-info screen against the inherited test server through ProgramRunner's helpers.
 * Each test adds a user to the server, signs in through the launcher's login flow, builds
 * UserInfoActivity, and then checks the outcome in three places: the screen, the server's record
 * and the locally kept user info. Nickname tests go through the rename dialog. Avatar tests pick a
 * generated photo in the album, do the crop themselves with crop, and hand its result back to the
 * screen as uCrop's answer.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.TextView;

import com.soltetec.diskpanda.utils.helper.UserDataHelper;
import com.soltetec.diskpanda.view.activity.setting.UserInfoActivity;
import com.yalantis.ucrop.UCrop;
import com.yalantis.ucrop.UCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.URL;

import javax.imageio.ImageIO;

/**
 * The account screen's profile (as settings or the account pane's avatar open it): the nickname
 * and the avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class ProfileTest extends ProgramTest {

    /** Signs in and renames the user on the account screen; returns the screen. */
    private static Activity rename(String name, String password, String newName) throws Exception {
        // Sign-in comes first because the rename dialog is expected to open already holding the
        // current account name, which the assertion below checks.
        ProgramRunner.signIn(name, password);
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        info.findViewById(R.id.llUsername).performClick();
        // The click opens a dialog that Robolectric records as its latest; the edit field and
        // confirm button are looked up inside that dialog, not in the activity.
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText input = dialog.findViewById(R.id.etContent);
        assertEquals(name, input.getText().toString());
        input.setText(newName);
        // Confirming only sends the rename, and its answer arrives from io threads, so callers
        // poll for its effects instead of checking at once.
        dialog.findViewById(R.id.tvConfirm).performClick();
        return info;
    }

    @Test
    public void changeNickname() throws Exception {
        // addUser returns the new user's id, which is the key for reading the stored record back
        // from the server.
        String uid = server.addUser("lynx", "lynx@example.com", "pine-cone");
        Activity info = rename("lynx", "pine-cone", "Snow Lynx");
        TextView shown = info.findViewById(R.id.tvUsername);
        // waitFor keeps running the main looper until the request's answer has reached the label,
        // or gives up after 30 s.
        assertTrue(waitFor(() -> "Snow Lynx".equals(shown.getText().toString())));
        assertEquals("Snow Lynx", server.user(uid).get("username"));
        assertEquals("Snow Lynx", UserDataHelper.getInstance().getUserInfo().getNickname());
    }

    @Test
    public void takenNicknameIsRefused() throws Exception {
        // puma is registered first so that renaming cougar to it collides with an existing name.
        server.addUser("puma", "puma@example.com", "rock-ledge");
        String uid = server.addUser("cougar", "cougar@example.com", "high-ridge");
        Activity info = rename("cougar", "high-ridge", "puma");
        // The refusal shows only as a toast that joins the screen's prefix to the server's
        // message, and it is polled for because it comes after the request returns.
        assertTrue(waitFor(() -> "Update nickname failed:User name already exists"
                .equals(ShadowToast.getTextOfLatestToast())));
        // A refused rename leaves both the server's record and the shown label at the old name.
        assertEquals("cougar", server.user(uid).get("username"));
        assertEquals("cougar", ((TextView) info.findViewById(R.id.tvUsername)).getText().toString());
    }

    /**
     * What uCrop's screen does with the request (its crop view can't run here): the square at the
     * middle of the picture, at most as large as asked, written where the request says.
     */
    private static File crop(Intent request) throws Exception {
        // The source is the file behind EXTRA_INPUT_URI. side is the shorter edge, so a 1600×1200
        // photo gives side 1200.
        BufferedImage in = ImageIO.read(new File(((Uri) request.getParcelableExtra(UCrop.EXTRA_INPUT_URI)).getPath()));
        int side = Math.min(in.getWidth(), in.getHeight());
        // The size is capped by EXTRA_MAX_SIZE_X, defaulting to side when the request sets none;
        // with a cap of 1000 and side 1200 the output is 1000×1000.
        int out = Math.min(side, request.getIntExtra(UCrop.EXTRA_MAX_SIZE_X, side));
        BufferedImage square = new BufferedImage(out, out, BufferedImage.TYPE_INT_RGB);
        // The source rectangle is the centred square: for 1600×1200 it runs from x 200 to 1400 and
        // from y 0 to 1200, scaled into out×out.
        square.createGraphics().drawImage(in, 0, 0, out, out, (in.getWidth() - side) / 2,
                (in.getHeight() - side) / 2, (in.getWidth() + side) / 2, (in.getHeight() + side) / 2, null);
        // Writing to the EXTRA_OUTPUT_URI path puts the picture where the screen reads the crop
        // result.
        File file = new File(((Uri) request.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI)).getPath());
        ImageIO.write(square, "jpg", file);
        return file;
    }

    /** Taps the avatar and picks the photo in the album; returns the request to crop it. */
    private static Intent pickAvatar(Activity info, File photo) {
        // Tapping the avatar opens the album, and pickPhoto returns the chosen photo to the screen
        // as the album's result.
        info.findViewById(R.id.cvAvatar).performClick();
        ProgramRunner.pickPhoto(info, photo);
        // The screen may start other activities before the crop. Intents are taken off the started
        // list until one names UCropActivity; implicit intents, which have no component, are
        // skipped through the null check.
        Intent request = ProgramRunner.nextStarted();
        while (!UCropActivity.class.getName().equals(request.getComponent() == null ? null
                : request.getComponent().getClassName())) {
            request = ProgramRunner.nextStarted();
        }
        return request;
    }

    @Test
    public void changeAvatar() throws Exception {
        String uid = server.addUser("otter", "otter@example.com", "river-stone");
        ProgramRunner.signIn("otter", "river-stone");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        // A 1600×1200 noise photo is used, so its centred square is larger than the 1000-pixel
        // size checked at the end.
        Intent request = pickAvatar(info, ProgramRunner.photo("otter.jpg", 1600, 1200));
        File cropped = crop(request);
        // The result comes back as uCrop's would: RESULT_OK, with EXTRA_OUTPUT_URI pointing at the
        // file crop wrote.
        shadowOf(info).receiveResult(request, Activity.RESULT_OK,
                new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, Uri.fromFile(cropped)));

        // The upload runs off the main thread; the local avatar is only set once the server has
        // answered.
        assertTrue(waitFor(() -> UserDataHelper.getInstance().getUserInfo().getAvatar() != null));
        String address = (String) server.user(uid).get("avatar");
        // The local avatar is the server's stored address followed by a "?t=" query, so the prefix
        // check ties the two together.
        assertTrue(UserDataHelper.getInstance().getUserInfo().getAvatar().startsWith(address + "?t="));
        byte[] stored;
        // The stored bytes are fetched from the address the server keeps.
        try (InputStream in = new URL(address).openStream()) {
            stored = in.readAllBytes();
        }
        // Compressed before the upload: the same square picture in fewer bytes.
        assertTrue(stored.length < cropped.length());
        BufferedImage sent = ImageIO.read(new ByteArrayInputStream(stored));
        // The sent picture is a 1000-pixel square whatever the photo's original 1600×1200 size.
        assertEquals(1000, sent.getWidth());
        assertEquals(1000, sent.getHeight());
    }

    @Test
    public void cancelledCropKeepsTheAvatar() throws Exception {
        String uid = server.addUser("mink", "mink@example.com", "creek-bed");
        ProgramRunner.signIn("mink", "creek-bed");
        Activity info = Robolectric.buildActivity(UserInfoActivity.class).setup().get();
        Intent request = pickAvatar(info, ProgramRunner.photo("mink.jpg", 800, 600));
        // A cancelled crop returns no data intent.
        shadowOf(info).receiveResult(request, Activity.RESULT_CANCELED, null);
        // settle waits for any request the screen might still start, so the null checks below
        // cannot pass merely because an upload has not finished yet.
        ProgramRunner.settle();
        assertNull(server.user(uid).get("avatar"));
        assertNull(UserDataHelper.getInstance().getUserInfo().getAvatar());
    }
}
