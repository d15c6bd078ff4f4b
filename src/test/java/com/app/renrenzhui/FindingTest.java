/*
 * Exercises the debt-finding screens: the home list, search, nearby, favourites, order lists, the
 * lawyer list and the reward list. Each test signs in a seeded user and compares what those lists
 * show with the shared store and backend. A Robolectric shadow replaces Geocoder.getFromLocation,
 * so every location fix resolves to whatever the static places list holds, and tests set that list
 * before a nearby screen receives its fix. Helpers turn list adapters into debt id lists, tap rows
 * and "more" footers, send pull gestures and location fixes, and fetch page HTML over a plain URL
 * connection. Because places is static and only ever reassigned, a value set by one test stays for
 * later tests in the same run.
 */
package com.app.renrenzhui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.app.renrenzhui.activity.*;
import com.app.renrenzhui.base.BaseWebView;
import com.app.renrenzhui.bean.HomeListViewInfo;
import com.app.renrenzhui.bean.UserBean;
import com.app.renrenzhui.view.PullDownView;
import com.google.gson.JsonObject;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;
import java.util.stream.Collectors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Issue 7: finding debts (home list, search, nearby, debt page, favourites, orders, lawyers, rewards). */
@Config(shadows = FindingTest.FixedGeocoder.class)
public class FindingTest extends AppTest {

    /** What the geocoder answers for any fix; the location stand-in makes a new Geocoder per fix. */
    static List<Address> places = Collections.emptyList();

    @Implements(Geocoder.class)
    public static class FixedGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // Latitude, longitude and maxResults are all ignored; the same list comes back for any
            // fix.
            return places;
        }
    }

    /**
     * The first page must hold exactly 10 rows, and loading more must append rows rather than
     * replace them.
     */
    @Test
    public void homeListPagesByCursorRefreshesAndShowsBannerStatsAndBadges() throws Exception {
        UserBean me = signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ListView list = listOf(main, R.id.home_listView);
        waitFor(() -> rows(list).size() > 0);
        List<String> first = rows(list);
        assertEquals(10, first.size());
        more(list);
        List<String> all = rows(list);
        assertEquals(first, all.subList(0, 10));
        // Row 10 must have an earlier debt_create_time string than row 9, so later pages continue
        // the newest-first order.
        assertTrue(str(store.debt(all.get(10)), "debt_create_time").compareTo(str(store.debt(all.get(9)), "debt_create_time")) < 0);
        more(list);
        // A second "more" after the last page adds nothing, and the total must equal the number of
        // debts with status "1".
        assertEquals(all, rows(list));
        assertEquals(store.debts.stream().filter(d -> "1".equals(str(d, "status"))).count(), all.size());
        pull(list);
        // Pulling to refresh must drop back to just the first page and hide the refresh indicator.
        waitFor(() -> rows(list).equals(first) && !refreshing(list));

        GridView grid = main.findViewById(R.id.home_gridView);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        assertEquals("注册律师", text(grid.getAdapter().getView(0, null, grid), R.id.home_gridView_tvTitle));
        // The badge counts are fetched directly from the API and must match the texts on the home
        // and me badges.
        JSONObject red = post("system_red_get", new JSONObject(), me.getToken(), me.getId()).getJSONObject("value");
        assertEquals(red.getString("recommend_count"), text(main, R.id.main_badge_home));
        assertEquals(red.getString("appoint_count"), text(main, R.id.main_badge_me));
        ViewGroup pager = (ViewGroup) ((ViewGroup) main.findViewById(R.id.home_slideshowView)).getChildAt(0);
        waitFor(() -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        // The banner URL puts token before userId, unlike the list URLs built by page.
        assertEquals(backend.baseUrl() + "app/published_debt_detail.html?debtId=D1001&token=" + me.getToken()
                + "&userId=" + me.getId(), nextStarted().getStringExtra("url"));
    }

    @Test
    public void searchShowsOnlyMatchingDebtsAndKeepsFiveNamesNewestFirst() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_titlebar_left);
        Intent open = nextStarted();
        SearchActivity search = start(SearchActivity.class, open);
        click(search, R.id.tv_search_area);
        // The area dialog opens level by level, so three picks, items 0, 0 and 1, choose province,
        // city and district in turn.
        for (int pick : new int[]{0, 0, 1}) {
            shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(pick);
        }
        assertEquals("北京市-北京市-朝阳区", text(search, R.id.tv_search_area));
        click(search, R.id.tv_search_creditaCount);
        sheet(3);
        click(search, R.id.tv_search_commission);
        sheet(2);
        type(search, R.id.et_search_debtor, "王五");
        click(search, R.id.btn_search);
        // Searching for the first debtor name must list only D1001.
        assertEquals(Arrays.asList("D1001"), results(nextStarted()));

        // After six more searches, the history keeps five names, newest first, as the expected
        // slot order below shows.
        for (String name : new String[]{"赵六", "孙七", "王五", "周八", "吴九", "郑十"}) {
            type(search, R.id.et_search_debtor, name);
            click(search, R.id.btn_search);
            nextStarted();
        }
        SearchActivity again = start(SearchActivity.class, open);
        int[] slots = {R.id.tv_debetor1, R.id.tv_debetor2, R.id.tv_debetor3, R.id.tv_debetor4, R.id.tv_debetor5};
        assertEquals(Arrays.asList("郑十", "吴九", "周八", "孙七", "赵六"),
                Arrays.stream(slots).mapToObj(id -> text(again, id)).collect(Collectors.toList()));
        // Tapping the fourth history slot runs that search again and must list D1003.
        click(again, R.id.tv_debetor4);
        assertEquals(Arrays.asList("D1003"), results(nextStarted()));
    }

    @Test
    public void nearbyListsDebtsOfTheGeocodedDistrictAndGivesUpWithoutOne() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.tv_titlebar_right);
        Intent open = nextStarted();
        Address here = new Address(Locale.CHINA);
        here.setAdminArea("北京市");
        here.setLocality("北京市");
        here.setSubLocality("朝阳区");
        // Set before the screen starts, so the first fix geocodes to this district.
        places = Collections.singletonList(here);
        NearbyOrderActivity nearby = start(NearbyOrderActivity.class, open);
        // fix(1) sends one network fix; the geocoded district must then give D1001 as the only
        // nearby debt.
        fix(1);
        ListView list = listOf(nearby, R.id.custom_listView);
        waitFor(() -> rows(list).size() > 0);
        assertEquals(Arrays.asList("D1001"), rows(list));
        more(list);
        // Returning from a tapped row reloads the list, which must still show D1001.
        shadowOf(nearby).receiveResult(tap(list, 0), Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(list).size() > 0);
        assertEquals(Arrays.asList("D1001"), rows(list));

        // network provider off: a failed fix each minute, the screen gives up after its retries
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        NearbyOrderActivity lost = start(NearbyOrderActivity.class, open);
        // Six minutes of virtual time let the screen run all its retries, after which it must
        // close and show the failure toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        assertTrue(lost.isFinishing());
        assertEquals("位置获取失败,请重新尝试", toast());
    }

    @Test
    public void favouritesOpenTheDebtPageAndReloadFromTheTopOnReturn() throws Exception {
        UserBean me = signIn("13800000001");
        // D1005 is made a favourite through the API before the screen opens, so the list shows it
        // first, followed by D1001.
        post("system_add_favorite", new JSONObject().put("debt_id", "D1005"), me.getToken(), me.getId());
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_me);
        // Row 4 of the me tab opens favourites; meRow returns the intent it starts.
        Activity_Favourite favourites = start(Activity_Favourite.class, meRow(main, 4));
        ListView list = listOf(favourites, R.id.custom_listView);
        waitFor(() -> rows(list).size() == 2);
        assertEquals(Arrays.asList("D1005", "D1001"), rows(list));
        more(list);
        // Loading more must not duplicate rows when everything already fits on one page.
        assertEquals(2, rows(list).size());

        Intent open = tap(list, 0);
        CustomWebViewActivity page = start(CustomWebViewActivity.class, open);
        // The page opened from a favourite offers to remove it; removing it and returning must
        // reload the list without D1005.
        assertEquals("取消收藏", text(page, R.id.tv_titlebar_right));
        click(page, R.id.tv_titlebar_right);
        waitFor(() -> text(page, R.id.tv_titlebar_right).equals("收藏"));
        shadowOf(favourites).receiveResult(open, Activity.RESULT_CANCELED, null);
        waitFor(() -> rows(list).equals(Arrays.asList("D1001")));
    }

    @Test
    public void myOrdersListTakenDebtsByStateAndDirectedOrdersShowTheirStatus() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> main.findViewById(R.id.main_badge_me).getVisibility() == View.VISIBLE);
        click(main, R.id.main_tab_me);
        ListView me = main.findViewById(R.id.me_listview);
        // Row 7 of the me list must show its red dot once the me badge is visible.
        assertEquals(View.VISIBLE, me.getAdapter().getView(7, null, me).findViewById(R.id.small_red).getVisibility());
        Activity_MyOrder done = start(Activity_MyOrder.class, meRow(main, 5));
        Activity_MyOrder talking = start(Activity_MyOrder.class, meRow(main, 6));
        ListView list = listOf(start(Activity_Point_Order.class, meRow(main, 7)), R.id.custom_listView);
        assertEquals("已成交订单", text(done, R.id.tv_titlebar_title));
        assertEquals("商谈中订单", text(talking, R.id.tv_titlebar_title));
        ListView doneList = listOf(done, R.id.custom_listView), talkingList = listOf(talking, R.id.custom_listView);
        // The product is positive only once all three lists have at least one row.
        waitFor(() -> rows(doneList).size() * rows(talkingList).size() * rows(list).size() > 0);
        assertEquals(Arrays.asList("D1003"), rows(doneList));
        assertEquals(Arrays.asList("D1002"), rows(talkingList));
        assertEquals(Arrays.asList("D1003", "D1002", "D1008"), rows(list));
        // The directed order rows must show the received, unreceived and refused icons in that
        // order; getCreatedFromResId tells which drawable resource was loaded.
        int[] icons = {R.drawable.icon_order_received, R.drawable.icon_order_unreceive, R.drawable.icon_order_refuse};
        for (int i = 0; i < icons.length; i++) {
            View icon = row(list, i).findViewById(R.id.icon_right_status);
            assertEquals(icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
        }
    }

    @Test
    public void debtPageLoadsTogglesFavouriteBothWaysAndRecommendsLawyers() throws Exception {
        UserBean me = signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        ListView list = listOf(main, R.id.home_listView);
        waitFor(() -> rows(list).size() > 0);
        String debt = rows(list).get(0);
        Intent open = tap(list, 0);
        // The home row must open the page URL built by page, the WebView must load it, and the
        // served HTML must contain the debtor's name.
        String url = page(debt, me);
        assertEquals(url, open.getStringExtra("url"));
        CustomWebViewActivity page = start(CustomWebViewActivity.class, open);
        assertEquals(url, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(get(url).contains(str(store.debt(debt), "debter_name")));

        assertEquals("收藏", text(page, R.id.tv_titlebar_right));
        click(page, R.id.tv_titlebar_right);
        waitFor(() -> text(page, R.id.tv_titlebar_right).equals("取消收藏"));
        // The store keys each favourite as userId#debtId, so the toggle is checked in both
        // directions.
        assertTrue(store.favourites.contains(me.getId() + "#" + debt));
        click(page, R.id.tv_titlebar_right);
        waitFor(() -> text(page, R.id.tv_titlebar_right).equals("收藏"));
        assertFalse(store.favourites.contains(me.getId() + "#" + debt));

        // The regex takes the first recommend-lawyer JSON object in the HTML up to the first
        // closing brace, which works only while that object has no nested braces.
        Matcher button = Pattern.compile("\\{\"category\":\"transfer_debt_recommend_lawyer\"[^}]*}").matcher(get(url));
        assertTrue(button.find());
        ((BaseWebView) page.findViewById(R.id.webView)).jsInterface(button.group());
        Intent started = nextStarted();
        assertEquals(Activity_LawyerList.class.getName(), started.getComponent().getClassName());
        ListView lawyers = listOf(start(Activity_LawyerList.class, started), R.id.lv_lawyer_list);
        waitFor(() -> lawyers.getAdapter().getCount() == 5);
        // Row 0 is a lawyer without ratings, whose rating bar must be hidden; row 1 has ratings,
        // so its bar must be visible.
        View unrated = row(lawyers, 0), rated = row(lawyers, 1);
        assertEquals("陈静", text(unrated, R.id.tv_lawyerlist_name));
        assertEquals("广州衡平律师事务所", text(unrated, R.id.tv_lawyerlist_actuator));
        assertEquals("广东省-广州市-天河区", text(unrated, R.id.tv_lawyerlist_area));
        assertEquals("暂无评分", text(unrated, R.id.tv_lawyerlist_evaluate));
        assertEquals(View.GONE, unrated.findViewById(R.id.rb_lawyer_evaluate).getVisibility());
        assertEquals(View.VISIBLE, rated.findViewById(R.id.rb_lawyer_evaluate).getVisibility());
        Intent chat = tap(lawyers, 0);
        assertEquals(Activity_Chat.class.getName(), chat.getComponent().getClassName());
        // Tapping the first lawyer opens a chat with that lawyer's user id.
        assertEquals("10004", chat.getStringExtra("userId"));
    }


    @Test
    public void rewardListOpensDebtPagesAndLetsOnlyVerifiedUsersPublish() throws Exception {
        signIn("13800000001");
        MainActivity main = start(MainActivity.class);
        click(main, R.id.main_tab_me);
        // Row 8 of the me tab opens the reward list.
        Activity_Reward rewards = start(Activity_Reward.class, meRow(main, 8));
        ListView list = listOf(rewards, R.id.lv_reward);
        waitFor(() -> rows(list).size() > 0);
        assertEquals(Arrays.asList("D1005", "D1004", "D1012"), rows(list));
        pull(list);
        // The refresh indicator must already be hidden right after the pull.
        assertFalse(refreshing(list));
        assertTrue(tap(list, 1).getStringExtra("url").contains("debtId=D1004&"));
        click(rewards, R.id.tv_titlebar_right);
        assertEquals(Activity_Reward_Publish.class.getName(), nextStarted().getComponent().getClassName());

        // Signing in as the second, unverified user must turn the publish button into the
        // verification alert and start nothing.
        signIn("13800000002");
        Activity_Reward unverified = start(Activity_Reward.class);
        click(unverified, R.id.tv_titlebar_right);
        assertNull(nextStarted());
        assertEquals("您还没有认证成功，请认证成功后再进行此操作！",
                text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.dialog_alert_msg));
    }

    private static ListView listOf(Activity a, int id) {
        // The ListView is taken from inside the PullDownView that wraps it.
        return ((PullDownView) a.findViewById(id)).getListView();
    }

    private static List<String> rows(ListView list) {
        // Only adapter items that are HomeListViewInfo count, so header, footer and other non-debt
        // items are skipped and the result is debt ids in display order.
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (list.getAdapter().getItem(i) instanceof HomeListViewInfo) {
                ids.add(((HomeListViewInfo) list.getAdapter().getItem(i)).getDebt_id());
            }
        }
        return ids;
    }

    private static View row(ListView list, int i) {
        // Adds the header count, so i is a data index; for example, i = 0 with one header builds
        // adapter position 1.
        return list.getAdapter().getView(list.getHeaderViewsCount() + i, null, list);
    }

    /** Taps the "more" footer and waits until the page has arrived. */
    private static void more(ListView list) throws Exception {
        // The last adapter position is the footer, and its first child holds the label that
        // changes while a page loads.
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        String idle = text(footer);
        footer.performClick();
        // Waits until the label returns to its idle text, which marks the end of the load.
        waitFor(() -> text(footer).equals(idle));
    }

    /** Drags the list down from its last shown row, as a user asking for a refresh. */
    private static void pull(ListView list) {
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            ((View) list.getParent()).dispatchTouchEvent(
                    MotionEvent.obtain(0, 0, action, 10, action == MotionEvent.ACTION_DOWN ? 10 : 310, 0));
        }
    }

    private static boolean refreshing(ListView list) {
        // Position 0 is the refresh header, and its first child is visible only while a refresh
        // runs.
        return ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0).getVisibility() == View.VISIBLE;
    }

    private static Intent tap(ListView list, int i) {
        // Position and id are both the adapter position including headers; the intent the tap
        // starts is returned, or null when nothing starts.
        int position = list.getHeaderViewsCount() + i;
        list.performItemClick(null, position, position);
        return nextStarted();
    }

    private static Intent meRow(MainActivity main, int position) {
        ((ListView) main.findViewById(R.id.me_listview)).performItemClick(null, position, position);
        return nextStarted();
    }

    /** Starts the search results screen and returns the debts it lists. */
    private static List<String> results(Intent intent) throws Exception {
        // Search results appear on NearbyOrderActivity, and an empty result counts as done once
        // the list has an empty view.
        ListView list = listOf(start(NearbyOrderActivity.class, intent), R.id.custom_listView);
        waitFor(() -> !rows(list).isEmpty() || list.getEmptyView() != null);
        return rows(list);
    }

    private static void fix(int i) {
        Location l = new Location(LocationManager.NETWORK_PROVIDER);
        // Each index moves the fix north, e.g. i = 1 gives latitude 39.91.
        l.setLatitude(39.9 + i * 0.01);
        l.setLongitude(116.4);
        // The fix is stamped i × 61 s past the current elapsed time, e.g. 61 s for i = 1.
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos() + i * 61_000_000_000L);
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(l);
    }

    private static String page(String debt, UserBean me) {
        // Same query order as the debt page opener: debtId, then userId, then token.
        return backend.baseUrl() + "app/published_debt_detail.html?debtId=" + debt + "&userId=" + me.getId() + "&token="
                + me.getToken();
    }

    private static String str(JsonObject o, String key) {
        return o.get(key).getAsString();
    }

    private static String text(View v, int id) {
        return text(v.findViewById(id));
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    private static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream(); Scanner s = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the scanner return the whole body as a single token.
            return s.useDelimiter("\\A").next();
        }
    }

    @Test
    public void favouritesAndDirectedOrdersWhoseReloadFailsIgnoreTapsOnTheRowsTheyHad() throws Exception {
        UserBean me = signIn("13800000001");
        post("system_add_favorite", new JSONObject().put("debt_id", "D1005"), me.getToken(), me.getId());
        // The same scenario runs against both screens, with the token restored at the end of each
        // pass so the next screen can load.
        for (Class<? extends Activity> screen : Arrays.asList(Activity_Favourite.class, Activity_Point_Order.class)) {
            Activity a = start(screen);
            ListView list = listOf(a, R.id.custom_listView);
            waitFor(() -> rows(list).size() > 1);
            // Header count plus one is the second data row; one pixel below its top lands inside
            // it.
            float second = list.getChildAt(list.getHeaderViewsCount() + 1).getY() + 1;
            Intent open = tap(list, 0);
            // the login expires while the debt page is open, so the reload on return fails
            user("13800000001").addProperty("token", "expired");
            shadowOf(a).receiveResult(open, Activity.RESULT_CANCELED, null);
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
            touch(list, second);
            // The tap where the second row was must start nothing.
            assertNull(nextStarted());
            user("13800000001").addProperty("token", me.getToken());
        }
    }

    @Test
    public void rewardListIgnoresTapsWhileItReloadsAndLoadsMoreWhenNoneAreLeft() throws Exception {
        signIn("13800000001");
        org.robolectric.android.controller.ActivityController<Activity_Reward> c =
                org.robolectric.Robolectric.buildActivity(Activity_Reward.class).setup();
        ListView list = listOf(c.get(), R.id.lv_reward);
        waitFor(() -> rows(list).size() == 3);
        // The second row's position is recorded while the list is loaded.
        float second = list.getChildAt(list.getHeaderViewsCount() + 1).getY() + 1;
        // Resuming starts a reload, and a touch during that reload must leave the three rows in
        // place.
        c.pause().resume();
        touch(list, second);
        waitFor(() -> rows(list).size() == 3);
        // the rewards are withdrawn meanwhile: the next reload lists none, and "more" still answers
        store.debts.stream().filter(d -> "2".equals(str(d, "debt_type"))).forEach(d -> d.addProperty("status", "3"));
        c.pause().resume();
        more(list);
        assertEquals(Collections.emptyList(), rows(list));
    }

    @Test
    public void failedSearchClosesItsLoadingDialog() throws Exception {
        signIn("13800000001");
        // The token expires before the results screen opens, so its first search fails.
        user("13800000001").addProperty("token", "expired");
        start(NearbyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearbyOrderActivity.class)
                .putExtra("from", 1).putExtra("bundle", new android.os.Bundle()));
        waitFor(() -> "登录已失效，请重新登录".equals(toast()));
        // The failure toast must appear and the loading dialog must already be dismissed.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nearbyPausedBeforeItsFixListsTheDistrictOnceResumed() throws Exception {
        signIn("13800000001");
        Address here = new Address(Locale.CHINA);
        here.setAdminArea("北京市");
        here.setLocality("北京市");
        here.setSubLocality("朝阳区");
        places = Collections.singletonList(here);
        org.robolectric.android.controller.ActivityController<NearbyOrderActivity> c = org.robolectric.Robolectric
                .buildActivity(NearbyOrderActivity.class, new Intent(RuntimeEnvironment.getApplication(), NearbyOrderActivity.class))
                .setup();
        // Pausing and resuming before any fix arrives; the later fix must still list D1001 and
        // close the loading dialog.
        c.pause().resume();
        fix(1);
        ListView list = listOf(c.get(), R.id.custom_listView);
        waitFor(() -> rows(list).size() > 0);
        assertEquals(Arrays.asList("D1001"), rows(list));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
