/*
 * Covers the profile tab: the fetched profile, language choice, logout, the QR dialog, photo
 * picking and cropping, the developer screenshot switch with data clearing, and the contact
 * dialog. openProfile opens the main screen, switches the pager to index 2 and waits for the
 * profile PUT, so tests begin once the profile request has gone out; it also keeps the activity in
 * the main field, which later assertions and receiveResult calls use. store is shorthand for the
 * application's preference store.
 */
package com.application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;

import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.utils.ApplicationLoader;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import unnamed.CommonUtils;
import unnamed.PathConstants;
import unnamed.PreferenceStore;
import unnamed.ProfileFragment;

/** Jobs 9 to 15: the profile tab. */
public class ProfileTest extends AppTestBase {

    /**
     * Set by openProfile or directly by a test; it stays null in a test that does neither.
     */
    public MotherActivity main;

    public ProfileFragment openProfile() {
        main = openMain();
        main.viewPager.setCurrentItem(2);
        // Waiting for the profile PUT ties each test's start to the moment the tab has sent its
        // profile request.
        waitForRequest("PUT /api/employee/profile");
        return fragment(main, ProfileFragment.class);
    }

    /** The main screen opened again on its profile tab; its window's FLAG_SECURE bit. */
    public static int secureFlag(MotherActivity again) {
        again.viewPager.setCurrentItem(2);
        // Masking with FLAG_SECURE gives either that flag's value or 0, so callers compare against
        // the constant.
        return again.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE;
    }

    public static PreferenceStore store() {
        return ApplicationLoader.getInstance().getPreferenceStore();
    }

    @Test
    public void profileShowsTheStoredFieldsAndAppliesTheFetchedProfile() {
        // A new mobile number in the seed lets the test tell the fetched profile apart from the
        // values stored at sign-in.
        backend.seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("EmployeeMobileNumber", "9111111111");
        ProfileFragment profile = openProfile();
        waitFor(() -> "9111111111".equals(store().getUserMobileNumber()));
        // The profile PUT must carry the device model field along with the fetch.
        assertTrue(requestStartingWith("PUT /api/employee/profile").contains("\"EmployeeDeviceModel\""));
        waitFor(() -> texts(main).contains("9111111111"));
        assertTrue(texts(main).contains("Asha Rao"));
        // No language was chosen, so the spinner still shows English.
        assertEquals("English", profile.languageSpinner.getSelectedItem().toString());
    }

    @Test
    public void choosingALanguageSavesItAndFetchesItsStrings() {
        ProfileFragment profile = openProfile();
        // Requests are cleared so the lookups below only match what the selection sends.
        backend.requests.clear();
        profile.languageSpinner.setSelection(1);
        waitForRequest("POST /api/save/selected/language");
        waitFor(() -> "2".equals(store().getSelectedLanguageId()));
        // The backend's seeded user now holds "2" too, so the save request reached the server and
        // was applied there.
        assertEquals("2", backend.seed.getAsJsonArray("users").get(0).getAsJsonObject().get("SelectedLanguageID").getAsString());
        waitForRequest("POST /api/get-language-strings");
        assertTrue(requestStartingWith("POST /api/get-language-strings").contains("\"SelectedLanguageID\":\"2\""));
        // The logout button text changes only after the strings arrive, hence the wait rather than
        // a direct check.
        waitFor(() -> "लॉग आउट".equals(profile.logoutButton.getText().toString()));
        assertEquals("प्रोफ़ाइल", profile.profileTitle.getText().toString());
    }

    @Test
    public void logoutEndsTheSessionAndOpensSignIn() {
        ProfileFragment profile = openProfile();
        profile.logoutButton.performClick();
        // The backend's session list empties once the logout request is handled.
        waitFor(() -> backend.sessions.isEmpty());
        assertTrue(requestStartingWith("POST /api/employee/logout").contains("\"category\":\"logOut\""));
        assertEquals(ConfiguredLoginActivity.class.getName(), nextScreen(main).getComponent().getClassName());
        // The main screen is finishing after it starts the sign-in screen.
        assertTrue(main.isFinishing());
    }

    @Test
    public void qrCodeDialogDownloadsTheCode() {
        ProfileFragment profile = openProfile();
        profile.qrContainer.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("Get the QR code scanned by your trainer"));
        // The expected download path comes from CommonUtils.getFilePath with the same file name,
        // rather than a folder written out in the test.
        String qrPath = CommonUtils.getFilePath(0, false, "welcome.png");
        waitFor(() -> new File(qrPath).exists());
        assertTrue(((ImageView) dialog.findViewById(R.id.imageView)).getDrawable() != null);
    }

    /** Taps the edit-photo button, then the option with the text on the sheet that opens. */
    public void choosePhotoOption(ProfileFragment profile, String option) {
        profile.editPhotoButton.performClick();
        // Idling the main looper lets the options sheet show before its view tree is searched for
        // the option's text.
        ShadowLooper.idleMainLooper();
        AppStart.tap(AppStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), option));
    }

    @Test
    public void galleryPhotoIsCroppedShownAndUploaded() throws Exception {
        ProfileFragment profile = openProfile();
        // The storage permission is granted up front so choosing the gallery option goes straight
        // to the picker this test expects.
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        choosePhotoOption(profile, "Upload photo from gallery");
        Intent pick = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        File picked = new File(main.getCacheDir(), "picked.jpg");
        // A small real JPEG is written so the uri returned as the picker's result points to
        // decodable image data.
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, new FileOutputStream(picked));
        Shadows.shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // Handling the picker result starts the crop activity for result.
        Intent crop = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());

        // Robolectric does not run the started crop activity, so the test writes its output itself
        // by copying the picked file to the EXTRA_OUTPUT path.
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.copy(picked.toPath(), new File(output.getPath()).toPath());
        Shadows.shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        waitFor(() -> backend.pictures.containsKey("101"));
        // The bytes the backend got for employee 101 equal the cropped file's bytes, so the file
        // is uploaded as it stands.
        assertArrayEquals(Files.readAllBytes(new File(output.getPath()).toPath()), backend.pictures.get("101"));
        waitFor(() -> "Profile picture updated".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void photoOptionsShownAgainAfterRotationStillOpenTheGallery() {
        signIn();
        // The options sheet is opened on the first activity, which is then recreated as on
        // rotation.
        ActivityController<MotherActivity> screen = Robolectric.buildActivity(MotherActivity.class).setup();
        screen.get().viewPager.setCurrentItem(2);
        fragment(screen.get(), ProfileFragment.class).editPhotoButton.performClick();
        ShadowLooper.idleMainLooper();
        main = screen.recreate().get();
        ShadowLooper.idleMainLooper();
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        // The sheet from before recreation is tapped; its gallery option must still reach the new
        // activity.
        AppStart.tap(AppStart.findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Upload photo from gallery"));
        // The pick intent is recorded on the recreated activity, not the old one.
        assertEquals(Intent.ACTION_GET_CONTENT, Shadows.shadowOf(main).getNextStartedActivityForResult().intent.getAction());
    }

    @Test
    public void cameraPhotoGoesToTheCrop() throws Exception {
        ProfileFragment profile = openProfile();
        Shadows.shadowOf(main.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        choosePhotoOption(profile, "Take a photo");
        Intent camera = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // The camera intent names where the photo should go; the result below carries no data, so
        // the app has to use that uri.
        Uri photo = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Shadows.shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = Shadows.shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals("com.soundcloud.android.crop.CropImageActivity", crop.getComponent().getClassName());
        // The crop starts from the same uri the camera was told to write to.
        assertEquals(photo, crop.getData());
    }

    @Test
    public void developerPasswordScreenshotSwitchAndClearData() throws Exception {
        backend.seed.getAsJsonArray("users").get(0).getAsJsonObject().addProperty("EmployeeMobileNumber", "9111111111");
        ProfileFragment profile = openProfile();
        // the fetched profile sets the screenshot mode from the server first
        waitFor(() -> "9111111111".equals(store().getUserMobileNumber()));
        // Four taps on the version text open the password dialog; after that each single tap opens
        // it again, as the next two attempts show.
        for (int tap = 0; tap < 4; tap++) profile.versionText.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text_title)).setText("wrong");
        dialog.findViewById(R.id.input_text_submit).performClick();
        // A wrong password leaves the screenshot mode off.
        assertFalse(store().isDevScreenSchotEnableMode());
        profile.versionText.performClick();
        dialog = ShadowDialog.getLatestDialog();
        // a word written in the code opens nothing
        ((EditText) dialog.findViewById(R.id.input_text_title)).setText("YOUR_DEVELOPER_PASSWORD");
        dialog.findViewById(R.id.input_text_submit).performClick();
        assertFalse(store().isDevScreenSchotEnableMode());
        profile.versionText.performClick();
        dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.input_text_title)).setText(main.getString(R.string.developer_key) + main.getString(R.string.release));
        dialog.findViewById(R.id.input_text_submit).performClick();
        assertTrue(store().isDevScreenSchotEnableMode());

        // switched on and off again, the screen may not be captured when it opens again
        profile.screenshotSwitch.performClick();
        profile.screenshotSwitch.performClick();
        // A new main screen on the profile tab has FLAG_SECURE set on its window.
        assertEquals(WindowManager.LayoutParams.FLAG_SECURE, secureFlag(Robolectric.buildActivity(MotherActivity.class).setup().get()));

        // A one-byte file under DATA_PATH gives the clear-data action something whose removal can
        // be observed.
        File data = new File(PathConstants.DATA_PATH, "kept.txt");
        data.getParentFile().mkdirs();
        Files.write(data.toPath(), new byte[]{1});
        // A long press on the version text deletes the app's data and shows the success toast.
        profile.versionText.performLongClick();
        assertFalse(data.exists());
        assertEquals("Deleted all app data successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void contactDetailsAreShownOnlineCachedAndOffline() {
        ProfileFragment profile = openProfile();
        profile.toolbarMenuIcon.performClick();
        // The online fetch stores the contact details as a JSON string in preferences, and the
        // dialog then shows them.
        waitFor(() -> store().getContactPoint().contains("Vikram Shah"));
        Dialog online = ShadowDialog.getLatestDialog();
        waitFor(() -> texts(online.getWindow().getDecorView()).contains("Vikram Shah"));

        // Offline, a new dialog is built from the stored contact details instead of the network.
        goOffline();
        profile.toolbarMenuIcon.performClick();
        Dialog cached = ShadowDialog.getLatestDialog();
        assertTrue(cached != online);
        waitFor(() -> texts(cached.getWindow().getDecorView()).contains("Vikram Shah"));

        // An empty JSON object in preferences counts as having no contact, shown by the no-contact
        // text.
        store().setContactPoint("{}");
        profile.toolbarMenuIcon.performClick();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("No contact detail found"));
    }
}
