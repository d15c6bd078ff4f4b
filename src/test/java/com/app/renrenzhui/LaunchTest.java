package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.ListView;

import com.app.renrenzhui.activity.LauncherActivity;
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
        final MainActivity activity = start(MainActivity.class, main);
        System.out.println("screen: " + activity.getClass().getSimpleName());
        final ListView list = ((PullDownView) activity.findViewById(R.id.home_listView)).getListView();
        waitFor(() -> list.getAdapter().getCount() > 3);
        for (int i = 3; i < Math.min(list.getAdapter().getCount(), 6); i++) {
            System.out.println("  " + list.getAdapter().getItem(i));
        }
        assertTrue(list.getAdapter().getCount() > 3);
    }
}
