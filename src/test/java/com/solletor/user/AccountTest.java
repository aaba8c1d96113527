/*
 * Drives the account and home screens end to end: each test registers or logs in through the real
 * activities, acts on their views, and asserts on the next started screen, the last toast, the
 * latest dialog, MyPerference and the stub server held by AppTestCase. Tests share that server,
 * the preference file and the app database, so a test that needs a logged-out state calls logOut,
 * which writes a null kid directly instead of going through the settings dialog. The helpers at
 * the end compose: setting and passwordManager open the personal centre and then its row 7 or 6,
 * the same order as the rows array in personalCentreShowsTheAccountAndOpensEachScreen.
 */
package com.solletor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.jude.rollviewpager.RollPagerView;
import com.solletor.user.activity.AboutActivity;
import com.solletor.user.activity.AddressManagerActivity;
import com.solletor.user.activity.BalanceActivity;
import com.solletor.user.activity.ComplainActivity;
import com.solletor.user.activity.CouponActivity;
import com.solletor.user.activity.CreateAddressActivity;
import com.solletor.user.activity.DebtMoneyActivity;
import com.solletor.user.activity.DepositActivity;
import com.solletor.user.activity.FindPasswordActivity;
import com.solletor.user.activity.IphoneChangeActivity;
import com.solletor.user.activity.JiFenActivity;
import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.MineActivity;
import com.solletor.user.activity.MyBottleActivity;
import com.solletor.user.activity.MyOrderActivity;
import com.solletor.user.activity.NtyScanBottleInfoActivity;
import com.solletor.user.activity.OnlineGasActivityNew;
import com.solletor.user.activity.PassWordManager;
import com.solletor.user.activity.PasswordChangeActivity;
import com.solletor.user.activity.RegisterActivity;
import com.solletor.user.activity.RepairsActivity;
import com.solletor.user.activity.ReturnBottleActivity;
import com.solletor.user.activity.SettingActivity;
import com.solletor.user.activity.WebViewActivity;
import com.solletor.user.activity.WellcomeActivity;
import com.solletor.user.app.App;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.utils.MyPerference;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.DbManager;
import org.xutils.x;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account and home jobs, driven through the app's screens against the stub server.
 */
public class AccountTest extends AppTestCase {

    /**
     * Eleven digits; logInRefusesMissingOrShortInputAndAWrongPassword drops the last digit to get
     * a ten-digit number the login screen rejects for its format.
     */
    private static final String MOBILE = "13800001111";
    private static final String OTHER = "13900002222";

    /** Every value the app keeps in its preferences. */
    private static String storedPrefs() {
        // Mode 0 opens the file privately, and getAll().toString() joins every key and value into
        // one string, so a contains check catches a password stored under any key.
        return App.getInstance().getSharedPreferences("solletor_user_info", 0).getAll().toString();
    }

    // ------------------------------------------------------------ jobs

    @Test
    public void splashOpensHomeForAStoredLogin() {
        register(MOBILE, "gas123");
        Activity splash = start(WellcomeActivity.class);
        // Waits 3500 ms before asking which screen the splash went on to.
        waitFor(3500);
        assertEquals(MainActivity.class, follow(splash).getClass());
    }

    @Test
    public void registerWithAnSmsCodeLandsOnHomeLoggedIn() {
        Activity reg = start(RegisterActivity.class);
        type(reg, R.id.act_register_edittext_username, MOBILE);
        click(reg, R.id.act_register_getcode);
        // The code button must be disabled at once, so it cannot be pressed twice while the
        // countdown runs.
        assertFalse(reg.findViewById(R.id.act_register_getcode).isEnabled());
        waitFor(1000);
        // One second into the countdown the button text reads 59s, so it counts down one second
        // per tick.
        assertEquals("59s", text(reg, R.id.act_register_getcode));
        type(reg, R.id.act_register_edittext_code, server.lastSmsCode(MOBILE));
        type(reg, R.id.act_register_edittext_password, "gas123");
        click(reg, R.id.act_register_submit);
        assertEquals(MainActivity.class, follow(reg).getClass());
        // The kid the server assigned must be the one stored as the login.
        assertEquals(server.kidOf(MOBILE), MyPerference.getKid());
        // Only identifiers may reach the preferences; the plain password must not appear in any
        // stored value.
        assertFalse(storedPrefs().contains("gas123"));
    }

    @Test
    public void logInStoresTheAccountAndOpensHome() {
        register(MOBILE, "gas123");
        logOut();
        assertEquals(MainActivity.class, logIn(MOBILE, "gas123").getClass());
        assertEquals(server.kidOf(MOBILE), MyPerference.getKid());
        assertEquals(MOBILE, MyPerference.getMobile());
        assertFalse(storedPrefs().contains("gas123"));
    }

    @Test
    public void forgottenPasswordIsResetWithAnSmsCode() {
        register(MOBILE, "gas123");
        logOut();
        Activity login = start(LoginActivity.class);
        click(login, R.id.act_login_find_password);
        Activity find = follow(login);
        assertEquals(FindPasswordActivity.class, find.getClass());
        type(find, R.id.act_register_edittext_username, MOBILE);
        click(find, R.id.act_register_getcode);
        type(find, R.id.act_register_edittext_code, server.lastSmsCode(MOBILE));
        type(find, R.id.act_register_edittext_password, "new456");
        click(find, R.id.act_register_submit);
        // A reset sends the user back to the login screen rather than logging in.
        assertEquals("密码重置成功", lastToast());
        assertEquals(LoginActivity.class, follow(find).getClass());
        assertFalse(storedPrefs().contains("new456"));

        Activity old = start(LoginActivity.class);
        type(old, R.id.act_login_edittext_username, MOBILE);
        type(old, R.id.act_login_edittext_password, "gas123");
        click(old, R.id.act_login_button);
        // The old password is now refused with the server's message before the new one succeeds.
        assertEquals("密码错误", lastToast());
        assertEquals(MainActivity.class, logIn(MOBILE, "new456").getClass());
    }

    @Test
    public void homeShowsTheAccountTodaysPricesAndTheBanner() {
        Activity home = register(MOBILE, "gas123");
        // A new account shows zero balances, zero points and 暂无 for the last gas time.
        assertEquals("0.00", text(home, R.id.include_act_main_login_true_cash_money));
        assertEquals("0.00", text(home, R.id.include_act_main_login_true_account_money));
        assertEquals("0", text(home, R.id.include_act_main_login_true_account_integral));
        assertEquals("暂无", text(home, R.id.include_act_main_login_true_gas_time));
        // joined today: one day, and a spend per day that is a number
        assertEquals("1", text(home, R.id.include_act_main_login_true_gas_day));
        assertEquals("0.00", text(home, R.id.include_act_main_login_true_abpu));

        // The price list lives in the logged-out layout, which is still shown for a logged-in
        // user.
        assertTrue(home.findViewById(R.id.include_act_main_login_false_layout).isShown());
        ListView prices = home.findViewById(R.id.include_act_main_login_false_mylistview);
        // Six bottle prices, one of which is checked by its on-screen label.
        assertEquals(6, prices.getAdapter().getCount());
        assertTrue(screen(home).contains("YSP35.5型(15kg)"));

        ViewPager pager = banner(home);
        // Two banner pages here; homeBannerFallsBackToTheBundledImage hides two offers and expects
        // one page.
        assertEquals(2, pager.getAdapter().getCount());
        // Tapping the first page must open the web screen with that offer's link under the url
        // extra.
        pager.getChildAt(0).performClick();
        Intent web = shadowOf(home).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(server.baseUrl() + "/promo/1", web.getStringExtra("url"));
    }

    @Test
    public void homeShortcutsOpenTheirScreensAndDialTheStation() {
        Activity home = register(MOBILE, "gas123");
        // Labels and screens are paired by index; the label is passed as the assertion message so
        // a failure names the shortcut.
        String[] labels = {"订气", "退瓶", "报修", "投诉", "我的订单", "钢瓶", "个人中心"};
        Class<?>[] screens = {OnlineGasActivityNew.class, ReturnBottleActivity.class, RepairsActivity.class,
                ComplainActivity.class, MyOrderActivity.class, MyBottleActivity.class, MineActivity.class};
        GridView grid = home.findViewById(R.id.act_main_gridview);
        for (int i = 0; i < labels.length; i++) {
            tap(grid, labels[i]);
            assertEquals(labels[i], screens[i].getName(),
                    shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }

        // The call shortcut asks first, so no dial intent may exist until the positive button is
        // pressed.
        tap(grid, "电话订气");
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("是否要拨打电话?", text(ask, R.id.view_alert_msg));
        assertNull(shadowOf(home).getNextStartedActivity());
        ask.findViewById(R.id.view_alert_positive).performClick();
        settle();
        Intent dial = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL only fills in the number; the user still places the call.
        assertEquals("tel:0531-86668888", dial.getDataString());
    }

    @Test
    public void personalCentreShowsTheAccountAndOpensEachScreen() {
        register(MOBILE, "gas123");
        logOut();
        // Credited while logged out, so the 50.00 below must come from the fresh login.
        server.topUp(MOBILE, 50);
        Activity mine = mine(logIn(MOBILE, "gas123"));
        assertEquals(MOBILE, text(mine, R.id.act_mine_username));
        assertEquals("50.00", text(mine, R.id.act_mine_balance_text));
        assertEquals("0", text(mine, R.id.act_mine_jifen_text));

        click(mine, R.id.act_mine_balance_layout);
        assertEquals(BalanceActivity.class.getName(), next(mine).getComponent().getClassName());
        click(mine, R.id.act_mine_jifen_layout);
        assertEquals(JiFenActivity.class.getName(), next(mine).getComponent().getClassName());
        Class<?>[] rows = {DebtMoneyActivity.class, DepositActivity.class, NtyScanBottleInfoActivity.class,
                MyBottleActivity.class, AddressManagerActivity.class, CouponActivity.class, PassWordManager.class,
                SettingActivity.class};
        ListView list = mine.findViewById(R.id.act_mine_listiview);
        for (int i = 0; i < rows.length; i++) {
            // Builds each row view from the adapter and clicks it with position and id both i,
            // because the list has no header and positions are data indices.
            list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
            Intent row = next(mine);
            assertEquals(rows[i].getName(), row.getComponent().getClassName());
            // Row 5 is the coupon screen, which must be opened with type 1.
            if (i == 5) {
                assertEquals(1, row.getIntExtra("type", 0));
            }
        }
    }

    @Test
    public void settingsShowTheVersionAndLogOutAfterAsking() throws Exception {
        Activity setting = setting(register(MOBILE, "gas123"));
        assertEquals("当前版本:1.0", text(setting, R.id.act_setting_version));
        click(setting, R.id.act_setting_content);
        assertEquals(AboutActivity.class.getName(), next(setting).getComponent().getClassName());

        // Puts one item in the local cart table so the log-out can be shown to empty it.
        DbManager db = x.getDb(App.getInstance().getDaoConfig());
        BottleTypeBean inCart = new BottleTypeBean();
        inCart.setId("1");
        inCart.setNum(2);
        db.save(inCart);

        click(setting, R.id.act_setting_return_login);
        assertEquals("确定要退出吗？", text(ShadowDialog.getLatestDialog(), R.id.view_alert_msg));
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick(); // 我再想想
        settle();
        // After the first choice the dialog closes and the stored kid is unchanged.
        assertEquals(server.kidOf(MOBILE), MyPerference.getKid());

        click(setting, R.id.act_setting_return_login);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_negative).performClick(); // 确定
        // Waits up to 50 × 100 ms = 5 s, stopping as soon as the settings screen has started
        // another screen, so the log-out has finished before its results are checked.
        for (int i = 0; i < 50 && shadowOf(setting).peekNextStartedActivity() == null; i++) {
            waitFor(100);
        }
        assertEquals("退出成功", lastToast());
        assertNull(MyPerference.getKid());
        // Log-out must also clear the cart rows saved above.
        assertEquals(0, db.selector(BottleTypeBean.class).count());
        // home, now without a login, finishes in onCreate (so Android never resumes it) and opens login
        Activity home = Robolectric.buildActivity(MainActivity.class, next(setting)).create().get();
        // A home screen started without a stored kid must finish itself and go to login.
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class.getName(), next(home).getComponent().getClassName());
    }

    @Test
    public void updateCheckIsSilentAtStartAndAnswersInSettings() {
        Activity home = register(MOBILE, "gas123");
        // The start-up check stays silent: the versions match, so there is no dialog, and only a
        // check from settings shows toasts.
        assertNull(lastToast());
        assertNull(ShadowDialog.getLatestDialog());
        Activity setting = setting(home);
        // A check from settings reports the up-to-date result as a toast.
        click(setting, R.id.act_setting_version);
        assertEquals("当前已是最新版本", lastToast());

        // With the server at version code 2, the same tap must offer the download instead.
        server.setAppVersion(2, "1.1");
        click(setting, R.id.act_setting_version);
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("发现新版本 1.1", text(offer, R.id.view_alert_title));
        // Confirming opens the download link with ACTION_VIEW, leaving it to whatever app handles
        // the URL.
        offer.findViewById(R.id.view_alert_positive).performClick();
        Intent download = next(setting);
        assertEquals(Intent.ACTION_VIEW, download.getAction());
        assertEquals(server.baseUrl() + "/download/app.apk", download.getDataString());
    }

    @Test
    public void changedPasswordIsCheckedOnScreenThenLogsIn() {
        Activity manager = passwordManager(register(MOBILE, "gas123"));
        click(manager, R.id.act_password_manager_password);
        Activity change = follow(manager);
        assertEquals(PasswordChangeActivity.class, change.getClass());
        type(change, R.id.act_password_change_password_now, "gas123");
        type(change, R.id.act_password_change_password_reset, "new456");
        type(change, R.id.act_password_change_password_affirm, "new456");
        click(change, R.id.act_password_change_submit_btn);
        assertEquals("密码修改成功", lastToast());
        // A successful change closes the screen; the new password is then proven by logging in.
        assertTrue(change.isFinishing());

        logOut();
        assertEquals(MainActivity.class, logIn(MOBILE, "new456").getClass());
    }

    @Test
    public void changedPhoneLogsInAndTheOldOneIsGone() {
        Activity manager = passwordManager(register(MOBILE, "gas123"));
        click(manager, R.id.act_password_manager_iphone);
        Activity change = follow(manager);
        assertEquals(IphoneChangeActivity.class, change.getClass());
        // The current number is filled in for the user.
        assertEquals(MOBILE, text(change, R.id.act_iphone_change_password_now));
        type(change, R.id.act_iphone_change_password_reset, OTHER);
        click(change, R.id.act_iphone_change_code);
        // The code is sent to the old number, not the new one, and is typed into the third field.
        type(change, R.id.act_iphone_change_password_affirm, server.lastSmsCode(MOBILE));
        click(change, R.id.act_iphone_change_submit_btn);
        assertEquals("手机号修改成功", lastToast());
        assertTrue(change.isFinishing());

        logOut();
        // The old number no longer names an account at all.
        refusedLogIn(MOBILE, "gas123", "帐号不存在");
        assertEquals(MainActivity.class, logIn(OTHER, "gas123").getClass());
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    public void registerRefusesATakenMobileAndAWrongCode_andCanGoOnToAnAddress() {
        register(MOBILE, "gas123");
        logOut();
        Activity reg = start(RegisterActivity.class);
        type(reg, R.id.act_register_edittext_username, MOBILE);
        click(reg, R.id.act_register_getcode);
        // Asking for a code for a registered number is refused by the server and leaves the
        // account untouched.
        assertEquals("该手机号已注册", lastToast());
        waitFor(1000);
        // After the refusal the code button is usable again within a second, without waiting out a
        // full countdown.
        assertTrue(reg.findViewById(R.id.act_register_getcode).isEnabled());

        type(reg, R.id.act_register_edittext_username, OTHER);
        click(reg, R.id.act_register_getcode);
        // A made-up code must be rejected, and no screen may open.
        type(reg, R.id.act_register_edittext_code, "000000");
        type(reg, R.id.act_register_edittext_password, "gas123");
        click(reg, R.id.act_register_submit);
        assertEquals("验证码错误", lastToast());
        assertNull(next(reg));

        type(reg, R.id.act_register_edittext_code, server.lastSmsCode(OTHER));
        // The add-address button also registers, so the new kid is stored and the address screen
        // opens with type 2.
        click(reg, R.id.act_register_add_address);
        Intent address = next(reg);
        assertEquals(CreateAddressActivity.class.getName(), address.getComponent().getClassName());
        assertEquals(2, address.getIntExtra("type", 0));
        assertEquals(server.kidOf(OTHER), MyPerference.getKid());
    }

    @Test
    public void logInRefusesMissingOrShortInputAndAWrongPassword() {
        register(MOBILE, "gas123");
        logOut();
        // Covers each check in order: empty number, ten-digit number, empty password, wrong
        // password.
        refusedLogIn("", "gas123", "手机号不能为空");
        refusedLogIn("1380000111", "gas123", "手机号格式不正确");
        refusedLogIn(MOBILE, "", "密码不能为空");
        refusedLogIn(MOBILE, "gas124", "密码错误");
        // None of the refused attempts may leave a login behind.
        assertNull(MyPerference.getKid());
    }

    @Test
    public void currentPasswordMustMatchAndTheNewOneTwice() {
        Activity manager = passwordManager(register(MOBILE, "gas123"));
        click(manager, R.id.act_password_manager_password);
        Activity change = follow(manager);
        type(change, R.id.act_password_change_password_now, "gas124");
        type(change, R.id.act_password_change_password_reset, "new456");
        type(change, R.id.act_password_change_password_affirm, "new456");
        click(change, R.id.act_password_change_submit_btn);
        assertEquals("当前密码不正确", lastToast());
        // The current password is now right but the confirmation differs, so the second check is
        // reached.
        type(change, R.id.act_password_change_password_now, "gas123");
        type(change, R.id.act_password_change_password_affirm, "new457");
        click(change, R.id.act_password_change_submit_btn);
        assertEquals("两次密码输入不一致", lastToast());
        // Both refusals keep the screen open for another try.
        assertFalse(change.isFinishing());
    }

    @Test
    public void homeBannerFallsBackToTheBundledImage() {
        // With two offers hidden the banner has one page, the bundled image, whose tap opens
        // nothing.
        server.showOffer("1", false);
        server.showOffer("3", false);
        Activity home = register(MOBILE, "gas123");
        ViewPager pager = banner(home);
        assertEquals(1, pager.getAdapter().getCount());
        pager.getChildAt(0).performClick();
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void homeExitsOnlyOnTwoBacksWithinTwoSeconds() {
        Activity home = register(MOBILE, "gas123");
        // The first back press only warns.
        back(home);
        assertEquals("再次点击退出", lastToast());
        // Waiting 2.1 s lets the two-second window pass, so the next press is a new first press
        // and only warns again.
        waitFor(2100);
        back(home);
        assertFalse(home.isFinishing());
        // A third press inside the window finishes home.
        back(home);
        assertTrue(home.isFinishing());
    }

    @Test
    public void disabledAccountIsToldAndSentBackToLogin() {
        register(MOBILE, "gas123");
        // Disabled on the server after registering, so the kid is still stored when home opens and
        // reloads the account.
        server.disableAccount(MOBILE);
        Activity home = start(MainActivity.class);
        Dialog told = ShadowDialog.getLatestDialog();
        assertEquals("此用户被禁用!", text(told, R.id.view_alert_msg));
        // Dismissing the notice clears the login, finishes home and opens login.
        told.findViewById(R.id.view_alert_negative).performClick();
        settle();
        assertNull(MyPerference.getKid());
        assertTrue(home.isFinishing());
        assertEquals(LoginActivity.class, follow(home).getClass());
    }

    // ------------------------------------------------------------ helpers

    private Activity logIn(String mobile, String password) {
        Activity login = start(LoginActivity.class);
        type(login, R.id.act_login_edittext_username, mobile);
        type(login, R.id.act_login_edittext_password, password);
        click(login, R.id.act_login_button);
        // Returns whatever screen the login button led to; callers compare its class with
        // MainActivity.
        return follow(login);
    }

    private void refusedLogIn(String mobile, String password, String message) {
        Activity login = start(LoginActivity.class);
        type(login, R.id.act_login_edittext_username, mobile);
        type(login, R.id.act_login_edittext_password, password);
        click(login, R.id.act_login_button);
        assertEquals(message, lastToast());
        // A refused login must leave the login screen open.
        assertFalse(login.isFinishing());
    }

    /** What the settings' log-out stores. */
    private static void logOut() {
        MyPerference mp = new MyPerference(App.getInstance());
        // A null kid is what the app reads as no login; setUserInfo takes the values held by mp.
        mp.saveString("kid", null);
        MyPerference.setUserInfo(mp);
    }

    private Activity setting(Activity home) {
        // Row 7 of the personal-centre list is the settings screen.
        return mineRow(mine(home), 7);
    }

    private Activity passwordManager(Activity home) {
        // Row 6 is the password manager.
        return mineRow(mine(home), 6);
    }

    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    private static void tap(AdapterView<?> grid, String label) {
        // Finds a home shortcut by its visible label instead of its position.
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            if (label.equals(((TextView) cell.findViewById(R.id.text)).getText().toString())) {
                // Clicks with position and id both i, the way the shortcut grid passes them on.
                grid.performItemClick(cell, i, i);
                settle();
                return;
            }
        }
        // Fails loudly when the label is missing rather than passing without a click.
        throw new AssertionError("no shortcut " + label);
    }

    private static ViewPager banner(Activity home) {
        RollPagerView roll = home.findViewById(R.id.act_main_rollpagerview);
        // The banner pager is the RollPagerView's first child.
        return (ViewPager) roll.getChildAt(0);
    }

    private static void back(Activity a) {
        // Only the key-down event is sent before pending work is run.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        settle();
    }

    private static String text(Dialog d, int id) {
        // Reads a dialog's text view by id; an id missing from the dialog throws a
        // NullPointerException.
        return ((TextView) d.findViewById(id)).getText().toString();
    }
}
