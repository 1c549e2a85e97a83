/*
 * Gives typed access to the activity_no_internet layout: a RelativeLayout root holding an
 * ImageView and a LinearLayout. inflate creates the tree and passes it to bind, which checks both
 * ids in order. It returns the binding only when both views are found; otherwise it throws, naming
 * the first missing id.
 */
package quarivex.app.crizerworld.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import quarivex.app.crizerworld.R;

public final class ActivityNoInternetBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final ImageView imgNoInternet;

  @NonNull
  public final LinearLayout llData;

  private ActivityNoInternetBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageView imgNoInternet, @NonNull LinearLayout llData) {
    this.rootView = rootView;
    this.imgNoInternet = imgNoInternet;
    this.llData = llData;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityNoInternetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityNoInternetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached and added afterwards, so bind always gets the layout root;
    // attachToParent true needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_no_internet, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityNoInternetBinding bind(@NonNull View rootView) {
    int id;
    // A failed lookup breaks here with id still set, so the exception names exactly the view that
    // was missing.
    missingId: {
      id = R.id.img_no_internet;
      ImageView imgNoInternet = rootView.findViewById(id);
      if (imgNoInternet == null) {
        break missingId;
      }

      id = R.id.ll_data;
      LinearLayout llData = rootView.findViewById(id);
      if (llData == null) {
        break missingId;
      }

      // The root must be a RelativeLayout, or this cast throws ClassCastException.
      return new ActivityNoInternetBinding((RelativeLayout) rootView, imgNoInternet, llData);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
