/*
 * Drives the app's money screens under Robolectric against the stub server held by the base class.
 * Each test registers a user, builds station-side records with post and the server's station-side
 * methods, then opens screens, taps, and checks texts, toasts, alerts and list row counts. The
 * delivered helper creates an order and can settle it, and home reopens the app through the splash
 * so screens load the current records. List checks assume pages of 15 rows below a pull-to-refresh
 * header. Several tests stop the server and start it again, then put its new base URL in the
 * api.base.url property.
 */
package com.solletor.user;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.solletor.user.activity.BalanceAddActivity;
import com.solletor.user.activity.CouponActivity;
import com.solletor.user.activity.CreateGasOrderInfoActivity;
import com.solletor.user.activity.DebtMoneyActivity;
import com.solletor.user.activity.DepositActivity;
import com.solletor.user.activity.MoneyPayTypeActivity;
import com.solletor.user.activity.OpenUserAddActivity;
import com.solletor.user.activity.OpenUserListActivity;
import com.solletor.user.activity.PayActivity;
import com.solletor.user.activity.WellcomeActivity;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.view.MyListView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.Locale;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Debts, balance, deposit, points, coupons, opened accounts and bank payment, driven through the
 * app's screens. What the station does (finishing orders, top-ups, coupons) goes through the stub
 * server's station-side methods.
 */
public class MoneyTest extends AppTestCase {

    /**
     * The account each test registers; delivered also uses it as the receiver's phone when it adds
     * an address.
     */
    private static final String MOBILE = "13900001111";
    private static final String PASSWORD = "gas123";

    // ------------------------------------------------------------ jobs

    @Test
    public void debtsAreListedSelectedAndSentToPayment() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        delivered(kid, "1", 1, "credit"); // goods 120 and deposit 150
        // Fourteen credit orders of 18 make 252, which with the 270 of the first order gives the
        // header's 522.00.
        for (int i = 0; i < 14; i++) {
            delivered(kid, "6", 1, "credit"); // 18 each
        }
        Activity debts = mineRow(mine(home()), 0);
        assertEquals(DebtMoneyActivity.class, debts.getClass());
        assertEquals("￥522.00", text(debts, R.id.include_top_layout_text_msg));
        MyListView list = debts.findViewById(R.id.act_debt_listview);
        // 16 rows: the 14 orders plus the goods row and the deposit row of the first order.
        assertPages(list, 16);
        assertTrue(screen(debts).contains("押金\n欠款"));

        // Nothing is ticked yet, so submitting only warns.
        click(debts, R.id.act_debt_submit_btn);
        assertEquals("请选择要缴纳的订单", lastToast());

        // Rows 15 and 16 are the first order's 120 and 150, so the alert and the payment screen
        // expect 270.
        tapRow(list, 15);
        tapRow(list, 16);
        click(debts, R.id.act_debt_submit_btn);
        assertEquals("缴款金额￥270.0", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
        Activity pay = follow(debts);
        assertEquals(MoneyPayTypeActivity.class, pay.getClass());
        assertEquals("￥270.0", text(pay, R.id.act_money_pay_type_money));

        // The right tab lists paid debts; none are paid yet, so the list is empty and the
        // no-record text shows.
        click(debts, R.id.radio_right);
        assertEquals(0, rows(list));
        assertTrue(screen(debts).contains(debts.getString(R.string.str_no_message_jiaofei)));
    }

    @Test
    public void debtsArePaidFromTheBalance() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        // Debts of 35 and 18, 53 in all, against a balance of 40.
        delivered(kid, "5", 1, "credit");
        delivered(kid, "6", 1, "credit");
        server.topUp(MOBILE, 40);
        Activity home = home();
        Activity debts = mineRow(mine(home), 0);
        MyListView list = debts.findViewById(R.id.act_debt_listview);
        // With both rows ticked the total is 53, more than the balance, so balance payment is
        // refused.
        tapRow(list, 1);
        tapRow(list, 2);
        click(debts, R.id.act_debt_submit_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
        Activity pay = follow(debts);
        click(pay, R.id.act_money_pay_type_balance);
        assertEquals("余额不足,请选择其他方式支付", lastToast());
        // Closing the payment screen leaves both rows of the debts list still ticked, which the
        // next tap relies on.
        pay.finish();

        tapRow(list, 1); // leaves the 35.00 of the first order
        click(debts, R.id.act_debt_submit_btn);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
        pay = follow(debts);
        assertEquals("￥35.0", text(pay, R.id.act_money_pay_type_money));
        assertEquals("￥40.0", text(pay, R.id.act_money_pay_type_balance));

        // After each way's dialog is dismissed with its negative button, the toast says the way is
        // not open yet.
        for (int way : new int[]{R.id.act_money_pay_type_zhifubao, R.id.act_money_pay_type_weixin}) {
            click(pay, way);
            ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_negative).performClick();
            assertEquals("该功能暂未开放", lastToast());
        }
        click(pay, R.id.act_money_pay_type_balance);
        assertEquals("支付金额￥35.0", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_negative).performClick(); // "确认" sits there
        settle();
        assertEquals("缴费成功", lastToast());
        assertTrue(pay.isFinishing());

        InstrumentationRegistry.getInstrumentation().callActivityOnResume(debts); // back on the debts
        settle();
        // Only the 18.00 debt is left unpaid, and the right tab now holds the 35.00 paid from the
        // balance.
        assertEquals(1, rows(list));
        assertTrue(screen(debts).contains("￥18.00"));
        click(debts, R.id.radio_right);
        assertEquals(1, rows(list));
        assertTrue(screen(debts).contains("余额支付"));
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home); // back home, which reloads the figures
        settle();
        // 40 minus 35 leaves 5.00 in the balance.
        assertEquals("5.00", text(home, R.id.include_act_main_login_true_account_money));
        assertTrue(screen(mine(home)).contains("欠款金额\n￥18.00"));
    }

    @Test
    public void balanceShowsConsumptionAndRechargeRecords() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        Activity mine = mine(home());
        click(mine, R.id.act_mine_balance_layout);
        Activity balance = follow(mine);
        // A new account starts at 0.00 with no consumption records.
        assertEquals("￥0.00", text(balance, R.id.include_top_layout_text_msg));
        MyListView list = balance.findViewById(R.id.act_balance_listview);
        assertEquals(0, rows(list));
        assertTrue(screen(balance).contains(balance.getString(R.string.str_no_message_xiaofei)));

        // One cash order of 18 makes the only consumption record; the 16 top-ups of 1 to 16 make
        // 16 recharge records.
        delivered(kid, "6", 1, "cash");
        for (int i = 1; i <= 16; i++) {
            server.topUp(MOBILE, i);
        }
        // The right tab holds the recharge records, paged 15 then 16.
        click(balance, R.id.radio_right);
        assertPages(list, 16);
        assertTrue(screen(balance).contains("现金\n支付"));
        // The left tab holds the one consumption record of 18.00.
        click(balance, R.id.radio_left);
        assertEquals(1, rows(list));
        assertTrue(screen(balance).contains("￥18.00"));
        assertFalse(screen(balance).contains(balance.getString(R.string.str_no_message_xiaofei)));
    }

    @Test
    public void balanceDepositAndPointListsRecoverFromANetworkFailure() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        for (int i = 1; i <= 16; i++) {
            delivered(kid, "2", i, "cash"); // a consumption, a deposit and a points record each
            server.topUp(MOBILE, i);
        }
        Activity mine = mine(home());
        click(mine, R.id.act_mine_balance_layout);
        Activity balance = follow(mine);
        MyListView list = balance.findViewById(R.id.act_balance_listview);
        // Checked for each list in turn: the balance's two tabs, the deposit screen at mine row 1,
        // then the points screen.
        recoversFromANetworkFailure(list);
        click(balance, R.id.radio_right);
        recoversFromANetworkFailure(list);
        recoversFromANetworkFailure(mineRow(mine, 1).findViewById(R.id.act_deposit_listview));
        click(mine, R.id.act_mine_jifen_layout);
        recoversFromANetworkFailure(follow(mine).findViewById(R.id.act_jifen_listview));
    }

    @Test
    public void debtListsRecoverFromANetworkFailure() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        // 32 debts of 18; the top-up of 288 is 16 × 18, enough to pay exactly 16 of them.
        for (int i = 0; i < 32; i++) {
            delivered(kid, "6", 1, "credit");
        }
        server.topUp(MOBILE, 288);
        // Each addrepayment call pays one debt: its contract number is one entry of the arrears
        // list, wrapped in a JSON array.
        JsonArray arrears = post("/appuser/arrearslist", "kid", kid).getAsJsonArray();
        for (int i = 0; i < 16; i++) { // 16 debts paid, 16 left
            post("/appuser/addrepayment", "kid", kid, "type", "1", "contractno", "[" + arrears.get(i) + "]");
        }
        Activity debts = mineRow(mine(home()), 0);
        MyListView list = debts.findViewById(R.id.act_debt_listview);
        // Both tabs then hold 16 records, unpaid on the left and paid on the right.
        recoversFromANetworkFailure(list);
        click(debts, R.id.radio_right);
        recoversFromANetworkFailure(list);
    }

    @Test
    public void debtsAreSummedExactly() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        delivered(kid, "4", 1, 1.2, "credit"); // bulk gas at 8.00 a kg: 9.60
        delivered(kid, "4", 1, 1.4, "credit"); // 11.20
        Activity debts = mineRow(mine(home()), 0);
        tapRow(debts.findViewById(R.id.act_debt_listview), 1);
        tapRow(debts.findViewById(R.id.act_debt_listview), 2);
        click(debts, R.id.act_debt_submit_btn);
        // 9.60 + 11.20 must show as exactly 20.8.
        assertEquals("缴款金额￥20.8", alert());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
        assertEquals("￥20.8", text(follow(debts), R.id.act_money_pay_type_money));
    }

    @Test
    public void topUpScreenSetsTheTotalAndOnePayWay() {
        Activity add = start(BalanceAddActivity.class);
        GridView grid = add.findViewById(R.id.act_balance_add_gridview);
        // Grid item 1 is the 200 amount; choosing it also selects the cell.
        grid.performItemClick(grid.getChildAt(1), 1, 1);
        assertEquals("￥200", text(add, R.id.act_balance_add_money));
        assertTrue(grid.getChildAt(1).isSelected());
        // A typed amount replaces the grid choice and clears the cell's selection.
        type(add, R.id.act_balance_add_other_money, "88");
        assertEquals("￥88", text(add, R.id.act_balance_add_money));
        assertFalse(grid.getChildAt(1).isSelected());
        CheckBox alipay = add.findViewById(R.id.act_balance_add_zhifubao_checkbox);
        CheckBox wechat = add.findViewById(R.id.act_balance_add_weixin_checkbox);
        // Ticking one pay way unticks the other, so at most one is checked at a time.
        alipay.performClick();
        wechat.performClick();
        assertTrue(wechat.isChecked());
        assertFalse(alipay.isChecked());
        alipay.performClick();
        assertFalse(wechat.isChecked());
    }

    @Test
    public void depositRecordsArePaged() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        for (int i = 1; i <= 16; i++) {
            delivered(kid, "2", i, "cash"); // one more 5kg bottle each time: 100.00 deposit
        }
        Activity deposit = mineRow(mine(home()), 1);
        assertEquals(DepositActivity.class, deposit.getClass());
        // Sixteen records of 100.00 sum to 1600.00.
        assertEquals("￥1600.00", text(deposit, R.id.include_top_layout_text_msg));
        assertPages(deposit.findViewById(R.id.act_deposit_listview), 16);
        assertTrue(screen(deposit).contains("收押金"));
    }

    @Test
    public void pointsAndTheirRecordsArePaged() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        for (int i = 0; i < 16; i++) {
            delivered(kid, "6", 1, "cash"); // 18 points each
        }
        Activity mine = mine(home());
        click(mine, R.id.act_mine_jifen_layout);
        Activity points = follow(mine);
        // 16 orders × 18 points = 288.
        assertEquals("288", text(points, R.id.include_top_layout_text_msg));
        assertPages(points.findViewById(R.id.act_jifen_listview), 16);
        assertTrue(screen(points).contains("+18"));
    }

    @Test
    @Config(shadows = DeviceInputMethod.class)
    public void customersAreOpenedAndTheirSalesListed() throws IOException {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        // Fifteen customers with mobiles 13700001000 to 13700001014: the index is padded to two
        // digits, so i = 0 gives 13700001000.
        for (int i = 0; i < 15; i++) {
            post("/apptype/createkehu", "user_id", kid, "username", "老客户" + i, "mobile", String.format("137000010%02d", i),
                    "sheng", "370000", "shi", "370100", "qu", "370102", "cun", "370102001", "address", "历下区");
        }
        delivered(server.kidOf("13700001000"), "6", 1, "cash"); // 老客户0 buys for 18.00
        Activity mine = mine(home());
        ListView menu = mine.findViewById(R.id.act_mine_listiview);
        // Scrolls the menu so row 8 is laid out before mineRow reaches it; the short wait lets the
        // layout happen.
        menu.setSelection(8);
        waitFor(50);
        assertTrue(screen(mine).contains("开户消费记录"));
        Activity opened = mineRow(mine, 8);
        assertEquals(OpenUserListActivity.class, opened.getClass());
        MyListView list = opened.findViewById(R.id.act_open_user_list_lv);
        // The 15 customers fit in one page.
        assertEquals(15, rows(list));

        click(opened, R.id.base_title_right_tv); // "+新开户"
        Activity add = follow(opened);
        assertEquals(OpenUserAddActivity.class, add.getClass());
        type(add, R.id.act_create_address_username, "赵六");
        // Ten digits, so the first submit below is refused for the phone.
        type(add, R.id.act_create_address_tel, "1380000222");
        type(add, R.id.act_create_address_address_amply, "泉城路9号");
        type(add, R.id.act_create_address_idcard_edittext, "37010219900101123X");
        // Opens the region picker, which needs the input method reported active through
        // DeviceInputMethod.
        click(add, R.id.act_create_address_address);
        ListView regions = ShadowDialog.getLatestDialog().findViewById(R.id.view_region_list); // the region picker
        // Each level's label is searched for in the same picker list and clicked; the four choices
        // make the address text checked below.
        for (String place : new String[]{"山东省", "济南市", "历下区", "泉城路街道"}) {
            for (int i = 0; i < regions.getCount(); i++) {
                if (place.equals(regions.getItemAtPosition(i))) {
                    regions.performItemClick(null, i, i);
                    break;
                }
            }
        }
        settle();
        assertEquals("山东省济南市历下区泉城路街道", text(add, R.id.act_create_address_address));
        click(add, R.id.act_create_address_submit);
        assertEquals("手机号格式不正确", lastToast());
        // With 11 digits the phone passes, and a 16-character ID number then fails.
        type(add, R.id.act_create_address_tel, "13800002222");
        type(add, R.id.act_create_address_idcard_edittext, "3701021990010112");
        click(add, R.id.act_create_address_submit);
        assertEquals("身份证号格式不正确", lastToast());
        // An 18-character number passes, leaving only the missing photos.
        type(add, R.id.act_create_address_idcard_edittext, "37010219900101123X");
        click(add, R.id.act_create_address_submit);
        assertEquals("请上传身份证照片", lastToast());

        click(add, R.id.act_create_address_idcard_open_camera);
        Activity photos = follow(add);
        // Registers DeviceMedia under the media store authority, so the app's lookup of a picked
        // content URI returns DeviceMedia.path.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        for (int n = 1; n <= 2; n++) { // front and back, picked from the gallery
            // Each pass writes a small 64×40 JPEG to its own cache file and points the provider at
            // it.
            DeviceMedia.path = new File(photos.getCacheDir(), "gallery" + n + ".jpg").getPath();
            try (FileOutputStream out = new FileOutputStream(DeviceMedia.path)) {
                Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            click(photos, R.id.act_photo_galler);
            // The gallery intent is taken instead of launched, and answered with a content URI
            // numbered for this pass.
            Intent pick = shadowOf(photos).getNextStartedActivity();
            shadowOf(photos).receiveResult(pick, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/" + n)));
            // Polls up to 500 times at 20 ms, about 10 s in all.
            for (int i = 0; i < 500 && ((ImageView) photos.findViewById(R.id.act_photo_img_one)).getDrawable() == null; i++) {
                waitFor(20); // the picture shows once Glide has decoded it
            }
        }
        click(photos, R.id.act_photo_submit);
        returnTo(add, photos);
        click(add, R.id.act_create_address_submit);
        assertEquals("开户成功", lastToast());
        assertTrue(add.isFinishing());
        // The new customer's first address holds the ID number and both uploaded pictures.
        JsonObject address = post("/appuser/addresslist", "kid", server.kidOf("13800002222")).getAsJsonArray().get(0).getAsJsonObject();
        assertEquals("37010219900101123X", address.get("idcard").getAsString());
        assertEquals(2, address.get("idcard_image").getAsJsonArray().size());

        // The refresh brings in 赵六, making 16 customers: one page of 15 and one more row on
        // load-more.
        pullToRefresh(list);
        assertTrue(screen(opened).contains("赵六"));
        assertPages(list, 16);
        // 老客户0's 18.00 purchase shows on its row.
        assertTrue(screen(opened).contains("老客户0\n￥18.00"));
    }

    @Test
    public void aFailedLoadMoreOfOpenedAccountsSkipsNoPage() {
        register(MOBILE, PASSWORD);
        for (int i = 0; i < 16; i++) {
            post("/apptype/createkehu", "user_id", server.kidOf(MOBILE), "username", "老客户" + i, "mobile", String.format("137000010%02d", i),
                    "sheng", "370000", "shi", "370100", "qu", "370102", "cun", "370102001", "address", "历下区");
        }
        // 16 customers, so the first page shows 15.
        MyListView list = start(OpenUserListActivity.class).findViewById(R.id.act_open_user_list_lv);
        server.stop();
        scrollToEnd(list); // the second page fails on the network
        // The restarted server's base URL is put in api.base.url before the next request.
        System.setProperty("api.base.url", server.start().baseUrl());
        // The failed page is not counted as loaded, so the next load-more asks for it again and
        // reaches 16.
        assertPages(list, 16);
    }

    @Test
    public void couponsAreListedAndChosenForAnOrder() {
        register(MOBILE, PASSWORD);
        server.issueCoupon(MOBILE, "满减券", 5, 30);
        server.issueCoupon(MOBILE, "新人券", 8, 30);
        Activity mine = mine(home());
        // Mine row 5 is the coupon list.
        Activity mineCoupons = mineRow(mine, 5);
        assertEquals(CouponActivity.class, mineCoupons.getClass());
        assertTrue(screen(mineCoupons).contains("8.00\n新人券"));
        assertTrue(screen(mineCoupons).contains("5.00\n满减券"));

        Activity order = orderConfirmation();
        click(order, R.id.act_create_gas_order_info_youhui_layout);
        Activity coupons = follow(order);
        MyListView list = coupons.findViewById(R.id.act_coupon_listview);
        // Row 1 is the 8.00 coupon and row 2 the 5.00 one: tick both, then untick row 1, leaving
        // only the 5.00 coupon.
        tapCoupon(list, 1, true);
        tapCoupon(list, 2, true);
        tapCoupon(list, 1, false);
        click(coupons, R.id.base_title_right_tv); // "确定"
        returnTo(order, coupons);
        assertEquals("已选1张", text(order, R.id.act_create_gas_order_info_youhui_num));
        assertEquals("-￥5.0", text(order, R.id.act_create_gas_order_info_youhui_money));
        // 120 − 5 = 115.
        assertEquals("￥115.0", text(order, R.id.act_create_gas_order_info_yingfu_msg));
    }

    @Test
    public void discountOffersBelowTheOrderAmountAreChosen() {
        register(MOBILE, PASSWORD);
        Activity order = orderConfirmation();
        click(order, R.id.act_create_gas_order_info_zhekou_layout);
        Activity offers = follow(order);
        // A plain ListView with no header, so position 0 is the first offer.
        ListView list = offers.findViewById(R.id.act_discount_listview);
        assertTrue(screen(offers).contains("满100.00可用"));
        list.performItemClick(null, 1, 1); // 满300减35: more than the order's 120
        assertEquals("订单金额大于￥300.0可用", alert());
        assertFalse(offers.isFinishing());
        list.performItemClick(null, 0, 0); // 满100减10
        returnTo(order, offers);
        assertEquals("-￥10.0", text(order, R.id.act_create_gas_order_info_zhekou_msg));
        // 120 − 10 = 110.
        assertEquals("￥110.0", text(order, R.id.act_create_gas_order_info_yingfu_msg));
    }

    @Test
    public void bankPaymentGetsTheMerchantParametersAndStaysUnpaid() throws Exception {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        // A null payType leaves the order open so it can still be paid; good 1 comes to 120 plus
        // 150 deposit, the 270 passed below.
        String sn = delivered(kid, "1", 1, null);
        Activity pay = start(PayActivity.class, new Intent().putExtra("money", 270f).putExtra("orderInfo", sn));
        assertEquals("确认支付￥270.0", text(pay, R.id.order_pay_btn));
        click(pay, R.id.weixin_pay);
        click(pay, R.id.order_pay_btn);
        assertEquals("支付失败", lastToast());
        // The first line logged under the bank SDK's tag is the parameter string handed to it.
        String params = ShadowLog.getLogsForTag("CcbSdkLogUtil").get(0).msg;
        assertTrue(params, params.startsWith("MERCHANTID=105370148160001&POSID=023456789&BRANCHID=370000000&ORDERID=ZF"));
        assertTrue(params, params.contains("&PAYMENT=270.0&"));
        // The pay way chosen stays checked after the failure.
        assertTrue(pay.<RadioButton>findViewById(R.id.weixin_pay).isChecked());
        assertFalse(pay.<RadioButton>findViewById(R.id.ccb_pay).isChecked());
        // the MAC is the MD5 of the text with PUB, the last 30 characters of the merchant's key, after TYPE
        String ccb = new String(Base64.getDecoder().decode(post("/appuser/createordersuppay", "kid", kid,
                "order_sn", sn).getAsJsonObject().get("ccb").getAsString()), "UTF-8");
        // The merchant's key is everything after PUB= in the decoded text.
        String key = ccb.substring(ccb.indexOf("PUB=") + 4);
        // For example ...&TYPE=1&... becomes ...&TYPE=1&PUB=<last 30 key characters>&..., and the
        // text stops before &MAC=.
        String signed = params.substring(0, params.indexOf("&MAC=")).replace("&TYPE=1&", "&TYPE=1&PUB=" + key.substring(key.length() - 30) + "&");
        // %032x pads the MD5 value to 32 lowercase hex digits, keeping the leading zeros that
        // BigInteger drops.
        String mac = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes("UTF-8"))));
        assertTrue(params.endsWith("&MAC=" + mac));
        // Status 0: the server still holds the order as unpaid.
        assertEquals("0", post("/appuser/getsuppaystatus", "order_sn", sn).getAsJsonObject().get("status").getAsString());
    }

    // ------------------------------------------------------------ rules and error paths

    @Test
    public void paymentsTheServerRefusesChargeNothing() {
        register(MOBILE, PASSWORD);
        String kid = server.kidOf(MOBILE);
        // One debt of 35 against a balance of 100.
        delivered(kid, "5", 1, "credit");
        server.topUp(MOBILE, 100);
        Activity debts = mineRow(mine(home()), 0);
        tapRow(debts.findViewById(R.id.act_debt_listview), 1);
        Activity[] pays = new Activity[2];
        for (int i = 0; i < 2; i++) { // the debt sent to payment twice, and both paid by balance
            click(debts, R.id.act_debt_submit_btn);
            ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
            pays[i] = follow(debts);
        }
        // The first payment succeeds and closes its screen; the second finds the debt already paid
        // and stays open.
        for (Activity pay : pays) {
            click(pay, R.id.act_money_pay_type_balance);
            ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_negative).performClick();
            settle();
        }
        assertTrue(pays[0].isFinishing());
        assertFalse(pays[1].isFinishing());
        assertEquals("欠款记录不存在或已缴清", lastToast());
        // 100 − 35 = 65.00, so the debt was charged once.
        assertTrue(server.accountJson(MOBILE).contains("\"balance\":\"65.00\""));

        // an order the server does not know gets no merchant parameters: nothing goes to the bank
        Activity bank = start(PayActivity.class, new Intent().putExtra("money", 35f).putExtra("orderInfo", "DD0"));
        // Clears the logs so any bank call from here on would show up.
        ShadowLog.clear();
        click(bank, R.id.ccb_pay);
        click(bank, R.id.order_pay_btn);
        assertEquals("未获取到支付信息", lastToast());
        assertTrue(ShadowLog.getLogsForTag("CcbSdkLogUtil").isEmpty());

        // no answer at all: the user is told, and the payment screen stays for another try
        server.stop();
        // The still-open second payment screen tries again with the server down.
        click(pays[1], R.id.act_money_pay_type_balance);
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_negative).performClick();
        settle();
        assertEquals("网络连接失败，请稍后再试", lastToast());
        assertFalse(pays[1].isFinishing());
    }

    // ------------------------------------------------------------ helpers

    /**
     * With the server down, a pull-to-refresh and a load-more of the list (15 rows of 16) end and say
     * so; with the server back, the next load-more brings the second page.
     */
    private void recoversFromANetworkFailure(MyListView list) {
        // Reset so the toast read below belongs to this failure.
        ShadowToast.reset();
        server.stop();
        pullToRefresh(list);
        assertEquals("网络连接失败，请稍后再试", lastToast());
        // A load-more with the server down adds no rows.
        scrollToEnd(list);
        System.setProperty("api.base.url", server.start().baseUrl());
        // The first page survives both failures.
        assertEquals(15, rows(list));
        scrollToEnd(list);
        // With the server back, the load-more brings the 16th row.
        assertEquals(16, rows(list));
    }

    /** The order confirmation as "立即购买" on a product opens it: one 15kg bottle, 120. */
    private Activity orderConfirmation() {
        // One 15kg bottle at 120, in the goods list the screen reads from the orderInfo extra.
        BottleTypeBean bottle = new BottleTypeBean();
        bottle.setId("1");
        bottle.setName("液化石油气 15kg");
        bottle.setType("1");
        bottle.setPrice("120");
        bottle.setNum(1);
        ArrayList<BottleTypeBean> goods = new ArrayList<BottleTypeBean>();
        goods.add(bottle);
        return start(CreateGasOrderInfoActivity.class, new Intent().putExtra("orderInfo", goods).putExtra("type", 1)
                .putExtra("money", 120f));
    }

    /** Taps coupon row n and waits until its tick shows as expected (the screen marks it from a thread). */
    private static void tapCoupon(MyListView list, int n, boolean ticked) {
        tapRow(list, n);
        int want = ticked ? R.mipmap.img_select_cicry_true : R.mipmap.img_select_cicry_false;
        // Up to 500 waits of 10 ms, about 5 s.
        for (int i = 0; i < 500 && tick(list, n) != want; i++) {
            waitFor(10);
        }
        assertEquals(want, tick(list, n));
    }

    private static int tick(MyListView list, int n) {
        // getChildAt counts only the rows on screen, so position n is shifted by the first visible
        // position.
        ImageView tick = list.getChildAt(n - list.getFirstVisiblePosition()).findViewById(R.id.item_coupon_listview_checkbox);
        // The resource the drawable was made from tells the ticked icon from the unticked one.
        return shadowOf(tick.getDrawable()).getCreatedFromResId();
    }

    /** A list that shows 15 rows, and all of them once scrolled to its end. */
    private static void assertPages(MyListView list, int all) {
        // A page holds 15 rows, so a longer list needs one load-more to show all of them.
        assertEquals(15, rows(list));
        scrollToEnd(list);
        assertEquals(all, rows(list));
    }

    /** A form POST to the stub server, as the app's calls send it; returns resultInfo of a success. */
    private JsonElement post(String path, String... kv) {
        try {
            JsonObject o = JsonParser.parseString(serverPost(path, kv)).getAsJsonObject();
            // Any resultCode other than 1 fails the test, and the whole reply is printed.
            assertEquals(o.toString(), 1, o.get("resultCode").getAsInt());
            return o.get("resultInfo");
        } catch (IOException e) {
            // The IOException is rethrown as an AssertionError so callers declare nothing.
            throw new AssertionError(e);
        }
    }

    /** An order of the user's (num of goods goodId) that the station delivered and settled by payType (null: open); its ordersn. */
    private String delivered(String kid, String goodId, int num, String payType) {
        return delivered(kid, goodId, num, 0, payType);
    }

    /** The same, goods sold by weight weighing kg each. */
    private String delivered(String kid, String goodId, int num, double kg, String payType) {
        // An order needs an address, so the first call for a user adds one.
        if (post("/appuser/addresslist", "kid", kid).getAsJsonArray().size() == 0) {
            post("/appuser/addaddress", "kid", kid, "receiver", "王芳", "receiver_tel", MOBILE, "address", "泉城路1号",
                    "sheng", "370000", "shi", "370100", "qu", "370102", "cun", "370102001");
        }
        // Orders always go to the user's first address.
        String addressId = post("/appuser/addresslist", "kid", kid).getAsJsonArray().get(0).getAsJsonObject().get("id").getAsString();
        // For goods sold by count kg is 0 and prints as 0.0.
        String data = "[{\"good_id\":\"" + goodId + "\",\"good_num\":\"" + num + "\",\"good_weight\":\"" + kg + "\"}]";
        // The delivery date is today's, formatted yyyy-MM-dd.
        String sn = post("/appuser/createorder", "kid", kid, "address_id", addressId, "data", data, "good_time",
                new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(new Date()))
                .getAsJsonObject().get("ordersn").getAsString();
        // Without a payType the order stays open and unsettled.
        if (payType != null) {
            server.finishOrder(sn, payType);
        }
        return sn;
    }

    /** Opens the app again, as the station's records stand now: the splash takes the logged-in user home. */
    private Activity home() {
        Activity splash = start(WellcomeActivity.class);
        // 3500 ms gives the splash time to move on to the home screen.
        waitFor(3500);
        return follow(splash);
    }

    /** Data rows of a list with the pull-to-refresh header and load-more footer. */
    private static int rows(MyListView list) {
        // For example 15 data rows with a header and a footer give getCount 17, and this returns
        // 15.
        return list.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /** Taps data row n (1 = the first, below the header). */
    private static void tapRow(MyListView list, int n) {
        // Position n is data row n because the header takes position 0.
        list.performItemClick(null, n, n);
        settle();
    }

    /** The message of the app's alert dialog shown last. */
    private static String alert() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_msg)).getText().toString();
    }
}
