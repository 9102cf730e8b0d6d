/*
 * Wires GameFreeActivity's fields to views found under a source view, and hooks six views to the
 * activity's click handlers. The constructor looks up each view by id and casts it to the field's
 * type. For clickable views it also keeps the raw View in a private field, so that unbind can
 * later detach the listener. unbind reverses all of this: it nulls the activity's fields, clears
 * each stored listener and drops target, so it can succeed only once per binding.
 */
package com.ixtafen.color.diamond.superui.activity;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.airbnb.lottie.LottieAnimationView;
import com.coeurdejeu.dazzly.R;
import com.ixtafen.color.diamond.superui.ui.GameBgChooseView;
import com.ixtafen.color.diamond.superui.ui.ImageTipView;
import com.ixtafen.color.diamond.superui.ui.TJFloatingMenu;
import com.ixtafen.color.diamond.superui.ui.game.TextureChooseView;
import com.ixtafen.color.diamond.superui.ui.game.TouchAnimView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeBgEditView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeChooseView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleErrorTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeCircleTipView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeColorListView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeLayerView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeNumRemainView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizePreView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeSizeProgressView;
import com.ixtafen.color.diamond.superui.ui.game_free.GameFreeView;
import com.makeramen.roundedimageview.RoundedImageView;

public class GameFreeActivity_ViewBinding<T extends GameFreeActivity> implements Unbinder {
  /**
   * The activity whose fields are filled. unbind sets it to null, which is how a second unbind
   * call is detected.
   */
  protected T target;

  /**
   * Each of these six fields holds a view whose click listener this binding installed. They are
   * kept only so unbind can remove those listeners.
   */
  private View textureImageClickView;

  private View toolsBackClickView;

  private View toolsEraserClickView;

  private View toolsRedoClickView;

  private View doneClickView;

  private View backClickView;

  /**
   * Every lookup is a required one, so a layout lacking any of these ids fails here rather than
   * leaving a null field. target is final so that the anonymous listeners can call into it.
   */
  public GameFreeActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view, so the untyped View is kept long enough to store it and
    // attach a listener after the cast.
    View view;
    // Some ids come from the imported com.coeurdejeu.dazzly.R and others from the fully qualified
    // superui R. Each lookup depends on the id existing in the R class it names.
    target.textureChooseView = Utils.findRequiredViewAsType(source, R.id.textureChooseView, "field 'textureChooseView'", TextureChooseView.class);
    target.colorListView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.colorListView, "field 'colorListView'", GameFreeColorListView.class);
    target.gameFreeView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeView, "field 'gameFreeView'", GameFreeView.class);
    // Found as a plain View first, then cast, because both the typed field and the raw click view
    // are needed. The description string names the field and handler in ButterKnife's error
    // message.
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.textureImageView, "field 'textureImageView' and method 'onTextureIvClick'");
    target.textureImageView = Utils.castView(view, com.ixtafen.color.diamond.superui.R.id.textureImageView, "field 'textureImageView'", RoundedImageView.class);
    textureImageClickView = view;
    // DebouncingOnClickListener ignores further clicks that come in quick succession after one is
    // accepted, so a fast double tap calls the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onTextureIvClick();
      }
    });
    target.touchAnimView = Utils.findRequiredViewAsType(source, R.id.touchAnimView, "field 'touchAnimView'", TouchAnimView.class);
    // The gameFreeChooseView field is bound to the gameFreeTouchView id, so renaming either the id
    // or the field must keep this pairing.
    target.gameFreeChooseView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeTouchView, "field 'gameFreeChooseView'", GameFreeChooseView.class);
    target.gameFreeSizeProgressView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeSizeProgressView, "field 'gameFreeSizeProgressView'", GameFreeSizeProgressView.class);
    target.gameFreeSizePreView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeSizePreView, "field 'gameFreeSizePreView'", GameFreeSizePreView.class);
    target.gameBgChooseView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameBgChooseView, "field 'gameBgChooseView'", GameBgChooseView.class);
    target.gameFreeCircleErrorTipView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeCircleErrorTipView, "field 'gameFreeCircleErrorTipView'", GameFreeCircleErrorTipView.class);
    target.gameFreeCircleTipView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeCircleTipView, "field 'gameFreeCircleTipView'", GameFreeCircleTipView.class);
    target.lottieLoadAnimView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.lottieLoadAnimView, "field 'lottieLoadAnimView'", LottieAnimationView.class);
    target.gameFreeBgEditView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeBgEditView, "field 'gameFreeBgEditView'", GameFreeBgEditView.class);
    target.gameFreeLayerView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeLayerView, "field 'gameFreeLayerView'", GameFreeLayerView.class);
    target.gameFreeNumRemainView = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.gameFreeNumRemainView, "field 'gameFreeNumRemainView'", GameFreeNumRemainView.class);
    // The back, eraser and redo tool buttons all call onToolsClick with the clicked view, so that
    // method must tell them apart by the view it receives.
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.iv_tools_back, "field 'ivToolsBack' and method 'onToolsClick'");
    target.ivToolsBack = Utils.castView(view, com.ixtafen.color.diamond.superui.R.id.iv_tools_back, "field 'ivToolsBack'", ImageView.class);
    toolsBackClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolsClick(p0);
      }
    });
    target.tjFloatingMenu = Utils.findRequiredViewAsType(source, R.id.tjFloatingMenu, "field 'tjFloatingMenu'", TJFloatingMenu.class);
    // ivToolsTinting and ivToolsPic are bound as ImageTipView fields but get no listener here.
    target.ivToolsTinting = Utils.findRequiredViewAsType(source, R.id.iv_tools_tinting, "field 'ivToolsTinting'", ImageTipView.class);
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.iv_tools_eraser, "field 'ivToolsEraser' and method 'onToolsClick'");
    target.ivToolsEraser = Utils.castView(view, com.ixtafen.color.diamond.superui.R.id.iv_tools_eraser, "field 'ivToolsEraser'", ImageTipView.class);
    toolsEraserClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolsClick(p0);
      }
    });
    target.ivToolsPic = Utils.findRequiredViewAsType(source, com.ixtafen.color.diamond.superui.R.id.iv_tools_pic, "field 'ivToolsPic'", ImageTipView.class);
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.iv_tools_redo, "field 'ivToolsRedo' and method 'onToolsClick'");
    target.ivToolsRedo = Utils.castView(view, com.ixtafen.color.diamond.superui.R.id.iv_tools_redo, "field 'ivToolsRedo'", ImageView.class);
    toolsRedoClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onToolsClick(p0);
      }
    });
    // viewBg and llTools are bound as plain View, with no cast.
    target.viewBg = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.viewBg, "field 'viewBg'");
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.iv_done, "field 'ivDone' and method 'onDoneClick'");
    target.ivDone = Utils.castView(view, com.ixtafen.color.diamond.superui.R.id.iv_done, "field 'ivDone'", ImageView.class);
    doneClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onDoneClick();
      }
    });
    target.llTools = Utils.findRequiredView(source, R.id.llTools, "field 'llTools'");
    // iv_back is bound only for its click handler and has no field on the activity, so
    // backClickView is the only reference this binding keeps to it.
    view = Utils.findRequiredView(source, com.ixtafen.color.diamond.superui.R.id.iv_back, "method 'onBackClick'");
    backClickView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBackClick();
      }
    });
  }

  /**
   * Must follow a successful constructor call and can succeed only once. Afterwards the activity's
   * bound fields are null, and any use of them fails.
   */
  @Override
  public void unbind() {
    T target = this.target;
    // A null target marks a cleared binding, so a second unbind throws instead of touching the
    // already-nulled click views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    target.textureChooseView = null;
    target.colorListView = null;
    target.gameFreeView = null;
    target.textureImageView = null;
    target.touchAnimView = null;
    target.gameFreeChooseView = null;
    target.gameFreeSizeProgressView = null;
    target.gameFreeSizePreView = null;
    target.gameBgChooseView = null;
    target.gameFreeCircleErrorTipView = null;
    target.gameFreeCircleTipView = null;
    target.lottieLoadAnimView = null;
    target.gameFreeBgEditView = null;
    target.gameFreeLayerView = null;
    target.gameFreeNumRemainView = null;
    target.ivToolsBack = null;
    target.tjFloatingMenu = null;
    target.ivToolsTinting = null;
    target.ivToolsEraser = null;
    target.ivToolsPic = null;
    target.ivToolsRedo = null;
    target.viewBg = null;
    target.ivDone = null;
    target.llTools = null;

    // Listeners are removed through the stored views rather than the activity's fields, because
    // those were nulled above and iv_back never had a field.
    textureImageClickView.setOnClickListener(null);
    textureImageClickView = null;
    toolsBackClickView.setOnClickListener(null);
    toolsBackClickView = null;
    toolsEraserClickView.setOnClickListener(null);
    toolsEraserClickView = null;
    toolsRedoClickView.setOnClickListener(null);
    toolsRedoClickView = null;
    doneClickView.setOnClickListener(null);
    doneClickView = null;
    backClickView.setOnClickListener(null);
    backClickView = null;

    // Cleared last so that the check at the top rejects any later unbind.
    this.target = null;
  }
}
