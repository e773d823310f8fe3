/*
 * Binds SimDetailActivity's annotated fields to views found by id under a root view, and sends
 * taps on the query and recharge buttons to its onViewClicked. The constructor must run after the
 * layout is set, because every lookup is required and fails with an error naming the field when
 * its id is absent. unbind undoes this by clearing the activity's view fields and the two click
 * listeners. After the first call target is null, so a second unbind throws.
 */
package obnelin.neu.zoobiionline.mvp.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import obnelin.neu.zoobiionline.R;

/**
 * Keeps the activity and the two clickable views so that unbind can clear both the fields and the
 * listeners.
 */
public class SimDetailActivity_ViewBinding implements Unbinder {
  private SimDetailActivity target;

  /**
   * Kept only so unbind can remove the listener set in the constructor.
   */
  private View btnQueryView;
  private View btnRechargeView;

  /**
   * Uses the window's decor view as the lookup root, so the activity's content view must already
   * be set.
   */
  @UiThread
  public SimDetailActivity_ViewBinding(SimDetailActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SimDetailActivity_ViewBinding(final SimDetailActivity target, View source) {
    this.target = target;

    View view;
    target.edtIccid = Utils.findRequiredViewAsType(source, R.id.edt_iccid, "field 'edtIccid'", EditText.class);
    // The query button is looked up once, then cast, stored and given a DebouncingOnClickListener
    // that filters rapid repeat taps before forwarding to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_query, "field 'btnQuery' and method 'onViewClicked'");
    target.btnQuery = Utils.castView(view, R.id.btn_query, "field 'btnQuery'", Button.class);
    btnQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSimNumber = Utils.findRequiredViewAsType(source, R.id.tv_sim_number, "field 'tvSimNumber'", TextView.class);
    target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
    target.tvCardMoneyHint = Utils.findRequiredViewAsType(source, R.id.tv_card_money_hint, "field 'tvCardMoneyHint'", TextView.class);
    target.tvCardMoney = Utils.findRequiredViewAsType(source, R.id.tv_card_money, "field 'tvCardMoney'", TextView.class);
    target.tvSurplusFlow = Utils.findRequiredViewAsType(source, R.id.tv_surplus_flow, "field 'tvSurplusFlow'", TextView.class);
    target.tvUseFlow = Utils.findRequiredViewAsType(source, R.id.tv_use_flow, "field 'tvUseFlow'", TextView.class);
    target.tvFlowTotal = Utils.findRequiredViewAsType(source, R.id.tv_flow_total, "field 'tvFlowTotal'", TextView.class);
    target.tvUseSms = Utils.findRequiredViewAsType(source, R.id.tv_use_sms, "field 'tvUseSms'", TextView.class);
    target.tvSurplusSms = Utils.findRequiredViewAsType(source, R.id.tv_surplus_sms, "field 'tvSurplusSms'", TextView.class);
    target.tvActiveTime = Utils.findRequiredViewAsType(source, R.id.tv_active_time, "field 'tvActiveTime'", TextView.class);
    target.tvExpireTime = Utils.findRequiredViewAsType(source, R.id.tv_expire_time, "field 'tvExpireTime'", TextView.class);
    target.tvIccid = Utils.findRequiredViewAsType(source, R.id.tv_iccid, "field 'tvIccid'", TextView.class);
    target.tvSimStatus = Utils.findRequiredViewAsType(source, R.id.tv_sim_status, "field 'tvSimStatus'", TextView.class);
    // Same pattern as the query button, for the recharge button.
    view = Utils.findRequiredView(source, R.id.btn_recharge, "field 'btnRecharge' and method 'onViewClicked'");
    target.btnRecharge = Utils.castView(view, R.id.btn_recharge, "field 'btnRecharge'", Button.class);
    btnRechargeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivBottom = Utils.findRequiredViewAsType(source, R.id.iv_bottom, "field 'ivBottom'", ImageView.class);
    target.rlSimInfo = Utils.findRequiredViewAsType(source, R.id.rl_sim_info, "field 'rlSimInfo'", RelativeLayout.class);
    target.tvHint = Utils.findRequiredViewAsType(source, R.id.tv_hint, "field 'tvHint'", TextView.class);
    target.tvUseSmsHint = Utils.findRequiredViewAsType(source, R.id.tv_use_sms_hint, "field 'tvUseSmsHint'", TextView.class);
    target.tvSurplusSmsHint = Utils.findRequiredViewAsType(source, R.id.tv_surplus_sms_hint, "field 'tvSurplusSmsHint'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SimDetailActivity target = this.target;
    // target is checked and cleared first, so a repeated call fails fast instead of nulling the
    // fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.edtIccid = null;
    target.btnQuery = null;
    target.tvSimNumber = null;
    target.tvState = null;
    target.tvCardMoneyHint = null;
    target.tvCardMoney = null;
    target.tvSurplusFlow = null;
    target.tvUseFlow = null;
    target.tvFlowTotal = null;
    target.tvUseSms = null;
    target.tvSurplusSms = null;
    target.tvActiveTime = null;
    target.tvExpireTime = null;
    target.tvIccid = null;
    target.tvSimStatus = null;
    target.btnRecharge = null;
    target.ivBottom = null;
    target.rlSimInfo = null;
    target.tvHint = null;
    target.tvUseSmsHint = null;
    target.tvSurplusSmsHint = null;

    // The saved view references let the listeners be removed even though the activity's button
    // fields were already set to null above.
    btnQueryView.setOnClickListener(null);
    btnQueryView = null;
    btnRechargeView.setOnClickListener(null);
    btnRechargeView = null;
  }
}
