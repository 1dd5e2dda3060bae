/*
 * Binds the settings screen layout to a ConfigViewModel. It keeps the layout's views in fields,
 * shows the view model's switch states and summary strings, and installs click and checked-change
 * handlers that act on the view model. bind() checks the root tag and builds the binding. The
 * constructor and setViewModel set dirty bits and schedule a pass. Observed objects report changes
 * through onFieldChange, which sets one bit per object. executeBindings reads and clears those
 * bits under the lock, recomputes only the values whose bits are set, and then pushes them into
 * the views, reusing one cached instance of each nested listener class.
 */
package jp.co.syribex.voip01.databinding;

import android.content.Intent;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.DynamicUtil;
import androidx.databinding.ObservableField;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.adapters.CompoundButtonBindingAdapter;
import androidx.databinding.adapters.TextViewBindingAdapter;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import io.reactivex.subjects.BehaviorSubject;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.config.ConfigStore;
import jp.co.syribex.voip01.data.preference.PreferenceStore;
import jp.co.syribex.voip01.presentation.activity.ContactsIxportActivity;
import jp.co.syribex.voip01.presentation.activity.LicenseActivity;
import jp.co.syribex.voip01.presentation.activity.ResetActivity;
import jp.co.syribex.voip01.presentation.navigation.Navigator;
import jp.co.syribex.voip01.presentation.viewmodel.AllowContactsCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.AllowContactsConfirmListener;
import jp.co.syribex.voip01.presentation.viewmodel.ConfigViewModel;
import jp.co.syribex.voip01.presentation.viewmodel.ConnectFasterCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.ConnectFasterConfirmListener;
import jp.co.syribex.voip01.presentation.viewmodel.NotificationCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.NotificationDismissListener;
import jp.co.syribex.voip01.presentation.viewmodel.NotificationSelectListener;
import jp.co.syribex.voip01.presentation.viewmodel.RingtoneCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.RingtoneDismissListener;
import jp.co.syribex.voip01.presentation.viewmodel.RingtoneItemListener;
import jp.co.syribex.voip01.presentation.viewmodel.RingtoneSelectListener;
import jp.co.syribex.voip01.presentation.viewmodel.SoundQualityCancelListener;
import jp.co.syribex.voip01.presentation.viewmodel.SoundQualityDismissListener;
import jp.co.syribex.voip01.presentation.viewmodel.SoundQualitySelectListener;
import jp.co.syribex.voip01.presentation.viewmodel.WebsiteFailListener;
import jp.co.syribex.voip01.util.DeviceStateChecker;
import jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty;
import jp.keita.kagurazaka.rxproperty.RxProperty;

import kotlin.collections.ArraysKt;

public final class FragmentConfigBinding extends ViewDataBinding {
    /**
     * The layout has no included layouts, so mapBindings gets null for them.
     */
    private static final ViewDataBinding.IncludedLayouts emptyIncludes = null;
    /**
     * Views looked up by id go to slots 20 to 45. Slots 0 to 19 hold the views tagged in the
     * layout, which gives the 46 slots passed to mapBindings.
     */
    private static final SparseIntArray             idToIndex = new SparseIntArray();

    static {
        idToIndex.put(R.id.config_profile_icon, 20);
        idToIndex.put(R.id.config_profile_title, 21);
        idToIndex.put(R.id.config_notification_icon, 22);
        idToIndex.put(R.id.config_notification_title, 23);
        idToIndex.put(R.id.config_ringtone_icon, 24);
        idToIndex.put(R.id.config_ringtone_title, 25);
        idToIndex.put(R.id.config_bitratemode_icon, 26);
        idToIndex.put(R.id.config_bitratemode_title, 27);
        idToIndex.put(R.id.config_vib_icon, 28);
        idToIndex.put(R.id.config_touchtones_icon, 29);
        idToIndex.put(R.id.config_volume_icon, 30);
        idToIndex.put(R.id.config_voip_service_icon, 31);
        idToIndex.put(R.id.config_ignore_icon, 32);
        idToIndex.put(R.id.config_allow_contacts_only_icon, 33);
        idToIndex.put(R.id.config_version_button, 34);
        idToIndex.put(R.id.config_version_icon, 35);
        idToIndex.put(R.id.config_version_title, 36);
        idToIndex.put(R.id.config_license_icon, 37);
        idToIndex.put(R.id.config_license_title, 38);
        idToIndex.put(R.id.config_about_icon, 39);
        idToIndex.put(R.id.config_about_title, 40);
        idToIndex.put(R.id.config_addressbook_icon, 41);
        idToIndex.put(R.id.config_addressbook_title, 42);
        idToIndex.put(R.id.config_reset_icon, 43);
        idToIndex.put(R.id.config_reset_title, 44);
        idToIndex.put(R.id.config_copyright_text, 45);
    }

    public final RelativeLayout websiteRow;
    /**
     * Each listener field starts null. executeBindings creates the instance on first use and then
     * keeps it, so later passes only replace its value instead of allocating a new handler.
     */
    private WebsiteClickListener websiteClickListener;
    public final ImageView aboutIcon;
    public final TextView aboutTitle;
    public final RelativeLayout contactsImportRow;
    private ContactsImportClickListener contactsImportClickListener;
    public final ImageView addressBookIcon;
    public final TextView addressBookTitle;
    public final ImageView allowContactsOnlyIcon;
    public final SwitchCompat allowContactsOnlySwitch;
    private AllowContactsListener allowContactsListener;
    public final RelativeLayout bitrateModeRow;
    private SoundQualityClickListener soundQualityClickListener;
    public final ImageView bitrateModeIcon;
    public final TextView bitrateModeSummary;
    public final TextView bitrateModeTitle;
    public final TextView copyrightText;
    public final ImageView ignoreIcon;
    public final SwitchCompat voipServiceSwitch;
    private ProfileSwitchListener profileSwitchListener;
    public final RelativeLayout licenseRow;
    private LicenseClickListener licenseClickListener;
    public final ImageView licenseIcon;
    public final TextView licenseTitle;
    public final RelativeLayout notificationRow;
    private NotificationClickListener notificationClickListener;
    public final ImageView notificationIcon;
    public final TextView notificationSummary;
    public final TextView notificationTitle;
    public final RelativeLayout aboutRow;
    private AboutClickListener aboutClickListener;
    public final ImageView profileIcon;
    public final TextView profileSummary;
    public final TextView profileTitle;
    public final RelativeLayout resetRow;
    private ResetClickListener resetClickListener;
    public final ImageView resetIcon;
    public final TextView resetTitle;
    public final RelativeLayout ringtoneRow;
    private RingtoneClickListener ringtoneClickListener;
    public final ImageView ringtoneIcon;
    public final TextView ringtoneSummary;
    public final TextView ringtoneTitle;
    public final ScrollView settingsScroll;
    public final ImageView touchTonesIcon;
    public final SwitchCompat vibrateSwitch;
    private VibrateListener vibrateListener;
    public final RelativeLayout versionRow;
    public final ImageView versionIcon;
    public final TextView voipServiceSummary;
    public final TextView versionTitle;
    public final ImageView vibrateIcon;
    public final SwitchCompat touchTonesSwitch;
    private TouchTonesListener touchTonesListener;
    public final ImageView voipServiceIcon;
    public final SwitchCompat connectFasterSwitch;
    private ConnectFasterListener connectFasterListener;
    public final ImageView volumeIcon;
    public final SwitchCompat ignoreSwitch;
    private IgnoreSwitchListener ignoreSwitchListener;
    /**
     * One bit per source of change: slots 0 to 21 use bits 0x1 to 0x200000. The -1 start value is
     * replaced in the constructor before any pass runs. Every read and write takes the lock on
     * this.
     */
    private long dirtyFlags = -1;
    /**
     * May be null. A pass with no model binds false to every switch, null text to every summary
     * and null to every handler.
     */
    private ConfigViewModel viewModel;

    private FragmentConfigBinding(DataBindingComponent bindingComponent, View root) {
        // 22 matches the local ids 0 to 21 dispatched in onFieldChange.
        super(bindingComponent, root, 22);
        // The views at slots 0 to 19 carry binding tags from the layout. They are cleared with
        // setTag(null) right after lookup, while the id-only views at 20 to 45 keep their tags
        // untouched.
        final Object[] bindings = mapBindings(bindingComponent, root, 46, emptyIncludes, idToIndex);
        this.websiteRow = (RelativeLayout) bindings[17];
        this.websiteRow.setTag(null);
        this.aboutIcon = (ImageView) bindings[39];
        this.aboutTitle = (TextView) bindings[40];
        this.contactsImportRow = (RelativeLayout) bindings[18];
        this.contactsImportRow.setTag(null);
        this.addressBookIcon = (ImageView) bindings[41];
        this.addressBookTitle = (TextView) bindings[42];
        this.allowContactsOnlyIcon = (ImageView) bindings[33];
        this.allowContactsOnlySwitch = (SwitchCompat) bindings[14];
        this.allowContactsOnlySwitch.setTag(null);
        this.bitrateModeRow = (RelativeLayout) bindings[7];
        this.bitrateModeRow.setTag(null);
        this.bitrateModeIcon = (ImageView) bindings[26];
        this.bitrateModeSummary = (TextView) bindings[8];
        this.bitrateModeSummary.setTag(null);
        this.bitrateModeTitle = (TextView) bindings[27];
        this.copyrightText = (TextView) bindings[45];
        this.ignoreIcon = (ImageView) bindings[32];
        this.voipServiceSwitch = (SwitchCompat) bindings[13];
        this.voipServiceSwitch.setTag(null);
        this.licenseRow = (RelativeLayout) bindings[16];
        this.licenseRow.setTag(null);
        this.licenseIcon = (ImageView) bindings[37];
        this.licenseTitle = (TextView) bindings[38];
        this.notificationRow = (RelativeLayout) bindings[3];
        this.notificationRow.setTag(null);
        this.notificationIcon = (ImageView) bindings[22];
        this.notificationSummary = (TextView) bindings[4];
        this.notificationSummary.setTag(null);
        this.notificationTitle = (TextView) bindings[23];
        this.aboutRow = (RelativeLayout) bindings[1];
        this.aboutRow.setTag(null);
        this.profileIcon = (ImageView) bindings[20];
        this.profileSummary = (TextView) bindings[2];
        this.profileSummary.setTag(null);
        this.profileTitle = (TextView) bindings[21];
        this.resetRow = (RelativeLayout) bindings[19];
        this.resetRow.setTag(null);
        this.resetIcon = (ImageView) bindings[43];
        this.resetTitle = (TextView) bindings[44];
        this.ringtoneRow = (RelativeLayout) bindings[5];
        this.ringtoneRow.setTag(null);
        this.ringtoneIcon = (ImageView) bindings[24];
        this.ringtoneSummary = (TextView) bindings[6];
        this.ringtoneSummary.setTag(null);
        this.ringtoneTitle = (TextView) bindings[25];
        this.settingsScroll = (ScrollView) bindings[0];
        this.settingsScroll.setTag(null);
        this.touchTonesIcon = (ImageView) bindings[29];
        this.vibrateSwitch = (SwitchCompat) bindings[10];
        this.vibrateSwitch.setTag(null);
        this.versionRow = (RelativeLayout) bindings[34];
        this.versionIcon = (ImageView) bindings[35];
        this.voipServiceSummary = (TextView) bindings[15];
        this.voipServiceSummary.setTag(null);
        this.versionTitle = (TextView) bindings[36];
        this.vibrateIcon = (ImageView) bindings[28];
        this.touchTonesSwitch = (SwitchCompat) bindings[9];
        this.touchTonesSwitch.setTag(null);
        this.voipServiceIcon = (ImageView) bindings[31];
        this.connectFasterSwitch = (SwitchCompat) bindings[12];
        this.connectFasterSwitch.setTag(null);
        this.volumeIcon = (ImageView) bindings[30];
        this.ignoreSwitch = (SwitchCompat) bindings[11];
        this.ignoreSwitch.setTag(null);
        // Stores this binding on the root view so the binding can be found again from that view.
        setRootTag(root);
        // Mark every binding as dirty so the first pass binds everything
        synchronized (this) {
            this.dirtyFlags = 0x800000L;
        }
        // Schedules the first executeBindings. Because 0x800000 is part of every mask there, that
        // pass computes every value and sets every view.
        requestRebind();
    }

    /**
     * Accepts only a root whose tag equals the layout marker string. Any other view, including one
     * with no tag at all, fails with a RuntimeException before any view is mapped.
     */
    public static FragmentConfigBinding bind(View view, DataBindingComponent bindingComponent) {
        if (!"layout/fragment_config_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentConfigBinding(bindingComponent, view);
    }

    /**
     * localFieldId is the slot number passed to updateRegistration in executeBindings, 0 to 21.
     * Each slot goes to the markDirty method of the same number, which sets bit 1 << slot.
     * Example: the vibrate field is registered in slot 5, so its change sets 0x20, which lies
     * inside the vibrate mask 0xc00024. Unknown slots return false.
     */
    @Override
    protected final boolean onFieldChange(int localFieldId, Object obj, int fieldId) {
        switch (localFieldId) {
            case 0: return markDirty0(fieldId);
            case 1: return markDirty1(fieldId);
            case 2: return markDirty2(fieldId);
            case 3: return markDirty3(fieldId);
            case 4: return markDirty4(fieldId);
            case 5: return markDirty5(fieldId);
            case 6: return markDirty6(fieldId);
            case 7: return markDirty7(fieldId);
            case 8: return markDirty8(fieldId);
            case 9: return markDirty9(fieldId);
            case 10: return markDirty10(fieldId);
            case 11: return markDirty11(fieldId);
            case 12: return markDirty12(fieldId);
            case 13: return markDirty13(fieldId);
            case 14: return markDirty14(fieldId);
            case 15: return markDirty15(fieldId);
            case 16: return markDirty16(fieldId);
            case 17: return markDirty17(fieldId);
            case 18: return markDirty18(fieldId);
            case 19: return markDirty19(fieldId);
            case 20: return markDirty20(fieldId);
            case 21: return markDirty21(fieldId);
        }
        return false;
    }

    /**
     * Every markDirty method has this shape. Only field id 0, the id an ObservableField reports
     * for a whole-value change, counts; any other id returns false and schedules no pass. The OR
     * under the lock makes repeated changes before one pass collapse into a single bit. Slot 0 is
     * the touch-tones field, read by mask 0xc00003.
     */
    private boolean markDirty0(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x1L;
        }
        return true;
    }

    /**
     * Slot 1 is the touch-tones property. Bit 0x2 shares mask 0xc00003 with the field in slot 0,
     * so replacing the field and changing its value both reach the same section.
     */
    private boolean markDirty1(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x2L;
        }
        return true;
    }

    /**
     * Slot 2 is the vibrate property. Bit 0x4 is read by mask 0xc00024.
     */
    private boolean markDirty2(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x4L;
        }
        return true;
    }

    /**
     * Slot 3 is the connect-faster property. Bit 0x8 is read by mask 0xc01008.
     */
    private boolean markDirty3(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x8L;
        }
        return true;
    }

    /**
     * Slot 4 is the allow-contacts-only property. Bit 0x10 is read by mask 0xc80010.
     */
    private boolean markDirty4(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x10L;
        }
        return true;
    }

    /**
     * Slot 5 is the vibrate field. Bit 0x20 pairs with 0x4 in mask 0xc00024.
     */
    private boolean markDirty5(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x20L;
        }
        return true;
    }

    /**
     * Slot 6 is the ignore property. Bit 0x40 is read by mask 0xc00440.
     */
    private boolean markDirty6(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x40L;
        }
        return true;
    }

    /**
     * Slot 7 is the bitrate-mode summary field. Bit 0x80 is read by mask 0xc20080.
     */
    private boolean markDirty7(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x80L;
        }
        return true;
    }

    /**
     * Slot 8 is the VoIP service property. Bit 0x100 is read by mask 0xc40100.
     */
    private boolean markDirty8(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x100L;
        }
        return true;
    }

    /**
     * Slot 9 is the VoIP service summary property. Bit 0x200 is read by mask 0xe00200.
     */
    private boolean markDirty9(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x200L;
        }
        return true;
    }

    /**
     * Slot 10 is the ignore field. Bit 0x400 pairs with 0x40 in mask 0xc00440.
     */
    private boolean markDirty10(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x400L;
        }
        return true;
    }

    /**
     * Slot 11 is the ringtone summary property. Bit 0x800 is read by mask 0xc08800.
     */
    private boolean markDirty11(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x800L;
        }
        return true;
    }

    /**
     * Slot 12 is the connect-faster field. Bit 0x1000 pairs with 0x8 in mask 0xc01008.
     */
    private boolean markDirty12(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x1000L;
        }
        return true;
    }

    /**
     * Slot 13 is the notification summary field. Bit 0x2000 is read by mask 0xd02000.
     */
    private boolean markDirty13(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x2000L;
        }
        return true;
    }

    /**
     * Slot 14 is the profile summary property. Bit 0x4000 is read by mask 0xc14000.
     */
    private boolean markDirty14(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x4000L;
        }
        return true;
    }

    /**
     * Slot 15 is the ringtone summary field. Bit 0x8000 pairs with 0x800 in mask 0xc08800.
     */
    private boolean markDirty15(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x8000L;
        }
        return true;
    }

    /**
     * Slot 16 is the profile summary field. Bit 0x10000 pairs with 0x4000 in mask 0xc14000.
     */
    private boolean markDirty16(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x10000L;
        }
        return true;
    }

    /**
     * Slot 17 is the bitrate-mode summary property. Bit 0x20000 pairs with 0x80 in mask 0xc20080.
     */
    private boolean markDirty17(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x20000L;
        }
        return true;
    }

    /**
     * Slot 18 is the VoIP service field. Bit 0x40000 pairs with 0x100 in mask 0xc40100.
     */
    private boolean markDirty18(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x40000L;
        }
        return true;
    }

    /**
     * Slot 19 is the allow-contacts-only field. Bit 0x80000 pairs with 0x10 in mask 0xc80010.
     */
    private boolean markDirty19(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x80000L;
        }
        return true;
    }

    /**
     * Slot 20 is the notification summary property. Bit 0x100000 pairs with 0x2000 in mask
     * 0xd02000.
     */
    private boolean markDirty20(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x100000L;
        }
        return true;
    }

    /**
     * Slot 21 is the VoIP service summary field, the highest slot. That is why the super
     * constructor was given 22 slots.
     */
    private boolean markDirty21(int flag) {
        if (flag != 0) {
            return false;
        }
        synchronized (this) {
            this.dirtyFlags |= 0x200000L;
        }
        return true;
    }

    /**
     * Sets bit 0x400000, which every mask in executeBindings() includes. A new view model therefore recomputes
     * every value and re-attaches every listener.
     */
    public final void setViewModel(ConfigViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized (this) {
            this.dirtyFlags |= 0x400000L;
        }
        b();
        // requestRebind schedules a pass rather than running one, so several changes made before
        // the next frame are bound together in one executeBindings.
        super.requestRebind();
    }

    // Bits 0x1..0x200000 mark the observed fields, 0x400000 the view model and 0x800000 a full rebind
    @Override
    protected final void executeBindings() {
        long dirtyFlags;
        // The snapshot and the reset happen under one lock. A change reported while this pass runs
        // sets a fresh bit for the next pass instead of being wiped out by the reset.
        synchronized (this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0L;
        }
        // Read once into a local so every section of this pass works against the same model, even
        // if setViewModel replaces it meanwhile.
        ConfigViewModel viewModel = this.viewModel;
        // These defaults are what the views receive for any value whose section is skipped for
        // lack of a model: false for switches and null for text and handlers.
        boolean touchTonesChecked = false;
        boolean vibrateChecked = false;
        boolean connectFasterChecked = false;
        boolean allowContactsOnlyChecked = false;
        boolean ignoreChecked = false;
        boolean voipServiceChecked = false;
        String voipServiceSummaryText = null;
        String ringtoneSummaryText = null;
        String profileSummaryText = null;
        String bitrateModeSummaryText = null;
        String notificationSummaryText = null;
        ProfileSwitchListener profileSwitchListener = null;
        AboutClickListener aboutClickListener = null;
        LicenseClickListener licenseClickListener = null;
        ContactsImportClickListener contactsImportClickListener = null;
        RingtoneClickListener ringtoneClickListener = null;
        IgnoreSwitchListener ignoreSwitchListener = null;
        ConnectFasterListener connectFasterListener = null;
        ResetClickListener resetClickListener = null;
        NotificationClickListener notificationClickListener = null;
        TouchTonesListener touchTonesListener = null;
        VibrateListener vibrateListener = null;
        AllowContactsListener allowContactsListener = null;
        SoundQualityClickListener soundQualityClickListener = null;
        WebsiteClickListener websiteClickListener = null;

        // 0xffffff covers all 24 bits. Each section below then tests its own mask, made of its two
        // slot bits plus 0x400000 and 0x800000.
        if ((dirtyFlags & 0xffffffL) != 0L) {
            // Two-level read: first the property, then the ObservableField it currently holds.
            // Both are registered, so replacing the field and setting a new value each schedule a
            // pass. Registering null drops the listener that slot held before.
            if ((dirtyFlags & 0xc00003L) != 0L) {
                ReadOnlyRxProperty touchTonesProperty = null;
                if (viewModel != null) {
                    touchTonesProperty = viewModel.touchTones;
                }
                updateRegistration(1, touchTonesProperty);
                ObservableField touchTonesField = null;
                if (touchTonesProperty != null) {
                    touchTonesField = touchTonesProperty.getValue();
                }
                updateRegistration(0, touchTonesField);
                // safeUnbox turns null into false. This covers a missing model, a missing field
                // and a field holding null.
                touchTonesChecked = DynamicUtil.safeUnbox(touchTonesField != null ? (Boolean) touchTonesField.get() : null);
            }
            if ((dirtyFlags & 0xc00024L) != 0L) {
                ReadOnlyRxProperty vibrateProperty = null;
                if (viewModel != null) {
                    vibrateProperty = viewModel.vibrate;
                }
                updateRegistration(2, vibrateProperty);
                ObservableField vibrateField = null;
                if (vibrateProperty != null) {
                    vibrateField = vibrateProperty.getValue();
                }
                updateRegistration(5, vibrateField);
                vibrateChecked = DynamicUtil.safeUnbox(vibrateField != null ? (Boolean) vibrateField.get() : null);
            }
            // Handlers are rebuilt only on the view model or full-rebind bit, and only with a
            // model. With no model the locals stay null, and the block at the view-update stage
            // detaches every handler.
            if ((dirtyFlags & 0xc00000L) != 0L && viewModel != null) {
                if (this.profileSwitchListener == null) {
                    profileSwitchListener = new ProfileSwitchListener();
                    this.profileSwitchListener = profileSwitchListener;
                } else {
                    profileSwitchListener = this.profileSwitchListener;
                }
                profileSwitchListener.value = viewModel;
                if (viewModel == null) {
                    profileSwitchListener = null;
                }
                if (this.aboutClickListener == null) {
                    aboutClickListener = new AboutClickListener();
                    this.aboutClickListener = aboutClickListener;
                } else {
                    aboutClickListener = this.aboutClickListener;
                }
                aboutClickListener.value = viewModel;
                if (viewModel == null) {
                    aboutClickListener = null;
                }
                if (this.licenseClickListener == null) {
                    licenseClickListener = new LicenseClickListener();
                    this.licenseClickListener = licenseClickListener;
                } else {
                    licenseClickListener = this.licenseClickListener;
                }
                licenseClickListener.value = viewModel;
                if (viewModel == null) {
                    licenseClickListener = null;
                }
                if (this.contactsImportClickListener == null) {
                    contactsImportClickListener = new ContactsImportClickListener();
                    this.contactsImportClickListener = contactsImportClickListener;
                } else {
                    contactsImportClickListener = this.contactsImportClickListener;
                }
                contactsImportClickListener.value = viewModel;
                if (viewModel == null) {
                    contactsImportClickListener = null;
                }
                if (this.ringtoneClickListener == null) {
                    ringtoneClickListener = new RingtoneClickListener();
                    this.ringtoneClickListener = ringtoneClickListener;
                } else {
                    ringtoneClickListener = this.ringtoneClickListener;
                }
                ringtoneClickListener.value = viewModel;
                if (viewModel == null) {
                    ringtoneClickListener = null;
                }
                if (this.ignoreSwitchListener == null) {
                    ignoreSwitchListener = new IgnoreSwitchListener();
                    this.ignoreSwitchListener = ignoreSwitchListener;
                } else {
                    ignoreSwitchListener = this.ignoreSwitchListener;
                }
                ignoreSwitchListener.value = viewModel;
                if (viewModel == null) {
                    ignoreSwitchListener = null;
                }
                if (this.connectFasterListener == null) {
                    connectFasterListener = new ConnectFasterListener();
                    this.connectFasterListener = connectFasterListener;
                } else {
                    connectFasterListener = this.connectFasterListener;
                }
                connectFasterListener.value = viewModel;
                if (viewModel == null) {
                    connectFasterListener = null;
                }
                if (this.resetClickListener == null) {
                    resetClickListener = new ResetClickListener();
                    this.resetClickListener = resetClickListener;
                } else {
                    resetClickListener = this.resetClickListener;
                }
                resetClickListener.value = viewModel;
                if (viewModel == null) {
                    resetClickListener = null;
                }
                if (this.notificationClickListener == null) {
                    notificationClickListener = new NotificationClickListener();
                    this.notificationClickListener = notificationClickListener;
                } else {
                    notificationClickListener = this.notificationClickListener;
                }
                notificationClickListener.value = viewModel;
                if (viewModel == null) {
                    notificationClickListener = null;
                }
                if (this.touchTonesListener == null) {
                    touchTonesListener = new TouchTonesListener();
                    this.touchTonesListener = touchTonesListener;
                } else {
                    touchTonesListener = this.touchTonesListener;
                }
                touchTonesListener.value = viewModel;
                if (viewModel == null) {
                    touchTonesListener = null;
                }
                if (this.vibrateListener == null) {
                    vibrateListener = new VibrateListener();
                    this.vibrateListener = vibrateListener;
                } else {
                    vibrateListener = this.vibrateListener;
                }
                vibrateListener.value = viewModel;
                if (viewModel == null) {
                    vibrateListener = null;
                }
                if (this.allowContactsListener == null) {
                    allowContactsListener = new AllowContactsListener();
                    this.allowContactsListener = allowContactsListener;
                } else {
                    allowContactsListener = this.allowContactsListener;
                }
                allowContactsListener.value = viewModel;
                if (viewModel == null) {
                    allowContactsListener = null;
                }
                if (this.soundQualityClickListener == null) {
                    soundQualityClickListener = new SoundQualityClickListener();
                    this.soundQualityClickListener = soundQualityClickListener;
                } else {
                    soundQualityClickListener = this.soundQualityClickListener;
                }
                soundQualityClickListener.value = viewModel;
                if (viewModel == null) {
                    soundQualityClickListener = null;
                }
                WebsiteClickListener website;
                if (this.websiteClickListener == null) {
                    website = new WebsiteClickListener();
                    this.websiteClickListener = website;
                } else {
                    website = this.websiteClickListener;
                }
                website.value = viewModel;
                websiteClickListener = viewModel == null ? null : website;
            }
            // Connect-faster uses property slot 3 and field slot 12. Example: a new field value
            // sets 0x1000, and 0x1000 & 0xc01008 is non-zero.
            if ((dirtyFlags & 0xc01008L) != 0L) {
                ReadOnlyRxProperty connectFasterProperty = null;
                if (viewModel != null) {
                    connectFasterProperty = viewModel.connectFaster;
                }
                updateRegistration(3, connectFasterProperty);
                ObservableField connectFasterField = null;
                if (connectFasterProperty != null) {
                    connectFasterField = connectFasterProperty.getValue();
                }
                updateRegistration(12, connectFasterField);
                connectFasterChecked = DynamicUtil.safeUnbox(connectFasterField != null ? (Boolean) connectFasterField.get() : null);
            }
            // Allow-contacts-only uses property slot 4 and field slot 19. The same mask, 0xc80010,
            // later gates setChecked on its switch.
            if ((dirtyFlags & 0xc80010L) != 0L) {
                ReadOnlyRxProperty allowContactsOnlyProperty = null;
                if (viewModel != null) {
                    allowContactsOnlyProperty = viewModel.allowContactsOnly;
                }
                updateRegistration(4, allowContactsOnlyProperty);
                ObservableField allowContactsOnlyField = null;
                if (allowContactsOnlyProperty != null) {
                    allowContactsOnlyField = allowContactsOnlyProperty.getValue();
                }
                updateRegistration(19, allowContactsOnlyField);
                allowContactsOnlyChecked = DynamicUtil.safeUnbox(allowContactsOnlyField != null ? (Boolean) allowContactsOnlyField.get() : null);
            }
            // Ignore uses property slot 6 and field slot 10. A change in either refreshes
            // ignoreSwitch only.
            if ((dirtyFlags & 0xc00440L) != 0L) {
                ReadOnlyRxProperty ignoreProperty = null;
                if (viewModel != null) {
                    ignoreProperty = viewModel.ignore;
                }
                updateRegistration(6, ignoreProperty);
                ObservableField ignoreField = null;
                if (ignoreProperty != null) {
                    ignoreField = ignoreProperty.getValue();
                }
                updateRegistration(10, ignoreField);
                ignoreChecked = DynamicUtil.safeUnbox(ignoreField != null ? (Boolean) ignoreField.get() : null);
            }
            // The VoIP service state uses property slot 8 and field slot 18. It drives
            // voipServiceSwitch, whose handler is ProfileSwitchListener.
            if ((dirtyFlags & 0xc40100L) != 0L) {
                ReadOnlyRxProperty voipServiceProperty = null;
                if (viewModel != null) {
                    voipServiceProperty = viewModel.voipService;
                }
                updateRegistration(8, voipServiceProperty);
                ObservableField voipServiceField = null;
                if (voipServiceProperty != null) {
                    voipServiceField = voipServiceProperty.getValue();
                }
                updateRegistration(18, voipServiceField);
                voipServiceChecked = DynamicUtil.safeUnbox(voipServiceField != null ? (Boolean) voipServiceField.get() : null);
            }
            // This is the only source typed RxProperty rather than ReadOnlyRxProperty. A null
            // field leaves the summary text null, which TextViewBindingAdapter writes to the view.
            if ((dirtyFlags & 0xe00200L) != 0L) {
                RxProperty voipServiceSummaryProperty = null;
                if (viewModel != null) {
                    voipServiceSummaryProperty = viewModel.voipServiceSummary;
                }
                updateRegistration(9, voipServiceSummaryProperty);
                ObservableField voipServiceSummaryField = null;
                if (voipServiceSummaryProperty != null) {
                    voipServiceSummaryField = voipServiceSummaryProperty.getValue();
                }
                updateRegistration(21, voipServiceSummaryField);
                if (voipServiceSummaryField != null) {
                    voipServiceSummaryText = (String) voipServiceSummaryField.get();
                }
            }
            // The ringtone summary uses property slot 11 and field slot 15.
            if ((dirtyFlags & 0xc08800L) != 0L) {
                ReadOnlyRxProperty ringtoneSummaryProperty = null;
                if (viewModel != null) {
                    ringtoneSummaryProperty = viewModel.ringtoneSummary;
                }
                updateRegistration(11, ringtoneSummaryProperty);
                ObservableField ringtoneSummaryField = null;
                if (ringtoneSummaryProperty != null) {
                    ringtoneSummaryField = ringtoneSummaryProperty.getValue();
                }
                updateRegistration(15, ringtoneSummaryField);
                if (ringtoneSummaryField != null) {
                    ringtoneSummaryText = (String) ringtoneSummaryField.get();
                }
            }
            // The profile summary uses property slot 14 and field slot 16, and its text goes to
            // profileSummary.
            if ((dirtyFlags & 0xc14000L) != 0L) {
                ReadOnlyRxProperty profileSummaryProperty = null;
                if (viewModel != null) {
                    profileSummaryProperty = viewModel.profileSummary;
                }
                updateRegistration(14, profileSummaryProperty);
                ObservableField profileSummaryField = null;
                if (profileSummaryProperty != null) {
                    profileSummaryField = profileSummaryProperty.getValue();
                }
                updateRegistration(16, profileSummaryField);
                if (profileSummaryField != null) {
                    profileSummaryText = (String) profileSummaryField.get();
                }
            }
            // Here the property is in the higher slot, 17, and the field in slot 7. Both bits
            // still sit in mask 0xc20080.
            if ((dirtyFlags & 0xc20080L) != 0L) {
                ReadOnlyRxProperty bitrateModeSummaryProperty = null;
                if (viewModel != null) {
                    bitrateModeSummaryProperty = viewModel.bitrateModeSummary;
                }
                updateRegistration(17, bitrateModeSummaryProperty);
                ObservableField bitrateModeSummaryField = null;
                if (bitrateModeSummaryProperty != null) {
                    bitrateModeSummaryField = bitrateModeSummaryProperty.getValue();
                }
                updateRegistration(7, bitrateModeSummaryField);
                if (bitrateModeSummaryField != null) {
                    bitrateModeSummaryText = (String) bitrateModeSummaryField.get();
                }
            }
            // The notification summary uses property slot 20 and field slot 13. Example: 0xd02000
            // = 0x800000 + 0x400000 + 0x100000 + 0x2000.
            if ((dirtyFlags & 0xd02000L) != 0L) {
                ReadOnlyRxProperty notificationSummaryProperty = null;
                if (viewModel != null) {
                    notificationSummaryProperty = viewModel.notificationSummary;
                }
                updateRegistration(20, notificationSummaryProperty);
                ObservableField notificationSummaryField = null;
                if (notificationSummaryProperty != null) {
                    notificationSummaryField = notificationSummaryProperty.getValue();
                }
                updateRegistration(13, notificationSummaryField);
                if (notificationSummaryField != null) {
                    notificationSummaryText = (String) notificationSummaryField.get();
                }
            }
        }

        // Handlers are attached before the switch states below are set. A setChecked that changes
        // a switch therefore reaches the newly attached listener, so the handlers see values
        // pushed from the view model as well as user taps.
        if ((dirtyFlags & 0xc00000L) != 0L) {
            this.websiteRow.setOnClickListener(websiteClickListener);
            this.contactsImportRow.setOnClickListener(contactsImportClickListener);
            this.allowContactsOnlySwitch.setOnCheckedChangeListener(allowContactsListener);
            this.bitrateModeRow.setOnClickListener(soundQualityClickListener);
            this.voipServiceSwitch.setOnCheckedChangeListener(profileSwitchListener);
            this.licenseRow.setOnClickListener(licenseClickListener);
            this.notificationRow.setOnClickListener(notificationClickListener);
            this.aboutRow.setOnClickListener(aboutClickListener);
            this.resetRow.setOnClickListener(resetClickListener);
            this.ringtoneRow.setOnClickListener(ringtoneClickListener);
            this.vibrateSwitch.setOnCheckedChangeListener(vibrateListener);
            this.touchTonesSwitch.setOnCheckedChangeListener(touchTonesListener);
            this.connectFasterSwitch.setOnCheckedChangeListener(connectFasterListener);
            this.ignoreSwitch.setOnCheckedChangeListener(ignoreSwitchListener);
        }
        // Each view update repeats the mask of its computing section. A view is touched only when
        // one of its own inputs, the model or the full-rebind bit changed.
        if ((dirtyFlags & 0xc80010L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.allowContactsOnlySwitch, allowContactsOnlyChecked);
        }
        if ((dirtyFlags & 0xc20080L) != 0L) {
            TextViewBindingAdapter.setText(this.bitrateModeSummary, bitrateModeSummaryText);
        }
        if ((dirtyFlags & 0xc40100L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.voipServiceSwitch, voipServiceChecked);
        }
        if ((dirtyFlags & 0xd02000L) != 0L) {
            TextViewBindingAdapter.setText(this.notificationSummary, notificationSummaryText);
        }
        if ((dirtyFlags & 0xc14000L) != 0L) {
            TextViewBindingAdapter.setText(this.profileSummary, profileSummaryText);
        }
        if ((dirtyFlags & 0xc08800L) != 0L) {
            TextViewBindingAdapter.setText(this.ringtoneSummary, ringtoneSummaryText);
        }
        if ((dirtyFlags & 0xc00024L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.vibrateSwitch, vibrateChecked);
        }
        if ((dirtyFlags & 0xe00200L) != 0L) {
            TextViewBindingAdapter.setText(this.voipServiceSummary, voipServiceSummaryText);
        }
        if ((dirtyFlags & 0xc00003L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.touchTonesSwitch, touchTonesChecked);
        }
        if ((dirtyFlags & 0xc01008L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.connectFasterSwitch, connectFasterChecked);
        }
        if ((dirtyFlags & 0xc00440L) != 0L) {
            CompoundButtonBindingAdapter.setChecked(this.ignoreSwitch, ignoreChecked);
        }
    }

    /**
     * Stays true while any bit is set, including the 0x800000 set in the constructor before the
     * first pass.
     */
    @Override
    public final boolean hasPendingBindings() {
        synchronized (this) {
            return dirtyFlags != 0;
        }
    }

    public final ConfigViewModel getViewModel() {
        return viewModel;
    }

    /**
     * Opens the web site for the app language, or shows an alert when no app can open the address.
     */
    public static final class WebsiteClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            // value is assigned by executeBindings before this listener is attached to the row, so
            // a click always sees the model from the latest listener pass.
            ConfigViewModel viewModel = this.value;
            // busy gates the click. It is set here and not cleared anywhere in this method, so
            // further taps on any busy-gated row do nothing until something else resets it.
            if (!viewModel.busy) {
                viewModel.busy = true;
                String url;
                // Any language other than ja, including a null language, gets the en/ path segment
                // appended to the site root. ja keeps the bare root.
                if (!"ja".equals(viewModel.voipApp.getLanguage())) {
                    url = new StringBuilder().append("https://www.phoneapp.example/").append("en/").toString();
                } else {
                    url = "https://www.phoneapp.example/";
                }
                // Both branches leave busy set. The alert path hands the model to
                // WebsiteFailListener, and the success path opens the address through the
                // navigator.
                if (!DeviceStateChecker.canOpenUrl(viewModel.voipApp, url)) {
                    Navigator navigator = viewModel.navigator;
                    String message = viewModel.voipApp.getString(R.string.app_not_exists_error);
                    navigator.showAlert(message, new WebsiteFailListener(viewModel));
                } else {
                    viewModel.navigator.openUrl(url);
                }
            }
        }
    }
    /**
     * Shows a single-choice dialog for call sound quality, with the current setting preselected.
     */
    public static final class SoundQualityClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                String[] labels = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_call_sound_quality_labels);
                String[] values = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_call_sound_quality_values);
                // The preselected index is the position of the stored value within values. Because
                // that index also selects among labels, the two arrays must list entries in the
                // same order. A stored value not found gives -1.
                int selectedIndex = ArraysKt.indexOf(values, viewModel.soundQuality.get());
                Navigator navigator = viewModel.navigator;
                String title = viewModel.voipApp.getString(R.string.config_call_sound_quality_label);
                // No item listener is passed. Selection goes to SoundQualitySelectListener along
                // with the values array, cancel uses the shared INSTANCE, and dismiss receives the
                // model.
                navigator.showSingleChoice(title, labels, selectedIndex, new SoundQualitySelectListener(viewModel, values), null,
                        SoundQualityCancelListener.INSTANCE, new SoundQualityDismissListener(viewModel));
            }
        }
    }
    /**
     * Turning allow-contacts-only on needs confirmation; turning it off takes effect at once.
     */
    public static final class AllowContactsListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            // Compares against the store's subject, not the bound property. A setChecked from the
            // binding that matches the stored value is therefore ignored.
            BehaviorSubject<Boolean> allowContactsOnly = viewModel.configStore._allowContactsOnly;
            Boolean current = (Boolean) allowContactsOnly.getValue();
            if (CheckedChanged != current.booleanValue()) {
                // The store is not written on this path. Only the confirm or cancel listener, each
                // holding the model, acts after the user answers.
                if (CheckedChanged) {
                    Navigator navigator = viewModel.navigator;
                    String message = viewModel.voipApp.getString(R.string.config_allow_contacts_only_confirm);
                    navigator.showConfirm(message, new AllowContactsConfirmListener(viewModel),
                            new AllowContactsCancelListener(viewModel));
                } else {
                    // After the store write, forceNotify is called on the view model's property,
                    // so observers of allowContactsOnly are told even if its value looks
                    // unchanged.
                    viewModel.configStore.setAllowContactsOnly(false);
                    viewModel.allowContactsOnly.forceNotify();
                }
            }
        }
    }
    /**
     * Persists the vibrate switch on every callback. There is no busy check and no comparison with
     * the stored value.
     */
    public static final class VibrateListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            ConfigStore configStore = viewModel.configStore;
            PreferenceStore preferences = configStore.preferences;
            // The preference is written before the subject emits, so subscribers reacting to the
            // emission find the new value already stored.
            preferences.putBoolean(preferences.vibrateKey, CheckedChanged);
            configStore.vibrate.onNext(CheckedChanged);
        }
    }
    /**
     * Same persist-then-emit pattern as VibrateListener, applied to touch tones.
     */
    public static final class TouchTonesListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            ConfigStore configStore = viewModel.configStore;
            PreferenceStore preferences = configStore.preferences;
            preferences.putBoolean(preferences.touchTonesKey, CheckedChanged);
            configStore.touchTones.onNext(CheckedChanged);
        }
    }
    /**
     * Shows a single-choice dialog for the notification setting. The preselected index comes from
     * finding viewModel.notification in config_notification_values.
     */
    public static final class NotificationClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                String[] labels = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_notification_labels);
                String[] values = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_notification_values);
                int selectedIndex = ArraysKt.indexOf(values, viewModel.notification.get());
                Navigator navigator = viewModel.navigator;
                String title = viewModel.voipApp.getString(R.string.config_notification_label);
                // No item listener. The select listener gets the values array to work with, and
                // cancel is a shared instance.
                navigator.showSingleChoice(title, labels, selectedIndex, new NotificationSelectListener(viewModel, values), null,
                        NotificationCancelListener.INSTANCE, new NotificationDismissListener(viewModel));
            }
        }
    }
    /**
     * Opens ResetActivity from the navigator's activity.
     */
    public static final class ResetClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                Navigator navigator = viewModel.navigator;
                Intent intent = new Intent(navigator.activity, ResetActivity.class);
                navigator.activity.startActivity(intent);
                // overridePendingTransition is called directly after startActivity so the slide
                // animation applies to this transition.
                navigator.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }
    /**
     * Turning connect-faster on asks for confirmation; turning it off writes the store directly.
     */
    public static final class ConnectFasterListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            // The comparison uses isConnectFaster(), so a callback that matches the current
            // setting does nothing.
            if (CheckedChanged != viewModel.configStore.isConnectFaster()) {
                if (CheckedChanged) {
                    Navigator navigator = viewModel.navigator;
                    String message = viewModel.voipApp.getString(R.string.config_connect_faster_description);
                    navigator.showConfirm(message, new ConnectFasterConfirmListener(viewModel),
                            new ConnectFasterCancelListener(viewModel));
                } else {
                    viewModel.configStore.setConnectFaster(false);
                }
            }
        }
    }
    /**
     * Persists the ignore switch and emits it, with the same pattern and key order as
     * VibrateListener.
     */
    public static final class IgnoreSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            ConfigStore configStore = viewModel.configStore;
            PreferenceStore preferences = configStore.preferences;
            preferences.putBoolean(preferences.ignoreKey, CheckedChanged);
            configStore.ignore.onNext(CheckedChanged);
        }
    }
    /**
     * Shows the ringtone chooser with the stored ringtone preselected.
     */
    public static final class RingtoneClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                String[] labels = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_ringtone_labels);
                String[] values = viewModel.voipApp.getResources()
                        .getStringArray(R.array.config_ringtone_values);
                int selectedIndex = ArraysKt.indexOf(values, viewModel.ringtone.get());
                Navigator navigator = viewModel.navigator;
                String title = viewModel.voipApp.getString(R.string.config_ringtone_label);
                // Unlike the other two choice dialogs, this one passes a non-null item listener,
                // and its cancel listener also holds the model.
                navigator.showSingleChoice(title, labels, selectedIndex, new RingtoneItemListener(viewModel),
                        new RingtoneSelectListener(viewModel, values),
                        new RingtoneCancelListener(viewModel),
                        new RingtoneDismissListener(viewModel));
            }
        }
    }
    /**
     * Opens ContactsIxportActivity with the same slide transition as the reset and license rows.
     */
    public static final class ContactsImportClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                Navigator navigator = viewModel.navigator;
                Intent intent = new Intent(navigator.activity, ContactsIxportActivity.class);
                navigator.activity.startActivity(intent);
                navigator.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }
    /**
     * Opens LicenseActivity from the navigator's activity, after the busy gate.
     */
    public static final class LicenseClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                Navigator navigator = viewModel.navigator;
                Intent intent = new Intent(navigator.activity, LicenseActivity.class);
                navigator.activity.startActivity(intent);
                navigator.activity.overridePendingTransition(R.anim.right_in, R.anim.left_out);
            }
        }
    }
    /**
     * The about row calls navigator.openProfile. Like the other rows, it leaves busy set.
     */
    public static final class AboutClickListener implements View.OnClickListener{
        ConfigViewModel value;

        @Override
        public final void onClick(final android.view.View view) {
            ConfigViewModel viewModel = this.value;
            if (!viewModel.busy) {
                viewModel.busy = true;
                viewModel.navigator.openProfile();
            }
        }
    }
    /**
     * Bound to voipServiceSwitch. It writes every checked state straight to the store, with no
     * busy check and no comparison with the current value.
     */
    public static final class ProfileSwitchListener implements android.widget.CompoundButton.OnCheckedChangeListener{
        ConfigViewModel value;

        @Override
        public final void onCheckedChanged(final android.widget.CompoundButton view, final boolean CheckedChanged) {
            ConfigViewModel viewModel = this.value;
            viewModel.configStore.setVoipService(CheckedChanged);
        }
    }
}
