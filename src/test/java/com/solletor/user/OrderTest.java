/*
 * Robolectric tests that drive the gas ordering screens end to end against the test `server`: the
 * product list and detail, the cart, the order confirmation, the quick order, and the screens that
 * show placed orders. Each test registers and logs in MOBILE through the helpers, then taps real
 * views. It checks four things: screen text, toasts, the intents the screens start, and the
 * server's stored order JSON. The cart is read straight from the xUtils database with cart() and
 * cartRows(). Screens write the cart on their own threads, so every tap that may touch the cart is
 * followed by workers(). Consecutive taps on the order confirmation are spaced with tapLater().
 */
package com.solletor.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.util.Base64;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.solletor.user.activity.CreateGasOrderActivity;
import com.solletor.user.activity.CreateGasOrderInfoActivity;
import com.solletor.user.activity.GasOrderInfoEndActivity;
import com.solletor.user.activity.GasOrderInfoNosendActivity;
import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.MapActivity;
import com.solletor.user.activity.MyOrderActivity;
import com.solletor.user.activity.OnlineGasActivityNew;
import com.solletor.user.activity.OnlineGasCarAcitivity;
import com.solletor.user.activity.OnlineGasInfoActivity;
import com.solletor.user.app.App;
import com.solletor.user.bean.BottleTypeBean;
import com.solletor.user.http.net.OrderDetailsOverListResponse;
import com.solletor.user.view.MyListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.xutils.x;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Issue 4: ordering gas (product list, detail, cart, order confirmation, quick order) and the order
 * screens (home's latest order, my orders, order in progress, map, finished order and evaluation).
 */
public class OrderTest extends AppTestCase {
    /**
     * The one account every test uses: it is registered, logged in, used as the receiver phone of
     * each address, and is the key for server.kidOf and server.latestOrderId.
     */
    private static final String MOBILE = "13800000001";

    // ------------------------------------------------------------------ jobs

    @Test
    public void productListAddsToTheCartAndWeighsGasSoldByWeight() throws Exception {
        Activity home = loginWithAddress();
        GridView grid = home.findViewById(R.id.act_main_gridview);
        // Grid cell 0 on home opens the product list; follow gives that screen and workers lets
        // its rows load before they are read.
        grid.performItemClick(grid.getChildAt(0), 0, 0);
        Activity list = follow(home);
        workers();
        assertEquals(OnlineGasActivityNew.class, list.getClass());
        // screen joins the row's texts with newlines, so name, spec, price and deposit appear as
        // consecutive lines; the list writes "规格：" with a colon, the detail without.
        assertTrue(screen(list).contains("液化石油气 15kg\n规格：YSP35.5型(15kg)\n￥120.00\n押金：￥150.00"));
        ListView lv = list.findViewById(R.id.include_listview_lv);

        // List row 1 is the 15kg bottle, and the detail gets its bean with id "1" under orderInfo.
        shadowOf(lv).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(OnlineGasInfoActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1", ((BottleTypeBean) detail.getSerializableExtra("orderInfo")).getId());

        // Row 0 is the gas sold by weight; the weight dialog is dismissed with cancel so nothing
        // reaches the cart before the bottle is added.
        addIcon(lv, 0);   // a fresh install: the weight dialog, left with back, then a bottle
        ShadowDialog.getLatestDialog().cancel();
        addIcon(lv, 1);
        assertEquals("已添加购物车", lastToast());
        // cart() lists the stored rows as id:count, so "1:1" is product 1 with count 1.
        assertEquals("1:1", cart());
        addIcon(lv, 1);
        addIcon(lv, 2);
        // The badge is the sum of the stored counts: 2 + 1 = 3 for "1:2 2:1".
        assertEquals("3", text(list, R.id.tv_shopping_car_num));
        assertEquals("1:2 2:1", cart());

        addIcon(lv, 0);   // 散装液化气, sold by weight
        // With bottles already in the cart, the weighed gas first asks to clear it; confirming
        // empties the cart before the weight dialog appears.
        clickDialog(R.id.view_alert_positive);
        assertEquals("", cart());
        Dialog weight = ShadowDialog.getLatestDialog();
        assertTrue(weight.isShowing());
        ((TextView) weight.findViewById(R.id.layout_dialog_online_kg)).setText("2.5");
        // Submitting writes the weighed row on a worker thread, hence workers before the dialog
        // and cart are checked.
        weight.findViewById(R.id.layout_dialog_online_submint).performClick();
        workers();
        assertFalse(weight.isShowing());
        assertEquals("1", text(list, R.id.tv_shopping_car_num));
        BottleTypeBean gas = cartRows().get(0);
        assertEquals("4:1", cart());
        // 2.5 kg is priced "20.0", 8 per kg; the later test gets 24.0 for 3 kg and 16.0 for 2 kg
        // at the same rate.
        assertEquals(2.5, gas.getGood_weight(), 0);
        assertEquals("20.0", gas.getPrice());

        // Trace from "4:1": row 2 (id 2) replaces the weighed row giving "2:1", the second add
        // makes "2:2", and row 1 appends "1:1".
        addFromDetail(list, lv, 2, "8");   // the 5kg detail replaces the weighed gas
        addFromDetail(list, lv, 2, "");
        addFromDetail(list, lv, 1, "");   // a later detail keeps the cart
        assertEquals("2:2 1:1", cart());
    }

    @Test
    public void productDetailShowsTheInfoAddsToTheCartAndBuysNow() throws Exception {
        loginWithAddress();
        Activity info = openDetail(1);
        String shown = screen(info);
        // The detail shows count 1 on open, followed by its service areas, filling station,
        // licence and deposit lines.
        assertTrue(shown, shown.contains("液化石油气 15kg\n规格YSP35.5型(15kg)\n￥120.00\n1\n"));
        assertTrue(shown, shown.contains("济南市历下区\n济南市槐荫区\n"));
        assertTrue(shown, shown.contains("委托充装单位：济南泉城液化气充装站"));
        assertTrue(shown, shown.contains("燃气经营许可证：鲁202401370102001"));
        assertTrue(shown, shown.contains("钢瓶押金\n￥150.00"));

        // The count starts at 1, so decreasing it is refused with a toast.
        click(info, R.id.fragment_online_gas_info_one_jian);
        assertEquals("已是最小数量", lastToast());
        click(info, R.id.fragment_online_gas_info_one_jia);
        click(info, R.id.fragment_online_gas_info_one_jia);
        assertEquals("3", text(info, R.id.fragment_online_gas_info_one_num));
        click(info, R.id.act_online_gas_info_add_car);
        workers();
        // Adding stores the page count, 3, so the row reads "1:3".
        assertEquals("1:3", cart());
        assertEquals("3", text(info, R.id.tv_shopping_car_num));
        click(info, R.id.act_online_gas_info_add_car);
        workers();
        // A second add adds the page count again, 3 + 3 = 6, into the same stored row rather than
        // a new one.
        assertEquals("1:6", cart());

        // Buy now skips the cart: it sends type 1 and 360 = 3 × 120, the goods without the
        // deposit, and carries the page count 3, not the stored 6.
        click(info, R.id.act_online_gas_btn_next);
        Intent buy = shadowOf(info).getNextStartedActivity();
        assertEquals(CreateGasOrderInfoActivity.class.getName(), buy.getComponent().getClassName());
        assertEquals(1, buy.getIntExtra("type", 0));
        assertEquals(360f, buy.getFloatExtra("money", 0), 0);
        List<?> goods = (List<?>) buy.getSerializableExtra("orderInfo");
        assertEquals(1, goods.size());
        assertEquals(3, ((BottleTypeBean) goods.get(0)).getNum());
    }

    @Test
    public void productDetailShowsTheInfoThatCameBeforeItsPages() throws Exception {
        loginWithAddress();
        ActivityController<OnlineGasInfoActivity> c =
                Robolectric.buildActivity(OnlineGasInfoActivity.class, detailIntent(1)).create();
        SQLiteDatabase db = x.getDb(App.getInstance().getDaoConfig()).getDatabase();
        // The open transaction holds the cart database; endTransaction without
        // setTransactionSuccessful rolls it back, and being in finally it ends the transaction
        // even if a lifecycle step throws.
        db.beginTransaction();   // the cart count waits, as on a device it comes after the first frame
        try {
            // settle delivers the server reply while the activity is only created, so the info
            // reaches the screen before start and layout.
            settle();   // a quick server: the info is in before the pages are laid out
            c.start().postCreate(null).resume().visible();
        } finally {
            db.endTransaction();
        }
        settle();
        String shown = screen(c.get());
        assertTrue(shown, shown.contains("液化石油气 15kg\n规格YSP35.5型(15kg)\n￥120.00\n1\n"));
        // A parameter row from the detail's pages, showing the info made it onto pages built after
        // it arrived.
        assertTrue(shown, shown.contains("公称工作压力\n2.1MPa"));
        c.pause().stop().destroy();
    }

    @Test
    public void productDetailStillShowsAndAddsWhenThePhoneTurns() throws Exception {
        loginWithAddress();
        ActivityController<OnlineGasInfoActivity> c =
                Robolectric.buildActivity(OnlineGasInfoActivity.class, detailIntent(1)).setup();
        workers();
        // recreate destroys and rebuilds the activity as a configuration change would; the new
        // instance loads again before it is read.
        c.recreate();
        workers();
        assertTrue(screen(c.get()).contains("液化石油气 15kg\n规格YSP35.5型(15kg)\n￥120.00\n1\n"));
        click(c.get(), R.id.act_online_gas_info_add_car);
        workers();
        // The first add stores 1; the second adds the page count 1 to that row, 1 + 1 = 2,
        // matching the badge.
        click(c.get(), R.id.act_online_gas_info_add_car);   // the stored row gains the page's count
        workers();
        assertEquals("1:2", cart());
        assertEquals("2", text(c.get(), R.id.tv_shopping_car_num));
        c.pause().stop().destroy();
    }

    @Test
    public void cartTicksChangesDeletesAndChecksOut() throws Exception {
        loginWithAddress();
        Activity car = fillCartAndOpenIt();
        assertTrue(screen(car), screen(car).contains("液化石油气 15kg\n规格：YSP35.5型(15kg)\n￥120.00\n押金：￥150.00\n1\n"));
        // Nothing is ticked yet, so the checkout label shows 0 and checking out is refused with a
        // toast.
        assertEquals("去结算(0)", text(car, R.id.act_online_gas_car_btn_next));
        click(car, R.id.act_online_gas_car_btn_next);
        assertEquals("请选择商品", lastToast());

        ListView lv = car.findViewById(R.id.act_online_gas_car_listview);
        // Trace: row 0 (id 1, 120) goes to count 2 and is ticked, then row 1 (id 2) is ticked; 2 ×
        // 120 + 45 = 285 over 3 items.
        carRow(car, 0, R.id.item_online_gas_car_jia);
        carRow(car, 0, R.id.item_online_gas_img_select);
        carRow(car, 1, R.id.item_online_gas_img_select);
        assertEquals("￥285.0", text(car, R.id.act_online_gas_car_money_all));
        assertEquals("去结算(3)", text(car, R.id.act_online_gas_car_btn_next));
        // Row 1 is at count 1, so decreasing is refused and the total stays 285.
        carRow(car, 1, R.id.item_online_gas_car_jian);
        assertEquals("已是最小数量", lastToast());

        // Long-clicking row 2 (id 3) deletes it after confirming; it was never ticked, so the
        // total does not change.
        lv.getOnItemLongClickListener().onItemLongClick(lv, lv.getChildAt(2), 2, 2);
        clickDialog(R.id.view_alert_positive);
        assertEquals("1:2 2:1", cart());
        assertEquals("￥285.0", text(car, R.id.act_online_gas_car_money_all));

        // Checkout carries the ticked total, 285, and only the two ticked rows.
        click(car, R.id.act_online_gas_car_btn_next);
        Intent next = shadowOf(car).getNextStartedActivity();
        assertEquals(CreateGasOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(285f, next.getFloatExtra("money", 0), 0);
        assertEquals(2, ((List<?>) next.getSerializableExtra("orderInfo")).size());
    }

    @Test
    public void orderConfirmationPlacesTheOrderAndGoesHome() throws Exception {
        loginWithAddress();
        // Issues the account a coupon so the coupon picker has a row to choose.
        server.issueCoupon(MOBILE, "新人券", 5, 30);
        Activity car = fillCartAndOpenIt();
        carRow(car, 0, R.id.item_online_gas_img_select);
        carRow(car, 1, R.id.item_online_gas_img_select);
        click(car, R.id.act_online_gas_car_btn_next);
        Activity confirm = follow(car);
        // The confirmation fills in the address added by loginWithAddress.
        assertEquals("张三", text(confirm, R.id.include_user_info_username));
        assertEquals("山东省济南市历下区泉城路街道泉城路1号", text(confirm, R.id.include_user_info_address));

        // Yesterday is refused with a toast and the time field stays empty.
        pickDate(confirm, -1);
        assertEquals("起始时间不能小于当前时间", lastToast());
        assertEquals("", text(confirm, R.id.act_create_gas_order_info_send_time));
        // Today is accepted and shown in pickDate's unpadded year-month-day form.
        String today = pickDate(confirm, 0);
        assertEquals(today, text(confirm, R.id.act_create_gas_order_info_send_time));
        click(confirm, R.id.act_create_order_setting_default);

        // pick spaces this tap with tapLater; discount row 0 is chosen and returnTo brings its
        // result back to the confirmation.
        Activity discount = pick(confirm, R.id.act_create_gas_order_info_zhekou_layout);
        shadowOf((ListView) discount.findViewById(R.id.act_discount_listview)).performItemClick(0);
        returnTo(confirm, discount);
        Activity coupons = pick(confirm, R.id.act_create_gas_order_info_youhui_layout);
        // Coupon row 1 is ticked, then the title's right button confirms the choice.
        shadowOf((ListView) coupons.findViewById(R.id.act_coupon_listview)).performItemClick(1);
        workers();
        click(coupons, R.id.base_title_right_tv);
        returnTo(confirm, coupons);
        // Trace: goods 120 + 45 = 165, minus the 10 discount and the 5 coupon, leaves 150 to pay.
        assertEquals("￥165.0", text(confirm, R.id.act_create_gas_order_info_shop_money));
        assertEquals("-￥10.0", text(confirm, R.id.act_create_gas_order_info_zhekou_money));
        assertEquals("-￥5.0", text(confirm, R.id.act_create_gas_order_info_youhui_money));
        assertEquals("￥150.0", text(confirm, R.id.act_create_gas_order_info_yingfu_msg));

        // The last tap on the confirmation came from pick, so the submit waits out the 1.5 s
        // filter.
        tapLater();
        click(confirm, R.id.act_create_gas_order_info_btn_submit);
        clickDialog(R.id.view_alert_positive);
        Intent home = shadowOf(confirm).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
        assertTrue(confirm.isFinishing());
        // Ordering removes the ticked ids 1 and 2 from the cart and leaves the unticked id 3.
        assertEquals("3:1", cart());
        // The server keeps 165.00 as the total before deductions; the yh_money and yhq_money
        // checks pin which field holds 5 and which holds 10.
        String order = serverPost("/appuser/latestorder", "kid", server.kidOf(MOBILE));
        assertTrue(order, order.contains("\"is_urgent\":\"1\""));
        assertTrue(order, order.contains("\"good_time\":\"" + today + "\""));
        assertTrue(order, order.contains("\"total\":\"165.00\""));
        assertTrue(order, order.contains("\"yh_money\":\"5.00\",\"yhq_money\":\"10.00\""));
    }

    @Test
    public void quickOrderTotalsTheQuantitiesAndGoesOn() throws Exception {
        loginWithAddress();
        // Prices with cents for ids 2 and 6, so the quick order's totals show two decimals.
        server.setPrice("2", 45.01);
        server.setPrice("6", 18.01);
        Activity quick = start(CreateGasOrderActivity.class);
        ListView bottles = quick.findViewById(R.id.act_create_gas_order_bottle_listview);
        ListView parts = quick.findViewById(R.id.act_create_gas_order_peijian_listview);
        // The quick order lists 2 bottle rows and 4 accessory rows from the server.
        assertEquals(2, bottles.getAdapter().getCount());
        assertEquals(4, parts.getAdapter().getCount());
        bottles.getChildAt(0).findViewById(R.id.item_create_order_bottle_listview_jia).performClick();
        settle();
        assertEquals("￥726.02", text(quick, R.id.act_create_gas_order_bottle_money_msg));
        // Each accessory row is decreased once, then the last is increased again before the new
        // total is read.
        for (int i = 0; i < 4; i++) {
            parts.getChildAt(i).findViewById(R.id.item_create_order_bottle_listview_jian).performClick();
        }
        parts.getChildAt(3).findViewById(R.id.item_create_order_bottle_listview_jia).performClick();
        settle();
        assertEquals("￥303.02", text(quick, R.id.act_create_gas_order_bottle_money_msg));
        click(quick, R.id.act_create_gas_order_btn_next);
        Intent next = shadowOf(quick).getNextStartedActivity();
        assertEquals(CreateGasOrderInfoActivity.class.getName(), next.getComponent().getClassName());
        // The next screen gets the shown total as a float and three order rows.
        assertEquals(303.02f, next.getFloatExtra("money", 0), 0);
        assertEquals(3, ((List<?>) next.getSerializableExtra("orderInfo")).size());
    }

    @Test
    public void homeShowsTheLatestOrderAndItsDetails() throws Exception {
        Activity home = loginWithAddress();
        // Before any order exists this layout is shown; once an order is placed a fresh home hides
        // it and shows the order.
        assertTrue(home.findViewById(R.id.include_act_main_login_false_layout).isShown());
        String id = placeOrder();
        home = start(MainActivity.class);
        assertFalse(home.findViewById(R.id.include_act_main_login_false_layout).isShown());
        // The latest order lists 2 × 120 = 240 to pay; the status is written one character per
        // line.
        assertTrue(screen(home), screen(home).contains("未\n派\n发\n名称\n规格\n价格\n数量\n液化石油气 15kg\n"
                + "YSP35.5型(15kg)\n￥120.00\n2\n应付款:\n￥240.0\n"));
        click(home, R.id.include_act_main_login_true_yf_info);
        // An order not yet dispatched opens the not-sent detail screen.
        assertEquals(GasOrderInfoNosendActivity.class, follow(home).getClass());

        server.dispatchOrder(id, "李师傅", "13900000009", 36.6580, 117.0900);
        server.finishOrder(id, "cash");
        home = start(MainActivity.class);
        assertTrue(screen(home), screen(home).contains("已\n完\n成\n"));
        // Finished in cash, the paid amount is 240 for goods plus 2 × 150 deposit = 540.
        assertTrue(screen(home), screen(home).contains("实付款:\n￥540.00\n"));
        click(home, R.id.include_act_main_login_true_yf_info);
        // A finished order opens the finished detail screen instead.
        assertEquals(GasOrderInfoEndActivity.class, follow(home).getClass());
    }

    @Test
    public void myOrdersListsTheOrdersAndOpensTheMatchingScreen() throws Exception {
        loginWithAddress();
        // Two orders: the first finished, the second still open.
        String first = placeOrder();
        server.finishOrder(first, "cash");
        placeOrder();
        Activity orders = start(MyOrderActivity.class);
        ListView lv = orders.findViewById(R.id.base_myorder_listview);
        // The adapter counts two rows that are not orders, so 2 is subtracted.
        assertEquals(2, lv.getAdapter().getCount() - 2);
        assertTrue(screen(orders), screen(orders).contains("未派发\n￥240.0\n"));
        // Position 1 is the newest order (the open one) and position 2 the finished one, so newer
        // orders come first after the leading non-order row.
        shadowOf(lv).performItemClick(1);
        Activity open = follow(orders);
        assertEquals(GasOrderInfoNosendActivity.class, open.getClass());
        assertTrue(screen(open).contains("未派发"));
        shadowOf(lv).performItemClick(2);
        open = follow(orders);
        assertEquals(GasOrderInfoEndActivity.class, open.getClass());
        assertTrue(screen(open).contains("已完成"));

        // Switching to the right tab hides the list.
        click(orders, R.id.include_tab_botton_back_rb_right);
        assertFalse(lv.isShown());
    }

    @Test
    public void orderInProgressShowsTheWorkerDialsAndOpensTheMap() throws Exception {
        loginWithAddress();
        String id = placeOrder();
        Activity orders = start(MyOrderActivity.class);
        shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(1);
        Activity order = follow(orders);
        // The payable 240.0 covers goods only; the 300.00 deposit is listed apart.
        assertTrue(screen(order), screen(order).contains("未派发\n张三\n13800000001\n山东省济南市历下区泉城路街道泉城路1号\n"
                + "名称\n规格\n单价\n数量\n液化石油气 15kg\nYSP35.5型(15kg)\n￥120.00\n2\n"
                + "商品金额\n￥240.00\n押金\n￥300.00\n应付款\n￥240.0\n"));
        // The delivery section stays hidden until a worker is dispatched.
        assertFalse(order.findViewById(R.id.layout_sending).isShown());

        server.dispatchOrder(id, "李师傅", "13900000009", 36.6580, 117.0900);
        // A fresh list and detail are opened so the dispatched state is loaded from the server.
        orders = start(MyOrderActivity.class);
        shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(1);
        order = follow(orders);
        assertTrue(screen(order), screen(order).contains("配送中\n"));
        assertTrue(screen(order), screen(order).contains("送气工:李师傅\n泉城燃气历下供应站\n"));
        click(order, R.id.act_gas_order_info_tel_img);
        // Dialling asks first; confirming starts ACTION_DIAL with the worker's phone.
        clickDialog(R.id.view_alert_positive);
        Intent dial = shadowOf(order).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000009", dial.getDataString());
        click(order, R.id.act_gas_order_info_map_img);
        // peek leaves the map intent queued, unlike getNextStartedActivity.
        Intent map = shadowOf(order).peekNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        // The coordinates travel as strings with trailing zeros dropped: 36.6580 becomes "36.658"
        // and 117.0900 becomes "117.09".
        assertEquals("36.658", map.getStringExtra("other_Address_lat"));
        assertEquals("117.09", map.getStringExtra("other_Address_lon"));
    }

    @Test
    public void mapShowsTheDistanceToTheWorkerOrThatThereIsNoPosition() throws Exception {
        loginWithAddress();
        String id = placeOrder();
        server.dispatchOrder(id, "李师傅", "13900000009", 36.6580, 117.0900);
        Activity orders = start(MyOrderActivity.class);
        shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(1);
        Activity order = follow(orders);
        click(order, R.id.act_gas_order_info_map_img);
        Intent toMap = shadowOf(order).peekNextStartedActivity();
        // follow starts the intent peeked above; workers lets the map fill in both positions.
        Activity map = follow(order);
        workers();
        assertEquals("山东省济南市历下区泉城路街道泉城路1号", text(map, R.id.act_map_tv_my_msg));
        // 泉城路街道 (36.6640, 117.0240) to the worker: 0.67 km north-south, 5.89 km east-west
        assertEquals("5.92公里", text(map, R.id.act_map_tv_other_msg));

        // With the worker's coordinates removed, the same intent is started again to reach the
        // no-position text.
        toMap.removeExtra("other_Address_lat");
        toMap.removeExtra("other_Address_lon");
        map = start(MapActivity.class, parcelled(toMap));
        workers();
        assertEquals("未获取到送气工位置", text(map, R.id.act_map_tv_other_msg));
    }

    @Test
    public void finishedOrderDialsTheStationAndIsEvaluated() throws Exception {
        loginWithAddress();
        String id = placeOrder();
        server.dispatchOrder(id, "李师傅", "13900000009", 36.6580, 117.0900);
        server.finishOrder(id, "cash");
        Activity orders = start(MyOrderActivity.class);
        shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(1);
        Activity order = follow(orders);
        assertTrue(screen(order), screen(order).contains("商品金额\n￥240.00\n押金\n￥300.00\n应付款\n￥240.0\n"
                + "实付款\n￥540.00\n支付方式\n现金支付\n"));
        // A cash order shows no arrears section.
        assertFalse(order.findViewById(R.id.act_gas_order_info_money_qiankuan_layout).isShown());
        // The complaint button asks, then dials the station number.
        click(order, R.id.act_gas_order_info_end_button_complain);
        clickDialog(R.id.view_alert_positive);
        assertEquals("tel:0531-86668888", shadowOf(order).getNextStartedActivity().getDataString());

        click(order, R.id.act_gas_order_info_end_button_evaluation);
        // The evaluation screen gets three ratings and a text, then submits with a success toast.
        Activity evaluate = follow(order);
        ((RatingBar) evaluate.findViewById(R.id.act_evaluate_ratingbar1)).setRating(5);
        ((RatingBar) evaluate.findViewById(R.id.act_evaluate_ratingbar2)).setRating(4);
        ((RatingBar) evaluate.findViewById(R.id.act_evaluate_ratingbar3)).setRating(3);
        type(evaluate, R.id.act_evaluate_content, "送气很快");
        click(evaluate, R.id.act_evaluate_submit);
        assertEquals("评价成功", lastToast());
        returnTo(order, evaluate);
        // After returning, the finished order hides its evaluation button and shows the saved
        // text.
        assertFalse(order.findViewById(R.id.act_gas_order_info_end_button_evaluation).isShown());
        assertEquals("送气很快", text(order, R.id.act_evaluate_content));
        assertEquals(4, ((RatingBar) order.findViewById(R.id.act_evaluate_ratingbar1)).getProgress());
    }

    @Test
    public void gasSoldByWeightReplacesTheCartOnlyWhenConfirmed() throws Exception {
        loginWithAddress();
        Activity list = start(OnlineGasActivityNew.class);
        workers();
        ListView lv = list.findViewById(R.id.include_listview_lv);
        addIcon(lv, 0);   // empty cart: no question, straight to the weight
        Dialog weight = ShadowDialog.getLatestDialog();
        // Submitting an empty weight leaves the dialog open.
        weight.findViewById(R.id.layout_dialog_online_submint).performClick();
        assertTrue(weight.isShowing());
        ((TextView) weight.findViewById(R.id.layout_dialog_online_kg)).setText(".");   // no number: the dialog stays
        weight.findViewById(R.id.layout_dialog_online_submint).performClick();
        assertTrue(weight.isShowing());
        ((TextView) weight.findViewById(R.id.layout_dialog_online_kg)).setText("3");
        weight.findViewById(R.id.layout_dialog_online_submint).performClick();
        workers();
        // 3 kg at 8 per kg is priced "24.0".
        assertEquals("24.0", cartRows().get(0).getPrice());
        addIcon(lv, 0);   // weighed again: the new weight replaces the old one
        weight = ShadowDialog.getLatestDialog();
        ((TextView) weight.findViewById(R.id.layout_dialog_online_kg)).setText("2");
        weight.findViewById(R.id.layout_dialog_online_submint).performClick();
        workers();
        // The new weight replaces the stored row rather than adding a second one.
        assertEquals("4:1", cart());
        assertEquals("16.0", cartRows().get(0).getPrice());
        assertEquals("1", text(list, R.id.tv_shopping_car_num));
        addIcon(lv, 1);   // a bottle takes the weighed gas out
        assertEquals("1:1", cart());

        addIcon(lv, 0);
        // Declining the clear keeps the bottle and shows no weight dialog.
        clickDialog(R.id.view_alert_negative);
        assertEquals("1:1", cart());
        shadowOf(lv).performItemClick(1);
        Intent detail = shadowOf(list).getNextStartedActivity();
        // In this flow the detail of row 1 gets an empty BOTTLE_TYPE, and adding from it raises
        // the stored bottle to 2.
        assertEquals("", detail.getStringExtra("BOTTLE_TYPE"));
        Activity info = start(OnlineGasInfoActivity.class, parcelled(detail));
        workers();
        click(info, R.id.act_online_gas_info_add_car);
        workers();
        assertEquals("1:2", cart());
    }

    @Test
    public void orderConfirmationWantsADateAndAnAddressAndBuyNowKeepsTheCart() throws Exception {
        // This user logs in without any address, so the confirmation shows its no-address view.
        register();
        login();
        Activity info = openDetail(1);
        click(info, R.id.act_online_gas_info_add_car);
        workers();
        click(info, R.id.act_online_gas_btn_next);
        Activity confirm = follow(info);
        assertTrue(confirm.findViewById(R.id.include_user_info_no_address).isShown());
        // Submitting without a date is refused first; after a date is picked, the missing address
        // is refused next.
        click(confirm, R.id.act_create_gas_order_info_btn_submit);
        assertEquals("请选择配送时间", lastToast());
        pickDate(confirm, 1);
        tapLater();
        click(confirm, R.id.act_create_gas_order_info_btn_submit);
        assertEquals("请选择地址", lastToast());

        addAddress("张三", "泉城路1号");
        addAddress("李四", "泉城路2号");
        Activity addresses = pick(confirm, R.id.include_user_info_layout);
        // Position 2 in the address list is the second address added, 李四, which returnTo carries
        // back.
        shadowOf((ListView) addresses.findViewById(R.id.act_address_manager_listview)).performItemClick(2);
        returnTo(confirm, addresses);
        assertEquals("李四", text(confirm, R.id.include_user_info_username));
        tapLater();
        click(confirm, R.id.act_create_gas_order_info_btn_submit);
        clickDialog(R.id.view_alert_positive);
        assertTrue(confirm.isFinishing());
        String order = serverPost("/appuser/latestorder", "kid", server.kidOf(MOBILE));
        assertTrue(order, order.contains("\"username\":\"李四\""));
        assertTrue(order, order.contains("泉城路2号"));
        // A buy-now order leaves the cart row added from the detail in place.
        assertEquals("1:1", cart());
    }

    @Test
    public void myOrdersLoadsTheNextPageAtTheEnd() throws Exception {
        loginWithAddress();
        // 16 orders are one more than the first page holds.
        for (int i = 0; i < 16; i++) {
            placeOrder();
        }
        Activity orders = start(MyOrderActivity.class);
        MyListView lv = orders.findViewById(R.id.base_myorder_listview);
        assertEquals(15, lv.getAdapter().getCount() - 2);
        // Simulates the user dragging to the end: a touch scroll, then a scroll whose visible
        // count equals the total.
        lv.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
        lv.onScroll(lv, 0, lv.getCount(), lv.getCount());
        settle();
        // The second page adds the last order, and the footer text is hidden after it.
        assertEquals(16, lv.getAdapter().getCount() - 2);
        assertFalse(orders.findViewById(R.id.view_list_footer_text).isShown());
    }

    @Test
    public void finishedOnCreditShowsTheArrearsAndAnEvaluationNeedsARating() throws Exception {
        loginWithAddress();
        String id = placeOrder();
        // On credit, goods and deposit appear as arrears, and paid is 0.00 with the unpaid method.
        server.finishOrder(id, "credit");
        Activity orders = start(MyOrderActivity.class);
        shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(1);
        Activity order = follow(orders);
        assertTrue(screen(order), screen(order).contains("商品欠款\n-￥240.00\n押金欠款\n-￥300.00\n"
                + "实付款\n￥0.00\n支付方式\n未支付\n"));
        click(order, R.id.act_gas_order_info_end_button_evaluation);
        Activity evaluate = follow(order);
        // With the server stopped, the missing-rating toast must come from the screen without any
        // request, and the screen stays open.
        server.stop(); // the screen itself asks for a rating
        click(evaluate, R.id.act_evaluate_submit);
        assertEquals("请选择评分", lastToast());
        assertFalse(evaluate.isFinishing());
    }

    @Test
    public void orderDetailsCountAMissingOrEmptyDeductionAsNone() throws Exception {
        loginWithAddress();
        server.finishOrder(placeOrder(), "cash");
        placeOrder();
        Activity orders = start(MyOrderActivity.class);
        // The order bean from the list is blanked in three fields before the matching detail
        // screen opens it.
        for (int row = 1; row <= 2; row++) { // the open order, then the finished one
            shadowOf((ListView) orders.findViewById(R.id.base_myorder_listview)).performItemClick(row);
            Intent intent = shadowOf(orders).getNextStartedActivity();
            OrderDetailsOverListResponse.ResultInfoOrder order =
                    (OrderDetailsOverListResponse.ResultInfoOrder) intent.getSerializableExtra("orderInfo");
            order.setYh_money("");
            order.setWx_paymoney(null);
            order.setPoint("");
            Class<? extends Activity> screen = row == 1 ? GasOrderInfoNosendActivity.class : GasOrderInfoEndActivity.class;
            Activity open = start(screen, intent);
            // Blank or null deductions count as none, so the payable stays 240.0 on both screens.
            assertEquals("￥240.0", text(open, R.id.act_gas_order_info_money_yingfu));
        }
    }

    // ------------------------------------------------------------------ helpers

    /** Registers MOBILE through the server with an address, and logs in on the login screen; returns home. */
    private Activity loginWithAddress() throws Exception {
        // Register and address go through the server first, so login lands on a home screen that
        // already knows the address.
        register();
        addAddress("张三", "泉城路1号");
        return login();
    }

    private void register() throws Exception {
        // Sends the code, then registers with the code the server recorded for MOBILE.
        serverPost("/appuser/sendcode", "mobile", MOBILE, "type", "1");
        serverPost("/appuser/register", "mobile", MOBILE, "captcha", server.lastSmsCode(MOBILE),
                "password", Base64.encodeToString("secret1".getBytes(), Base64.DEFAULT) + "42");
    }

    private Activity login() throws Exception {
        // Logs in through the real login screen and returns the screen it opens.
        Activity login = start(LoginActivity.class);
        type(login, R.id.act_login_edittext_username, MOBILE);
        type(login, R.id.act_login_edittext_password, "secret1");
        click(login, R.id.act_login_button);
        return follow(login);
    }

    private void addAddress(String receiver, String street) throws Exception {
        // Addresses are added through the server for kidOf(MOBILE); the street is appended to a
        // fixed province, city and district prefix.
        serverPost("/appuser/addaddress", "kid", server.kidOf(MOBILE), "receiver", receiver, "receiver_tel", MOBILE,
                "sheng", "370000", "shi", "370100", "qu", "370102", "cun", "370102001",
                "address", "山东省济南市历下区泉城路街道" + street);
    }

    /** Picks a delivery date `days` from today in the date dialog; returns it as the screen writes it. */
    private static String pickDate(Activity confirm, int days) {
        // Opens the date dialog, moves its picker `days` from the device's today, and confirms.
        click(confirm, R.id.act_create_gas_order_info_send_layout);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        dialog.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        // Calendar.MONTH is 0-based, hence + 1; month and day are not zero-padded, unlike
        // placeOrder's yyyy-MM-dd.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** The order confirmation drops taps that come within 1.5 s (wall clock) of the one before. */
    private static void tapLater() throws Exception {
        // 1600 ms clears the 1.5 s window with some margin.
        Thread.sleep(1600);
    }

    /** Taps a row of the order confirmation that opens a picker screen, and starts that screen. */
    private Activity pick(Activity confirm, int id) throws Exception {
        tapLater();
        click(confirm, id);
        return follow(confirm);
    }

    /** Orders two 15kg bottles for today through the server, as the order screen would; returns the order id. */
    private String placeOrder() throws Exception {
        // Uses the first address the server lists and orders for today, one good with id 1, count
        // 2 and price 120.
        String kid = server.kidOf(MOBILE);
        String address = JsonParser.parseString(serverPost("/appuser/addresslist", "kid", kid)).getAsJsonObject()
                .getAsJsonArray("resultInfo").get(0).getAsJsonObject().get("id").getAsString();
        serverPost("/appuser/createorder", "kid", kid, "address_id", address,
                "good_time", new SimpleDateFormat("yyyy-MM-dd").format(new Date()),
                "data", "[{\"good_id\":\"1\",\"good_num\":\"2\",\"good_price\":\"120\",\"good_type\":\"1\"}]");
        // The id is read back from the server, because createorder's reply is not parsed here.
        return server.latestOrderId(MOBILE);
    }

    /** Lets the screens' own worker threads (cart database work) finish, and runs what they posted. */
    private static void workers() throws Exception {
        // Repeats until no worker thread is alive and the main looper is idle, since posted code
        // may start new threads.
        while (true) {
            for (Thread t : workerThreads()) {
                // Each thread gets up to 10 s; one still alive fails the test rather than hanging
                // it.
                t.join(10000);
                assertFalse(t + " still running", t.isAlive());
            }
            // settle runs what the finished threads posted to the main looper.
            settle();
            // what ran may have started more work, or posted what a finished thread left
            if (workerThreads().isEmpty() && shadowOf(Looper.getMainLooper()).isIdle()) {
                return;
            }
        }
    }

    private static List<Thread> workerThreads() {
        List<Thread> out = new ArrayList<Thread>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            // Thread-N is the default name of a thread created without a name, so only such
            // unnamed threads are awaited.
            if (t.getName().matches("Thread-\\d+") && t.isAlive()) {
                out.add(t);
            }
        }
        return out;
    }

    private static List<BottleTypeBean> cartRows() throws Exception {
        // findAll can return null when nothing is stored; it is turned into an empty list, so
        // cart() gives "".
        List<BottleTypeBean> rows = x.getDb(App.getInstance().getDaoConfig()).findAll(BottleTypeBean.class);
        return rows == null ? new ArrayList<BottleTypeBean>() : rows;
    }

    /** The stored cart as "id:count ...". */
    private static String cart() throws Exception {
        StringBuilder b = new StringBuilder();
        for (BottleTypeBean row : cartRows()) {
            // The separator is added only after the first entry, and rows keep the order findAll
            // returns.
            b.append(b.length() == 0 ? "" : " ").append(row.getId()).append(':').append(row.getNum());
        }
        return b.toString();
    }

    /** Opens the detail of list row {@code row}, checks the BOTTLE_TYPE it gets, adds one and comes back. */
    private void addFromDetail(Activity list, ListView lv, int row, String bottleType) throws Exception {
        // Opens the detail for the row and checks the extra it got, then adds one and goes back to
        // the list.
        shadowOf(lv).performItemClick(row);
        Activity info = follow(list);
        assertEquals(bottleType, info.getIntent().getStringExtra("BOTTLE_TYPE"));
        workers();
        click(info, R.id.act_online_gas_info_add_car);
        workers();
        // workers runs again after backTo so the list's refreshed badge is in place before the
        // next step.
        backTo(list);
        workers();
    }

    private static void addIcon(ListView lv, int row) throws Exception {
        // Taps the row's cart icon, not the row itself, which would open the detail.
        lv.getChildAt(row).findViewById(R.id.item_online_gas_car).performClick();
        workers();
    }

    private static void carRow(Activity car, int row, int id) throws Exception {
        ListView lv = car.findViewById(R.id.act_online_gas_car_listview);
        // Children are read from the cart's list each time, so rows reflect the latest redraw.
        lv.getChildAt(row).findViewById(id).performClick();
        workers();
    }

    private static void clickDialog(int id) throws Exception {
        // Acts on the most recent dialog, so it must come right after the tap that showed it.
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        workers();
    }

    private Activity openDetail(int row) throws Exception {
        Activity info = start(OnlineGasInfoActivity.class, detailIntent(row));
        workers();
        return info;
    }

    /** The intent a tap on the product list's row sends to the detail, as the detail gets it. */
    private Intent detailIntent(int row) {
        // Builds the real intent from a tap on the list instead of hand-writing its extras.
        Activity list = start(OnlineGasActivityNew.class);
        shadowOf((ListView) list.findViewById(R.id.include_listview_lv)).performItemClick(row);
        return parcelled(shadowOf(list).getNextStartedActivity());
    }

    /** 15kg and 5kg bottles and a 50kg one through the product list, then the cart screen. */
    private Activity fillCartAndOpenIt() throws Exception {
        Activity list = start(OnlineGasActivityNew.class);
        workers();
        ListView lv = list.findViewById(R.id.include_listview_lv);
        // List rows 1, 2 and 3 hold ids 1, 2 and 3, so the cart becomes "1:1 2:1 3:1".
        addIcon(lv, 1);
        addIcon(lv, 2);
        addIcon(lv, 3);
        click(list, R.id.layout_shopping_car_layout);
        Activity car = follow(list);
        assertEquals(OnlineGasCarAcitivity.class, car.getClass());
        // The cart screen loads its rows on a worker thread before they are read.
        workers();
        return car;
    }
}
