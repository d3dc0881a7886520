/*
 * Lists audio items in a grid so the user can preview one and pick it as the warning sound, with a
 * search filter over the list. AudioHelper.loadAudioList fills the adapter through onLoaded.
 * Tapping an item's icon starts a MediaPlayer preview and clears the playing flag on every other
 * row. A click or long click returns the chosen AudioDetail as the activity result and finishes.
 * The single player field is shared by every path: search expand, collapse, query changes and
 * playback end each release it and reset the rows' playing flags.
 */
package com.cylaro.gpsspeedometer.activity;

import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import butterknife.BindView;

import com.google.android.gms.ads.AdView;
import com.cylaro.gpsspeedometer.R;
import com.cylaro.gpsspeedometer.model.AudioDetail;
import com.cylaro.gpsspeedometer.theme.AudioHelper;
import com.cylaro.gpsspeedometer.widget.AudioAdapter;

import java.util.ArrayList;

public class AudioSelector extends BaseActivity implements MediaPlayer.OnCompletionListener,
    MenuItemCompat.OnActionExpandListener, SearchView.OnQueryTextListener,
    AudioHelper.AudioListCallback, AudioAdapter.OnAudioClickListener,
    AudioAdapter.OnAudioLongClickListener {

  @BindView(R.id.recycler_view)
  RecyclerView mAudiosList;
  @BindView(R.id.empty_content)
  TextView    mEmptyContent;
  @BindView(R.id.toolbar)
  Toolbar     mToolbar;
  @BindView(R.id.adView)
  AdView      mAdView;

  private AudioAdapter audioAdapter;
  /**
   * Holds the one preview being played, or null when nothing plays; onIconClick is the only place
   * that creates it.
   */
  private MediaPlayer  player;
  private SearchView   searchView;

  @Override
  protected void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.activity_audio_selector);
    setSupportActionBar(mToolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);

    audioAdapter = new AudioAdapter(this);
    audioAdapter.setOnItemClickListener(this);
    audioAdapter.setOnItemLongClickListener(this);
    mAudiosList.setAdapter(audioAdapter);
    mAudiosList.setLayoutManager(new GridLayoutManager(this, getColumnCount()));
    mAudiosList.setHasFixedSize(true);

    AudioHelper.loadAudioList(this, this);
    loadBannerAd(mAdView);
  }

  @Override
  public void onLoaded(ArrayList<AudioDetail> audioList) {
    audioAdapter.setItems(audioList);
    updateEmptyState();
  }

  @Override
  protected void onDestroy() {
    // Releasing before super also undoes the volume change made when a preview started.
    releasePlayer();
    super.onDestroy();
  }

  /**
   * Works with no active player. The music volume is restored on every call, even when nothing
   * was playing.
   */
  private void releasePlayer() {
    if (player != null) {
      player.stop();
      player.release();
      player = null;
    }

    AudioHelper.adjustWarningVolume(this, false);
  }

  private void clearSelection() {
    // Null items are skipped, and only rows whose flag was actually set are notified, so the other
    // rows are not rebound.
    for (int i = 0; i < audioAdapter.getItemCount(); i++) {
      if (audioAdapter.getItem(i) != null && audioAdapter.getItem(i).isPlaying()) {
        audioAdapter.getItem(i).setPlaying(false);
        audioAdapter.notifyItemChanged(i);
      }
    }
  }

  private void updateEmptyState() {
    mAudiosList.setVisibility(audioAdapter.isEmpty() ? View.GONE : View.VISIBLE);
    mEmptyContent.setVisibility(audioAdapter.isEmpty() ? View.VISIBLE : View.GONE);
  }

  public int getColumnCount() {
    DisplayMetrics displaymetrics = new DisplayMetrics();
    getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);

    // Example: a 1080 x 1920 screen gives 1 column and 1920 x 1080 gives 2. A square screen also
    // gives 2, because only a width strictly below the height counts as portrait.
    int width = displaymetrics.widthPixels;
    int height = displaymetrics.heightPixels;

    // one column in portrait, two in landscape
    return width < height ? 1 : 2;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    getMenuInflater().inflate(R.menu.search_bar, menu);
    MenuItem searchMenuItem = menu.findItem(R.id.action_search);
    searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);
    searchView.setMaxWidth(Integer.MAX_VALUE);
    MenuItemCompat.setOnActionExpandListener(searchMenuItem, this);

    return true;
  }

  @Override
  public boolean onMenuItemActionExpand(MenuItem menuItem) {
    // Stops any preview before searching starts, and attaches the query listener only while the
    // search is open, so text changes filter only in that state.
    releasePlayer();
    clearSelection();
    searchView.setOnQueryTextListener(this);
    audioAdapter.setNoAnimation(true);
    audioAdapter.filter(null);
    mEmptyContent.setVisibility(View.GONE);
    // show an interstitial on about half of the searches
    if (System.currentTimeMillis() % 2 == 0) {
      // The request code -1 reaches onInterstitialDismissed, which this class does not override,
      // so closing this ad triggers nothing here.
      showInterstitialAd(-1);
    }
    return true;
  }

  @Override
  public boolean onMenuItemActionCollapse(MenuItem menuItem) {
    // Reverses the expand: text changes stop filtering, animations return, the full list comes
    // back and the empty state is recomputed.
    releasePlayer();
    clearSelection();
    searchView.setOnQueryTextListener(null);
    audioAdapter.setNoAnimation(false);
    audioAdapter.clearFilter();
    updateEmptyState();
    return true;
  }

  @Override
  public boolean onQueryTextSubmit(String query) {
    return false;
  }

  @Override
  public boolean onQueryTextChange(String query) {
    // The previewed row may be filtered out, so playback stops before each refilter; scrolling to
    // position 0 shows the first match.
    releasePlayer();
    clearSelection();
    audioAdapter.filter(query);
    mAudiosList.scrollToPosition(0);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    boolean handled;
    switch (item.getItemId()) {
      case android.R.id.home:
        finish();
        handled = true;
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }
    return handled;
  }

  @Override
  public void onItemClick(View view, AudioDetail detail) {
    // A click and a long click end the picker the same way; Settings reads the detail back through
    // AudioHelper.getDetailExtra in onActivityResult.
    setResult(RESULT_OK, AudioHelper.createDetailIntent(detail));
    finish();
  }

  @Override
  public void onIconClick(View view, AudioDetail detail) {
    // Releasing first keeps at most one player alive. A new preview starts only when the clicked
    // detail is flagged as playing; otherwise the call ends with nothing playing.
    releasePlayer();

    if (detail.isPlaying()) {
      // MediaPlayer.create returns null when the URI cannot be prepared; then no preview starts
      // and the volume stays as releasePlayer left it.
      player = MediaPlayer.create(this, Uri.parse(detail.getUri()));

      if (player != null) {
        player.setOnCompletionListener(this);
        player.start();
        AudioHelper.adjustWarningVolume(this, true);
      }
    }

    // Rows are matched by id, so only the clicked item can still show as playing.
    for (int i = 0; i < audioAdapter.getItemCount(); i++) {
      if (audioAdapter.getItem(i) != null && audioAdapter.getItem(i).getId() != detail.getId() &&
          audioAdapter.getItem(i).isPlaying()) {
        audioAdapter.getItem(i).setPlaying(false);
        audioAdapter.notifyItemChanged(i);
      }
    }
  }

  @Override
  public boolean onItemLongClick(View view, AudioDetail detail) {
    setResult(RESULT_OK, AudioHelper.createDetailIntent(detail));
    finish();
    return true;
  }

  @Override
  public void onCompletion(MediaPlayer mediaPlayer) {
    releasePlayer();
    clearSelection();
  }

}
