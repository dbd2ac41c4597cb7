/*
 * Holds typed references to the 25 id'd views of the dialog_pay2 layout, from an avatar view, two
 * card views and a list to fourteen text views. Construction runs in one pass. mapBindings fills a
 * 26-slot array with the root at slot 0, and the private constructor casts each slot into the
 * superclass, clears the root's tag, attaches this binding to the root and sets the dirty flag. No
 * view is written after that; executeBindings only zeroes mDirtyFlags.
 */
package com.soltetec.diskpanda.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.soltetec.diskpanda.R;

/**
 * Binding for layout/dialog_pay2. The layout has no variables or expressions, so binding work is
 * only dirty-flag bookkeeping.
 */
public class DialogPay2BindingImpl extends DialogPay2Binding {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Each id maps to its slot in the array that mapBindings fills.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.ivBack, 1);
        sViewsWithIds.put(R.id.avatarView, 2);
        sViewsWithIds.put(R.id.tvPlan, 3);
        sViewsWithIds.put(R.id.llPersonal, 4);
        sViewsWithIds.put(R.id.personalLine, 5);
        sViewsWithIds.put(R.id.llFamily, 6);
        sViewsWithIds.put(R.id.familyLine, 7);
        sViewsWithIds.put(R.id.llPackage, 8);
        sViewsWithIds.put(R.id.tvPlanName, 9);
        sViewsWithIds.put(R.id.ivPopular, 10);
        sViewsWithIds.put(R.id.tvPlanDesc, 11);
        sViewsWithIds.put(R.id.tvFamilyNum, 12);
        sViewsWithIds.put(R.id.cardView, 13);
        sViewsWithIds.put(R.id.tvMonthly, 14);
        sViewsWithIds.put(R.id.cardView2, 15);
        sViewsWithIds.put(R.id.tvYearly, 16);
        sViewsWithIds.put(R.id.tvPriceMonth, 17);
        sViewsWithIds.put(R.id.tvPriceYear, 18);
        sViewsWithIds.put(R.id.tvDiscount, 19);
        sViewsWithIds.put(R.id.tvInfoTitle, 20);
        sViewsWithIds.put(R.id.recyclerView, 21);
        sViewsWithIds.put(R.id.tvStatementTitle, 22);
        sViewsWithIds.put(R.id.tvStatement, 23);
        sViewsWithIds.put(R.id.tvPrivacy, 24);
        sViewsWithIds.put(R.id.tvPay, 25);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public DialogPay2BindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 26 slots: the root plus every tagged, included and id'd view.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 26, sIncludes, sViewsWithIds));
    }
    private DialogPay2BindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The casts follow the alphabetical order of the view ids rather than slot order:
        // avatarView (slot 2) comes first, cardView (slot 13) second and ivBack (slot 1) fifth.
        // personalLine and familyLine are cast only to View, so any view type at those ids fits.
        // Every other cast throws a ClassCastException at construction if the layout's view at
        // that id changes type.
        super(bindingComponent, root, 0
            , (com.soltetec.diskpanda.view.widget.UserAvatarView) bindings[2]
            , (androidx.cardview.widget.CardView) bindings[13]
            , (androidx.cardview.widget.CardView) bindings[15]
            , (android.view.View) bindings[7]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.ImageView) bindings[10]
            , (android.widget.LinearLayout) bindings[6]
            , (android.widget.LinearLayout) bindings[8]
            , (android.widget.LinearLayout) bindings[4]
            , (android.view.View) bindings[5]
            , (androidx.recyclerview.widget.RecyclerView) bindings[21]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[25]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[24]
            , (android.widget.TextView) bindings[23]
            , (android.widget.TextView) bindings[22]
            , (android.widget.TextView) bindings[16]
            );
        // Slot 0 is the root LinearLayout; its tag from mapBindings is cleared before setRootTag
        // puts this binding on it.
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Overwrites the all-ones start value with the single bit 0x1, so
                // hasPendingBindings reports true until executeBindings runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // The local field count passed to the superclass is 0, so no observable is ever registered
        // and this never marks anything dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
