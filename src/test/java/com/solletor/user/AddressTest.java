package com.solletor.user;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.ListView;

import com.solletor.user.activity.AddressManagerActivity;
import com.solletor.user.activity.CreateAddressActivity;
import com.solletor.user.activity.LoginActivity;
import com.solletor.user.activity.PhotoActivity;
import com.solletor.user.activity.RegisterActivity;
import com.solletor.user.activity.ReturnBottleActivity;
import com.solletor.user.activity.WellcomeActivity;
import com.solletor.user.bean.AddressResultInfo;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the address list, new and edited addresses, ID photos. */
@Config(shadows = AddressTest.DeviceInputMethod.class)
public class AddressTest extends AppTestCase {

    /**
     * The input method as on a device, where it is active while the screen's window holds focus (the
     * name field takes it when the screen opens); Robolectric's answers never active.
     */
    @Implements(InputMethodManager.class)
    public static class DeviceInputMethod extends ShadowInputMethodManager {
        @Implementation
        protected boolean isActive() {
            return true;
        }
    }

    /** Splash (caches the regions), login, register and add an address: back on the home screen. */
    private void newUserWithAddress(String mobile) {
        Activity splash = start(WellcomeActivity.class);
        waitFor(3500);
        Activity login = follow(splash);
        assertEquals(LoginActivity.class, login.getClass());
        click(login, R.id.act_login_regist);
        Activity create = register(follow(login), mobile, R.id.act_register_add_address);
        assertEquals(CreateAddressActivity.class, create.getClass());
        assertEquals(mobile, text(create, R.id.act_create_address_tel));
        type(create, R.id.act_create_address_username, "张三");
        pickRegion(create, "山东省", "济南市", "历下区", "泉城路街道");
        assertEquals("山东省济南市历下区泉城路街道", text(create, R.id.act_create_address_address));
        type(create, R.id.act_create_address_address_amply, "泉城路1号");
        click(create, R.id.act_create_address_submit);
        assertEquals("添加成功", lastToast());
        assertTrue(create.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pickRegion(Activity a, String... names) {
        a.findViewById(R.id.act_create_address_username).requestFocus();
        click(a, R.id.act_create_address_address);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        for (String name : names) {
            ListView list = (ListView) d.findViewById(R.id.view_region_list);
            int i = 0;
            while (!name.equals(list.getAdapter().getItem(i))) {
                i++;
            }
            list.performItemClick(null, i, i);
        }
        assertFalse(d.isShowing());
        settle();
    }

    private static View row(ListView list, int i) {
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A user's tap: a disabled view takes none. */
    private static void tap(View v) {
        assertTrue("disabled: " + v, v.isEnabled());
        v.performClick();
        settle();
    }

    private static CheckBox defaultBox(ListView list, int i) {
        return (CheckBox) row(list, i).findViewById(R.id.item_address_manager_list_checkbox);
    }

    @Test
    public void newUserAddsTheFirstAddressAsDefaultAndGoesHome() {
        newUserWithAddress("13800000001");
        Activity a = start(AddressManagerActivity.class);
        ListView list = (ListView) a.findViewById(R.id.act_address_manager_listview);
        assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
        String shown = screen(a);
        assertTrue(shown, shown.contains("张三") && shown.contains("13800000001"));
        assertTrue(shown, shown.contains("山东省济南市历下区泉城路街道泉城路1号"));
        assertTrue(defaultBox(list, 0).isChecked());
    }

    /** A new user with two addresses (the first the default), on the address list from the personal centre. */
    private ListView listOfTwo(String mobile) {
        newUserWithAddress(mobile);
        Activity a = start(AddressManagerActivity.class);
        click(a, R.id.act_address_manager_add_address);
        Activity create = follow(a);
        type(create, R.id.act_create_address_username, "李四");
        type(create, R.id.act_create_address_tel, "13900000000");
        pickRegion(create, "山东省", "青岛市", "市南区", "八大关街道");
        type(create, R.id.act_create_address_address_amply, "香港西路2号");
        click(create, R.id.act_create_address_submit);
        assertEquals("添加成功", lastToast());
        backTo(a);
        assertTrue(screen(a).contains("山东省青岛市市南区八大关街道香港西路2号"));
        ListView list = (ListView) a.findViewById(R.id.act_address_manager_listview);
        assertTrue(defaultBox(list, 0).isChecked());
        assertFalse(defaultBox(list, 1).isChecked());
        return list;
    }

    @Test
    public void addressListAddsMovesTheDefaultDeletesEditsAndPicks() {
        ListView list = listOfTwo("13800000002");
        Activity a = (Activity) list.getContext();

        tap(defaultBox(list, 1));
        assertFalse(defaultBox(list, 0).isChecked());
        assertTrue(defaultBox(list, 1).isChecked());

        tap(row(list, 0).findViewById(R.id.item_address_manager_list_delete));
        assertEquals("删除成功", lastToast());
        assertFalse(screen(a).contains("张三"));

        row(list, 0).findViewById(R.id.item_address_manager_list_edite).performClick();
        Activity edit = follow(a);
        assertEquals("李四", text(edit, R.id.act_create_address_username));
        assertEquals("山东省青岛市市南区八大关街道", text(edit, R.id.act_create_address_address));
        assertEquals("香港西路2号", text(edit, R.id.act_create_address_address_amply));
        type(edit, R.id.act_create_address_address_amply, "香港西路8号");
        click(edit, R.id.act_create_address_submit);
        assertEquals("修改成功", lastToast());
        backTo(a);
        assertTrue(screen(a).contains("山东省青岛市市南区八大关街道香港西路8号"));

        Intent pick = new Intent(RuntimeEnvironment.getApplication(), AddressManagerActivity.class).putExtra("type", 1);
        Activity picker = start(AddressManagerActivity.class, pick);
        ListView rows = (ListView) picker.findViewById(R.id.act_address_manager_listview);
        rows.performItemClick(null, 1, 0);
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        AddressResultInfo chosen = (AddressResultInfo) shadowOf(picker).getResultIntent().getSerializableExtra("orderInfo");
        assertEquals("李四", chosen.getReceiver());
        assertTrue(picker.isFinishing());
    }

    @Test
    public void defaultMovesBackAndTheDefaultIsNotDeleted() {
        ListView list = listOfTwo("13800000003");
        Activity a = (Activity) list.getContext();
        tap(row(list, 0).findViewById(R.id.item_address_manager_list_delete));
        assertEquals("默认地址不可删除", lastToast());
        tap(defaultBox(list, 1));
        assertTrue(defaultBox(list, 1).isChecked());
        tap(defaultBox(list, 0));
        assertTrue(defaultBox(list, 0).isChecked());
        assertFalse(defaultBox(list, 1).isChecked());
        assertTrue(screen(a).contains("张三"));
    }
}
