/*
 * Drives start-up for a user who is already signed in. The launcher must hand off to the main
 * screen, passing the user's chat id as the "userId" extra. The test then starts that screen from
 * the captured intent, waits for the home list to load real rows, and prints up to three of them.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;

import com.app.renrenzhui.activity.LauncherActivity;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.utils.JsonUtils;
import com.app.renrenzhui.view.PullDownView;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void savedUserAutoLogsInToMainScreenWithHomeList() throws Exception {
        signIn("13800000001");
        LauncherActivity launcher = start(LauncherActivity.class);
        System.out.println("screen: " + launcher.getClass().getSimpleName());
        Intent main = waitForStart();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals(user("13800000001").get("im_usr").getAsString(), main.getStringExtra("userId"));
        final MainActivity activity = start(MainActivity.class, main);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        final ListView list = ((PullDownView) activity.findViewById(R.id.home_listView)).getListView();
        final int headers = list.getHeaderViewsCount();
        // Header and footer views count toward getCount, so they are subtracted; the wait ends
        // once at least one data row is present.
        waitFor(() -> list.getCount() - headers - list.getFooterViewsCount() > 0);
        // The loop starts at the first data position and stops before the smaller of the data end
        // and headers + 3. For example, 1 header, 10 rows and no footer gives min(11, 4) = 4, so
        // positions 1 to 3 are printed.
        for (int i = headers; i < Math.min(list.getCount() - list.getFooterViewsCount(), headers + 3); i++) {
            HomeListViewInfo row = (HomeListViewInfo) list.getItemAtPosition(i);
            System.out.println("  " + row.getDebter_name() + "（" + row.getDebter_city() + "） "
                    + row.getDebt_category() + " " + JsonUtils.formatAmount(row.getDebt_price()) + "元");
        }
    }
}
