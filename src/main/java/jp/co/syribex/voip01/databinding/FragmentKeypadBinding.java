/*
 * Finds every view of the keypad layout once and keeps three of them in step with a
 * KeypadViewModel: the backspace button's enabled state, the title text and the number field.
 * setViewModel stores the model and sets a dirty bit. executeBindings later reads the model's
 * state, number and name properties, registers listeners on each property and on the value it
 * returns, and writes the results into the views. When a watched object reports a change,
 * onFieldChange routes it by local field id to a handler that sets that field's bit, so only the
 * views fed by changed bits are rewritten. The dirtyFlags bit set is shared by these paths and
 * guarded by synchronizing on the binding.
 */
package jp.co.syribex.voip01.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import jp.co.syribex.skyphone.R;
import jp.co.syribex.voip01.presentation.viewmodel.KeypadViewModel;

public final class FragmentKeypadBinding extends androidx.databinding.ViewDataBinding {
  private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
  /**
   * Maps layout view ids to slots in the array that mapBindings returns. Slots 0 to 3 are not
   * listed here, so those four views are found by their binding tags, and only slots 4 to 26 come
   * through this table.
   */
  private static final SparseIntArray sViewsWithIds;
  static {
    sViewsWithIds = new SparseIntArray();
    sViewsWithIds.put(R.id.keypad_num1_button, 4);
    sViewsWithIds.put(R.id.keypad_num1_button_text, 5);
    sViewsWithIds.put(R.id.keypad_num2_button, 6);
    sViewsWithIds.put(R.id.keypad_num2_button_text, 7);
    sViewsWithIds.put(R.id.keypad_num3_button, 8);
    sViewsWithIds.put(R.id.keypad_num3_button_text, 9);
    sViewsWithIds.put(R.id.keypad_num4_button, 10);
    sViewsWithIds.put(R.id.keypad_num4_button_text, 11);
    sViewsWithIds.put(R.id.keypad_num5_button, 12);
    sViewsWithIds.put(R.id.keypad_num5_button_text, 13);
    sViewsWithIds.put(R.id.keypad_num6_button, 14);
    sViewsWithIds.put(R.id.keypad_num6_button_text, 15);
    sViewsWithIds.put(R.id.keypad_num7_button, 16);
    sViewsWithIds.put(R.id.keypad_num7_button_text, 17);
    sViewsWithIds.put(R.id.keypad_num8_button, 18);
    sViewsWithIds.put(R.id.keypad_num8_button_text, 19);
    sViewsWithIds.put(R.id.keypad_num9_button, 20);
    sViewsWithIds.put(R.id.keypad_num9_button_text, 21);
    sViewsWithIds.put(R.id.keypad_call_button, 22);
    sViewsWithIds.put(R.id.keypad_call_button_text, 23);
    sViewsWithIds.put(R.id.keypad_num0_button, 24);
    sViewsWithIds.put(R.id.keypad_num0_button_text, 25);
    sViewsWithIds.put(R.id.keypad_backspace_button_text, 26);
  }
  // views
  public final TextView backspaceButtonText;
  public final ImageButton callButton;
  public final TextView callButtonText;
  public final TextView titleText;
  public final ImageButton num0Button;
  public final TextView num0ButtonText;
  public final ImageButton num1Button;
  public final TextView num1ButtonText;
  public final ImageButton num2Button;
  public final TextView num2ButtonText;
  public final ImageButton num3Button;
  public final TextView num3ButtonText;
  public final ImageButton num4Button;
  public final TextView num4ButtonText;
  public final ImageButton num5Button;
  public final TextView num5ButtonText;
  public final ImageButton num6Button;
  public final TextView num6ButtonText;
  public final ImageButton num7Button;
  public final TextView num7ButtonText;
  public final ImageButton num8Button;
  public final TextView num8ButtonText;
  public final ImageButton num9Button;
  public final TextView num9ButtonText;
  public final ImageButton backspaceButton;
  public final EditText numberField;
  private final LinearLayout rootLayout;
  // variables
  private KeypadViewModel viewModel;

  /**
   * Starts all-ones, so hasPendingBindings() reports pending work until the constructor narrows it to 0x80.
   */
  private long dirtyFlags = -1;
  private FragmentKeypadBinding(androidx.databinding.DataBindingComponent bindingComponent, View root) {
    // The 6 matches the local field ids 0 to 5 dispatched in onFieldChange.
    super(bindingComponent, root,6);
    // Allocates 27 slots, indices 0 to 26, and fills them by walking the view tree under root.
    // Each assignment below casts a slot to its view type, so a layout whose view has a different
    // type throws a ClassCastException here, at construction.
    final Object[] bindings = mapBindings(bindingComponent, root,27, sIncludes, sViewsWithIds);
    this.backspaceButton = (ImageButton) bindings[3];
    // Clears the binding tag that let mapBindings find this view. titleText, numberField and
    // rootLayout get the same step below because they were also found by tag rather than by id.
    this.backspaceButton.setTag(null);
    this.backspaceButtonText = (TextView) bindings[26];
    this.callButton = (ImageButton) bindings[22];
    this.callButtonText = (TextView) bindings[23];
    this.titleText = (TextView) bindings[1];
    this.titleText.setTag(null);
    this.num0Button = (ImageButton) bindings[24];
    this.num0ButtonText = (TextView) bindings[25];
    this.num1Button = (ImageButton) bindings[4];
    this.num1ButtonText = (TextView) bindings[5];
    this.num2Button = (ImageButton) bindings[6];
    this.num2ButtonText = (TextView) bindings[7];
    this.num3Button = (ImageButton) bindings[8];
    this.num3ButtonText = (TextView) bindings[9];
    this.num4Button = (ImageButton) bindings[10];
    this.num4ButtonText = (TextView) bindings[11];
    this.num5Button = (ImageButton) bindings[12];
    this.num5ButtonText = (TextView) bindings[13];
    this.num6Button = (ImageButton) bindings[14];
    this.num6ButtonText = (TextView) bindings[15];
    this.num7Button = (ImageButton) bindings[16];
    this.num7ButtonText = (TextView) bindings[17];
    this.num8Button = (ImageButton) bindings[18];
    this.num8ButtonText = (TextView) bindings[19];
    this.num9Button = (ImageButton) bindings[20];
    this.num9ButtonText = (TextView) bindings[21];
    this.numberField = (EditText) bindings[2];
    this.numberField.setTag(null);
    this.rootLayout = (LinearLayout) bindings[0];
    this.rootLayout.setTag(null);
    // Tags the root view with this binding so it can later be fetched back from the view.
    setRootTag(root);
    synchronized(this) {
      // Every mask in executeBindings includes 0x80, so the first pass fills all three views even
      // when no view model has been set.
      this.dirtyFlags = 0x80L;
    }
    // Schedules executeBindings rather than running it now; the views are filled on a later frame
    // or by an explicit executePendingBindings call.
    requestRebind();
  }
  public static FragmentKeypadBinding bind(View view, androidx.databinding.DataBindingComponent bindingComponent) {
    // Only a root view carrying exactly this layout tag is accepted. Any other tag, including
    // null, throws, so this binding cannot be attached to a view inflated from another layout.
    if (!"layout/fragment_keypad_0".equals(view.getTag())) {
      throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
    }
    return new FragmentKeypadBinding(bindingComponent, view);
  }
  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      // Any set bit, including the 0x80 start bit, counts as pending; executeBindings clears every
      // bit at once.
      if (dirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }
  /**
   * Each onChangeFieldN sets bit 1 shl N for local field N. These handlers react only to field id
   * 0, the whole-object change, and return false for any other id, so no rebind is queued. For
   * example, field 3, the state value, sets 0x8.
   */
  private boolean onChangeField0(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x1L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeField1(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x2L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeField2(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x4L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeField3(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x8L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeField4(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x10L;
      }
      return true;
    }
    return false;
  }
  private boolean onChangeField5(int fieldId) {
    if (fieldId == 0) {
      synchronized(this) {
        dirtyFlags |= 0x20L;
      }
      return true;
    }
    return false;
  }
  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // Routes by the slot number passed to updateRegistration in executeBindings: 0 is the state
    // property, 1 the number property, 2 the name property, 3 the state value, 4 the name value
    // and 5 the number value. Any other id returns false.
    switch (localFieldId) {
        case 0 :
            return onChangeField0(fieldId);
        case 1 :
            return onChangeField1(fieldId);
        case 2 :
            return onChangeField2(fieldId);
        case 3 :
            return onChangeField3(fieldId);
        case 4 :
            return onChangeField4(fieldId);
        case 5 :
            return onChangeField5(fieldId);
    }
    return false;
  }

  /**
   * Storing the model sets 0x40, a bit present in all three masks of executeBindings. The next
   * pass therefore re-reads every property and re-registers the listener slots on the new model's
   * objects, replacing those on the old one.
   */
  public void setViewModel(KeypadViewModel viewModel) {
    this.viewModel = viewModel;
    synchronized(this) {
      dirtyFlags |= 0x40L;
    }
    b();
    // Queues the pass that applies the new model; until it runs, the views still show the old
    // values.
    super.requestRebind();
  }

  public KeypadViewModel getViewModel() {
    return viewModel;
  }

  @Override
  protected void executeBindings() {
    long dirtyFlags = 0;
    synchronized(this) {
      // Takes a snapshot of the flags and clears them under the lock. A change reported while the
      // views are being written sets a fresh bit, and the next pass picks it up instead of losing
      // it.
      dirtyFlags = this.dirtyFlags;
      this.dirtyFlags = 0;
    }
    jp.keita.kagurazaka.rxproperty.ReadOnlyRxProperty stateProperty = null;
    KeypadViewModel viewModel = this.viewModel;
    boolean backspaceEnabled;
    java.lang.String numberText;
    java.lang.String nameText;

    // 0xff covers all eight bits, so with none set nothing is read and all three setters below are
    // skipped.
    if ((dirtyFlags & 0xffL) != 0) {
        // 0xc9 combines 0x80 (start), 0x40 (view model), 0x8 (state value) and 0x1 (state
        // property). Example: if only the state value changed, the flags are 0x8. Then 0x8 & 0xc9
        // = 0x8 re-reads the state, while 0x8 & 0xe2 and 0x8 & 0xd4 are both 0, so the title and
        // the number are left untouched.
        if ((dirtyFlags & 0xc9L) != 0) {
            if (viewModel != null) {
              // read viewModel.state
              stateProperty = viewModel.state;
            }
            // Field ids 0 and 3 passed here must match the cases in onFieldChange and the bits in
            // the state mask.
            updateRegistration(0, stateProperty);
            androidx.databinding.ObservableField stateValue;
            if (stateProperty != null) {
              stateValue = stateProperty.getValue();
            } else {
              stateValue = null;
            }
            // Registers on the current inner value as slot 3, so a change reported by the value,
            // not only by the property, triggers a rebind. Passing null drops any earlier listener
            // in that slot.
            updateRegistration(3, stateValue);
            // safeUnbox turns a null state or a null value into false, so the backspace button is
            // disabled while no view model or value exists. A non-null value must be a Boolean or
            // the cast throws.
            backspaceEnabled = androidx.databinding.DynamicUtil.safeUnbox(stateValue != null ? (java.lang.Boolean) stateValue.get() : null);
        } else {
            backspaceEnabled = false;
        }
        // 0xe2 combines 0x80, 0x40, 0x20 (number value) and 0x2 (number property).
        if ((dirtyFlags & 0xe2L) != 0) {
            jp.keita.kagurazaka.rxproperty.RxProperty numberProperty;
            if (viewModel != null) {
              // read viewModel.number
              numberProperty = viewModel.number;
            } else {
              numberProperty = null;
            }
            // Slots 1 and 5 here tie back to onChangeField1 and onChangeField5, which set bits 0x2
            // and 0x20.
            updateRegistration(1, numberProperty);
            androidx.databinding.ObservableField numberValue;
            if (numberProperty != null) {
              numberValue = numberProperty.getValue();
            } else {
              numberValue = null;
            }
            updateRegistration(5, numberValue);
            if (numberValue != null) {
              // The value must be a String or null; a null value field leaves numberText null.
              numberText = (java.lang.String) numberValue.get();
            } else {
              numberText = null;
            }
        } else {
            numberText = null;
        }
        // 0xd4 combines 0x80, 0x40, 0x10 (name value) and 0x4 (name property).
        if ((dirtyFlags & 0xd4L) != 0) {
            jp.keita.kagurazaka.rxproperty.RxProperty nameProperty;
            if (viewModel != null) {
              // read viewModel.name
              nameProperty = viewModel.name;
            } else {
              nameProperty = null;
            }
            // Slots 2 and 4 here tie back to onChangeField2 and onChangeField4, which set bits 0x4
            // and 0x10.
            updateRegistration(2, nameProperty);
            androidx.databinding.ObservableField nameValue;
            if (nameProperty != null) {
              nameValue = nameProperty.getValue();
            } else {
              nameValue = null;
            }
            updateRegistration(4, nameValue);
            if (nameValue != null) {
              nameText = (java.lang.String) nameValue.get();
            } else {
              nameText = null;
            }
        } else {
            nameText = null;
        }
    } else {
        // Each setter's mask lies inside 0xff, so none of them runs on this path; these defaults
        // only give the locals a definite value.
        nameText = null;
        numberText = null;
        backspaceEnabled = false;
    }
    // The setters reuse the read masks, so a view is written only when one of its own inputs
    // changed.
    if ((dirtyFlags & 0xc9L) != 0) {
        this.backspaceButton.setEnabled(backspaceEnabled);
    }
    if ((dirtyFlags & 0xd4L) != 0) {
        // The adapter leaves the view untouched when the new text has the same contents as the
        // current text.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.titleText, nameText);
    }
    if ((dirtyFlags & 0xe2L) != 0) {
        // As with the title, writing back the text the field already shows does not replace its
        // contents.
        androidx.databinding.adapters.TextViewBindingAdapter.setText(this.numberField, numberText);
    }
  }
}
