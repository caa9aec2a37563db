/*
 * Opens the membership screen from the user centre after the backend credits 120 points. It checks
 * the monthly points and the points wanted for the next level. It then opens a benefit's detail
 * from the grid, the points total screen, and the rules and history entries of the title popup
 * menu. Last it adds 400 points and checks the level-2 badge on the user centre and the distance
 * left to level 3. The popup's list is reached by reflection on the activity's private
 * popupWindowMenu field.
 */
package com.quavivia.client.usercentre;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;

import com.quavivia.backend.Backend;
import com.quavivia.client.AppDriver;
import com.quavivia.client.R;
import com.quavivia.client.user.activities.MembershipActivity;
import com.quavivia.client.user.activities.MembershipRuleActivity;
import com.quavivia.client.user.activities.ScoresDetailsActivity;
import com.quavivia.client.user.activities.MyScoresActivity;
import com.quavivia.client.user.activities.ServiceDetailActivity;
import com.quavivia.client.user.activities.UserMainActivity;
import com.quavivia.client.user.beans.Membership;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 37: the level and its benefits from the user centre, a benefit's page, and the points history. */
@RunWith(RobolectricTestRunner.class)
public class MembershipTest {

    @Test
    public void levelBenefitsAndPoints() {
        UserCentre.start(true);
        // The points are credited before the user centre opens, so its first load shows them.
        Backend.addPoints(UserCentre.PHONE, 120);
        UserMainActivity main = AppDriver.open(UserMainActivity.class);
        main.findViewById(R.id.container_huiyuan).performClick();
        Activity member = AppDriver.follow(main);
        assertTrue(member instanceof MembershipActivity);
        AppDriver.waitFor(() -> AppDriver.screen(member).contains("points this month"));
        String shown = AppDriver.screen(member);
        assertTrue(shown, shown.contains("120 points this month"));
        // 380 is 500 minus 120: the level-2 threshold given further down, less the points held.
        assertTrue(shown, shown.contains("380 more points to the next level"));

        AdapterView<?> services = (AdapterView<?>) member.findViewById(R.id.grid_view);
        // The detail intent carries the benefit at grid position 1 as a serializable Membership
        // extra under "service".
        services.performItemClick(null, 1, 1);
        // started reads the intent the activity launched, without opening that screen.
        Intent detail = AppDriver.started(member);
        assertEquals(ServiceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("VIP会员", ((Membership) detail.getSerializableExtra("service")).getName());

        AppDriver.click(member, R.id.integral_total);
        Activity scores = AppDriver.follow(member);
        assertTrue(scores instanceof MyScoresActivity);
        AppDriver.waitFor(() -> AppDriver.screen(scores).contains("points in total"));
        shown = AppDriver.screen(scores);
        assertTrue(shown, shown.contains("120 points in total") && shown.contains("+120"));

        // The title menu leads to the level rules and the whole points history.
        AppDriver.click(member, R.id.btn_title_right);
        // The title button shows the popup. Item 0 starts the rules screen and item 1 the full
        // history.
        AdapterView<?> menu = popupList(member);
        menu.performItemClick(null, 0, 0);
        assertEquals(MembershipRuleActivity.class.getName(), AppDriver.started(member).getComponent().getClassName());
        AppDriver.click(member, R.id.btn_title_right);
        popupList(member).performItemClick(null, 1, 1);
        Activity history = AppDriver.follow(member);
        assertTrue(history instanceof ScoresDetailsActivity);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(history).contains("+120")));

        // Level 2 from 500 points: its badge, not SVIP's, and the points still wanted for level 3 (2000).
        Backend.addPoints(UserCentre.PHONE, 400);
        // 120 plus 400 is 520 points, over the 500 for level 2, and 2000 minus 520 leaves the 1480
        // checked below.
        UserMainActivity again = AppDriver.open(UserMainActivity.class);
        android.widget.ImageView badge = again.findViewById(R.id.tv_vip);
        // Polls until the badge drawable exists and was made from the vip2 mipmap.
        assertTrue(AppDriver.waitFor(() -> badge.getDrawable() != null && shadowOf(badge.getDrawable()).getCreatedFromResId() == R.mipmap.vip2));
        again.findViewById(R.id.container_huiyuan).performClick();
        Activity level2 = AppDriver.follow(again);
        assertTrue(AppDriver.waitFor(() -> AppDriver.screen(level2).contains("1480 more points to the next level")));
    }

    /**
     * A renamed field surfaces as IllegalStateException. A popup not yet built gives a
     * NullPointerException at getContentView.
     */
    private static AdapterView<?> popupList(Activity member) {
        try {
            java.lang.reflect.Field f = MembershipActivity.class.getDeclaredField("popupWindowMenu");
            f.setAccessible(true);
            return ((android.widget.PopupWindow) f.get(member)).getContentView().findViewById(R.id.more_actions_list);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
