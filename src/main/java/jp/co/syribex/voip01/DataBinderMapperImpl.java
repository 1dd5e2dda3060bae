/*
 * Maps layout resource ids to the generated binding classes for this module. A static table turns
 * each R.layout id into an internal number from 1 to 42. getDataBinder looks that number up,
 * checks the root view's tag against the expected layout/<name>_0 string and builds the matching
 * binding, or returns null for layouts it does not know. collectDependencies returns two more
 * mappers, from the androidx base adapters and Epoxy data binding libraries. Looking up a binding
 * by tag string and naming BR ids are not supported here; they give 0 and null.
 */
package jp.co.syribex.voip01;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.List;

import jp.co.syribex.skyphone.R;

import binding.ActivityAboutBinding;
import binding.ActivityContactInfoBinding;
import binding.ActivityContactShortcutConfigBinding;
import binding.ActivityContactsIxportBinding;
import binding.ActivityFreeCallBinding;
import binding.ActivityMainBinding;
import binding.ActivityPrivacyBinding;
import binding.ActivityProfileBinding;
import binding.ActivityResetBinding;
import binding.ActivityStartBinding;
import binding.ActivityTransferInputBinding;
import binding.ActivityUpgradeBinding;
import binding.DialogAppLinkContactBinding;
import binding.DialogGetNumberBinding;
import binding.DialogNewsBinding;
import binding.FragmentConfigBinding;
import binding.FragmentConfigLockedBinding;
import binding.FragmentContactInputBinding;
import binding.FragmentContactsBinding;
import binding.FragmentHistoryBinding;
import binding.FragmentHistoryInfoBinding;
import binding.FragmentKeypadBinding;
import binding.FragmentParentalControlConfigMenuBinding;
import binding.FragmentParentalControlConfigPasswordBinding;
import binding.FragmentParentalControlConfigRecoveryMailBinding;
import binding.FragmentRecyclerViewBinding;
import binding.FragmentTransferPrepExportBinding;
import binding.FragmentTransferPrepInputBinding;
import binding.FragmentTransferPrepResultBinding;
import binding.FragmentTransferPrepStartBinding;
import binding.NotificationFreeCallReceiveBigBinding;
import binding.NotificationFreeCallReceiveBinding;
import binding.PanelFreeCallIncommingBinding;
import binding.PanelFreeCallOutgoingBinding;
import binding.PanelFreeCallTalkBinding;
import binding.PanelFreeCallVideoTalkBinding;
import binding.RowContactsContactBinding;
import binding.RowContactsProfileBinding;
import binding.RowHistoryBinding;
import binding.RowHistoryInfoBinding;
import binding.RowLoadMoreLoaderBinding;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Keys are R.layout ids and values are the internal numbers used by the switch in
     * getDataBinder. The table is static, so it is filled once when the class loads and shared by
     * every instance. A layout id missing from the table reads back as 0, which getDataBinder
     * treats as unknown.
     */
    public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(41);

    static {
        // Numbers 1 to 41 follow the sorted order of the layout names, and each matches the case
        // with the same number below. Adding a layout means adding both an entry here and a case
        // in the switch, with the same number.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_about, 1);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_info, 2);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contact_shortcut_config, 3);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_contacts_ixport, 4);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_free_call, 5);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_main, 6);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_privacy, 7);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_profile, 8);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_reset, 9);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_start, 10);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_transfer_input, 11);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_upgrade, 12);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_app_link_contact, 13);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_get_number, 14);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.dialog_news, 15);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_config, 16);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_config_locked, 17);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contact_input, 18);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_contacts, 19);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history, 20);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_history_info, 21);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_keypad, 22);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parental_control_config_menu, 23);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parental_control_config_password, 24);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_parental_control_config_recovery_mail, 25);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_recycler_view, 26);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transfer_prep_export, 27);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transfer_prep_input, 28);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transfer_prep_result, 29);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_transfer_prep_start, 30);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_free_call_receive, 31);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.notification_free_call_receive_big, 32);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_free_call_incomming, 33);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_free_call_outgoing, 34);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_free_call_talk, 35);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.panel_free_call_video_talk, 36);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_contacts_contact, 37);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_contacts_profile, 38);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_history, 39);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_history_info, 40);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.row_load_more_loader, 41);
        // activity_license gets 42 and, unlike 1 to 41, is handled in the switch by
        // LicenseBinding.bind from the voip01 databinding package rather than by a constructor
        // from the binding package.
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.activity_license, 42);
    }

    @Override // androidx.databinding.DataBinderMapper
    public List<DataBinderMapper> collectDependencies() {
        // The capacity of 2 matches the two mappers added. Each entry is a new instance of another
        // library's generated DataBinderMapperImpl, returned so the caller can use them alongside
        // this mapper.
        ArrayList<DataBinderMapper> result = new ArrayList<>(2);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        result.add(new com.airbnb.epoxy.databinding.DataBinderMapperImpl());
        return result;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // SparseIntArray.get returns 0 for a missing key, so an unknown layout id gives 0 and
        // skips to the final return null. For example, R.layout.fragment_history gives 20, while
        // an id never put in the table gives 0.
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        // Only positive values are handled: 0 is the not-found value, and every stored value is 1
        // or more.
        if (localizedLayoutId > 0) {
            // The tag is read once and used by every case. Because this line runs only for known
            // layouts, a view passed with an unknown layout id is never examined.
            Object tag = view.getTag();
            // A known layout whose root view has no tag fails here with a RuntimeException, before
            // any binding is built. The check runs before the switch, so case 42 also needs a
            // non-null tag even though its value is never compared.
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            // Each case from 1 to 41 accepts exactly one tag, the layout name written as
            // layout/<name>_0. Any other tag throws an IllegalArgumentException naming the layout
            // and the received tag, so a view from a different layout never reaches a binding
            // constructor.
            switch (localizedLayoutId) {
                case 1:
                    // Calling equals on the literal means a tag that is not a String simply
                    // compares false and falls through to the throw, with no cast needed.
                    if ("layout/activity_about_0".equals(tag)) {
                        return new ActivityAboutBinding(component, view);
                    }
                    // Worked case: R.layout.activity_about maps to 1. A root tagged
                    // layout/activity_about_0 returns a new ActivityAboutBinding, while a root
                    // tagged layout/activity_main_0 throws with that tag in the message.
                    throw new IllegalArgumentException("The tag for activity_about is invalid. Received: " + tag);
                case 2:
                    if ("layout/activity_contact_info_0".equals(tag)) {
                        return new ActivityContactInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_info is invalid. Received: " + tag);
                case 3:
                    if ("layout/activity_contact_shortcut_config_0".equals(tag)) {
                        return new ActivityContactShortcutConfigBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contact_shortcut_config is invalid. Received: " + tag);
                case 4:
                    if ("layout/activity_contacts_ixport_0".equals(tag)) {
                        return new ActivityContactsIxportBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_contacts_ixport is invalid. Received: " + tag);
                case 5:
                    if ("layout/activity_free_call_0".equals(tag)) {
                        return new ActivityFreeCallBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_free_call is invalid. Received: " + tag);
                case 6:
                    // activity_main is number 6. Only the exact tag layout/activity_main_0 passes,
                    // so a tag with any other suffix, such as layout/activity_main_1, is rejected.
                    if ("layout/activity_main_0".equals(tag)) {
                        return new ActivityMainBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
                case 7:
                    if ("layout/activity_privacy_0".equals(tag)) {
                        return new ActivityPrivacyBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_privacy is invalid. Received: " + tag);
                case 8:
                    if ("layout/activity_profile_0".equals(tag)) {
                        return new ActivityProfileBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_profile is invalid. Received: " + tag);
                case 9:
                    if ("layout/activity_reset_0".equals(tag)) {
                        return new ActivityResetBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_reset is invalid. Received: " + tag);
                case 10:
                    if ("layout/activity_start_0".equals(tag)) {
                        return new ActivityStartBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_start is invalid. Received: " + tag);
                case 11:
                    if ("layout/activity_transfer_input_0".equals(tag)) {
                        return new ActivityTransferInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_transfer_input is invalid. Received: " + tag);
                case 12:
                    if ("layout/activity_upgrade_0".equals(tag)) {
                        return new ActivityUpgradeBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_upgrade is invalid. Received: " + tag);
                // Cases 13 to 15 cover the dialog_ layouts with the same check-then-construct
                // pattern. Each case number must equal the value stored for that layout in the
                // static table; otherwise the wrong tag string is checked and every view of that
                // layout throws.
                case 13:
                    if ("layout/dialog_app_link_contact_0".equals(tag)) {
                        return new DialogAppLinkContactBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_app_link_contact is invalid. Received: " + tag);
                case 14:
                    if ("layout/dialog_get_number_0".equals(tag)) {
                        return new DialogGetNumberBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_get_number is invalid. Received: " + tag);
                case 15:
                    if ("layout/dialog_news_0".equals(tag)) {
                        return new DialogNewsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for dialog_news is invalid. Received: " + tag);
                // Cases 16 to 30 handle the fragment_ layouts. fragment_config (16) and
                // fragment_config_locked (17) are separate entries with separate tags, so a view
                // from one never yields the other's binding.
                case 16:
                    if ("layout/fragment_config_0".equals(tag)) {
                        return new FragmentConfigBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_config is invalid. Received: " + tag);
                case 17:
                    if ("layout/fragment_config_locked_0".equals(tag)) {
                        return new FragmentConfigLockedBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_config_locked is invalid. Received: " + tag);
                case 18:
                    if ("layout/fragment_contact_input_0".equals(tag)) {
                        return new FragmentContactInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contact_input is invalid. Received: " + tag);
                // fragment_contact_input is 18 and fragment_contacts is 19. The tag, not just the
                // layout id, decides the result, so passing R.layout.fragment_contacts with a
                // fragment_contact_input view throws instead of returning the wrong binding.
                case 19:
                    if ("layout/fragment_contacts_0".equals(tag)) {
                        return new FragmentContactsBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_contacts is invalid. Received: " + tag);
                case 20:
                    if ("layout/fragment_history_0".equals(tag)) {
                        return new FragmentHistoryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_history is invalid. Received: " + tag);
                case 21:
                    if ("layout/fragment_history_info_0".equals(tag)) {
                        return new FragmentHistoryInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_history_info is invalid. Received: " + tag);
                // Trace: getDataBinder(component, view, R.layout.fragment_keypad) reads 22 from
                // the table, finds the root tag layout/fragment_keypad_0 and returns new
                // FragmentKeypadBinding(component, view).
                case 22:
                    if ("layout/fragment_keypad_0".equals(tag)) {
                        return new FragmentKeypadBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_keypad is invalid. Received: " + tag);
                case 23:
                    if ("layout/fragment_parental_control_config_menu_0".equals(tag)) {
                        return new FragmentParentalControlConfigMenuBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_parental_control_config_menu is invalid. Received: " + tag);
                case 24:
                    if ("layout/fragment_parental_control_config_password_0".equals(tag)) {
                        return new FragmentParentalControlConfigPasswordBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_parental_control_config_password is invalid. Received: " + tag);
                case 25:
                    if ("layout/fragment_parental_control_config_recovery_mail_0".equals(tag)) {
                        return new FragmentParentalControlConfigRecoveryMailBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_parental_control_config_recovery_mail is invalid. Received: " + tag);
                case 26:
                    if ("layout/fragment_recycler_view_0".equals(tag)) {
                        return new FragmentRecyclerViewBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_recycler_view is invalid. Received: " + tag);
                // Cases 27 to 30 are the four fragment_transfer_prep_ layouts, numbered in name
                // order: export 27, input 28, result 29, start 30.
                case 27:
                    if ("layout/fragment_transfer_prep_export_0".equals(tag)) {
                        return new FragmentTransferPrepExportBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_transfer_prep_export is invalid. Received: " + tag);
                case 28:
                    if ("layout/fragment_transfer_prep_input_0".equals(tag)) {
                        return new FragmentTransferPrepInputBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_transfer_prep_input is invalid. Received: " + tag);
                case 29:
                    if ("layout/fragment_transfer_prep_result_0".equals(tag)) {
                        return new FragmentTransferPrepResultBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_transfer_prep_result is invalid. Received: " + tag);
                case 30:
                    if ("layout/fragment_transfer_prep_start_0".equals(tag)) {
                        return new FragmentTransferPrepStartBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for fragment_transfer_prep_start is invalid. Received: " + tag);
                // Cases 31 and 32 bind the two notification_free_call_receive layouts; each
                // binding is built from a View with a matching tag, the same as the activity and
                // fragment cases.
                case 31:
                    if ("layout/notification_free_call_receive_0".equals(tag)) {
                        return new NotificationFreeCallReceiveBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for notification_free_call_receive is invalid. Received: " + tag);
                case 32:
                    if ("layout/notification_free_call_receive_big_0".equals(tag)) {
                        return new NotificationFreeCallReceiveBigBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for notification_free_call_receive_big is invalid. Received: " + tag);
                // Cases 33 to 36 are the four panel_free_call_ layouts. The tag string and the
                // layout name must change together, or that case starts throwing for every view of
                // the layout.
                case 33:
                    if ("layout/panel_free_call_incomming_0".equals(tag)) {
                        return new PanelFreeCallIncommingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for panel_free_call_incomming is invalid. Received: " + tag);
                case 34:
                    if ("layout/panel_free_call_outgoing_0".equals(tag)) {
                        return new PanelFreeCallOutgoingBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for panel_free_call_outgoing is invalid. Received: " + tag);
                case 35:
                    if ("layout/panel_free_call_talk_0".equals(tag)) {
                        return new PanelFreeCallTalkBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for panel_free_call_talk is invalid. Received: " + tag);
                case 36:
                    if ("layout/panel_free_call_video_talk_0".equals(tag)) {
                        return new PanelFreeCallVideoTalkBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for panel_free_call_video_talk is invalid. Received: " + tag);
                // Cases 37 to 41 are the row_ layouts; row_load_more_loader (41) is the last
                // binding built through a constructor.
                case 37:
                    if ("layout/row_contacts_contact_0".equals(tag)) {
                        return new RowContactsContactBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_contacts_contact is invalid. Received: " + tag);
                case 38:
                    if ("layout/row_contacts_profile_0".equals(tag)) {
                        return new RowContactsProfileBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_contacts_profile is invalid. Received: " + tag);
                case 39:
                    if ("layout/row_history_0".equals(tag)) {
                        return new RowHistoryBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_history is invalid. Received: " + tag);
                case 40:
                    if ("layout/row_history_info_0".equals(tag)) {
                        return new RowHistoryInfoBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_history_info is invalid. Received: " + tag);
                case 41:
                    if ("layout/row_load_more_loader_0".equals(tag)) {
                        return new RowLoadMoreLoaderBinding(component, view);
                    }
                    throw new IllegalArgumentException("The tag for row_load_more_loader is invalid. Received: " + tag);
                // Reached only for R.layout.activity_license. The tag value is not compared here;
                // the only tag rule applied is the non-null check above. The binding comes from
                // LicenseBinding's static bind(view, component) method instead of a constructor.
                case 42:
                    return jp.co.syribex.voip01.databinding.LicenseBinding.bind(view, component);
            }
        }
        // Reached when the layout id is not in the table, because 0 is not above 0. It is also
        // reached if a table value had no matching case, since the switch has no default.
        return null;
    }

    @Override // androidx.databinding.DataBinderMapper
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Returns null when there are no views, when the layout id is not in the table, or when
        // the first view has a tag; only a known layout whose first view has no tag reaches the
        // throw. No binding is ever built from a view array here, and only views[0] is checked, so
        // later entries never change the result.
        if (views == null || views.length == 0 || INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId) <= 0 || views[0].getTag() != null) {
            return null;
        }
        throw new RuntimeException("view must have a tag");
    }

    /** Returns 0 for every tag: this module's bindings are only looked up by layout id. */
    @Override // androidx.databinding.DataBinderMapper
    public int getLayoutId(String tag) {
        return 0;
    }

    /** Returns null: this module has no BR ids of its own. */
    @Override // androidx.databinding.DataBinderMapper
    public String convertBrIdToString(int localId) {
        return null;
    }
}
