/*
 * Robolectric tests drive the address screens as a user would: a new user registers from the
 * splash and login screens, adds a first address, then works the address list, the edit screen and
 * the ID photo screen, checking toasts, screen text and what the stub server stored. The helpers
 * newUserWithAddress and listOfTwo build the starting state, pickRegion walks the region dialog,
 * and row and defaultBox map an adapter position to the child view on screen. Each test registers
 * its own mobile number, and the photo tests set the static DeviceMedia.path before a gallery pick
 * is answered.
 */
package com.solletor.user;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;

import com.solletor.user.activity.AddressManagerActivity;
import com.solletor.user.activity.CreateAddressActivity;
import com.solletor.user.activity.PhotoActivity;
import com.solletor.user.activity.WellcomeActivity;

import org.json.JSONArray;
import org.json.JSONException;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Issue 5: the address list, new and edited addresses, ID photos. */
@Config(shadows = DeviceInputMethod.class)
public class AddressTest extends AppTestCase {

    /**
     * Writes a solid 200x120 JPEG at quality 90, so the app finds a real, decodable picture where
     * a camera or gallery app would have left one.
     */
    private static void writePicture(File file, int color) throws IOException {
        Bitmap b = Bitmap.createBitmap(200, 120, Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    /** Lets the picture loader fill the view, as it does between two taps of a user. */
    private static void shown(ImageView v) {
        // Polls at most 200 times, each letting 10 ms of main-thread time pass and settling, so
        // about 2 s of looper time; the loop stops as soon as a drawable appears, and the
        // assertion fails if none ever does.
        for (int i = 0; i < 200 && v.getDrawable() == null; i++) {
            waitFor(10);
        }
        assertTrue(v.getDrawable() != null);
    }

    /** Splash (caches the regions), login, register and add an address: back on the home screen. */
    private void newUserWithAddress(String mobile) {
        Activity splash = start(WellcomeActivity.class);
        // The 3500 ms of main-thread time lets the splash's delayed step start the login screen,
        // which follow then opens.
        waitFor(3500);
        Activity login = follow(splash);
        click(login, R.id.act_login_regist);
        // Passing act_register_add_address as the submit button makes registering open the
        // new-address screen rather than the home screen.
        Activity create = register(follow(login), mobile, "123456", R.id.act_register_add_address);
        // The phone field comes prefilled with the mobile just registered.
        assertEquals(mobile, text(create, R.id.act_create_address_tel));
        type(create, R.id.act_create_address_username, "张三");
        pickRegion(create, "山东省", "济南市", "历下区", "泉城路街道");
        // The region levels are joined with no separator to form the address field's text.
        assertEquals("山东省济南市历下区泉城路街道", text(create, R.id.act_create_address_address));
        type(create, R.id.act_create_address_address_amply, "泉城路1号");
        click(create, R.id.act_create_address_submit);
        assertEquals("添加成功", lastToast());
        assertTrue(create.isFinishing());
        // After an address is added from registration, the screen finishes and starts
        // MainActivity.
        assertEquals(MainActivity.class.getName(), shadowOf(create).getNextStartedActivity().getComponent().getClassName());
    }

    private static void pickRegion(Activity a, String... names) {
        a.findViewById(R.id.act_create_address_username).requestFocus();
        click(a, R.id.act_create_address_address);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d.isShowing());
        // The adapter is read again at each level, since picking one name fills the same list with
        // the next level's names.
        for (String name : names) {
            ListView list = (ListView) d.findViewById(R.id.view_region_list);
            int i = 0;
            // Finds the adapter position of the exact name; the loop has no bound, so every name
            // must be present at its level.
            while (!name.equals(list.getAdapter().getItem(i))) {
                i++;
            }
            list.performItemClick(null, i, i);
        }
        // Picking the last level closes the dialog; settle then runs whatever the pick posted.
        assertFalse(d.isShowing());
        settle();
    }

    private static View row(ListView list, int i) {
        // Child index = position + header count - first visible position; with one header and the
        // list at its top, position 1 is child 2. A row that is off screen has no child, so this
        // returns null.
        return list.getChildAt(i + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    /** A user's tap: a disabled view takes none. */
    private static void tap(View v) {
        // Unlike performClick alone, a disabled view fails the test here instead of reacting to
        // the click.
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
        // The row text is followed by the add-address button, so the new user's only address is
        // the last row.
        assertTrue(screen(a).endsWith("张三\n13800000001\n山东省济南市历下区泉城路街道泉城路1号\n默认地址\n删除\n编辑\n新增地址\n"));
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
        // Coming back to the list resumes it, and the reload shows the second address.
        backTo(a);
        assertTrue(screen(a).contains("山东省青岛市市南区八大关街道香港西路2号"));
        ListView list = (ListView) a.findViewById(R.id.act_address_manager_listview);
        // Adding a second address leaves the default on the first one.
        assertTrue(defaultBox(list, 0).isChecked());
        assertFalse(defaultBox(list, 1).isChecked());
        return list;
    }

    @Test
    public void addressListAddsMovesTheDefaultDeletesAndEdits() {
        ListView list = listOfTwo("13800000002");
        Activity a = (Activity) list.getContext();

        // Checking the second row's box moves the default there and unchecks the first, so only
        // one box is ever checked.
        tap(defaultBox(list, 1));
        assertFalse(defaultBox(list, 0).isChecked());
        assertTrue(defaultBox(list, 1).isChecked());

        // Row 0 is no longer the default at this point, so deleting it succeeds.
        tap(row(list, 0).findViewById(R.id.item_address_manager_list_delete));
        assertEquals("删除成功", lastToast());
        assertFalse(screen(a).contains("张三"));

        row(list, 0).findViewById(R.id.item_address_manager_list_edite).performClick();
        Activity edit = follow(a);
        assertEquals("李四", text(edit, R.id.act_create_address_username));
        // The edit screen is prefilled from the row, with the region and the detail in separate
        // fields.
        assertEquals("山东省青岛市市南区八大关街道", text(edit, R.id.act_create_address_address));
        assertEquals("香港西路2号", text(edit, R.id.act_create_address_address_amply));
        type(edit, R.id.act_create_address_address_amply, "香港西路8号");
        click(edit, R.id.act_create_address_submit);
        assertEquals("修改成功", lastToast());
        backTo(a);
        assertTrue(screen(a).contains("山东省青岛市市南区八大关街道香港西路8号"));
    }

    @Test
    public void defaultMovesBackAndTheDefaultIsNotDeleted() {
        ListView list = listOfTwo("13800000003");
        Activity a = (Activity) list.getContext();
        // Deleting the default is refused; the default is then moved to row 1 and back to row 0,
        // and both addresses stay listed.
        tap(row(list, 0).findViewById(R.id.item_address_manager_list_delete));
        assertEquals("默认地址不可删除", lastToast());
        tap(defaultBox(list, 1));
        assertTrue(defaultBox(list, 1).isChecked());
        tap(defaultBox(list, 0));
        assertTrue(defaultBox(list, 0).isChecked());
        assertFalse(defaultBox(list, 1).isChecked());
        assertTrue(screen(a).contains("张三"));
    }

    @Test
    public void idPhotosFromCameraAndGalleryAreUploadedForTheDefaultAddress() throws IOException, JSONException {
        newUserWithAddress("13800000004");
        Activity a = start(AddressManagerActivity.class);
        row((ListView) a.findViewById(R.id.act_address_manager_listview), 0)
                .findViewById(R.id.item_address_manager_list_edite).performClick();
        Activity edit = follow(a);
        // The ID card section is shown when the edited address is the default; for a non-default
        // one it is hidden.
        assertTrue(edit.findViewById(R.id.act_create_address_idcard_layout).isShown());
        click(edit, R.id.act_create_address_idcard_open_camera);
        // The request is kept so that the photo screen's answer can later be handed back to the
        // edit screen.
        Intent asked = shadowOf(edit).peekNextStartedActivityForResult().intent;
        Activity photo = follow(edit);
        assertEquals(PhotoActivity.class, photo.getClass());
        click(photo, R.id.act_photo_submit);
        // Submitting with no picture is refused.
        assertEquals("请上传身份证正反面", lastToast());

        // Registers DeviceMedia under the media store authority, so the app's media queries for
        // the camera output and the gallery uri are answered by it.
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        click(photo, R.id.act_photo_camre);
        Intent camera = shadowOf(photo).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // Acts as the camera app: writes a picture to the path of the EXTRA_OUTPUT uri, then
        // answers RESULT_OK with no data.
        writePicture(new File(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()), Color.RED);
        shadowOf(photo).receiveResult(camera, Activity.RESULT_OK, null);
        shown((ImageView) photo.findViewById(R.id.act_photo_img_one));
        click(photo, R.id.act_photo_submit);
        // One picture is still refused; both sides are required.
        assertEquals("请上传身份证正反面", lastToast());

        File picked = new File(photo.getFilesDir(), "gallery.jpg");
        writePicture(picked, Color.BLUE);
        // The file path the provider reports for the picked item.
        DeviceMedia.path = picked.getAbsolutePath();
        // In round 0 the picked picture is cleared again, leaving the second slot empty; round 1
        // picks it again, so a slot can be refilled after clearing.
        for (int round = 0; round < 2; round++) {
            click(photo, R.id.act_photo_galler);
            Intent gallery = shadowOf(photo).getNextStartedActivity();
            assertEquals(Intent.ACTION_PICK, gallery.getAction());
            shadowOf(photo).receiveResult(gallery, Activity.RESULT_OK,
                    new Intent().setData(Uri.parse("content://media/external/images/media/7")));
            shown((ImageView) photo.findViewById(R.id.act_photo_img_two));
            if (round == 0) {
                click(photo, R.id.act_photo_img_two_clear);
                assertEquals(null, ((ImageView) photo.findViewById(R.id.act_photo_img_two)).getDrawable());
            }
        }
        click(photo, R.id.act_photo_submit);
        // With both slots filled, submitting uploads the pictures and answers RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(photo).getResultCode());
        Intent result = shadowOf(photo).getResultIntent();
        JSONArray urls = new JSONArray(result.getStringExtra("resultURL"));
        assertEquals(2, urls.length());
        // resultURL holds a JSON array with one URL per side, each served from the stub server's
        // /upload/kehu_ path.
        assertTrue(urls.getString(1), urls.getString(1).startsWith(server.baseUrl() + "/upload/kehu_"));
        assertTrue(new File(result.getStringExtra("photoPath_up1")).length() > 0);
        assertTrue(new File(result.getStringExtra("photoPath_up2")).length() > 0);

        // Hands the photo screen's answer to the edit screen; submitting then stores both URLs, in
        // order, as the address's idcard_image.
        shadowOf(edit).receiveResult(asked, Activity.RESULT_OK, result);
        click(edit, R.id.act_create_address_submit);
        assertEquals("修改成功", lastToast());
        String stored = serverPost("/appuser/addresslist", "kid", server.kidOf("13800000004"));
        assertTrue(stored, stored.contains("\"idcard_image\":[\"" + urls.getString(0) + "\",\"" + urls.getString(1) + "\"]"));
    }

    @Test
    public void galleryPickWithoutAFilePathLeavesThePhotoSlotEmpty() {
        Activity photo = start(PhotoActivity.class);
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
        // Without a camera picture first, the pick targets the first slot.
        DeviceMedia.path = null; // the picked item has no file path in the media store
        click(photo, R.id.act_photo_galler);
        shadowOf(photo).receiveResult(shadowOf(photo).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertEquals(null, ((ImageView) photo.findViewById(R.id.act_photo_img_one)).getDrawable());
        assertEquals("图片读取失败", lastToast());
    }

    @Test
    public void newAddressRefusesMissingNamePhoneRegionOrDetail() {
        // The splash is only started, not followed; it is there for the region data the dialog
        // lists further down.
        start(WellcomeActivity.class);
        Activity create = start(CreateAddressActivity.class);
        // The checks run in a fixed order: name, phone, phone format, region, detail; each value
        // typed brings up the next refusal. Here 12800000000 fails the format check and
        // 13800000005 passes it.
        click(create, R.id.act_create_address_submit);
        assertEquals("姓名不能为空", lastToast());
        type(create, R.id.act_create_address_username, "王五");
        click(create, R.id.act_create_address_submit);
        assertEquals("电话不能为空", lastToast());
        type(create, R.id.act_create_address_tel, "12800000000");
        click(create, R.id.act_create_address_submit);
        assertEquals("手机号格式不正确", lastToast());
        type(create, R.id.act_create_address_tel, "13800000005");
        click(create, R.id.act_create_address_submit);
        assertEquals("请选择地址", lastToast());
        pickRegion(create, "山东省", "济南市", "槐荫区", "段店北路街道");
        click(create, R.id.act_create_address_submit);
        assertEquals("详细地址不能为空", lastToast());
        // The screen stays open after every refusal.
        assertFalse(create.isFinishing());
    }

    @Test
    public void editingKeepsTheRegionOnceAndANonDefaultAddressCanBeDeleted() {
        ListView list = listOfTwo("13800000006");
        Activity a = (Activity) list.getContext();
        tap(row(list, 1).findViewById(R.id.item_address_manager_list_edite));
        Activity edit = follow(a);
        // The second address is not the default, so its ID card section is hidden.
        assertFalse(edit.findViewById(R.id.act_create_address_idcard_layout).isShown());
        pickRegion(edit, "山东省", "青岛市", "崂山区", "沙子口街道");
        click(edit, R.id.act_create_address_submit);
        assertEquals("修改成功", lastToast());
        backTo(a);
        // The newline on each side shows that the new region appears once, directly before the
        // kept detail.
        assertTrue(screen(a).contains("\n山东省青岛市崂山区沙子口街道香港西路2号\n"));
        assertTrue(defaultBox(list, 0).isChecked());

        tap(row(list, 1).findViewById(R.id.item_address_manager_list_edite));
        edit = follow(a);
        assertEquals("香港西路2号", text(edit, R.id.act_create_address_address_amply));
        // The title bar's right text deletes the address from the edit screen and finishes it.
        click(edit, R.id.base_title_right_tv);
        assertEquals("删除成功", lastToast());
        assertTrue(edit.isFinishing());
        backTo(a);
        assertFalse(screen(a).contains("李四"));
    }
}
