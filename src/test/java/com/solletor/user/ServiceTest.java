/*
 * Drives the app's after-sales screens end to end under Robolectric against the test server held
 * by AppTestCase. It covers bottle returns, the return and exchange order list with its paging and
 * detail screens, repair requests, complaints, the bottle list, and bottle checks by stamp number
 * or NFC tag. Most tests start with newUser, which registers and adds a default address, and
 * deliverBottles, which gives the user cylinders to return; server helpers then seed exchanges,
 * returns, repairs and complaints directly. Each test uses its own mobile number, keeping its
 * server records apart, and asserts on toasts, screen text and started intents.
 */
package com.solletor.user;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.solletor.user.activity.AddressManagerActivity;
import com.solletor.user.activity.ComplainActivity;
import com.solletor.user.activity.ComplainInfoActivity;
import com.solletor.user.activity.ImageActivity;
import com.solletor.user.activity.MyBottleActivity;
import com.solletor.user.activity.MyOrderActivity;
import com.solletor.user.activity.NewOrOldOrderInfoActivity;
import com.solletor.user.activity.NtyScanBottleInfoActivity;
import com.solletor.user.activity.RepairsActivity;
import com.solletor.user.activity.RepairsInfoActivity;
import com.solletor.user.activity.RepairsInfoNoEnd;
import com.solletor.user.activity.RepairsSubmitActivity;
import com.solletor.user.activity.ReturnBottleActivity;
import com.solletor.user.activity.ReturnOrderInfoActivity;
import com.solletor.user.http.net.ReturnOrderResponse;
import com.solletor.user.utils.MyPerference;
import com.solletor.user.view.MyListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Calendar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: return bottles and return orders, repairs, complaints, my bottles, bottle check. */
public class ServiceTest extends AppTestCase {

    /** A tag held to the phone, as on a device (Robolectric has no NFC service to connect to). */
    @Implements(className = "android.nfc.tech.BasicTagTechnology")
    public static class TagInReach {
        @Implementation
        protected void connect() {
        }

        /**
         * Likewise a no-op, so closing the tag connection after it is read does not fail.
         */
        @Implementation
        protected void close() {
        }
    }

    /** A user who registered on the register screen and is on the home screen, with a default address. */
    private Activity newUser(String mobile) throws Exception {
        // register gets the mobile and a password, and the assertion checks that registration
        // lands on the home screen before anything else runs.
        Activity main = register(mobile, "123456");
        assertEquals(MainActivity.class, main.getClass());
        // Adds the address through the server API rather than the address screens, with isdefault
        // set to 1; the return screen later shows this receiver and address as the user info.
        serverPost("/appuser/addaddress", "kid", server.kidOf(mobile), "id", "", "receiver", "张三", "receiver_tel", mobile,
                "sheng", "370000", "shi", "370100", "qu", "370102", "cun", "370102001",
                "address", "山东省济南市历下区泉城路街道泉城路1号", "isdefault", "1");
        return main;
    }

    /** The user's order of {@code n} 15 kg bottles, delivered by the station and paid in cash. */
    private void deliverBottles(String mobile, int n) throws Exception {
        String kid = server.kidOf(mobile);
        // Takes the id of the first listed address; for a user made by newUser, that is the one
        // address added there.
        String address = new JSONObject(serverPost("/appuser/addresslist", "kid", kid))
                .getJSONArray("resultInfo").getJSONObject(0).getString("id");
        // The order's data is a JSON array with one good whose good_num is n, so n = 2 orders two
        // cylinders; good_time is today in the picker's format.
        serverPost("/appuser/createorder", "kid", kid, "address_id", address, "good_time", shortDay(0),
                "data", "[{\"good_id\":\"1\",\"good_name\":\"液化石油气 15kg\",\"good_price\":\"120\",\"good_num\":\""
                        + n + "\",\"good_kind\":\"1\",\"good_weight\":0.0,\"good_type\":\"1\"}]");
        // Finishing the latest order with cash completes the delivery, which the return, order and
        // bottle tests rely on.
        server.finishOrder(server.latestOrderId(mobile), "cash");
    }

    /**
     * Today shifted by offset days; Calendar.add rolls over month and year ends, so offset -1 on
     * the first of a month gives the last day of the previous month.
     */
    private static Calendar day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return c;
    }

    /** The date as the date pickers show it, e.g. 2024-5-6. */
    private static String shortDay(int offset) {
        Calendar c = day(offset);
        // Calendar months start at 0, hence the +1, and nothing is zero-padded, so 6 May 2024
        // becomes 2024-5-6, the form the time field shows.
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-" + c.get(Calendar.DAY_OF_MONTH);
    }

    /** Opens the date row's picker, sets the date {@code offset} days from today and confirms. */
    private static void pickDate(Activity a, int offset) {
        // The return form and the repair form share this row id, so the helper works on both.
        click(a, R.id.act_repairs_submit_layout);
        DatePickerDialog d = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar c = day(offset);
        // updateDate takes the zero-based month, so the Calendar value is passed unchanged, unlike
        // in shortDay.
        d.getDatePicker().updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        // The positive button fires the dialog's date listener, and settle then runs whatever the
        // screen posted in response, such as the past-date toast.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
    }

    private static Activity tapRow(Activity a, int listId, int i) {
        ListView list = (ListView) a.findViewById(listId);
        // ListView positions include header views, so data row i sits at i plus the header count;
        // with one header, row 0 is position 1.
        list.performItemClick(null, i + list.getHeaderViewsCount(), 0);
        settle();
        return a;
    }

    private static int rows(Activity a, int listId) {
        ListView list = (ListView) a.findViewById(listId);
        // An adapter for a list with headers or footers counts them too, so they are subtracted;
        // for example, 15 orders with one header and one footer give a count of 17 and 15 rows.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private Activity fromHome(Activity main, int item) {
        ((AdapterView<?>) main.findViewById(R.id.act_main_gridview)).performItemClick(null, item, item);
        return follow(main);
    }

    @Test
    public void returnBottlesBooksAPickupAtTheDefaultOrAPickedAddress() throws Exception {
        Activity main = newUser("13700000001");
        deliverBottles("13700000001", 2);
        backTo(main);
        Activity ret = fromHome(main, 1);
        assertEquals(ReturnBottleActivity.class, ret.getClass());
        assertEquals("张三", text(ret, R.id.include_user_info_username));
        assertEquals("山东省济南市历下区泉城路街道泉城路1号", text(ret, R.id.include_user_info_address));
        // Submitting before any date is picked is refused with a toast asking for a time.
        click(ret, R.id.activity_return_bottle_submit);
        assertEquals("请选择时间", lastToast());

        click(ret, R.id.include_user_info_layout);
        // The request is captured before it is followed, so the picker's result can be fed back
        // under the same intent.
        Intent asked = shadowOf(ret).peekNextStartedActivityForResult().intent;
        // Tapping the first address makes the address manager set a result, which receiveResult
        // hands to the return screen, filling in the phone row.
        Activity picker = tapRow(follow(ret), R.id.act_address_manager_listview, 0);
        assertEquals(AddressManagerActivity.class, picker.getClass());
        shadowOf(ret).receiveResult(asked, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals("13700000001", text(ret, R.id.include_user_info_iphone));

        // Tomorrow passes the date check, and the field shows it in shortDay form.
        pickDate(ret, 1);
        assertEquals(shortDay(1), text(ret, R.id.act_repairs_submit_time));
        type(ret, R.id.activity_return_bottle_content, "下午在家");
        click(ret, R.id.activity_return_bottle_submit);
        assertEquals("提交成功", lastToast());
        assertTrue(ret.isFinishing());
        // The server now holds a new return whose id begins with TP, so the request reached it.
        assertTrue(server.latestReturnId("13700000001").startsWith("TP"));
    }

    @Test
    public void returnBottlesRefusesAPastDateNoDepositAndASecondRequest() throws Exception {
        Activity main = newUser("13700000002");
        Activity ret = fromHome(main, 1);
        // Yesterday is rejected with a toast, and the time field stays empty.
        pickDate(ret, -1);
        assertEquals("时间不能小于当前时间", lastToast());
        assertEquals("", text(ret, R.id.act_repairs_submit_time));
        // Today is accepted, but with nothing delivered there is nothing to return, so submitting
        // is refused.
        pickDate(ret, 0);
        click(ret, R.id.activity_return_bottle_submit);
        assertEquals("无可退商品", lastToast());

        deliverBottles("13700000002", 1);
        // A return requested straight through the API stays open, so the reopened screen refuses a
        // second one and does not finish.
        serverPost("/appuser/sqdeposit", "kid", server.kidOf("13700000002"), "address", "泉城路1号", "good_time", shortDay(1));
        backTo(main);
        ret = fromHome(main, 1);
        pickDate(ret, 0);
        click(ret, R.id.activity_return_bottle_submit);
        assertEquals("您已有未完成的退瓶申请", lastToast());
        assertFalse(ret.isFinishing());
    }

    /**
     * Opens the order screen from grid item 5 and switches to its right-hand tab, where return and
     * exchange orders are listed.
     */
    private Activity returnOrders(Activity main) {
        Activity orders = fromHome(main, 5);
        assertEquals(MyOrderActivity.class, orders.getClass());
        ((RadioButton) orders.findViewById(R.id.include_tab_botton_back_rb_right)).performClick();
        settle();
        return orders;
    }

    @Test
    public void returnOrdersListReturnsAndExchangesWithTheirDetails() throws Exception {
        Activity main = newUser("13700000003");
        deliverBottles("13700000003", 2);
        // exchangeBottles returns the exchange's order number, which its detail screen must show
        // later.
        String exchange = server.exchangeBottles("13700000003", "赵师傅");
        serverPost("/appuser/sqdeposit", "kid", server.kidOf("13700000003"), "address", "泉城路1号", "good_time", shortDay(1));
        // Finishing the return with a door fee of 10 sets up the deductions the detail screen
        // shows.
        server.finishReturn(server.latestReturnId("13700000003"), "王师傅", 10);
        Activity orders = returnOrders(main);
        int list = R.id.fragment_myorder_listview;
        // One return and one exchange give two rows, and the return, created last, is expected at
        // row 0.
        assertEquals(2, rows(orders, list));
        String shown = screen(orders);
        assertTrue(shown, shown.contains("退瓶订单") && shown.contains("置换订单") && shown.contains("已完成"));

        Activity info = follow(tapRow(orders, list, 0));
        assertEquals(ReturnOrderInfoActivity.class, info.getClass());
        // Deposit 300 minus door fee 10 gives a refund of 290; nothing is left over as an overdue
        // fee, so that row stays hidden.
        assertEquals("￥300.00", text(info, R.id.act_return_order_info_money_yajin));
        assertEquals("-￥10.0", text(info, R.id.act_return_order_info_money_door));
        assertEquals("￥290.00", text(info, R.id.act_return_order_info_money_shitui));
        assertFalse(info.findViewById(R.id.act_return_order_info_money_yuqi_layout).isShown());
        assertTrue(screen(info).contains("送气工:王师傅\n泉城燃气历下供应站"));
        assertEquals(2, rows(info, R.id.act_return_order_info_listview));

        Activity swap = follow(tapRow(orders, list, 1));
        assertEquals(NewOrOldOrderInfoActivity.class, swap.getClass());
        assertEquals("订单号:" + exchange, text(swap, R.id.include_order_info_top_order_num));
        assertEquals(2, rows(swap, R.id.act_new_or_old_order_info_listview1));
        assertEquals(2, rows(swap, R.id.act_new_or_old_order_info_listview2));
        assertTrue(screen(swap).contains("送气工:赵师傅"));
    }

    @Test
    public void returnOrdersLoadTheNextPageAtTheEndAndOpenOnlyFinishedOnes() throws Exception {
        Activity main = newUser("13700000004");
        deliverBottles("13700000004", 1);
        // 16 exchanges plus the return requested below make 17 orders on this tab, more than the
        // 15 the first page shows.
        for (int i = 0; i < 16; i++) {
            server.exchangeBottles("13700000004", "赵师傅");
        }
        serverPost("/appuser/sqdeposit", "kid", server.kidOf("13700000004"), "address", "泉城路1号", "good_time", shortDay(1));
        Activity orders = returnOrders(main);
        assertEquals(15, rows(orders, R.id.fragment_myorder_listview));
        // The return is not yet dispatched, and tapping its row 0 starts nothing, since only
        // finished orders open.
        assertTrue(screen(orders).contains("未派发"));
        tapRow(orders, R.id.fragment_myorder_listview, 0);
        assertNull(shadowOf(orders).getNextStartedActivity());

        // Reaching the end loads the next page, adding the remaining 2 orders for a total of 17.
        scrollToEnd((MyListView) orders.findViewById(R.id.fragment_myorder_listview));
        assertEquals(17, rows(orders, R.id.fragment_myorder_listview));
        // Row 16, the last one, is a finished exchange and opens its detail screen.
        tapRow(orders, R.id.fragment_myorder_listview, 16);
        assertEquals(NewOrOldOrderInfoActivity.class, follow(orders).getClass());
    }

    @Test
    public void returnOrdersEndLoadingAndRefreshingWhenTheNetworkFails() throws Exception {
        Activity main = newUser("13700000011");
        deliverBottles("13700000011", 1);
        for (int i = 0; i < 16; i++) {
            server.exchangeBottles("13700000011", "赵师傅");
        }
        Activity orders = returnOrders(main);
        MyListView list = (MyListView) orders.findViewById(R.id.fragment_myorder_listview);
        // With the server stopped, both the load-more and the refresh requests fail, and their
        // progress texts must not stay on screen.
        server.stop();
        scrollToEnd(list);
        assertFalse(screen(orders).contains("正在加载"));
        pullToRefresh(list);
        assertFalse(screen(orders).contains("正在刷新"));
    }

    @Test
    public void returnOrdersRefreshEndsWhenTheServerRefuses() {
        // There is no registration here: the screen starts with a stored kid the server rejects,
        // so the refresh gets a refusal rather than a network error and must still end.
        MyPerference login = new MyPerference(RuntimeEnvironment.getApplication());
        login.saveString("kid", "1"); // a stored login the server does not know: 用户不存在，请重新登录
        MyPerference.setUserInfo(login);
        Activity orders = start(MyOrderActivity.class);
        ((RadioButton) orders.findViewById(R.id.include_tab_botton_back_rb_right)).performClick();
        settle();
        pullToRefresh((MyListView) orders.findViewById(R.id.fragment_myorder_listview));
        assertFalse(screen(orders).contains("正在刷新"));
    }

    /** The detail screen of a finished bottle return with these amounts, as the list hands it over. */
    private Activity returnDetail(String money, String deposit, String doormoney) {
        // Parses the JSON with Gson into the list's item type and passes it as the orderInfo
        // extra, so the detail screen is tested without the server.
        return start(ReturnOrderInfoActivity.class, new Intent().putExtra("orderInfo", new Gson().fromJson(
                "{\"type\":\"1\",\"status\":\"2\",\"money\":\"" + money + "\",\"deposit\":\"" + deposit
                        + "\",\"doormoney\":\"" + doormoney + "\"}", ReturnOrderResponse.ReturnOrderResultInfo.class)));
    }

    @Test
    public void returnDetailWithAnEmptyDoorFeeHidesTheFeeRows() {
        // An empty door fee hides both the door and overdue rows, and the refund equals money as
        // given.
        Activity info = returnDetail("300.00", "300.00", "");
        assertEquals("￥300.00", text(info, R.id.act_return_order_info_money_shitui));
        assertFalse(info.findViewById(R.id.act_return_order_info_money_door_layout).isShown());
        assertFalse(info.findViewById(R.id.act_return_order_info_money_yuqi_layout).isShown());
    }

    @Test
    public void returnDetailShowsTheOverdueFeeTakenFromTheRefund() {
        // The overdue fee is deposit minus money minus door fee: 300.00 - 270.00 - 10.00 = 20,
        // shown as ￥20.0.
        Activity info = returnDetail("270.00", "300.00", "10.00");
        assertTrue(info.findViewById(R.id.act_return_order_info_money_yuqi_layout).isShown());
        assertEquals("￥20.0", text(info, R.id.act_return_order_info_money_yuqi));
    }

    /** The category box with the given title on the repair form. */
    private static CheckBox tick(Activity a, String title) {
        // Scans the flow layout's children for an exact title match and fails the test if none
        // matches; each child is cast to CheckBox.
        ViewGroup flow = (ViewGroup) a.findViewById(R.id.act_repairs_submit_flowlayout);
        for (int i = 0; i < flow.getChildCount(); i++) {
            if (title.equals(((CheckBox) flow.getChildAt(i)).getText().toString())) {
                return (CheckBox) flow.getChildAt(i);
            }
        }
        throw new AssertionError("no category " + title);
    }

    @Test
    public void repairsAreRequestedAndShownOpenOrHandled() throws Exception {
        Activity main = newUser("13700000005");
        Activity repairs = fromHome(main, 3);
        assertEquals(RepairsActivity.class, repairs.getClass());
        click(repairs, R.id.activity_repairs_btn_submit);
        Activity submit = follow(repairs);
        assertEquals(RepairsSubmitActivity.class, submit.getClass());
        // Two categories are ticked; the list later joins them with "、", and the detail screen
        // puts them one per line.
        tick(submit, "漏气").performClick();
        tick(submit, "减压阀故障").performClick();
        pickDate(submit, 1);
        type(submit, R.id.act_repairs_submit_edittext, "厨房有气味");
        click(submit, R.id.activity_repairs_submit_btn);
        assertEquals("提交成功", lastToast());
        assertTrue(submit.isFinishing());

        // A freshly started list loads again from the server and so includes the new request.
        repairs = start(RepairsActivity.class);
        assertTrue(screen(repairs).contains("未处理\n漏气、减压阀故障"));
        Activity open = follow(tapRow(repairs, R.id.act_repairs_listview, 0));
        // An unhandled request opens this open-request screen; once handled, the same row opens
        // RepairsInfoActivity instead.
        assertEquals(RepairsInfoNoEnd.class, open.getClass());
        String bxsn = server.latestRepairId("13700000005");
        assertEquals("单号:" + bxsn, text(open, R.id.act_repairs_info_noend_orderNum));
        assertEquals("未处理", text(open, R.id.act_repairs_info_noend_order_stutas));
        assertEquals("上门时间:" + shortDay(1), text(open, R.id.act_repairs_info_noend_order_time));
        assertTrue(screen(open).contains("漏气\n减压阀故障\n其他留言\n厨房有气味"));

        // The request is marked handled, one of part 5 is added (shown at 35.00), and a photo is
        // added whose url the last image must open.
        server.handleRepair(bxsn, "更换了减压阀", "王师傅", "已修复");
        server.addRepairPart(bxsn, "5", 1);
        String photo = server.addRepairPhoto(bxsn);
        repairs = start(RepairsActivity.class);
        Activity done = follow(tapRow(repairs, R.id.act_repairs_listview, 0));
        assertEquals(RepairsInfoActivity.class, done.getClass());
        String shown = screen(done);
        assertTrue(shown, shown.contains("已处理") && shown.contains("已修复") && shown.contains("备注:更换了减压阀"));
        assertTrue(shown, shown.contains("处理人:王师傅") && shown.contains("燃气减压阀\nx1\n￥35.00"));
        assertEquals("￥35.00", text(done, R.id.act_repairs_info_money_shifu));
        ViewGroup images = (ViewGroup) done.findViewById(R.id.act_repairs_info_end_result_img_layout);
        // The last image child is the photo just added, and clicking it starts the image screen
        // with that url.
        images.getChildAt(images.getChildCount() - 1).performClick();
        Intent full = shadowOf(done).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(photo, full.getStringExtra("url"));
    }

    @Test
    public void repairsRefreshEndsAndSaysSoWhenTheNetworkFails() throws Exception {
        newUser("13700000012");
        Activity repairs = start(RepairsActivity.class);
        // Stopping the server makes the refresh fail; its progress text must go away and a toast
        // must report the failure.
        server.stop();
        pullToRefresh((MyListView) repairs.findViewById(R.id.act_repairs_listview));
        assertFalse(screen(repairs).contains("正在刷新"));
        assertEquals("网络连接失败，请稍后再试", lastToast());
    }

    @Test
    public void repairRequestNeedsADateAndACategoryOrANote() throws Exception {
        newUser("13700000006");
        Activity submit = start(RepairsSubmitActivity.class);
        // The date is checked before the categories, so even with a box ticked the first refusal
        // is about the time.
        tick(submit, "其他").performClick();
        click(submit, R.id.activity_repairs_submit_btn);
        assertEquals("请选择时间", lastToast());
        pickDate(submit, 0);
        // A second click unticks the box, leaving no category and no note, so the request is
        // refused and the server stores none.
        tick(submit, "其他").performClick();
        click(submit, R.id.activity_repairs_submit_btn);
        assertEquals("请选择报修项目或填写备注", lastToast());
        assertNull(server.latestRepairId("13700000006"));
        // A note alone, with no box ticked, is enough to submit.
        type(submit, R.id.act_repairs_submit_edittext, "灶具需要检查");
        click(submit, R.id.activity_repairs_submit_btn);
        assertEquals("提交成功", lastToast());
        assertTrue(server.latestRepairId("13700000006") != null);
    }

    @Test
    public void complaintsShowHandledOnesAndCallTheStation() throws Exception {
        Activity main = newUser("13700000007");
        String handled = server.logComplaint("13700000007", "送气不及时", "送气工迟到两小时");
        server.handleComplaint(handled, "李经理", "已批评教育送气工");
        server.logComplaint("13700000007", "服务态度", "");
        Activity complaints = fromHome(main, 4);
        assertEquals(ComplainActivity.class, complaints.getClass());
        assertEquals(2, rows(complaints, R.id.act_repairs_listview));
        // Row 0 is the unhandled complaint, logged last, and it starts nothing; row 1 opens the
        // handled one.
        tapRow(complaints, R.id.act_repairs_listview, 0);
        assertNull(shadowOf(complaints).getNextStartedActivity());
        Activity info = follow(tapRow(complaints, R.id.act_repairs_listview, 1));
        assertEquals(ComplainInfoActivity.class, info.getClass());
        String shown = screen(info);
        assertTrue(shown, shown.contains("投诉单号:" + handled) && shown.contains("已处理") && shown.contains("送气不及时"));
        assertTrue(shown, shown.contains("已批评教育送气工") && shown.contains("处理人:李经理"));
        assertTrue(shown, shown.contains("隶属门店:泉城燃气历下供应站") && shown.contains("备注:送气工迟到两小时"));

        // The button first shows a confirmation dialog and starts nothing; only its positive
        // button starts the dial intent.
        click(complaints, R.id.activity_repairs_btn_submit);
        assertNull(shadowOf(complaints).getNextStartedActivity());
        ShadowDialog.getLatestDialog().findViewById(R.id.view_alert_positive).performClick();
        settle();
        Intent dial = shadowOf(complaints).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:0531-86668888", dial.getDataString());
    }

    @Test
    public void myBottlesListsTheCylindersHeld() throws Exception {
        Activity main = newUser("13700000008");
        Activity bottles = fromHome(main, 6);
        assertEquals(MyBottleActivity.class, bottles.getClass());
        // A new user holds no bottles, so the count reads 0 and the empty message shows; after two
        // are delivered, a fresh screen shows 2.
        assertEquals("0", text(bottles, R.id.act_mybottle_bottle_num_msg));
        assertTrue(bottles.findViewById(R.id.base_no_message).isShown());
        deliverBottles("13700000008", 2);
        bottles = start(MyBottleActivity.class);
        assertEquals("2", text(bottles, R.id.act_mybottle_bottle_num_msg));
        assertFalse(bottles.findViewById(R.id.base_no_message).isShown());
        // bottlesOf gives the numbers the server assigned, and each must appear under the good's
        // name.
        for (String number : server.bottlesOf("13700000008")) {
            assertTrue(screen(bottles).contains("液化石油气 15kg\n" + number));
        }
    }

    @Test
    @Config(shadows = TagInReach.class)
    public void bottleCheckFindsATypedStampNumberOrAScannedTag() throws Exception {
        newUser("13700000009");
        Activity scan = start(NtyScanBottleInfoActivity.class);
        // Searching a typed stamp number shows the info block, and the chip number read from it is
        // used to build the tag below.
        type(scan, R.id.editText1, "JN150001");
        click(scan, R.id.tv_bottletrace_search);
        assertTrue(scan.findViewById(R.id.bottleinfo_ll).isShown());
        String shown = screen(scan);
        assertTrue(shown, shown.contains("钢印号: JN150001") && shown.contains("钢瓶规格: YSP35.5型(15kg)"));
        assertTrue(shown, shown.contains("在站满瓶") && shown.contains("隶属站点: 泉城燃气历下供应站"));
        // Cutting the label prefix leaves the chip id as a hex string.
        String chip = text(scan, R.id.tv_bottletrace_xinpian).substring("芯片号: ".length());

        // Two hex digits per byte, so "0A1B" would become the bytes 10 and 27; the mock tag
        // carries this id.
        byte[] id = new byte[chip.length() / 2];
        for (int i = 0; i < id.length; i++) {
            id[i] = (byte) Integer.parseInt(chip.substring(2 * i, 2 * i + 2), 16);
        }
        // Extras for the one technology the mock tag lists; with the TagInReach shadow, that
        // technology can be used without a device.
        Bundle nfcA = new Bundle();
        nfcA.putShort("sak", (short) 8);
        nfcA.putByteArray("atqa", new byte[]{4, 0});
        Tag tag = Tag.createMockTag(id, new int[]{1}, new Bundle[]{nfcA}, 0L);
        // onNewIntent is protected in Activity, so it is reached by reflection and made accessible
        // to hand over the tag as a tech-discovered intent.
        Method onNewIntent = Activity.class.getDeclaredMethod("onNewIntent", Intent.class);
        onNewIntent.setAccessible(true);
        onNewIntent.invoke(scan, new Intent(NfcAdapter.ACTION_TECH_DISCOVERED).putExtra(NfcAdapter.EXTRA_TAG, tag));
        settle();
        // The scan shows the same record as the typed search, so the tag's id leads to the same
        // bottle.
        assertTrue(scan.findViewById(R.id.bottleinfo_ll).isShown());
        assertEquals("钢印号: JN150001", text(scan, R.id.tv_bottletrace_number));
        assertEquals("芯片号: " + chip, text(scan, R.id.tv_bottletrace_xinpian));
    }

    @Test
    public void bottleCheckTakesOnlyCapitalsAndDigitsAndShowsTheServersMessage() throws Exception {
        newUser("13700000010");
        Activity scan = start(NtyScanBottleInfoActivity.class);
        type(scan, R.id.editText1, "jn150001");
        // Lowercase input is dropped by the field, leaving it empty.
        assertEquals("", text(scan, R.id.editText1));
        type(scan, R.id.editText1, "JN999999");
        click(scan, R.id.tv_bottletrace_search);
        // An unknown stamp number brings the server's message as a toast, keeps the info block
        // invisible and takes down the loading view.
        assertEquals("未查询到该钢瓶信息", lastToast());
        assertEquals(View.INVISIBLE, scan.findViewById(R.id.bottleinfo_ll).getVisibility());
        assertFalse(scan.findViewById(R.id.base_loading).isShown());
    }
}
