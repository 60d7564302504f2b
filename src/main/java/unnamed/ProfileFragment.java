/*
 * Drives the profile screen: a list of configured fields, the profile picture, a QR code dialog,
 * the language spinner, the build version and logout. onCreateView binds the views and fills them
 * from values already in the preference store (refreshProfileHeader, loadLanguageSpinner), then
 * fetchProfile asks the server for fresh data, and applyEmployeeDetail stores it and runs
 * refreshProfileHeader again. Listeners are attached later, in onResume. A new picture goes from
 * the photo menu to the camera or gallery, optionally through startCrop, back into
 * onActivityResult, and then to uploadProfilePicture, whose task sends a multipart POST. Shared
 * state lives mostly in the application preference store, and most methods catch and log their own
 * exceptions instead of passing them up.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatSpinner;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.fragment.app.FragmentActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.application.R;
import com.application.beans.AppLanguage;
import com.application.beans.AppProfileConfiguration;
import com.application.beans.EmployeeDetail;
import com.application.beans.LanguagesKeySet;
import com.application.beans.MixPanel;
import com.application.beans.ProfileDialogInfoModel;
import com.application.beans.UserProfile;
import com.application.ui.activity.ConfiguredLoginActivity;
import com.application.ui.activity.MotherActivity;
import com.application.ui.view.ProgressWheel;
import com.application.utils.ApplicationLoader;
import com.cocosw.bottomsheet.BottomSheet;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.soundcloud.android.crop.Crop;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.squareup.picasso.Target;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Objects;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The host activity must be a MotherActivity that also implements HostListener, because onAttach
 * casts to both. It also registers this fragment as the host's profileListener.
 */
public class ProfileFragment extends BaseFragment implements ContentUpdateListener {

    /**
     * Used as the log tag for Logger calls and as the tag handed to every ApiRequestTask started
     * here.
     */
    public static final String TAG = ProfileFragment.class.getSimpleName();

    /**
     * Both this field and context hold the attaching activity. They are set in onAttach, before
     * any view exists.
     */
    public HostListener hostListener;
    public Context context;
    /**
     * Set in onCreateView, and also by ProfilePhotoDialog when the system recreates that dialog.
     * The request tasks, the Picasso size conversion and some toasts read it.
     */
    public Activity activity;
    /**
     * showPhotoOptionsDialog opens the menu only while this is false. launchCamera and
     * launchGalleryPicker set it back to false.
     */
    public boolean dialogShowing = false;
    /**
     * Counts taps on the version text. Taps one to three raise it to 3, and from the fourth tap
     * on, each tap opens the developer dialog. Nothing here resets it.
     */
    public int tapCount = 0;
    /**
     * Holds the language id the spinner currently shows. It stays empty until
     * populateLanguageSpinner fills it, and while it is empty the spinner listener ignores every
     * selection.
     */
    public String selectedLanguageId = "";

    /**
     * The photo menu currently shown, if any. launchCamera and launchGalleryPicker dismiss it
     * after they start their activity.
     */
    public ProfilePhotoDialog photoDialog;
    /**
     * File path of the last image chosen, taken or cropped. That file is decoded for display and
     * then uploaded.
     */
    public String photoPath;
    /**
     * The output URI given to the camera. onActivityResult reads it back for request 1002, either
     * to crop it or to resolve a file path.
     */
    public Uri cameraUri;
    /**
     * Absolute path of the file created for the camera, kept alongside cameraUri.
     */
    public String cameraFilePath;

    /**
     * Backing list of the spinner adapter, so a spinner position is also an index into this list.
     */
    public ArrayList<AppLanguage> languages = new ArrayList();
    /**
     * Spinner position that matches selectedLanguageId. The spinner is set back to it when a
     * change is refused because there is no network.
     */
    public int selectedLanguageIndex;
    /**
     * The configuration parsed most recently. An empty configuration string does not clear it, so
     * the previous button and picture visibility stays in force.
     */
    public AppProfileConfiguration profileConfiguration;

    /**
     * These views are null until onCreateView and bindToolbar bind them, so methods that touch
     * them must not run earlier.
     */
    public ImageView toolbarMenuIcon, toolbarBackIcon, avatarFrame, profileImage, editPhotoButton;
    public AppCompatTextView profileTitle, languageLabel, versionText, qrLabel;
    public AppCompatSpinner languageSpinner;
    public RecyclerView fieldsRecyclerView;
    public ProfileFieldsAdapter profileFieldsAdapter;
    public AppCompatButton logoutButton;
    public LinearLayout qrContainer;
    public SwitchCompat screenshotSwitch;

    public ProfileFragment() {
        // Logout/error receiver; created here but never registered
        new BroadcastReceiver() {
            @Override
            public void onReceive(Context receiverContext, Intent intent) {
                try {
                    // A true "logOut" extra sends the user to ConfiguredLoginActivity. Any other
                    // intent shows its "error" extra through ActivityUtils.showMessage.
                    if (intent.getBooleanExtra("logOut", false)) {
                        Intent loginIntent = new Intent(getActivity(), ConfiguredLoginActivity.class);
                        // These flags start the login screen as the root of a fresh task and clear
                        // the old one. finishAffinity then closes any activities of this app that
                        // remain.
                        loginIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(loginIntent);
                        ActivityCompat.finishAffinity(ProfileFragment.this.getActivity());
                        ScreenTracker.trackEvent("LogOut", "LogOut");
                        return;
                    }
                    // Any intent without a true logOut extra ends up here, including one that
                    // carries no error extra.
                    ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getErrorMessage(intent.getStringExtra("error")));
                } catch (Exception e) {
                    Logger.error(ProfileFragment.TAG, e);
                }
            }
        };
    }

    /**
     * context is read from getActivity() after super.onAttach, so it is the activity passed in. If
     * the host is not a HostListener and a MotherActivity, a ClassCastException is thrown here,
     * and nothing catches it.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.context = getActivity();
        this.hostListener = (HostListener) this.context;
        ((MotherActivity) this.context).profileListener = this;
    }

    /**
     * The order of steps matters. applySecureFlag runs first so the window flag is in place before
     * content appears. bindToolbar binds profileTitle, which setLocalizedTexts needs. The adapter
     * is created before refreshProfileHeader, because populateProfileFields passes rows only to an
     * adapter that exists. If any step throws, the remaining steps are skipped but the inflated
     * view is still returned.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View viewDetail = inflater.inflate(R.layout.profile, container, false);

        try {
            applySecureFlag();
            bindToolbar(viewDetail);
            this.activity = getActivity();
            this.avatarFrame = viewDetail.findViewById(R.id.avatar_frame);
            this.profileImage = viewDetail.findViewById(R.id.profile_image);
            this.languageSpinner = viewDetail.findViewById(R.id.language_spinner);
            this.languageLabel = viewDetail.findViewById(R.id.language_label);
            this.fieldsRecyclerView = viewDetail.findViewById(R.id.fields_recycler_view);
            LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
            fieldsRecyclerView.setLayoutManager(layoutManager);
            this.versionText = viewDetail.findViewById(R.id.version_text);
            this.logoutButton = viewDetail.findViewById(R.id.logout_button);
            this.logoutButton.setText(LanguagesKeySet.getInstance().getApp_logout(ApplicationLoader.getInstance().getResources().getString(R.string.logout_string)));
            this.qrContainer = viewDetail.findViewById(R.id.qr_container);
            this.qrLabel = viewDetail.findViewById(R.id.qr_label);
            this.qrLabel.setText(LanguagesKeySet.getInstance().getApp_qrcode("View QR"));
            this.editPhotoButton = viewDetail.findViewById(R.id.edit_photo_button);
            this.screenshotSwitch = viewDetail.findViewById(R.id.screenshot_switch);
            // The adapter must exist before refreshProfileHeader runs, or the stored fields would
            // be parsed without being shown.
            this.profileFieldsAdapter = new ProfileFieldsAdapter(getActivity());
            fieldsRecyclerView.setAdapter(this.profileFieldsAdapter);
            this.profileFieldsAdapter.notifyDataSetChanged();
            initPlaceholder();
            refreshProfileHeader();
            loadLanguageSpinner();
            // The cached values above are shown first. fetchProfile then replaces them when, and
            // only when, the network is available and the server sends a valid reply.
            fetchProfile();
            requestStoragePermission();
            setLocalizedTexts();

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
        return viewDetail;
    }

    /**
     * Each text is looked up in LanguagesKeySet, which falls back to the given default string. The
     * version reads "<label> -  v<version>". This runs at the end of onCreateView and again after
     * new language strings have been parsed.
     */
    public final void setLocalizedTexts() {
        this.profileTitle.setText(LanguagesKeySet.getInstance().getApp_profile("Profile"));
        this.qrLabel.setText(LanguagesKeySet.getInstance().getApp_qrcode("View QR"));
        this.logoutButton.setText(LanguagesKeySet.getInstance().getApp_logout(ApplicationLoader.getInstance().getResources().getString(R.string.logout_string)));
        this.versionText.setText(LanguagesKeySet.getInstance().getApp_build_version(ApplicationLoader.getInstance().getResources().getString(R.string.build_version)) + " -  v" + CommonUtils.getAppVersion());
    }

    /**
     * Binds profileTitle together with the toolbar icons. The back icon is hidden and the menu
     * icon is shown; a tap on the menu icon opens the contact detail (see bindClickListeners).
     */
    public final void bindToolbar(View viewDetail) {
        try {
            Toolbar toolbar = viewDetail.findViewById(R.id.toolbar_1);
            this.profileTitle = viewDetail.findViewById(R.id.Listtitle);
            this.toolbarBackIcon = viewDetail.findViewById(R.id.backIcon);
            this.toolbarBackIcon.setVisibility(View.GONE);
            this.toolbarMenuIcon = viewDetail.findViewById(R.id.menuIcon);
            this.toolbarMenuIcon.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs from onResume, so each resume replaces the previous listeners instead of adding more.
     */
    public final void bindListeners() {
        bindClickListeners();
        this.languageSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                try {
                    if (ProfileFragment.this.languages != null && ProfileFragment.this.languages.size() > 0) {

                        String newSelectedLanguageID = ((AppLanguage) ProfileFragment.this.languages.get(position)).getLanguageID();
                        Logger.log(ProfileFragment.TAG, " spinner Language newSelectedLanguageID " + newSelectedLanguageID);
                        Logger.log(ProfileFragment.TAG, " selectedLanguageID " + ProfileFragment.this.selectedLanguageId);
                        // The spinner also calls onItemSelected for selections made in code, such
                        // as setAdapter and setSelection. Comparing against selectedLanguageId
                        // keeps those from posting. Example: the stored id is "2" and the user
                        // picks a row with id "1" while online, so the index and id change and "1"
                        // is posted. Offline, the spinner is put back on the old index; that
                        // triggers the listener again with id "2", which matches, so nothing
                        // loops.
                        if (!TextUtils.isEmpty(ProfileFragment.this.selectedLanguageId) && !ProfileFragment.this.selectedLanguageId.equalsIgnoreCase(newSelectedLanguageID)) {

                            if (CommonUtils.isNetworkAvailable()) {

                                // The index and id are updated before the server replies, so the
                                // next comparison is made against the new id.
                                ProfileFragment.this.selectedLanguageIndex = position;
                                ProfileFragment.this.selectedLanguageId = newSelectedLanguageID;
                                ProfileFragment.this.postSelectedLanguage(ProfileFragment.this.selectedLanguageId);

                            } else {
                                ProfileFragment.this.languageSpinner.setSelection(ProfileFragment.this.selectedLanguageIndex);
                                ActivityUtils.showMessage(ProfileFragment.this.getActivity(), LanguagesKeySet.getInstance().getApp_check_your_internet_connection(ProfileFragment.this.getString(R.string.check_your_internet_connection)));
                            }
                        }
                    }
                } catch (Exception e) {
                    Logger.error(ProfileFragment.TAG, e);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {
            }
        });
    }

    /**
     * Every listener in this method is attached inside one try block, so an exception while
     * attaching one skips all the listeners after it.
     */
    public final void bindClickListeners() {
        try {

            logoutButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        if (MixPanel.getInstance() != null) {
                            MixPanel.getInstance().actionPerformed("Logout Clicked", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                        }
                        performLogout();

                    } catch (Exception e) {
                        Logger.error(ProfileFragment.TAG, e);
                    }
                }
            });

            qrContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (MixPanel.getInstance() != null) {
                        MixPanel.getInstance().actionPerformed("QR Clicked", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
                    }
                    showQrCodeDialog();

                }
            });
            this.editPhotoButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showPhotoOptionsDialog();

                }
            });

            versionText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        // Tapping the version text four or more times also shows the build label.
                        // That text is built from the raw string resource rather than from
                        // LanguagesKeySet, so it stays in the resource language until
                        // setLocalizedTexts runs again.
                        if (tapCount >= 3) {
                            ActivityUtils.showMessage(getActivity(), getResources().getString(R.string.now_you_are_developer));
                            showDeveloperPasswordDialog();
                            versionText.setText(getResources().getString(R.string.build_version) + " -  v" + CommonUtils.getAppVersion() + "\n( " + CommonUtils.getBuildLabel() + getResources().getString(R.string.release) + " ) ");

                        } else {
                            tapCount++;
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }

            });
            // The long press clears the app cache and deletes the whole PathConstants.ROOT_PATH
            // tree. It returns false, which leaves the press unconsumed, so when the finger lifts
            // the tap listener above runs as well and counts a tap.
            versionText.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    CommonUtils.clearAppCache();
                    CommonUtils.deleteRecursively(new File(PathConstants.ROOT_PATH));
                    Toast.makeText(ProfileFragment.this.activity, "Deleted all app data successfully", Toast.LENGTH_SHORT).show();
                    return false;
                }
            });

            // Only the preference is stored here. The window flag itself changes the next time
            // applySecureFlag runs, which happens in onCreateView.
            screenshotSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton view, boolean checked) {

                    try {
                        ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(checked);
                    } catch (Exception e) {
                        Logger.error(ProfileFragment.TAG, e);
                    }

                }
            });
            this.toolbarMenuIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // When CommonUtils.isNetworkAvailable() is true, the contact detail is always fetched again
                    // and the cached getContactPoint() value is ignored. Otherwise the cache is shown, with "{}"
                    // meaning no contact.
                    String contactPoint = ApplicationLoader.getInstance().getPreferenceStore().getContactPoint();
                    if (CommonUtils.isNetworkAvailable()) {
                        // Passing false makes the response handler show the contact dialog as well
                        // as caching the detail.
                        fetchContactDetail(false);
                    } else if (contactPoint.equalsIgnoreCase("{}")) {
                        showNoContactDialog();
                    } else {
                        showProfileDialog(contactPoint);
                    }
                }
            });
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void initPlaceholder() {
    }

    /**
     * A value of 0 is PackageManager.PERMISSION_GRANTED. The request goes through the activity
     * with code 12, so the result reaches the activity's callback, and this fragment's
     * onRequestPermissionsResult runs only if the host passes it on.
     */
    public final void requestStoragePermission() {
        try {
            if (ActivityUtils.needsRuntimePermissions()) {
                int checkselfPermission = ContextCompat.checkSelfPermission(getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE");
                if (checkselfPermission != 0) {
                    ActivityCompat.requestPermissions(getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Every branch returns without acting, whether or not the permission was granted. Code 12
     * comes from the storage and gallery requests, and code 15 from the camera request in
     * buildPhotoMenu.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 12:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                    return;
                }
                return;
            case 15:
                if (grantResults.length > 0 && grantResults[0] == 0) {
                }
                return;
            default:
                return;
        }

    }

    /**
     * The stored strings are loaded into a fresh EmployeeDetail and read back through its getters,
     * so the spinner gets its list the same way a server response would give it. When no languages
     * are stored, nothing changes and the spinner and label keep their layout visibility.
     */
    public final void loadLanguageSpinner() {
        try {
            String languagesSavedPref = ApplicationLoader.getInstance().getPreferenceStore().getAppLanguages();
            if (!TextUtils.isEmpty(languagesSavedPref)) {
                EmployeeDetail employeeDetail = new EmployeeDetail();
                employeeDetail.setLanguages(languagesSavedPref);
                employeeDetail.setSelectedLanguageID(ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId());
                employeeDetail.setShowLanguageSelection(ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection());
                Logger.log(TAG, "employeeDetail.getShowLanguageSelection() : " + employeeDetail.getShowLanguageSelection());
                Logger.log(TAG, "employeeDetail.getSelectedLanguageID() : " + employeeDetail.getSelectedLanguageID());
                Logger.log(TAG, "languagesSavedPref : " + languagesSavedPref);
                populateLanguageSpinner(employeeDetail.getShowLanguageSelection(), employeeDetail.getSelectedLanguageID(), employeeDetail.getLanguages());
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Only the value "true", in any letter case, shows the spinner; "1" hides it, although
     * fetchLanguageStrings accepts "1". With an empty or null list the spinner and label are still
     * shown, and the previous adapter stays in place. The loop does not break, so if ids repeat,
     * the last match wins. If no id matches, selectedLanguageIndex keeps its earlier value.
     */
    public final void populateLanguageSpinner(String showLanguageSelection, String selectedLanguageID, ArrayList<AppLanguage> employeeLanguageList) {

        try {

            if (!TextUtils.isEmpty(showLanguageSelection) && showLanguageSelection.equalsIgnoreCase("true")) {

                if (employeeLanguageList != null && employeeLanguageList.size() > 0) {

                    // The adapter wraps this same list object, so it is cleared and refilled
                    // rather than replaced.
                    languages.clear();
                    languages.addAll(employeeLanguageList);
                    ArrayAdapter<AppLanguage> arrayAdapter = new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, languages);
                    languageSpinner.setAdapter(arrayAdapter);

                    selectedLanguageId = selectedLanguageID;

                    if (!TextUtils.isEmpty(selectedLanguageID)) {

                        for (int i = 0; i < languages.size(); i++) {
                            if (selectedLanguageId.equalsIgnoreCase(languages.get(i).getLanguageID())) {
                                selectedLanguageIndex = i;
                                languageSpinner.setSelection(i);
                            }
                        }

                    }
                }
                languageSpinner.setVisibility(View.VISIBLE);
                languageLabel.setVisibility(View.VISIBLE);

            } else {
                languageSpinner.setVisibility(View.GONE);
                languageLabel.setVisibility(View.GONE);
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The request is sent with type 1 and with its loader shown (the true argument). The response
     * listener is set right after execute. That works because AsyncTask results are delivered on
     * the main thread, which cannot handle them until this method has returned.
     */
    public final void postSelectedLanguage(String selectedLanguageId) {
        try {
            String tag = TAG;

            Logger.log(tag, "updateSelectedLanguageToServer");

            JSONObject payload = ApiRequestBodies.buildLanguagePayload(selectedLanguageId);

            ApiRequestTask apiRequestTask = new ApiRequestTask(this.activity, true, LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.submitting)), payload, "https://app.example/api/save/selected/language", 1, tag);
            if (ActivityUtils.supportsParallelExecution()) {

                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {

                apiRequestTask.execute();
            }
            apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String data) {
                    try {
                        // On success the id is stored with setSelectedLanguageId. When the host is a MotherActivity,
                        // its languageChanged flag is set and onLanguageChanged() runs. The language strings are then fetched,
                        // but only if CommonUtils.isNetworkAvailable() is still true.
                        if (CommonUtils.isValidResponse(data)) {
                            // A valid response with an empty message is treated as neither success
                            // nor failure, and nothing is stored or shown.
                            if (!TextUtils.isEmpty(CommonUtils.getResponseMessage(data))) {
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageChangeFromProfile(true);
                                ApplicationLoader.getInstance().getPreferenceStore().setSelectedLanguageId(selectedLanguageId);
                                ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getResponseMessage(data));
                                if (ProfileFragment.this.getActivity() instanceof MotherActivity) {
                                    ((MotherActivity) ProfileFragment.this.getActivity()).languageChanged = true;
                                    ((MotherActivity) ProfileFragment.this.getActivity()).onLanguageChanged();
                                    if (CommonUtils.isNetworkAvailable()) {
                                        fetchLanguageStrings();
                                    }

                                }


                            }
                        } else if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(data))) {
                            ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getErrorMessage(data));
                        }
                    } catch (Exception e) {
                        Logger.error(ProfileFragment.TAG, e);
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Builds the screen from stored values only. The fields come from the stored configuration,
     * and the picture is shown only if its file is already on disk; downloading a missing picture
     * is left to applyEmployeeDetail. It runs from onCreateView and at the end of
     * applyEmployeeDetail.
     */
    public final void refreshProfileHeader() {
        try {
            populateProfileFields(ApplicationLoader.getInstance().getPreferenceStore().getAppProfileConfiguration());
            String build_version = LanguagesKeySet.getInstance().getApp_build_version(ApplicationLoader.getInstance().getResources().getString(R.string.build_version)) + " -  v" + CommonUtils.getAppVersion();
            this.versionText.setText(build_version);
            // The local path is derived from the file name in the stored image link, so a link
            // with a new file name maps to a new local file.
            String profileImagePath = CommonUtils.getFilePath(12, false, CommonUtils.getFileName(ApplicationLoader.getInstance().getPreferenceStore().getUserProfileImageLink()));
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserProfileImageLink())) {
                ApplicationLoader.getInstance().getPreferenceStore().setUserProfileImagePath(profileImagePath);
                if (CommonUtils.fileExists(profileImagePath)) {
                    loadProfileImage(profileImagePath);
                }
            }
            // The button text changes only when getUserType() is neither empty nor "existing" and the
            // stored expiry has passed.
            if (!(TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserType()) || ApplicationLoader.getInstance().getPreferenceStore().getUserType().equalsIgnoreCase("existing"))) {
                if (isExpiryDatePassed()) {
                    logoutButton.setText("Login with ADFS");
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void loadProfileImage(String imagePath) {
        try {
            RequestCreator request = Picasso.get().load("file://" + imagePath);
            request.resize(CommonUtils.dpToPx(activity, 140.0f), CommonUtils.dpToPx(activity, 140.0f));
            request.into(profileImage);
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The stored date is parsed as the start of that day in the default time zone, so the expiry
     * counts as passed for the whole of the named day itself. An empty value, the literal text
     * "null", or a value that cannot be parsed (the exception is caught) all return false.
     */
    public final boolean isExpiryDatePassed() {
        try {
            if (TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getAdfsExpiryDate())) {
                return false;
            }
            if (ApplicationLoader.getInstance().getPreferenceStore().getAdfsExpiryDate().equalsIgnoreCase("null")) {
                return false;
            }
            // The parse pattern yyyy-MM-dd must match the stored format. Any extra text after the
            // date is ignored by parse, but a different layout throws and gives false.
            if (System.currentTimeMillis() > new SimpleDateFormat("yyyy-MM-dd").parse(ApplicationLoader.getInstance().getPreferenceStore().getAdfsExpiryDate()).getTime()) {
                return true;
            }
            return false;
        } catch (Exception e) {
            Logger.error(TAG, e);
            return false;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        try {
            // Listeners are set here and replaced each time onResume runs.
            bindListeners();
            ScreenTracker.trackScreen("Profile", getActivity());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Preference changes made by the switch, the developer dialog or applyEmployeeDetail take
     * effect only when this runs again, which is why those paths ask the user to restart.
     */
    public void applySecureFlag() {
        try {
            setSecureFlag(ApplicationLoader.getInstance().getPreferenceStore().isDevScreenSchotEnableMode());
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * set == true clears the window flag and false sets it. The flag is therefore applied exactly
     * when isDevScreenSchotEnableMode() returns false.
     */
    public void setSecureFlag(boolean set) {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
                if (set) {
                    getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);

                } else {
                    getActivity().getWindow().setFlags(WindowManager.LayoutParams.FLAG_SECURE, WindowManager.LayoutParams.FLAG_SECURE);
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        try {
            // Request codes: 1001 is the gallery picker, 1002 the camera and Crop.REQUEST_CROP the crop. They
            // must stay in step with launchGalleryPicker, launchCamera and startCrop. Only
            // RESULT_OK takes the first two branches. Any other result, including a cancelled
            // pick, falls through to the last branch.
            if (requestCode == 1001 && resultCode == Activity.RESULT_OK) {
                // When isMisCropWork() is true the image goes through startCrop and is uploaded from
                // onCropResult. Otherwise it is shown and uploaded at once.
                if (ApplicationLoader.getInstance().getPreferenceStore().isMisCropWork()) {
                    startCrop(data.getData());
                } else {
                    ApplicationLoader.getInstance().getPreferenceStore().setAppLaunchFromBackground(true);
                    this.photoPath = CommonUtils.getPathFromUri(data.getData());
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    // decodeFile returns null for a file it cannot read. The image view is then
                    // cleared, but the upload is still attempted with the same path.
                    Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath, options);
                    this.profileImage.setImageBitmap(bitmap);
                    uploadProfilePicture(this.photoPath);
                }
            } else if (requestCode == 1002 && resultCode == Activity.RESULT_OK) {
                if (ApplicationLoader.getInstance().getPreferenceStore().isMisCropWork()) {
                    startCrop(this.cameraUri);
                } else {
                    ApplicationLoader.getInstance().getPreferenceStore().setAppLaunchFromBackground(true);
                    this.photoPath = CommonUtils.getPathFromUri(this.cameraUri);
                    // When ActivityUtils.isNougatOrHigher() is true, the camera was given a URI from FileProvider.getUriForFile. In
                    // that case the file path kept by launchCamera replaces the path resolved from
                    // cameraUri.
                    if (ActivityUtils.isNougatOrHigher()) {
                        this.photoPath = this.cameraFilePath;
                    }
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath, options);
                    this.profileImage.setImageBitmap(bitmap);
                    uploadProfilePicture(this.photoPath);
                }
            } else if (requestCode == Crop.REQUEST_CROP) {
                onCropResult(resultCode, data);
            } else {
                ApplicationLoader.getInstance().getPreferenceStore().setAppLaunchFromBackground(true);
                if (ActivityUtils.needsRuntimePermissions()) {
                    requestStoragePermission();
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The QR image is shown from the file at qrPath if it exists. Otherwise it is downloaded
     * through Picasso and saved there, so later openings read the file. With no stored link, the
     * toast shows the empty value and the dialog still opens without an image.
     */
    public final void showQrCodeDialog() {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            View dialogRoot = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_qr_code, null);
            builder.setView(dialogRoot);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            // The transparent window background means only the inflated layout is drawn, without
            // the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            AppCompatTextView viewQr = dialogRoot.findViewById(R.id.view_qr);
            viewQr.setText(LanguagesKeySet.getInstance().getApp_profile_get_the_rq_code_scanned_by_your_trainer("Get the QR code scanned by your trainer"));

            ImageView imageView = dialogRoot.findViewById(R.id.imageView);
            ImageView dismiss = dialogRoot.findViewById(R.id.dismiss_qr);
            final ProgressWheel progressWheel = dialogRoot.findViewById(R.id.progress_wheel);
            String qrCode = ApplicationLoader.getInstance().getPreferenceStore().getUserQrCodeImageLink();
            if (!TextUtils.isEmpty(qrCode)) {
                final String qrPath = CommonUtils.getFilePath(0, false, CommonUtils.getFileName(qrCode));
                if (CommonUtils.fileExists(qrPath)) {
                    // Uri.parse on a plain path gives a URI with no scheme, which ImageView loads
                    // as a file path.
                    imageView.setImageURI(Uri.parse(qrPath));
                } else {
                    // This target shows the downloaded bitmap and writes it to qrPath. Picasso
                    // holds targets weakly, so the image view keeps it until the load ends.
                    Target imageLoadTarget = new Target() {
                        @Override
                        public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                            try {
                                imageView.setImageBitmap(bitmap);
                                CommonUtils.saveBitmap(bitmap, qrPath);
                            } catch (Exception e) {
                                Logger.error(TAG, e);
                            }
                        }

                    };

                    imageView.setTag(imageLoadTarget);
                    Picasso.get().load(HttpHelper.resolveUrl(qrCode)).into(imageLoadTarget);

                }

            } else {
                Toast.makeText(getActivity(), "QR Code : " + qrCode, Toast.LENGTH_SHORT).show();
            }
            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {

                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.error(TAG, e);
                    }
                }
            });
            dialog.show();
            ScreenTracker.trackEvent("QR Code View", "View QR");

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }


    /**
     * alertAfterResponse true refreshes the cached contact point without opening a dialog; this
     * class calls it only with false. The request uses type 0 and no loader. A status_code of 200
     * shows and caches the data object. Any other code that comes with a message caches "{}" and
     * shows the no-contact dialog. Any other code without a message changes nothing.
     */
    public final void fetchContactDetail(final boolean alertAfterResponse) {
        try {

            // When offline, nothing is sent, and the caller's tap has no visible effect.
            if (CommonUtils.isNetworkAvailable()) {
                String url = "https://app.example/api/employee/contact-detail/" + ApplicationLoader.getInstance().getPreferenceStore().getUserId();
                ApiRequestTask apiRequestTask = new ApiRequestTask(this.activity, false, getResources().getString(R.string.submitting), null, url, 0, TAG);
                if (ActivityUtils.supportsParallelExecution()) {
                    apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
                } else {
                    apiRequestTask.execute();
                }
                apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        try {
                            if (CommonUtils.isValidResponse(data)) {
                                JSONObject response = new JSONObject(data);
                                Logger.log("ContactDetail", response.toString());
                                if (response.getInt("status_code") == 200) {
                                    JSONObject contactDetail = response.getJSONObject("data");

                                    if (!alertAfterResponse) {
                                        ProfileFragment.this.showProfileDialog(contactDetail.toString());
                                    }

                                    ApplicationLoader.getInstance().getPreferenceStore().setContactPoint(contactDetail.toString());

                                } else if (response.has("message")) {
                                    ApplicationLoader.getInstance().getPreferenceStore().setContactPoint("{}");
                                    ProfileFragment.this.showNoContactDialog();
                                }
                            } else {
                                ApplicationLoader.getInstance().getPreferenceStore().setContactPoint("{}");
                                ProfileFragment.this.showNoContactDialog();
                            }
                        } catch (Exception e) {
                            // Failures here, such as a missing data object, are only logged as
                            // text, and the stored contact point stays as it was.
                            Logger.log(ProfileFragment.TAG, e.toString());
                        }
                    }
                });
            }
        } catch (Exception e) {
            Logger.log(TAG, e.toString());
        }

    }

    public final void fetchLanguageStrings() {

        try {

            // A null preference value makes the check below throw, and the outer catch logs it.
            String show_language_selection = ApplicationLoader.getInstance().getPreferenceStore().getShowLanguageSelection();

            // Continue only when language selection is enabled ("true" or "1")
            if (!show_language_selection.equalsIgnoreCase("true") && !show_language_selection.equalsIgnoreCase("1")) {
                return;
            }

            // The body is built from the language id stored in preferences, not from the field.
            // postSelectedLanguage stores that id before calling this method.
            JSONObject payload = ApiRequestBodies.buildLanguagePayload(ApplicationLoader.getInstance().getPreferenceStore().getSelectedLanguageId());


            ApiRequestTask apiRequestTask = new ApiRequestTask(getActivity(), false, LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.submitting)), payload, "https://app.example/api/get-language-strings", 1, TAG);

            if (ActivityUtils.supportsParallelExecution()) {

                apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);
            } else {

                apiRequestTask.execute();
            }

            apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                @Override
                public void onResponse(String data) {
                    try {

                        if (CommonUtils.isValidResponse(data)) {

                            if (!TextUtils.isEmpty(CommonUtils.getResponseMessage(data))) {
                                // The raw response is stored and parsed into LanguagesKeySet
                                // before setLocalizedTexts runs, so the visible texts read the new
                                // strings. The time of the update is stored with setLanguageUpdateDate.
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageKeySet(data);

                                JsonObject languageStrings = JsonParser.parseString(data).getAsJsonObject();
                                LanguagesKeySet.getInstance().dataSetter(languageStrings);
                                LanguagesKeySet.getInstance().setSet(false);
                                ApplicationLoader.getInstance().getPreferenceStore().setLanguageUpdateDate(System.currentTimeMillis());
                                reloadLanguageTextsNow();
                            }
                        } else if (!TextUtils.isEmpty(CommonUtils.getErrorMessage(data))) {
                            ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getErrorMessage(data));
                        }
                    } catch (Exception e) {
                        Logger.error(ProfileFragment.TAG, e);
                    }
                }
            });


        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void reloadLanguageTextsNow() {
        try {

            setLocalizedTexts();
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Not wrapped in a try block, and its texts are fixed English strings, not LanguagesKeySet
     * lookups.
     */
    public final void showNoContactDialog() {

        ActivityUtils.showDialog(getActivity(), "Oops!", "No contact detail found", "OK", new MaterialDialog.ButtonCallback() {
            @Override
            public void onPositive(MaterialDialog confirmDialog) {
                super.onPositive(confirmDialog);
                confirmDialog.dismiss();

            }
        });

    }

    /**
     * data must be the text of a JSON object, from the cache or from the server. Each top-level
     * key becomes one row, and text that does not parse is only logged.
     */
    public final void showProfileDialog(String data) {


        try {

            ArrayList<ProfileDialogInfoModel> list = parseProfileDialogInfo(new JSONObject(data));
            showProfileInfoDialog(list);


        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * Has no try block, so a malformed configuration throws to the caller; both callers catch it.
     * Example: a configuration whose display field list holds three objects gives three
     * UserProfile rows. An empty string empties the list, but the earlier profileConfiguration
     * still sets the visibilities. Each flag must equal "true" in any letter case to show its
     * view, and the picture and edit button share one flag.
     */
    public final void populateProfileFields(String fields) {

        ArrayList<UserProfile> profileFields = new ArrayList<UserProfile>();
        profileFields.clear();

        if (!TextUtils.isEmpty(fields)) {
            profileConfiguration = new AppProfileConfiguration(JsonParser.parseString(fields).getAsJsonObject());
            JsonArray displayFields = profileConfiguration.getDisplayFields();

            for (int i = 0; i < displayFields.size(); i++) {

                profileFields.add(new UserProfile(displayFields.get(i).getAsJsonObject()));

            }

        }

        if (profileFieldsAdapter != null) {
            profileFieldsAdapter.setItems(profileFields);
        }

        if (profileConfiguration != null) {
            logoutButton.setVisibility(profileConfiguration.getShowLogoutButton().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            qrContainer.setVisibility(profileConfiguration.getShowQRCode().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            profileImage.setVisibility(profileConfiguration.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
            editPhotoButton.setVisibility(profileConfiguration.getShowProfilePicture().equalsIgnoreCase("true") ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * The value 201 is passed to CommonUtils.logout unchanged. The progress dialog is shown just
     * before the host is finished.
     */
    public final void performLogout() {

        try {
            // When CommonUtils.isNetworkAvailable() is true, ConfiguredLoginActivity is started and the host
            // finished right after CommonUtils.logout runs. Otherwise only a toast is shown.
            if (CommonUtils.isNetworkAvailable()) {
                CommonUtils.logout(getContext(), true, 201);
                CommonUtils.showProgressDialog(getActivity(), "Submitting...");
                Intent intent = new Intent(getActivity(), ConfiguredLoginActivity.class);
                getActivity().startActivity(intent);
                getActivity().finish();

            } else {
                Toast.makeText(this.activity, LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.check_your_internet_connection)), Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }

    /**
     * The request is type 2 with no loader, and its body comes from
     * ApiRequestBodies.buildDeviceInfoPayload. Offline, or on an invalid response, nothing happens
     * and the screen keeps its cached values.
     */
    public final void fetchProfile() {

        try {

            if (CommonUtils.isNetworkAvailable()) {

                JSONObject payload = ApiRequestBodies.buildDeviceInfoPayload();
                ApiRequestTask apiRequestTask = new ApiRequestTask(this.activity, false, LanguagesKeySet.getInstance().getApp_loader_submitting(ApplicationLoader.getAppContext().getResources().getString(R.string.submitting)), payload, "https://app.example/api/employee/profile", 2, TAG);
                if (ActivityUtils.supportsParallelExecution()) {

                    apiRequestTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null, null, null);


                } else {

                    apiRequestTask.execute();
                }

                apiRequestTask.setOnResponseListener(new ApiRequestTask.OnResponseListener() {
                    @Override
                    public void onResponse(String data) {
                        try {

                            if (CommonUtils.isValidResponse(data)) {


                                applyEmployeeDetail(data);
                            }
                        } catch (Exception e) {
                            Logger.error(ProfileFragment.TAG, e);
                        }
                    }
                });


            }

        } catch (Exception e) {
            Logger.error(TAG, e);
        }

    }


    /**
     * setUserDetailsAppPreferences stores the employee data, and the configuration from meta is
     * stored, before the image link is read back and before refreshProfileHeader rebuilds the
     * fields. This makes both steps read what this response just wrote. The screenshot flag is
     * handled in its own try block, so a failure there does not stop the picture and header steps.
     */
    public final void applyEmployeeDetail(String response) {

        try {

            JSONObject responseObject = new JSONObject(response);
            JSONObject data = responseObject.getJSONObject("data");
            EmployeeDetail employeeDetail = new EmployeeDetail(JsonParser.parseString(data.toString()).getAsJsonObject());
            employeeDetail.setUserDetailsAppPreferences();
            if (responseObject.has("meta")) {
                JSONObject meta = responseObject.getJSONObject("meta");
                if (meta.has("AppProfileConfiguration")) {
                    ApplicationLoader.getInstance().getPreferenceStore().setAppProfileConfiguration(meta.get("AppProfileConfiguration").toString());
                }
            }
            try {
                String is_dev_mode = employeeDetail.getIsTest();

                // An empty value, or any value other than "1" or "true" in any letter case, turns
                // screenshot mode off.
                if (TextUtils.isEmpty(is_dev_mode)) {

                    ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(false);


                } else if (is_dev_mode.equalsIgnoreCase("1") || is_dev_mode.equalsIgnoreCase("true")) {

                    // The toast depends on isDevScreenSchotEnableMode() as it was read before it is set to true.
                    if (ApplicationLoader.getInstance().getPreferenceStore().isDevScreenSchotEnableMode() == false) {
                        ActivityUtils.showMessage(getActivity(), "Application is screenshot enabled now. Please restart the app by clearing it from recent apps to take screenshot.");
                    }
                    ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(true);


                } else {
                    ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(false);


                }
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
            // The local path is computed even when getUserProfileImageLink() is empty, but it is stored and used only
            // when it is non-empty.
            final String profileImagePath = CommonUtils.getFilePath(12, false, CommonUtils.getFileName(ApplicationLoader.getInstance().getPreferenceStore().getUserProfileImageLink()));
            if (!TextUtils.isEmpty(ApplicationLoader.getInstance().getPreferenceStore().getUserProfileImageLink())) {

                ApplicationLoader.getInstance().getPreferenceStore().setUserProfileImagePath(profileImagePath);
                if (CommonUtils.fileExists(profileImagePath)) {
                    loadProfileImage(profileImagePath);
                } else {
                    // If the download fails, the default icon is shown. If it succeeds, the bitmap
                    // is first saved to profileImagePath so that refreshProfileHeader and later
                    // screens find the file.
                    Target imageLoadTarget = new Target() {
                        @Override
                        public void onBitmapFailed(Exception error, Drawable errorDrawable) {
                            ProfileFragment.this.profileImage.setVisibility(View.VISIBLE);
                            ProfileFragment.this.profileImage.setImageResource(R.drawable.default_profile_icon);
                        }

                        @Override
                        public void onPrepareLoad(Drawable placeHolderDrawable) {
                        }

                        @Override
                        public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom source) {
                            try {
                                CommonUtils.saveBitmap(bitmap, profileImagePath);
                                ProfileFragment.this.profileImage.setImageBitmap(bitmap);
                                ProfileFragment.this.profileImage.setVisibility(View.VISIBLE);
                            } catch (Exception e) {
                                Logger.error(ProfileFragment.TAG, e);
                            }
                        }
                    };
                    Picasso.get().load(HttpHelper.resolveUrl(ApplicationLoader.getInstance().getPreferenceStore().getUserProfileImageLink())).into(imageLoadTarget);
                    this.profileImage.setTag(imageLoadTarget);
                }
            }

            refreshProfileHeader();


        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Overwrites the file at path with a JPEG at quality 90. fixImageOrientation uses it to write
     * the rotated bitmap back over the cropped file, so the file uploaded afterwards matches the
     * image shown.
     */
    public final void saveBitmapToFile(String path, Bitmap bitmap) {
        try {
            File compressedImage = new File(new File(path).getAbsolutePath());
            Bitmap originalBitmap = bitmap;
            FileOutputStream fout = new FileOutputStream(compressedImage);
            originalBitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
            fout.flush();
            fout.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



    /**
     * The custom view is looked up after show(), once the dialog and its view exist. The expected
     * input is the two string resources joined together, compared ignoring letter case.
     */
    public final void showDeveloperPasswordDialog() {
        try {
            MaterialDialog.Builder dialogBuilder = new MaterialDialog.Builder(getActivity());
            dialogBuilder.title(getResources().getString(R.string.developer_option));
            dialogBuilder.content(CommonUtils.getDeveloperDialogText());
            dialogBuilder.customView(R.layout.dialog_edittext, true);
            dialogBuilder.cancelable(true);

            final MaterialDialog dialog = dialogBuilder.show();
            final View view = dialog.getCustomView();
            final AppCompatEditText passwordInput = view.findViewById(R.id.input_text_title);
            final Button submitButton = view.findViewById(R.id.input_text_submit);
            submitButton.setText("SUBMIT");
            passwordInput.setHint("Please enter developer password to enable it");

            submitButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empty input leaves the dialog open. Any other input sets setDevScreenSchotEnableMode to whether it
                    // matched and closes the dialog, so a wrong entry also stores false.
                    if (!TextUtils.isEmpty(passwordInput.getText().toString())) {

                        if ((getResources().getString(R.string.developer_key) + getResources().getString(R.string.release)).equalsIgnoreCase(passwordInput.getText().toString())) {

                            ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(true);

                            ActivityUtils.showMessage(ProfileFragment.this.getActivity(), "You've changed application to screenshot enabled. Please restart the app by clearing it from recent apps.");

                        } else {


                            ApplicationLoader.getInstance().getPreferenceStore().setDevScreenSchotEnableMode(false);

                            ActivityUtils.showMessage(ProfileFragment.this.getActivity(), "You're entering wrong credentials. Please contact administrator.");

                        }


                        dialog.dismiss();
                    }
                }
            });

        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Any older menu is dismissed and a new ProfilePhotoDialog is bound to this fragment.
     * ProfilePhotoDialog extends the platform android.app.DialogFragment, so it must be shown
     * through the activity's platform fragment manager and not the support one.
     */
    public final void showPhotoOptionsDialog() {
        try {
            if (!this.dialogShowing) {
                if (this.photoDialog != null) {
                    this.photoDialog.dismiss();
                }
                this.photoDialog = null;
                if (null == null) {
                    this.photoDialog = new ProfilePhotoDialog(this);
                }
                this.photoDialog.show(getActivity().getFragmentManager(), "dialog");
                this.dialogShowing = false;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * R.menu.menu_photo must contain at least two items, because item 0 is used as the camera
     * option and item 1 as the gallery option, and getItem throws on a missing index. The gray
     * span covers each title from 0 to its length.
     */
    public final BottomSheet buildPhotoMenu() {
        BottomSheet.Builder builder = new BottomSheet.Builder(this.activity);
        builder.icon((Drawable) null);
        builder.title(LanguagesKeySet.getInstance().getApp_upload_profile_photo("Upload Profile Photo"));
        builder.sheet(R.menu.menu_photo);
        BottomSheet buildDialog = builder.build();

        Menu menu = buildDialog.getMenu();
        String take_a_photo = LanguagesKeySet.getInstance().getApp_discussion_forum_take_a_photo(getResources().getString(R.string.take_a_photo));
        String upload_desc = LanguagesKeySet.getInstance().getApp_discussion_forum_upload_photo_from_gallery(getResources().getString(R.string.upload_photo_from_gallery));
        SpannableString takePhotoTitle = new SpannableString(take_a_photo);
        SpannableString galleryTitle = new SpannableString(upload_desc);
        takePhotoTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, takePhotoTitle.length(), 0);
        galleryTitle.setSpan(new ForegroundColorSpan(Color.GRAY), 0, galleryTitle.length(), 0);
        menu.getItem(0).setTitle(takePhotoTitle);
        menu.getItem(1).setTitle(galleryTitle);
        menu.getItem(0).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // A value of 0 is PERMISSION_GRANTED. When the permission is missing it is
                // requested with code 15, and the camera opens only when the user chooses the
                // option again.
                if (ContextCompat.checkSelfPermission(ProfileFragment.this.getActivity(), "android.permission.CAMERA") != 0) {
                    ActivityCompat.requestPermissions(ProfileFragment.this.getActivity(), new String[]{"android.permission.CAMERA"}, 15);
                } else {
                    launchCamera();
                }
                return true;
            }
        });
        menu.getItem(1).setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // From API 30 the gallery option checks READ_EXTERNAL_STORAGE; earlier versions
                // check WRITE_EXTERNAL_STORAGE. Both use request code 12. When a request is made
                // the picker is not opened, and onRequestPermissionsResult takes no action on grant, so the user must pick
                // the option again.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
                    if (ContextCompat.checkSelfPermission(ProfileFragment.this.getActivity(), "android.permission.READ_EXTERNAL_STORAGE") != 0) {
                        ActivityCompat.requestPermissions(ProfileFragment.this.getActivity(), new String[]{"android.permission.READ_EXTERNAL_STORAGE"}, 12);
                        return true;
                    }
                } else if (ContextCompat.checkSelfPermission(ProfileFragment.this.getActivity(), "android.permission.WRITE_EXTERNAL_STORAGE") != 0) {
                    ActivityCompat.requestPermissions(ProfileFragment.this.getActivity(), new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 12);
                    return true;
                }
                launchGalleryPicker();
                return true;
            }
        });
        return buildDialog;
    }

    /**
     * If createImageFile returns null, getAbsolutePath throws, the catch logs it and the camera
     * never starts. The authority string must match a FileProvider the app declares with a path
     * that covers the pictures folder; otherwise getUriForFile throws the same way.
     */
    public final void launchCamera() {
        try {
            Intent takePicture = new Intent("android.media.action.IMAGE_CAPTURE");
            File photoFile = ProfileFragment.createImageFile();
            // The absolute path is kept because onActivityResult may need it in place of cameraUri after the
            // camera returns.
            this.cameraFilePath = photoFile.getAbsolutePath();
            if (ActivityUtils.isNougatOrHigher()) {
                this.cameraUri = FileProvider.getUriForFile(getActivity(), "com.example.app", photoFile);
            } else {
                this.cameraUri = Uri.fromFile(photoFile);
            }
            // "output" is the MediaStore.EXTRA_OUTPUT key, which tells the camera to write the
            // full image to cameraUri instead of returning only a thumbnail.
            takePicture.putExtra("output", this.cameraUri);
            startActivityForResult(takePicture, 1002);
            this.photoDialog.dismiss();
            this.dialogShowing = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    public final void launchGalleryPicker() {
        try {
            Intent intent;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                intent = new Intent("android.intent.action.GET_CONTENT");
            } else {
                intent = new Intent("android.intent.action.PICK");
            }
            intent.setType("image/*");
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 1001);
            this.photoDialog.dismiss();
            this.dialogShowing = false;
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * The folder sits under the public Pictures directory and is created when missing. The file
     * name has one-second precision (IMG_yyyyMMdd_HHmmss.jpg), so two captures within the same
     * second get the same name. Only the File object is made here; the camera writes the file.
     * Returns null when the folder cannot be created.
     */
    public static File createImageFile() {
        File pictureDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), PathConstants.PICTURES_FOLDER);
        if (pictureDirectory.exists() || pictureDirectory.mkdirs()) {
            return new File(pictureDirectory.getPath() + File.separator + "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date()) + ".jpg");
        }
        Log.d(TAG, "Oops! Failed create " + PathConstants.PICTURES_FOLDER + " directory");
        return null;
    }

    /**
     * The dialog content comes from the parent fragment's buildPhotoMenu. When the system
     * recreates the dialog (rotation, restored process), the profile tab restored beside it
     * becomes its parent again.
     */
    public static class ProfilePhotoDialog extends DialogFragment {
        /**
         * The fragment that supplies the menu and receives its results. It is null after a system
         * recreation until onCreateDialog finds it again.
         */
        public ProfileFragment parent;

        /**
         * The system uses this no-argument constructor when it recreates the dialog, which is why
         * parent can be null in onCreateDialog.
         */
        public ProfilePhotoDialog() {
        }

        public ProfilePhotoDialog(ProfileFragment parent) {
            this.parent = parent;
        }

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            if (this.parent == null) {
                // The last ProfileFragment in the support manager's list wins. If there is none,
                // parent stays null and the next line throws.
                for (androidx.fragment.app.Fragment fragment : ((FragmentActivity) getActivity()).getSupportFragmentManager().getFragments()) {
                    if (fragment instanceof ProfileFragment) this.parent = (ProfileFragment) fragment;
                }
                this.parent.activity = getActivity();
                this.parent.photoDialog = this;
            }
            // The sheet sets a dismiss listener of its own when it is created, which a
            // DialogFragment forbids once it holds the dialog's listeners. So the sheet is created
            // here, before the fragment takes them, and drops its listener (it only forwards to a
            // listener that the photo menu never sets).
            Dialog sheet = this.parent.buildPhotoMenu();
            sheet.create();
            sheet.setDismissMessage(null);
            return sheet;
        }
    }

    public final void startCrop(Uri uri) {
        // Every crop writes to the same cropped.jpg in the cache directory, replacing the previous
        // one. 6709 must match the crop branch in onActivityResult.
        Uri destinationUri = Uri.fromFile(new File(getActivity().getCacheDir(), "cropped.jpg"));
        Crop crop = Crop.of(uri, destinationUri);
        // asSquare fixes the crop box to equal width and height.
        crop.asSquare();
        startActivityForResult(crop.getIntent(getActivity()), 6709);
    }

    public final void onCropResult(int result, Intent data) {
        try {
            // A result of -1 carries the cropped image and 404 carries a crop error. Any other
            // result only calls setAppLaunchFromBackground(true).
            if (result == -1) {
                this.photoPath = CommonUtils.getPathFromUri(Crop.getOutput(data));
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                Bitmap bitmap = BitmapFactory.decodeFile(this.photoPath, options);
                // The EXIF orientation is corrected only on this crop path; pictures shown
                // directly from the gallery or the camera are not rotated.
                Bitmap correctBmp = fixImageOrientation(this.photoPath, bitmap);
                if (correctBmp != null) {
                    this.profileImage.setImageBitmap(correctBmp);
                } else {
                    this.profileImage.setImageBitmap(bitmap);
                }
                uploadProfilePicture(this.photoPath);

            } else if (result == 404) {
                Throwable error = Crop.getError(data);
                ActivityUtils.showMessage(getActivity(), error.getMessage());
            } else {
                ApplicationLoader.getInstance().getPreferenceStore().setAppLaunchFromBackground(true);

            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Example: an EXIF value of 6 maps to 90 degrees, so the rotated copy has its width and height
     * swapped, is written back over filePath, and is returned. A value of 1, which is also the
     * default when the tag is missing, maps to 0 degrees, but a copy is still made and written.
     * Only a stored value of 0 returns the bitmap untouched. Any exception returns the original
     * bitmap.
     */
    public final Bitmap fixImageOrientation(String filePath, Bitmap bitmap) {
        try {
            ExifInterface ei = new ExifInterface(filePath);
            int orientation = ei.getAttributeInt("Orientation", 1);
            int rotation = exifToDegrees(orientation);
            Matrix matrix = new Matrix();
            if (((float) orientation) == 0.0f) {
                return bitmap;
            }
            matrix.preRotate((float) rotation);
            Bitmap adjustedBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            saveBitmapToFile(filePath, adjustedBitmap);
            if (adjustedBitmap != null) {
                return adjustedBitmap;
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }

        return bitmap;
    }

    // Maps an EXIF orientation value to a rotation in degrees
    public final int exifToDegrees(int orientation) {
        // Only the three pure rotations are mapped. The mirrored values (2, 4, 5 and 7) and every
        // other value give 0.
        switch (orientation) {
            case 3:
                return 180;
            case 6:
                return 90;
            case 8:
                return 270;
            default:
                return 0;
        }
    }

    /**
     * A non-static inner class, so it keeps a reference to the fragment while it runs. The dialog
     * cannot be cancelled and stays up from onPreExecute until onPostExecute.
     */
    public class UploadProfilePictureTask extends AsyncTask<Void, Void, Void> {
        public ProgressDialog progressDialog;
        public String requestBody;
        public String uploadResult;

        public UploadProfilePictureTask(String requestBody) {
            this.requestBody = requestBody;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            this.progressDialog = new ProgressDialog(ProfileFragment.this.getActivity());
            this.progressDialog.setMessage(LanguagesKeySet.getInstance().getApp_loader_uploading("Uploading..."));
            this.progressDialog.setCancelable(false);
            this.progressDialog.show();
        }

        @Override
        public Void doInBackground(Void... params) {
            try {
                // sendMultipartRequest returns "" when the status is not 200 or when an inner step
                // fails, and null only when its outer catch is reached. uploadResult then holds
                // that value, and stays null if this call throws.
                this.uploadResult = ProfileFragment.this.sendMultipartRequest(this.requestBody, "https://app.example/api/employee/profile-picture");
            } catch (Exception e) {
                Logger.error(ProfileFragment.TAG, e);
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            try {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
                // Whatever isValidResponse rejects, including "" and null, ends in the error
                // branch with whatever message getErrorMessage gives.
                if (CommonUtils.isValidResponse(this.uploadResult)) {
                    ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getResponseMessage(this.uploadResult));
                } else {
                    ActivityUtils.showMessage(ProfileFragment.this.getActivity(), CommonUtils.getErrorMessage(this.uploadResult));
                }
            } catch (Exception e) {
                Logger.error(ProfileFragment.TAG, e);
            }
        }
    }

    /**
     * The analytics event is sent before the path is checked, so an empty path still records it
     * and then does nothing more.
     */
    public final void uploadProfilePicture(String imgPath) {
        try {
            if (MixPanel.getInstance() != null) {
                MixPanel.getInstance().actionPerformed("Update Profile Picture", null, null, null, "", null, null, null, null, null, null, null, null, null, null);
            }
            if (!TextUtils.isEmpty(imgPath)) {
                // The format is key,value pairs joined by ";". Example: user id 42 and path
                // /p/a.jpg give "EmployeeID,42;_method,PUT;FileType,image;File,/p/a.jpg", which
                // splits into four parts. Keys and values must not contain "," or ";", because
                // sendMultipartRequest splits on both.
                String requestBody = "EmployeeID," + ApplicationLoader.getInstance().getPreferenceStore().getUserId() + ";_method,PUT;FileType,image;File," + imgPath;
                if (CommonUtils.isNetworkAvailable()) {
                    // execute() runs the task on AsyncTask's serial executor. The other requests
                    // in this class use THREAD_POOL_EXECUTOR when ActivityUtils.supportsParallelExecution() is true.
                    new UploadProfilePictureTask(requestBody).execute();
                } else {
                    ActivityUtils.showMessage(getActivity(), LanguagesKeySet.getInstance().getApp_check_your_internet_connection(getString(R.string.check_your_internet_connection)));
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
        }
    }

    /**
     * Runs on the task's background thread. Only the connection timeout is set: 700000 ms, which
     * is 700 seconds. Three fixed text parts come from the preference store, then one part per
     * data pair. With the body from uploadProfilePicture, EmployeeID is therefore sent twice with
     * the same value. _method=PUT travels as a form field on a POST.
     */
    public final String sendMultipartRequest(String data, String url) {
        String responseData = "";
        try {
            BasicHttpParams httpParameters = new BasicHttpParams();
            HttpConnectionParams.setConnectionTimeout(httpParameters, 700000);
            HttpClient httpClient = new DefaultHttpClient(httpParameters);
            HttpPost httpPost = new HttpPost(HttpHelper.resolveUrl(url));
            String authorization = "Bearer " + ApplicationLoader.getInstance().getPreferenceStore().getAuthorizationToken();
            httpPost.addHeader("Authorization", authorization);
            httpPost.addHeader("ApplicationID", "com.example.app");
            httpPost.addHeader("ApplicationVersion", "1.6.3");
            httpPost.addHeader("Platform", "Android");
            MultipartEntity multipartEntity = new MultipartEntity();
            try {
                String filePath;
                multipartEntity.addPart("accessToken", new StringBody(ApplicationLoader.getInstance().getPreferenceStore().getAccessToken()));
                multipartEntity.addPart("EmployeeEmailAddress", new StringBody(ApplicationLoader.getInstance().getPreferenceStore().getUserEmailAddress()));
                multipartEntity.addPart("EmployeeID", new StringBody(ApplicationLoader.getInstance().getPreferenceStore().getUserId()));
                for (int i = 0; i < data.split(";").length; i++) {
                    String[] split = data.split(";")[i].split(",");
                    if (split[0].equalsIgnoreCase("File")) {
                        filePath = split[1];
                        // A File entry whose file is missing is skipped, and the request is still
                        // sent without a file part.
                        if (!TextUtils.isEmpty(filePath) && new File(filePath).exists()) {
                            multipartEntity.addPart(split[0], new FileBody(new File(filePath)));
                        }
                    } else {
                        multipartEntity.addPart(split[0], new StringBody(split[1]));
                    }
                }
                httpPost.setEntity(multipartEntity);
                HttpResponse response = httpClient.execute(httpPost);
                HttpEntity resEntity = response.getEntity();
                // Only status 200 reads the body. Any other status leaves the "" set at the start.
                if (response.getStatusLine().getStatusCode() == 200) {
                    responseData = EntityUtils.toString(resEntity);
                }
            } catch (ClientProtocolException e) {
                Logger.error(TAG, e);
            } catch (IOException e) {
                Logger.error(TAG, e);
            } catch (Exception e) {
                Logger.error(TAG, e);
            }
        } catch (Exception e) {
            Logger.error(TAG, e);
            return null;
        }
        Logger.log(TAG, responseData);
        return responseData;
    }


    /**
     * Adds one row per top-level key, in the order the JSONObject iterator returns them. Values go
     * through String.valueOf, so a nested object shows as its JSON text and JSONObject.NULL shows
     * as "null".
     */
    public final ArrayList<ProfileDialogInfoModel> parseProfileDialogInfo(JSONObject jsonObject) throws JSONException {
        ArrayList<ProfileDialogInfoModel> listInfo = new ArrayList();
        Iterator<String> infoItr = jsonObject.keys();
        new ProfileDialogInfoModel();
        while (infoItr.hasNext()) {
            String key = infoItr.next();
            listInfo.add(new ProfileDialogInfoModel(key, String.valueOf(jsonObject.get(key))));
            Logger.log("VALUES", key + " : " + jsonObject.get(key));
        }
        return listInfo;
    }

    /**
     * The layout is inflated with the application context, while the builder and the list adapter
     * use the activity. A color of 0 is fully transparent, so only the layout is drawn. Any
     * failure is only logged as text, and no dialog appears.
     */
    public final void showProfileInfoDialog(ArrayList<ProfileDialogInfoModel> listInfo) {
        try {
            AlertDialog.Builder builder = new AlertDialog.Builder(Objects.requireNonNull(getActivity()));
            View inboxOptionsDialog = LayoutInflater.from(ApplicationLoader.getAppContext()).inflate(R.layout.dialog_profile_info, null);
            builder.setView(inboxOptionsDialog);
            builder.setCancelable(true);
            AlertDialog dialog = builder.create();
            ColorDrawable cd = new ColorDrawable(0);

            dialog.getWindow().setBackgroundDrawable(cd);
            AppCompatTextView profileTitle = inboxOptionsDialog.findViewById(R.id.profile_title);
            CommonUtils.applyFont(profileTitle);
            final ListView profileInforItems = inboxOptionsDialog.findViewById(R.id.profileInforItems);
            TextView dismiss = inboxOptionsDialog.findViewById(R.id.profile_dismiss);
            ProfileInforItemsListAdapter infoDialogAdapter = new ProfileInforItemsListAdapter(getActivity(), listInfo);
            profileInforItems.setAdapter(infoDialogAdapter);

            dismiss.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    try {
                        dialog.dismiss();
                    } catch (Exception e) {
                        Logger.log(ProfileFragment.TAG, e.toString());
                    }
                }
            });
            dialog.show();
        } catch (Exception e) {
            Logger.log(TAG, e.toString());

        }
    }
}
