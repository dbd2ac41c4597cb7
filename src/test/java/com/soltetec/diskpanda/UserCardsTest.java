/*
 * Signs in a user, opens their cards from the account pane, hides one card on the sort screen, and
 * checks that the list drops from five to four cards. The sort screen is started for a result, so
 * the test builds it by hand from the intent the cards activity started. It then hands the result
 * back with receiveResult, so the cards activity reacts as it would on return. A second, fresh
 * cards activity checks that the hidden card stays out.
 */
package com.soltetec.diskpanda;

import static com.soltetec.diskpanda.ProgramRunner.fragment;
import static com.soltetec.diskpanda.ProgramRunner.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.soltetec.diskpanda.view.activity.MainActivity;
import com.soltetec.diskpanda.view.activity.SortCardActivity;
import com.soltetec.diskpanda.view.activity.UserCardActivity;
import com.soltetec.diskpanda.view.fragment.main.AccountFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The user's cards, from the account pane: a card hidden in the cards setting leaves the list. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UserCardsTest extends ProgramTest {

    @Test
    public void aCardHiddenInTheSettingLeavesTheCards() throws Exception {
        // A newly added user's card list is expected to hold five cards.
        server.addUser("finch", "finch@example.com", "seed-head");
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class,
                ProgramRunner.signIn("finch", "seed-head")).setup().get();
        // Tapping clTop starts the card activity, and startNext returns that started activity.
        fragment(main, AccountFragment.class).requireView().findViewById(R.id.clTop).performClick();
        Activity cards = ProgramRunner.startNext();
        assertEquals(UserCardActivity.class, cards.getClass());
        RecyclerView list = cards.findViewById(R.id.recyclerView);
        assertEquals(5, list.getAdapter().getItemCount());

        cards.findViewById(R.id.llRight).performClick();
        // The intent is taken from the shadow rather than launched, so the same intent can later
        // be passed to receiveResult.
        Intent sortIntent = shadowOf(cards).getNextStartedActivityForResult().intent;
        Activity sort = Robolectric.buildActivity(SortCardActivity.class, sortIntent).setup().get();
        RecyclerView rows = sort.findViewById(R.id.recyclerView);
        // Index 2 is the third row, and checking its text first makes sure the tap below hides
        // FebCoins.
        assertEquals("FebCoins", texts(ProgramRunner.row(rows, 2)).get(0));
        ProgramRunner.row(rows, 2).findViewById(R.id.ivVisible).performClick();
        sort.findViewById(R.id.llRight).performClick();
        assertTrue(sort.isFinishing());
        // The sort screen must finish with RESULT_OK, since that is the result the cards activity
        // is given next.
        assertEquals(Activity.RESULT_OK, shadowOf(sort).getResultCode());

        shadowOf(cards).receiveResult(sortIntent, Activity.RESULT_OK, null);
        // The result carries null data, so the count going from 5 to 4 must come from the saved
        // setting.
        assertEquals(4, list.getAdapter().getItemCount());
        // The setting is kept: the cards open again without the hidden one.
        Activity again = Robolectric.buildActivity(UserCardActivity.class).setup().get();
        // Built with no intent, so its count shows only what was saved, not the state of the first
        // list.
        assertEquals(4, ((RecyclerView) again.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
    }
}
