/*
 * Exposes thirty views of fragment_config as typed fields: text views, eight SwitchCompat views,
 * and three LinearLayout containers, each followed in slot order by a text view. The binding holds
 * no variables and binds no expressions, so callers read and write these views directly.
 * Construction collects the views with mapBindings, casts each slot to its field and attaches the
 * binding to the root. It then schedules a rebind that only clears the dirty flag.
 */
package binding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import jp.co.syribex.skyphone.R;

/** Hand-written binding in the shape the databinding compiler produces (layout fragment_config). */
public class FragmentConfigBinding extends ViewDataBinding {
    /**
     * Each id gets the slot its field reads in the private constructor: 1 to 3 are text views and
     * 4 to 11 are switches. Slots 12 to 17 alternate between a LinearLayout and a TextView, and 18
     * to 30 are text views. Changing a view's type in the layout means changing the cast at the
     * same slot.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    static {
        sViewsWithIds.put(R.id.config_number, 1);
        sViewsWithIds.put(R.id.config_user_points, 2);
        sViewsWithIds.put(R.id.config_master_points, 3);
        sViewsWithIds.put(R.id.config_contacts_only_switch, 4);
        sViewsWithIds.put(R.id.config_dnd_switch, 5);
        sViewsWithIds.put(R.id.config_speaker_switch, 6);
        sViewsWithIds.put(R.id.config_auto_answer_switch, 7);
        sViewsWithIds.put(R.id.config_vibrate_switch, 8);
        sViewsWithIds.put(R.id.config_call_recording_switch, 9);
        sViewsWithIds.put(R.id.config_muted_switch, 10);
        sViewsWithIds.put(R.id.config_wifi_only_switch, 11);
        sViewsWithIds.put(R.id.config_sound_quality, 12);
        sViewsWithIds.put(R.id.config_sound_quality_value, 13);
        sViewsWithIds.put(R.id.config_notification, 14);
        sViewsWithIds.put(R.id.config_notification_value, 15);
        sViewsWithIds.put(R.id.config_ringtone, 16);
        sViewsWithIds.put(R.id.config_ringtone_value, 17);
        sViewsWithIds.put(R.id.config_account, 18);
        sViewsWithIds.put(R.id.config_device, 19);
        sViewsWithIds.put(R.id.config_call_waiting, 20);
        sViewsWithIds.put(R.id.config_parental_control, 21);
        sViewsWithIds.put(R.id.config_about, 22);
        sViewsWithIds.put(R.id.config_terms, 23);
        sViewsWithIds.put(R.id.config_privacy, 24);
        sViewsWithIds.put(R.id.config_security, 25);
        sViewsWithIds.put(R.id.config_license, 26);
        sViewsWithIds.put(R.id.config_language, 27);
        sViewsWithIds.put(R.id.config_support, 28);
        sViewsWithIds.put(R.id.config_news, 29);
        sViewsWithIds.put(R.id.config_version, 30);
    }
    @NonNull public final TextView configNumber;
    @NonNull public final TextView configUserPoints;
    @NonNull public final TextView configMasterPoints;
    /**
     * The eight switches, slots 4 to 11, are cast to SwitchCompat, so the layout must use that
     * class or construction fails with ClassCastException.
     */
    @NonNull public final SwitchCompat configContactsOnlySwitch;
    @NonNull public final SwitchCompat configDndSwitch;
    @NonNull public final SwitchCompat configSpeakerSwitch;
    @NonNull public final SwitchCompat configAutoAnswerSwitch;
    @NonNull public final SwitchCompat configVibrateSwitch;
    @NonNull public final SwitchCompat configCallRecordingSwitch;
    @NonNull public final SwitchCompat configMutedSwitch;
    @NonNull public final SwitchCompat configWifiOnlySwitch;
    /**
     * Three containers, each paired with the text view at the next slot: 12 with 13, 14 with 15,
     * 16 with 17.
     */
    @NonNull public final LinearLayout configSoundQuality;
    @NonNull public final TextView configSoundQualityValue;
    @NonNull public final LinearLayout configNotification;
    @NonNull public final TextView configNotificationValue;
    @NonNull public final LinearLayout configRingtone;
    @NonNull public final TextView configRingtoneValue;
    @NonNull public final TextView configAccount;
    @NonNull public final TextView configDevice;
    @NonNull public final TextView configCallWaiting;
    @NonNull public final TextView configParentalControl;
    @NonNull public final TextView configAbout;
    @NonNull public final TextView configTerms;
    @NonNull public final TextView configPrivacy;
    @NonNull public final TextView configSecurity;
    @NonNull public final TextView configLicense;
    @NonNull public final TextView configLanguage;
    @NonNull public final TextView configSupport;
    @NonNull public final TextView configNews;
    @NonNull public final TextView configVersion;
    /**
     * All bits are set at first; the constructor's invalidateAll replaces this with 0x1.
     */
    private long mDirtyFlags = -1L;

    public FragmentConfigBinding(@Nullable DataBindingComponent component, @NonNull View root) {
        // 31 slots: slot 0 for the root plus the thirty ids above, the highest being 30. A new id
        // needs the next slot number and this count raised by one, or the array has no room for
        // it.
        this(component, root, mapBindings(component, root, 31, null, sViewsWithIds));
    }

    private FragmentConfigBinding(DataBindingComponent component, View root, Object[] bindings) {
        // No observable local fields, so zero is passed to the base.
        super(component, root, 0);
        this.configNumber = (TextView) bindings[1];
        this.configUserPoints = (TextView) bindings[2];
        this.configMasterPoints = (TextView) bindings[3];
        this.configContactsOnlySwitch = (SwitchCompat) bindings[4];
        this.configDndSwitch = (SwitchCompat) bindings[5];
        this.configSpeakerSwitch = (SwitchCompat) bindings[6];
        this.configAutoAnswerSwitch = (SwitchCompat) bindings[7];
        this.configVibrateSwitch = (SwitchCompat) bindings[8];
        this.configCallRecordingSwitch = (SwitchCompat) bindings[9];
        this.configMutedSwitch = (SwitchCompat) bindings[10];
        this.configWifiOnlySwitch = (SwitchCompat) bindings[11];
        this.configSoundQuality = (LinearLayout) bindings[12];
        this.configSoundQualityValue = (TextView) bindings[13];
        this.configNotification = (LinearLayout) bindings[14];
        this.configNotificationValue = (TextView) bindings[15];
        this.configRingtone = (LinearLayout) bindings[16];
        this.configRingtoneValue = (TextView) bindings[17];
        this.configAccount = (TextView) bindings[18];
        this.configDevice = (TextView) bindings[19];
        this.configCallWaiting = (TextView) bindings[20];
        this.configParentalControl = (TextView) bindings[21];
        this.configAbout = (TextView) bindings[22];
        this.configTerms = (TextView) bindings[23];
        this.configPrivacy = (TextView) bindings[24];
        this.configSecurity = (TextView) bindings[25];
        this.configLicense = (TextView) bindings[26];
        this.configLanguage = (TextView) bindings[27];
        this.configSupport = (TextView) bindings[28];
        this.configNews = (TextView) bindings[29];
        this.configVersion = (TextView) bindings[30];
        ((View) bindings[0]).setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    /**
     * Sets the only dirty bit this layout uses and asks the base to schedule executeBindings.
     */
    @Override public void invalidateAll() {
        synchronized (this) { mDirtyFlags = 0x1L; }
        requestRebind();
    }

    @Override public boolean hasPendingBindings() {
        synchronized (this) { return mDirtyFlags != 0; }
    }

    /**
     * No variables exist for this layout, so every id returns false.
     */
    @Override public boolean setVariable(int variableId, @Nullable Object variable) { return false; }

    @Override protected boolean onFieldChange(int localFieldId, Object object, int fieldId) { return false; }

    /**
     * There is nothing to bind. Clearing the flags is all a rebind does, after which
     * hasPendingBindings returns false.
     */
    @Override protected void executeBindings() {
        synchronized (this) { mDirtyFlags = 0; }
    }
}
