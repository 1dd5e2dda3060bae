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
 * Binds the contact form's six text fields to the view model in both directions. d() copies each
 * field's observable string into its EditText, and the watchers at the end copy typed text back.
 * Dirty bits 0–11 are per-field change ids, 0x1000 marks a new view model, and 0x2000 marks the
 * first pass.
 */
public final class ContactInputBinding extends android.a.n {

    private static final android.a.n.b_2 sIncludes;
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
    private ContactInputViewModel mViewModel;
    private long mDirtyFlags;

    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices 7–11 are the layout containers, mapped from their resource ids. Indices 0–6 are
        // the root and the six inputs, whose tags are cleared below.
        sViewsWithIds.put(R.id.contact_input_name_layout, 7);
        sViewsWithIds.put(R.id.contact_input_last_name_layout, 8);
        sViewsWithIds.put(R.id.contact_input_first_name_layout, 9);
        sViewsWithIds.put(R.id.contact_input_last_kana_layout, 10);
        sViewsWithIds.put(R.id.contact_input_first_kana_layout, 11);
    }

    private ContactInputBinding(android.a.d_2 component, View root) {
        // The 12 here matches the field ids 0–11 that a(int, int) dispatches. The 12 passed to
        // a(...) below is the view count, covering indices 0–11.
        super(component, root, 12);
        long l;
        mDirtyFlags = -1;
        Object[] objArr = a(component, root, 12, sIncludes, sViewsWithIds);
        lastNameInput = (EditText) objArr[4];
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
        a(root);
        synchronized (this) {
            // Only the first-pass bit 0x2000 is set. Every field mask includes it, so the first
            // update reads all six fields and also attaches the text watchers.
            l = 8192;
            mDirtyFlags = l;
        }
        g();
    }

    public static ContactInputBinding bind(View view, android.a.d_2 component) {
        // A null or different tag fails the equals check, so a view from another layout throws,
        // with its tag in the message.
        if ("layout/activity_contact_input_0".equals(view.getTag()))
            return new ContactInputBinding(component, view);
        throw new RuntimeException((new StringBuilder()).append("view tag isn't correct on view:").append(view.getTag()).toString());
    }

    /**
     * Only change id 0 marks this field dirty; any other id returns false as not handled. Each of
     * the twelve methods sets bit 1 << n for field n, so field 4 sets 0x10.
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
     * 0x1000 is in every field mask, so a new view model re-reads all six fields. 0x2000 is not
     * set, so the watchers are not attached a second time.
     */
    public final void setViewModel(ContactInputViewModel contactinputviewmodel) {
        mViewModel = contactinputviewmodel;
        long l;
        synchronized (this) {
            l = mDirtyFlags;
            mDirtyFlags = l | 0x1000;
        }
        b();
        super.g();
    }

    @Override
    protected final boolean a(int i, int i1) {
        // Field ids outside 0–11 fall through to false.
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
    protected final void d() {
        String lastNameObservableGet = null;
        String firstNameObservableGet = null;
        String lastKanaObservableGet = null;
        String firstKanaObservableGet = null;

        String nameObservableGet = null;
        String kanaObservableGet = null;
        android.a.j modelFieldLastNameObservable;
        android.a.j modelFieldFirstNameObservable;
        android.a.j modelFieldFirstKanaObservable;
        android.a.j modelFieldLastKanaObservable;
        android.a.j modelFieldKanaObservable;
        android.a.j modelFieldNameObservable;
        long flag;
        // The flags are read and cleared under the lock, so bits set by a change arriving during
        // this pass survive for the next one.
        synchronized (this) {
            flag = mDirtyFlags;
            mDirtyFlags = 0;
        }
        ContactInputViewModel viewModel = mViewModel;
        // Each block reads a holder from the view model and then its observable, passing each with
        // its own field id. The mask tests those two ids plus 0x1000 and 0x2000. For example,
        // lastName uses ids 3 and 5, giving 0x08 | 0x20 | 0x3000 = 0x3028.
        if ((flag & 0x3fff) != 0) {
            if ((flag & 0x3028) != 0) { // 0x3028=[0011][0000 0010 1000]
                // If the view model, holder or observable is null, the string stays null, and null
                // is written into the EditText below.
                jp.a.a.a.b_2 modelLastName = viewModel != null ? viewModel.lastName : null;
                a(3, modelLastName);
                modelFieldLastNameObservable = modelLastName != null ? modelLastName.a : null;
                a(5, modelFieldLastNameObservable);
                if (modelFieldLastNameObservable != null) {
                    lastNameObservableGet = (String) modelFieldLastNameObservable.c();
                }
            }
            if ((flag & 0x3210) != 0) { // 0x3210=[0011][0010 0001 0000]
                jp.a.a.a.b_2 modelFirstName = viewModel != null ?  viewModel.firstName : null;
                a(4, modelFirstName);
                modelFieldFirstNameObservable = modelFirstName != null ? modelFirstName.a : null;
                a(9, modelFieldFirstNameObservable);
                if (modelFieldFirstNameObservable != null) {
                    firstNameObservableGet = (String) modelFieldFirstNameObservable.c();
                }
            }
            if ((flag & 0x3044) != 0) { // 0x3044=[0011][0000 0100 0100]
                jp.a.a.a.b_2 modelFirstKana = viewModel != null ? viewModel.firstKana : null;
                a(6, modelFirstKana);
                modelFieldFirstKanaObservable = null;
                if (modelFirstKana != null) {
                    modelFieldFirstKanaObservable = modelFirstKana.a;
                }
                a(2, modelFieldFirstKanaObservable);
                if (modelFieldFirstKanaObservable != null) {
                    firstKanaObservableGet = (String) modelFieldFirstKanaObservable.c();
                }
            }
            if ((flag & 0x3880) != 0) { // 0x3880=[0011][1000 1000 0000]
                jp.a.a.a.b_2 modelKana = viewModel != null ? viewModel.kana : null;
                a(7, modelKana);
                modelFieldKanaObservable = modelKana != null ? modelKana.a : null;
                a(11, modelFieldKanaObservable);
                if (modelFieldKanaObservable != null) {
                    kanaObservableGet = (String) modelFieldKanaObservable.c();
                }
            }
            if ((flag & 0x3102) != 0) { // 0x3102=[0011][0001 0000 0010]
                jp.a.a.a.b_2 modelLastKana = viewModel != null ? viewModel.lastKana : null;
                a(8, modelLastKana);
                modelFieldLastKanaObservable = modelLastKana != null ? modelLastKana.a : null;
                a(1, modelFieldLastKanaObservable);
                if (modelFieldLastKanaObservable != null) {
                    lastKanaObservableGet = (String) modelFieldLastKanaObservable.c();
                }
            }
            if ((flag & 0x3401) != 0) { // 0x3401=[0011][0100 0000 0001]
                jp.a.a.a.b_2 modelName = viewModel != null ? viewModel.name : null;
                a(10, modelName);
                modelFieldNameObservable = modelName != null ? modelName.a : null;
                a(0, modelFieldNameObservable);
                if (modelFieldNameObservable != null) {
                    nameObservableGet = (String) modelFieldNameObservable.c();
                }
            }
        }
        if ((flag & 0x3028) != 0) { // 0x3028=[0011][0000 0010 1000]
            android.a.a.c_2.a(lastNameInput, lastNameObservableGet);
        }
        // Watchers are attached only on the first pass, because only the constructor sets 0x2000.
        if ((flag & 0x2000) != 0) { // 0x2000=[0010][0000 0000 0000]
            android.a.a.c_2.a(lastNameInput, mLastNameChanged);
            android.a.a.c_2.a(firstNameInput, mFirstNameChanged);
            android.a.a.c_2.a(lastKanaInput, mLastKanaChanged);
            android.a.a.c_2.a(firstKanaInput, mFirstKanaChanged);
            android.a.a.c_2.a(nameInput, mNameChanged);
            android.a.a.c_2.a(kanaInput, mKanaChanged);
        }
        if ((flag & 0x3210) != 0) { // 0x3210=[0011][0010 0001 0000]
            android.a.a.c_2.a(firstNameInput, firstNameObservableGet);
        }
        if ((flag & 0x3102) != 0) { // 0x3102=[0011][0001 0000 0010]
            android.a.a.c_2.a(lastKanaInput, lastKanaObservableGet);
        }
        if ((flag & 0x3044) != 0) { // 0x3044=[0011][0000 0100 0100]
            android.a.a.c_2.a(firstKanaInput, firstKanaObservableGet);
        }
        if ((flag & 0x3401) != 0) { // 0x3401=[0011][0100 0000 0001]
            android.a.a.c_2.a(nameInput, nameObservableGet);
        }
        if ((flag & 0x3880) != 0) { // 0x3880=[0011][1000 1000 0000]
            android.a.a.c_2.a(kanaInput, kanaObservableGet);
        }
    }

    @Override
    public final boolean e() {
        synchronized (this) {
            // Returns true while any bit is set, including bits raised after a pass has started.
            return mDirtyFlags != 0;
        }
    }

    public final ContactInputViewModel getViewModel() {
        return mViewModel;
    }

    /**
     * Field initializers run before the constructor body, so all six watchers are assigned before
     * the constructor's first update refers to them.
     */
    private android.a.g mLastNameChanged = new android.a.g() {
        public final void a() {
            // mViewModel is read at each text change, so after setViewModel the typed text goes to
            // the new model. If any link in the chain is null, the text is dropped.
            String s = android.a.a.c_2.a(lastNameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 lastName = viewModel.lastName;
                if (lastName != null) {
                    android.a.j observable = lastName.a;
                    if (observable != null) {
                        observable.a(s);
                    }
                }
            }
        }
    };
    private android.a.g mFirstNameChanged = new android.a.g() {
        public final void a() {
            String s = android.a.a.c_2.a(firstNameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 modelFirstName = viewModel.firstName;
                if (modelFirstName != null) {
                    android.a.j modelFirstNameObserbable = modelFirstName.a;
                    if (modelFirstNameObserbable != null) {
                        modelFirstNameObserbable.a(s);
                    }
                }
            }
        }
    };
    private android.a.g mLastKanaChanged = new android.a.g() {
        public final void a() {
            String s = android.a.a.c_2.a(lastKanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 lastKana = viewModel.lastKana;
                if (lastKana != null) {
                    android.a.j modelLastKanaObserbable = lastKana.a;
                    if (modelLastKanaObserbable != null) {
                        modelLastKanaObserbable.a(s);
                    }
                }
            }
        }
    };
    private android.a.g mFirstKanaChanged = new android.a.g() {
        public final void a() {
            String s = android.a.a.c_2.a(firstKanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 firstKana = viewModel.firstKana;
                if (firstKana != null) {
                    android.a.j modelFirstKanaObserbable = firstKana.a;
                    if (modelFirstKanaObserbable != null) {
                        modelFirstKanaObserbable.a(s);
                    }
                }
            }
        }
    };
    private android.a.g mNameChanged = new android.a.g() {
        public final void a() {
            String nameOnTextChanged = android.a.a.c_2.a(nameInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 name = viewModel.name;
                if (name != null) {
                    android.a.j nameObserbable = name.a;
                    if (nameObserbable != null) {
                        nameObserbable.a(nameOnTextChanged);
                    }
                }
            }
        }
    };
    private android.a.g mKanaChanged = new android.a.g() {
        public final void a() {
            String kanaOnTextChanged = android.a.a.c_2.a(kanaInput);
            ContactInputViewModel viewModel = mViewModel;
            if (viewModel != null) {
                jp.a.a.a.b_2 kana = viewModel.kana;
                if (kana != null) {
                    android.a.j modelNameObserbable = kana.a;
                    if (modelNameObserbable != null) {
                        modelNameObserbable.a(kanaOnTextChanged);
                    }
                }
            }
        }
    };
}
