package org.sytavik.wbpalmstar.plugin.uexappstoremgr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ExpandableListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.sytavik.wbpalmstar.engine.EBrowserView;
import org.sytavik.wbpalmstar.engine.LoadingActivity;
import org.sytavik.wbpalmstar.engine.universalex.EUExUtil;
import org.sytavik.wbpalmstar.engine.universalex.PluginRegistry;
import org.sytavik.wbpalmstar.host.HostConsole;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver.EmmStartUpReceiver;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.BroadcastReciver.PackageInstalledReceiver;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.applistView.AppSearchActivity;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.contantprovider.ContainerOpenAPI;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppHttpDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppLocalDataManager;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.AppTileBeanDao;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.DataParserUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager2;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.data.ViewDataManager3;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.upgrade.GrayRelease;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.AppUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.utils.SharedPrefUtils;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.AppTileBean;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.EMMStartUpVO;
import org.sytavik.wbpalmstar.plugin.uexappstoremgr.vo.SubmitAppEvaluteVO;
import org.sytavik.wbpalmstar.widgetone.dataservice.WWidgetData;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.StringReader;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import loopback.AppStoreServer;
import loopback.LoopbackServers;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStoreMgrTest {

    private static final String USER = "{\"userName\":\"alice\"}";

    private final Application app = RuntimeEnvironment.getApplication();
    private final List<String> page = new ArrayList<>();
    private LoadingActivity activity;
    private WWidgetData widget;
    private EUExAppStoreMgr store;

    @Before
    public void setUp() throws Exception {
        LoopbackServers.startAll();
        activity = Robolectric.buildActivity(LoadingActivity.class).setup().get();
        widget = new WWidgetData();
        widget.m_appId = app.getPackageName();
        store = (EUExAppStoreMgr) PluginRegistry.create("uexAppStoreMgr", activity, new EBrowserView("root", widget, page::add));
        ReflectionHelpers.setStaticField(ViewDataManager2.class, "mViewDataManager2", null);
    }

    // ---- one test a job -------------------------------------------------------------------

    /** Tile home from the console: the store's installed apps give the tiles, then the page hears it. */
    @Test
    public void tileHomeShowsTheStoresTilesFromTheHostConsole() {
        File shot = new File("target/appstore-tiles.png");
        shot.delete();
        String out = console("uexAppStoreMgr.openTilesHomePage " + USER + "\nscreenshot " + shot.getPath() + "\n");
        assertTrue(out, out.contains("uexAppStoreMgr.cbOpenTilesHomePage(\"\")"));
        assertEquals(Arrays.asList("Top news", "HR notices", "New claim", "Approvals"), shownTiles());
        assertTrue(shot.length() > 0);
    }

    /** A tile is shown only for the user's own app, so each tap opens it (Reports' tile stays off). */
    @Test
    public void eachTileOnTheHomeOpensItsApp() {
        store.openTilesHomePage(new String[]{USER});
        await(() -> page.size() == 1);
        ListAdapter tiles = ((android.widget.GridView) view("app_tile_headergridview")).getAdapter();
        for (int i = 0; i < tiles.getCount(); i++) {
            if (tiles.getItem(i) instanceof AppTileBean) {
                String appId = ((AppTileBean) tiles.getItem(i)).appId;
                tiles.getView(i, null, null).performClick();
                assertTrue(appId, page.get(page.size() - 1).contains("cbLoadWidget") && page.get(page.size() - 1).contains(appId));
            }
        }
    }

    @Test
    public void moreTilesTakesATileOffTheHomePage() {
        store.openTilesHomePage(new String[]{USER});
        await(() -> page.size() == 1);
        store.openMoreTiles(new String[0]);
        android.widget.ExpandableListView list = (android.widget.ExpandableListView) view("more_app_tile_expandview");
        await(() -> list.getExpandableListAdapter() != null);
        ExpandableListAdapter tiles = list.getExpandableListAdapter();
        assertEquals("the installed apps", 3, tiles.getGroupCount());
        ((android.widget.CheckBox) tiles.getChildView(0, 0, false, null, list)).setChecked(false);
        assertEquals(Arrays.asList("HR notices", "New claim", "Approvals"), shownTiles());
    }

    /** The grid shows the user's apps; the system installing one marks it installed and reported. */
    @Test
    public void appGridShowsTheUsersAppsAndPackageAddedMarksOneInstalled() {
        String out = console("uexAppStoreMgr.enterAppStore " + USER + "\ninstall com.solviza.mail 2.1.0\n");
        assertTrue(out, out.contains("installed com.solviza.mail"));
        AppBean mail = new AppBeanDao(app).getAppBean("mail");
        assertEquals(4, mail.getState());
        assertEquals("2.1.0", mail.getInstallVersion());
        assertEquals(3, mail.getNewApp());
        assertEquals(5, new AppBeanDao(app).getAppBeanList().size());
        await(() -> "2.1.0".equals(reported("mail")));
    }

    /** An app the store lists as installed stays in the grid once added from the search. */
    @Test
    public void anAppAddedFromTheSearchStaysInTheGridAtTheNextOpening() {
        store.enterAppStore(new String[]{USER});
        await(() -> new AppBeanDao(app).getAppBean("news") != null);
        store.enterAppStore(new String[0]);
        AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class,
                shadowOf(app).getNextStartedActivity()).setup().get();
        search(search, "reports");
        await(() -> names(search).equals(Arrays.asList("Reports")));
        ListView found = search.findViewById(EUExUtil.getResIdID("listView"));
        ((android.view.ViewGroup) found.getAdapter().getView(0, null, found)).getChildAt(1).performClick();
        await(() -> "2.2".equals(reported("reports")));
        view("plugin_appstoremgr_main_back").performClick();
        store.enterAppStore(new String[]{USER});
        android.app.Dialog loading = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        await(() -> !loading.isShowing());
        assertNotNull(new AppBeanDao(app).getAppBean("reports"));
    }

    /** The detail opened with no grid before: its bar downloads the app and hands it to the installer. */
    @Test
    public void aDetailOpenedAloneInstallsFromItsBar() {
        store.openAppDetial(new String[]{"mail"});
        await(() -> activity.findViewById(EUExUtil.getResIdID("appState")) != null);
        view("appState").performClick();
        await(() -> new AppBeanDao(app).getAppBean("mail").getState() == 1);
        assertEquals("application/vnd.android.package-archive", shadowOf(app).getNextStartedActivity().getType());
    }

    /** A widget installed from the detail is reported to the store like a native install. */
    @Test
    public void aWidgetInstalledFromTheDetailIsReported() {
        synchronized (AppStoreServer.REPORTS) {
            AppStoreServer.REPORTS.remove("calendar");
        }
        store.openAppDetial(new String[]{"calendar"});
        await(() -> activity.findViewById(EUExUtil.getResIdID("appState")) != null);
        view("appState").performClick();
        await(() -> "1.4.2".equals(reported("calendar")));
    }

    @Test
    public void appDetailShowsTheStoresReviews() {
        openDetailReviews("mail");
        assertTrue(reviewTexts().containsAll(Arrays.asList("Fast and reliable.", "Search could be quicker.")));
    }

    /** Reviews paged, then refreshed: the next page goes on from the refreshed list, none skipped. */
    @Test
    public void reviewsPageOnAfterARefresh() {
        AtomicInteger kept = new AtomicInteger();
        for (int i = 0; i < 25; i++) {
            SubmitAppEvaluteVO review = new SubmitAppEvaluteVO();
            review.setAppId("reports");
            review.setEvaluteInfo("Review " + i);
            review.setStarLevel("4");
            AppHttpDataManager.submitAppEvalute(app, widget, review, result -> kept.incrementAndGet());
        }
        await(() -> kept.get() == 25);
        openDetailReviews("reports");
        view("plugin_appstoremgr_xlistview_footer").performClick();
        await(() -> reviews().size() == 20);
        view("plugin_appstoremgr_xlistview_header").performClick();
        await(() -> reviews().size() == 10);
        view("plugin_appstoremgr_xlistview_footer").performClick();
        await(() -> reviews().size() == 20);
    }

    @Test
    public void aSubmittedReviewJoinsTheAppsReviews() {
        openDetailReviews("news");
        view("pinglun").performClick();
        ((RatingBar) view("userScore")).setRating(4);
        ((TextView) view("contentEdit")).setText("Clear headlines " + System.nanoTime());
        String text = ((TextView) view("contentEdit")).getText().toString();
        view("submitButton").performClick();
        await(() -> reviewTexts().contains(text));
        assertEquals(EUExUtil.getString("plugin_appstore_subit_comment_success"), ShadowToast.getTextOfLatestToast());
        assertNull("the submit view closed", activity.findViewById(EUExUtil.getResIdID("submitButton")));
    }

    /** The detail takes the user as the other openers do; a review from it goes under that user. */
    @Test
    public void aReviewFromTheDetailGoesUnderItsUser() {
        openDetailReviews("mail", "{\"userName\":\"bob\"}");
        view("pinglun").performClick();
        ((RatingBar) view("userScore")).setRating(5);
        ((TextView) view("contentEdit")).setText("Bob's review " + System.nanoTime());
        String text = ((TextView) view("contentEdit")).getText().toString();
        view("submitButton").performClick();
        await(() -> reviews().stream().anyMatch(r -> text.equals(r.getEvaluteInfo()) && "bob".equals(r.getUserName())));
    }

    /** An app with reviews still offers "write a review" at the top of its list. */
    @Test
    public void anAppWithReviewsOffersToWriteAnother() {
        openDetailReviews("news");
        assertEquals(View.GONE, view("pinglun").getVisibility());
        view("plugin_appstoremgr_discuss_entry").performClick();
        assertNotNull(view("submitButton"));
    }

    /** The words are one value of the query: "p&l" finds Reports (and sets no other parameter). */
    @Test
    public void searchFindsTheStoresAppsByKeywordAndCategory() {
        AppSearchActivity search = Robolectric.buildActivity(AppSearchActivity.class,
                new Intent(app, AppSearchActivity.class).putExtra("currentWidgetData", widget)).setup().get();
        search(search, "p&l");
        await(() -> names(search).equals(Arrays.asList("Reports")));
        search(search, "rooms");
        await(() -> names(search).equals(Arrays.asList("Calendar")));
        search.findViewById(EUExUtil.getResIdID("imageCategory")).performClick();
        android.widget.GridView categories = search.findViewById(EUExUtil.getResIdID("categoryGrid"));
        await(() -> categories.getAdapter() != null);
        categories.performItemClick(null, 3, 3);
        search(search, "e");
        await(() -> names(search).equals(Arrays.asList("Notes", "Scanner")));
    }

    /** A widget is downloaded and unpacked into its folder; a native package goes to the installer. */
    @Test
    public void packagesDownloadAndInstall() throws Exception {
        AppBean calendar = detail("calendar");
        new AppBeanDao(app).addAppBean("app_list", calendar);
        ViewDataManager3 manager = new ViewDataManager3(activity, widget, calendar);
        manager.launch(activity, calendar, 0, false, "upgrade", null, true, manager.getViewDataMgrCallBack());
        await(() -> page.stream().anyMatch(s -> s.contains("cbLoadWidget") && s.contains("\\\"status\\\":1")));
        assertTrue(AppUtils.isWidgetInstalled("calendar"));
        assertEquals(4, new AppBeanDao(app).getAppBean("calendar").getState());
        assertEquals("1.4.2", new AppBeanDao(app).getAppBean("calendar").getInstallVersion());
        assertTrue(new File(new AppBeanDao(app).getAppBean("calendar").getInstallPath()).isDirectory());

        AppBean mail = detail("mail");
        new AppBeanDao(app).addAppBean("app_list", mail);
        manager.launch(activity, mail, 0, false, "upgrade", null, true, manager.getViewDataMgrCallBack());
        await(() -> new AppBeanDao(app).getAppBean("mail").getState() == 1);
        Intent installer = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertTrue(new File(installer.getData().getPath()).length() > 0);
    }

    @Test
    public void emmStartUpUpdateMarksTheAppToBeUpdated() throws Exception {
        store.enterAppStore(new String[]{USER});
        await(() -> new AppBeanDao(app).getAppBean("news") != null);
        AppBean news = new AppBeanDao(app).getAppBean("news");
        ViewDataManager2.getInstance().onWebAppClicked(activity, widget, news);
        Intent update = new Intent("org.sytavik.emm.widgetupdate.event.action")
                .putExtra("updateAppId", "news").putExtra("updateInfo", "{\"newVersion\":\"3.1\",\"strategyId\":\"s9\"}");
        new EmmStartUpReceiver().onReceive(app, update);
        assertEquals("not for this app: nothing changes", 0, new AppBeanDao(app).getAppBean("news").getNewApp());
        new EmmStartUpReceiver().onReceive(app, update.setPackage(app.getPackageName()));
        assertEquals(2, new AppBeanDao(app).getAppBean("news").getNewApp());
        assertEquals("3.1", SharedPrefUtils.getString(app, "upgradeStrategyIdnews", "s9", ""));
    }

    @Test
    public void containerOpenApiAnswersUserTokenAndStartApp() {
        store.enterAppStore(new String[]{"{\"userName\":\"alice\",\"userPsw\":\"pw\"}"});
        SharedPrefUtils.putString(app, "mamStatus", "tgt", "TGT-1");
        ContainerOpenAPI api = Robolectric.setupContentProvider(ContainerOpenAPI.class, "com.android.gdmcc.service");
        assertEquals("TGT-1", api.call("token", "oa&key", null).getString("result"));
        assertTrue(api.call("user", "oa&key", null).getString("result").contains("\"userPsw\":\"pw\""));
        assertEquals("TGT-1", api.getType(Uri.parse("content://com.android.gdmcc.service/token#oa&key")));
        assertNull("an app that is not installed is not started", api.call("startApp", "mail&key", new Bundle()));
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void grayReleaseIsFreedOnTheServerThenForgotten() {
        EMMStartUpVO gray = new EMMStartUpVO();
        gray.setStrategyId("s7");
        gray.setNewVersion("2.0");
        GrayRelease.saveGrayReleaseStrategyId(app, gray, "news");
        AppBean news = new AppBean();
        news.setAppId("news");
        news.setInstallVersion("1.0");
        GrayRelease.checkGrayReleaseNewVersion(app, news);
        await(() -> SharedPrefUtils.getAll(app, "upgradeStrategyIdnews").isEmpty());
        assertEquals("", SharedPrefUtils.getString(app, "isInstallGrayReleaseAppnews", "2.0", ""));
    }

    // ---- rules the jobs rest on -----------------------------------------------------------

    @Test
    public void submitRefusesNoStarsNoTextAndOverlongText() {
        store.openSubmitAppEvaluate("news");
        RatingBar stars = (RatingBar) view("userScore");
        TextView text = (TextView) view("contentEdit");
        assertEquals(EUExUtil.getString("plugin_appstore_rate_app"), submit(stars, 0, text, "fine"));
        assertEquals(EUExUtil.getString("plugin_appstore_enter_comment"), submit(stars, 3, text, "   "));
        assertEquals(EUExUtil.getString("plugin_appstore_enter_comment_limit"), submit(stars, 3, text, repeat('x', 101)));
        submit(stars, 3, text, repeat('y', 100));
        await(() -> EUExUtil.getString("plugin_appstore_subit_comment_success").equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void closingAViewTwiceIsHarmlessAndItOpensAgain() {
        openDetailReviews("mail");
        view("back").performClick();
        assertNull(activity.findViewById(EUExUtil.getResIdID("viewpager")));
        store.closeAppDetial(new String[0]);
        store.openAppDetial(new String[]{"mail"});
        await(() -> activity.findViewById(EUExUtil.getResIdID("viewpager")) != null);
    }

    @Test
    public void packageRemovalIsUndoneByAReplaceWithinThreeSeconds() {
        AppBean mail = new AppBean();
        mail.setAppId("mail");
        mail.setType(2);
        mail.setPackageName("com.solviza.mail");
        mail.setState(4);
        new AppBeanDao(app).addAppBean("app_list", mail);
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.solviza.mail"));
        new PackageInstalledReceiver().onReceive(app, removed);
        new PackageInstalledReceiver().onReceive(app, new Intent(Intent.ACTION_PACKAGE_REPLACED, removed.getData()));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(4, new AppBeanDao(app).getAppBean("mail").getState());
        new PackageInstalledReceiver().onReceive(app, removed);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(0, new AppBeanDao(app).getAppBean("mail").getState());
    }

    /** Merging the store's list: new apps, waiting updates, and apps the store dropped. */
    @Test
    public void storeListMergeMarksNewAppsUpdatesAndDropsMissingOnes() {
        AppBeanDao dao = new AppBeanDao(app);
        dao.addAppBean("app_list", bean("news", "1.0", 4, "1.0"));
        dao.addAppBean("app_list", bean("expenses", "1.0", 4, "1.0"));
        dao.addAppBean("app_list", bean("old", "1.0", 0, ""));
        AppLocalDataManager.refrshAppData(app, Arrays.asList(bean("news", "1.1", 0, ""), bean("expenses", "1.0", 0, ""),
                bean("reports", "2.2", 0, "")), dao.getAppBeanList(), true);
        assertEquals(2, dao.getAppBean("news").getNewApp());
        assertEquals(0, dao.getAppBean("expenses").getNewApp());
        assertEquals(1, dao.getAppBean("reports").getNewApp());
        assertNull(dao.getAppBean("old"));
        AppLocalDataManager.refrshAppData(app, null, dao.getAppBeanList(), true);
        assertEquals("no answer changes nothing", 3, dao.getAppBeanList().size());
    }

    /** A store database left by an older version is brought up to date, so apps are kept in it again. */
    @Test
    public void aDatabaseFromAnOlderVersionTakesAppsAfterTheUpgrade() {
        app.deleteDatabase("gdydappmarket.db");
        android.database.sqlite.SQLiteDatabase old = android.database.sqlite.SQLiteDatabase.openOrCreateDatabase(
                app.getDatabasePath("gdydappmarket.db"), null);
        for (String table : new String[]{"app_list", "t_apps"}) {
            old.execSQL("CREATE TABLE " + table + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, store_id TEXT, app_key TEXT,"
                    + " app_name TEXT, type INTEGER, download_url TEXT, icon_url TEXT, state INTEGER, install_path TEXT,"
                    + " mainApp TEXT, app_ver TEXT, certificates_path TEXT, certificates_pwd TEXT, package_name TEXT,"
                    + " certificates_url TEXT, appId TEXT)");
        }
        old.setVersion(3);
        old.close();
        AppBeanDao dao = new AppBeanDao(app);
        dao.addAppBean("app_list", bean("news", "1.1", 4, "1.0"));
        assertEquals("1.1", dao.getAppBean("news").getMaxVersion());
    }

    @Test
    public void storeAnswersAreReadUnderTheAskedKey() {
        String detail = AppHttpDataManager.getAppDetail("notes", app, widget);
        assertEquals("Notes", DataParserUtils.parseAppDetailData("appDetail", detail).getAppName());
        assertNull(DataParserUtils.parseAppDetailData("appDetail", AppHttpDataManager.getAppDetail("nope", app, widget)));
        assertNull("no answer is no list", DataParserUtils.parseAppListWithKey("appList", ""));
        assertEquals(0, DataParserUtils.parseAppListWithKey("appList", "{\"status\":\"ok\",\"appList\":[]}").size());
    }

    // ---- helpers --------------------------------------------------------------------------

    private String console(String commands) {
        ByteArrayOutputStream text = new ByteArrayOutputStream();
        try {
            new HostConsole(new PrintStream(text, true)).run(new BufferedReader(new StringReader(commands + "quit\n")));
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
        return text.toString();
    }

    private List<String> shownTiles() {
        List<String> names = new ArrayList<>();
        for (AppTileBean tile : AppTileBean.getShowTileList(app, new AppTileBeanDao(app).getAppTileList())) {
            names.add(tile.tileName);
        }
        return names;
    }

    private View view(String id) {
        View v = activity.findViewById(EUExUtil.getResIdID(id));
        assertNotNull("no view " + id, v);
        return v;
    }

    private void openDetailReviews(String... appIdAndUser) {
        store.openAppDetial(appIdAndUser);
        await(() -> activity.findViewById(EUExUtil.getResIdID("plugin_appstoremgr_tab_1")) != null);
        view("plugin_appstoremgr_tab_1").performClick();
        await(() -> !reviewTexts().isEmpty());
    }

    private List<String> reviewTexts() {
        List<String> texts = new ArrayList<>();
        for (AppBean review : reviews()) {
            texts.add(review.getEvaluteInfo());
        }
        return texts;
    }

    private List<AppBean> reviews() {
        List<AppBean> rows = new ArrayList<>();
        ListAdapter reviews = ((ListView) view("listView")).getAdapter();
        for (int i = 0; reviews != null && i < reviews.getCount(); i++) {
            if (reviews.getItem(i) instanceof AppBean) {
                rows.add((AppBean) reviews.getItem(i));
            }
        }
        return rows;
    }

    private String submit(RatingBar stars, int rating, TextView text, String content) {
        stars.setRating(rating);
        text.setText(content);
        view("submitButton").performClick();
        return ShadowToast.getTextOfLatestToast();
    }

    private static void search(AppSearchActivity search, String words) {
        ((TextView) search.findViewById(EUExUtil.getResIdID("editText"))).setText(words);
        search.findViewById(EUExUtil.getResIdID("cancel")).performClick();
    }

    private static List<String> names(AppSearchActivity search) {
        List<String> names = new ArrayList<>();
        ListAdapter apps = ((ListView) search.findViewById(EUExUtil.getResIdID("listView"))).getAdapter();
        for (int i = 0; apps != null && i < apps.getCount(); i++) {
            names.add(((AppBean) apps.getItem(i)).getAppName());
        }
        return names;
    }

    private AppBean detail(String appId) {
        return DataParserUtils.parseAppDetailData("appDetail", AppHttpDataManager.getAppDetail(appId, app, widget));
    }

    private static AppBean bean(String appId, String version, int state, String installed) {
        AppBean bean = new AppBean();
        bean.setAppId(appId);
        bean.setType(1);
        bean.setMaxVersion(version);
        bean.setState(state);
        bean.setInstallVersion(installed);
        return bean;
    }

    private static String reported(String appId) {
        synchronized (AppStoreServer.REPORTS) {
            return AppStoreServer.REPORTS.get(appId);
        }
    }

    private static String repeat(char c, int n) {
        char[] chars = new char[n];
        Arrays.fill(chars, c);
        return new String(chars);
    }

    /** Runs the main thread until the condition holds (the store answers on other threads). */
    private static void await(BooleanSupplier condition) {
        for (int i = 0; i < 250; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        throw new AssertionError("timed out");
    }
}
