/*
 * Binds the view_lineshowtext layout: a ConstraintLayout root holding a left text view and a right
 * editable text. Both children are looked up once by id and kept as final fields. inflate builds
 * the layout and hands it to bind, which throws when either child is absent.
 */
package viewbinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.selroria.mine.R;

import views.ViewFinder;

public final class LineShowTextBinding implements ViewBinding {
    @NonNull
    private final ConstraintLayout rootView;

    @NonNull
    public final AppCompatTextView leftTextView;

    @NonNull
    public final AppCompatEditText rightTextView;

    private LineShowTextBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatTextView leftTextView,
            @NonNull AppCompatEditText rightTextView) {
        this.rootView = rootView;
        this.leftTextView = leftTextView;
        this.rightTextView = rightTextView;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static LineShowTextBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root's own layout params from the XML are not applied.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static LineShowTextBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // Always inflated unattached, then added by hand, so bind receives the layout's root
        // rather than the parent. attachToParent true requires a non-null parent.
        View root = inflater.inflate(R.layout.view_lineshowtext, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static LineShowTextBinding bind(@NonNull View rootView) {
        int id;
        // id is updated before each lookup, so breaking out leaves the id of the first missing
        // view for the error message.
        missingId: {
            id = R.id.leftTextView;
            AppCompatTextView leftTextView = (AppCompatTextView) ViewFinder.findChildViewById(rootView, id);
            if (leftTextView == null) {
                break missingId;
            }

            id = R.id.rightTextView;
            AppCompatEditText rightTextView = (AppCompatEditText) ViewFinder.findChildViewById(rootView, id);
            if (rightTextView == null) {
                break missingId;
            }

            // The root must be a ConstraintLayout; any other view type throws ClassCastException
            // here.
            return new LineShowTextBinding((ConstraintLayout) rootView, leftTextView, rightTextView);
        }
        // getResourceName turns the id into a readable name so the exception says which view is
        // missing.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
