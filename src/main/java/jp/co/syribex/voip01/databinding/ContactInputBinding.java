/*
 * Keeps six contact-name EditTexts in step with six string ObservableFields of a
 * ContactInputViewModel, each reached through an RxProperty whose getValue() yields the field.
 * bind() checks the root's layout tag and builds the binding, whose constructor maps the views and
 * schedules a first pass. Changes to the observables arrive through onFieldChange, which turns a
 * local field id into a dirty bit. executeBindings() then re-reads and re-registers only the
 * groups whose mask hits a set bit, and pushes their strings into the EditTexts. Typed text goes
 * the other way through six InverseBindingListeners that write into the current view model, and
 * mDirtyFlags, shared by all these paths, is touched only under the instance lock.
 */
package jp.co.syribex.voip01.databinding;

import android.support.design.widget.TextInputLayout;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.ContactInputViewModel;

/**
 * Binds the contact form's six text fields to the view model in both directions. executeBindings() copies each
 * field's observable string into its EditText, and the watchers at the end copy typed text back.
 * Dirty bits 0–11 are per-field change ids, 0x1000 marks a new view model, and 0x2000 marks the
 * first pass.
 */
public final class ContactInputBinding extends androidx.databinding.ViewDataBinding {

    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * Maps the resource ids of nameLayout and the four TextInputLayouts to slots 7–11 of the array
     * from mapBindings; the seven views in slots 0–6 are located by their binding tags instead.
     */
    private static final SparseIntArray sViewsWithIds;
    public final EditText firstKanaInput;
    public final TextInputLayout firstKanaLayout;
    public final EditText firstNameInput;
    public final TextInputLayout firstNameLayout;
    public final EditText kanaInput;
    public final EditText lastKanaInput;
    public final TextInputLayout lastKanaLayout;
    public final EditText lastNameInput;
    public final TextInputLayout lastNameLayout;
    public final LinearLayout nameLayout;
    public final EditText nameInput;
    private final ScrollView scrollView;
    /**
     * Read at call time by executeBindings() and by every watcher, so typed text always goes to
     * whichever model was set last.
     */
    private ContactInputViewModel mViewModel;
    /**
     * Bit set of pending work; every read and write happens inside synchronized(this).
     */
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.contact_input_name_layout, 7);
        sViewsWithIds.put(R.id.contact_input_last_name_layout, 8);
        sViewsWithIds.put(R.id.contact_input_first_name_layout, 9);
        sViewsWithIds.put(R.id.contact_input_last_kana_layout, 10);
        sViewsWithIds.put(R.id.contact_input_first_kana_layout, 11);
    }

    private ContactInputBinding(androidx.databinding.DataBindingComponent component, View root) {
        // The 12 here matches the field ids 0–11 that onFieldChange dispatches. The 12 passed to
        // mapBindings(...) below is the view count, covering indices 0–11.
        super(component, root, 12);
        long l;
        // All bits are set while the views are mapped, and only the first-pass bit is kept once
        // mapping is done.
        mDirtyFlags = -1;
        // Slot 0 is the root ScrollView, slots 1–6 are the tagged EditTexts, and slots 7–11 come
        // from sViewsWithIds.
        Object[] objArr = mapBindings(component, root, 12, sIncludes, sViewsWithIds);
        lastNameInput = (EditText) objArr[4];
        // Clears the tag that mapBindings used to find this view; the id-mapped layouts keep their
        // tags.
        lastNameInput.setTag(null);
        firstKanaLayout = (TextInputLayout) objArr[11];
        firstNameInput = (EditText) objArr[2];
        firstNameInput.setTag(null);
        firstNameLayout = (TextInputLayout) objArr[9];
        lastKanaInput = (EditText) objArr[3];
        lastKanaInput.setTag(null);
        lastKanaLayout = (TextInputLayout) objArr[10];
        firstKanaInput = (EditText) objArr[1];
        firstKanaInput.setTag(null);
        lastNameLayout = (TextInputLayout) objArr[8];
        nameInput = (EditText) objArr[6];
        nameInput.setTag(null);
        nameLayout = (LinearLayout) objArr[7];
        kanaInput = (EditText) objArr[5];
        kanaInput.setTag(null);
        scrollView = (ScrollView) objArr[0];
        scrollView.setTag(null);
        setRootTag(root);
        synchronized (this) {
            // 8192 is 0x2000 alone; since every group mask contains it, the first
            // executeBindings() fills all six fields and attaches all six watchers, even before
            // any view model is set.
            l = 8192;
            mDirtyFlags = l;
        }
        // Schedules executeBindings() instead of running it inside the constructor.
        requestRebind();
    }

    /**
     * Accepts only a root tagged for this layout; any other tag, null included, throws
     * RuntimeException with that tag in the message.
     */
    public static ContactInputBinding bind(View view, androidx.databinding.DataBindingComponent component) {
        if ("layout/activity_contact_input_0".equals(view.getTag()))
            return new ContactInputBinding(component, view);
        throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * Marks field 0 (the name ObservableField) dirty only for property id 0; returning true tells
     * the superclass that a rebind is needed, and any other property id is ignored.
     */
    private boolean onChangeModelField0(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 1;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Each onChangeModelFieldN below follows the same rule with bit 1<<N, for example field 5 (the
     * lastName ObservableField) sets 0x20.
     */
    private boolean onChangeModelField1(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 2;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField2(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 4;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField3(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 8;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField4(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x10;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField5(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x20;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField6(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x40;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField7(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x80;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField8(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x100;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField9(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x200;
            }
            return true;
        } else {
            return false;
        }
    }

    private boolean onChangeModelField10(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x400;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Field 11, the kana ObservableField, has the highest per-field bit; 0x1000 and 0x2000 are not
     * set by field changes.
     */
    private boolean onChangeModelField11(int i) {
        if (i == 0) {
            synchronized (this) {
                mDirtyFlags |= 0x800;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * ORing in 0x1000 hits every group mask, so the next pass re-reads all six properties from the
     * new model and moves each registration to them; a null model yields six null strings.
     */
    public final void setViewModel(ContactInputViewModel contactinputviewmodel) {
        mViewModel = contactinputviewmodel;
        long l;
        synchronized (this) {
            l = mDirtyFlags;
            mDirtyFlags = l | 0x1000;
        }
        b();
        super.requestRebind();
    }

    @Override
    protected final boolean onFieldChange(int i, Object object, int i1) {
        // Routes a local field id to its dirty bit: 0 name, 1 lastKana, 2 firstKana, 9 firstName
        // and 11 kana are ObservableFields, 5 the lastName ObservableField, and 3, 4, 6, 7, 8 and
        // 10 the RxProperties; ids outside 0–11 return false.
        switch (i) {
            default:
                return false;

            case 0:
                return onChangeModelField0(i1);

            case 1:
                return onChangeModelField1(i1);

            case 2:
                return onChangeModelField2(i1);

            case 3:
                return onChangeModelField3(i1);

            case 4:
                return onChangeModelField4(i1);

            case 5:
                return onChangeModelField5(i1);

            case 6:
                return onChangeModelField6(i1);

            case 7:
                return onChangeModelField7(i1);

            case 8:
                return onChangeModelField8(i1);

            case 9:
                return onChangeModelField9(i1);

            case 10:
                return onChangeModelField10(i1);

            case 11:
                return onChangeModelField11(i1);
        }
    }

    @Override
    protected final void executeBindings() {
        String lastNameObservableGet = null;
        String firstNameObservableGet = null;
        String lastKanaObservableGet = null;
        String firstKanaObservableGet = null;

        String nameObservableGet = null;
        String kanaObservableGet = null;
        androidx.databinding.ObservableField modelFieldLastNameObservable;
        androidx.databinding.ObservableField modelFieldFirstNameObservable;
        androidx.databinding.ObservableField modelFieldFirstKanaObservable;
        androidx.databinding.ObservableField modelFieldLastKanaObservable;
        androidx.databinding.ObservableField modelFieldKanaObservable;
        androidx.databinding.ObservableField modelFieldNameObservable;
        long flag;
        synchronized (this) {
            // Snapshot and clear in one locked step, so a change arriving during this pass sets a
            // fresh bit and causes another pass instead of being lost.
            flag = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactInputViewModel viewModel = mViewModel;
        // 0x3fff spans bits 0–13, all per-field bits plus the model and first-pass bits.
        if ((flag & 0x3fff) != 0) {
            // Example: a new value in the lastName ObservableField sets 0x20, and 0x3028 & 0x20 is
            // nonzero, so only this group runs, while for instance 0x3210 & 0x20 is 0 and
            // firstName is left alone.
            if ((flag & 0x3028) != 0) { // 0x3028=[0011][0000 0010 1000]
                jp.keita.kagurazaka.rxproperty.RxProperty modelLastName = viewModel != null ? viewModel.lastName : null;
                // Registers the RxProperty as id 3 and, below, its current ObservableField as id
                // 5, so a swapped-out field stops reporting and the new one reports through
                // onFieldChange.
                updateRegistration(3, modelLastName);
                modelFieldLastNameObservable = modelLastName != null ? modelLastName.getValue() : null;
                updateRegistration(5, modelFieldLastNameObservable);
                if (modelFieldLastNameObservable != null) {
                    // The raw ObservableField is cast to String; a group whose chain hits null
                    // leaves its string null.
                    lastNameObservableGet = (String) modelFieldLastNameObservable.get();
                }
            }
            if ((flag & 0x3210) != 0) { // 0x3210=[0011][0010 0001 0000]
                jp.keita.kagurazaka.rxproperty.RxProperty modelFirstName = viewModel != null ?  viewModel.firstName : null;
                updateRegistration(4, modelFirstName);
                modelFieldFirstNameObservable = modelFirstName != null ? modelFirstName.getValue() : null;
                updateRegistration(9, modelFieldFirstNameObservable);
                if (modelFieldFirstNameObservable != null) {
                    firstNameObservableGet = (String) modelFieldFirstNameObservable.get();
                }
            }
            if ((flag & 0x3044) != 0) { // 0x3044=[0011][0000 0100 0100]
                jp.keita.kagurazaka.rxproperty.RxProperty modelFirstKana = viewModel != null ? viewModel.firstKana : null;
                updateRegistration(6, modelFirstKana);
                modelFieldFirstKanaObservable = null;
                if (modelFirstKana != null) {
                    modelFieldFirstKanaObservable = modelFirstKana.getValue();
                }
                // Same pattern as the other groups: the RxProperty is field 6 and its
                // ObservableField is field 2.
                updateRegistration(2, modelFieldFirstKanaObservable);
                if (modelFieldFirstKanaObservable != null) {
                    firstKanaObservableGet = (String) modelFieldFirstKanaObservable.get();
                }
            }
            if ((flag & 0x3880) != 0) { // 0x3880=[0011][1000 1000 0000]
                jp.keita.kagurazaka.rxproperty.RxProperty modelKana = viewModel != null ? viewModel.kana : null;
                updateRegistration(7, modelKana);
                modelFieldKanaObservable = modelKana != null ? modelKana.getValue() : null;
                updateRegistration(11, modelFieldKanaObservable);
                if (modelFieldKanaObservable != null) {
                    kanaObservableGet = (String) modelFieldKanaObservable.get();
                }
            }
            if ((flag & 0x3102) != 0) { // 0x3102=[0011][0001 0000 0010]
                jp.keita.kagurazaka.rxproperty.RxProperty modelLastKana = viewModel != null ? viewModel.lastKana : null;
                updateRegistration(8, modelLastKana);
                modelFieldLastKanaObservable = modelLastKana != null ? modelLastKana.getValue() : null;
                updateRegistration(1, modelFieldLastKanaObservable);
                if (modelFieldLastKanaObservable != null) {
                    lastKanaObservableGet = (String) modelFieldLastKanaObservable.get();
                }
            }
            if ((flag & 0x3401) != 0) { // 0x3401=[0011][0100 0000 0001]
                jp.keita.kagurazaka.rxproperty.RxProperty modelName = viewModel != null ? viewModel.name : null;
                updateRegistration(10, modelName);
                modelFieldNameObservable = modelName != null ? modelName.getValue() : null;
                updateRegistration(0, modelFieldNameObservable);
                if (modelFieldNameObservable != null) {
                    nameObservableGet = (String) modelFieldNameObservable.get();
                }
            }
        }
        // Each setText is gated by the same mask as its read block, so a string is pushed only
        // when it was read in this pass, and untouched fields keep the user's text.
        if ((flag & 0x3028) != 0) { // 0x3028=[0011][0000 0010 1000]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(lastNameInput, lastNameObservableGet);
        }
        // Watchers are attached once, on the first pass; later passes only push text.
        if ((flag & 0x2000) != 0) { // 0x2000=[0010][0000 0000 0000]
            // The null arguments leave the before, on and after callbacks unset, so only the
            // inverse listener runs on each edit.
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(lastNameInput, null, null, null, mLastNameChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(firstNameInput, null, null, null, mFirstNameChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(lastKanaInput, null, null, null, mLastKanaChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(firstKanaInput, null, null, null, mFirstKanaChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(nameInput, null, null, null, mNameChanged);
            androidx.databinding.adapters.TextViewBindingAdapter.setTextWatcher(kanaInput, null, null, null, mKanaChanged);
        }
        if ((flag & 0x3210) != 0) { // 0x3210=[0011][0010 0001 0000]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(firstNameInput, firstNameObservableGet);
        }
        if ((flag & 0x3102) != 0) { // 0x3102=[0011][0001 0000 0010]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(lastKanaInput, lastKanaObservableGet);
        }
        if ((flag & 0x3044) != 0) { // 0x3044=[0011][0000 0100 0100]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(firstKanaInput, firstKanaObservableGet);
        }
        if ((flag & 0x3401) != 0) { // 0x3401=[0011][0100 0000 0001]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(nameInput, nameObservableGet);
        }
        if ((flag & 0x3880) != 0) { // 0x3880=[0011][1000 1000 0000]
            androidx.databinding.adapters.TextViewBindingAdapter.setText(kanaInput, kanaObservableGet);
        }
    }

    @Override
    public final boolean hasPendingBindings() {
        // True while any dirty bit, including the first-pass bit from the constructor, is still
        // unprocessed.
        synchronized (this) {
            return mDirtyFlags != 0;
        }
    }

    public final ContactInputViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Copies lastNameInput's text into the current model's lastName field; if the model, the
     * RxProperty or its field is null, the text is dropped. The set() notifies field 5, which
     * marks 0x20 and triggers a pass that pushes the same text back.
     */
    private androidx.databinding.InverseBindingListener mLastNameChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String s = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastNameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty lastName = viewModel.lastName;
                if (lastName != null) {
                    androidx.databinding.ObservableField observable = lastName.getValue();
                    if (observable != null) {
                        observable.set(s);
                    }
                }
            }
        }
    };
    /**
     * Same path for firstNameInput; the set() reaches this binding as field 9, bit 0x200.
     */
    private androidx.databinding.InverseBindingListener mFirstNameChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String s = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstNameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty modelFirstName = viewModel.firstName;
                if (modelFirstName != null) {
                    androidx.databinding.ObservableField modelFirstNameObserbable = modelFirstName.getValue();
                    if (modelFirstNameObserbable != null) {
                        modelFirstNameObserbable.set(s);
                    }
                }
            }
        }
    };
    /**
     * Same path for lastKanaInput; the set() reaches this binding as field 1, bit 0x2.
     */
    private androidx.databinding.InverseBindingListener mLastKanaChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String s = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(lastKanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty lastKana = viewModel.lastKana;
                if (lastKana != null) {
                    androidx.databinding.ObservableField modelLastKanaObserbable = lastKana.getValue();
                    if (modelLastKanaObserbable != null) {
                        modelLastKanaObserbable.set(s);
                    }
                }
            }
        }
    };
    /**
     * Same path for firstKanaInput; the set() reaches this binding as field 2, bit 0x4.
     */
    private androidx.databinding.InverseBindingListener mFirstKanaChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String s = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(firstKanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty firstKana = viewModel.firstKana;
                if (firstKana != null) {
                    androidx.databinding.ObservableField modelFirstKanaObserbable = firstKana.getValue();
                    if (modelFirstKanaObserbable != null) {
                        modelFirstKanaObserbable.set(s);
                    }
                }
            }
        }
    };
    /**
     * Same path for nameInput; the set() reaches this binding as field 0, bit 0x1.
     */
    private androidx.databinding.InverseBindingListener mNameChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String nameOnTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(nameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty name = viewModel.name;
                if (name != null) {
                    androidx.databinding.ObservableField nameObserbable = name.getValue();
                    if (nameObserbable != null) {
                        nameObserbable.set(nameOnTextChanged);
                    }
                }
            }
        }
    };
    /**
     * Same path for kanaInput; the set() reaches this binding as field 11, bit 0x800.
     */
    private androidx.databinding.InverseBindingListener mKanaChanged = new androidx.databinding.InverseBindingListener() {
        public final void onChange() {
            String kanaOnTextChanged = androidx.databinding.adapters.TextViewBindingAdapter.getTextString(kanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.keita.kagurazaka.rxproperty.RxProperty kana = viewModel.kana;
                if (kana != null) {
                    androidx.databinding.ObservableField modelNameObserbable = kana.getValue();
                    if (modelNameObserbable != null) {
                        modelNameObserbable.set(kanaOnTextChanged);
                    }
                }
            }
        }
    };
}
