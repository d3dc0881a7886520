/*
 * Fills the four @BindView fields of an AudioSelector from its inflated views and clears them on
 * unbind; ButterKnife.bind in BaseActivity.setContentView creates it.
 */
package com.cylaro.gpsspeedometer.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.gms.ads.AdView;
import com.cylaro.gpsspeedometer.R;

public class AudioSelector_ViewBinding implements Unbinder {
  private AudioSelector target;

  @UiThread
  public AudioSelector_ViewBinding(AudioSelector target, View source) {
    this.target = target;

    // Throws, naming the quoted field, when the layout lacks the id or the view has another type.
    target.mAdView = Utils.findRequiredViewAsType(source, R.id.adView, "field 'mAdView'", AdView.class);
    target.mToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'mToolbar'", Toolbar.class);
    target.mAudiosList = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'mAudiosList'", RecyclerView.class);
    target.mEmptyContent = Utils.findRequiredViewAsType(source, R.id.empty_content, "field 'mEmptyContent'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AudioSelector target = this.target;
    // target is nulled before the fields, so a second unbind throws instead of clearing twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mAdView = null;
    target.mToolbar = null;
    target.mAudiosList = null;
    target.mEmptyContent = null;
  }
}
